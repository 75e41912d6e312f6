/*
 * Shows a premium popup for the new-and-hot offer, whose buy button opens the onboarding screen
 * instead of starting a purchase directly. onCreate makes the window transparent and full width,
 * inflates the layout, sets a minimum width and logs a shown event; the message text stays as the
 * layout defines it. The buy handler records the purchase source, logs a click and starts
 * OnBoardingMainActivity from the host activity. The later handler increments the shared dismiss
 * counter, logs and closes. State is kept in the package-named private shared preferences.
 */
package iap.billing;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.ixnonor.crafts.onboarding_activity.OnBoardingMainActivity;

import weapons.drawing.tutorial.stepbystep.R;

public class HotNewPremiumDialog extends Dialog {
    
    /**
     * activity records the purchase source, launches the next screen and shows the error toast;
     * width sets the layout's minimum width.
     */
    Activity activity;
    int width;

    public HotNewPremiumDialog(Context context, Activity activity, int width) {
        super(context);
        this.activity = activity;
        this.width = width;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try{
            // The transparent background shows only the inflated layout in place of the default
            // dialog frame; a failure is only logged.
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        catch (Exception e){
            e.printStackTrace();
        }

        // Must come before setContentView; the window fills the width and its height wraps the
        // content.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);


        setContentView(R.layout.popup_premium_hot_new);

        try{


            CardView cardView = findViewById(R.id.clickItemCardOffer);

            LinearLayout clDialogMain = findViewById(R.id.mainLayoutDialog);
            // The minimum width is the passed width less 120 pixels, so 720 gives 600; a failure
            // here is only logged.
            clDialogMain.setMinimumWidth(this.width-120);
        }
        catch (Exception e){
            e.printStackTrace();
        }

        try{
            Bundle params = new Bundle();
            // The shown event carries only the stored language code, "en" when none is saved.
            params.putString("language", getContext().getSharedPreferences(getContext().getPackageName(), Context.MODE_PRIVATE)
                    .getString("languageset", "en"));
            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
            firebaseAnalytics.logEvent("HotAndNewPremiumPopupShown", params);

        }

        catch (Exception e){
            e.printStackTrace();
        }

        TextView cancelButton = findViewById(R.id.tvCancel);
        Button tryItButton = findViewById(R.id.buttonAction);
        TextView tvTitle = findViewById(R.id.textView16);

        TextView tvMessage = findViewById(R.id.vMessage);

        tryItButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the remaining steps, so it goes away even if they fail.
                dismiss();
                try {

                    // PremiumBuyFromNewAndHot marks this popup as the source, set apart from the
                    // article popup's value under the same PremiumBuyFrom key.
                    activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE).edit().putString("PremiumBuyFrom", "PremiumBuyFromNewAndHot").apply();
                }
                catch (Exception e){
                    e.printStackTrace();
                }


                try{

                    Bundle params = new Bundle();
                    params.putString("language", getContext().getSharedPreferences(getContext().getPackageName(), Context.MODE_PRIVATE)
                            .getString("languageset", "en"));
                    FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
                    firebaseAnalytics.logEvent("HotAndNewPremiumTryItButton", params);

                }
                catch (Exception e){
                    e.printStackTrace();
                }

                try{

                    dismiss();


                    // The fromCardView extra carries its own name as its value; if the activity
                    // cannot be started, a short toast appears.
                    Intent intent = new Intent(getContext(), OnBoardingMainActivity.class);
                    intent.putExtra("fromCardView" , "fromCardView");
                    activity.startActivity(intent);

                }
                catch (Exception e){
                    Toast.makeText(activity, "Try again later", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try{

                    // Same counter as ArticlePremiumDialog: read with a default of 0, add one and
                    // write back, so dismissals of either popup add up in one value.
                    int dialogDismissCount = getContext().getSharedPreferences(getContext().getPackageName(), Context.MODE_PRIVATE)
                            .getInt("dialogDismissCount", 0);
                    dialogDismissCount++;
                    getContext().getSharedPreferences(getContext().getPackageName(), Context.MODE_PRIVATE)
                            .edit().putInt("dialogDismissCount", dialogDismissCount).apply();
                }
                catch (Exception e){
                    e.printStackTrace();
                }

                try{
                    Bundle params = new Bundle();
                    params.putString("language", getContext().getSharedPreferences(getContext().getPackageName(), Context.MODE_PRIVATE)
                            .getString("languageset", "en"));
                    FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
                    firebaseAnalytics.logEvent("HotAndNewPremiumLaterButton", params);

                }
                catch (Exception e){
                    e.printStackTrace();
                }
                // The dialog closes only after the counter and the event are done.
                dismiss();
            }
        });

    }
}
