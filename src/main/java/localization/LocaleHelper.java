/*
 * Returns a new context built from a copy of base's configuration with the locale replaced. base
 * keeps its own configuration.
 */
package localization;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * Gives a context whose resources use the chosen language.
 */
public final class LocaleHelper {
    private LocaleHelper() {
    }

    public static Context wrap(Context base, Locale locale) {
        // Also changes the JVM-wide default locale, which affects formatting across the whole
        // process.
        Locale.setDefault(locale);
        Configuration configuration = new Configuration(base.getResources().getConfiguration());
        configuration.setLocale(locale);
        return base.createConfigurationContext(configuration);
    }
}
