/*
 * Hosts the premium web page in a WebView and intercepts its links. A link to LINK_HOST never
 * loads: it goes to IapLinkHandler, and one whose third path segment is "onboarding" marks that
 * the plans were reached. The page address carries the launching intent's extras as query
 * parameters. When the activity finishes for good with no premium flag in preferences, a one-day
 * WorkManager reminder is queued, its worker chosen by reachedPlans and by whether the launch
 * carried "fromCardView".
 */
package com.ixnonor.crafts.onboarding_activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;
import androidx.work.ListenableWorker;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.ixnonor.crafts.work_manager.EnterPremiumHome;
import com.ixnonor.crafts.work_manager.EnterPremiumIntro;
import com.ixnonor.crafts.work_manager.NotEnterPremium;

import java.util.concurrent.TimeUnit;

import app.assistant.AdAssistant;
import iap.billing.IapLinkHandler;

import weapons.drawing.tutorial.stepbystep.R;

/**
 * The premium onboarding page. The web page shows the plans; its links to the deep-link host go
 * to IapLinkHandler, which buys through PremiumChecker. Leaving without premium schedules a
 * reminder a day later: "select your goals" when the answers were never sent, otherwise the offer
 * again, for the home or for the first-run onboarding.
 */
public class OnBoardingMainActivity extends AppCompatActivity {
    static final String PAGE_URL = "https://premium.example/onboarding/premium.html";
    static final String LINK_HOST = "deeplink.example";

    public WebView webView;
    IapLinkHandler linkHandler;
    /**
     * Set once a plans link is opened and never cleared. It picks between the goals reminder and
     * the offer reminder.
     */
    boolean reachedPlans;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onboarding_main);
        webView = findViewById(R.id.onboardingWebView);
        webView.getSettings().setJavaScriptEnabled(true);
        linkHandler = new IapLinkHandler(new PremiumChecker(this, this), this, this);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Returning true cancels the WebView's own load, so deep links never navigate the
                // page.
                return openLink(request.getUrl());
            }
        });
        webView.loadUrl(pageUrl());
    }

    /**
     * The page's own address with the app's parameters and what opened it: the card, the
     * preference change, the recipe or the notification.
     */
    String pageUrl() {
        // The AdAssistant query string is appended to PAGE_URL before parsing, and the intent's
        // extras are then added as further parameters.
        Uri.Builder url = Uri.parse(PAGE_URL + new AdAssistant(this, null, null).buildQueryString(this)).buildUpon();
        String from = getIntent().getStringExtra("fromCardView");
        if (from != null) {
            url.appendQueryParameter("from", from);
        }
        if (getIntent().getStringExtra("changePrefs") != null) {
            url.appendQueryParameter("pageType", "change");
        }
        if (getIntent().getBooleanExtra("fromNotEnter", false)) {
            url.appendQueryParameter("from", "fromNotEnter");
        }
        String recipe = getIntent().getStringExtra("recipe_code");
        if (recipe != null) {
            url.appendQueryParameter("recipe", recipe);
        }
        return url.build().toString();
    }

    /**
     * Links to the deep-link host are the page's actions; any other link loads in the page.
     */
    boolean openLink(Uri link) {
        // getHost() can be null for a link without a host. equals then gives false, so such a link
        // loads in the page.
        if (!LINK_HOST.equals(link.getHost())) {
            return false;
        }
        try {
            // For a path like "/a/b/onboarding", getPathSegments() gives [a, b, onboarding]; the
            // size test keeps get(2) in range. The flag is set before handleDeepLink, so a handler
            // that throws still counts the visit.
            if (link.getPathSegments().size() > 2 && "onboarding".equals(link.getPathSegments().get(2))) {
                reachedPlans = true;
            }
            linkHandler.handleDeepLink(link.getPath());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // True even when handling failed, so a deep link is never loaded as a page.
        return true;
    }

    @Override
    protected void onDestroy() {
        // isFinishing() is false when the activity is destroyed for a configuration change, so a
        // rotation does not queue a reminder.
        if (isFinishing()) {
            scheduleReminder();
        }
        super.onDestroy();
    }

    void scheduleReminder() {
        SharedPreferences prefs = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
        // Any one of these four flags counts as premium and skips the reminder.
        if (prefs.getBoolean("premiumapp", false) || prefs.getBoolean("purchased", false) || prefs.getBoolean("monthlySubscribed", false)
                || prefs.getBoolean("sixMonthSubscribed", false)) {
            return;
        }
        Class<? extends ListenableWorker> worker = NotEnterPremium.class;
        String tag = "notEnterLastPage";
        if (reachedPlans) {
            // Only the presence of "fromCardView" is checked, as StoriesAdapter and
            // RecommendationsAdapter set it. Any other launch counts as the first-run onboarding.
            boolean fromHome = getIntent().hasExtra("fromCardView");
            worker = fromHome ? EnterPremiumHome.class : EnterPremiumIntro.class;
            tag = fromHome ? "NotBuyLastPageHome" : "NotBuyLastPageIntro";
        }
        try {
            // enqueue adds a new request on every call; the tag only labels it.
            WorkManager.getInstance(this).enqueue(new OneTimeWorkRequest.Builder(worker).setInitialDelay(1, TimeUnit.DAYS).addTag(tag).build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Back steps through the page's own history before it leaves the activity.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
