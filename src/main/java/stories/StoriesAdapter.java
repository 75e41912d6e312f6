/*
 * Builds the home feed as a vertical list of home_row views, one per name in sectionNames.
 * onBindViewHolder switches on the name and gives the row a title plus either a horizontal
 * RecyclerView driven by a row adapter or a button. Stories and shorts arrive later through
 * updateStories and updateShortsCategories; these replace the section lists and insert their row
 * if it is missing. sectionNames and sectionIndexes are parallel lists read by position. The
 * interstitial ad, fragment and activity are handed to every row adapter that takes them.
 */
package stories;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.ixnonor.crafts.activity.MainActivity;
import com.ixnonor.crafts.fragment.newTracking.NewTrackHomeFragment;
import com.ixnonor.crafts.onboarding_activity.OnBoardingMainActivity;
import com.ixnonor.crafts.others.VideoItem;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

import app.assistant.AdAssistant;
import app.diet.DietAdapter;
import app.diet2.PremiumDialog;
import app.stories.ShortsAdapter;
import app.stories.SubCategoryAdapter;
import category.Category;

import weapons.drawing.tutorial.stepbystep.R;

/**
 * The home feed: one row per entry of sectionNames, in order. sectionIndexes picks the super
 * category of an "otherCategories" row. Rows with items show them in a horizontal list through
 * the row adapters; the others are a title and a button.
 */
public class StoriesAdapter extends RecyclerView.Adapter<StoriesAdapter.RowHolder> {
    /**
     * Upper limit on how many categories recommendedCategories returns for the "recommendedLayout"
     * row.
     */
    static final int RECOMMENDED_COUNT = 3;

    final Context context;
    final Activity activity;
    final AdAssistant helper;
    /**
     * Replaced as a whole by adoptSections, so it is not final. It must stay the same length as
     * sectionIndexes.
     */
    ArrayList<String> sectionNames;
    /**
     * Only the entries at "otherCategories" positions are read, as indexes into superCategories;
     * other rows hold a filler value such as 0.
     */
    ArrayList<Integer> sectionIndexes;
    final ArrayList<SuperCategory> superCategories;
    final int width;
    final int height;
    InterstitialAd interstitialAd;
    final NewTrackHomeFragment fragment;
    final boolean isPhone;
    final SharedPreferences prefs;
    /**
     * Start empty so the stories and shorts rows can bind before their data arrives.
     */
    ArrayList<StoryItem> stories = new ArrayList<>();
    ArrayList<ShortsCategory> shorts = new ArrayList<>();

