/*
 * Opens the saved story when the RemoveAdsDialog shown after an interstitial is dismissed,
 * finishing the ad path started in StoriesAdapter.
 */
package app.stories;

import com.ixnonor.crafts.onboarding_activity.RemoveAdsDialog;

class StoryAdDismissListener implements RemoveAdsDialog.DismissListener {
    final StoryAdCallback callback;

    StoryAdDismissListener(StoryAdCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onDismiss() {
        StoryAdCallback storyAdCallback = StoryAdDismissListener.this.callback;
        storyAdCallback.adapter.openStory(storyAdCallback.storyName);
    }
}
