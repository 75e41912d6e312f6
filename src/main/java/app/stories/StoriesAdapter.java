/*
 * Shows story cards and puts an interstitial ad in front of some story opens for users with no
 * premium or ad-removal flag. Binding draws each card with a white rounded background and a
 * colored border, then loads the story and background images. A tap logs analytics and goes to
 * onStoryClicked, which keeps an "adShowCounter" in shared preferences, shows the ad every few
 * taps and asks the home fragment to load a new one. StoryAdCallback opens the story after the ad.
 * Every path here ends in openStory, which starts StoriesActivity.
 */
package app.stories;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.ixnonor.crafts.fragment.newTracking.NewTrackHomeFragment;
import com.ixnonor.crafts.fragment.newTracking.StoriesActivity;

import java.util.ArrayList;

import com.google.android.gms.ads.interstitial.InterstitialAd;

import stories.StoryItem;
import weapons.drawing.tutorial.stepbystep.R;

public class StoriesAdapter extends RecyclerView.Adapter<StoryViewHolder> {

    Context context;
    ArrayList<StoryItem> stories;
    int itemCountUnused = 0;
    /**
     * Replaced through setInterstitialAd; while it is null, taps open stories directly.
     */
    InterstitialAd interstitialAd;
    NewTrackHomeFragment homeFragment;
    Activity activity;

    public StoriesAdapter(Context context, ArrayList<StoryItem> stories, InterstitialAd interstitialAd, NewTrackHomeFragment homeFragment, Activity activity) {
        this.context = context;
        this.stories = stories;
        this.interstitialAd = interstitialAd;
        this.homeFragment = homeFragment;
        this.activity = activity;
        this.prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);

    }

    public void setInterstitialAd(InterstitialAd interstitialAd) {
        this.interstitialAd = interstitialAd;
    }

    SharedPreferences prefs;

    @Override
    public int getItemCount() {
        return stories.size();
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? 0 : 1;
    }

    /**
     * Trace from a counter of 0, with an ad ready and no premium flags. Taps one to three open
     * directly and store 1, 2 and 3. The fourth tap shows the ad and resets the counter to 1. Taps
     * five and six store 2 and 3, and the seventh shows the ad again.
     */
    public void onStoryClicked(String storyName) {
        Log.d("learnads", "adShowCounter: " + prefs.getInt("adShowCounter", 0));
        Log.d("learnads", "mInterstitialAd: " + interstitialAd);
        Log.d("learnads", "premium: " + (!prefs.getBoolean("purchased", false) && !prefs.getBoolean("monthlySubscribed", false)
                && !prefs.getBoolean("sixMonthSubscribed", false) && !prefs.getBoolean("ConsumablePremiumFullApp", false)));


        // Non-premium users see an interstitial once the tap counter reaches 3; otherwise the story opens directly
        if (prefs.getInt("adShowCounter", 0) >= 3 && interstitialAd != null && prefs.getBoolean("showAds", false) && !prefs.getBoolean("purchased", false) && !prefs.getBoolean("monthlySubscribed", false) && !prefs.getBoolean("sixMonthSubscribed", false) && !prefs.getBoolean("ConsumablePremiumFullApp", false) && !prefs.getBoolean("removeAdsPurchased", false)) {
            // The callback carries the story name, since the story opens only after the ad is
            // closed or fails to show.
            interstitialAd.setFullScreenContentCallback(new StoryAdCallback(StoriesAdapter.this, storyName));
            // Resetting to 1 rather than 0 makes the next tap reach 2, which triggers the reload
            // below.
            prefs.edit().putInt("adShowCounter", 1).apply();
            interstitialAd.show(activity);

        } else {
            // When the ad is skipped at a counter of 3, this raises it to 4, and the reset below
            // brings it back to 1.
            int adShowCounter = prefs.getInt("adShowCounter", 0);
            adShowCounter += 1;
            prefs.edit().putInt("adShowCounter", adShowCounter).apply();
            openStory(storyName);

        }

        // At a count of 2, the home fragment is told to load a fresh interstitial, one tap before
        // the counter can reach 3 again.
        if (prefs.getInt("adShowCounter", 0) == 2) {
            homeFragment.adLoaded = false;
            homeFragment.loadInterstitialAd();
        }

        // Any count of 4 or more at this point, such as 3 raised to 4 when the ad was skipped,
        // falls back to 1.
        if (prefs.getInt("adShowCounter", 0) >= 4) {
            prefs.edit().putInt("adShowCounter", 1).apply();
        }


    }

    /**
     * The story name travels as the "dietData" extra; a failure to start the activity is printed,
     * and the tap does nothing further.
     */
    public void openStory(String storyName) {
        try {
            Intent storyIntent = new Intent(context, StoriesActivity.class);
            storyIntent.putExtra("dietData", storyName);
            context.startActivity(storyIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBindViewHolder(@NonNull StoryViewHolder holder, int position) {

        // One try covers the whole bind, so an invalid color string makes Color.parseColor throw,
        // and that card is left without its images and click listener.
        try {

            holder.titleView.setText(stories.get(position).getTitle());
            // Two identical white stops give a plain white fill, on which the story's color
            // becomes a 4-pixel border with 20-pixel corners.
            GradientDrawable gd = new GradientDrawable(
                    GradientDrawable.Orientation.TOP_BOTTOM,
                    (new int[]{Color.parseColor("#FFFFFF"), Color.parseColor("#FFFFFF")}));

            gd.setStroke(4, Color.parseColor(stories.get(position).getColor().trim()));
            gd.setCornerRadius(20f);
            holder.cardView.setBackgroundDrawable(gd);
            Glide.with(context).load(stories.get(position).getImageUrl())
                    .placeholder(ResourcesCompat.getDrawable(context.getResources(), R.drawable.tile_default, null)).into(holder.storyImage);
            Glide.with(context).load(stories.get(position).getBackgroundUrl()).into(holder.backgroundImage);

            final String title = holder.titleView.getText().toString();
            holder.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        FirebaseAnalytics firebaseAnalytics;
                        Bundle bundle = new Bundle();
                        bundle.putString("language", context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en"));
                        bundle.putString("storyName", title);

                        firebaseAnalytics = FirebaseAnalytics.getInstance(context);
                        firebaseAnalytics.logEvent("StoriesClicked", bundle);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    onStoryClicked(title);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();

        }

    }

    @NonNull
    @Override
    public StoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        Log.d("viewtype", viewType + "");
        View v;
        // Only position 0 uses the start layout
        if (viewType == 0) {
            v = LayoutInflater.from(context).inflate(R.layout.praveena_stories_start, parent, false);
        } else {
            v = LayoutInflater.from(context).inflate(R.layout.praveena_stories, parent, false);
        }
        return new StoryViewHolder(v);
    }
}
