/*
 * Routes links from another app's home page inside a WebView. A link under CATEGORY_LINK opens the
 * video list for that category, and every other link falls through to AppUrlHandler. The
 * constructor records which app the page belongs to before any link is routed.
 */
package app.grouping;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.webkit.WebView;

import com.ixnonor.crafts.activity.SecondMainActivity;

import app.webview.AppUrlHandler;

/**
 * The link router of another app's home page (OtherAppsActivity): the home page's own router for
 * the other app, whose category links open the video list directly, since there is no
 * MainActivity behind this page.
 */
public class AppWebViewClient extends AppUrlHandler {
    static final String CATEGORY_LINK = "http://applinks.example/videoCategory/";

    public AppWebViewClient(Context context, Activity activity, SharedPreferences preferences, String appName) {
        super(context, activity, preferences);
        // The app name is saved under currentAppName as soon as the router is built; apply writes
        // it in the background.
        preferences.edit().putString("currentAppName", appName).apply();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // A null url skips this check and goes straight to AppUrlHandler.
        if (url != null && url.startsWith(CATEGORY_LINK)) {
            // The rest of the link after the prefix is URL-decoded and used as both code and name.
            // For example, ".../videoCategory/Paper%20Craft" gives "Paper Craft". Returning true
            // keeps the WebView from loading the link itself.
            String category = Uri.decode(url.substring(CATEGORY_LINK.length()));
            Intent videos = new Intent(view.getContext(), SecondMainActivity.class);
            videos.putExtra("videofragment", true);
            videos.putExtra("code", category);
            videos.putExtra("name", category);
            videos.putExtra("tag", false);
            view.getContext().startActivity(videos);
            return true;
        }
        return super.shouldOverrideUrlLoading(view, url);
    }
}
