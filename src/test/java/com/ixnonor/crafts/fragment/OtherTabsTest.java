/*
 * Robolectric tests that drive MainActivity's navigation destinations and several standalone
 * activities, then check what each screen loads, which preference keys it writes and which
 * activity intent a tap starts. All tests share the app's package-named SharedPreferences, which
 * setUp empties first so seeded keys never carry over between tests. The helpers main() and open()
 * build a MainActivity and move it to a destination, idling the main looper so posted work and
 * fragment transactions finish before anything is read. firstArticle and drawerMenu reach into
 * laid-out lists and whichever drawer is showing. Tests that need fetched data open a StandIn
 * block and poll with StandIn.waitFor until a preference or view changes.
 */
package com.ixnonor.crafts.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.ixnonor.crafts.StandIn;
import com.ixnonor.crafts.activity.MainActivity;
import com.ixnonor.crafts.activity.SecondMainActivity;
import com.ixnonor.crafts.activity.SplashScreen;
import com.ixnonor.crafts.fragment.article_read.ArticleRead;
import com.ixnonor.crafts.fragment.favorite.FavoriteActivity;
import com.ixnonor.crafts.fragment.grouping.OtherAppsActivity;
import com.ixnonor.crafts.fragment.lanugage.LanguageActivity;
import com.ixnonor.crafts.fragment.newHome.NewHome;
import com.ixnonor.crafts.others.VideoItem;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import app.assistant.AdAssistant;
import app.grouping.AppWebViewClient;
import articles.Article;

import weapons.drawing.tutorial.stepbystep.R;

