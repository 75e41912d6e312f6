/*
 * Robolectric tests for the home feed of MainActivity and for the sub-section page
 * OtherCategoriesActivity. Each test first clears the app's package-named SharedPreferences and
 * then either seeds cache keys directly or builds an activity inside a StandIn opened on a stub
 * data directory until the cache fills. It then builds MainActivity again, idles the main looper
 * and reads NewTrackHomeFragment.sectionNames to find feed rows. Row contents are checked through
 * adapter item counts, and clicks are checked through the next started Intent.
 */
package com.ixnonor.crafts.fragment.newTracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import android.widget.TextView;

import com.ixnonor.crafts.StandIn;
import com.ixnonor.crafts.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.List;

import weapons.drawing.tutorial.stepbystep.R;

/** A tall screen, so every row of the feed is laid out. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class HomeFeedTest {
    /**
     * Two stories, so the stories row expects 2 items; "Cats" comes first and is the extra checked
     * after the click.
     */
    static final String STORIES = "{\"home\":{\"stories\":[{\"id\":\"1\",\"name\":\"Cats\",\"iconUrl\":\"\",\"cornerImageUrl\":\"\",\"borderColor\":\"#FF0000\"},"
            + "{\"id\":\"2\",\"name\":\"Dogs\",\"iconUrl\":\"\",\"cornerImageUrl\":\"\",\"borderColor\":\"#00FF00\"}]}}";
    /**
     * A single shorts entry, which is why the shorts row expects exactly 1 item.
     */
    static final String SHORTS = "[{\"category\":\"quick%20owl\",\"imgurl\":\"\",\"docked\":1,\"difficulty\":\"easy\"}]";
    /**
     * One super category with two sub sections, Fox and a bare Bear, so the categories row expects
     * 2 items.
     */
    static final String OTHERS = "{\"super_categories\":[{\"name\":\"Animals\",\"image\":\"\",\"sub_sections\":["
            + "{\"name\":\"Fox\",\"image\":\"\",\"short_description\":\"d\",\"package_name\":\"p\"},{\"name\":\"Bear\"}]}]}";

    /**
     * Takes the primary navigation fragment of the nav host in main_content_fragment and casts it,
     * so this only works while the home destination is current.
     */
    static NewTrackHomeFragment home(MainActivity main) {
        NavHostFragment host = (NavHostFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_content_fragment);
        Fragment current = host.getChildFragmentManager().getPrimaryNavigationFragment();
        return (NewTrackHomeFragment) current;
    }

    /**
     * The tests seed and poll the cache through this file, named after the package and opened in
     * private mode.
     */
    static SharedPreferences prefs() {
        Context context = RuntimeEnvironment.getApplication();
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    @Test
    public void feedRowsComeFromCachedDataAndAStoryOpensStoriesActivity() {
        SharedPreferences prefs = prefs();
        // Clearing comes first so keys left by an earlier test cannot add rows, and commit writes
        // synchronously before the activity is built.
        prefs.edit().clear().putString("ketoHomeStories", STORIES).putString("shortsCategoryData", SHORTS)
                .putString("OtherCategories", OTHERS).commit();

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the tasks queued on the main looper so the feed is bound before any view holder is
        // looked up.
        ShadowLooper.idleMainLooper();
        NewTrackHomeFragment home = home(main);
        // With only these three keys seeded, positions 1, 2 and 3 are shorts, stories and other
        // categories, the indexes used below.
        assertEquals(Arrays.asList("homePremiumLayout", "shortsCategories", "LearnStories", "otherCategories", "SettingsLayout"),
                home.sectionNames);

        RecyclerView feed = main.findViewById(R.id.trackingRecyclerView);
        // findViewHolderForAdapterPosition returns only laid-out holders, which the tall screen
        // qualifier guarantees for every row.
        RecyclerView shortsRow = feed.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.homeRowList);
        assertEquals(1, shortsRow.getAdapter().getItemCount());
        RecyclerView storiesRow = feed.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.homeRowList);
        RecyclerView categoriesRow = feed.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.homeRowList);
        assertEquals(2, storiesRow.getAdapter().getItemCount());
        assertEquals(2, categoriesRow.getAdapter().getItemCount());

        storiesRow.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.storiesCardView).performClick();
        ShadowLooper.idleMainLooper();
        Intent story = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(StoriesActivity.class.getName(), story.getComponent().getClassName());
        // The story's name, not its id, travels in the "dietData" extra.
        assertEquals("Cats", story.getStringExtra("dietData"));
    }

    @Test
    public void theHomeFeedShowsRecentVideosAndResumesTheCurrentPlan() {
        // Two recent videos give the recent row 2 items, and c2 is the second chapter of
        // chapterListArray, so the resumed position expected is index 1.
        prefs().edit().clear()
                .putString("recentVideo", "{\"recentPosition\":2,\"recentVideo\":[{\"Effect_code\":\"v1\",\"Effect_name\":\"Ann\",\"image_url\":\"\",\"channel\":\"Owl\"},"
                        + "{\"Effect_code\":\"v2\",\"Effect_name\":\"Bo\",\"image_url\":\"\",\"channel\":\"Cat\"}]}")
                .putString("currentPlanName", "Basics").putString("firstVideoUrl", "c1").putString("secondVideoUrl", "d1")
                .putString("chapterListArray", "[{\"video\":\"c1\",\"title\":\"Circle\"},{\"video\":\"c2\",\"title\":\"Square\"}]")
                .putString("currentVideoId", "c2").commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        RecyclerView feed = main.findViewById(R.id.trackingRecyclerView);
        List<String> rows = home(main).sectionNames;

        // Positions are found by name because the set of rows depends on which keys are present.
        RecyclerView recent = feed.findViewHolderForAdapterPosition(rows.indexOf("recentVideoLayout")).itemView.findViewById(R.id.homeRowList);
        assertEquals(2, recent.getAdapter().getItemCount());

        feed.findViewHolderForAdapterPosition(rows.indexOf("currentCourseLayout")).itemView.findViewById(R.id.homeRowButton).performClick();
        Intent player = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(com.ixnonor.crafts.activity.SecondMainActivity.class.getName(), player.getComponent().getClassName());
        // The started activity is told to open its learning player and to start at chapter c2.
        assertTrue(player.getBooleanExtra("playerLearningfragment", false));
        assertEquals("c2", player.getStringExtra("code"));
        assertEquals(1, player.getIntExtra("videoPos", 0));
    }

    @Test
    public void anEmptyHomeFillsFromTheServers() throws Exception {
        prefs().edit().clear().commit();
        // The first build only fills the cache inside the StandIn, and the second build after
        // closing it reads the home from that cache.
        try (StandIn ignored = new StandIn("stubs/server/data")) {
            Robolectric.buildActivity(MainActivity.class).setup();
            // The condition passed to waitFor holds only when all three cache keys the feed reads
            // are non-empty.
            StandIn.waitFor(() -> !prefs().getString("OtherCategories", "").isEmpty()
                    && !prefs().getString("shortsCategoryData", "").isEmpty() && !prefs().getString("ketoHomeStories", "").isEmpty());
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        // The stub data gives two otherCategories rows, and the first one, at position 3, is
        // titled Animals.
        assertEquals(Arrays.asList("homePremiumLayout", "shortsCategories", "LearnStories", "otherCategories", "otherCategories", "SettingsLayout"),
                home(main).sectionNames);
        RecyclerView feed = main.findViewById(R.id.trackingRecyclerView);
        RecyclerView storiesRow = feed.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.homeRowList);
        assertEquals(2, storiesRow.getAdapter().getItemCount());
        TextView animals = feed.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.homeRowTitle);
        assertEquals("Animals", animals.getText().toString());
    }

    @Test
    public void theWebTabsCategoryListFillsTheTryRowWhichIsLeftOutBefore() throws Exception {
        prefs().edit().clear().commit();
        try (StandIn ignored = new StandIn("stubs/server/data")) {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            ShadowLooper.idleMainLooper();
            // On the first build, before randomCategory is cached, the recommended row is not in
            // the feed.
            assertFalse(home(main).sectionNames.contains("recommendedLayout"));
            main.navController.navigate(R.id.newHome);
            // Navigating to newHome again leads to randomCategory being cached, and the test waits
            // for it before closing the StandIn.
            StandIn.waitFor(() -> !prefs().getString("randomCategory", "").isEmpty());
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        RecyclerView feed = main.findViewById(R.id.trackingRecyclerView);
        // After the rebuild, the recommended row is present and is found by its name.
        RecyclerView tried = feed.findViewHolderForAdapterPosition(home(main).sectionNames.indexOf("recommendedLayout")).itemView.findViewById(R.id.homeRowList);
        assertEquals(2, tried.getAdapter().getItemCount());
    }

    @Test
    public void aSubSectionPageWhoseCategoriesFailOffersARetryThatListsThemAboveTheArticlesThatCameFirst() throws Exception {
        prefs().edit().clear().commit();
        // Only articles.json is copied under en, so a page served from this root gets its articles
        // while the categories request fails.
        Path articlesOnly = Files.createDirectories(Path.of("target/articles-only/en"));
        Files.copy(Path.of("stubs/server/data/en/articles.json"), articlesOnly.resolve("articles.json"), StandardCopyOption.REPLACE_EXISTING);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), OtherCategoriesActivity.class)
                .putExtra("name", "Fox").putExtra("package_name", "draw.fox");
        OtherCategoriesActivity page;
        try (StandIn ignored = new StandIn("target/articles-only")) {
            page = Robolectric.buildActivity(OtherCategoriesActivity.class, open).setup().get();
            // Both the failure dialog and the held articles must exist before the retry is tried.
            StandIn.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && page.pendingArticles != null);
        }
        AlertDialog failed = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(failed.isShowing());
        RecyclerView rows = page.findViewById(R.id.subCatDataListRV);
        // The full stub data is in place before the retry button is clicked, so the second
        // categories request succeeds.
        try (StandIn ignored = new StandIn("stubs/server/data")) {
            failed.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // Four rows are expected: the Fox header, the categories, and the articles held from
            // the first attempt.
            StandIn.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 4);
        }
        ShadowLooper.idleMainLooper();
        assertEquals(4, rows.getAdapter().getItemCount());
        // Position 0 is the header, position 1 is the first category, and position 3 nests the
        // single article row, so the categories sit above the articles.
        assertEquals("Fox", ((TextView) rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.catNameTextView)).getText().toString());
        assertEquals("Red fox", ((TextView) rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.planName)).getText().toString());
        RecyclerView articles = rows.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.articleRv);
        assertEquals(1, articles.getAdapter().getItemCount());
    }
}
