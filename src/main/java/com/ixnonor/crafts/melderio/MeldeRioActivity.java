/*
 * Runs the anime generator page. onCreate resets the daily generation count when the day changes,
 * fetches two plan prices into preferences, wires AnimeWebClient and the "Android" script bridge
 * to the WebView, and then loads the page. The public methods are what the client and the bridge
 * call back into: ad gating, dialogs, downloads, sharing, speech input and regeneration.
 * Favourites live in preferences as a JSON array of image links, edited only through favourite.
 */
package com.ixnonor.crafts.melderio;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.speech.RecognizerIntent;
import android.webkit.WebView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.ixnonor.crafts.onboarding_activity.OnBoardingMainActivity;
import com.ixnonor.crafts.onboarding_activity.PremiumChecker;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import app.assistant.AdAssistant;
import app.melderio.web.AnimeWebClient;
import app.melderio.web.EncryptedPayloadBridge;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import weapons.drawing.tutorial.stepbystep.R;

/**
 * The anime image generator: a web page driven by AnimeWebClient, with EncryptedPayloadBridge as
 * its script interface. It keeps the daily generation count, the favourite images and the plan
 * prices the page shows, and runs the ads, downloads and shares the page asks for.
 */
public class MeldeRioActivity extends AppCompatActivity {
    static final String PAGE_URL = "https://anime.example/anime-aiart/index.html";
    /**
     * Preference key of the favourites: a JSON array string of image links, read as "[]" when none
     * is stored.
     */
    static final String FAVOURITES = "AnimeFavoriteImages";