/** A tall screen, so lists lay out every row. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class OtherTabsTest {
    /**
     * The same preferences file the app uses, opened by package name, so values seeded here are
     * the ones the screens read back.
     */
    SharedPreferences prefs;

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        // commit() writes synchronously, so the clear is finished before any activity is built;
        // apply() would leave the write pending.
        prefs.edit().clear().commit();
    }

    /**
     * Navigates, runs main-looper tasks due within one simulated second so the navigation
     * transaction commits, then returns the NavHostFragment's primary child, which is the
     * destination now shown. Callers cast the result, so a wrong destination fails with
     * ClassCastException and not a silent mismatch.
     */
    static Fragment open(MainActivity main, int destination) {
        main.navController.navigate(destination);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        NavHostFragment host = (NavHostFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_content_fragment);
        return host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    static MainActivity main() {
        // setup() takes the activity through create, start, resume and visible. The idle that
        // follows runs startup work posted with delays of up to a second.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return main;
    }

    @Test
    public void webHomeLoadsItsPageAndRoutesACategoryLinkToTheVideoList() {
        MainActivity main = main();
        NewHome home = (NewHome) open(main, R.id.newHome);
        WebView page = home.getView().findViewById(R.id.newHome_webView);
        // Only the path suffix is checked, so the host and query of the loaded URL may vary.
        Uri loaded = Uri.parse(Shadows.shadowOf(page).getLastLoadedUrl());
        assertTrue(loaded.getPath().endsWith("newhome.html"));

        // Calling the client's shouldOverrideUrlLoading directly acts as the page following a
        // link; the last path segment, Cats, is expected as the name extra.
        Shadows.shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://applinks.example/videoCategory/Cats");
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Intent videos = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(SecondMainActivity.class.getName(), videos.getComponent().getClassName());
        assertEquals("Cats", videos.getStringExtra("name"));

        // getNextStartedActivity removes intents in the order they were started, so after the
        // video intent was taken above, this one comes from the voice button.
        home.getView().findViewById(R.id.main_fab_voice).performClick();
        assertTrue(Shadows.shadowOf(main).getNextStartedActivity().getBooleanExtra("searchFragment", false));
    }

    @Test
    public void articlesUnlockByFreeClicksOrARecentPurchase() throws Exception {
        MainActivity main = main();
        ArticleRead library = (ArticleRead) open(main, R.id.articleRead);
        // One-article feed serialised to a string, because parseArticles takes raw text.
        JSONArray feed = new JSONArray().put(new JSONObject().put("Author", "cat").put("Title", "Owls").put("id", 3)
                .put("img", new JSONArray().put("i")).put("decsription", new JSONArray().put("d")));
        RecyclerView sections = library.getView().findViewById(R.id.articleRecyclerView);

        // With five stored article clicks and no purchase date, the first parsed article must
        // report isPremium false.
        prefs.edit().putInt("articleClickNumber", 5).commit();
        library.parseArticles(feed.toString());
        assertFalse(firstArticle(sections).isPremium());

        // The date is written in the same yyyy-MM-dd HH:mm:ss pattern and default locale; 3L * 24
        // * 60 * 60 * 1000 = 259,200,000 ms, computed in long, puts it three days in the past.
        String threeDaysAgo = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
                .format(new Date(System.currentTimeMillis() - 3L * 24 * 60 * 60 * 1000));
        prefs.edit().putString("articlePurchaseDate", threeDaysAgo).commit();
        // Parsing the same feed again after only the purchase date changed isolates that key as
        // the reason isPremium turns true.
        library.parseArticles(feed.toString());
        assertTrue(firstArticle(sections).isPremium());
    }

    /**
     * Returns the first Article of the first section by laying out the outer list, taking the
     * nested articleRv list of row 0 and reading its adapter's private articles field by
     * reflection. Without measure and layout, findViewHolderForAdapterPosition returns null
     * because no holders exist. A missing field throws NoSuchFieldException.
     */
    static Article firstArticle(RecyclerView sections) throws Exception {
        sections.measure(0, 0);
        sections.layout(0, 0, 400, 2000);
        RecyclerView row = sections.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.articleRv);
        java.lang.reflect.Field field = row.getAdapter().getClass().getDeclaredField("articles");
        field.setAccessible(true);
        return ((java.util.List<Article>) field.get(row.getAdapter())).get(0);
    }

    @Test
    public void categoryTilesComeFromTheCachedHomeAndATileOpensItsVideos() throws Exception {
        MainActivity main = main();
        // Three categories cached under the main key; the first is named premium and the other two
        // are ordinary.
        main.appManager.core.saveHomeJson(new JSONArray()
                .put(new JSONObject().put("category", "premium").put("imgurl", "a"))
                .put(new JSONObject().put("category", "Owl").put("imgurl", "b"))
                .put(new JSONObject().put("category", "Cat").put("imgurl", "c")).toString(), "main");
        HomeBannerFragment tiles = (HomeBannerFragment) open(main, R.id.homeBannerFragment);
        RecyclerView grid = tiles.getView().findViewById(R.id.recyclerView);
        // All three entries become tiles, yet pendingLinks gets only Owl and Cat in order, so the
        // premium entry is shown but not listed as a link.
        assertEquals(3, grid.getAdapter().getItemCount());
        assertEquals(Arrays.asList("Owl", "Cat"), main.pendingLinks);

        grid.measure(0, 0);
        grid.layout(0, 0, 400, 2000);
        // Position 2 is the third tile, Cat, so its click must start the video list named Cat.
        grid.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.banner_rel).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("Cat", Shadows.shadowOf(main).getNextStartedActivity().getStringExtra("name"));
    }

    @Test
    public void searchFiltersCategoriesAndARowOpensItsVideos() {
        MainActivity main = main();
        // Owl, Cat and Bowl feed the search list through pendingLinks, the same list the tile
        // screen fills.
        main.pendingLinks.addAll(Arrays.asList("Owl", "Cat", "Bowl"));
        SearchFragment search = (SearchFragment) open(main, R.id.searchFragment2);
        ((EditText) search.getView().findViewById(R.id.search_box)).setText("ow");
        RecyclerView results = search.getView().findViewById(R.id.recyclerView);
        // Typing ow leaves 2 rows: Owl and Bowl match and Cat does not, so the match ignores case.
        // Order is kept, so position 1 is Bowl.
        assertEquals(2, results.getAdapter().getItemCount());
        results.measure(0, 0);
        results.layout(0, 0, 400, 2000);
        results.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.rel_ingretext).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Intent videos = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals("Bowl", videos.getStringExtra("name"));
    }

    @Test
    @Config(qualifiers = "sw800dp-w1280dp-h800dp")
    public void moreAppsJoinsTheTabletDrawerFromTheStartAfterItsGroupsArrive() throws Exception {
        try (StandIn ignored = new StandIn("stubs/server/data")) {
            // Before groupingDatas holds anything, the first activity's drawer has no grouping
            // item.
            assertNull(drawerMenu(main()).findItem(R.id.groupingFragment));
            StandIn.waitFor(() -> !prefs.getString("groupingDatas", "").isEmpty());
            // A fresh activity built once groupingDatas is filled shows the item, and the grouping
            // screen it opens lists 2 groups.
            MainActivity main = main();
            drawerMenu(main).performIdentifierAction(R.id.groupingFragment, 0);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            NavHostFragment host = (NavHostFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_content_fragment);
            RecyclerView groups = host.getChildFragmentManager().getPrimaryNavigationFragment().getView().findViewById(R.id.groupingRecyclerView);
            assertEquals(2, groups.getAdapter().getItemCount());
        }
    }

    /**
     * Returns the menu of the keto NavigationView when it is visible, else the premium one, so
     * tests work with whichever drawer the layout shows.
     */
    static Menu drawerMenu(MainActivity main) {
        NavigationView menu = main.findViewById(R.id.navigation_view_keto);
        return (menu.getVisibility() == View.VISIBLE ? menu : (NavigationView) main.findViewById(R.id.navigation_view_premium)).getMenu();
    }

    @Test
    public void anAppOfAGroupOpensItsPageWhichKeepsTheAppAndOpensCategoryVideos() throws Exception {
        // Two groups: Crafts with one app, and Soon with no apps key at all.
        prefs.edit().putString("groupingDatas", new JSONObject().put("home", new JSONObject().put("groups", new JSONArray()
                .put(new JSONObject().put("name", "Crafts").put("apps", new JSONArray()
                        .put(new JSONObject().put("name", "Other").put("packageName", "other.app"))))
                .put(new JSONObject().put("name", "Soon")))).toString()).commit();
        MainActivity main = main();
        RecyclerView groups = open(main, R.id.groupingFragment).getView().findViewById(R.id.groupingRecyclerView);
        groups.measure(0, 0);
        groups.layout(0, 0, 400, 2000);
        // The nested row list gets its own measure and layout, 400 by 600, since laying out the
        // outer list does not create holders inside the inner one.
        RecyclerView row = groups.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.GroupingRV);
        row.measure(0, 0);
        row.layout(0, 0, 400, 600);
        // The Soon group, lacking an apps array, yields a row with zero items rather than an
        // error.
        assertEquals(0, ((RecyclerView) groups.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.GroupingRV)).getAdapter().getItemCount());
        row.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.GroupingHomeCard).performClick();
        Intent open = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(OtherAppsActivity.class.getName(), open.getComponent().getClassName());

        // Building the activity from the captured intent hands it exactly the extras the card set.
        OtherAppsActivity apps = Robolectric.buildActivity(OtherAppsActivity.class, open).setup().get();
        WebView page = apps.findViewById(R.id.newHome_webView);
        assertTrue(Shadows.shadowOf(page).getWebViewClient() instanceof AppWebViewClient);
        // Opening the page records the app's packageName under currentAppName.
        assertEquals("other.app", prefs.getString("currentAppName", ""));
        // The encoded %20 must come back decoded, as Dog art, in the name extra.
        Shadows.shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://applinks.example/videoCategory/Dog%20art");
        Intent videos = Shadows.shadowOf(apps).getNextStartedActivity();
        assertTrue(videos.getBooleanExtra("videofragment", false));
        assertEquals("Dog art", videos.getStringExtra("name"));
    }

    @Test
    public void settingsCardsToggleNotificationsAndOpenTheirScreens() {
        // Permission is granted before the activity is built, so any check of it at start already
        // finds it granted.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.POST_NOTIFICATIONS);
        com.ixnonor.crafts.fragment.settings.SettingsActivity settings =
                Robolectric.buildActivity(com.ixnonor.crafts.fragment.settings.SettingsActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        settings.findViewById(R.id.autoMay).performClick();
        // Reading with default true proves the first click wrote false; reading with default false
        // after the second click proves true was written.
        assertFalse(prefs.getBoolean("notification", true));
        settings.findViewById(R.id.autoMay).performClick();
        assertTrue(prefs.getBoolean("notification", false));

        settings.findViewById(R.id.newCategory).performClick();
        assertEquals(com.ixnonor.crafts.activity.SignupActivity.class.getName(), Shadows.shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        settings.findViewById(R.id.favs).performClick();
        assertEquals(FavoriteActivity.class.getName(), Shadows.shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void signUpSendsTheFormAndAFailedRequestKeepsItOpen() throws Exception {
        com.ixnonor.crafts.activity.SignupActivity form = Robolectric.buildActivity(com.ixnonor.crafts.activity.SignupActivity.class).setup().get();
        ((EditText) form.findViewById(R.id.input_email)).setText("ann@mail.example");
        ((EditText) form.findViewById(R.id.user_name)).setText("Owls");
        View send = form.findViewById(R.id.btn_signup);
        // Outside a StandIn block the send fails; the test waits until the button is enabled again
        // and checks the form stayed open.
        send.performClick();
        StandIn.waitFor(send::isEnabled);
        assertFalse(form.isFinishing());

        try (StandIn ignored = new StandIn("stubs/server/data")) {
            send.performClick();
            StandIn.waitFor(form::isFinishing);
            assertTrue(form.isFinishing());
            // StandIn.RECEIVED is a file path whose contents must include the entered email.
            assertTrue(java.nio.file.Files.readString(java.nio.file.Path.of(StandIn.RECEIVED)).contains("ann@mail.example"));
        }
    }

    @Test
    public void lockedArticleOfferBuysThroughBillingWhichAnswersUnpaid() {
        MainActivity main = main();
        // The same activity is passed for both constructor arguments.
        iap.billing.ArticlePremiumDialog offer = new iap.billing.ArticlePremiumDialog(main, main, 800);
        offer.show();
        offer.findViewById(R.id.buttonAction).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The click records PremiumBuyFromConsumableArticle as the buy source, leaves
        // articlePurchaseDate empty and closes the dialog.
        assertEquals("PremiumBuyFromConsumableArticle", prefs.getString("PremiumBuyFrom", ""));
        assertEquals("", prefs.getString("articlePurchaseDate", ""));
        assertFalse(offer.isShowing());
    }

    @Test
    public void languagePickerSavesTheLanguageAndTheAppRestartsInIt() {
        // Offered languages are read from appLanguages; index 1 is fr and is shown by its native
        // name.
        prefs.edit().putString("appLanguages", "{\"languages\":[\"en\",\"fr\"]}").commit();
        LanguageActivity picker = Robolectric.buildActivity(LanguageActivity.class).setup().get();
        ListView list = picker.findViewById(R.id.languageList);
        assertEquals("français", list.getAdapter().getItem(1));
        // The view argument may be null; position 1 and id 1 select the second entry.
        list.performItemClick(null, 1, 1);
        assertEquals("fr", prefs.getString("languageset", ""));
        assertEquals(SplashScreen.class.getName(), Shadows.shadowOf(picker).getNextStartedActivity().getComponent().getClassName());
        // Preferences outlive the picker inside one test, so a MainActivity built afterwards reads
        // languageset and starts in French.
        assertEquals("fr", main().getResources().getConfiguration().getLocales().get(0).getLanguage());
    }

    @Test
    public void favouritesScreenListsEverySavedVideo() {
        // Five favourites saved through AdAssistant's core with distinct keys KEY0 to KEY4, so
        // none overwrites another and the list must show all 5.
        AdAssistant assistant = new AdAssistant(RuntimeEnvironment.getApplication(), null, null);
        for (int i = 0; i < 5; i++) {
            VideoItem video = new VideoItem();
            video.setVideoId("v" + i);
            assistant.core.saveFavorite("KEY" + i, video);
        }
        FavoriteActivity favourites = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        RecyclerView list = favourites.findViewById(R.id.favoriteRecyclerView);
        assertEquals(5, list.getAdapter().getItemCount());
    }
}
