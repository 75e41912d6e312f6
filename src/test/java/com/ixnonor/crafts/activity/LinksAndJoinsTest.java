/*
 * Follows links and menu choices from MainActivity to where they land. It reuses
 * StartPathTest.startMain and prefs() and SecondMainActivityTest.open and current, so changing
 * those helpers touches these tests too. Links are checked hop by hop: each activity is built from
 * the intent the previous one recorded as started, because Robolectric records starts instead of
 * performing them.
 */
package com.ixnonor.crafts.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.ixnonor.crafts.StandIn;
import com.ixnonor.crafts.fragment.CookbookWebViewFragment;
import com.ixnonor.crafts.onboarding_activity.PrivacyAndTerms;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.TimeUnit;

import weapons.drawing.tutorial.stepbystep.R;

@RunWith(RobolectricTestRunner.class)
public class LinksAndJoinsTest {
    @Before
    public void resetPrefs() {
        // Clears the shared preferences so flags written by one test cannot steer the next.
        StartPathTest.prefs().edit().clear().commit();
    }

    @Test
    public void aNotificationLinkToAWebPageReachesItsPage() {
        MainActivity main = StartPathTest.startMain(new Intent().putExtra("link", "http://links.example/openurl2/https://pages.example/tips?x=1#noparams"));
        // The part after openurl2/ is expected back whole, query and fragment included, as the url
        // of the args bundle. That bundle rides on a MainActivity restart whose fragment extra is
        // webview.
        Intent restart = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        assertEquals("webview", restart.getStringExtra("fragment"));
        assertEquals("https://pages.example/tips?x=1#noparams", restart.getBundleExtra("args").getString("url"));

        // Building MainActivity from the restart intent is the second hop; it passes the page on
        // to SecondMainActivity.
        MainActivity second = StartPathTest.startMain(restart);
        Intent page = Shadows.shadowOf(second).getNextStartedActivity();
        assertEquals(SecondMainActivity.class.getName(), page.getComponent().getClassName());
        SecondMainActivity activity = SecondMainActivityTest.open(page).get();
        CookbookWebViewFragment fragment = (CookbookWebViewFragment) SecondMainActivityTest.current(activity);
        WebView webView = fragment.getView().findViewById(R.id.webView_main);
        // startsWith leaves room for anything appended after the target URL.
        assertTrue(Shadows.shadowOf(webView).getLastLoadedUrl().startsWith("https://pages.example/tips?x=1#noparams"));
    }

    @Test
    public void aViewLinkOfTheAppHostReachesMainActivity() {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("https://deeplinks.example/privacyPage"));
        // Resolving through the package manager checks the manifest's intent filters: the first
        // activity found for this VIEW link must be MainActivity.
        List<ResolveInfo> found = org.robolectric.RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(view, 0);
        assertEquals(MainActivity.class.getName(), found.get(0).activityInfo.name);

        MainActivity main = StartPathTest.startMain(view);
        Intent next = Shadows.shadowOf(main).getNextStartedActivity();
        // MainActivity may start other activities first, so the queue is drained until the
        // PrivacyAndTerms intent appears. If none comes, next ends as null and reading its extra
        // fails the test with a NullPointerException.
        while (next != null && !PrivacyAndTerms.class.getName().equals(next.getComponent().getClassName())) {
            next = Shadows.shadowOf(main).getNextStartedActivity();
        }
        assertEquals("privacy", next.getStringExtra("privacy"));
    }

    @Test
    @Config(qualifiers = "sw800dp-w1280dp-h800dp")
    public void theTabletDrawerOpensWithItsMenu() {
        MainActivity main = StartPathTest.startMain(new Intent());
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        NavigationView menu = main.findViewById(R.id.navigation_view_keto);
        // The test takes the keto view unless it is hidden, then falls back to the premium one,
        // and requires the chosen view to be visible.
        if (menu.getVisibility() != View.VISIBLE) menu = main.findViewById(R.id.navigation_view_premium);
        assertEquals(View.VISIBLE, menu.getVisibility());

        drawer.openDrawer(GravityCompat.START);
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));

        // performIdentifierAction runs the item through the menu's callback as a tap would. The
        // test expects it to navigate and to close the drawer.
        menu.getMenu().performIdentifierAction(R.id.homeBannerFragment, 0);
        settle(drawer);
        assertEquals(R.id.homeBannerFragment, main.navController.getCurrentDestination().getId());
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
    }

    /** Runs the drawer's slide to its end and lays it out again, as the next frames do. */
    static void settle(DrawerLayout drawer) {
        // One second of looper time lets the slide's posted steps run. computeScroll then advances
        // any settling the drawer still has.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        drawer.computeScroll();
        ShadowLooper.idleMainLooper();
        // The exact 1280 by 800 sizes match the sw800dp-w1280dp-h800dp qualifier of the tablet
        // test.
        drawer.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        drawer.layout(0, 0, 1280, 800);
    }

    @Test
    public void theSplashAnswerSetsTheOneTimeOfferFlag() throws Exception {
        // A throwaway data folder holding only en/splash.json: one display splash, with
        // introductoryshow set to true.
        Path data = Files.createTempDirectory("splash-data");
        Files.createDirectories(data.resolve("en"));
        Files.writeString(data.resolve("en/splash.json"),
                "{\"splashes\":[{\"message\":\"Hi\",\"image\":\"\",\"button\":\"OK\",\"type\":\"display\"}],\"introductoryshow\":true}");
        // MainActivity is built before this StandIn opens. The SplashFetchTask below executes
        // while it is open.
        MainActivity main = StartPathTest.startMain(new Intent());
        try (StandIn ignored = new StandIn(data.toString())) {
            main.new SplashFetchTask().execute();
            // waitFor gets the flag check as its condition. The assertion after the block reads
            // the same flag again once the StandIn is closed.
            StandIn.waitFor(() -> StartPathTest.prefs().getBoolean("introductoryshow", false));
        }
        assertTrue(StartPathTest.prefs().getBoolean("introductoryshow", false));
    }
}
