/*
 * Runs after the remove-ads dialog closes and opens the video page, using the page URL, title and
 * two flags stored on the FullScreenAdListener it was given.
 */
package com.ixnonor.crafts.activity;

import com.ixnonor.crafts.onboarding_activity.RemoveAdsDialog;

class DialogDismissListener implements RemoveAdsDialog.DismissListener {
    final FullScreenAdListener adListener;

    DialogDismissListener(FullScreenAdListener fullScreenAdListener) {
        this.adListener = fullScreenAdListener;
    }

    @Override
    public void onDismiss() {
        FullScreenAdListener fullScreenAdListener = this.adListener;
        fullScreenAdListener.activity.openVideoPage(fullScreenAdListener.pageUrl, fullScreenAdListener.pageTitle, fullScreenAdListener.isFree, fullScreenAdListener.isLocked);
    }
}
