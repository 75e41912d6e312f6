/*
 * Wraps Google Play Billing for one lifetime in-app product and two subscriptions, mirroring
 * ownership into SharedPreferences flags ("purchased", "monthlySubscribed", "sixMonthSubscribed")
 * and Firebase Analytics events. checkPremium and fetchPrice each build a fresh BillingClient with
 * this object as its purchase listener. Once connected, checkPremium syncs owned purchases and
 * opens the store sheet, while fetchPrice formats a price string for a PriceCallback and also
 * syncs. New purchases and restored purchases both go through handlePurchase, which acknowledges,
 * sets flags, logs events and restarts into the app. The billingClient field is shared by every
 * call, so the most recent connect call decides which client the later steps use.
 */
package com.ixnonor.crafts.onboarding_activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.google.common.collect.ImmutableList;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.ixnonor.crafts.activity.SplashScreen;

import iap.billing.PremiumDialog;

import java.util.List;

import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryPurchasesParams;
import com.android.billingclient.api.ProductDetailsResponseListener;

import weapons.drawing.tutorial.stepbystep.R;

/**
 * Acts as the PurchasesUpdatedListener of every client it builds, so results of launchBillingFlow
 * come back to onPurchasesUpdated on this same instance, with the same awaitingPurchase state.
 */
