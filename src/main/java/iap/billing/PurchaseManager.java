/*
 * Connects to Google Play Billing for one-time in-app products, caches their prices and purchase
 * dates in the package-named SharedPreferences file, and finishes purchases by consuming and
 * acknowledging them. connectBilling builds a client and, once setup succeeds, runs
 * loadProductDetails to store prices and first purchase dates, then processExistingPurchases to
 * replay owned purchases through handlePurchase. startPurchase builds a client of its own, looks
 * up the requested product id and launches the billing flow. Results of that flow come back to
 * onPurchasesUpdated, which routes matching purchases into handlePurchase. All of these share the
 * billingClient field, which holds whichever client was built most recently.
 */
package iap.billing;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.google.common.collect.ImmutableList;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryPurchaseHistoryParams;
import com.android.billingclient.api.QueryPurchasesParams;

import weapons.drawing.tutorial.stepbystep.R;

/**
 * Every client this class builds registers the instance itself as its purchases-updated listener,
 * so results of any billing flow it launches arrive in onPurchasesUpdated.
 */
public class PurchaseManager implements PurchasesUpdatedListener {

    /**
     * Used for SharedPreferences, string resources, analytics and building billing clients, both
     * here and inside the asynchronous callbacks.
     */
    Context context;
    /**
     * Needed by launchBillingFlow to show the purchase UI, and used for the analytics event logged
     * in startPurchase.
     */
    Activity activity;
    /**
     * Reassigned on every pass through handlePurchase just before an acknowledgement is sent, so
     * it always holds the listener of the latest call.
     */
    AcknowledgePurchaseResponseListener acknowledgeListener;

    int pendingCount = 0;
    boolean consumeEnabled = true, acknowledgeEnabled= true;

    /**
     * No billing client is built here, so connectBilling or startPurchase must run before anything
     * that calls getBillingClient, which otherwise returns null.
     */
    public PurchaseManager(Activity activity, Context context) {
        this.activity = activity;
        this.context = context;
    }

    /**
     * Null until connectBilling or startPurchase runs; each of those calls assigns a new instance
     * to this field.
     */
    private BillingClient billingClient;

