/*
 * Shows a web page in a WebView once the device is online; while offline it shows a retry dialog
 * that cannot be cancelled, until the network returns or the user leaves. When the view is
 * created, the status bar is coloured and the connectivity check runs. loadWebPage then adds query
 * parameters to the asset url, configures and loads the WebView, and starts a background request
 * whose JSON list gives one random category, which is stored in shared preferences. loadWebPage
 * fills the url, apiClient, webViewClient and prefs fields, so fetchRandomAerobicCategory can run
 * only after it has set apiClient.
 */
package com.ixnonor.crafts.fragment.aerobic;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import app.assistant.AdAssistant;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.ixnonor.crafts.activity.MainActivity;

import cz.msebera.android.httpclient.Header;

import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

import app.webview.AppUrlHandler;

import weapons.drawing.tutorial.stepbystep.R;

public class AerobicsFragment extends Fragment {
    String url = "file:///android_asset/onboarding/newhome.html";
    WebView webView;
    AdAssistant apiClient;
    AppUrlHandler webViewClient;
    SharedPreferences prefs = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_aerobic, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Sends a GET and, when it succeeds, reads the body as a JSON array, picks one element at
     * random and stores its "category" string under "randomAerobicCategory". The response arrives
     * after this method returns. A failed request is ignored, so any category stored earlier
     * stays.
     */
    void fetchRandomAerobicCategory(String url) {
        try {
            AsyncHttpClient client = apiClient.getAsyncClient();
            client.get(getContext(), url, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    try {
                        // If the fragment has been detached before the response arrives,
                        // getActivity() is null; the exception is caught below and nothing is
                        // stored.
                        SharedPreferences pref = getActivity().getSharedPreferences(getActivity().getPackageName(), Activity.MODE_PRIVATE);
                        String response = new String(responseBody);
                        final JSONArray array = new JSONArray(response);
                        try {
                            int len = array.length();
                            Random rand = new Random();
                            // nextInt(len) gives an index from 0 to len - 1, for example 0 to 4
                            // for five elements. An empty array makes it throw, which sends
                            // control to the fallback below.
                            int data = rand.nextInt(len);
                            JSONObject object = array.getJSONObject(data);
                            String category = object.getString("category");
                            pref.edit().putString("randomAerobicCategory", category).apply();
                        }catch (Exception e) {
                            // Falls back to the first element when the random pick fails, for
                            // example because that element has no "category". For an empty array
                            // this also throws, and the outer catch leaves the preference
                            // unchanged.
                            JSONObject object = array.getJSONObject(0);
                            String category = object.getString("category");
                            pref.edit().putString("randomAerobicCategory", category).apply();
                            e.printStackTrace();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) { }
            });
        } catch (Exception e) { 
            e.printStackTrace();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Needs an attached activity, since getActivity() supplies the window whose status bar is coloured.
        Window window = getActivity().getWindow();
        // setStatusBarColor only takes effect while the window draws the system bar backgrounds,
        // so this flag is set first.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.BLUE);
        loadPageIfOnline(getContext(), view);
    }

    /**
     * Returns true when the active network reports connected, and false when there is no active
     * network or it is not connected. If the check itself throws, it returns true, so the page
     * load is still attempted.
     */
    public boolean isNetworkConnected(Context c) {
        try {
            ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            // if no network is available networkInfo will be null, otherwise check if we are connected
            if (activeNetwork != null && activeNetwork.isConnected()) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
        return false;
    }

    public void loadPageIfOnline(Context context, View view) {
        try {
            if (isNetworkConnected(context)) {
                loadWebPage(view);
            } else {
                // createNoConnectionDialog returns null if building throws; show() then throws,
                // and the catch below only logs it.
                AlertDialog dialog = createNoConnectionDialog(context, view);
                dialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadWebPage(View view) {
        try {
            webView = view.findViewById(R.id.newHome_webView);
            try {
                // Reuses the assistant held by a MainActivity host. AerobicActivity is not a
                // MainActivity, so under that host the cast throws and the catch builds a new
                // AdAssistant.
                apiClient = ((MainActivity) getActivity()).appManager;
                if (apiClient == null) {
                    apiClient = new AdAssistant(getActivity(), null, null);
                }
            } catch (Exception e) {
                apiClient = new AdAssistant(getActivity(), null, null);
            }
            // Parts are appended to the url field in this order: the assistant's query string, the
            // fixed appname parameter, then "&dark" in night mode.
            url += apiClient.buildQueryString(getActivity());
            url += "&appname=aerobics.workout.weightloss";
            try {
                // uiMode packs several flags; masking with UI_MODE_NIGHT_MASK keeps only the night
                // bits, so the comparison ignores the rest.
                int nightModeFlags = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
                if (nightModeFlags == Configuration.UI_MODE_NIGHT_YES) {
                    url += "&dark";
                }
            }catch (Exception e) {
                e.printStackTrace();
            }
            prefs = getContext().getSharedPreferences(getContext().getPackageName(), Context.MODE_PRIVATE);
            webViewClient = new AppUrlHandler(getActivity(), getActivity(), prefs);
            WebSettings webSettings = webView.getSettings();
            try {
                webSettings.setDomStorageEnabled(true);
                webSettings.setJavaScriptEnabled(true);
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // MainActivity's active field works as a one-shot flag. The first load after it is
                // set uses LOAD_DEFAULT and clears it; later loads use LOAD_CACHE_ELSE_NETWORK and
                // serve cached resources even when stale. A host that is not a MainActivity fails
                // the cast and gets the cache-first mode in the catch.
                if (((MainActivity) getActivity()).active) {
                    webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
                    ((MainActivity) getActivity()).active = false;
                } else {
                    webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
                }
            } catch (Exception e) {
                webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
                e.printStackTrace();
            }
            Log.d("newhomeopena", "url: " + url);
            webSettings.setAllowContentAccess(true);
            webView.loadUrl(url);
            webView.setWebViewClient(webViewClient);
            // The category request uses its own url, built from AdAssistant.versionCode and the
            // assistant's query parameters. It is sent without waiting for the page to finish
            // loading.
            String aerobicCategoryUrl = "https://videos.example/videos_api/cdn/aerobics.workout.weightloss?versionCode=" + AdAssistant.versionCode + apiClient.buildQueryParams(getActivity());
            fetchRandomAerobicCategory(aerobicCategoryUrl);
        }catch (Exception e) {
            e.printStackTrace();
        }
        // Analytics sits in its own try block, so the event is still logged when the page setup
        // above threw.
        try {
            Bundle params = new Bundle();
            params.putString("language", getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en"));
            FirebaseAnalytics.getInstance(getActivity()).logEvent("newHomeopened", params);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a dialog without showing it. Back and outside taps cannot dismiss it, so one of its
     * two buttons must be chosen, and either button closes it. Returns null if building throws.
     */
    private AlertDialog createNoConnectionDialog(final Context context, final View view) {
        AlertDialog alertDialog = null;
        try {
            alertDialog = new AlertDialog.Builder(context)
                    .setCancelable(false)
                    .setTitle(getString(R.string.no_connection))
                    .setMessage(getString(R.string.no_internet))
                    .setPositiveButton(getString(R.string.retry),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    // Retry checks the network again. If connected, it reruns
                                    // loadWebPage through retryLoadPage; if not, it shows a fresh
                                    // dialog of the same kind, so the loop repeats until a
                                    // connection exists or Cancel is pressed.
                                    try {
                                        // reload the page once the connection is back
                                        if (isNetworkConnected(context)) {
                                            retryLoadPage(AerobicsFragment.this, view);
                                        } else {
                                            //show no internet dialog
                                            AlertDialog d = showNoConnectionDialog(AerobicsFragment.this, context, view);
                                            d.show();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                            })
                    .setNegativeButton(getString(R.string.cancel),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    // Cancel finishes the activity the context belongs to. If the
                                    // context cannot be cast to Activity, the error is only logged
                                    // and the dialog simply closes.
                                    try {
                                        ((Activity)context).finish();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                            }).create();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return alertDialog;
    }

    static AlertDialog showNoConnectionDialog(AerobicsFragment aerobicFragment, Context context, View view) {
      return aerobicFragment.createNoConnectionDialog(context, view);
    }

    /**
     * Static pass-through to the private loadWebPage, used by Retry to rerun the full page setup
     * on the given view.
     */
    static void retryLoadPage(AerobicsFragment aerobicFragment, View view) {
        aerobicFragment.loadWebPage(view);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
