/*
 * Intercepts WebView navigations to a single link host and turns them into app actions. A savePlan
 * path stores the rest of the path, URI-encoded, under the prefsPlan preference and then closes
 * the activity. A premium path starts the onboarding activity with a fromCardView extra. Links to
 * any other host load normally.
 */
package webclient;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixnonor.crafts.onboarding_activity.OnBoardingMainActivity;

/**
 * Link router of the weight / plan form: the saved answers become pref prefsPlan, which the web
 * home and the form's change page send back; the premium link opens the premium page.
 */
public class PlanWebViewClient extends WebViewClient {
    static final String LINK_HOST = "deeplink.example";
    static final String SAVE_PLAN = "/savePlan/";

    final Activity activity;
    final Context context;
    final SharedPreferences prefs;

    public PlanWebViewClient(Activity activity, Context context, SharedPreferences prefs, String appName) {
        this.activity = activity;
        this.context = context;
        this.prefs = prefs;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        Uri link = request.getUrl();
        // Returning false lets the WebView load every other host itself.
        if (!LINK_HOST.equals(link.getHost())) {
            return false;
        }
        String path = link.getPath();
        if (path.startsWith(SAVE_PLAN)) {
            // Example: the path /savePlan/abc stores "abc" passed through Uri.encode. apply writes
            // in the background, so finish does not wait for the disk write.
            prefs.edit().putString("prefsPlan", Uri.encode(path.substring(SAVE_PLAN.length()))).apply();
            activity.finish();
        } else if (path.startsWith("/premium")) {
            Intent premium = new Intent(context, OnBoardingMainActivity.class);
            premium.putExtra("fromCardView", "fromCardView");
            activity.startActivity(premium);
        }
        // The method returns true for every link to this host, even one whose path matches neither
        // branch, so such links are never loaded.
        return true;
    }
}
