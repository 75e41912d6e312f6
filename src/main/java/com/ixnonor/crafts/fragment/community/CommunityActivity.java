/*
 * Loads the community page in a WebView with AdAssistant's query string appended. The back button
 * walks the page's history before it leaves the activity.
 */
package com.ixnonor.crafts.fragment.community;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import app.assistant.AdAssistant;

import weapons.drawing.tutorial.stepbystep.R;

/**
 * The "Hot and New" community page; its links open inside the page.
 */
public class CommunityActivity extends AppCompatActivity {
    static final String PAGE_URL = "https://community.example/hot-and-new.html";

    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community);
        webView = findViewById(R.id.communityWebView);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient makes links load in this WebView instead of an outside browser.
        // JavaScript must be on for the page's scripts.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(PAGE_URL + new AdAssistant(this, null, null).buildQueryString(this));
    }

    @Override
    public void onBackPressed() {
        // Back steps through the page history first; the activity closes only when no history is
        // left.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
