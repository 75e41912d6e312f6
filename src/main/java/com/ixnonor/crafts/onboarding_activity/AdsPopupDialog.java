/*
 * Shows a popup sized from the screen width and logs a Firebase Analytics event, with the saved
 * language, when it is created and again when its button is tapped. Tapping the button records
 * "adsFinishPopupShown" in the package-named preferences, closes the host RemoveAdsDialog,
 * notifies the DismissListener and then closes this dialog. Registering a dismiss listener also
 * records the same flag.
 */
package com.ixnonor.crafts.onboarding_activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.google.firebase.analytics.FirebaseAnalytics;

import weapons.drawing.tutorial.stepbystep.R;

public class AdsPopupDialog extends Dialog {
    Activity activity;
    RemoveAdsDialog.DismissListener dismissListener = null;
    RemoveAdsDialog popupHost = null;
    int width;
    /**
     * The listener and host may be null; they then stay null and the button skips them.
     * screenWidth is in pixels and sets the minimum layout width below.
     */
    public AdsPopupDialog(Context context, Activity contextActivity, int screenWidth, RemoveAdsDialog.DismissListener listener, RemoveAdsDialog host) {
        super(context);
        this.activity = contextActivity;
        this.width = screenWidth;
        if(listener != null) {
            dismissListener = listener;
        }
        if(host != null) {
            popupHost = host;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // A transparent window background lets the layout draw its own shape instead of the
            // default dialog frame.
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Makes the window full width and only as tall as its content.
        getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        setContentView(R.layout.popup_after_ads);
        try {
            LinearLayout llLayout = (LinearLayout) findViewById(R.id.mainLayoutDialog);
            // Leaves a 120-pixel margin, so a 1080-pixel screen gives a minimum width of 960.
            llLayout.setMinimumWidth(width - 120);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Bundle theBundle = new Bundle();
            SharedPreferences prefs = getContext().getSharedPreferences(getContext().getPackageName(), Context.MODE_PRIVATE);
            // Falls back to "en" when no language has been saved.
            String language = prefs.getString("languageset", "en");
            theBundle.putString("language", language);
            FirebaseAnalytics f_analytics = FirebaseAnalytics.getInstance(getContext());
            f_analytics.logEvent("AdsAfterPurchasePopupShown", theBundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Button buttonAction = (Button) findViewById(R.id.buttonAction);
        buttonAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    SharedPreferences prefs = getContext().getSharedPreferences(getContext().getPackageName(), Context.MODE_PRIVATE);
                    // The flag is written first, so it persists even if closing the host or
                    // calling the listener throws.
                    prefs.edit().putBoolean("adsFinishPopupShown", true).apply();
                    RemoveAdsDialog tempPopup = popupHost;
                    if (tempPopup != null) {
                        tempPopup.dismiss();
                    }
                    if (dismissListener != null) {
                        dismissListener.onDismiss();
                    }
                }catch(Exception e) {
                    e.printStackTrace();
                }
                // This call sits outside the try, so the dialog closes even when the host or
                // listener step fails.
                dismiss();
                try {
                    Bundle theBundle = new Bundle();
                    SharedPreferences prefs = getContext().getSharedPreferences(getContext().getPackageName(), Context.MODE_PRIVATE);
                    String language = prefs.getString("languageset", "en");
                    theBundle.putString("language", language);
                    FirebaseAnalytics f_analytics = FirebaseAnalytics.getInstance(getContext());
                    f_analytics.logEvent("AdsAfterPurchaseContinue", theBundle);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void setOnDismissListener(final DialogInterface.OnDismissListener listener) {
        // Any call here, even with a null listener, sets the flag when the listener is registered,
        // not when the dialog is dismissed.
        super.setOnDismissListener(listener);
        try {
            SharedPreferences prefs = getContext().getSharedPreferences(getContext().getPackageName(), Context.MODE_PRIVATE);
            prefs.edit().putBoolean("adsFinishPopupShown", true).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
