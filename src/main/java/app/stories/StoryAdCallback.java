/*
 * Handles the interstitial shown from StoriesAdapter so that the tapped story still opens. After
 * the ad closes, it shows a RemoveAdsDialog whose dismissal opens the story. If the ad cannot
 * show, the story opens at once, and an ad that does show is logged to analytics. It reads the
 * adapter's activity, context and preferences directly.
 */
package app.stories;

import android.os.Bundle;
import android.util.DisplayMetrics;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.ixnonor.crafts.onboarding_activity.RemoveAdsDialog;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

class StoryAdCallback extends FullScreenContentCallback {
    final StoriesAdapter adapter;
    final String storyName;

    StoryAdCallback(StoriesAdapter adapter, String storyName) {
        this.adapter = adapter;
        this.storyName = storyName;

    }

    @Override
    public void onAdDismissedFullScreenContent() {
        try {
            // The screen width in pixels, taken from the display metrics, sizes the
            // RemoveAdsDialog.
            DisplayMetrics metrics = new DisplayMetrics();
            adapter.activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int width = metrics.widthPixels;
            RemoveAdsDialog removeAdsDialog = new RemoveAdsDialog(adapter.context, adapter.activity, width, new StoryAdDismissListener(StoryAdCallback.this));
            removeAdsDialog.create();
            removeAdsDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        // Without this the tap would be lost, because onStoryClicked does not open the story when
        // it takes the ad path.
        adapter.openStory(storyName);
    }

    @Override
    public void onAdShowedFullScreenContent() {
        try {
            FirebaseAnalytics firebaseAnalytics;
            Bundle bundle = new Bundle();
            bundle.putString("language", adapter.prefs.getString("languageset", "en"));


            firebaseAnalytics = FirebaseAnalytics.getInstance(adapter.activity);
            firebaseAnalytics.logEvent("FullScreenAdShownStories", bundle);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
