/*
 * Connects a WebView to native screens and to the fragment that hosts it. It hides the loading bar
 * when a page finishes. It sends main-frame connectivity failures and HTTP 502 responses to the
 * fragment's network error view. It intercepts every navigation and checks it against a chain of
 * link patterns, where the first match wins. Each match starts an activity with marker extras,
 * finishes the host activity, or calls the fragment for voice search, exit, share, download or
 * permission settings. Share and download links carry a URL-encoded JSON object, and its "link"
 * field is passed to the fragment.
 */
package app.calorie.ai;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.ixnonor.crafts.activity.SecondMainActivity;
import com.ixnonor.crafts.fragment.settings.SettingsActivity;
import com.ixnonor.crafts.onboarding_activity.OnBoardingMainActivity;
import com.ixnonor.crafts.onboarding_activity.PrivacyAndTerms;

import java.net.URLDecoder;

import org.json.JSONObject;

import kotlin.text.StringsKt;

public final class AiWebViewClient extends WebViewClient {
    
    private final Activity activity;
    
    private final AiCalorieFragment fragment;
    
    private final ProgressBar progressBar;
    
    /**
     * The activity launches every intent and the fragment receives every callback; the progress
     * bar may be null, which onPageFinished checks before using it.
     */
    public AiWebViewClient(Activity activity, AiCalorieFragment aiCalorieFragment, ProgressBar progressBar) {
        super();
        this.activity = activity;
        this.fragment = aiCalorieFragment;
        this.progressBar = progressBar;
    }
    
    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        View bar = this.progressBar;
        // The bar is only ever hidden here and never shown again, so it disappears after the first
        // finished page and stays hidden.
        if (bar != null) {
            bar.setVisibility(View.GONE);
        }
    }
    
    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        // Only host lookup, connect, timeout and I/O failures of the main frame show the network
        // error. A failing subresource does not trigger it.
        if (error != null && request != null && request.isForMainFrame()) {
            int errorCode = error.getErrorCode();
            if (errorCode == ERROR_TIMEOUT || errorCode == ERROR_IO || errorCode == ERROR_CONNECT
                    || errorCode == ERROR_HOST_LOOKUP) {
                fragment.showNetworkError();
            }
        }
    }
    
    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        super.onReceivedHttpError(view, request, errorResponse);
        if (errorResponse != null) {
            Log.e("ErrorMessageCode", "onReceivedHttpError error : " + errorResponse.getStatusCode());
            // This check does not test for the main frame, so a 502 from any request, subresources
            // included, shows the network error; every other status is only logged.
            if (errorResponse.getStatusCode() == 502) {
                fragment.showNetworkError();
            }
        }
    }
    
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        try {
            // A null request becomes the text "null", which matches no pattern below, so the
            // method still returns true.
            String url = String.valueOf(request != null ? request.getUrl() : null);
            Log.d("deeplink", url);
            // Most tests are substring matches tried in order, so a link containing this marker
            // anywhere goes to voice search even if it also matches a later pattern.
            if (StringsKt.contains(url, "activateVoiceSearch", false)) {
                fragment.startVoiceSearch("");
            } else if (StringsKt.contains(url, "updatePreference", false)) {
                Intent intent = new Intent(activity, OnBoardingMainActivity.class);
                intent.putExtra("changePrefs", "changePrefs");
                activity.startActivity(intent);
            } else if (url.equals("http://deeplink.example/premium")) {
                Intent intent = new Intent(activity, OnBoardingMainActivity.class);
                intent.putExtra("fromCardView", "fromCardView");
                activity.startActivity(intent);
            } else if (StringsKt.contains(url, "https://apps.deeplink.example/open-video-category/", false)) {
                // Decoding turns percent escapes back into characters and '+' into a space. The
                // category is everything after the first "open-video-category/", including any
                // query text.
                String decodedString = URLDecoder.decode(url, "UTF-8");
                String category = StringsKt.substringAfter(decodedString, "open-video-category/", "");
                Intent intent = new Intent(activity, SecondMainActivity.class);
                intent.putExtra("playercategoryfragment", true);
                intent.putExtra("category", category);
                activity.startActivity(intent);
            } else if (url.equals("http://deeplink.example/OpenPremiumNew")) {
                Intent intent = new Intent(activity, OnBoardingMainActivity.class);
                intent.putExtra("fromCardView", "fromNewPremiumPage");
                activity.startActivity(intent);
            } else if (url.equals("https://deeplink.example/premium")) {
                Intent intent = new Intent(activity, OnBoardingMainActivity.class);
                intent.putExtra("fromCardView", "fromCardView");
                activity.startActivity(intent);
            } else if (StringsKt.contains(url, "http://deeplink.example/premiumlearn", false)) {
                Intent intent = new Intent(activity, OnBoardingMainActivity.class);
                intent.putExtra("fromCardView", "fromCardView");
                activity.startActivity(intent);
            } else if (StringsKt.contains(url, "http://deeplink.example/settings", false)
                    || StringsKt.contains(url, "https://apps.deeplink.example/open-settings-page", false)) {
                Intent intent = new Intent(activity, SettingsActivity.class);
                activity.startActivity(intent);
            } else if (StringsKt.contains(url, "http://deeplink.example/privacy", false)) {
                Intent intent = new Intent(activity, PrivacyAndTerms.class);
                intent.putExtra("privacy", "privacy");
                activity.startActivity(intent);
            } else if (StringsKt.contains(url, "http://deeplink.example/terms", false)) {
                Intent intent = new Intent(activity, PrivacyAndTerms.class);
                intent.putExtra("termsofuse", "termsofuse");
                activity.startActivity(intent);
            } else if (StringsKt.contains(url, "http://deeplink.example/premiumpopsettings", false)) {
                // The host activity closes and no other screen is started.
                activity.finish();
            } else if (StringsKt.contains(url, "http://deeplink.example/exitAppFromHome", false)) {
                fragment.exitApp();
                Log.d("deeplink", url);
            } else if (StringsKt.contains(url, "http://deeplink.example/share", false)) {
                try {
                    String decodedString = URLDecoder.decode(url, "UTF-8");
                    // For example, a link ending in share/%7B%22link%22%3A%22x%22%7D decodes to
                    // share/{"link":"x"}, so extractedText is {"link":"x"} and shareImage receives
                    // "x". A missing "share/" gives an empty string, whose JSON parse fails and is
                    // logged here.
                    String extractedText = StringsKt.substringAfter(decodedString, "share/", "");
                    Log.d("DecodedJSON", "extractedText: " + extractedText);
                    String imageUrl = new JSONObject(extractedText).getString("link");
                    fragment.shareImage(imageUrl);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("JSONError", "Failed to parse JSON");
                }
            } else if (StringsKt.contains(url, "open-os-permission-page-since-permission-denied", false)) {
                if (view != null) {
                    try {
                        // The cache and history are cleared and the page is refreshed before the
                        // permission screen opens. A failure in these steps skips what remains of
                        // them, but the permission screen still opens.
                        view.clearCache(true);
                        view.clearHistory();
                        fragment.refreshWebView();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // This runs even when the view is null.
                fragment.openPermissionSettings();
            } else if (StringsKt.contains(url, "http://deeplink.example/download", false)) {
                try {
                    String decodedString = URLDecoder.decode(url, "UTF-8");
                    String extractedText = StringsKt.substringAfter(decodedString, "download/", "");
                    Log.d("DecodedJSON", "extractedText: " + extractedText);
                    String imageUrl = new JSONObject(extractedText).getString("link");
                    fragment.downloadImage(imageUrl);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("JSONError", "Failed to parse JSON");
                }
            }
            // True is returned for every link, matched or not, so the WebView never loads a link
            // itself.
            return true;
        } catch (Throwable thrown) {
            // The generic cast in sneakyRethrow is erased, so any Throwable, checked ones
            // included, leaves unchanged; the method never returns, and the throw keyword only
            // tells the compiler that this path ends.
            throw sneakyRethrow(thrown);
        }
    }

    // rethrows checked exceptions (from URLDecoder) without wrapping them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyRethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