public class PremiumChecker implements PurchasesUpdatedListener {
    /**
     * Used for string resources, preferences, analytics and starting activities; the restart
     * button in handlePurchase also casts it to Activity, so callers that reach that dialog must
     * pass an Activity here.
     */
    Context context;
    /**
     * Hosts the store sheet and the UI-thread dialog, and in the cancel path is cast to
     * OnBoardingMainActivity to reach its webView, so it must be that type whenever a purchase is
     * canceled.
     */
    Activity activity;
    /**
     * Preference file named after the package; every flag this class reads or writes lives there,
     * and other screens read the same keys.
     */
    SharedPreferences prefs;
    /**
     * Set true when billing setup succeeds or an update reports OK; the cancel handling in
     * onPurchasesUpdated runs only while it is true and clears it, so one cancel is handled once
     * per armed flow.
     */
    boolean awaitingPurchase;
    /**
     * Only logs the acknowledgement result; nothing waits on it, so entitlement flags are written
     * before the acknowledgement completes.
     */
    AcknowledgePurchaseResponseListener acknowledgeListener;
    /**
     * Receives the formatted price string built in queryPriceDetails; it may be called once per
     * returned product and may receive an empty string.
     */
    public interface PriceCallback {
        void onPriceReceived(String priceString);
    }
    /**
     * Only stores references and opens preferences; no billing connection is made until
     * checkPremium or fetchPrice is called.
     */
    public PremiumChecker(Context con, Activity act) {
        Log.e("newCheckPremium", " get premium called ");
        context = con;
        activity = act;
        awaitingPurchase = false;
        // Uses the package name as the file name, the same file read again in the cancel branch,
        // so both reads see one set of values.
        prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    /**
     * Replaced on every checkPremium or fetchPrice call; handlePurchase and launchBillingFlow use
     * whichever client was built last.
     */
    private BillingClient billingClient;

    /**
     * Called by Play Billing after launchBillingFlow finishes or when purchases change; purchases
     * are processed first, then the response code decides the cancel handling.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        try {
            Log.e("newCheckPremium", " on purchase updated called ");

            // Purchases is null on errors and cancels, in which case only the response-code block
            // below does anything.
            if (purchases != null) {
                for (Purchase purchase : purchases) {
                    // Matching is by substring on the first product id only, so each resource id
                    // contained in it triggers its own handlePurchase call with that type.
                    if (purchase.getProducts().get(0).contains(context.getString(R.string.premium_sku))) {
                        handlePurchase(purchase, "premiumIAP");
                    }
                    if (purchase.getProducts().get(0).contains(context.getString(R.string.premium_sub_monthly))) {
                        handlePurchase(purchase, "monthly");
                    }
                    if (purchase.getProducts().get(0).contains(context.getString(R.string.premium_sub_sixmonth))) {
                        handlePurchase(purchase, "sixmonth");
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            // An OK result re-arms awaitingPurchase, so a cancel after a completed purchase in the
            // same session still runs the dismiss handling.
            if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK){
                awaitingPurchase = true;
            }
            else if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED){
                // The cancel event is logged on every USER_CANCELED, whether or not a flow was
                // armed; "PremiumBuyFrom" falls back to "onBoardingPageFirstOpen".
                try{
                    Bundle bundle = new Bundle();
                    String languageSet = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en");
                    bundle.putString("language", languageSet);
                    bundle.putString("app_id", context.getPackageName());
                    bundle.putString("PremiumBuyFrom", prefs.getString("PremiumBuyFrom","onBoardingPageFirstOpen"));
                    FirebaseAnalytics.getInstance(context).logEvent("UserCanceledPremium", bundle);
                }catch (Exception e){
                    e.printStackTrace();
                }
                // Only the first cancel after arming reaches this block, because it clears the
                // flag before doing anything else.
                if (awaitingPurchase) {
                    awaitingPurchase = false;
                    try {
                        // Set here and cleared at the start of launchBillingFlow, so it stays true
                        // only between a cancel and the next purchase attempt.
                        prefs.edit().putBoolean("showDismissNotify", true).apply();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    try {
                        // The default is true, so when the key was never written, the dismiss
                        // counter and the skip handling both run.
                        if (prefs.getBoolean("premiumFromSettings", true)) {
                            try {
                                // Counts cancels across launches; for example, a stored 2 becomes
                                // 3 after this cancel.
                                int dialogDismissCount = prefs.getInt("dialogDismissCount", 0);
                                dialogDismissCount = dialogDismissCount + 1;
                                prefs.edit().putInt("dialogDismissCount", dialogDismissCount).apply();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            try {
                                // English users always get the web page's handleSkip('back');
                                // other languages get the native dialog only when a "6month_trial"
                                // value has been stored.
                                String languageSet = prefs.getString("languageset", "en");
                                if (languageSet.equals("en")) {
                                    ((OnBoardingMainActivity) activity).webView.loadUrl("javascript:handleSkip('back')");
                                } else {
                                    // A non-empty "6month_trial" also marks the app as opened
                                    // before showing the dialog, which changes the branch taken
                                    // later in handlePurchase.
                                    if (!prefs.getString("6month_trial", "").equals("")) {
                                        prefs.edit().putBoolean("appOpened", true).apply();
                                        // The dialog is built with the current screen width in
                                        // pixels, read from the activity's default display.
                                        DisplayMetrics displayMetrics = new DisplayMetrics();
                                        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                                        int width = displayMetrics.widthPixels;
                                        Dialog alert = new PremiumDialog(context, activity, width);
                                        alert.create();
                                        alert.show();
                                    } else {
                                        ((OnBoardingMainActivity) activity).webView.loadUrl("javascript:handleSkip('back')");
                                    }
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }

                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * iapname is the store product id and productId is the plan kind ("lifetime", "monthly" or
     * "6month"), which picks the product type and the purchase list to sync.
     */
    public void checkPremium(final Context ctx, final String iapname, final String productId) {
        try {
            Log.e("newCheckPremium", " call iap called ");
            // Pending purchases must be enabled to build a client, and setListener(this) routes
            // purchase results to onPurchasesUpdated.
            billingClient = BillingClient.newBuilder(ctx)
                    .enablePendingPurchases()
                    .setListener(this)
                    .build();
            // A dropped connection is not retried by this listener; the next checkPremium or
            // fetchPrice builds a new client.
            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingServiceDisconnected() {

                }

                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    // On any non-OK setup result, nothing further happens and no error reaches the
                    // caller.
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        // Arms the cancel handling before the store sheet is opened, so a cancel
                        // from this flow is handled.
                        awaitingPurchase = true;
                        try {
                            // Both calls are asynchronous and return at once, so the
                            // owned-purchase sync and the store sheet can finish in either order.
                            refreshPurchases(ctx, productId, billingClient);
                            launchBillingFlow(iapname, productId);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                    }
                }

            });

        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    /**
     * Here iapname is the plan kind ("lifetime", "sixmonthIntro", "monthly", "6month") and
     * productId the store id; they are passed to queryPriceDetails in swapped order to match its
     * parameters.
     */
    public void fetchPrice(final Context ctx, final String iapname, final String productId, final PremiumChecker.PriceCallback callback) {
        Log.e("newCheckPremium", " get price called ");
        // Builds a second client if one already exists, replacing the field; purchase results from
        // either client still reach this object.
        billingClient = BillingClient.newBuilder(ctx)
                .enablePendingPurchases()
                .setListener(this)
                .build();

        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingServiceDisconnected() {

            }

            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                try {
                    // The price is requested before the sync, but both are asynchronous, so the
                    // callback and any flag changes can arrive in either order.
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        try {
                            // The first argument becomes queryPriceDetails' store id and the third
                            // its plan kind.
                            queryPriceDetails(productId, callback, iapname);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        try {
                            // A "sixmonthIntro" kind matches no branch in refreshPurchases, so for
                            // that kind only the price is fetched.
                            refreshPurchases(ctx, iapname, billingClient);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

        });
    }

    /**
     * iapname is the store product id to query, and productId is the plan kind that selects the
     * product type and the format of the returned string.
     */
    public void queryPriceDetails(String iapname, PriceCallback callback, String productId) {
        Log.e("newCheckPremium", " get purchase details called ");
        try {
            // A blank id or a client that is not connected returns without calling back; a null id
            // throws and is swallowed by the outer catch, so the callback never fires either.
            if (iapname.trim().isEmpty() || !billingClient.isReady()) return;

            ImmutableList<QueryProductDetailsParams.Product> productList;
            // Only "lifetime" is queried as a one-time product; every other kind, including
            // unknown ones, is queried as a subscription.
            if (productId != null && productId.trim().equals("lifetime")) {
                productList = ImmutableList.of(QueryProductDetailsParams.Product.newBuilder().setProductId(iapname).setProductType("inapp").build());
            } else {
                productList = ImmutableList.of(QueryProductDetailsParams.Product.newBuilder().setProductId(iapname).setProductType("subs").build());
            }
            QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder()
                    .setProductList(productList)
                    .build();

            billingClient.queryProductDetailsAsync(params, new ProductDetailsResponseListener() {
                @Override
                public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> skuDetails) {
                    try {
                    if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) return;
                    // a failing callback ends the loop
                    for (ProductDetails details : skuDetails) {
                        // Starts empty for each product, so a kind with no branch, missing offer
                        // details or a caught exception yields an empty string to the callback.
                        String toSend = "";

                            // Each branch assembles its own delimiter format, which the receiver
                            // must split in the same way.
                            if (productId != null && productId.trim().equals("lifetime")) {
                                //lifetime iap
                                try {
                                    if (details.getOneTimePurchaseOfferDetails() != null) {
                                        // Joins the formatted price and its micros with "||"; for
                                        // example, a price shown as "$9.99" with 9990000 micros
                                        // gives "$9.99||9990000".
                                        toSend = details.getOneTimePurchaseOfferDetails().getFormattedPrice() + "||" + details.getOneTimePurchaseOfferDetails().getPriceAmountMicros();
                                    }
                                } catch (Exception ex) {
                                    Log.d("billingthdarad", "lifetime crash: " + ex.getMessage());
                                    ex.printStackTrace();
                                }
                            } else if (productId != null && productId.trim().equals("sixmonthIntro")) {
                                try {
                                    if (details.getSubscriptionOfferDetails() != null) {
                                        int countOfOffers = details.getSubscriptionOfferDetails().size();
                                        // With more than one offer, period and micros come from
                                        // offer 1 and the formatted price from offer 0; with one
                                        // offer all three come from offer 0.
                                        if (countOfOffers > 1) {
                                            // Colon-separated period, micros and formatted price,
                                            // each taken from the first pricing phase, for example
                                            // "P6M:4990000:$4.99".
                                            toSend = details.getSubscriptionOfferDetails().get(1).getPricingPhases().getPricingPhaseList().get(0).getBillingPeriod() + ":" + details.getSubscriptionOfferDetails().get(1).getPricingPhases().getPricingPhaseList().get(0).getPriceAmountMicros() + ":" + details.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice();
                                            // Stores the currency and the amount converted from
                                            // micros, for example 4990000 / 1000000 = 4.99, which
                                            // handlePurchase later reads for analytics.
                                            prefs.edit().putString("currencyCode", details.getSubscriptionOfferDetails().get(1).getPricingPhases().getPricingPhaseList().get(0).getPriceCurrencyCode()).apply();
                                            prefs.edit().putFloat("introCurrencyValue", details.getSubscriptionOfferDetails().get(1).getPricingPhases().getPricingPhaseList().get(0).getPriceAmountMicros() / 1000000f).apply();
                                        } else {
                                            // The single-offer case reads every field from offer
                                            // 0, so all parts describe the same phase.
                                            toSend = details.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getBillingPeriod() + ":" + details.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getPriceAmountMicros() + ":" + details.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice();
                                            prefs.edit().putString("currencyCode", details.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getPriceCurrencyCode()).apply();
                                            prefs.edit().putFloat("introCurrencyValue", details.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getPriceAmountMicros() / 1000000f).apply();
                                        }
                                    }
                                } catch (Exception ex) {
                                    Log.d("billingthdarad", "intro crash: " + ex.getMessage());
                                    ex.printStackTrace();
                                }

                            } else if (productId != null && productId.trim().equals("monthly")) {
                                try {
                                    if (details.getSubscriptionOfferDetails() != null) {
                                        int countOfOffers = details.getSubscriptionOfferDetails().size();
                                        // Unlike the intro branch, all three fields come from the
                                        // same offer: index 1 when there are two or more,
                                        // otherwise index 0.
                                        if (countOfOffers > 1) {
                                            // Separated by "b;b" and "c;c", for example "P1M" +
                                            // "b;b" + "2990000" + "c;c" + "$2.99"; the value
                                            // stored under "monthlyCurrencyValue" is later sent as
                                            // the purchase VALUE.
                                            toSend = details.getSubscriptionOfferDetails().get(1).getPricingPhases().getPricingPhaseList().get(0).getBillingPeriod() + "b;b" + details.getSubscriptionOfferDetails().get(1).getPricingPhases().getPricingPhaseList().get(0).getPriceAmountMicros() + "c;c" + details.getSubscriptionOfferDetails().get(1).getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice();
                                            prefs.edit().putString("currencyCode", details.getSubscriptionOfferDetails().get(1).getPricingPhases().getPricingPhaseList().get(0).getPriceCurrencyCode()).apply();
                                            prefs.edit().putFloat("monthlyCurrencyValue", details.getSubscriptionOfferDetails().get(1).getPricingPhases().getPricingPhaseList().get(0).getPriceAmountMicros() / 1000000f).apply();
                                        } else {
                                            toSend = details.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getBillingPeriod() + "b;b" + details.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getPriceAmountMicros() + "c;c" + details.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice();
                                            prefs.edit().putString("currencyCode", details.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getPriceCurrencyCode()).apply();
                                            prefs.edit().putFloat("monthlyCurrencyValue", details.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getPriceAmountMicros() / 1000000f).apply();
                                        }
                                    }
                                } catch (Exception ex) {
                                    Log.d("billingthdarad", "monthly crash: " + ex.getMessage());
                                    ex.printStackTrace();
                                }

                            } else if (productId != null && productId.trim().equals("6month")) {
                                try {
                                    if (details.getSubscriptionOfferDetails() != null) {
                                        int countOfOffers = details.getSubscriptionOfferDetails().size();
                                        if (countOfOffers > 1) {
                                            // Adds a fourth field, offer 0's formatted price,
                                            // after another "c;c" separator, so with two offers
                                            // both offers' prices are sent.
                                            toSend = details.getSubscriptionOfferDetails().get(1).getPricingPhases().getPricingPhaseList().get(0).getBillingPeriod() + "b;b" + details.getSubscriptionOfferDetails().get(1).getPricingPhases().getPricingPhaseList().get(0).getPriceAmountMicros() + "c;c" + details.getSubscriptionOfferDetails().get(1).getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice() + "c;c" + details.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice();
                                            prefs.edit().putString("currencyCode", details.getSubscriptionOfferDetails().get(1).getPricingPhases().getPricingPhaseList().get(0).getPriceCurrencyCode()).apply();
                                            prefs.edit().putFloat("sixMonthCurrencyValue", details.getSubscriptionOfferDetails().get(1).getPricingPhases().getPricingPhaseList().get(0).getPriceAmountMicros() / 1000000f).apply();
                                        } else {
                                            // Ends with a trailing "c;c" so splitting still yields
                                            // four fields, the last one empty, which matches the
                                            // two-offer layout.
                                            toSend = details.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getBillingPeriod() + "b;b" + details.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getPriceAmountMicros() + "c;c" + details.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice() + "c;c";
                                            prefs.edit().putString("currencyCode", details.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getPriceCurrencyCode()).apply();
                                            prefs.edit().putFloat("sixMonthCurrencyValue", details.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getPriceAmountMicros() / 1000000f).apply();
                                        }
                                    }
                                } catch (Exception ex) {
                                    Log.d("billingthdarad", "6month crash: " + ex.getMessage());
                                    ex.printStackTrace();
                                }

                            }
                        // Runs once per returned product, so several products would produce
                        // several callbacks for one request.
                        callback.onPriceReceived(toSend);
                    }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * A no-op unless no premium flag is set yet, so restoring an already recorded purchase causes
     * no dialog, restart or analytics.
     */
    void handlePurchase(final Purchase purchase, String IAPtype) {
        for (int index = 0; index < purchase.getProducts().size(); index++) {
            Log.e("newCheckPremium", " onQueryPurchasesResponse purchase.getOrderId(): " + purchase.getProducts().get(index));
        }
        // True only when none of the four ownership flags is set; for example, a user with
        // "monthlySubscribed" true skips everything below.
        boolean firstPurchase = !prefs.getBoolean("purchased", false) && !prefs.getBoolean("monthlySubscribed", false) && !prefs.getBoolean("sixMonthSubscribed", false) && !prefs.getBoolean("ConsumablePremiumFullApp", false);
        Log.e("newCheckPremium", firstPurchase + " , PURCHASED IAPtype: " + IAPtype+" ,purchase state: "+purchase.getPurchaseState());
        if (firstPurchase) {
            // The states 1 and 2 compared here correspond to the library's PurchaseState.PURCHASED
            // and PENDING; any other state lands in the final branch.
            if (purchase.getPurchaseState() == 1) {
                Log.e("newCheckPremium", "PURCHASED IAPtype: " + IAPtype);
                // Replaced on each purchase; it only logs, so a failed acknowledgement is visible
                // only in logcat.
                acknowledgeListener = new AcknowledgePurchaseResponseListener() {

                    @Override
                    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                        Log.d("itempurchased", billingResult + "");
                        Log.d("onAcknowledge", billingResult.getDebugMessage() + "");
                    }
                };

                // Acknowledgement uses the shared billingClient field, which must be connected
                // when this runs.
                if (!purchase.isAcknowledged()) {
                    AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken())
                            .build();

                    billingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgeListener);
                }

                // Only the lifetime type writes "purchased"; every other type first clears both
                // subscription flags here, and monthly or sixmonth set their own flag again just
                // below.
                if (IAPtype != null && IAPtype.trim().equals("premiumIAP")) {
                    prefs.edit().putBoolean("purchased", true).apply();
                    //added firebase purchase analytics
                    try{
                        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
                        Bundle bundle = new Bundle();
                        bundle.putString(FirebaseAnalytics.Param.CURRENCY, prefs.getString("currencyCode", ""));
                        bundle.putString(FirebaseAnalytics.Param.TRANSACTION_ID, purchase.getOrderId());
                        bundle.putString("PremiumBuyFrom", prefs.getString("PremiumBuyFrom","onBoardingPageFirstOpen"));
                        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.PURCHASE, bundle);
                        // Besides the standard purchase event, an event named after the stored
                        // source is logged, plus one whose name carries the "total_appload" count,
                        // for example "LifeTimeBuyCount_3".
                        firebaseAnalytics.logEvent(prefs.getString("PremiumBuyFrom","onBoardingPageFirstOpen"), bundle);
                        firebaseAnalytics.logEvent("LifeTimeBuyCount_" + prefs.getInt("total_appload", 1), bundle);
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }
                    //end firebase analytics
                    //for old user check---> lifetime premium
                    try{
                        // The flag is cleared before the check, so this block runs at most once
                        // per install across all paths, including the restart button.
                        if(prefs.getBoolean("makeOldUserPurchaseCheck", true)){
                            prefs.edit().putBoolean("makeOldUserPurchaseCheck", false).apply();
                            // The ownership flags are read after the write above, so on this path
                            // "purchased" is already true and "assistantNewPremium" is set.
                            if(!(prefs.getBoolean("purchased", false) || (prefs.getBoolean("monthlySubscribed", false) || prefs.getBoolean("sixMonthSubscribed", false)) || prefs.getBoolean("ConsumablePremiumFullApp", false))){
                                prefs.edit().putBoolean("newAssistantParameter", true).apply();
                            }else{
                                prefs.edit().putBoolean("assistantNewPremium", true).apply();
                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    //end old user check
                } else {
                    // Debug-only log lines; the flag changes below are what take effect.
                    Log.d("purchased", "one");
                    Log.d("monthlySubedaab", "fivemonth ");
                    prefs.edit().putBoolean("monthlySubscribed", false).apply();
                    prefs.edit().putBoolean("sixMonthSubscribed", false).apply();
                }
                Log.d("purchasedjson", "IAPtype: " + IAPtype);
                // Stays true only for types other than monthly and sixmonth; those two clear it so
                // their flag is not reset at the end.
                boolean isPurchased = true;
                // Subscriptions also log a VALUE taken from the amount stored by
                // queryPriceDetails, which is 0 if no price was fetched first.
                if (IAPtype != null && IAPtype.trim().equals("monthly")) {
                    isPurchased = false;
                    prefs.edit().putBoolean("monthlySubscribed", true).apply();
                    Log.d("monthlySubedaab", "purchased fivemonth becames " + prefs.getBoolean("monthlySubscribed", false));
                    //added firebase purchase analytics
                    try{
                        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
                        Bundle bundle = new Bundle();
                        bundle.putString(FirebaseAnalytics.Param.CURRENCY, prefs.getString("currencyCode", ""));
                        bundle.putString(FirebaseAnalytics.Param.TRANSACTION_ID, purchase.getOrderId());
                        bundle.putFloat(FirebaseAnalytics.Param.VALUE, prefs.getFloat("monthlyCurrencyValue", 0f));
                        bundle.putString("PremiumBuyFrom", prefs.getString("PremiumBuyFrom","onBoardingPageFirstOpen"));
                        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.PURCHASE, bundle);
                        firebaseAnalytics.logEvent(prefs.getString("PremiumBuyFrom","onBoardingPageFirstOpen"), bundle);
                        firebaseAnalytics.logEvent("MonthlyBuyCount_" + prefs.getInt("total_appload", 1), bundle);
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }
                    //end firebase analytics
                    //for old user check---> monthly subscription
                    try{
                        if(prefs.getBoolean("makeOldUserPurchaseCheck", true)){
                            prefs.edit().putBoolean("makeOldUserPurchaseCheck", false).apply();
                            if(!(prefs.getBoolean("purchased", false) || (prefs.getBoolean("monthlySubscribed", false) || prefs.getBoolean("sixMonthSubscribed", false)) || prefs.getBoolean("ConsumablePremiumFullApp", false))){
                                prefs.edit().putBoolean("newAssistantParameter", true).apply();
                            }else{
                                prefs.edit().putBoolean("assistantNewPremium", true).apply();
                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    //end old user check
                }
                // Checked independently of the monthly branch; only one of them matches, since
                // each compares the same trimmed type.
                if (IAPtype != null && IAPtype.trim().equals("sixmonth")) {
                    isPurchased = false;
                    prefs.edit().putBoolean("sixMonthSubscribed", true).apply();
                    //added firebase purchase analytics
                    try{
                        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
                        Bundle bundle = new Bundle();
                        bundle.putString(FirebaseAnalytics.Param.CURRENCY, prefs.getString("currencyCode", ""));
                        bundle.putString(FirebaseAnalytics.Param.TRANSACTION_ID, purchase.getOrderId());
                        bundle.putFloat(FirebaseAnalytics.Param.VALUE, prefs.getFloat("sixMonthCurrencyValue", 0f));
                        bundle.putString("PremiumBuyFrom", prefs.getString("PremiumBuyFrom","onBoardingPageFirstOpen"));
                        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.PURCHASE, bundle);
                        firebaseAnalytics.logEvent(prefs.getString("PremiumBuyFrom","onBoardingPageFirstOpen"), bundle);
                        firebaseAnalytics.logEvent("SixMonthBuyCount_" + prefs.getInt("total_appload", 1), bundle);
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }
                    //end firebase analytics
                    //for old user check---> six months subscription
                    try{
                        if(prefs.getBoolean("makeOldUserPurchaseCheck", true)){
                            prefs.edit().putBoolean("makeOldUserPurchaseCheck", false).apply();
                            if(!(prefs.getBoolean("purchased", false) || (prefs.getBoolean("monthlySubscribed", false) || prefs.getBoolean("sixMonthSubscribed", false)) || prefs.getBoolean("ConsumablePremiumFullApp", false))){
                                prefs.edit().putBoolean("newAssistantParameter", true).apply();
                            }else{
                                prefs.edit().putBoolean("assistantNewPremium", true).apply();
                            }
                        }
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }
                    //end old user check
                }
                // For the lifetime type this leaves only "purchased" among the three flags written
                // by this method.
                if (isPurchased) {
                    Log.d("purchased", "two");
                    Log.d("monthlySubedaab", "sixmonth ");
                    prefs.edit().putBoolean("sixMonthSubscribed", false).apply();
                    prefs.edit().putBoolean("monthlySubscribed", false).apply();
                }
                // Logged for every successful purchase, regardless of type, after the
                // type-specific events.
                try{
                    Bundle bundle = new Bundle();
                    String languageSet = prefs.getString("languageset", "en");
                    bundle.putString("language", languageSet);
                    bundle.putString("PremiumBuyFrom", prefs.getString("PremiumBuyFrom","onBoardingPageFirstOpen"));
                    FirebaseAnalytics.getInstance(context).logEvent("premiumpurchased", bundle);
                }catch (Exception e){
                    e.printStackTrace();
                }
                // Decides whether the user is still in onboarding: not yet opened shows a restart
                // dialog, otherwise the app restarts at SplashScreen at once.
                boolean appOpened = prefs.getBoolean("appOpened", false);
                if (!appOpened) {
                    prefs.edit().putBoolean("appOpened", true).apply();
                    try {
                        // Billing callbacks may not run on the main thread, so the dialog is
                        // posted to the activity's UI thread.
                        activity.runOnUiThread(new Runnable() {
                            public void run() {
                                Log.d("articleLog", "show alert");
                                AlertDialog restart = new AlertDialog.Builder(context)
                                        .setTitle(context.getResources().getString(R.string.premium_user))
                                        .setMessage(context.getResources().getString(R.string.congrats_a_premium_user))
                                        .setCancelable(false)
                                        .setPositiveButton("RESTART", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                //for old user check
                                                try{
                                                    // Repeats the once-only check in case a
                                                    // type-specific branch above did not already consume
                                                    // it.
                                                    if(prefs.getBoolean("makeOldUserPurchaseCheck", true)){
                                                        prefs.edit().putBoolean("makeOldUserPurchaseCheck", false).apply();
                                                        if(!(prefs.getBoolean("purchased", false) || (prefs.getBoolean("monthlySubscribed", false) || prefs.getBoolean("sixMonthSubscribed", false)) || prefs.getBoolean("ConsumablePremiumFullApp", false))){
                                                            prefs.edit().putBoolean("newAssistantParameter", true).apply();
                                                        }else{
                                                            prefs.edit().putBoolean("assistantNewPremium", true).apply();
                                                        }
                                                    }
                                                }catch (Exception ex){
                                                    ex.printStackTrace();
                                                }
                                                //end old user check
                                                try {
                                                    // Restarts the current screen by finishing it and
                                                    // starting its own intent, which only works when
                                                    // context is an Activity.
                                                    Intent mStartActivity = ((Activity) context).getIntent();
                                                    ((Activity) context).finish();
                                                    context.startActivity(mStartActivity);
                                                } catch (Exception ex) {
                                                    ex.printStackTrace();
                                                }
                                            }
                                        })
                                        .create();
                                restart.show();
                            }
                        });
                    } catch (Exception ex) {
                        Log.d("alerterror", "purchasedjson alert error: " + ex.getMessage());
                        ex.printStackTrace();
                    }
                } else {
                    try {
                        // Derives the overall "premiumapp" flag from the four ownership flags;
                        // after a successful purchase one of them is set, so it becomes true.
                        if (prefs.getBoolean("purchased", false) || prefs.getBoolean("monthlySubscribed", false) || prefs.getBoolean("sixMonthSubscribed", false) || prefs.getBoolean("ConsumablePremiumFullApp", false)) {
                            prefs.edit().putBoolean("premiumapp", true).apply();
                        } else {
                            prefs.edit().putBoolean("premiumapp", false).apply();

                        }

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    prefs.edit().putBoolean("appOpened", true).apply();
                    boolean appOpend = prefs.getBoolean("appOpened", false);
                    Log.d("appppurchased", "yes it is after " + appOpend);
                    // CLEAR_TOP with NEW_TASK restarts the app from the splash screen, and
                    // finishing the host activity removes the purchase screen behind it.
                    Intent intent = new Intent(context, SplashScreen.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    activity.finish();
                }

                Log.d("purchased", "success");

            } else if (purchase.getPurchaseState() == 2) {
                // A pending purchase revokes all three flags, so access is granted only once the
                // purchase completes.
                prefs.edit().putBoolean("purchased", false).apply();
                prefs.edit().putBoolean("monthlySubscribed", false).apply();
                prefs.edit().putBoolean("sixMonthSubscribed", false).apply();
                Log.d("monthlySubedaab", "onemonth ");


            } else {
                // Any other state clears the subscription flags but leaves "purchased" as it was.
                Log.d("purchased", "not");
                prefs.edit().putBoolean("monthlySubscribed", false).apply();
                prefs.edit().putBoolean("sixMonthSubscribed", false).apply();
                Log.d("monthlySubedaab", "twomonth ");
                Log.d("purchasedListepmty", "else ");


            }
        }
    }

    /**
     * iapString is the store product id and prodId the plan kind; the sheet opens only for a
     * returned product whose id equals iapString exactly.
     */
    public void launchBillingFlow(String iapString, String prodId) {
        try {
            // Cleared before each attempt so that only a cancel of this attempt can set it again.
            prefs.edit().putBoolean("showDismissNotify", false).apply();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {

            // A client that is not yet connected does nothing here, and the caller is not told.
            if (billingClient.isReady()) {
                ImmutableList<QueryProductDetailsParams.Product> productList;
                // The product type must match the one used in queryPriceDetails, or the query
                // returns no details for this id.
                if (prodId != null && prodId.trim().equals("lifetime")) {
                    productList = ImmutableList.of(QueryProductDetailsParams.Product.newBuilder()
                            .setProductId(iapString)
                            .setProductType("inapp")
                            .build());
                } else {
                    productList = ImmutableList.of(QueryProductDetailsParams.Product.newBuilder()
                            .setProductId(iapString)
                            .setProductType("subs")
                            .build());
                }

                QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder()
                        .setProductList(productList)
                        .build();
                billingClient.queryProductDetailsAsync(params, new ProductDetailsResponseListener() {
                    @Override
                    public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> skuDetailsList) {
                    try{
                        // On a non-OK response, or an empty list, no sheet is shown and no error
                        // is reported.
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            for (ProductDetails skuDetails : skuDetailsList) {
                                // Null entries are skipped so that one bad entry does not end the
                                // loop.
                                if (skuDetails == null) {
                                    continue;
                                }
                                final String sku = skuDetails.getProductId();
                                BillingFlowParams.ProductDetailsParams productDetailsParamsList;
                                if (prodId != null && prodId.trim().equals("lifetime")) {
                                    productDetailsParamsList = BillingFlowParams.ProductDetailsParams
                                            .newBuilder()
                                            .setProductDetails(skuDetails)
                                            .build();
                                } else {
                                    // Subscriptions need an offer token; this takes offer 0's
                                    // token, so the offer order returned by the store decides
                                    // which offer is bought.
                                    productDetailsParamsList = BillingFlowParams.ProductDetailsParams
                                            .newBuilder()
                                            .setProductDetails(skuDetails)
                                            .setOfferToken(skuDetails.getSubscriptionOfferDetails() != null ? skuDetails.getSubscriptionOfferDetails().get(0).getOfferToken() : "")
                                            .build();
                                }

                                ImmutableList<BillingFlowParams.ProductDetailsParams> productFinalList = ImmutableList.of(productDetailsParamsList);

                                // Process the result.
                                if (iapString.equals(sku)) {
                                    // Launched with the activity field as host; the outcome
                                    // arrives later in onPurchasesUpdated, not here.
                                    BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                                            .setProductDetailsParamsList(productFinalList)
                                            .build();

                                    billingClient.launchBillingFlow(activity, billingFlowParams);

                                    try {
                                        // Records that the store sheet was opened at least once;
                                        // the flag is only ever set to true here.
                                        if (!prefs.getBoolean("NotBuyLastPageIntro", false)) {
                                            prefs.edit().putBoolean("NotBuyLastPageIntro", true).apply();
                                        }

                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }

                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    }
                });
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * IAPname is the plan kind and picks both the product type and which single flag this sync may
     * clear; any other kind returns before querying.
     */
    public void refreshPurchases(final Context context, final String IAPname, BillingClient billingClient) {
        Log.d("nomoresubscirption", "iapname: " + IAPname+" , "+prefs.getBoolean("purchased", false)+" "+prefs.getBoolean("monthlySubscribed", false)+" "+prefs.getBoolean("sixMonthSubscribed", false)+" "+prefs.getBoolean("ConsumablePremiumFullApp", false));
        Log.e("newCheckPremium", " refresh purchase list called ");
        try {
            QueryPurchasesParams params;
            PurchasesResponseListener populateList;
            // Lifetime syncs in-app purchases and clears "purchased" only on an empty list from a
            // connected service.
            if (IAPname != null && IAPname.trim().equals("lifetime")) {
                params = QueryPurchasesParams.newBuilder().setProductType("inapp").build();
                populateList = new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                        try {
                            // A disconnected service also yields an empty list, and this check
                            // keeps that case from revoking the flag.
                            if (list.isEmpty() && billingResult.getResponseCode() != BillingClient.BillingResponseCode.SERVICE_DISCONNECTED) {
                                prefs.edit().putBoolean("purchased", false).apply();
                            }
                            // Matching purchases go through handlePurchase, which only acts when
                            // no flag is set, so a restore re-grants after the flags were cleared.
                            for (Purchase purchase : list) {
                                if (purchase.getProducts().get(0).contains(context.getString(R.string.premium_sku))) {
                                    handlePurchase(purchase, "premiumIAP");
                                }
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                };
            } else if (IAPname != null && IAPname.trim().equals("6month")) {
                params = QueryPurchasesParams.newBuilder().setProductType("subs").build();
                populateList = new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                        try {
                            if (list.isEmpty() && billingResult.getResponseCode() != BillingClient.BillingResponseCode.SERVICE_DISCONNECTED) {
                                prefs.edit().putBoolean("sixMonthSubscribed", false).apply();
                            }
                            for (Purchase purchase : list) {
                                // Any subscription whose first product id does not contain the
                                // six-month id clears that flag, even if another purchase in the
                                // list matched.
                                if (purchase.getProducts().get(0).contains(context.getString(R.string.premium_sub_sixmonth))) {
                                    handlePurchase(purchase, "sixmonth");
                                } else {
                                    Log.d("nomoresubscirption", "sixmonth is");
                                    prefs.edit().putBoolean("sixMonthSubscribed", false).apply();
                                }
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                };
            } else if (IAPname != null && IAPname.trim().equals("monthly")) {
                params = QueryPurchasesParams.newBuilder().setProductType("subs").build();
                populateList = new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                        try {
                            if (list.isEmpty() && billingResult.getResponseCode() != BillingClient.BillingResponseCode.SERVICE_DISCONNECTED) {
                                prefs.edit().putBoolean("monthlySubscribed", false).apply();
                            }
                            for (Purchase purchase : list) {
                                if (purchase.getProducts().get(0).contains(context.getString(R.string.premium_sub_monthly))) {
                                    handlePurchase(purchase, "monthly");
                                } else {
                                    Log.d("nomoresubscirption", "monthly");
                                    prefs.edit().putBoolean("monthlySubscribed", false).apply();
                                }
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                };
            } else {
                // Kinds such as "sixmonthIntro" or null end here without any query or flag change.
                return;
            }
            // Uses the client passed in, not the field; the callers shown pass the field, so both
            // are the same client.
            billingClient.queryPurchasesAsync(params,populateList);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
