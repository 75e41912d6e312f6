/*
 * Runs one purchase of a single in-app product. startPurchase opens a billing connection and
 * queries the product's details, launch opens the billing sheet, and Play then reports the outcome
 * to onPurchasesUpdated. The steps share productId, listener, host and billingClient through
 * fields set by startPurchase, so a second call before the first ends replaces them. Every failure
 * or non-purchase path ends in resume(), which calls the dismiss listener on the UI thread.
 */
package com.ixnonor.crafts.onboarding_activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.DisplayMetrics;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.google.common.collect.ImmutableList;

import java.util.List;

/**
 * Buys the one-time remove-ads product through Play Billing. Only a purchase that billing reports
 * as purchased turns ads off and shows AdsPopupDialog; any other outcome hands back to the
 * interrupted content through the dismiss listener.
 */
public class PremiumBillingHelper implements PurchasesUpdatedListener {
    Context context;
    Activity activity;
    int mode;
    BillingClient billingClient;
    String productId;
    /**
     * Notified through resume() on every path that does not show AdsPopupDialog; on a purchase the
     * popup receives it instead.
     */
    RemoveAdsDialog.DismissListener listener;
    RemoveAdsDialog host;

    public PremiumBillingHelper(Context context, Activity activity, int mode) {
        this.context = context;
        this.activity = activity;
        this.mode = mode;
    }

    public void startPurchase(Context ctx, String productId, String iapName, RemoveAdsDialog.DismissListener listener, RemoveAdsDialog host) {
        this.productId = productId;
        this.listener = listener;
        this.host = host;
        // A new client is built on each call, with this helper as its purchases listener.
        billingClient = BillingClient.newBuilder(ctx).setListener(this).enablePendingPurchases().build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // A failed connection goes straight back to the interrupted content.
                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    resume();
                    return;
                }
                QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder().setProductList(ImmutableList.of(
                        QueryProductDetailsParams.Product.newBuilder().setProductId(productId).setProductType(BillingClient.ProductType.INAPP).build())).build();
                // Queries only this one product as an in-app type; the result continues in launch.
                billingClient.queryProductDetailsAsync(params, (result, details) -> launch(result, details));
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    private void launch(BillingResult result, List<ProductDetails> details) {
        // No details for the id, as with an unknown product, also resumes, since there is no sheet
        // to show.
        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK || details == null || details.isEmpty()) {
            resume();
            return;
        }
        ProductDetails product = details.get(0);
        if (product.getOneTimePurchaseOfferDetails() != null) {
            // Caches the localised price under "removeAdsPrice". A product without a one-time
            // offer stores nothing.
            prefs().edit().putString("removeAdsPrice", product.getOneTimePurchaseOfferDetails().getFormattedPrice()).apply();
        }
        BillingFlowParams flow = BillingFlowParams.newBuilder().setProductDetailsParamsList(ImmutableList.of(
                BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(product).build())).build();
        billingClient.launchBillingFlow(activity, flow);
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // A cancelled sheet or an error has a non-OK code and resumes. A pending purchase is not
        // in the PURCHASED state, so it resumes too and ads stay on.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                // Purchases of other products in the same update are skipped; only this attempt's
                // product counts.
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED && purchase.getProducts().contains(productId)) {
                    if (!purchase.isAcknowledged()) {
                        billingClient.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build(), r -> { });
                    }
                    // The flags are written before the popup, so ads stay off even if the UI step
                    // fails.
                    prefs().edit().putBoolean("removeAdsPurchased", true).putBoolean("showAds", false).apply();
                    activity.runOnUiThread(() -> {
                        DisplayMetrics metrics = new DisplayMetrics();
                        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
                        // The screen width in pixels is passed for the popup's sizing.
                        new AdsPopupDialog(context, activity, metrics.widthPixels, listener, host).show();
                    });
                    // Stops at the first matching purchase, so the popup shows once and resume()
                    // is not also called.
                    return;
                }
            }
        }
        resume();
    }

    private void resume() {
        // Always posts to the UI thread, because the billing callbacks that call this may not be
        // on it.
        activity.runOnUiThread(() -> listener.onDismiss());
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }
}
