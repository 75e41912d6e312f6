/*
 * Runs one full cold start inside a JUnit test. start() opens a StandIn for the whole run, and
 * try-with-resources closes it once launch() returns or throws. launch() chains the activities: it
 * builds MainActivity from the intent SplashScreen recorded as started. Between steps, settle()
 * pumps the main looper so background fetches can post their results. printTexts() and the bitmap
 * dump only read the final view tree.
 */
package com.ixnonor.crafts.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import com.ixnonor.crafts.StandIn;

import weapons.drawing.tutorial.stepbystep.R;

/**
 * Starts the app as a launcher tap does, in Robolectric, against the content servers' stand-in
 * (stubs/server, on the data folder -Ddata=... or stubs/server/data): the device's start (content
 * providers, main-thread callbacks), SplashScreen from its MAIN/LAUNCHER intent (with -Dlink=...
 * as its "link" extra), then the MainActivity it hands over to. Once the home tab's fetches have
 * come back it opens the home tab again, as a user going back to it does, prints the texts on
 * screen and writes target/app-start.png. It plays the host's part and asserts nothing: run it
 * with mvn test -Dtest=AppStart.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        try (StandIn server = new StandIn(System.getProperty("data", "stubs/server/data"))) {
            // The application-level start runs before any activity is built, so SplashScreen is
            // created after it.
            StandIn.startApp(RuntimeEnvironment.getApplication());
            launch();
        }
    }

    private void launch() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        if (System.getProperty("link") != null) {
            launch.putExtra("link", System.getProperty("link"));
        }
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class, launch).setup().get();
        // Blocks until the splash's own thread ends. The main looper is then idled so anything
        // that thread posted has run before the recorded intent is read.
        splash.splashThread.join();
        ShadowLooper.idleMainLooper();
        Intent next = Shadows.shadowOf(splash).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // settle(8) gives 80 rounds of 100 ms real sleep plus 100 ms of looper time, about eight
        // seconds of each.
        settle(8);
        // The detour to settingsFragment2 makes the next call a real change of selection rather
        // than a reselection of the tab already shown.
        main.bottomNav.setSelectedItemId(R.id.settingsFragment2);
        main.bottomNav.setSelectedItemId(R.id.newTrackHomeFragment);
        settle(4);

        View root = main.getWindow().getDecorView();
        System.out.println("Screen: " + main.getTitle());
        printTexts(root);
        // The decor view has its laid-out size by now. A zero width or height would make
        // createBitmap throw IllegalArgumentException.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        File file = new File("target/app-start.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }

    /** Lets the network, image loads and the main looper run for some seconds. */
    private static void settle(int seconds) throws InterruptedException {
        for (int i = 0; i < seconds * 10; i++) {
            Thread.sleep(100);
            // Sleeping lets worker threads progress in real time. Idling advances the paused main
            // looper's clock by the same step, so delayed posts come due.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
    }

    private static void printTexts(View view) {
        // An invisible or gone view hides its whole subtree, so its children are not visited
        // either.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are skipped. Buttons and other TextView subclasses print too.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
