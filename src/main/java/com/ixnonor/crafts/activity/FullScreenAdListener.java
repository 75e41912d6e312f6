/*
 * Handles the three outcomes of a full-screen ad shown from MainActivity, each of which either
 * opens one video page or leads to it; the page's URL, title and flags are captured at
 * construction. When the ad is dismissed, the code records that ads were shown and puts up a
 * RemoveAdsDialog, whose dismissal opens the page through DialogDismissListener. When the ad fails
 * to show, the code records the opposite and opens the page at once. When the ad is shown, it only
 * logs an analytics event.
 */
package com.ixnonor.crafts.activity;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.ixnonor.crafts.onboarding_activity.RemoveAdsDialog;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

class FullScreenAdListener extends FullScreenContentCallback {
    final MainActivity activity;
    final boolean isFree;
    final boolean isLocked;
    final String pageTitle;
    final String pageUrl;

    FullScreenAdListener(MainActivity activity, String pageUrl, String pageTitle, boolean isFree, boolean isLocked) {
        this.activity = activity;
        this.pageUrl = pageUrl;
        this.pageTitle = pageTitle;
        this.isFree = isFree;
        this.isLocked = isLocked;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        Log.d("showads", "onAdDismissed FullScreenContent");
        MainActivity.setFirstTimeAdsShown(true);
        try {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            this.activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            // The screen width in pixels sizes the dialog. If building or showing the dialog
            // throws, the exception is only printed and the page is not opened from here.
            RemoveAdsDialog removeAdsDialog = new RemoveAdsDialog(this.activity, this.activity, displayMetrics.widthPixels, new DialogDismissListener(this));
            removeAdsDialog.create();
            removeAdsDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        Log.d("showads", "onAdFailedToShowFullScreenContent");
        MainActivity.setFirstTimeAdsShown(false);
        this.activity.openVideoPage(this.pageUrl, this.pageTitle, this.isFree, this.isLocked);
    }

    @Override
    public void onAdShowedFullScreenContent() {
        try {
            Bundle bundle = new Bundle();
            // Tags the event with the stored language, falling back to "en" when none was saved.
            bundle.putString("language", this.activity.getSharedPreferences(this.activity.getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en"));
            FirebaseAnalytics.getInstance(this.activity).logEvent("FullScreenAdShownMain", bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
