/*
 * Shows a dialog with a custom layout and two buttons, each logging an analytics event tagged with
 * the saved language. The try button records where the purchase came from, closes the dialog and
 * starts the six-month purchase through PremiumChecker. The later button adds one to a dismiss
 * counter in preferences and closes.
 */
package iap.billing;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.ixnonor.crafts.onboarding_activity.PremiumChecker;

import weapons.drawing.tutorial.stepbystep.R;

/**
 * The six-month premium offer shown after the billing sheet is cancelled. "Try" buys the
 * six-month plan through PremiumChecker; "later" closes and counts the dismissal.
 */
public class PremiumDialog extends Dialog {
    Activity activity;
    int screenWidth;

    public PremiumDialog(Context context, Activity activity, int screenWidth) {
        super(context);
        this.activity = activity;
        this.screenWidth = screenWidth;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A transparent window lets the layout's own background show in place of the default
        // dialog frame.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The main layout then gets a minimum width of screenWidth minus 120 pixels, for example
        // 960 on a 1080-pixel-wide screen.
        setContentView(R.layout.poup_premium_message);
        ((LinearLayout) findViewById(R.id.mainLayoutDialog)).setMinimumWidth(screenWidth - 120);
        SharedPreferences prefs = getContext().getSharedPreferences(getContext().getPackageName(), Context.MODE_PRIVATE);
        Bundle bundle = new Bundle();
        // Falls back to "en" when no language was saved.
        bundle.putString("language", prefs.getString("languageset", "en"));

        findViewById(R.id.buttonAction).setOnClickListener(v -> {
            // Written before the purchase starts, so the origin is already stored while it runs.
            prefs.edit().putString("PremiumBuyFrom", "PremiumBuyFromSixMonthDialog").apply();
            FirebaseAnalytics.getInstance(getContext()).logEvent("SixMonthPremiumTryItButton", bundle);
            dismiss();
            // Uses the product id saved under "six_month_premiumId", or the built-in default when
            // none is saved.
            new PremiumChecker(getContext(), activity).checkPremium(getContext(), prefs.getString("six_month_premiumId", "6month_premium_ios4"), "6month");
        });
        findViewById(R.id.tvCancel).setOnClickListener(v -> {
            FirebaseAnalytics.getInstance(getContext()).logEvent("SixMonthPremiumLaterButton", bundle);
            // The counter starts from 0 and grows by one with each "later" click.
            prefs.edit().putInt("dialogDismissCount", prefs.getInt("dialogDismissCount", 0) + 1).apply();
            dismiss();
        });
    }
}