    /**
     * Only an OK result with a non-null list is processed. USER_CANCELED is only logged to
     * analytics, and every other response code is ignored.
     */
    @Override
    public void onPurchasesUpdated(
            @NonNull BillingResult billingResult,
            @Nullable List<Purchase> purchases
    ) {
        try {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                    && purchases != null) {

                for (Purchase purchase : purchases) {

                    Log.d("consumeClient", "purchases: " + purchase.getOriginalJson());
                    // Every path through the if chain below either sets this or skips the
                    // purchase, so handlePurchase never receives the empty value.
                    String iapName = "";

                    // Only the first product id of each purchase is examined, and it is a
                    // substring match. The articles string is tested first, so an id containing
                    // both resource strings is treated as articles, and an id matching neither is
                    // skipped by the continue.
                    if (purchase.getProducts().get(0).contains(context.getResources().getString(R.string.premium_articles))) {
                        iapName = "articles";
                    } else if (purchase.getProducts().get(0).contains(context.getResources().getString(R.string.premium_full_app_consumable))) {
                        iapName = "fullAppConsumable";
                    } else {
                        continue;
                    }
                    handlePurchase(purchase, iapName);
                }
            } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {

                try {
                    // Mode 0 is MODE_PRIVATE. The preferences file is named after the package and
                    // is the same file every method in this class reads and writes.
                    SharedPreferences myprefs = context.getSharedPreferences(context.getPackageName(), 0);
                    Bundle params = new Bundle();
                    params.putString("language", myprefs.getString("languageset", "en"));
                    params.putString("app_id", context.getPackageName());
                    // PremiumBuyFrom is read from preferences, with onBoardingPageFirstOpen as the
                    // default when nothing is stored, so the cancel event carries the same source
                    // fields as the purchase events in handlePurchase.
                    params.putString("PremiumBuyFrom", myprefs.getString("PremiumBuyFrom", "onBoardingPageFirstOpen"));
                    FirebaseAnalytics.getInstance(context).logEvent("UserCanceledArticlePremium", params);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * iapType is the Play product id that is queried and bought. iapName only chooses which
     * analytics event is logged, so the two can differ.
     */
    public void startPurchase(final String iapType, String iapName) {
        try {

            try {
                Bundle params = new Bundle();
                SharedPreferences myprefs = context.getSharedPreferences(context.getPackageName(), 0);
                params.putString("lang", myprefs.getString("languageset", "en"));
                params.putString("iapName", iapName);

                // The name is null-checked and trimmed. Any name other than articles or
                // fullAppConsumable logs no event but still goes on to the purchase flow.
                if (iapName != null && iapName.trim().equals("articles")) {
                    FirebaseAnalytics.getInstance(activity).logEvent("ArticlePremiumBuying", params);
                } else if (iapName != null && iapName.trim().equals("fullAppConsumable")) {
                    FirebaseAnalytics.getInstance(activity).logEvent("fullAppConsumablePremiumBuying", params);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            // A fresh client is built on every call and replaces the field. Later callbacks reach
            // it through getBillingClient, so they see this instance unless another call replaces
            // it first.
            billingClient = BillingClient.newBuilder(context)
                    .setListener(this)
                    .enablePendingPurchases()
                    .build();

            Log.d("consumeClient", "iapType : " + iapType);
            Log.d("consumeClient", "iapName : " + iapName);

            // The connection is asynchronous, so this method returns before setup ends. The
            // disconnect handler is empty, so a dropped connection is not retried.
            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingServiceDisconnected() {

                }

                @Override
                public void onBillingSetupFinished(@NonNull BillingResult billingResult) {

                    // A setup result other than OK ends the flow here without any callback or log.
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        // The query asks only for the INAPP product type, so an id registered as a
                        // subscription would return no details and no flow would launch.
                        ImmutableList<QueryProductDetailsParams.Product> products =
                                ImmutableList.of(
                                        QueryProductDetailsParams.Product.newBuilder()
                                                .setProductId(iapType)
                                                .setProductType(BillingClient.ProductType.INAPP)
                                                .build());

                        QueryProductDetailsParams params =
                                QueryProductDetailsParams.newBuilder()
                                        .setProductList(products)
                                        .build();

                        getBillingClient().queryProductDetailsAsync(params, new ProductDetailsResponseListener() {
                            @Override
                            public void onProductDetailsResponse(
                                    @NonNull BillingResult billingResult,
                                    @Nullable List<ProductDetails> skuDetailsList
                            ) {
                                try {
                                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                        // The list is iterated without a null check. A null list
                                        // throws, and the catch below swallows it, so no purchase
                                        // flow opens.
                                        for (ProductDetails productDetails : skuDetailsList) {

                                            if (productDetails != null) {
                                                String sku = productDetails.getProductId();

                                                ImmutableList<BillingFlowParams.ProductDetailsParams> productDetailsParamsList =
                                                        ImmutableList.of(
                                                                BillingFlowParams.ProductDetailsParams.newBuilder()
                                                                        .setProductDetails(productDetails)
                                                                        .build()

                                                        );

                                                // The flow launches only when the returned id
                                                // exactly equals the requested one. For example, a
                                                // request for id "x" that returns "x" launches; any
                                                // other returned id is passed over.
                                                if (iapType.equals(sku)) {
                                                    BillingFlowParams billingParams = BillingFlowParams.newBuilder()
                                                            .setProductDetailsParamsList(productDetailsParamsList)
                                                            .build();

                                                    // The billing UI runs on the given activity, and its
                                                    // outcome is delivered asynchronously to
                                                    // onPurchasesUpdated.
                                                    getBillingClient().launchBillingFlow(activity, billingParams);

                                                }

                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * productId and type are forwarded unchanged to loadProductDetails, and type picks which
     * preference keys receive the price.
     */
    public void connectBilling(final String productId, final String type) {
        try {

            billingClient = BillingClient.newBuilder(context)
                    .setListener(this)
                    .enablePendingPurchases()
                    .build();

            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingServiceDisconnected() {

                }

                @Override
                public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                    // Both calls start independent asynchronous queries, so their callbacks may
                    // finish in either order.
                    if (billingResult != null
                            && billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        Log.d("consumeClient", "billing responsecode okay ");
                        loadProductDetails(productId, type);
                        // The client passed in is the one just connected, but handlePurchase
                        // consumes and acknowledges through getBillingClient, which reads the
                        // field at that time.
                        processExistingPurchases(context, getBillingClient());
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the billingClient field directly and expects it to be connected already, as it is when
     * called from connectBilling. The purchase-history query and the product-details query run
     * concurrently.
     */
    public void loadProductDetails(
            String productId,
            String type
    ) {
        try {

            /**
             * Building the product list for query.
             */

            ImmutableList<QueryProductDetailsParams.Product> products =

                    ImmutableList.of(
                            QueryProductDetailsParams.Product.newBuilder()
                                    .setProductId(productId)
                                    .setProductType(BillingClient.ProductType.INAPP)
                                    .build());

            /**
             * Creating the query params.
             */
            QueryProductDetailsParams params =
                    QueryProductDetailsParams.newBuilder()
                            .setProductList(products)
                            .build();

            // Walks the INAPP purchase history to backfill first purchase dates. Records are read
            // through their toString text rather than typed accessors.
            billingClient.queryPurchaseHistoryAsync(
                    QueryPurchaseHistoryParams.newBuilder()
                            .setProductType(BillingClient.ProductType.INAPP)
                            .build(),
                    new PurchaseHistoryResponseListener() {
                        @Override
                        public void onPurchaseHistoryResponse(
                                @NonNull BillingResult billingResult,
                                @Nullable List list
                        ) {
                            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                                    && list != null) {
                                // The list is raw, so each element is used only through toString,
                                // which is then searched and parsed.
                                for (int s = 0; s < list.size(); s++) {
                                    String jsonValue = list.get(s).toString();
                                    Log.d("consumeClient", "PurchaseHistory list: " + list.get(s).toString());
                                    try {
                                        // Substring match on the whole record text, so the
                                        // premium_articles resource string can match anywhere in
                                        // it, including inside the JSON.
                                        if (list.get(s).toString().contains(context.getResources().getString(R.string.premium_articles))) {

                                            // Strips the "PurchaseHistoryRecord. Json:" prefix so
                                            // that only the JSON body is left to parse. If the
                                            // text is not valid JSON, the exception is caught per
                                            // record and the loop goes on to the next one.
                                            jsonValue = list.get(s).toString().replace("PurchaseHistoryRecord. Json:", "");
                                            JSONObject jresponse = new JSONObject(jsonValue.trim());
                                            SharedPreferences myprefs = context.getSharedPreferences(context.getPackageName(), 0);
                                            // A date is written only when none is stored yet, so
                                            // an existing value is kept here. handlePurchase, by
                                            // contrast, overwrites it whenever it records a new
                                            // token.
                                            if (myprefs.getString("articlePurchaseDate", "").isEmpty()) {
                                                // purchaseTime is epoch milliseconds.
                                                // DateFormat.format(Object) accepts a Number as
                                                // milliseconds, so 86400000 in a UTC zone becomes
                                                // "1970-01-02 00:00:00". The device's default locale
                                                // and zone apply.
                                                String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format((Object) jresponse.get("purchaseTime"));
                                                myprefs.edit().putString("articlePurchaseDate", date).apply();
                                            }
                                        } else if (list.get(s).toString().contains(context.getResources().getString(R.string.premium_full_app_consumable))) {
                                            jsonValue = list.get(s).toString().replace("PurchaseHistoryRecord. Json:", "");
                                            JSONObject jresponse = new JSONObject(jsonValue.trim());
                                            SharedPreferences myprefs = context.getSharedPreferences(context.getPackageName(), 0);
                                            if (myprefs.getString("fullAppConsumablePurchaseDate", "").isEmpty()) {
                                                String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format((Object) jresponse.get("purchaseTime"));
                                                myprefs.edit().putString("fullAppConsumablePurchaseDate", date).apply();
                                                Log.d("consumeDays", "PurchaseFullHistory json: " + jsonValue);
                                            }
                                        }
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }
                            }
                        }
                    }
            );

            // type, not the returned product id, decides which preference keys the result goes to.
            // If several products came back, each would write over the same keys and the last one
            // would remain.
            billingClient.queryProductDetailsAsync(params, new ProductDetailsResponseListener() {
                @Override
                public void onProductDetailsResponse(
                        @NonNull BillingResult billingResult,
                        @Nullable List<ProductDetails> skuDetailsList
                ) {
                    try {
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            // skuDetailsList is not null-checked. A null list throws, and the
                            // outer catch swallows it.
                            for (ProductDetails productDetails : skuDetailsList) {
                                // type is null-checked and trimmed. "articles" stores to
                                // articlesPrice and articlesPriceJSON, and a type that matches no
                                // branch stores nothing.
                                if (type != null && type.trim().equals("articles")) {
                                    try {
                                        // Only one-time products carry offer details. When they
                                        // are absent, nothing is written and any earlier cached
                                        // price stays.
                                        if (productDetails.getOneTimePurchaseOfferDetails() != null) {
                                            String price = productDetails.getOneTimePurchaseOfferDetails().getFormattedPrice();
                                            SharedPreferences myprefs = context.getSharedPreferences(context.getPackageName(), 0);
                                            myprefs.edit().putString("articlesPrice", price).apply();
                                            Log.d("consumeClient", "skips sku : " + price);

                                            // A JSON snapshot of the product stored alongside the
                                            // plain price string. price_amount_micros is the price
                                            // times 1,000,000, so 1.99 is stored as 1990000.
                                            JSONObject jObject = new JSONObject();
                                            jObject.put("productId", productDetails.getProductId());
                                            jObject.put("type", productDetails.getProductType());
                                            jObject.put("title", productDetails.getTitle());
                                            jObject.put("name", productDetails.getName());
                                            jObject.put("description", productDetails.getDescription());
                                            jObject.put("price", productDetails.getOneTimePurchaseOfferDetails().getFormattedPrice());
                                            jObject.put("price_amount_micros", productDetails.getOneTimePurchaseOfferDetails().getPriceAmountMicros());
                                            jObject.put("price_currency_code", productDetails.getOneTimePurchaseOfferDetails().getPriceCurrencyCode());

                                            Log.d("consumeClient", "skips sku new json : " + jObject.toString());
                                            SharedPreferences myprefs1 = context.getSharedPreferences(context.getPackageName(), 0);
                                            myprefs1.edit().putString("articlesPriceJSON", jObject.toString()).apply();
                                        }
                                    } catch (Exception e) {
                                        Log.d("billingthdarad", "lifetime crash: " + e.getMessage());
                                        e.printStackTrace();
                                    }
                                } else if (type != null && type.trim().equals("fullAppConsumable")) {
                                    try {
                                        if (productDetails.getOneTimePurchaseOfferDetails() != null) {
                                            String price = productDetails.getOneTimePurchaseOfferDetails().getFormattedPrice();
                                            SharedPreferences myprefs = context.getSharedPreferences(context.getPackageName(), 0);
                                            myprefs.edit().putString("fullAppConsumablePrice", price).apply();
                                            Log.d("billingclient", "skips sku : " + price);

                                            JSONObject jObject = new JSONObject();
                                            jObject.put("productId", productDetails.getProductId());
                                            jObject.put("type", productDetails.getProductType());
                                            jObject.put("title", productDetails.getTitle());
                                            jObject.put("name", productDetails.getName());
                                            jObject.put("description", productDetails.getDescription());
                                            jObject.put("price", productDetails.getOneTimePurchaseOfferDetails().getFormattedPrice());
                                            jObject.put("price_amount_micros", productDetails.getOneTimePurchaseOfferDetails().getPriceAmountMicros());
                                            jObject.put("price_currency_code", productDetails.getOneTimePurchaseOfferDetails().getPriceCurrencyCode());

                                            Log.d("billingclient", "skips sku new json : " + jObject.toString());
                                            SharedPreferences myprefs1 = context.getSharedPreferences(context.getPackageName(), 0);
                                            myprefs1.edit().putString("fullAppConsumablePriceJSON", jObject.toString()).apply();
                                        }
                                    } catch (Exception e) {
                                        Log.d("billingthdarad", "lifetime crash: " + e.getMessage());
                                        e.printStackTrace();
                                    }
                                } else if (type != null && type.trim().equals("freezes")) {
                                    try {
                                        if (productDetails.getOneTimePurchaseOfferDetails() != null) {
                                            String price = productDetails.getOneTimePurchaseOfferDetails().getFormattedPrice();
                                            SharedPreferences myprefs = context.getSharedPreferences(context.getPackageName(), 0);
                                            myprefs.edit().putString("freezesPrice", price).apply();
                                            Log.d("consumeClient", "freezes sku : " + price);

                                            JSONObject jObject = new JSONObject();
                                            jObject.put("productId", productDetails.getProductId());
                                            jObject.put("type", productDetails.getProductType());
                                            jObject.put("title", productDetails.getTitle());
                                            jObject.put("name", productDetails.getName());
                                            jObject.put("description", productDetails.getDescription());
                                            jObject.put("price", productDetails.getOneTimePurchaseOfferDetails().getFormattedPrice());
                                            jObject.put("price_amount_micros", productDetails.getOneTimePurchaseOfferDetails().getPriceAmountMicros());
                                            jObject.put("price_currency_code", productDetails.getOneTimePurchaseOfferDetails().getPriceCurrencyCode());

                                            Log.d("consumeClient", "freezes sku new json : " + jObject.toString());
                                            SharedPreferences myprefs1 = context.getSharedPreferences(context.getPackageName(), 0);
                                            myprefs1.edit().putString("freezesPriceJSON", jObject.toString()).apply();
                                        }
                                    } catch (Exception e) {
                                        Log.d("billingthdarad", "lifetime crash: " + e.getMessage());
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * iapTyoe must be "articles" or "fullAppConsumable" for analytics and a date to be recorded.
     * Whether the purchase token already appears in purchaseTokenList decides the path. A new
     * token is appended and stamped with a date before consuming, while a known token is only
     * consumed and acknowledged again.
     */
    void handlePurchase(
            final Purchase purchase,
            String iapTyoe
    ) {
        try {

            Log.d("consumeClient", "handlePurchase");

            // Pending purchases return here without being recorded. They are handled later when
            // onPurchasesUpdated or processExistingPurchases sees them as PURCHASED.
            if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
                return; // Only completed purchases are handled
            }
            SharedPreferences myprefs = context.getSharedPreferences(context.getPackageName(), 0);
            Log.d("consumeClient", "purchaseTokenList: " + myprefs.getString("purchaseTokenList", ""));
            Log.d("consumeClientnew", "getPurchaseTime: " + purchase.getPurchaseTime() + " , order ID: " + purchase.getOrderId());
            try {
                Bundle params = new Bundle();
                params.putString("language", myprefs.getString("languageset", "en"));
                params.putString("app_id", context.getPackageName());
                params.putString("PremiumBuyFrom", myprefs.getString("PremiumBuyFrom", "onBoardingPageFirstOpen"));

                if (iapTyoe.trim().equals("articles")) {
                    FirebaseAnalytics.getInstance(context).logEvent("ArticlePremiumPurchased", params);

                    // total_appload defaults to 1 and becomes part of the event name, so a stored
                    // value of 3 logs ArticleBuyCount_3.
                    int totalOpenCount = myprefs.getInt("total_appload", 1);
                    FirebaseAnalytics.getInstance(context).logEvent("ArticleBuyCount_" + totalOpenCount, params);
                } else if (iapTyoe.trim().equals("fullAppConsumable")) {
                    FirebaseAnalytics.getInstance(context).logEvent("fullAppConsumablePurchased", params);

                    int totalOpenCount = myprefs.getInt("total_appload", 1);
                    FirebaseAnalytics.getInstance(context).logEvent("fullAppConsumableBuyCount_" + totalOpenCount, params);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The check is a substring search on the raw stored JSON text, not a parse. A token
            // seen before, such as one replayed by processExistingPurchases, takes this branch and
            // gets no new entry and no new date.
            if (myprefs.getString("purchaseTokenList", "").contains(purchase.getPurchaseToken())) {

                ConsumeParams consumeParams =
                        ConsumeParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();

                ConsumeResponseListener consumeListener = new ConsumeResponseListener() {
                    @Override
                    public void onConsumeResponse(
                            @NonNull BillingResult billingResult,
                            @NonNull
                            String purchaseToken
                    ) {
                        // The response is only logged. A failed consume is neither retried nor
                        // recorded.
                        if (billingResult.getResponseCode()
                                == BillingClient.BillingResponseCode.OK) {
                            Log.d("consumeClient", "onConsumeResponse code ok: " + purchase.getOriginalJson());
                        }
                    }
                };
                /**
                 * Consume the purchase.
                 */
                getBillingClient().consumeAsync(consumeParams, consumeListener);

                try {

                    acknowledgeListener = new AcknowledgePurchaseResponseListener() {
                        @Override
                        public void onAcknowledgePurchaseResponse(@NonNull BillingResult billingResult) {
                            Log.d("itempurchased", "" + billingResult);
                            Log.d("onAcknowledge", "" + billingResult.getDebugMessage());
                        }
                    };

                    // Acknowledge the purchase if it hasn't already been acknowledged.
                    if (!purchase.isAcknowledged()) {
                        AcknowledgePurchaseParams acknowledgePurchaseParams =
                                AcknowledgePurchaseParams.newBuilder()
                                        .setPurchaseToken(purchase.getPurchaseToken())
                                        .build();
                        getBillingClient().acknowledgePurchase(acknowledgePurchaseParams, acknowledgeListener);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else {
                try {
                    // An empty list starts a new array whose first entry has position 1. Otherwise
                    // the stored array is parsed and the entry gets position length+1, so a list
                    // with two entries gains position 3.
                    if (myprefs.getString("purchaseTokenList", "").equals("")) {
                        JSONArray educationsArray = new JSONArray();
                        JSONObject educationsObj = new JSONObject();
                        educationsObj.put("position", 1);
                        educationsObj.put("purchaseToken", purchase.getPurchaseToken());
                        educationsObj.put("purchaseId", purchase.getOrderId());
                        educationsObj.put("purchaseTime", purchase.getPurchaseTime());

                        educationsArray.put(educationsObj);
                        myprefs.edit().putString("purchaseTokenList", educationsArray.toString()).apply();
                    } else {
                        // If the stored text is not a valid JSON array, parsing throws and the
                        // catch below skips recording the token. Date stamping and consuming still
                        // go ahead.
                        JSONArray mainArray = new JSONArray(myprefs.getString("purchaseTokenList", ""));

                        JSONObject educationsObj = new JSONObject();
                        educationsObj.put("position", mainArray.length() + 1);
                        educationsObj.put("purchaseToken", purchase.getPurchaseToken());
                        educationsObj.put("purchaseId", purchase.getOrderId());
                        educationsObj.put("purchaseTime", purchase.getPurchaseTime());

                        mainArray.put(educationsObj);
                        myprefs.edit().putString("purchaseTokenList", mainArray.toString()).apply();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                Log.d("articleLog", "purchaseTokenList: " + myprefs.getString("purchaseTokenList", ""));

                // Unlike the analytics check above, this comparison does not trim. The date is the
                // device's current time, not the purchase's purchaseTime, and it overwrites any
                // stored value.
                if (iapTyoe.equals("articles")) {
                    Date articlePurchase = Calendar.getInstance().getTime();
                    String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format((Object) articlePurchase);
                    myprefs.edit().putString("articlePurchaseDate", date).apply();
                    Log.d("articleLog", "articlePurchaseDate: " + myprefs.getString("articlePurchaseDate", ""));
                } else if (iapTyoe.equals("fullAppConsumable")) {
                    Date articlePurchase = Calendar.getInstance().getTime();
                    String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format((Object) articlePurchase);
                    myprefs.edit().putString("fullAppConsumablePurchaseDate", date).apply();
                    Log.d("fullAppConsumableLog", "fullAppConsumablePurchaseDate: " + myprefs.getString("fullAppConsumablePurchaseDate", ""));
                }

                // Consuming a one-time product lets it be bought again. Every PURCHASED purchase
                // that reaches this method is consumed on both paths.
                ConsumeParams consumeParams =
                        ConsumeParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();

                ConsumeResponseListener consumeListener = new ConsumeResponseListener() {
                    @Override
                    public void onConsumeResponse(
                            @NonNull BillingResult billingResult,
                            @NonNull
                            String purchaseToken
                    ) {
                        if (billingResult.getResponseCode()
                                == BillingClient.BillingResponseCode.OK) {
                            Log.d("consumeClient", "onConsumeResponse code ok: " + purchase.getOriginalJson());
                        }
                    }
                };
                /**
                 * Consume the purchase.
                 */
                getBillingClient().consumeAsync(consumeParams, consumeListener);

                try {

                    // Does the same logging as the anonymous listener in the known-token branch,
                    // through the shared static helper.
                    acknowledgeListener = billingResult -> logBillingResult(billingResult);

                    // Acknowledge the purchase if it hasn't already been acknowledged.
                    if (!purchase.isAcknowledged()) {
                        AcknowledgePurchaseParams acknowledgePurchaseParams =
                                AcknowledgePurchaseParams.newBuilder()
                                        .setPurchaseToken(purchase.getPurchaseToken())
                                        .build();
                        getBillingClient().acknowledgePurchase(acknowledgePurchaseParams, acknowledgeListener);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Static because it uses no instance state. It writes the result and its debug message to two
     * log tags.
     */
    private static void logBillingResult(BillingResult billingResult) {
        Log.d("itempurchased", "" + billingResult);
        Log.d("onAcknowledge", "" + billingResult.getDebugMessage());
    }

    /**
     * Returns the field as it is when called, so a callback gets whichever client was built last,
     * or null if none has been built.
     */
    private BillingClient getBillingClient() {
        return billingClient;
    }

    /**
     * The query uses the client passed in, and the context parameter shadows the field for the
     * resource lookups. handlePurchase, however, still uses the field and getBillingClient.
     */
    public void processExistingPurchases(Context context, BillingClient billingClient) {
        try {

            billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder()
                            .setProductType(BillingClient.ProductType.INAPP)
                            .build(),
                    new PurchasesResponseListener() {
                        @Override
                        public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> list) {
                            try {
                                // The response code is not checked; whatever list arrives is
                                // iterated.
                                Log.d("consumeClient", "purchase size: " + list.size());
                                for (Purchase activePurchase : list) {

                                    // The two checks are independent ifs, so a product id
                                    // containing both resource strings goes through handlePurchase
                                    // twice. onPurchasesUpdated, in contrast, picks only articles.
                                    if (activePurchase.getProducts().get(0).contains(context.getString(R.string.premium_articles))) {
                                        handlePurchase(activePurchase, "articles");
                                    }
                                    if (activePurchase.getProducts().get(0).contains(context.getString(R.string.premium_full_app_consumable))) {
                                        handlePurchase(activePurchase, "fullAppConsumable");
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
