/*
 * Reacts to the subcategory interstitial on behalf of SubCategoryAdapter, reading that adapter's
 * context, activity and prefs fields directly, which is why it lives in the same package. If the
 * ad fails to show, the tapped position opens at once through openCategory. After the ad is
 * dismissed, a remove-ads dialog appears first, and the category opens only when that dialog
 * reports its dismissal. Showing the ad logs an analytics event tagged with the stored language.
 */
package app.stories;

import android.app.Dialog;
import android.os.Bundle;
import android.util.DisplayMetrics;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

import com.google.firebase.analytics.FirebaseAnalytics;

import com.ixnonor.crafts.onboarding_activity.RemoveAdsDialog;

class FullScreenAdCallback extends FullScreenContentCallback {

    final SubCategoryAdapter adapter;
    final int position;

    FullScreenAdCallback(SubCategoryAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        try {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            // Measures the screen in pixels at dismissal time so the dialog can size itself to the
            // display width.
            adapter.activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            int width = displayMetrics.widthPixels;
            Dialog removeAdDialog = new RemoveAdsDialog(adapter.context, adapter.activity, width, new RemoveAdsDialog.DismissListener() {
                @Override
                public void onDismiss() {
                    adapter.openCategory(position);
                }
            });
            removeAdDialog.create();
            removeAdDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        adapter.openCategory(position);
    }

    @Override
    public void onAdShowedFullScreenContent() {
        try {

            Bundle params = new Bundle();
            // The language defaults to "en" when the languageset preference was never stored.
            params.putString("language", adapter.prefs.getString("languageset", "en"));
            FirebaseAnalytics.getInstance(adapter.activity).logEvent("FullScreenAdShownSubCat", params);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
