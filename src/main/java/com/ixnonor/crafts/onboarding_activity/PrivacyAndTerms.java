/*
 * Opens the privacy policy or the terms page in a full-screen WebView, choosing the page by which
 * intent extra is present. Each URL carries a query string built by AdAssistant plus the app
 * title; if building that fails, a title-only query is used instead. Connectivity is checked
 * before loading. When offline, a non-cancelable dialog offers two choices: retry, which checks
 * again and either loads the page or opens a fresh dialog, or cancel, which finishes the activity.
 */
package com.ixnonor.crafts.onboarding_activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import app.assistant.AdAssistant;
import weapons.drawing.tutorial.stepbystep.R;

public class PrivacyAndTerms extends AppCompatActivity {

    /**
     * Returns null if building fails; the caller's show() then throws, and its catch absorbs the
     * error.
     */
    private AlertDialog buildNoConnectionDialog(Context context, String url, WebView webView) {
        AlertDialog dialog = null;
        try {
            dialog = new AlertDialog.Builder(context)
                    .setCancelable(false)
                    .setTitle(getString(R.string.no_connection))
                    .setMessage(getString(R.string.no_internet))
                    .setPositiveButton(getString(R.string.retry), new DialogInterface.OnClickListener() {
                        // Each retry made while still offline builds and shows a new dialog with
                        // the same URL and WebView.
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                if (isNetworkAvailable(context))
                                    webView.loadUrl(url);
                                else {
                                    AlertDialog ad = buildNoConnectionDialog(context, url, webView);
                                    ad.show();
                                }
                            } catch(Exception e) {
                                e.printStackTrace();
                            }
                        }
                    })
                    .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        // The cast needs an Activity; every call in this class passes this
                        // activity.
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                ((Activity)context).finish();
                            } catch(Exception e) {
                                e.printStackTrace();
                            }
                        }
                    })
                    .create();
        } catch(Exception e) {
            e.printStackTrace();
        }
        return dialog;
    }
    public boolean isNetworkAvailable(Context context) {
        try {
            ConnectivityManager connectivityManager
                    = (ConnectivityManager)
                    context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo =
                    connectivityManager.getActiveNetworkInfo();
            // getActiveNetworkInfo returns null when there is no default network, which gives
            // false.
            return activeNetworkInfo != null &&
                    activeNetworkInfo.isConnected();
        } catch (Exception e) {
            e.printStackTrace();
            // On a failure the check reports online, so the load is tried instead of showing the
            // dialog.
            return true;
        }
    }
    public void loadUrlOrShowDialog(WebView webView, String url, Context context) {
        try {
            // Writes the full URL to the debug log under the tag "theur".
            Log.d("theur", url);
            if (isNetworkAvailable(context))
                webView.loadUrl(url);
            else {
                AlertDialog ad = buildNoConnectionDialog(context, url, webView);
                ad.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, which is why this comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_privacy_and_terms);
        WebView webView = (WebView) findViewById(R.id.privacyandtermsWebview);

        Intent intent = getIntent();
        WebSettings webSettings = webView.getSettings();
        // JavaScript is enabled for the pages loaded into this WebView.
        webSettings.setJavaScriptEnabled(true);
        String termsOfUse;
        String privacyPolicy;
        try {
            AdAssistant manager = new AdAssistant(this, null, null);
            // The appended "&apptitle=" expects the built query string to have opened the query
            // already.
            termsOfUse = "https://app-legal.example/wellness/terms.php" + manager.buildQueryString(this) + "&apptitle=" + getResources().getString(R.string.app_name2);
            privacyPolicy = "https://app-legal.example/wellness/privacy.php" + manager.buildQueryString(this) + "&apptitle=" + getResources().getString(R.string.app_name2);
        } catch(Exception e) {
            // The fallback passes only the app title, so it opens the query itself with "?".
            termsOfUse = "https://app-legal.example/wellness/terms.php?apptitle=" + getResources().getString(R.string.app_name2);
            privacyPolicy = "https://app-legal.example/wellness/privacy.php?apptitle=" + getResources().getString(R.string.app_name2);
            e.printStackTrace();
        }
        // If both extras are set, the terms URL loads second and replaces the privacy page; with
        // neither extra, the WebView stays blank.
        if(intent.getStringExtra("privacy") != null) {
            loadUrlOrShowDialog(webView, privacyPolicy, this);
        }
        if(intent.getStringExtra("termsofuse") != null){
            loadUrlOrShowDialog(webView, termsOfUse, this);
        }
    }
}
