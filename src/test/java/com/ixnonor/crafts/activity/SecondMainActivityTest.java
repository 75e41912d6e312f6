/*
 * Exercises SecondMainActivity, whose page is chosen by intent extras such as playerfragment,
 * videofragment and articlefragment. It checks what each page loads, stores in shared preferences
 * and starts next. open() builds and sets up the activity, then lets one second of looper time
 * pass. current() reads the fragment the nav host shows, so assertions look at the page the extras
 * selected. Preferences are cleared before each test because the streak and favourites checks
 * count on starting empty. Several tests act through handleDeepLink and the WebView's client, as
 * links from a page would.
 */
package com.ixnonor.crafts.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.speech.tts.TextToSpeech;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ixnonor.crafts.fragment.ArticleSlidingFragment;
import com.ixnonor.crafts.fragment.CookbookWebViewFragment;
import com.ixnonor.crafts.fragment.VideoSlidingFragment;
import com.ixnonor.crafts.others.VideoItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import app.assistant.AdAssistant;
import reader.HorizontalItemAdapter;
import reader.ReaderItem;

import weapons.drawing.tutorial.stepbystep.R;

@RunWith(RobolectricTestRunner.class)
public class SecondMainActivityTest {
    /**
     * The package-named preferences file the app writes its streak and other flags to, made fresh
     * for each test.
     */
    SharedPreferences prefs;

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        prefs.edit().clear().commit();
    }

    static ActivityController<SecondMainActivity> open(Intent extras) {
        ActivityController<SecondMainActivity> controller = Robolectric.buildActivity(SecondMainActivity.class, extras).setup();
        // setup() takes the activity to resumed. The extra second of looper time lets posted
        // fragment transactions and delayed work run before the caller looks.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return controller;
    }

    static Fragment current(SecondMainActivity activity) {
        NavHostFragment host = (NavHostFragment) activity.getSupportFragmentManager().findFragmentById(R.id.main_content_fragment2);
        // The primary navigation fragment of the host's child manager is the destination on
        // screen. It is null if the host has not navigated yet.
        return host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    static Intent player() {
        // A player-page intent. code and title are read back from the loaded URL by the tests.
        return new Intent().putExtra("playerfragment", true).putExtra("code", "abc").putExtra("title", "Owl").putExtra("channel", "Birds");
    }

    @Test
    public void playerPageLoadsWithItsQueryAndCountsTheDailyStreakOnce() {
        SecondMainActivity activity = open(player()).get();
        CookbookWebViewFragment page = (CookbookWebViewFragment) current(activity);
        WebView webView = page.getView().findViewById(R.id.webView_main);
        Uri loaded = Uri.parse(Shadows.shadowOf(webView).getLastLoadedUrl());
        // The player is a bundled asset page; the video code and title travel as the ycode and
        // ytitle query parameters.
        assertEquals("/android_asset/player/playUnified.html", loaded.getPath());
        assertEquals("abc", loaded.getQueryParameter("ycode"));
        assertEquals("Owl", loaded.getQueryParameter("ytitle"));
        // The first player open counts one streak day and sets streakIncreased. StartPathTest
        // shows MainActivity reading that flag for its reward dialog.
        assertEquals(1, prefs.getInt("VideoStreakCount", 0));
        assertTrue(prefs.getBoolean("streakIncreased", false));

        // A second open right after must leave the count at 1, so opening the player twice does
        // not count twice.
        open(player());
        assertEquals(1, prefs.getInt("VideoStreakCount", 0));
    }

    @Test
    public void backGoesBackInsideThePageBeforeLeavingTheScreen() {
        SecondMainActivity activity = open(player()).get();
        CookbookWebViewFragment page = (CookbookWebViewFragment) current(activity);
        WebView webView = page.getView().findViewById(R.id.webView_main);
        // The shadow decides what canGoBack reports, without real page history.
        Shadows.shadowOf(webView).setCanGoBack(true);
        // With history, back is used up by one goBack inside the page and the activity stays.
        // Without history, back finishes the activity.
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertEquals(1, Shadows.shadowOf(webView).getGoBackInvocations());
        assertFalse(activity.isFinishing());

        Shadows.shadowOf(webView).setCanGoBack(false);
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void favouritesCategoryListsTheLocalStoreAndAnEmptyStoreSaysSo() {
        // The same intent is used twice: once against an empty store, then after one favourite is
        // saved.
        Intent list = new Intent().putExtra("videofragment", true).putExtra("name", "favourites").putExtra("tag", false);
        SecondMainActivity empty = open(list).get();
        android.app.AlertDialog none = (android.app.AlertDialog) org.robolectric.shadows.ShadowAlertDialog.getLatestDialog();
        // An empty store shows an alert. Its positive button closes the screen once the looper has
        // run.
        assertEquals("No favourites found", Shadows.shadowOf(none).getTitle().toString());
        none.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(empty.isFinishing());

        // AdAssistant is built here only to reach its core's favourites store. The favourite is
        // saved under the key FOX with video id v9.
        AdAssistant assistant = new AdAssistant(RuntimeEnvironment.getApplication(), null, null);
        VideoItem saved = new VideoItem();
        saved.setVideoId("v9");
        saved.setChannelName("Fox");
        assistant.core.saveFavorite("FOX", saved);

        SecondMainActivity activity = open(list).get();
        VideoSlidingFragment videos = (VideoSlidingFragment) current(activity);
        RecyclerView shown = videos.getView().findViewById(R.id.recyclerView);
        assertEquals(1, shown.getAdapter().getItemCount());
    }

    /** Nothing in the code hosts the tile page; it casts its activity to MainActivity, so it is added there. */
    @Test
    public void tilePageShowsTheStepsOfAVideoItem() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        VideoItem effect = new VideoItem();
        // The steps ride in thumbnailUrl as a JSON array. The first entry carries a time and the
        // second a step text, and each becomes one row.
        effect.setThumbnailUrl("[{\"time\":\"5 min\",\"img\":\"a\"},{\"step\":\"Draw a circle\",\"img\":\"b\"}]");
        android.os.Bundle args = new android.os.Bundle();
        args.putSerializable("effectObject", effect);
        args.putString("name", "Owl");
        app.ui.sliding.SlidingPageFragment tiles = new app.ui.sliding.SlidingPageFragment();
        tiles.setArguments(args);
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tiles).commitNow();
        RecyclerView shown = tiles.getView().findViewById(R.id.recyclerView);
        // measure(0, 0) passes an unspecified measure spec. The fixed 400 by 2000 layout gives
        // both rows room, so view holders exist for them.
        shown.measure(0, 0);
        shown.layout(0, 0, 400, 2000);
        assertEquals(2, shown.getAdapter().getItemCount());
        // A time entry is shown in the row's authorText view as Time followed by its value.
        assertEquals("Time 5 min", ((android.widget.TextView) shown.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.authorText)).getText().toString());
    }

    @Test
    public void articleReaderShutsItsSpeechEngineDown() {
        // Article page for id 7. The fragment's TextToSpeech is read before destroy so it can
        // still be checked afterwards.
        ActivityController<SecondMainActivity> controller = open(new Intent().putExtra("articlefragment", true).putExtra("id", "7"));
        assertTrue(current(controller.get()) instanceof ArticleSlidingFragment);
        TextToSpeech tts = ((ArticleSlidingFragment) current(controller.get())).tts;
        // Destroying through the controller runs the full teardown, during which the engine must
        // be shut down.
        controller.destroy();
        assertTrue(Shadows.shadowOf(tts).isShutdown());
    }

    @Test
    public void screenshotsShareThroughTheFileProviderAndAShortLinkFailureLeavesTheShareTextAlone() throws Exception {
        SecondMainActivity activity = open(player()).get();
        // The file sits in my_images/ under the external cache folder. FileProvider must map it to
        // a content URI whose path keeps that folder name.
        java.io.File shot = new java.io.File(new java.io.File(activity.getExternalCacheDir(), "my_images/"), "Image_123.png");
        shot.getParentFile().mkdirs();
        shot.createNewFile();
        // The authority is the package name plus .my.package.name.provider. getUriForFile throws
        // IllegalArgumentException if no configured path covers the file.
        Uri shared = androidx.core.content.FileProvider.getUriForFile(activity, activity.getPackageName() + ".my.package.name.provider", shot);
        assertEquals("/my_images/Image_123.png", shared.getPath());

        // The long URL is encoded so it stays a single path segment of the generateshortlink link.
        // After a second of looper time, shareText must still be empty.
        activity.handleDeepLink("nailartrstream://appgeneratelink/generateshortlink/" + Uri.encode("https://x.example/a"), "", activity);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("", activity.shareText);
    }

    @Test
    public void pageLinksOfEitherHostReadTextAloudAndOpenThePremiumPage() {
        SecondMainActivity activity = open(player()).get();
        WebView webView = current(activity).getView().findViewById(R.id.webView_main);
        // Links from the page go through the WebView's client. The text after
        // homespeakwithcallback/ is decoded, %20 becoming a space, and spoken.
        Shadows.shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "recipebox://homespeakwithcallback/Hello%20owl");
        assertEquals("Hello owl", Shadows.shadowOf(activity.tts).getLastSpokenText());
        // stopspeak on the http host stops the same engine, and neither link starts an activity.
        Shadows.shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "http://craftsapp.example/stopspeak");
        assertTrue(Shadows.shadowOf(activity.tts).isStopped());
        assertEquals(null, Shadows.shadowOf(activity).getNextStartedActivity());

        // appbuypremiumannual opens the onboarding purchase screen, marked with the fromCardView
        // extra.
        activity.handleDeepLink("nailartrstream://appbuypremiumannual", "", activity);
        Intent premium = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals("com.ixnonor.crafts.onboarding_activity.OnBoardingMainActivity", premium.getComponent().getClassName());
        assertEquals("fromCardView", premium.getStringExtra("fromCardView"));
    }

    @Test
    public void anOpenUrlLinkOpensItsTargetPage() {
        SecondMainActivity activity = open(player()).get();
        // The part after openurl/ becomes the url argument of the page shown next. The test
        // expects it to be followed directly by an ampersand and whatever the code appends.
        activity.handleDeepLink("nailartrstream://app/openurl/https://pages.example/tips", "", activity);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(current(activity).getArguments().getString("url").startsWith("https://pages.example/tips&"));
    }

    @Test
    public void aReaderCardOpensItsPageInTheReader() {
        SecondMainActivity activity = open(player()).get();
        ArrayList<ReaderItem> cards = new ArrayList<>();
        cards.add(new ReaderItem("Owls", "https://content.example/owls", "", "Owls hunt at night."));
        // The adapter is driven by hand without a RecyclerView; a FrameLayout serves as the parent
        // for view type 0.
        HorizontalItemAdapter adapter = new HorizontalItemAdapter(activity, cards);
        // The raw Adapter cast on the next line lets bindViewHolder take this holder without
        // naming the adapter's holder type.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(new android.widget.FrameLayout(activity), 0);
        ((RecyclerView.Adapter) adapter).bindViewHolder(holder, 0);
        // Clicking the bound card must start the reader page, with the card's URL as
        // articlereader.
        holder.itemView.performClick();
        Intent reader = Shadows.shadowOf(activity).getNextStartedActivity();
        assertTrue(reader.getBooleanExtra("readerfragment", false));
        assertEquals("https://content.example/owls", reader.getStringExtra("articlereader"));
    }
}