    public StoriesAdapter(Context context, Activity activity, AdAssistant helper, ArrayList<String> sectionNames, ArrayList<Integer> sectionIndexes,
                          ArrayList<SuperCategory> superCategories, int width, int height, InterstitialAd interstitialAd,
                          NewTrackHomeFragment fragment, boolean isPhone) {
        this.context = context;
        this.activity = activity;
        this.helper = helper;
        this.sectionNames = sectionNames;
        this.sectionIndexes = sectionIndexes;
        this.superCategories = superCategories;
        this.width = width;
        this.height = height;
        this.interstitialAd = interstitialAd;
        this.fragment = fragment;
        this.isPhone = isPhone;
        this.prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    public void setInterstitialAd(InterstitialAd interstitialAd) {
        this.interstitialAd = interstitialAd;
        // Rebinds every row so that row adapters built from now on get the new ad; a row only
        // receives the ad when it is bound.
        notifyDataSetChanged();
    }

    public void updateStories(ArrayList<StoryItem> stories, ArrayList<String> names, ArrayList<Integer> indexes) {
        this.stories = stories;
        adoptSections(names, indexes, "LearnStories");
    }

    public void updateShortsCategories(ArrayList<ShortsCategory> shorts, ArrayList<String> names, ArrayList<Integer> indexes) {
        this.shorts = shorts;
        adoptSections(names, indexes, "shortsCategories");
    }

    /**
     * A row whose data arrived after the feed was built goes in after the premium row.
     */
    private void adoptSections(ArrayList<String> names, ArrayList<Integer> indexes, String row) {
        // The passed lists become the adapter's own and may be changed in place below, so the
        // caller sees any inserted row too.
        sectionNames = names;
        sectionIndexes = indexes;
        if (!sectionNames.contains(row)) {
            // Index 1 needs at least one entry already; an empty list throws here. For example,
            // [homePremiumLayout, otherCategories] becomes [homePremiumLayout, LearnStories,
            // otherCategories], and the indexes [0, 2] become [0, 0, 2], so both lists stay
            // aligned.
            sectionNames.add(1, row);
            sectionIndexes.add(1, 0);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return sectionNames.size();
    }

    @NonNull
    @Override
    public RowHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RowHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.home_row, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RowHolder holder, int position) {
        // Holders are reused across row types, so the list and the button are hidden first and
        // each case shows only what it needs.
        holder.list.setVisibility(View.GONE);
        holder.button.setVisibility(View.GONE);
        // A new horizontal layout manager on each bind. The adapter that showList sets later
        // replaces the previous row's items.
        holder.list.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        switch (sectionNames.get(position)) {
            case "homePremiumLayout":
                // Reads the static AdAssistant.premium at bind time, so a change shows only after
                // the row is bound again.
                holder.title.setText(AdAssistant.premium ? R.string.premium_user : R.string.get_premium);
                if (!AdAssistant.premium) {
                    showButton(holder, R.string.get_it_now, v -> {
                        Intent intent = new Intent(context, OnBoardingMainActivity.class);
                        intent.putExtra("fromCardView", "fromCardView");
                        activity.startActivity(intent);
                    });
                }
                break;
            case "shortsCategories":
                showList(holder, context.getString(R.string.trending), new ShortsAdapter(activity, context, shorts));
                break;
            case "LearnStories":
                showList(holder, context.getString(R.string.featured), new app.stories.StoriesAdapter(context, stories, interstitialAd, fragment, activity));
                break;
            case "otherCategories":
                // Uses sectionIndexes at the same position: a value of 2 shows
                // superCategories.get(2). An index outside superCategories throws.
                SuperCategory superCategory = superCategories.get(sectionIndexes.get(position));
                showList(holder, superCategory.getName(), new SubCategoryAdapter(context, superCategory.getSubSections(), helper, width, height,
                        interstitialAd, fragment, activity, !isPhone));
                break;
            case "recommendedLayout":
                showList(holder, context.getString(R.string.try_something_new), new DietAdapter(context, recommendedCategories(), interstitialAd, fragment, activity));
                break;
            case "coursesLayout":
                holder.title.setText(R.string.tab_courses);
                showButton(holder, R.string.explore, v -> openTab(R.id.dietListFragment));
                break;
            case "currentCourseLayout":
                // The title is empty when no plan has been saved.
                holder.title.setText(prefs.getString("currentPlanName", ""));
                showButton(holder, R.string.resume, v -> resumeCurrentPlan());
                break;
            case "featureHead":
                holder.title.setText(R.string.featured);
                break;
            case "articlesLayout":
                holder.title.setText(R.string.tab_articles);
                showButton(holder, R.string.explore, v -> openTab(R.id.articleRead));
                break;
            case "recentVideoLayout":
                // Two different DietAdapter classes are in use: app.diet for categories and
                // ui.diet for video lists.
                showList(holder, context.getString(R.string.latest_videos), new ui.diet.DietAdapter(context, recentVideos()));
                break;
            case "favVideoLayout":
                showList(holder, context.getString(R.string.our_favorites), new ui.diet.DietAdapter(context, helper.core.loadFavorites()));
                break;
            // Any unknown section name falls back to a settings row instead of failing.
            default:
                holder.title.setText(R.string.tab_settings);
                showButton(holder, R.string.tab_settings, v -> openTab(R.id.settingsFragment2));
        }
    }

    /**
     * The button stays hidden from the reset in onBindViewHolder, so only the list shows.
     */
    private void showList(RowHolder holder, String title, RecyclerView.Adapter<?> rowAdapter) {
        holder.title.setText(title);
        holder.list.setAdapter(rowAdapter);
        holder.list.setVisibility(View.VISIBLE);
    }

    /**
     * The click listener replaces the one left from the row's previous binding.
     */
    private void showButton(RowHolder holder, int text, View.OnClickListener listener) {
        holder.button.setText(text);
        holder.button.setOnClickListener(listener);
        holder.button.setVisibility(View.VISIBLE);
    }

    private void openTab(int destination) {
        // The activity is cast to MainActivity. Any other host, or a navigation error, is caught
        // and printed, and the tap does nothing.
        try {
            ((MainActivity) activity).navController.navigate(destination, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The first categories of the cached home feed, as its category tiles name them.
     */
    ArrayList<Category> recommendedCategories() {
        ArrayList<Category> categories = new ArrayList<>();
        try {
            JSONArray home = new JSONArray(helper.core.getHomeJson());
            // Walks the tiles in order and stops once RECOMMENDED_COUNT categories are found.
            // Tiles with a missing or empty "category" are skipped. For example, the tiles
            // [{category:A}, {}, {category:B}, {category:C}, {category:D}] give A, B and C.
            for (int i = 0; i < home.length() && categories.size() < RECOMMENDED_COUNT; i++) {
                JSONObject tile = home.getJSONObject(i);
                if (!tile.optString("category").isEmpty()) {
                    // optString gives "" when "imgurl" is missing.
                    categories.add(new Category(tile.getString("category"), tile.optString("imgurl")));
                }
            }
        } catch (Exception e) {
            // A parse error returns the categories collected before it.
            e.printStackTrace();
        }
        return categories;
    }

    /**
     * The videos VideoAdapter recorded under "recentVideo": {recentPosition, recentVideo:[...]}.
     */
    ArrayList<VideoItem> recentVideos() {
        ArrayList<VideoItem> videos = new ArrayList<>();
        try {
            // With nothing saved, the default "" fails to parse and the list comes back empty.
            JSONArray recent = new JSONObject(prefs.getString("recentVideo", "")).getJSONArray("recentVideo");
            for (int i = 0; i < recent.length(); i++) {
                JSONObject entry = recent.optJSONObject(i);
                // Entries that are not objects are skipped instead of failing the whole list.
                if (entry == null) continue;
                VideoItem video = new VideoItem();
                video.setVideoId(entry.optString("Effect_code"));
                video.setChannelName(entry.optString("Effect_name"));
                video.setDescription(entry.optString("image_url"));
                video.setTitle(entry.optString("channel"));
                videos.add(video);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return videos;
    }

    /**
     * Opens the saved plan's player at its current chapter, as the lesson screen resumes it.
     */
    void resumeCurrentPlan() {
        try {
            // Missing chapters read as "[]", which gives an empty array and position 0.
            JSONArray chapters = new JSONArray(prefs.getString("chapterListArray", "[]"));
            int position = 0;
            // Takes the first chapter whose "video" equals "currentVideoId". With currentVideoId
            // "v3" and videos [v1, v2, v3], position is 2; with no match it stays 0.
            for (int i = 0; i < chapters.length(); i++) {
                if (prefs.getString("currentVideoId", "").equals(chapters.getJSONObject(i).optString("video"))) {
                    position = i;
                    break;
                }
            }
            // This PremiumDialog is app.diet2.PremiumDialog, not iap.billing.PremiumDialog.
            PremiumDialog.openPlanAt(context, prefs, prefs.getString("currentPlanName", ""), chapters, position);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up the row's title, button and list once per inflated home_row.
     */
    static class RowHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final Button button;
        final RecyclerView list;

        RowHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.homeRowTitle);
            button = itemView.findViewById(R.id.homeRowButton);
            list = itemView.findViewById(R.id.homeRowList);
        }
    }
}
