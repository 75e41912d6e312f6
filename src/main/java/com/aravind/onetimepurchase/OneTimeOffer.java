/*
 * Stores the package name and the listeners in PremiumOneTime's static fields. It must therefore
 * be called before that activity starts, and a later call replaces the earlier values.
 */
package com.aravind.onetimepurchase;

import android.app.Activity;

/**
 * Hands the offer page the listeners of the activity that opens it.
 */
public class OneTimeOffer {
    public void prepare(String packageName, PremiumOneTime.NotificationListener notificationListener, Activity activity,
                        OneTimePurchase.FinishListener finishListener) {
        PremiumOneTime.packageName = packageName;
        PremiumOneTime.notificationListener = notificationListener;
        PremiumOneTime.finishListener = finishListener;
    }
}
