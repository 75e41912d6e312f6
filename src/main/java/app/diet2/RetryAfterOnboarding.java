/*
 * Opens the diet held by the given InterstitialAdCallback when the remove-ads dialog closes, so
 * the tap that led to the ad still reaches DietExploreActivity or the retry dialog.
 */
package app.diet2;

import com.ixnonor.crafts.onboarding_activity.RemoveAdsDialog;

class RetryAfterOnboarding implements RemoveAdsDialog.DismissListener {
    private final InterstitialAdCallback callback;

    RetryAfterOnboarding(InterstitialAdCallback callback) {this.callback = callback;}

    @Override
    public void onDismiss() {
        try {
            callback.adapter.openDietExplore(callback.dietName, callback.context, callback.appName, callback.dietData);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
