/*
 * Covers the path from launch to the home screen and the first actions on it. That means the
 * splash hand-over, tab switching and back, deep links, opening a video, the streak reward and a
 * failed remove-ads purchase. prefs() and startMain() are static so LinksAndJoinsTest can reuse
 * them. startMain builds MainActivity from a given intent and lets a second of looper time pass.
 * Each test then reads the intents MainActivity recorded as started or the dialogs it showed.
 */
package com.ixnonor.crafts.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import com.ixnonor.crafts.onboarding_activity.RemoveAdsDialog;
import com.ixnonor.crafts.others.VideoItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import app.reward.RewardDialog;

import weapons.drawing.tutorial.stepbystep.R;

@RunWith(RobolectricTestRunner.class)
public class StartPathTest {
    @Before
    public void resetPrefs() {
        prefs().edit().clear().commit();
    }

    static android.content.SharedPreferences prefs() {
        Context context = RuntimeEnvironment.getApplication();
        // The private preferences file named after the package, which every test here clears and
        // seeds.
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    static MainActivity startMain(Intent intent) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // One second of looper time after setup lets posted navigation and link handling run
        // before the caller checks.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return main;
    }

    @Test
    public void splashHandsOverToMainActivityWithTheLink() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).putExtra("link", "https://deeplinks.example/articles");
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class, launch).setup().get();
        // join waits for the splash's own thread to end, so the recorded intent is read only once
        // that thread is done.
        splash.splashThread.join();
        Intent next = Shadows.shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The link extra is passed on unchanged.
        assertEquals("https://deeplinks.example/articles", next.getStringExtra("link"));
    }

    @Test
    public void mainShowsHomeSwitchesTabsAndBackReturnsHome() {
        MainActivity main = startMain(new Intent());
        // At start, home is both the nav destination and the selected bottom tab.
        assertEquals(R.id.newTrackHomeFragment, main.navController.getCurrentDestination().getId());
        assertEquals(R.id.newTrackHomeFragment, main.bottomNav.getSelectedItemId());

        main.bottomNav.setSelectedItemId(R.id.settingsFragment2);
        ShadowLooper.idleMainLooper();
        assertEquals(R.id.settingsFragment2, main.navController.getCurrentDestination().getId());

        // Back from another tab returns to home instead of leaving.
        main.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertEquals(R.id.newTrackHomeFragment, main.navController.getCurrentDestination().getId());
    }

    @Test
    public void backOnHomeAsksToExit() {
        MainActivity main = startMain(new Intent());
        // On home, back shows the sure_to_exit alert and does not finish the activity.
        main.onBackPressed();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(main.getString(R.string.sure_to_exit), Shadows.shadowOf(dialog).getMessage());
        assertFalse(main.isFinishing());
    }

    @Test
    public void deepLinksOpenTheVideoPageAndTheReader() {
        // A category link leads to SecondMainActivity's video page, with the last path segment,
        // cats, as code.
        MainActivity main = startMain(new Intent().putExtra("link", "https://deeplinks.example/category/cats"));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Intent video = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(SecondMainActivity.class.getName(), video.getComponent().getClassName());
        assertTrue(video.getBooleanExtra("videofragment", false));
        assertEquals("cats", video.getStringExtra("code"));

        // For an article link the segment after article, 42, becomes the id; the trailing x does
        // not end up in it.
        main.handleDeepLink("https://deeplinks.example/article/42/x", "push", main);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Intent article = Shadows.shadowOf(main).getNextStartedActivity();
        assertTrue(article.getBooleanExtra("articlefragment", false));
        assertEquals("42", article.getStringExtra("id"));
    }

    @Test
    public void aVideoCardOpensThePlayer() throws Exception {
        MainActivity main = startMain(new Intent());
        VideoItem item = new VideoItem();
        // Parsing keeps one of the two tags, dropping the blank one, and formats viewcount 9 as 9
        // views.
        item.parse("{\"id\":\"v1\",\"title\":\"Owl\",\"channelname\":\"Birds\",\"tags\":[\"a\",\" \"],\"viewcount\":\"9\"}");
        assertEquals("Birds", item.getChannelName());
        assertEquals(1, item.getTags().size());
        assertEquals("9 views", item.getFormattedViews());

        // onVideoSelected starts the player page with the item's id, v1, as code.
        main.onVideoSelected(item.getVideoId(), item.getChannelName(), item);
        Intent player = Shadows.shadowOf(main).getNextStartedActivity();
        assertTrue(player.getBooleanExtra("playerfragment", false));
        assertEquals("v1", player.getStringExtra("code"));
        assertEquals("Owl", player.getStringExtra("channel"));
    }

    @Test
    public void aStreakMilestoneShowsTheRewardDialogOnlyOnce() {
        // Seeding streakIncreased with a count of 7 makes setup show a RewardDialog and reset the
        // flag to false.
        prefs().edit().putBoolean("streakIncreased", true).putInt("VideoStreakCount", 7).commit();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof RewardDialog);
        assertFalse(prefs().getBoolean("streakIncreased", true));

        // ShadowDialog.reset forgets earlier dialogs. A null latest dialog afterwards means none
        // was shown on this resume with count 8.
        ShadowDialog.reset();
        prefs().edit().putBoolean("streakIncreased", true).putInt("VideoStreakCount", 8).commit();
        controller.pause().resume();
        assertEquals(null, ShadowDialog.getLatestDialog());
    }

    @Test
    public void removeAdsPurchaseReportsFailureAndAdsStayOn() throws Exception {
        MainActivity main = startMain(new Intent());
        boolean[] resumed = {false};
        // The lambda records whether the dialog calls it back.
        RemoveAdsDialog dialog = new RemoveAdsDialog(main, main, 800, () -> resumed[0] = true);
        dialog.show();
        dialog.findViewById(R.id.buttonAction).performClick();
        // Polls up to 50 times 20 ms, about one second of real time, idling the looper each round
        // so posted results of the purchase flow can arrive.
        for (int i = 0; i < 50 && !resumed[0]; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(resumed[0]);
        // The failed purchase must leave both purchase flags unset.
        assertFalse(prefs().getBoolean("removeAdsPurchased", false));
        assertFalse(prefs().getBoolean("premiumapp", false));
    }
}
