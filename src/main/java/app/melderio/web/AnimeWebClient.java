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

import functions.NoArgCallback;

import java.net.URLDecoder;
import java.util.UUID;

import internal.KotlinPreconditions;
import internal.LambdaBase;

import org.json.JSONArray;
import org.json.JSONObject;

import text.StringUtils;

import lang.Unit;

import weapons.drawing.tutorial.stepbystep.R;

/**
 * WebViewClient that routes URL callbacks from the anime-generator page.
 */
public final class AnimeWebClient extends WebViewClient {
    private final MeldeRioActivity activity;
    private final SharedPreferences preferences;

    private WebView webView;

    private String model = "";

    public AnimeWebClient(SharedPreferences sharedPreferences, MeldeRioActivity meldeRioActivity) {
        KotlinPreconditions.checkParameterNotNull(sharedPreferences, "sharedPreferences");
        KotlinPreconditions.checkParameterNotNull(meldeRioActivity, "activity");
        this.preferences = sharedPreferences;
        this.activity = meldeRioActivity;
    }

    private void generate(String modelName, WebView view) {
        if (!preferences.getBoolean("purchased", false) && !preferences.getBoolean("monthlySubscribed", false) &&
                !preferences.getBoolean("sixMonthSubscribed", false) && !preferences.getBoolean("ConsumablePremiumFullApp", false)) {
            
            if (preferences.getInt("DailyImageGenerateCount", 0) >= preferences.getInt("AnimeImageGenerateCount", 5)) {
                activity.showDailyLimitDialog();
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
        } else {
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



    public void generateWhenReady() {
        if (activity.isAdLoaded()) {
            String modelName = model;
            WebView view = webView;
            if (view == null) {
                KotlinPreconditions.throwUninitializedProperty("mWebView");
                view = null;
            }
            generate(modelName, view);
        } else {
            final class GenerateTask extends LambdaBase implements NoArgCallback {
                GenerateTask() { super(0); }
                @Override public Object invoke() { runOnUi(); return Unit.INSTANCE; }
                public final void runOnUi() {
                    AnimeWebClient self = AnimeWebClient.this;
                    String modelName = getModel(self);
                    WebView view = getWebView(AnimeWebClient.this);
                    if (view == null) {
                        KotlinPreconditions.throwUninitializedProperty("mWebView");
                        view = null;
                    }
                    runGenerate(self, modelName, view);
                }
            }
            activity.runAfterAd(new GenerateTask());
        }
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);
        if (webView != null) {
            this.webView = webView;
        }

        if (url != null ? StringUtils.contains(url, "anime-premium-page/premium.html", false, 2, null) : false) {
            if (webView != null) {
                webView.loadUrl("javascript:setIAPValues('lifetime', '" + preferences.getString("lifetime", "") + "')");
            }
            if (webView != null) {
                webView.loadUrl("javascript:setIAPValues('monthly', '" + preferences.getString("monthly", "") + "')");
            }
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
        Uri it;
        try {
            if (webResourceRequest != null && (it = webResourceRequest.getUrl()) != null) {
            Log.d("loadedUrl", it.toString());
            String uri = it.toString();
            KotlinPreconditions.checkExpressionNotNull(uri, "it.toString()");
            if (StringUtils.contains(uri, "load-home", false, 2, null)) {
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
                preferences.edit().putBoolean("AnimeGeneratePageOpened", true).apply();
            } else {
                String uri2 = it.toString();
                KotlinPreconditions.checkExpressionNotNull(uri2, "it.toString()");
                if (StringUtils.contains(uri2, "https://stories.example", false, 2, null)) {
                    // Story links are swallowed and not loaded.
                } else {
                    String uri3 = it.toString();
                    KotlinPreconditions.checkExpressionNotNull(uri3, "it.toString()");
                    if (StringUtils.contains(uri3, "anime-aiart-result", false, 2, null)) {
                        if (webView != null) {
                            webView.loadUrl(it.toString());
                        }
                    } else {
                        String uri4 = it.toString();
                        KotlinPreconditions.checkExpressionNotNull(uri4, "it.toString()");
                        if (!StringUtils.contains(uri4, "exit-app", false, 2, null)) {
                            String uri5 = it.toString();
                            KotlinPreconditions.checkExpressionNotNull(uri5, "it.toString()");
                            if (!StringUtils.contains(uri5, "go-back", false, 2, null)) {
                                String uri6 = it.toString();
                                KotlinPreconditions.checkExpressionNotNull(uri6, "it.toString()");
                                if (StringUtils.contains(uri6, "premium-page", false, 2, null)) {
                                    Intent intent = new Intent(activity, OnBoardingMainActivity.class);
                                    intent.putExtra("fromCardView", "fromCardView");
                                    activity.startActivity(intent);
                                } else {
                                    String uri7 = it.toString();
                                    KotlinPreconditions.checkExpressionNotNull(uri7, "it.toString()");
                                    if (StringUtils.contains(uri7, "settings", false, 2, null)) {
                                        Intent intent2 = new Intent(activity, SettingsActivity.class);
                                        activity.startActivity(intent2);
                                    } else {
                                        String uri8 = it.toString();
                                        KotlinPreconditions.checkExpressionNotNull(uri8, "it.toString()");
                                        if (StringUtils.contains(uri8, "speech", false, 2, null)) {
                                            activity.startSpeechRecognition();
                                        } else {
                                            String uri9 = it.toString();
                                            KotlinPreconditions.checkExpressionNotNull(uri9, "it.toString()");
                                            if (StringUtils.contains(uri9, "result-generated", false, 2, null)) {
                                                String decodedString = URLDecoder.decode(it.toString(), "UTF-8");
                                                Log.d("decodedResultGenerate", decodedString.toString());
                                                KotlinPreconditions.checkExpressionNotNull(decodedString, "decodedString");
                                                String payloadJson = StringUtils.afterDelimiter(decodedString, "result-generated/", "");
                                                JSONObject jsonObject = new JSONObject(payloadJson);
                                                int generatedCount = Math.max(0, jsonObject.optInt("imageCount", 1));
                                                int dailyCount = (int) Math.min(Integer.MAX_VALUE, (long) preferences.getInt("DailyImageGenerateCount", 0) + generatedCount);
                                                preferences.edit().putInt("DailyImageGenerateCount", dailyCount).apply();
                                                int totalCount = (int) Math.min(Integer.MAX_VALUE, (long) preferences.getInt("TotalImageGenerateCount", 0) + generatedCount);
                                                preferences.edit().putInt("TotalImageGenerateCount", totalCount).apply();
                                            } else {
                                                String uri10 = it.toString();
                                                KotlinPreconditions.checkExpressionNotNull(uri10, "it.toString()");
                                                if (StringUtils.contains(uri10, "share", false, 2, null)) {
                                                    String decodedString2 = URLDecoder.decode(it.toString(), "UTF-8");
                                                    Log.d("decodedStringFav", decodedString2.toString());
                                                    KotlinPreconditions.checkExpressionNotNull(decodedString2, "decodedString");
                                                    String payloadJson2 = StringUtils.afterDelimiter(decodedString2, "share/", "");
                                                    JSONObject jsonObject2 = new JSONObject(payloadJson2);
                                                    String link = jsonObject2.optString("link", "");
                                                    KotlinPreconditions.checkExpressionNotNull(link, "jsonObject.optString(\"link\", \"\")");
                                                    if (activity.isAdLoaded()) {
                                                        activity.shareLink(link);
                                                    } else {
                                                        final class ShareLinkTask extends LambdaBase implements NoArgCallback {
                                                            ShareLinkTask() { super(0); }
                                                            @Override public Object invoke() { runShare(); return Unit.INSTANCE; }
                                                            public final void runShare() {
                                                                getActivity(AnimeWebClient.this).shareLink(link);
                                                            }
                                                        }
                                                        activity.runAfterAd(new ShareLinkTask());
                                                    }
                                                } else {
                                                    String uri11 = it.toString();
                                                    KotlinPreconditions.checkExpressionNotNull(uri11, "it.toString()");
                                                    if (StringUtils.contains(uri11, "download/", false, 2, null)) {
                                                        if (!preferences.getBoolean("purchased", false) && !preferences.getBoolean("monthlySubscribed", false) && !preferences.getBoolean("sixMonthSubscribed", false) && !preferences.getBoolean("ConsumablePremiumFullApp", false)) {
                                                            Intent intent3 = new Intent(activity, OnBoardingMainActivity.class);
                                                            intent3.putExtra("fromCardView", "fromCardView");
                                                            activity.startActivity(intent3);
                                                        } else {
                                                            String decodedString3 = URLDecoder.decode(it.toString(), "UTF-8");
                                                            Log.d("decodedStringFav", decodedString3.toString());
                                                            KotlinPreconditions.checkExpressionNotNull(decodedString3, "decodedString");
                                                            String payloadJson3 = StringUtils.afterDelimiter(decodedString3, "download/", "");
                                                            JSONObject jsonObject3 = new JSONObject(payloadJson3);
                                                            String link2 = jsonObject3.optString("link", "");
                                                            KotlinPreconditions.checkExpressionNotNull(link2, "jsonObject.optString(\"link\", \"\")");
                                                            final class DownloadLinkTask extends LambdaBase implements NoArgCallback {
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
                                                        String uri12 = it.toString();
                                                        KotlinPreconditions.checkExpressionNotNull(uri12, "it.toString()");
                                                        if (StringUtils.contains(uri12, "download-all", false, 2, null)) {
                                                            if (!preferences.getBoolean("purchased", false) && !preferences.getBoolean("monthlySubscribed", false) && !preferences.getBoolean("sixMonthSubscribed", false) && !preferences.getBoolean("ConsumablePremiumFullApp", false)) {
                                                                Intent intent4 = new Intent(activity, OnBoardingMainActivity.class);
                                                                intent4.putExtra("fromCardView", "fromCardView");
                                                                activity.startActivity(intent4);
                                                            } else {
                                                                String decodedString4 = URLDecoder.decode(it.toString(), "UTF-8");
                                                                Log.d("decodedStringFav", decodedString4.toString());
                                                                KotlinPreconditions.checkExpressionNotNull(decodedString4, "decodedString");
                                                                String payloadJson4 = StringUtils.afterDelimiter(decodedString4, "download-all/", "");
                                                                JSONObject jsonObject4 = new JSONObject(payloadJson4);
                                                                final JSONArray images = jsonObject4.getJSONArray("images");
                                                                activity.runAfterDownloadAd(new AllImagesDeliveryAction(images, AnimeWebClient.this));
                                                            }
                                                        } else {
                                                            String uri13 = it.toString();
                                                            KotlinPreconditions.checkExpressionNotNull(uri13, "it.toString()");
                                                            if (StringUtils.contains(uri13, "regenerate", false, 2, null)) {
                                                                if (activity.isAdLoaded()) {
                                                                    activity.regenerate(model, webView);
                                                                } else {
                                                                    final class RegenerateTask extends LambdaBase implements NoArgCallback {
                                                                        RegenerateTask() { super(0); }
                                                                        @Override public Object invoke() { runRegenerate(); return Unit.INSTANCE; }
                                                                        public final void runRegenerate() {
                                                                            getActivity(AnimeWebClient.this).regenerate(getModel(AnimeWebClient.this), webView);
                                                                        }
                                                                    }
                                                                    activity.runAfterAd(new RegenerateTask());
                                                                }
                                                            } else {
                                                                String uri14 = it.toString();
                                                                KotlinPreconditions.checkExpressionNotNull(uri14, "it.toString()");
                                                                if (StringUtils.contains(uri14, "fav-list", false, 2, null)) {
                                                                    Intent intent5 = new Intent(activity, AnimeFavoriteActivity.class);
                                                                    activity.startActivity(intent5);
                                                                } else {
                                                                    String uri15 = it.toString();
                                                                    KotlinPreconditions.checkExpressionNotNull(uri15, "it.toString()");
                                                                    if (StringUtils.contains(uri15, "load-favimage", false, 2, null)) {
                                                                        if (webView != null) {
                                                                            webView.loadUrl("javascript:loadFavImage('" + activity.getFavoriteLabel() + "','" + activity.getString(R.string.favorites) + "')");
                                                                        }
                                                                    } else {
                                                                        String uri16 = it.toString();
                                                                        KotlinPreconditions.checkExpressionNotNull(uri16, "it.toString()");
                                                                        if (StringUtils.contains(uri16, "give-token", false, 2, null)) {
                                                                            try {
                                                                                String token = preferences.getString("MeldeRioToken", "");
                                                                                String deviceId = UUID.randomUUID().toString();
                                                                                KotlinPreconditions.checkExpressionNotNull(deviceId, "randomUUID().toString()");
                                                                                JSONObject requestJson = new JSONObject();
                                                                                requestJson.put("device_id", deviceId);
                                                                                requestJson.put("token", token);
                                                                                if (webView != null) {
                                                                                    webView.loadUrl("javascript:triggerEncryption(" + requestJson + ")");
                                                                                }
                                                                            } catch (Exception ignored) {
                                                                            }
                                                                        } else {
                                                                            String uri17 = it.toString();
                                                                            KotlinPreconditions.checkExpressionNotNull(uri17, "it.toString()");
                                                                            if (StringUtils.contains(uri17, "create", false, 2, null)) {
                                                                                String decodedString5 = URLDecoder.decode(it.toString(), "UTF-8");
                                                                                Log.d("decodedStringFav", decodedString5.toString());
                                                                                KotlinPreconditions.checkExpressionNotNull(decodedString5, "decodedString");
                                                                                String payloadJson5 = StringUtils.afterDelimiter(decodedString5, "create/", "");
                                                                                JSONObject jsonObject5 = new JSONObject(payloadJson5);
                                                                                String modelName = jsonObject5.optString("model", "");
                                                                                KotlinPreconditions.checkExpressionNotNull(modelName, "jsonObject.optString(\"model\", \"\")");
                                                                                model = modelName;

                                                                                if (!preferences.getBoolean("purchased", false) && !preferences.getBoolean("monthlySubscribed", false) && !preferences.getBoolean("sixMonthSubscribed", false) && !preferences.getBoolean("ConsumablePremiumFullApp", false)) {

                                                                                    if (preferences.getInt("DailyImageGenerateCount", 0) >= preferences.getInt("AnimeImageGenerateCount", 5)) {
                                                                                        activity.showDailyLimitDialog();
                                                                                    } else if (preferences.getBoolean("showAds", false)) {
                                                                                        activity.showAdPrompt();
                                                                                    } else if (activity.isAdLoaded()) {
                                                                                        generate(modelName, webView);
                                                                                    } else {
                                                                                        final class CreateAdTask extends LambdaBase implements NoArgCallback {
                                                                                            CreateAdTask() { super(0); }
                                                                                            @Override public Object invoke() { runCreateAd(); return Unit.INSTANCE; }
                                                                                            public final void runCreateAd() {
                                                                                                runGenerate(AnimeWebClient.this, modelName, webView);
                                                                                            }
                                                                                        }
                                                                                        activity.runAfterAd(new CreateAdTask());
                                                                                    }
                                                                                } else {
                                                                                    if (activity.isAdLoaded()) {
                                                                                        generate(modelName, webView);
                                                                                    } else {
                                                                                        final class CreateDirectTask extends LambdaBase implements NoArgCallback {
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
        throw (T) thrown;
    }

    // --- accessor bridges (used by the lambda classes) ---

    public static void runGenerate(AnimeWebClient client, String modelName, WebView view) {
        client.generate(modelName, view);
    }

    public static MeldeRioActivity getActivity(AnimeWebClient client) {
        return client.activity;
    }

    public static WebView getWebView(AnimeWebClient client) {
        return client.webView;
    }

    public static String getModel(AnimeWebClient client) {
        return client.model;
    }

}
