/*
 * Reacts to full-screen ad events for one diet list entry. After the ad is dismissed it shows a
 * remove-ads dialog, and dismissing that dialog opens the diet. If the ad fails to show, the diet
 * opens at once; when the ad does show, an analytics event is logged. The constructor values are
 * kept so these callbacks and the dialog listener can pass them to the adapter's openDiet.
 */
package app.diet2;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.ixnonor.crafts.onboarding_activity.RemoveAdsDialog;

class AdCallback extends FullScreenContentCallback {

    /**
     * The diet name, app name and diet data are held only to be passed back unchanged to openDiet.
     */
    final Context context;
    final String dietName;
    final String appName;
    final String dietData;
    final DietListLinearAdapter adapter;

    AdCallback(DietListLinearAdapter adapter, Context context, String dietName, String appName, String dietData) {
        this.adapter = adapter;
        this.context = context;
        this.dietName = dietName;
        this.appName = appName;
        this.dietData = dietData;
    }

    @Override
    public void onAdDismissedFullScreenContent() {

        // Exceptions are printed rather than thrown, so a failure here does not propagate into the
        // ad SDK callback.
        try {
            DisplayMetrics displayMetrics = new DisplayMetrics();

            // The screen width in pixels is read from the display of the adapter's activity and
            // handed to the dialog.
            adapter.activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            int width = displayMetrics.widthPixels;
            // The listener receives this callback so that its onDismiss can open the same diet;
            // the diet is not opened here.
            RemoveAdsDialog removeAdsDialog = new RemoveAdsDialog(context, adapter.activity, width, new OnboardingDismissListener(this));
            removeAdsDialog.create();
            removeAdsDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {

        try {
            adapter.openDiet(dietName, context, appName, dietData);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public void onAdShowedFullScreenContent() {
        try {
            Bundle bundle = new Bundle();

            // The language comes from the app's private preferences named after the package, and
            // defaults to "en" when it is unset.
            bundle.putString("language", adapter.context.getSharedPreferences(adapter.context.getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en"));

            FirebaseAnalytics.getInstance(adapter.activity).logEvent("FullScreenAdShownDietList", bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
