/*
 * Shows the share card page from the app's assets in a WebView. Its ShareWebViewClient is built
 * from the package-named preferences and the "writerPageCount" extra.
 */
package com.ixnonor.crafts.fragment.streak;

import android.content.Context;
import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import app.reward.ShareWebViewClient;

import weapons.drawing.tutorial.stepbystep.R;

/**
 * The streak reward's share card: a local page that ShareWebViewClient fills with the highest
 * milestone reached and closes.
 */
public class StreakRewardActivity extends AppCompatActivity {
    static final String SHARE_PAGE = "file:///android_asset/shareCard/index.html";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_streak_reward);
        WebView webView = findViewById(R.id.shareWebView);
        // JavaScript is enabled and the client is set before loadUrl, so the client handles the
        // page's very first load.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new ShareWebViewClient(this, this,
                getSharedPreferences(getPackageName(), Context.MODE_PRIVATE), getIntent().getIntExtra("writerPageCount", 0)));
        webView.loadUrl(SHARE_PAGE);
    }
}
