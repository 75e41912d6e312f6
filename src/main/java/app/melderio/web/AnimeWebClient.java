/*
 * Connects an in-app web page to native code: the page signals an action by navigating to a URL,
 * and shouldOverrideUrlLoading matches keywords in that URL, parses any JSON after the keyword,
 * and either answers the page with javascript: URLs or calls the activity. Premium flags, the
 * daily and total counters, and the ad flag are all read from SharedPreferences shared with the
 * activity. The last WebView to finish loading and the model from the most recent create callback
 * are kept in fields that deferred tasks read when they finally run. Most actions are gated on
 * isAdLoaded and otherwise wrapped in Function0 tasks passed to runAfterAd or runAfterDownloadAd.
 */
package app.melderio.web;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.ixnonor.crafts.melderio.MeldeRioActivity;
import com.ixnonor.crafts.melderio.favorite.AnimeFavoriteActivity;
import com.ixnonor.crafts.fragment.settings.SettingsActivity;
import com.ixnonor.crafts.onboarding_activity.OnBoardingMainActivity;

import kotlin.jvm.functions.Function0;

import java.net.URLDecoder;
import java.util.UUID;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import kotlin.text.StringsKt;

import kotlin.Unit;

import weapons.drawing.tutorial.stepbystep.R;

/**
 * WebViewClient that routes URL callbacks from the anime-generator page.
 */
public final class AnimeWebClient extends WebViewClient {
    private final MeldeRioActivity activity;
    private final SharedPreferences preferences;

    /**
     * Null until onPageFinished first sees a non-null view; generateWhenReady and GenerateTask
     * throw UninitializedPropertyAccessException if it is still null.
     */
    private WebView webView;

    /**
     * Empty until a create callback sets it.
     */
    private String model = "";

    public AnimeWebClient(SharedPreferences sharedPreferences, MeldeRioActivity meldeRioActivity) {
        // Null arguments are rejected up front with an exception that names the parameter.
        Intrinsics.checkNotNullParameter(sharedPreferences, "sharedPreferences");
        Intrinsics.checkNotNullParameter(meldeRioActivity, "activity");
        this.preferences = sharedPreferences;
        this.activity = meldeRioActivity;
    }

