/*
 * Shows a branded splash screen, resets some per-launch state, opens MainActivity after about a
 * second, and closes itself two seconds after that. onCreate applies the premium theme and the
 * stored language before the window is built. It then clears saved course keys, styles the views,
 * captures any deep link and starts splashThread, which launches MainActivity and starts the
 * finishing timer. A separate permission path, showPermissionDialog and
 * onRequestPermissionsResult, asks for storage write access and either asks again or starts the
 * same thread. Preferences come from the shared-preferences file named after the package.
 */
package com.ixnonor.crafts.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.Locale;

import weapons.drawing.tutorial.stepbystep.R;

public class SplashScreen extends Activity {
    /**
     * Empty means there is no deep link; a non-empty value is forwarded to MainActivity as the
     * "link" extra.
     */
    String deepLink = "";
    String[] permissions = {"android.permission.WRITE_EXTERNAL_STORAGE"};
    /**
     * Counts how many times showPermissionDialog has run; onRequestPermissionsResult shows the
     * dialog again only once this count reaches 2.
     */
    int permissionAttempts = 0;
    Thread splashThread;

    /**
     * Returns the first locale of the configuration, or null if reading it throws; a null result
     * makes setAppLocale skip the change.
     */
    private Locale getLocale(Configuration config) {
        try {
            return config.getLocales().get(0);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * A null context or null array counts as having the permissions, as does any exception, and an
     * empty array also yields true. Any permission whose check returns something other than 0
     * makes the result false.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (context == null || permissions == null) {
            return true;
        }
        try {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) != 0) {
                    return false;
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
    }

    /**
     * Switches the app's resources only when the current locale is known, differs from the target,
     * and has the language "en". For example, a device set to en_US with "fr" stored switches to
     * French, while a device set to German is left as it is.
     */
    public void setAppLocale(Context baseContext, Locale locale) {
        try {
            Resources resources = baseContext.getResources();
            Configuration configuration = resources.getConfiguration();
            Locale locale2 = getLocale(configuration);
            if (!(locale2 == null || locale2.equals(locale))) {
                if (locale2.getLanguage().equals(new Locale("en").getLanguage())) {
                    // Locale.setDefault also changes the process-wide default locale, not only
                    // these resources.
                    Locale.setDefault(locale);
                    Configuration configuration2 = new Configuration(configuration);
                    configuration2.setLocale(locale);
                    resources.updateConfiguration(configuration2, resources.getDisplayMetrics());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates a new typeface from the bundled asset on each call; onCreate calls it twice.
     */
    public Typeface loadTypeface(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "Roboto-Regular.ttf");
    }

    void showPermissionDialog() {
        try {
            this.permissionAttempts++;
            // The dialog appears once the 800 ms countdown ends; the tick callback does nothing.
            CountDownTimer timer = new CountDownTimer(8 * 100, 1000) {
                public void onFinish() {
                    try {
                        new AlertDialog.Builder(SplashScreen.this).setCancelable(false).setMessage(weapons.drawing.tutorial.stepbystep.R.string.promt_permissions2).setPositiveButton(weapons.drawing.tutorial.stepbystep.R.string.ok_text, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int i) {
                                try {
                                    // Request code 224 routes the user's answer back to
                                    // onRequestPermissionsResult.
                                    ActivityCompat.requestPermissions(SplashScreen.this, SplashScreen.this.permissions, 224);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }).create().show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                public void onTick(long j) {
                }
            };
            timer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            // The theme is set before super.onCreate so that the window is created with it.
            if (getSharedPreferences(getPackageName(), 0).getBoolean("premiumapp", false)) {
                setTheme(weapons.drawing.tutorial.stepbystep.R.style.Base_Theme_JuneDesignPremium);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Log.d("afawefaw", "id: dietListJson_" + getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("currentCourseId", ""));
            Log.d("afawefaw", "dietListJson_ : " + getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("dietListJson_" + getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("currentCourseId", ""), ""));
            // The diet key is built from currentCourseId, so it must be read and removed before
            // currentCourseId itself is removed below.
            getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit().remove("dietListJson_" + getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("currentCourseId", "")).apply();
            getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit().remove("currentCourseIdPos").apply();
            getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit().remove("currentCourseId").apply();
            getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit().remove("currentCourseName").apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // With the default "en", setAppLocale is never called. Any other stored language is
            // applied before super.onCreate and setContentView, so the layout inflates with it.
            String selectedLanguage = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en");
            Locale locale = new Locale(selectedLanguage);
            if (!selectedLanguage.equals("en")) {
                setAppLocale(this, locale);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onCreate(savedInstanceState);
        requestWindowFeature(1);
        getWindow().setFlags(1024, 1024);
        setContentView(weapons.drawing.tutorial.stepbystep.R.layout.splash);
        try {
            // Premium installs also get a fixed background colour and the label text "PREMIUM".
            if (getSharedPreferences(getPackageName(), 0).getBoolean("premiumapp", false)) {
                findViewById(weapons.drawing.tutorial.stepbystep.R.id.main_layout).setBackgroundColor(Color.parseColor("#D6B47D"));
                ((TextView) findViewById(weapons.drawing.tutorial.stepbystep.R.id.textView3)).setText("PREMIUM");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (getIntent().hasExtra("link")) {
                this.deepLink = getIntent().getStringExtra("link");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            TextView txt = (TextView) findViewById(weapons.drawing.tutorial.stepbystep.R.id.textView3);
            TextView txt1 = (TextView) findViewById(weapons.drawing.tutorial.stepbystep.R.id.textView);
            ImageView imageLogo = (ImageView) findViewById(weapons.drawing.tutorial.stepbystep.R.id.imageView4);
            ImageView imageBackground = (ImageView) findViewById(weapons.drawing.tutorial.stepbystep.R.id.imageView);
            txt.setTypeface(loadTypeface(getApplicationContext()));
            txt1.setTypeface(loadTypeface(getApplicationContext()));
            txt.setVisibility(View.VISIBLE);
            imageLogo.setImageResource(weapons.drawing.tutorial.stepbystep.R.drawable.ic_launcher1);
            imageBackground.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Finishes the splash two seconds after splashThread starts this timer, leaving
        // MainActivity on top.
        final CountDownTimer timer = new CountDownTimer(2000, 1000) {
            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                try {
                    SplashScreen.this.finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // The one-second wait runs off the main thread, so onCreate returns and the splash is
        // drawn in the meantime.
        this.splashThread = new Thread() {
            public void run() {
                try {
                    sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } finally {
                    // Open the main screen whatever happened during the wait
                    Intent intent = new Intent(SplashScreen.this, MainActivity.class);
                    try {
                        if (!SplashScreen.this.deepLink.isEmpty()) {
                            intent.putExtra("link", SplashScreen.this.deepLink);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    SplashScreen.this.startActivity(intent);
                    try {
                        timer.start();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        this.splashThread.start();
        try {
            // The changeLogShown flag is set to true on every launch.
            getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit().putBoolean("changeLogShown", true).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // If the first result is missing or not granted, the app still starts splashThread when
        // the permission turns out to be held or fewer than two attempts were made. The dialog is
        // shown again only when the permission is still missing after at least two attempts, and
        // showing it raises the count. For example, a denial with permissionAttempts at 1 proceeds
        // without the permission, while at 2 it asks again.
        if (requestCode == 224) {
            try {
                if (grantResults.length <= 0 || grantResults[0] != 0) {
                    if (!hasPermissions(this, this.permissions)) {
                        if (this.permissionAttempts >= 2) {
                            showPermissionDialog();
                            return;
                        }
                    }
                    this.splashThread.start();
                } else if (hasPermissions(this, this.permissions)) {
                    this.splashThread.start();
                } else if (this.permissionAttempts >= 2) {
                    showPermissionDialog();
                } else {
                    this.splashThread.start();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
