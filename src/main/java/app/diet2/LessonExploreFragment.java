/*
 * Turns a JSON plan handed to the host activity's intent under "dietData" into a list of lessons
 * with their chapters, shows that list, and makes the start card launch video playback or a
 * premium dialog. onViewCreated finds the views and the preferences file, seeds the row lists for
 * the adapter, then calls loadLessons. loadLessons builds Lesson and Chapter objects plus one flat
 * JSON array of every chapter, saves counts and first-video ids to SharedPreferences, and calls
 * showLessons. The card's click handler reads and rewrites the same preference keys
 * (currentPlanName, currentVideoId, firstVideoUrl, secondVideoUrl and others) to pick between
 * starting a plan, resuming it, or showing the dialog.
 */
package app.diet2;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.ixnonor.crafts.activity.MainActivity;
import com.ixnonor.crafts.activity.SecondMainActivity;

import app.ui.chapter.Chapter;
import app.ui.chapter.Lesson;
import app.ui.chapter.LessonAdapter;

import app.assistant.AdAssistant;

import weapons.drawing.tutorial.stepbystep.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LessonExploreFragment extends Fragment {
    /**
     * Raw plan JSON copied from the intent extra; it stays "" when the extra is absent, and then
     * nothing is loaded.
     */
    String dietData = "";
    View rootView;
    RecyclerView lessonRecyclerView;
    /**
     * Parallel to lessonPositions, one entry per adapter row: index 0 is the "lessonHeading" row
     * added in onViewCreated, then one "lessonNames" row per parsed lesson. For example, three
     * lessons give [lessonHeading, lessonNames, lessonNames, lessonNames].
     */
    ArrayList<String> lessonHeadings;
    ArrayList<Lesson> lessons;
    ArrayList<Chapter> chapters;
    LinearLayoutManager layoutManager;
    AdAssistant adAssistant;
    ProgressBar progressBar;
    /**
     * Video id of the first chapter of the first lesson, captured only while no plan name is
     * saved, and stored as currentVideoId when this plan becomes the current one.
     */
    String firstVideoId = "";
    CardView startPlanCard;
    TextView startPlanText;
    String firstVideoTitle = "";

    /**
     * lessonCount is the size of the JSON lessons array; chapterCount adds each lesson's parsed
     * chapter count to its running value.
     */
    int lessonCount = 0;
    int chapterCount = 0;

    /**
     * Lesson index for each row in lessonHeadings, so three lessons give [0, 0, 1, 2], where the
     * first 0 belongs to the heading row.
     */
    ArrayList<Integer> lessonPositions;
    SharedPreferences prefs;
    /**
     * Gets one entry per load, the chapterCount total after the lesson loop, and is passed to the
     * adapter.
     */
    ArrayList<Integer> chapterStarts;

    /**
     * Parses the plan, fills the lesson lists, saves counts and plan state, shows the list, then
     * registers the start card handler. It relies on prefs, startPlanText, startPlanCard and the
     * three row lists, so it must run after onViewCreated has set them.
     */
    public void loadLessons(String data) {
        try {
            // The progress bar is hidden as soon as loading starts, even if parsing then fails.
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // A malformed string throws here and jumps to the outer catch, so no list is shown and
            // the start card never gets a click handler.
            JSONObject object = new JSONObject(data);
            String description = "";
            if (object.has("description")) {
                description = object.getString("description");
            }
            String name = "";
            if (object.has("name")) {
                name = object.getString("name");
            }
            String finalName = name;
            // Chapters of all lessons in one flat list, handed on when the plan is started
            JSONArray chapterList1 = new JSONArray();
            // Without a "lessons" key nothing is shown and no prefs are written, but the handler
            // is still set with an empty chapter array; the branches that read element 0 then
            // throw into their catch and start no activity.
            if (object.has("lessons")) {
                JSONArray lessonList = object.getJSONArray("lessons");
                chapterList1 = new JSONArray();
                lessons = new ArrayList<>();
                lessonCount = lessonList.length();
                int chapterCount1 = 0;
                // A JSONException inside one lesson is logged and the loop moves on to the next
                // index.
                for (int i = 0; i < lessonList.length(); i++) {
                    try {
                        // A fresh list per lesson, so each Lesson owns its own chapters;
                        // afterwards the field points at the last lesson's list.
                        chapters = new ArrayList<>();
                        String id = "";
                        if (lessonList.getJSONObject(i).has("id")) {
                            id = lessonList.getJSONObject(i).getString("id");
                        }
                        String title = "";
                        if (lessonList.getJSONObject(i).has("title")) {
                            title = lessonList.getJSONObject(i).getString("title");
                        }
                        String description1 = "";
                        if (lessonList.getJSONObject(i).has("description")) {
                            description1 = lessonList.getJSONObject(i).getString("description");
                        }
                        // Each chapter field falls back to "" when its key is missing.
                        if (lessonList.getJSONObject(i).has("chapters")) {
                            for (int j = 0; j < lessonList.getJSONObject(i).getJSONArray("chapters").length(); j++) {
                                // Only the Chapter object is guarded by this try; the put into the
                                // flat array sits outside it, so a chapter that fails here is
                                // still added there, and chapterCount can end up lower than the
                                // flat array's length.
                                try {
                                    String chapterId = "";
                                    if (lessonList.getJSONObject(i).getJSONArray("chapters").getJSONObject(j).has("id")) {
                                        chapterId = lessonList.getJSONObject(i).getJSONArray("chapters").getJSONObject(j).getString("id");
                                    }
                                    String chapterTitle = "";
                                    if (lessonList.getJSONObject(i).getJSONArray("chapters").getJSONObject(j).has("title")) {
                                        chapterTitle = lessonList.getJSONObject(i).getJSONArray("chapters").getJSONObject(j).getString("title");
                                    }
                                    String chapterDescription = "";
                                    if (lessonList.getJSONObject(i).getJSONArray("chapters").getJSONObject(j).has("description")) {
                                        chapterDescription = lessonList.getJSONObject(i).getJSONArray("chapters").getJSONObject(j).getString("description");
                                    }
                                    String video = "";
                                    if (lessonList.getJSONObject(i).getJSONArray("chapters").getJSONObject(j).has("video")) {
                                        video = lessonList.getJSONObject(i).getJSONArray("chapters").getJSONObject(j).getString("video");
                                        // The first chapter videos of lessons 0 and 1 are saved;
                                        // the click handler compares the two to pick a player.
                                        // With one lesson, secondVideoUrl keeps whatever an
                                        // earlier load saved.
                                        if (i == 0 && j == 0) {
                                            prefs.edit().putString("firstVideoUrl", video).apply();
                                        }
                                        if (i == 1 && j == 0) {
                                            prefs.edit().putString("secondVideoUrl", video).apply();
                                        }
                                    }
                                    String thumbnailUrl = "";
                                    if (lessonList.getJSONObject(i).getJSONArray("chapters").getJSONObject(j).has("thumbnailUrl")) {
                                        thumbnailUrl = lessonList.getJSONObject(i).getJSONArray("chapters").getJSONObject(j).getString("thumbnailUrl");
                                    }
                                    String startTime = "";
                                    if (lessonList.getJSONObject(i).getJSONArray("chapters").getJSONObject(j).has("start_time")) {
                                        startTime = lessonList.getJSONObject(i).getJSONArray("chapters").getJSONObject(j).getString("start_time");
                                    }
                                    String endTime = "";
                                    if (lessonList.getJSONObject(i).getJSONArray("chapters").getJSONObject(j).has("end_time")) {
                                        endTime = lessonList.getJSONObject(i).getJSONArray("chapters").getJSONObject(j).getString("end_time");
                                    }
                                    // Uses getString, not the has-guarded value, so a first
                                    // chapter with no "video" or "title" throws here and that
                                    // chapter is left out of the chapters list.
                                    if (prefs.getString("currentPlanName", "").equals("") && i == 0 && j == 0) {
                                        firstVideoId = lessonList.getJSONObject(i).getJSONArray("chapters").getJSONObject(j).getString("video");
                                        firstVideoTitle = lessonList.getJSONObject(i).getJSONArray("chapters").getJSONObject(j).getString("title");
                                    }
                                    chapters.add(new Chapter(chapterId, chapterTitle, chapterDescription, video, thumbnailUrl, startTime, endTime));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // The running index appends chapters in order across lessons:
                                // lessons with 2 and 3 chapters fill indices 0 to 4.
                                chapterList1.put(chapterCount1++, lessonList.getJSONObject(i).getJSONArray("chapters").getJSONObject(j));
                            }
                        }
                        // Each parsed lesson adds one "lessonNames" row whose position is the
                        // lesson's index i.
                        lessonHeadings.add("lessonNames");
                        lessonPositions.add(i);
                        chapterCount += chapters.size();
                        // Inserted at index i so the list order follows the JSON order.
                        lessons.add(i, new Lesson(id, title, chapters, description1));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Records the total, such as 5 for the 2 plus 3 example.
                chapterStarts.add(chapterCount);

                try {
                    // Counts are saved for other screens; the click handler writes them again.
                    prefs.edit().putInt("lessonsCount", lessonCount).apply();
                    prefs.edit().putInt("chaptersCount", chapterCount).apply();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // Shows the resume text in upper case when the saved plan is this one, and the
                    // start text otherwise. Only a missing resource is caught here.
                    if (prefs.getString("currentPlanName", "").equals(finalName)) {
                        startPlanText.setText(getResources().getString(R.string.resume).toUpperCase());
                    } else {
                        startPlanText.setText(getResources().getString(R.string.start_plan));
                    }

                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                }
                // On a first load with no saved plan, this plan becomes current. The label check
                // above has already run, so that first load still shows the start text.
                if (prefs.getString("currentPlanName", "").equals("")) {
                    prefs.edit().putString("currentPlanName", finalName).apply();
                    prefs.edit().putString("currentVideoId", firstVideoId).apply();
                }

                // The list is shown only when a "lessons" array exists.
                showLessons(lessons, description, name);


            }
            // Three names for the same array, captured by the click handler below.
            JSONArray finalChapterList = chapterList1;
            String finalName1 = name;
            JSONArray chapterList = chapterList1;
            // Registered on every successful parse, whether or not lessons were found.
            startPlanCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    try {
                        // When the host package matches this one name, the flag is cleared before
                        // the gate below is checked.
                        if (getActivity().getPackageName().equals("com.ixnonor.crafts")) {
                            prefs.edit().putBoolean("removePremiumCard", false).apply();


                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The handler recounts on each tap; here chaptersCount is the flat array's
                    // length, which includes chapters that failed to parse into Chapter objects.
                    prefs.edit().putInt("lessonsCount", lessonCount).apply();
                    prefs.edit().putInt("chaptersCount", finalChapterList.length()).apply();
                    // "removePremiumCard" defaults to true, so a package that never wrote it
                    // passes this gate. For "com.ixnonor.crafts" the flag was just forced to false
                    // above, so only a purchase or subscription flag lets the plan start there.
                    if (prefs.getBoolean("purchased", false) || prefs.getBoolean("monthlySubscribed", false) || prefs.getBoolean("sixMonthSubscribed", false) || prefs.getBoolean("removePremiumCard", true) || prefs.getBoolean("ConsumablePremiumFullApp", false)) {




                        // One of three branches: no saved plan, this plan saved, or another plan
                        // saved. Each one stores the flat chapter array and the plan name, clears
                        // currentVideoTitle, and copies imageTop into homeWorkoutTop.
                        if (prefs.getString("currentPlanName", "").equals("")) {
                            prefs.edit().putString("chapterListArray", chapterList.toString()).apply();
                            prefs.edit().putString("currentPlanName", finalName1).apply();
                            prefs.edit().putString("currentVideoTitle", "").apply();
                            prefs.edit().putString("homeWorkoutTop", prefs.getString("imageTop", "http://images.example/wellness/Packs/w-keto-diet-p.png")).apply();


                            // When the first chapters of lessons 0 and 1 share a video, including
                            // both being "" or unset, the player opens by category instead of by a
                            // single video.
                            if (prefs.getString("firstVideoUrl", "").equals(prefs.getString("secondVideoUrl", ""))) {
                                try {
                                    Intent intent = new Intent(getActivity(), SecondMainActivity.class);
                                    intent.putExtra("playerYogafragment", true);
                                    intent.putExtra("category", finalName1);
                                    getActivity().startActivity(intent);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                // Otherwise playback starts at element 0 of the flat array, and
                                // that chapter's fields are saved as the current video at position
                                // 0.
                                try {
                                    Intent intent = new Intent(getActivity(), SecondMainActivity.class);
                                    intent.putExtra("playerLearningfragment", true);
                                    if (finalChapterList.getJSONObject(0).has("video")) {
                                        intent.putExtra("code", finalChapterList.getJSONObject(0).getString("video"));
                                        prefs.edit().putString("currentVideoId", finalChapterList.getJSONObject(0).getString("video")).apply();
                                    }
                                    if (finalChapterList.getJSONObject(0).has("title")) {
                                        intent.putExtra("title", finalChapterList.getJSONObject(0).getString("title"));
                                        prefs.edit().putString("currentVideoTitle", finalChapterList.getJSONObject(0).getString("title")).apply();
                                    }
                                    if (finalChapterList.getJSONObject(0).has("thumbnailUrl")) {

                                        prefs.edit().putString("currentVideoImage", finalChapterList.getJSONObject(0).getString("thumbnailUrl")).apply();

                                    }
                                    if (finalChapterList.getJSONObject(0).has("description")) {
                                        prefs.edit().putString("currentVideoDesc", finalChapterList.getJSONObject(0).getString("description")).apply();
                                    }
                                    prefs.edit().putInt("currentVideoPos", 0).apply();

                                    intent.putExtra("videoPos", 0);
                                    getActivity().startActivity(intent);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }


                        } else if (prefs.getString("currentPlanName", "").equals(finalName1)) {
                            prefs.edit().putString("chapterListArray", chapterList.toString()).apply();
                            prefs.edit().putString("currentPlanName", finalName1).apply();
                            prefs.edit().putString("currentVideoTitle", "").apply();
                            prefs.edit().putString("homeWorkoutTop", prefs.getString("imageTop", "http://images.example/wellness/Packs/w-keto-diet-p.png")).apply();


                            if (prefs.getString("firstVideoUrl", "").equals(prefs.getString("secondVideoUrl", ""))) {
                                try {
                                    Intent intent = new Intent(getActivity(), SecondMainActivity.class);
                                    intent.putExtra("playerYogafragment", true);
                                    intent.putExtra("category", finalName1);
                                    getActivity().startActivity(intent);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                try {
                                    Intent intent = new Intent(getActivity(), SecondMainActivity.class);
                                    intent.putExtra("playerLearningfragment", true);
                                    // With no saved video id, this behaves like a fresh start at
                                    // element 0.
                                    if (prefs.getString("currentVideoId", "").equals("")) {
                                        if (finalChapterList.getJSONObject(0).has("video")) {
                                            intent.putExtra("code", finalChapterList.getJSONObject(0).getString("video"));
                                            prefs.edit().putString("currentVideoId", finalChapterList.getJSONObject(0).getString("video")).apply();
                                        }
                                        if (finalChapterList.getJSONObject(0).has("title")) {
                                            intent.putExtra("title", finalChapterList.getJSONObject(0).getString("title"));
                                            prefs.edit().putString("currentVideoTitle", finalChapterList.getJSONObject(0).getString("title")).apply();
                                        }
                                        if (finalChapterList.getJSONObject(0).has("thumbnailUrl")) {
                                            prefs.edit().putString("currentVideoImage", finalChapterList.getJSONObject(0).getString("thumbnailUrl")).apply();
                                        }
                                        if (finalChapterList.getJSONObject(0).has("description")) {
                                            prefs.edit().putString("currentVideoDesc", finalChapterList.getJSONObject(0).getString("description")).apply();
                                        }
                                        prefs.edit().putInt("currentVideoPos", 0).apply();
                                        intent.putExtra("videoPos", 0);
                                    } else {
                                        // Resume at the chapter that was playing last
                                        for (int i = 0; i < finalChapterList.length(); i++) {
                                            if (prefs.getString("currentVideoId", "").equals(finalChapterList.getJSONObject(i).getString("video"))) {
                                                intent.putExtra("code", finalChapterList.getJSONObject(i).getString("video"));
                                                intent.putExtra("title", finalChapterList.getJSONObject(i).getString("title"));
                                                intent.putExtra("videoPos", i);
                                                prefs.edit().putString("currentVideoId", finalChapterList.getJSONObject(i).getString("video")).apply();
                                                prefs.edit().putString("currentVideoTitle", finalChapterList.getJSONObject(i).getString("title")).apply();
                                                prefs.edit().putString("currentVideoImage", finalChapterList.getJSONObject(i).optString("thumbnailUrl")).apply();
                                                prefs.edit().putString("currentVideoDesc", finalChapterList.getJSONObject(i).optString("description")).apply();
                                                prefs.edit().putInt("currentVideoPos", i).apply();
                                                break;
                                            }
                                        }
                                    }
                                    Log.d("afewfawaw", "hreere");
                                    getActivity().startActivity(intent);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }


                        } else {
                            prefs.edit().putString("chapterListArray", chapterList.toString()).apply();
                            prefs.edit().putString("currentPlanName", finalName1).apply();
                            prefs.edit().putString("currentVideoTitle", "").apply();
                            prefs.edit().putString("homeWorkoutTop", prefs.getString("imageTop", "http://images.example/wellness/Packs/w-keto-diet-p.png")).apply();


                            if (prefs.getString("firstVideoUrl", "").equals(prefs.getString("secondVideoUrl", ""))) {
                                try {
                                    Intent intent = new Intent(getActivity(), SecondMainActivity.class);
                                    intent.putExtra("playerYogafragment", true);
                                    intent.putExtra("category", finalName1);
                                    getActivity().startActivity(intent);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                try {
                                    Intent intent = new Intent(getActivity(), SecondMainActivity.class);
                                    intent.putExtra("playerLearningfragment", true);
                                    if (finalChapterList.getJSONObject(0).has("video")) {
                                        intent.putExtra("code", finalChapterList.getJSONObject(0).getString("video"));
                                        prefs.edit().putString("currentVideoId", finalChapterList.getJSONObject(0).getString("video")).apply();
                                    }
                                    if (finalChapterList.getJSONObject(0).has("title")) {
                                        intent.putExtra("title", finalChapterList.getJSONObject(0).getString("title"));
                                        prefs.edit().putString("currentVideoTitle", finalChapterList.getJSONObject(0).getString("title")).apply();
                                    }
                                    if (finalChapterList.getJSONObject(0).has("thumbnailUrl")) {
                                        prefs.edit().putString("currentVideoImage", finalChapterList.getJSONObject(0).getString("thumbnailUrl")).apply();
                                    }
                                    if (finalChapterList.getJSONObject(0).has("description")) {
                                        prefs.edit().putString("currentVideoDesc", finalChapterList.getJSONObject(0).getString("description")).apply();
                                    }
                                    prefs.edit().putInt("currentVideoPos", 0).apply();
                                    intent.putExtra("videoPos", 0);
                                    getActivity().startActivity(intent);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }


                        }


                    } else {
                        // No purchase or subscription flag and the gate is closed: an analytics
                        // event is logged with the saved language, defaulting to "en", and the
                        // premium dialog opens.
                        Log.d("removePremiumCard", "popup in lesson");
                        try {
                            Bundle bundle = new Bundle();
                            bundle.putString("language", getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en"));
                            FirebaseAnalytics.getInstance(getActivity()).logEvent("PremiumCardShowFromCourseStart", bundle);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            // The screen width in pixels is passed to the dialog along with the
                            // plan name and chapter array.
                            DisplayMetrics displayMetrics = new DisplayMetrics();
                            getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                            int x1 = displayMetrics.widthPixels;
                            Dialog dialog = new PremiumDialog(getActivity(), finalName1, finalChapterList, getActivity(), x1);
                            dialog.create();
                            dialog.show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets up the RecyclerView with a 20-item view cache, a vertical linear layout, and an adapter
     * that gets the lessons along with the row lists and chapterStarts. loadLessons calls it only
     * after those lists are filled.
     */
    public void showLessons(ArrayList<Lesson> lessonList, String description, String name) {
        lessonRecyclerView.setItemViewCacheSize(20);
        lessonRecyclerView.setDrawingCacheEnabled(true);
        lessonRecyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        layoutManager = new LinearLayoutManager(getActivity());
        lessonRecyclerView.setLayoutManager(layoutManager);

        LessonAdapter adapter = new LessonAdapter(getActivity(), getActivity(), lessonList, description, name, lessonHeadings, lessonPositions, chapterStarts);
        lessonRecyclerView.setAdapter(adapter);

    }

    /**
     * Only inflates the layout; view lookups wait for onViewCreated, where rootView is already
     * set.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_lesson_explore, container, false);
        return rootView;
    }

    /**
     * Its order matters: prefs, views and the row lists must all exist before loadLessons runs at
     * the end.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.d("openedPage", "Lesson explore fragment");
        // Uses the preferences file named after the package, the same file read by the click
        // handler and the analytics language lookup.
        prefs = getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE);
        progressBar = rootView.findViewById(R.id.lessonProgress);
        lessonRecyclerView = rootView.findViewById(R.id.lesson_recycler_view);
        startPlanCard = rootView.findViewById(R.id.startPlanCard);
        startPlanText = rootView.findViewById(R.id.startPlanText);
        try {
            // If the host is not MainActivity, the cast throws and a new AdAssistant is built; one
            // is also built when the host's appManager is null.
            adAssistant = ((MainActivity) getActivity()).appManager;
            if (adAssistant == null) {
                adAssistant = new AdAssistant(getActivity(), null, null);
            }

        } catch (Exception e) {
            adAssistant = new AdAssistant(getActivity(), null, null);
        }

        lessonHeadings = new ArrayList<>();
        lessonPositions = new ArrayList<>();
        chapterStarts = new ArrayList<>();
        // Seeds the heading row at index 0 so lesson rows, which loadLessons appends, start at
        // adapter position 1.
        lessonHeadings.add("lessonHeading");
        lessonPositions.add(0);
        try {
            // Loading happens only when the intent carries "dietData"; otherwise the list stays
            // empty and the card gets no handler.
            if (getActivity().getIntent().getStringExtra("dietData") != null) {
                dietData = getActivity().getIntent().getStringExtra("dietData");
                loadLessons(dietData);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Only calls the superclass; all setup happens in onViewCreated.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }


}
