package app.diet2;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.ixnonor.crafts.onboarding_activity.RemoveAdsDialog;

import o5.b_2;
import o5.l_2;

/**
 * Ad listener for one tap. It keeps everything needed to open that diet, whichever way the ad
 * ends.
 */
class InterstitialAdCallback extends l_2 {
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
    public void b() {
        try {
            DisplayMetrics metrics = new DisplayMetrics();
            // The dialog is sized from the activity's full display width in pixels.
            adapter.activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int width = metrics.widthPixels;
            Dialog dialog = new RemoveAdsDialog(context, adapter.activity, width, new RetryAfterOnboarding(this));
            dialog.create();
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // the ad could not be shown: open the diet directly
    @Override
    public void c(b_2 error) {
        try {
            adapter.openDietExplore(dietName, context, appName, dietData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs an analytics event when the full-screen ad is shown. It carries only the language
     * setting, with "en" as the default.
     */
    @Override
    public void e() {
        try {
            Bundle bundle = new Bundle();
            bundle.putString("language", adapter.context.getSharedPreferences(adapter.context.getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en"));
            FirebaseAnalytics.getInstance(adapter.activity).logEvent("FullScreenAdShownDietListGrid", bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
