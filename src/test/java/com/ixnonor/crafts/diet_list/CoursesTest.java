/*
 * Checks the course flow: the course list in MainActivity, read from cached JSON, and
 * DietExploreActivity. That activity shows a plan's lessons and starts or resumes it in
 * SecondMainActivity's learning player. The static builders produce the JSON. chapter() makes one
 * chapter, plan() a two-lesson plan passed as dietData, and plans() a home list stored as
 * dietListJson. Progress lives in shared preferences as currentPlanName and currentVideoId,
 * cleared before each test, so each test writes what it needs before clicking the start card.
 * Premium state is read from the same preferences.
 */
package com.ixnonor.crafts.diet_list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixnonor.crafts.activity.MainActivity;
import com.ixnonor.crafts.activity.SecondMainActivity;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import app.diet2.PremiumDialog;

import weapons.drawing.tutorial.stepbystep.R;

/** A tall screen, so lists lay out every row. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h6000dp")
public class CoursesTest {
    /**
     * The package-named preferences holding the cached list, plan progress and premium flags.
     */
    SharedPreferences prefs;

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        prefs.edit().clear().commit();
    }

    static JSONObject chapter(String video, int start, int end) throws Exception {
        // Start and end times are stored as strings. A chapter's id, video and title all derive
        // from the one video name.
        return new JSONObject().put("id", video).put("title", "T" + video).put("description", "d").put("video", video)
                .put("thumbnailUrl", "").put("start_time", String.valueOf(start)).put("end_time", String.valueOf(end));
    }

    static String plan() throws Exception {
        // Two lessons in order: Basics with v1 from 0 to 30 and v2 from 30 to 150, then Shading
        // with v3 from 0 to 600. Across lessons, v1, v2 and v3 sit at positions 0, 1 and 2.
        JSONArray lessons = new JSONArray()
                .put(new JSONObject().put("id", "l1").put("title", "Basics").put("description", "")
                        .put("chapters", new JSONArray().put(chapter("v1", 0, 30)).put(chapter("v2", 30, 150))))
                .put(new JSONObject().put("id", "l2").put("title", "Shading").put("description", "")
                        .put("chapters", new JSONArray().put(chapter("v3", 0, 600))));
        return new JSONObject().put("name", "Owls").put("description", "Draw owls").put("lessons", lessons).toString();
    }

    static String plans(int count) throws Exception {
        JSONArray array = new JSONArray();
        for (int i = 0; i < count; i++) {
            // Plan i gets the name Plan i and the package_name pi, with empty goals and lessons.
            array.put(new JSONObject().put("name", "Plan " + i).put("package_name", "p" + i).put("coverImage", "https://img.example/" + i)
                    .put("description", "D" + i).put("quote", "").put("goals", new JSONArray()).put("lessons", new JSONArray()));
        }
        // The list is nested under home.plans, the shape the course list is read from.
        return new JSONObject().put("home", new JSONObject().put("plans", array)).toString();
    }

    @Test
    public void courseCardsComeFromTheCachedListAndACardOpensTheCourse() throws Exception {
        // The cached list is written before MainActivity starts, so it is in place when the course
        // list screen is built.
        prefs.edit().putString("dietListJson", plans(8)).commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.navController.navigate(R.id.dietListFragment);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        RecyclerView list = main.findViewById(R.id.dietListRv);
        // Eight plans give nine rows. Row 0 is not a plan, so plan i sits at row i + 1, which is
        // why row 1 opens Plan 0.
        assertEquals(9, list.getAdapter().getItemCount());

        // every fourth row gets a blurred background, but the last row does not
        assertNotNull(glideTarget(list, 4));
        assertNull(glideTarget(list, 8));

        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.dietCard).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Intent course = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(DietExploreActivity.class.getName(), course.getComponent().getClassName());
        assertEquals("Plan 0", course.getStringExtra("dietName"));
        // The whole plan object travels as dietData JSON, so package_name survives the hop.
        assertEquals("p0", new JSONObject(course.getStringExtra("dietData")).getString("package_name"));
    }

    static Object glideTarget(RecyclerView list, int row) {
        View blur = list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.dietBlurImg);
        // Glide keeps its custom view target as a tag on the view; a non-null tag means a load was
        // aimed at that blur view.
        return blur.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag);
    }

    @Test
    public void lessonsShowChapterDurationsAndThePlanStartsThenResumes() throws Exception {
        DietExploreActivity course = explore("Owls", plan());
        RecyclerView lessons = course.findViewById(R.id.lesson_recycler_view);
        // Lesson rows also start at 1, so row 1 is Basics with its own chapter list.
        RecyclerView chapters = lessons.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.chapterRecyclerView);
        // Durations come from end minus start: 30 - 0 = 30 shows as 1 min, and 150 - 30 = 120
        // shows as 2 min.
        assertEquals("1 min", text(chapters, 0));
        assertEquals("2 min", text(chapters, 1));

        // With no saved video, the first click starts the first chapter, v1, and records the plan
        // name.
        course.findViewById(R.id.startPlanCard).performClick();
        Intent player = Shadows.shadowOf(course).getNextStartedActivity();
        assertEquals(SecondMainActivity.class.getName(), player.getComponent().getClassName());
        assertTrue(player.getBooleanExtra("playerLearningfragment", false));
        assertEquals("v1", player.getStringExtra("code"));
        assertEquals("Owls", prefs.getString("currentPlanName", ""));

        // Once currentVideoId names v3, the click resumes there. videoPos 2 is v3's place counted
        // across both lessons.
        prefs.edit().putString("currentVideoId", "v3").commit();
        course.findViewById(R.id.startPlanCard).performClick();
        Intent resumed = Shadows.shadowOf(course).getNextStartedActivity();
        assertEquals("v3", resumed.getStringExtra("code"));
        assertEquals(2, resumed.getIntExtra("videoPos", -1));
    }

    @Test
    public void aPlanWithMissingPartsStillListsStartsAndResumes() throws Exception {
        JSONObject plan = new JSONObject(plan());
        // A chapter without a video is left out of its lesson, so Basics lists one chapter instead
        // of two.
        plan.getJSONArray("lessons").getJSONObject(0).getJSONArray("chapters").getJSONObject(0).remove("video");
        RecyclerView lessons = explore("Owls", plan.toString()).findViewById(R.id.lesson_recycler_view);
        RecyclerView chapters = lessons.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.chapterRecyclerView);
        assertEquals(1, chapters.getAdapter().getItemCount());

        plan = new JSONObject(plan());
        // A chapter without a description still resumes when the saved plan and video match it.
        plan.getJSONArray("lessons").getJSONObject(1).getJSONArray("chapters").getJSONObject(0).remove("description");
        prefs.edit().putString("currentPlanName", "Owls").putString("currentVideoId", "v3").commit();
        DietExploreActivity course = explore("Owls", plan.toString());
        course.findViewById(R.id.startPlanCard).performClick();
        assertEquals("v3", Shadows.shadowOf(course).getNextStartedActivity().getStringExtra("code"));

        // A plan with only a name still records itself as current when started.
        explore("Empty", new JSONObject().put("name", "Empty").toString()).findViewById(R.id.startPlanCard).performClick();
        assertEquals("Empty", prefs.getString("currentPlanName", ""));
    }

    static DietExploreActivity explore(String name, String data) {
        // One looper idle after setup lets posted layout work run before rows are read.
        DietExploreActivity course = Robolectric.buildActivity(DietExploreActivity.class, new Intent().putExtra("dietName", name).putExtra("dietData", data)).setup().get();
        ShadowLooper.idleMainLooper();
        return course;
    }

    static String text(RecyclerView chapters, int row) {
        // Requires the row to be laid out; findViewHolderForAdapterPosition returns null
        // otherwise, hence the tall screen.
        return ((TextView) chapters.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.durationTextView)).getText().toString();
    }

    @Test
    public void withoutPremiumThePlanWaitsForThePurchaseThenStarts() throws Exception {
        // Writing removePremiumCard as false brings the offer up. The other tests leave it unset
        // and start straight away.
        prefs.edit().putBoolean("removePremiumCard", false).commit();
        DietExploreActivity course = explore("Owls", plan());
        course.findViewById(R.id.startPlanCard).performClick();
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(offer instanceof PremiumDialog && offer.isShowing());
        // Until a purchase, the click only shows the PremiumDialog and starts nothing.
        assertNull(Shadows.shadowOf(course).getNextStartedActivity());

        // No looper run follows the commit, so the dialog must close and start the player while
        // the subscription flag is written.
        prefs.edit().putBoolean("sixMonthSubscribed", true).commit();
        assertTrue(!offer.isShowing());
        assertTrue(Shadows.shadowOf(course).getNextStartedActivity().getBooleanExtra("playerLearningfragment", false));
        assertEquals("Owls", prefs.getString("currentPlanName", ""));
    }
}
