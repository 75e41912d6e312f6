/*
 * Hosts a WebView that loads a bundled HTML page in one of two modes, onboarding or change, picked
 * by the "showPlanData" intent extra. AdAssistant builds the query parameters, and in change mode
 * any stored "prefsPlan" value is appended. Every load first checks connectivity. With no network
 * a non-cancelable dialog appears: Retry checks again and opens a new dialog until a network is
 * found, and Cancel finishes the activity. JavaScript and DOM storage are turned on, and page
 * handling goes to PlanWebViewClient, which gets the same preferences.
 */
package com.ixnonor.crafts.tracking_fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import app.assistant.AdAssistant;
import webclient.PlanWebViewClient;

import weapons.drawing.tutorial.stepbystep.R;

public class UserWeightActivity extends AppCompatActivity {
    AdAssistant urlParams;
    WebView webView;
     boolean showPlanData;

    /**
     * Builds the dialog without showing it. If building throws, it returns null, and the caller's
     * show() call then fails inside that caller's own catch.
     */
    private AlertDialog buildNoConnectionDialog(Context mActivity, String subpagePath, WebView webview) {
        AlertDialog alertDialog =null;
        try {
            alertDialog = new AlertDialog.Builder(mActivity)

                    .setCancelable(false)
                    .setTitle(getString(R.string.no_connection))
                    .setMessage(getString(R.string.no_internet))
                    .setPositiveButton(getString(R.string.retry),
                            new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialog, int which) {
                                    try {
                                        // A failed retry builds a fresh dialog rather than reusing
                                        // this one, because the current dialog closes when its
                                        // button is pressed.
                                        if (isNetworkAvailable(mActivity)) {

                                            webview.loadUrl(subpagePath);

                                        } else {
                                            buildNoConnectionDialog(mActivity, subpagePath, webview).show();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }
                            }).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        // The cast requires the context passed in to be an Activity; Cancel closes
                        // that activity.
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                ((Activity) mActivity).finish();
                            }catch (Exception e){
                                e.printStackTrace();
                            }

                        }
                    })
                    .create();
        }catch (Exception e){
            e.printStackTrace();
        }
        return alertDialog;
    }
    /**
     * Returns true only when an active network exists and reports connected. If the lookup itself
     * throws, it returns true, so the page load is tried instead of the dialog being shown.
     */
    public boolean isNetworkAvailable(Context mActivity) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) mActivity
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            return activeNetworkInfo != null && activeNetworkInfo.isConnected();

        }catch (Exception e){
            e.printStackTrace();
            return true;
        }

    }
    /**
     * Both startup paths load through this method, so every load goes through the connectivity
     * check.
     */
    public void loadUrlOrShowDialog(WebView webview, String subpagePath, Context activity) {
        try {
            if (isNetworkAvailable(activity)) {
                webview.loadUrl(subpagePath);
            } else {
                buildNoConnectionDialog(activity, subpagePath, webview).show();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_user_weight);
        // The preferences file is named after the package; this same instance is handed to
        // PlanWebViewClient.
        SharedPreferences sharedpreferences = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
        urlParams = new AdAssistant(this,null,null);

        webView=findViewById(R.id.weightWebview);
        showPlanData=getIntent().getBooleanExtra("showPlanData",false);

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        PlanWebViewClient webViewClient = new PlanWebViewClient(this,this,sharedpreferences,"");
        webView.setWebViewClient(webViewClient);

        // Both modes start from the same asset URL and query string and differ only in pageType,
        // the prefs value and the fragment.
        String onboardingPath = "file:///android_asset/onboarding/weight.html?" + urlParams.buildQueryParams(this) + "&appname=keto.weightloss.diet.plan";
        String onboardingPage = onboardingPath + "&pageType=onboarding";
        String changePlanDataPath = "file:///android_asset/onboarding/weight.html?" + urlParams.buildQueryParams(this) + "&appname=keto.weightloss.diet.plan";
        String changePlanDataPagePath = changePlanDataPath + "&pageType=change";
        // The default is "", so a missing or empty "prefsPlan" adds no prefs parameter. Example:
        // with "x" stored, the change URL ends "&pageType=change&prefs=x#change".
        if (!sharedpreferences.getString("prefsPlan", "").equals("")) {
            changePlanDataPagePath=changePlanDataPagePath+"&prefs="+ sharedpreferences.getString("prefsPlan", "");
        }
        // The fragment goes after every query parameter, so it is not read as part of the prefs
        // value.
        String subpagePath = changePlanDataPagePath+"#change";
        Log.d("weightWebview", subpagePath+"");
        // The extra defaults to false, so the onboarding page loads when the caller doesn't set
        // it.
        if (showPlanData==true){
            loadUrlOrShowDialog(webView, subpagePath, this);
        }
        else {
            loadUrlOrShowDialog(webView, onboardingPage, this);
        }


    }
}