    /**
     * Enforces the daily cap and then tells the page to show its result screen. It never
     * increments the counter itself; the counter only grows when the page later reports
     * result-generated. A user counts as premium if any one of the four purchase flags is true.
     */
    private void generate(String modelName, WebView view) {
        if (!preferences.getBoolean("purchased", false) && !preferences.getBoolean("monthlySubscribed", false) &&
                !preferences.getBoolean("sixMonthSubscribed", false) && !preferences.getBoolean("ConsumablePremiumFullApp", false)) {
            
            // The free cap comes from AnimeImageGenerateCount, default 5. With
            // DailyImageGenerateCount at 5 and no stored cap, 5 >= 5 shows the limit dialog and
            // nothing is generated.
            if (preferences.getInt("DailyImageGenerateCount", 0) >= preferences.getInt("AnimeImageGenerateCount", 5)) {
                activity.showDailyLimitDialog();
                return;
            }

            // A null view skips the navigation, but the analytics event below is still logged.
            if (view != null) {
                view.loadUrl("javascript:gotoResultPage()");
            }
            
            // Analytics failures are caught and printed, so they cannot stop or undo the
            // navigation already issued.
            try {
                Bundle params = new Bundle();
                params.putString("language", preferences.getString("languageset", "en"));
                FirebaseAnalytics.getInstance(activity).logEvent("AnimeImageGenerated", params);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Premium users get a fixed cap of 50 per day instead of the stored cap.
            if (preferences.getInt("DailyImageGenerateCount", 0) >= 50) {
                activity.showPremiumLimitDialog();
                return;
            }

            if (view != null) {
                view.loadUrl("javascript:gotoResultPage()");
            }

            try {
                Bundle params = new Bundle();
                params.putString("language", preferences.getString("languageset", "en"));
                FirebaseAnalytics.getInstance(activity).logEvent("AnimeImageGenerated", params);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }



    /**
     * Generates at once when an ad is loaded and otherwise defers. The deferred task reads model
     * and webView when it runs, not when it is queued, so a later create or page load changes what
     * it uses.
     */
    public void generateWhenReady() {
        if (activity.isAdLoaded()) {
            String modelName = model;
            WebView view = webView;
            if (view == null) {
                // Kotlin's helper throws here, so generate is never reached with a null view on
                // this path.
                Intrinsics.throwUninitializedPropertyAccessException("mWebView");
                view = null;
            }
            generate(modelName, view);
        } else {
            final class GenerateTask extends Lambda implements Function0 {
                GenerateTask() { super(0); }
                @Override public Object invoke() { runOnUi(); return Unit.INSTANCE; }
                public final void runOnUi() {
                    AnimeWebClient self = AnimeWebClient.this;
                    String modelName = getModel(self);
                    WebView view = getWebView(AnimeWebClient.this);
                    if (view == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("mWebView");
                        view = null;
                    }
                    runGenerate(self, modelName, view);
                }
            }
            activity.runAfterAd(new GenerateTask());
        }
    }

    /**
     * Remembers the view of the most recently finished page; a null view keeps the previous one.
     */
    @Override
    public void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);
        if (webView != null) {
            this.webView = webView;
        }

        // On the premium page, the values stored under lifetime and monthly are pushed into the
        // page through setIAPValues, and missing keys send empty strings.
        if (url != null ? StringsKt.contains(url, "anime-premium-page/premium.html", false) : false) {
            if (webView != null) {
                webView.loadUrl("javascript:setIAPValues('lifetime', '" + preferences.getString("lifetime", "") + "')");
            }
            if (webView != null) {
                webView.loadUrl("javascript:setIAPValues('monthly', '" + preferences.getString("monthly", "") + "')");
            }
        }
    }

    /**
     * Every handled path returns true, so the WebView never navigates to these URLs on its own and
     * only explicit loadUrl calls change the page. Keywords are tested as substrings in a fixed
     * order, and the first match wins.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
        Uri it;
        // URLDecoder.decode declares a checked exception and the JSON parsers throw JSONException.
        // The catch-all rethrows them unchanged through sneakyThrow, so the override need not
        // declare them.
        try {
            // A null request or URL falls through to the final return true and does nothing.
            if (webResourceRequest != null && (it = webResourceRequest.getUrl()) != null) {
            Log.d("loadedUrl", it.toString());
            // load-home calls loadPage with three flags: ads allowed (free, under the cap and
            // showAds on), premium, and first visit. Example: a free user at 2 of 5 with showAds
            // on, on the first visit, gets loadPage(true,false,true).
            if (StringsKt.contains(it.toString(), "load-home", false)) {
                boolean isPremium = preferences.getBoolean("purchased", false) || 
                                    preferences.getBoolean("monthlySubscribed", false) || 
                                    preferences.getBoolean("sixMonthSubscribed", false) || 
                                    preferences.getBoolean("ConsumablePremiumFullApp", false);

                if (preferences.getBoolean("AnimeGeneratePageOpened", false)) {
                    if (isPremium) {
                        if (webView != null) {
                            webView.loadUrl("javascript:loadPage(false,true,false)");
                        }
                    } else if (preferences.getInt("DailyImageGenerateCount", 0) >= preferences.getInt("AnimeImageGenerateCount", 5) || !preferences.getBoolean("showAds", false)) {
                        if (webView != null) {
                            webView.loadUrl("javascript:loadPage(false,false,false)");
                        }
                    } else {
                        if (webView != null) {
                            webView.loadUrl("javascript:loadPage(true,false,false)");
                        }
                    }
                } else {
                    if (isPremium) {
                        if (webView != null) {
                            webView.loadUrl("javascript:loadPage(false,true,true)");
                        }
                    } else if (preferences.getInt("DailyImageGenerateCount", 0) >= preferences.getInt("AnimeImageGenerateCount", 5) || !preferences.getBoolean("showAds", false)) {
                        if (webView != null) {
                            webView.loadUrl("javascript:loadPage(false,false,true)");
                        }
                    } else {
                        if (webView != null) {
                            webView.loadUrl("javascript:loadPage(true,false,true)");
                        }
                    }
                }
                // The flag is set after either branch, so only the first load-home ever passes
                // true as the third argument.
                preferences.edit().putBoolean("AnimeGeneratePageOpened", true).apply();
            } else {
                if (StringsKt.contains(it.toString(), "https://stories.example", false)) {
                    // Story links are swallowed and not loaded.
                } else {
                    // Result URLs are the only case loaded into the same view directly.
                    if (StringsKt.contains(it.toString(), "anime-aiart-result", false)) {
                        if (webView != null) {
                            webView.loadUrl(it.toString());
                        }
                    } else {
                        // exit-app and go-back both end the activity through the two else branches
                        // below.
                        if (!StringsKt.contains(it.toString(), "exit-app", false)) {
                            if (!StringsKt.contains(it.toString(), "go-back", false)) {
                                // Premium-page requests open the onboarding screen with the
                                // fromCardView extra, the same screen free users reach from the
                                // download branches.
                                if (StringsKt.contains(it.toString(), "premium-page", false)) {
                                    Intent intent = new Intent(activity, OnBoardingMainActivity.class);
                                    intent.putExtra("fromCardView", "fromCardView");
                                    activity.startActivity(intent);
                                } else {
                                    if (StringsKt.contains(it.toString(), "settings", false)) {
                                        Intent intent2 = new Intent(activity, SettingsActivity.class);
                                        activity.startActivity(intent2);
                                    } else {
                                        // The speech and settings keywords hand off to the
                                        // activity and carry no payload.
                                        if (StringsKt.contains(it.toString(), "speech", false)) {
                                            activity.startSpeechRecognition();
                                        } else {
                                            // result-generated is the only place the counters
                                            // grow. The JSON after the keyword supplies
                                            // imageCount, which defaults to 1 and is clamped at 0
                                            // from below. A missing keyword leaves an empty
                                            // string, and the resulting JSONException propagates.
                                            if (StringsKt.contains(it.toString(), "result-generated", false)) {
                                                String decodedString = URLDecoder.decode(it.toString(), "UTF-8");
                                                Log.d("decodedResultGenerate", decodedString.toString());
                                                Intrinsics.checkNotNullExpressionValue(decodedString, "decodedString");
                                                String payloadJson = StringsKt.substringAfter(decodedString, "result-generated/", "");
                                                JSONObject jsonObject = new JSONObject(payloadJson);
                                                int generatedCount = Math.max(0, jsonObject.optInt("imageCount", 1));
                                                // Summing as a long and capping at Integer.MAX_VALUE
                                                // prevents overflow. For example, 4 stored plus an
                                                // imageCount of 2 stores 6, while a stored value
                                                // near the maximum stays at the maximum.
                                                int dailyCount = (int) Math.min(Integer.MAX_VALUE, (long) preferences.getInt("DailyImageGenerateCount", 0) + generatedCount);
                                                preferences.edit().putInt("DailyImageGenerateCount", dailyCount).apply();
                                                // The total grows by the same amount and is never
                                                // reset in this code.
                                                int totalCount = (int) Math.min(Integer.MAX_VALUE, (long) preferences.getInt("TotalImageGenerateCount", 0) + generatedCount);
                                                preferences.edit().putInt("TotalImageGenerateCount", totalCount).apply();
                                            } else {
                                                if (StringsKt.contains(it.toString(), "share", false)) {
                                                    String decodedString2 = URLDecoder.decode(it.toString(), "UTF-8");
                                                    Log.d("decodedStringFav", decodedString2.toString());
                                                    Intrinsics.checkNotNullExpressionValue(decodedString2, "decodedString");
                                                    // Unlike result-generated, a malformed share payload
                                                    // is dropped quietly by returning true.
                                                    String payloadJson2 = StringsKt.substringAfter(decodedString2, "share/", "");
                                                    JSONObject jsonObject2;
                                                    try {
                                                        jsonObject2 = new JSONObject(payloadJson2);
                                                    } catch (JSONException e) {
                                                        return true;
                                                    }
                                                    // A missing link is shared as an empty string.
                                                    String link = jsonObject2.optString("link", "");
                                                    Intrinsics.checkNotNullExpressionValue(link, "jsonObject.optString(\"link\", \"\")");
                                                    // With an ad loaded the share happens at once;
                                                    // otherwise it is queued behind the ad.
                                                    if (activity.isAdLoaded()) {
                                                        activity.shareLink(link);
                                                    } else {
                                                        // Captures link, so the deferred share uses the
                                                        // value from this callback.
                                                        final class ShareLinkTask extends Lambda implements Function0 {
                                                            ShareLinkTask() { super(0); }
                                                            @Override public Object invoke() { runShare(); return Unit.INSTANCE; }
                                                            public final void runShare() {
                                                                getActivity(AnimeWebClient.this).shareLink(link);
                                                            }
                                                        }
                                                        activity.runAfterAd(new ShareLinkTask());
                                                    }
                                                } else {
                                                    // The text download-all/ does not contain download/,
                                                    // so bulk requests skip this test unless download/
                                                    // appears elsewhere in the URL.
                                                    if (StringsKt.contains(it.toString(), "download/", false)) {
                                                        // Non-premium users are sent to the onboarding
                                                        // screen instead of downloading.
                                                        if (!preferences.getBoolean("purchased", false) && !preferences.getBoolean("monthlySubscribed", false) && !preferences.getBoolean("sixMonthSubscribed", false) && !preferences.getBoolean("ConsumablePremiumFullApp", false)) {
                                                            Intent intent3 = new Intent(activity, OnBoardingMainActivity.class);
                                                            intent3.putExtra("fromCardView", "fromCardView");
                                                            activity.startActivity(intent3);
                                                        } else {
                                                            String decodedString3 = URLDecoder.decode(it.toString(), "UTF-8");
                                                            Log.d("decodedStringFav", decodedString3.toString());
                                                            Intrinsics.checkNotNullExpressionValue(decodedString3, "decodedString");
                                                            String payloadJson3 = StringsKt.substringAfter(decodedString3, "download/", "");
                                                            JSONObject jsonObject3 = new JSONObject(payloadJson3);
                                                            String link2 = jsonObject3.optString("link", "");
                                                            Intrinsics.checkNotNullExpressionValue(link2, "jsonObject.optString(\"link\", \"\")");
                                                            // This path has two gates. The task first waits for
                                                            // the download ad; when it runs, it checks
                                                            // isAdLoaded again and either downloads now or
                                                            // queues a LinkDeliveryAction behind the regular ad.
                                                            final class DownloadLinkTask extends Lambda implements Function0 {
                                                                DownloadLinkTask() { super(0); }
                                                                @Override public Object invoke() { runDownload(); return Unit.INSTANCE; }
                                                                public final void runDownload() {
                                                                    if (getActivity(AnimeWebClient.this).isAdLoaded()) {
                                                                        getActivity(AnimeWebClient.this).downloadLink(link2);
                                                                    } else {
                                                                        getActivity(AnimeWebClient.this).runAfterAd(new LinkDeliveryAction(AnimeWebClient.this, link2));
                                                                    }
                                                                }
                                                            }
                                                            activity.runAfterDownloadAd(new DownloadLinkTask());
                                                        }
                                                    } else {
                                                        if (StringsKt.contains(it.toString(), "download-all", false)) {
                                                            if (!preferences.getBoolean("purchased", false) && !preferences.getBoolean("monthlySubscribed", false) && !preferences.getBoolean("sixMonthSubscribed", false) && !preferences.getBoolean("ConsumablePremiumFullApp", false)) {
                                                                Intent intent4 = new Intent(activity, OnBoardingMainActivity.class);
                                                                intent4.putExtra("fromCardView", "fromCardView");
                                                                activity.startActivity(intent4);
                                                            } else {
                                                                String decodedString4 = URLDecoder.decode(it.toString(), "UTF-8");
                                                                Log.d("decodedStringFav", decodedString4.toString());
                                                                Intrinsics.checkNotNullExpressionValue(decodedString4, "decodedString");
                                                                String payloadJson4 = StringsKt.substringAfter(decodedString4, "download-all/", "");
                                                                JSONObject jsonObject4 = new JSONObject(payloadJson4);
                                                                // getJSONArray throws when images is absent or is
                                                                // not an array, and that exception propagates like
                                                                // the other parse failures.
                                                                final JSONArray images = jsonObject4.getJSONArray("images");
                                                                // The whole array is handed over as one task after
                                                                // the download ad; the ad check for each image
                                                                // happens inside it.
                                                                activity.runAfterDownloadAd(new AllImagesDeliveryAction(images, AnimeWebClient.this));
                                                            }
                                                        } else {
                                                            if (StringsKt.contains(it.toString(), "regenerate", false)) {
                                                                if (activity.isAdLoaded()) {
                                                                    // Uses this callback's webView parameter, not the
                                                                    // stored field, together with the model from the
                                                                    // last create.
                                                                    activity.regenerate(model, webView);
                                                                } else {
                                                                    final class RegenerateTask extends Lambda implements Function0 {
                                                                        RegenerateTask() { super(0); }
                                                                        @Override public Object invoke() { runRegenerate(); return Unit.INSTANCE; }
                                                                        public final void runRegenerate() {
                                                                            // The model is read when the task runs, but the view
                                                                            // is the one captured from this callback.
                                                                            getActivity(AnimeWebClient.this).regenerate(getModel(AnimeWebClient.this), webView);
                                                                        }
                                                                    }
                                                                    activity.runAfterAd(new RegenerateTask());
                                                                }
                                                            } else {
                                                                if (StringsKt.contains(it.toString(), "fav-list", false)) {
                                                                    Intent intent5 = new Intent(activity, AnimeFavoriteActivity.class);
                                                                    activity.startActivity(intent5);
                                                                } else {
                                                                    if (StringsKt.contains(it.toString(), "load-favimage", false)) {
                                                                        if (webView != null) {
                                                                            // Passes the activity's favorite label and the
                                                                            // localized favorites string into loadFavImage.
                                                                            webView.loadUrl("javascript:loadFavImage('" + activity.getFavoriteLabel() + "','" + activity.getString(R.string.favorites) + "')");
                                                                        }
                                                                    } else {
                                                                        if (StringsKt.contains(it.toString(), "give-token", false)) {
                                                                            try {
                                                                                String token = preferences.getString("MeldeRioToken", "");
                                                                                // A new random id is made on every give-token call,
                                                                                // so the page receives a different device_id each
                                                                                // time.
                                                                                String deviceId = UUID.randomUUID().toString();
                                                                                Intrinsics.checkNotNullExpressionValue(deviceId, "randomUUID().toString()");
                                                                                JSONObject requestJson = new JSONObject();
                                                                                requestJson.put("device_id", deviceId);
                                                                                requestJson.put("token", token);
                                                                                if (webView != null) {
                                                                                    // The JSON object's text form is inserted as a
                                                                                    // JavaScript object literal argument.
                                                                                    webView.loadUrl("javascript:triggerEncryption(" + requestJson + ")");
                                                                                }
                                                                            } catch (Exception ignored) {
                                                                            }
                                                                        } else {
                                                                            // create is tested last, so a URL that also contains
                                                                            // an earlier keyword never reaches it.
                                                                            if (StringsKt.contains(it.toString(), "create", false)) {
                                                                                String decodedString5 = URLDecoder.decode(it.toString(), "UTF-8");
                                                                                Log.d("decodedStringFav", decodedString5.toString());
                                                                                Intrinsics.checkNotNullExpressionValue(decodedString5, "decodedString");
                                                                                String payloadJson5 = StringsKt.substringAfter(decodedString5, "create/", "");
                                                                                JSONObject jsonObject5;
                                                                                try {
                                                                                    jsonObject5 = new JSONObject(payloadJson5);
                                                                                } catch (JSONException e) {
                                                                                    return true;
                                                                                }
                                                                                String modelName = jsonObject5.optString("model", "");
                                                                                Intrinsics.checkNotNullExpressionValue(modelName, "jsonObject.optString(\"model\", \"\")");
                                                                                // Stored before the limit checks, so even a refused
                                                                                // request changes the model that regenerate and
                                                                                // generateWhenReady use.
                                                                                model = modelName;

                                                                                if (!preferences.getBoolean("purchased", false) && !preferences.getBoolean("monthlySubscribed", false) && !preferences.getBoolean("sixMonthSubscribed", false) && !preferences.getBoolean("ConsumablePremiumFullApp", false)) {

                                                                                    // On the free path, reaching the cap shows the limit
                                                                                    // dialog. With showAds on, the activity's ad prompt
                                                                                    // is shown and generation does not start here;
                                                                                    // otherwise generation runs now or after the ad.
                                                                                    if (preferences.getInt("DailyImageGenerateCount", 0) >= preferences.getInt("AnimeImageGenerateCount", 5)) {
                                                                                        activity.showDailyLimitDialog();
                                                                                    } else if (preferences.getBoolean("showAds", false)) {
                                                                                        activity.showAdPrompt();
                                                                                    } else if (activity.isAdLoaded()) {
                                                                                        generate(modelName, webView);
                                                                                    } else {
                                                                                        final class CreateAdTask extends Lambda implements Function0 {
                                                                                            CreateAdTask() { super(0); }
                                                                                            @Override public Object invoke() { runCreateAd(); return Unit.INSTANCE; }
                                                                                            public final void runCreateAd() {
                                                                                                // modelName and webView are captured from this
                                                                                                // callback, unlike GenerateTask, which rereads the
                                                                                                // fields.
                                                                                                runGenerate(AnimeWebClient.this, modelName, webView);
                                                                                            }
                                                                                        }
                                                                                        activity.runAfterAd(new CreateAdTask());
                                                                                    }
                                                                                } else {
                                                                                    // Premium users skip the ad prompt; generate still
                                                                                    // applies the 50-per-day cap.
                                                                                    if (activity.isAdLoaded()) {
                                                                                        generate(modelName, webView);
                                                                                    } else {
                                                                                        final class CreateDirectTask extends Lambda implements Function0 {
                                                                                            CreateDirectTask() { super(0); }
                                                                                            @Override public Object invoke() { runCreateDirect(); return Unit.INSTANCE; }
                                                                                            public final void runCreateDirect() {
                                                                                                runGenerate(AnimeWebClient.this, modelName, webView);
                                                                                            }
                                                                                        }
                                                                                        activity.runAfterAd(new CreateDirectTask());
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            } else {
                                activity.finish();
                            }
                        } else {
                            activity.finish();
                        }
                    }
                }
            }
            return true;
        }
        return true;
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast to T is erased, so the original throwable leaves unchanged. The
        // RuntimeException return type lets callers write throw sneakyThrow(th), so the compiler
        // sees that the path ends.
        throw (T) thrown;
    }

    // --- accessor bridges (used by the lambda classes) ---

    public static void runGenerate(AnimeWebClient client, String modelName, WebView view) {
        // Lets the task classes reach the private generate, including its cap checks.
        client.generate(modelName, view);
    }

    public static MeldeRioActivity getActivity(AnimeWebClient client) {
        return client.activity;
    }

    public static WebView getWebView(AnimeWebClient client) {
        // Returns null until a page has finished loading.
        return client.webView;
    }

    public static String getModel(AnimeWebClient client) {
        // Returns the current field value, so deferred tasks see the latest create.
        return client.model;
    }

}