    /**
     * The package-named preferences, also handed to AnimeWebClient.
     */
    SharedPreferences prefs;
    WebView webView;
    AnimeWebClient client;
    /**
     * Non-null only from an ad's load until it is dismissed or fails to show.
     */
    InterstitialAd interstitialAd;
    /**
     * Registered as a field initialiser, so the launcher exists before the activity starts, as
     * registerForActivityResult requires.
     */
    private final ActivityResultLauncher<Intent> speechLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), result -> {
                // A cancelled recognition brings no data and changes nothing.
                if (result.getData() == null) {
                    return;
                }
                ArrayList<String> spoken = result.getData().getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                if (spoken != null && !spoken.isEmpty()) {
                    // Only the first hypothesis is sent. JSONObject.quote turns it into a
                    // JavaScript string literal, so quotes in the speech cannot break the call:
                    // saying it's nice gives setSpeechText("it's nice").
                    webView.evaluateJavascript("javascript:setSpeechText(" + JSONObject.quote(spoken.get(0)) + ")", null);
                }
            });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_melderio);
        prefs = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
        // The day is formatted with Locale.US, so the stored string has the same digits under
        // every device language. When it differs from DailyImageGenerateDate, the count goes back
        // to 0 for the new day.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        if (!today.equals(prefs.getString("DailyImageGenerateDate", ""))) {
            prefs.edit().putString("DailyImageGenerateDate", today).putInt("DailyImageGenerateCount", 0).apply();
        }
        PremiumChecker checker = new PremiumChecker(this, this);
        // The price callbacks store their strings under "lifetime" and "monthly" whenever they
        // arrive, which may be after the page has loaded.
        checker.fetchPrice(this, "lifetime", prefs.getString("lifeTime_premiumId", "rstream_premium__iap_ios4"),
                price -> prefs.edit().putString("lifetime", price).apply());
        checker.fetchPrice(this, "monthly", prefs.getString("monthly_premiumId", "monthly_premium_ios4"),
                price -> prefs.edit().putString("monthly", price).apply());

        webView = findViewById(R.id.melderioWebView);
        webView.getSettings().setJavaScriptEnabled(true);
        // Kept in a field because regenerate and showAdPrompt call back into this same client.
        client = new AnimeWebClient(prefs, this);
        webView.setWebViewClient(client);
        // The bridge is added under the name "Android" before loadUrl, so the page's scripts can
        // reach it from the first load. Its two callbacks forward favourite changes and share
        // requests to this activity. They return Unit.INSTANCE because they implement Kotlin
        // function types.
        webView.addJavascriptInterface(new EncryptedPayloadBridge(this, webView, (action, image) -> {
            favourite(action, image);
            return Unit.INSTANCE;
        }, image -> {
            shareLink(image);
            return Unit.INSTANCE;
        }), "Android");
        webView.loadUrl(PAGE_URL + new AdAssistant(this, null, null).buildQueryString(this));
    }

    /**
     * True only for the short span between an ad loading and its dismissal, since runAfterAd shows
     * each ad as soon as it loads.
     */
    public boolean isAdLoaded() {
        return interstitialAd != null;
    }

    /**
     * Loads an ad and runs the action once it is closed; with no ad to show, the action runs at once.
     */
    public void runAfterAd(Function0<Unit> action) {
        // Each call loads a new ad. The action runs once on whichever path ends the attempt: the
        // ad is dismissed, the ad fails to show, or the ad fails to load, in which case no ad is
        // shown at all.
        InterstitialAd.load(this, getString(R.string.interstitial_ad_id), new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                // Both ad callbacks clear the field before they run the action, so isAdLoaded is
                // false by the time the action runs.
                interstitialAd = ad;
                ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        interstitialAd = null;
                        action.invoke();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        interstitialAd = null;
                        action.invoke();
                    }
                });
                ad.show(MeldeRioActivity.this);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                action.invoke();
            }
        });
    }

    /**
     * Downloads go through the same ad gate as generation.
     */
    public void runAfterDownloadAd(Function0<Unit> action) {
        runAfterAd(action);
    }

    /**
     * The file keeps the link's last path segment as its name in the public Pictures folder, so
     * .../art/cat.png is saved as Pictures/cat.png. The system shows a notice when the download
     * completes.
     */
    public void downloadLink(String link) {
        Uri uri = Uri.parse(link);
        DownloadManager.Request request = new DownloadManager.Request(uri)
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                .setDestinationInExternalPublicDir(Environment.DIRECTORY_PICTURES, uri.getLastPathSegment());
        ((DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
    }

    public void shareLink(String link) {
        // Shares the link as plain text through the system chooser.
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, link);
        startActivity(Intent.createChooser(share, getString(R.string.share)));
    }

    /**
     * Generates again with the same model, under the same daily limits.
     */
    public void regenerate(String model, WebView view) {
        // Hands the model and the view to AnimeWebClient's static runGenerate, together with the
        // client this activity wired to its page.
        AnimeWebClient.runGenerate(client, model, view);
    }

    public void showDailyLimitDialog() {
        // The positive button opens onboarding with "fromCardView"; cancel only closes the dialog.
        new AlertDialog.Builder(this).setMessage(R.string.anime_daily_limit)
                .setPositiveButton(R.string.get_premium, (dialog, which) -> {
                    Intent premium = new Intent(this, OnBoardingMainActivity.class);
                    premium.putExtra("fromCardView", "fromCardView");
                    startActivity(premium);
                })
                .setNegativeButton(R.string.cancel, null).show();
    }

    public void showPremiumLimitDialog() {
        // Informational only: OK closes the dialog and nothing else happens.
        new AlertDialog.Builder(this).setMessage(R.string.anime_premium_limit).setPositiveButton(R.string.ok_button, null).show();
    }

    /**
     * Free users with ads on watch an ad before each generation.
     */
    public void showAdPrompt() {
        // Generation happens only through OK. The ad runs first and generateWhenReady is called
        // after it, or at once when no ad loads. Cancel leaves the generation undone.
        new AlertDialog.Builder(this).setMessage(R.string.anime_ad_prompt)
                .setPositiveButton(R.string.ok_button, (dialog, which) -> runAfterAd(() -> {
                    client.generateWhenReady();
                    return Unit.INSTANCE;
                }))
                .setNegativeButton(R.string.cancel, null).show();
    }

    public void startSpeechRecognition() {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
                .putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        // Launching fails when no speech recognizer is installed; the exception is caught and
        // logged, and nothing else happens.
        try {
            speechLauncher.launch(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The number of favourite images, which the page shows on its favourites button.
     */
    public String getFavoriteLabel() {
        // The count is read fresh from preferences on every call.
        return String.valueOf(favourites().length());
    }

    JSONArray favourites() {
        try {
            // Malformed stored JSON reads as an empty list, and the next favourite call then
            // overwrites it.
            return new JSONArray(prefs.getString(FAVOURITES, "[]"));
        } catch (Exception e) {
            return new JSONArray();
        }
    }

    /**
     * Copies the list without any entry equal to image, then appends image when the action is
     * "add". An image is therefore never stored twice, and any other action removes it. With
     * ["a","b"], adding "a" gives ["b","a"] and removing "b" gives ["a"]. The image must be
     * non-null, because equals is called on it.
     */
    void favourite(String action, String image) {
        JSONArray saved = favourites();
        JSONArray updated = new JSONArray();
        for (int i = 0; i < saved.length(); i++) {
            if (!image.equals(saved.optString(i))) {
                updated.put(saved.optString(i));
            }
        }
        if ("add".equals(action)) {
            updated.put(image);
        }
        prefs.edit().putString(FAVOURITES, updated.toString()).apply();
    }
}
