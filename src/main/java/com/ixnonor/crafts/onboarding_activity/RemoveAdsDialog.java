/*
 * Shows a full-width prompt to buy ad removal and reports each step to Firebase Analytics.
 * onCreate inflates the layout, sizes it from the width passed in, fills the price label from
 * preferences and wires three exits. The action button starts a purchase through
 * PremiumBillingHelper. The optional later button and a cancel both close the dialog and then call
 * the DismissListener. All three exits close through the overridden dismiss, so each close also
 * logs a dismissal event. The purchase path passes the listener and this dialog to the billing
 * helper rather than calling the listener here.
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
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;

import com.google.firebase.analytics.FirebaseAnalytics;

import weapons.drawing.tutorial.stepbystep.R;

/**
 * Dialog that offers the remove-ads purchase; each user action is logged to Firebase Analytics
 * with the stored "languageset" preference, defaulting to "en".
 */
public class RemoveAdsDialog extends Dialog{
    String titleText ="", messageText ="";
    int sortOrder = 0;
    String remoteText = "";
    /**
     * Becomes true after any click on the action button, including one where starting the purchase
     * threw, because it is set after the try/catch.
     */
    boolean purchaseStarted = false;
    /**
     * Supplies the package-named preferences read for the language, price, later-button flag and
     * product id. onCreate dereferences it outside any try, so it must be non-null before the
     * dialog is shown.
     */
    Activity activity;
    int dialogWidth;
    /**
     * Called by the later and cancel handlers once the dialog has closed; it may be null, which
     * both handlers check.
     */
    private DismissListener dismissListener;

    public interface DismissListener {
        void onDismiss();
    }

    public RemoveAdsDialog(@NonNull Context context, Activity activity, int dialogWidth, DismissListener dismissListener) {
        super(context);
        this.activity = activity;
        this.dialogWidth = dialogWidth;
        this.dismissListener = dismissListener;
    }

    @Override
    public void setCanceledOnTouchOutside(boolean val){
        super.setCanceledOnTouchOutside(val);
    }
    /**
     * Logs adsRemovalDismissed before closing. A failure while logging is caught, so the dialog
     * still closes. A cancel therefore logs both its own event and this one.
     */
    @Override
    public void dismiss() {

        try {
            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
            Bundle firebaseBundle = new Bundle();
            firebaseBundle.putString("language", activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en"));
            firebaseAnalytics.logEvent("adsRemovalDismissed", firebaseBundle);
        }catch (Exception e){
            e.printStackTrace();
        }
        super.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // The transparent window background means only the inflated layout is drawn, not a
            // default dialog backdrop behind it.
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }catch (Exception e){
            e.printStackTrace();
        }
        // The window spans the full screen width, and its height follows the content.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        try {
            getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation; // style id
        }catch (Exception e){
            e.printStackTrace();
        }
        // The views looked up below exist only after this call, so it must come before every
        // findViewById.
        setContentView(R.layout.remove_ads_dialog);
        try {
            CardView cardOffer = findViewById(R.id.clickItemCardOffer);
            LinearLayout linearLayout = findViewById(R.id.mainLayoutDialog);
            // setMinimumWidth takes pixels, so a dialogWidth of 1080 gives a minimum of 960.
            linearLayout.setMinimumWidth(dialogWidth - 120);
        }catch (Exception e){
            e.printStackTrace();
        }

        try {
            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
            Bundle firebaseBundle = new Bundle();
            firebaseBundle.putString("language", activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en"));
            // Dialog runs onCreate the first time the dialog is shown, so this event is logged
            // once per instance even if it is shown again.
            firebaseAnalytics.logEvent("adsRemovalDialogShown", firebaseBundle);
        }catch (Exception e){
            e.printStackTrace();
        }



        TextView tvCancel =  findViewById(R.id.tvCancel);
        // The later button is hidden unless ShowRemoveAdsLaterButton is true; an unset flag
        // defaults to false, so the button stays hidden.
        if(activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE).getBoolean("ShowRemoveAdsLaterButton", false)){
            tvCancel.setVisibility(View.VISIBLE);
        }else{
            tvCancel.setVisibility(View.GONE);
        }
        TextView vPriceMessage =  findViewById(R.id.vPriceMessage);
        TextView vMessage = findViewById(R.id.vMessage);
        try {
            SharedPreferences pref = activity.getSharedPreferences(getContext().getPackageName(),Context.MODE_PRIVATE);
            // An empty stored price skips the block and leaves the label with its layout text.
            String removeAdsPrice = pref.getString("removeAdsPrice", "");
            Log.d("billingthdarad", "removeAdsPrice : "+  removeAdsPrice);
            if(! removeAdsPrice.equals("")){
                // Removes every ".00", so a price of "4.00" becomes "4" and the label reads the
                // remove_ads_with_just text, a space, then "4".
                if(removeAdsPrice.contains(".00")){
                    removeAdsPrice  = removeAdsPrice.replace(".00", "");
                }
                vPriceMessage.setText( activity.getResources().getString(R.string.remove_ads_with_just) + " " + removeAdsPrice);

            }
        }catch (Exception e){
            Log.d("billingthdarad", e.getMessage());
        }


        findViewById(R.id.buttonAction).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
                    Bundle firebaseBundle = new Bundle();
                    firebaseBundle.putString("language", activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en"));
                    firebaseAnalytics.logEvent("adsRemovalTryClicked", firebaseBundle);
                }catch (Exception e){
                    e.printStackTrace();
                }
                try {

                    // Uses the product id stored under remove_ads_premiumId and falls back to a
                    // built-in id when that key is unset.
                    new PremiumBillingHelper(getContext(),activity,2)
                            .startPurchase(getContext(),
                                    activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE)
                                            .getString("remove_ads_premiumId",
                                                    "new_adsremove_iap_ios4") , "removeAds",dismissListener,RemoveAdsDialog.this);
                    // Runs only if startPurchase returned normally; if it threw, the toast below
                    // shows and the dialog stays open.
                    dismiss();



                }catch (Exception e){
                    Toast.makeText(activity, "Try again later", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
                purchaseStarted = true;

            }
        });


        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
                    Bundle firebaseBundle = new Bundle();
                    firebaseBundle.putString("language", activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en"));
                    firebaseAnalytics.logEvent("adsRemovalLaterClicked", firebaseBundle);
                } catch (Exception e){
                    e.printStackTrace();
                }
                try {
                    // dismiss runs before the listener, so the listener always sees the dialog
                    // already closed.
                    dismiss();
                    if(dismissListener != null){
                        dismissListener.onDismiss();
                    }
                }catch (Exception e){
                    e.printStackTrace();

                }
            }
        });

        // Fires when the dialog is cancelled, for example by a back press. It logs
        // adsRemovalCancelled, then dismiss logs a dismissal, then the listener is notified.
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                try {
                    FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
                    Bundle firebaseBundle = new Bundle();
                    firebaseBundle.putString("language", activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en"));
                    firebaseAnalytics.logEvent("adsRemovalCancelled", firebaseBundle);
                }catch (Exception e){
                    e.printStackTrace();
                }
                try {
                    dismiss();
                    if(dismissListener != null){
                        dismissListener.onDismiss();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

    }

}
