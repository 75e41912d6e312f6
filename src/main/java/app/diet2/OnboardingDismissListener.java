/*
 * Links the remove-ads dialog back to the diet list: when the dialog is dismissed, it opens the
 * diet using the values stored on the AdCallback that created this listener.
 */
package app.diet2;

import com.ixnonor.crafts.onboarding_activity.RemoveAdsDialog;

class OnboardingDismissListener implements RemoveAdsDialog.DismissListener {

    final AdCallback adCallback;

    OnboardingDismissListener(AdCallback adCallback) {

        this.adCallback = adCallback;
    }

    @Override
    public void onDismiss() {
        try {
            adCallback.adapter.openDiet(adCallback.dietName, adCallback.context, adCallback.appName, adCallback.dietData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
