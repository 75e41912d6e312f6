/*
 * Reacts to the interstitial shown from DietListAdapter.onDietClicked and holds the tapped diet's
 * details, so the diet can still open after the ad. A closed ad leads to a remove-ads dialog whose
 * dismissal opens the diet, an ad that fails to show opens it at once, and a shown ad is logged to
 * analytics.
 */
package app.diet2;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.ixnonor.crafts.onboarding_activity.RemoveAdsDialog;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

class InterstitialAdCallback extends FullScreenContentCallback {
    /**
     * Package-private, so RetryAfterOnboarding can read these fields when the dialog closes.
     */
    final DietListAdapter adapter;
    final Context context;
    final String dietName;
    final String appName;
    final String dietData;

    InterstitialAdCallback(DietListAdapter adapter, Context context, String dietName, String appName, String dietData) {
        this.adapter = adapter;
        this.context = context;
        this.dietName = dietName;
        this.appName = appName;
        this.dietData = dietData;
    }

    // the ad was closed: show the remove-ads dialog, which opens the diet once dismissed
    @Override
    public void onAdDismissedFullScreenContent() {
        try {
            DisplayMetrics metrics = new DisplayMetrics();
            // The screen width in pixels is passed to RemoveAdsDialog.
            adapter.activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int width = metrics.widthPixels;
            // The dismiss listener wraps this callback to reach the same diet. If building the
            // dialog throws, the exception is printed and the diet is not opened from here.
            Dialog dialog = new RemoveAdsDialog(context, adapter.activity, width, new RetryAfterOnboarding(this));
            dialog.create();
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // the ad could not be shown: open the diet directly
    @Override
    public void onAdFailedToShowFullScreenContent(AdError error) {
        try {
            adapter.openDietExplore(dietName, context, appName, dietData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAdShowedFullScreenContent() {
        try {
            Bundle bundle = new Bundle();
            // Reads the language through the adapter's context, in the same way the adapter does
            // for its own events.
            bundle.putString("language", adapter.context.getSharedPreferences(adapter.context.getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en"));
            FirebaseAnalytics.getInstance(adapter.activity).logEvent("FullScreenAdShownDietListGrid", bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
