/*
 * The offer page. On creation it fires the notification listener, fetches the intro and monthly
 * prices through PremiumChecker, and stores them as plain numbers in the package-named
 * preferences. It then waits for a buy or close tap. Its package name and listeners live in static
 * fields that OneTimeOffer.prepare must fill first; a null listener is skipped.
 */
package com.aravind.onetimepurchase;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ixnonor.crafts.onboarding_activity.PremiumChecker;

import weapons.drawing.tutorial.stepbystep.R;

/**
 * The one-time introductory offer: the six-month plan at its introductory price. Opening it arms
 * the offer's daily reminder, which stays quiet once the user has gone for the offer; buying goes
 * through PremiumChecker, and leaving hands back to the app through the finish listener.
 */
public class PremiumOneTime extends AppCompatActivity {

    /**
     * Arms the reminder of an offer that was seen but not taken.
     */
    public interface NotificationListener {
        void onScheduleNotification();
    }

    static String packageName;
    static NotificationListener notificationListener;
    static OneTimePurchase.FinishListener finishListener;

    /**
     * Built in onCreate and reused by both price fetches and by the buy tap.
     */
    private PremiumChecker premiumChecker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_premium_one_time);
        SharedPreferences prefs = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
        premiumChecker = new PremiumChecker(this, this);
        if (notificationListener != null) {
            notificationListener.onScheduleNotification();
        }

        TextView priceText = findViewById(R.id.oneTimePrice);
        // The intro product id comes from preferences, with a built-in default when none is
        // stored, and the same id is used for the purchase.
        String introSku = prefs.getString("six_month_premiumId_intro", "6month_premium_yearly_annual_india");
        // "period:introMicros:basePrice" for the intro plan, "periodb;bmicrosc;cprice" for the monthly one
        premiumChecker.fetchPrice(this, "sixmonthIntro", introSku, priceString -> {
            // With "P6M:4990000:$4.99", parts[1] is 4990000 micros, stored as "4.99" under
            // actualIntroprice, and parts[2] is shown as the price.
            String[] parts = priceString.split(":");
            prefs.edit().putString("actualIntroprice", String.valueOf(Long.parseLong(parts[1]) / 1000000d)).apply();
            // The text is set through runOnUiThread because the price callback is not assumed to
            // arrive on the main thread.
            runOnUiThread(() -> priceText.setText(parts[2]));
        });
        // The micros sit between "b;b" and "c;c". For example, "P1Mb;b1990000c;c$1.99" stores
        // "1.99" as actualmonthprice.
        premiumChecker.fetchPrice(this, "monthly", prefs.getString("monthly_premiumId", "monthly_premium_ios4"), priceString ->
                prefs.edit().putString("actualmonthprice", String.valueOf(Long.parseLong(priceString.split("b;b")[1].split("c;c")[0]) / 1000000d)).apply());

        Button buy = findViewById(R.id.oneTimeBuy);
        buy.setOnClickListener(v -> {
            // Both values are written before checkPremium runs, so they are set even when the
            // purchase is not completed.
            prefs.edit().putString("PremiumBuyFrom", "PremiumBuyFromOneTimeOffer").putBoolean("onTimeOfferViewed", true).apply();
            premiumChecker.checkPremium(this, introSku, "6month");
        });
        findViewById(R.id.oneTimeClose).setOnClickListener(v -> finish());
    }

    @Override
    public void finish() {
        // Because finish is overridden, the listener hears of every close that goes through
        // finish, including the close button, once the activity has begun finishing.
        super.finish();
        if (finishListener != null) {
            finishListener.onFinish(this);
        }
    }
}
