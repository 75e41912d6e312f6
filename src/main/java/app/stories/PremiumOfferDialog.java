/*
 * Shows a premium offer card and sends the user one of two ways. onCreate sets up the window and
 * layout, then picks the button texts from a stored trial value. The action button records where
 * the purchase came from, logs an analytics event and starts a six-month premium check. The cancel
 * button closes the dialog, logs, counts the dismissal and opens SecondMainActivity for the given
 * category. All state lives in the package-named shared preferences, and each step has its own try
 * block, so a failure in analytics or preferences does not stop the steps after it.
 */
package app.stories;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.ixnonor.crafts.activity.SecondMainActivity;
import com.ixnonor.crafts.onboarding_activity.PremiumChecker;

import weapons.drawing.tutorial.stepbystep.R;

public class PremiumOfferDialog extends Dialog {
    Activity activity;
    String category;
    int screenWidth;

    /**
     * screenWidth is in pixels and sets the dialog's minimum width; category is passed on when the
     * user declines.
     */
    public PremiumOfferDialog(Context context, Activity activity, String category, int screenWidth) {

        super(context);
        this.category = category;
        this.activity = activity;
        this.screenWidth = screenWidth;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Width fills the screen while height wraps the inflated content.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setContentView(R.layout.poup_premium_message);


        // The main layout keeps a minimum width of the screen width minus 120 pixels, so a
        // 1080-pixel screen gives a minimum of 960.
        try {
            CardView offerCard = findViewById(R.id.clickItemCardOffer);
            ((LinearLayout) findViewById(R.id.mainLayoutDialog)).setMinimumWidth(screenWidth - 120);
        } catch (Exception e) {
            e.printStackTrace();
        }
        TextView cancelButton = findViewById(R.id.tvCancel);
        Button tryingButton = findViewById(R.id.buttonAction);


        TextView tvStartPremium = findViewById(R.id.textView16);
        try {
            SharedPreferences prefs = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
            // A missing or empty "6month_trial" value swaps in the get_premium and start_premium
            // texts; any other stored value leaves the texts set by the layout.
            if (prefs.getString("6month_trial", "").equals("")) {
                tryingButton.setText(activity.getResources().getString(R.string.get_premium));
                tvStartPremium.setText(activity.getResources().getString(R.string.start_premium));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        tryingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    SharedPreferences prefs = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
                    // Records this dialog as the purchase source under "PremiumBuyFrom" before the
                    // premium check starts.
                    prefs.edit().putString("PremiumBuyFrom", "PremiumBuyFromSubsetDialog").apply();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    Bundle bundle = new Bundle();
                    bundle.putString("language", getContext().getSharedPreferences(getContext().getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en"));

                    FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
                    firebaseAnalytics.logEvent("SubsetPremiumCardTryItButton", bundle);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    Log.d("premiumcalling", "button clicked");
                    // The product id comes from "six_month_premiumId", falling back to
                    // "6month_premium_ios4" when unset; the dialog is not dismissed here, so it
                    // stays open while the check runs.
                    new PremiumChecker(getContext(), activity).checkPremium(getContext(), getContext().getSharedPreferences(getContext().getPackageName(), Context.MODE_PRIVATE).getString("six_month_premiumId", "6month_premium_ios4"), "6month");
                } catch (Exception e) {
                    // Only a failure to build or start the check shows this toast; analytics and
                    // preference errors are just printed.
                    Toast.makeText(activity, "Try again later", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();

                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing comes first, so the dialog is gone even if the logging, counting or
                // navigation below throws.
                dismiss();
                try {
                    Bundle bundle = new Bundle();
                    bundle.putString("language", getContext().getSharedPreferences(getContext().getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en"));

                    FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
                    firebaseAnalytics.logEvent("SubsetPremiumCardLaterButton", bundle);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // Read, add one, write back: a missing count starts at 0, so the first decline
                    // stores 1.
                    int dialogDismissCount = getContext().getSharedPreferences(getContext().getPackageName(), Context.MODE_PRIVATE).getInt("dialogDismissCount", 0);
                    dialogDismissCount += 1;
                    getContext().getSharedPreferences(getContext().getPackageName(), Context.MODE_PRIVATE).edit().putInt("dialogDismissCount", dialogDismissCount).apply();

                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    Intent intent = new Intent(getContext(), SecondMainActivity.class);
                    intent.putExtra("playercategoryfragment", true);
                    // The category gets "&fromVideoPlan" appended, so "Knives" is sent as
                    // "Knives&fromVideoPlan".
                    intent.putExtra("category", category + "&fromVideoPlan");
                    activity.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }
}
