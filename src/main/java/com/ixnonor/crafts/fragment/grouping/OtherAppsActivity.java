/*
 * Shows a page bundled in the app's assets in a WebView. The helper's query string, the caller's
 * appName extra and a dark-mode flag are appended to the page URL. onCreate sets up preferences
 * and a standalone helper, then checks connectivity before loading. Online, the page loads at
 * once. Offline, a retry dialog that cannot be cancelled appears: Retry tries again and Cancel
 * finishes the activity.
 */
package com.ixnonor.crafts.fragment.grouping;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import app.assistant.AdAssistant;

import app.grouping.AppWebViewClient;

import weapons.drawing.tutorial.stepbystep.R;

public class OtherAppsActivity extends AppCompatActivity {
    AdAssistant articleManager;
    WebView webView;
    /**
     * Starting URL, a page in the app's assets; loadWebPage appends the query parameters to it.
     */
    String homeUrl = "file:///android_asset/onboarding/newhome.html";
    SharedPreferences prefs = null;

    /**
     * Returns false when no active network is connected, and true if the lookup throws so the page
     * load goes ahead.
     */
    public boolean isNetworkAvailable(Context context) {
        try {
            // Get the system service for connectivity
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            // Get the active network information
            NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();

            // Check if there is an active network connection
            return activeNetwork != null && activeNetwork.isConnected();
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
    }

    public void loadPageOrDialog(Context context) {
        try {
            if (isNetworkAvailable(context)) {
                loadWebPage();
            } else {
                AlertDialog dialog = createRetryDialog(context);
                dialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Retry checks again and either loads the page or shows a fresh dialog, since the clicked one
     * closes itself. Cancel casts the context to Activity and finishes it; if the cast fails, the
     * exception is only logged.
     */
    private AlertDialog createRetryDialog(Context context) {
        AlertDialog dialog = null;
        try {
            dialog = new AlertDialog.Builder(context)
                    .setCancelable(false)
                    .setTitle(getString(R.string.no_connection))
                    .setMessage(getString(R.string.no_internet))
                    .setPositiveButton(getString(R.string.retry), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            try {
                                if (isNetworkAvailable(context)) {
                                    loadWebPage();
                                } else {
                                    AlertDialog alertDialog = createRetryDialog(context);
                                    alertDialog.show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    })
                    .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            try {
                                Activity activity = (Activity) context;
                                activity.finish();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    })
                    .create();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dialog;
    }

    public void loadWebPage() {
        try {

            // Null when the caller set no extra, in which case string concatenation puts the text
            // null in the URL.
            String appName = getIntent().getStringExtra("appName");

            AppWebViewClient jsInterface = new AppWebViewClient(this, this, prefs, appName);
            // Worked example: on a night-mode device with appName Foo, the URL is the asset path,
            // then the helper's string, then &appname=Foo&dark.
            homeUrl += articleManager.buildQueryString(OtherAppsActivity.this);
            homeUrl += "&appname=" + appName;

            try {
                // Masking uiMode keeps only the night bits, so other mode flags do not affect the
                // check.
                if((getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES){
                    homeUrl += "&dark";
                }
            } catch (Exception e){
                e.printStackTrace();
            }

            Log.d("fafewa", homeUrl);
            WebSettings webViewSettings = webView.getSettings();
            webViewSettings.setDomStorageEnabled(true);
            webViewSettings.setJavaScriptEnabled(true);
            // Serves a cached copy whenever one exists, even a stale one, and uses the network
            // only otherwise.
            webViewSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            webViewSettings.setAllowContentAccess(true);
            webView.loadUrl(homeUrl);
            webView.setWebViewClient(jsInterface);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_other_apps);

        // Read before the first load, because loadWebPage passes these preferences to the web view
        // client.
        prefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);
        try {
            //init new class and use constructor
            articleManager = new AdAssistant(this, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        webView = findViewById(R.id.newHome_webView);

        loadPageOrDialog(this);
    }
}
