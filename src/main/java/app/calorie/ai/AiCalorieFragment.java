/*
 * Hosts a JavaScript-enabled WebView that loads the calorie page with an ad query string appended,
 * and offers public actions the page's link handler calls back into: dialogs, voice search,
 * sharing, downloads, reload, settings and exit. Voice results travel back into the page by
 * running its voiceSearchResult script function. The webView and progressBar fields are set in
 * onCreateView, so every action that touches them needs the view to exist first.
 */
package app.calorie.ai;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.speech.RecognizerIntent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.Fragment;

import org.json.JSONObject;

import java.util.ArrayList;

import app.assistant.AdAssistant;

import weapons.drawing.tutorial.stepbystep.R;

/**
 * The AI calorie page: a web page whose links AiWebViewClient routes back to these actions.
 */
public class AiCalorieFragment extends Fragment {
    static final String PAGE_URL = "https://ai.example/calorie/index.html";

    WebView webView;
    ProgressBar progressBar;
    /**
     * Registered in a field initializer, which keeps the registration before the fragment is
     * created, as the Activity Result API requires.
     */
    private final ActivityResultLauncher<Intent> voiceLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), result -> {
                // A cancelled or failed recognition can return no data Intent, so there is nothing
                // to pass on.
                if (result.getData() == null) {
                    return;
                }
                ArrayList<String> spoken = result.getData().getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                if (spoken != null && !spoken.isEmpty()) {
                    // Only the top-ranked phrase is used; JSONObject.quote wraps it as a quoted,
                    // escaped string literal, so a phrase like say "hi" becomes "say \"hi\"" and
                    // stays one argument.
                    webView.evaluateJavascript("voiceSearchResult(" + JSONObject.quote(spoken.get(0)) + ")", null);
                }
            });

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_ai_calorie, container, false);
        webView = root.findViewById(R.id.aiWebView);
        progressBar = root.findViewById(R.id.aiProgressBar);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new AiWebViewClient(getActivity(), this, progressBar));
        // The query string is concatenated directly onto PAGE_URL; the AdAssistant is built with
        // null arguments only to produce it.
        webView.loadUrl(PAGE_URL + new AdAssistant(getActivity(), null, null).buildQueryString(getActivity()));
        return root;
    }

    /**
     * Not cancelable, so the user must pick Retry, which reloads the page, or Cancel.
     */
    public void showNetworkError() {
        new AlertDialog.Builder(getActivity())
                .setTitle(getString(R.string.no_connection))
                .setMessage(getString(R.string.no_internet))
                .setCancelable(false)
                .setPositiveButton(getString(R.string.retry), (dialog, which) -> refreshWebView())
                .setNegativeButton(getString(R.string.cancel), (dialog, which) -> dialog.dismiss())
                .show();
    }

    public void startVoiceSearch(String prompt) {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, prompt);
        try {
            // An exception from launch, such as when no app handles speech recognition, is only
            // printed, and the voice search then does nothing.
            voiceLauncher.launch(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void exitApp() {
        // Finishes the whole host activity, not just this fragment.
        getActivity().finish();
    }

    public void shareImage(String url) {
        Intent share = new Intent(Intent.ACTION_SEND);
        // Shares the URL as plain text, not the image data.
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_TEXT, url);
        startActivity(Intent.createChooser(share, getString(R.string.share)));
    }

    public void refreshWebView() {
        progressBar.setVisibility(View.VISIBLE);
        webView.reload();
    }

    public void openPermissionSettings() {
        // Opens the system details screen for this app's own package, where its permissions can be
        // changed.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", getActivity().getPackageName(), null));
        startActivity(intent);
    }

    public void downloadImage(String url) {
        Uri uri = Uri.parse(url);
        // The file keeps the URL's last path segment as its name in the public Pictures directory,
        // e.g. a URL ending in /meal.png is saved as meal.png, and the notification stays after
        // completion.
        DownloadManager.Request request = new DownloadManager.Request(uri)
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                .setDestinationInExternalPublicDir(Environment.DIRECTORY_PICTURES, uri.getLastPathSegment());
        ((DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
    }
}
