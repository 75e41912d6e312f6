package com.ixnonor.crafts.onboarding_activity;

import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import app.assistant.AdAssistant;
import iap.billing.IapLinkHandler;

import weapons.drawing.tutorial.stepbystep.R;

/**
 * The premium onboarding page. The web page shows the plans; its links to the deep-link host go
 * to IapLinkHandler, which buys through PremiumChecker.
 */
public class OnBoardingMainActivity extends AppCompatActivity {
    static final String PAGE_URL = "https://premium.example/onboarding/premium.html";
    static final String LINK_HOST = "deeplink.example";

    public WebView webView;
    IapLinkHandler linkHandler;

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
        if (!LINK_HOST.equals(link.getHost())) {
            return false;
        }
        try {
            linkHandler.handleDeepLink(link.getPath());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
