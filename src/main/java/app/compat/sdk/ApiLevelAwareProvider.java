/*
 * Picks the default random source by device API level and otherwise defers to the parent class.
 * The level is read once by reflection into a lazily initialised holder. A level that cannot be
 * read, or is not positive, counts as unknown.
 */
package app.compat.sdk;

import android.os.Build;

import java.lang.reflect.Field;

import app.compat.ThrowableSuppressor;
import util.random.PlatformThreadLocalRandom;
import util.random.Random2;

/**
 * Platform implementations that take the device's API level into account.
 */
public class ApiLevelAwareProvider extends ThrowableSuppressor {

    private static final class SdkIntHolder {
        public static final SdkIntHolder instance = new SdkIntHolder();

        /**
         * sdkInt is computed when the holder class initialises, on the first isSdkAtLeast call, so
         * the reflection runs once. instance must be declared first, or it would still be null
         * here.
         */
        public static final Integer sdkInt = instance.doRetrieveSdkInt();

        private Integer doRetrieveSdkInt() {
            try {
                final Class<?> versionClass = Class.forName("android.os.Build$VERSION");
                final Field sdkIntField = versionClass.getField("SDK_INT");
                final Object sdkIntObject = sdkIntField.get(null);
                if (sdkIntObject instanceof Integer) {
                    final Integer sdkInt = (Integer) sdkIntObject;
                    // Zero or negative values become null, the unknown case.
                    return sdkInt > 0 ? sdkInt : null;
                }
            } catch (Throwable e) {
                //Nothing much to do
            }
            return null;
        }
    }

    private boolean isSdkAtLeast(int sdkInt) {
        final Integer actualSdkInt = SdkIntHolder.sdkInt;
        // An unknown level counts as new enough, so defaultPlatformRandom() then returns PlatformThreadLocalRandom.
        return actualSdkInt == null || actualSdkInt >= sdkInt;
    }

    @Override
    public Random2 defaultPlatformRandom() {
        // From UPSIDE_DOWN_CAKE upward a new PlatformThreadLocalRandom is returned on each call.
        return isSdkAtLeast(Build.VERSION_CODES.UPSIDE_DOWN_CAKE) ? new PlatformThreadLocalRandom() : super.defaultPlatformRandom();
    }
}
