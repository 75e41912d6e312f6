/*
 * Loads a web page into a WebView from a URL passed in the fragment arguments, after extending
 * that URL with query parameters chosen from the arguments, from markers inside the URL and from
 * stored preferences. onViewCreated does all of the setup in one pass: it reads the arguments,
 * rewrites the URL, updates a daily video streak, sets flags from URL markers, installs the
 * clients, and then either loads the page or shows a retry dialog when offline. Public methods let
 * the hosting activity call JavaScript functions in the page through webView.post, or share a PNG
 * snapshot of the page. A back press first goes back through the WebView history when the URL
 * allows it; otherwise it pops the navigation back stack or finishes the activity.
 */
package com.ixnonor.crafts.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.activity.OnBackPressedCallback;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;

import com.pnikosis.materialishprogress.ProgressWheel;
import com.ixnonor.crafts.activity.SecondMainActivity;

import app.assistant.AdAssistant;
import app.assistant.WebViewHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLEncoder;
import java.util.Calendar;

import weapons.drawing.tutorial.stepbystep.R;

public class CookbookWebViewFragment extends Fragment {
    boolean saveInstanceEnabled=false;
    /**
     * Set from a "backstack=true" marker in the URL. Only when it is set does tryGoBackInWebView
     * step back through the page history.
     */
    public boolean backStackEnabled = false;
    public boolean cookingMode = false;
    boolean hideToolbar = false;
    String url;
    WebView webView;
    String title;
    Boolean tabbed=false, videoMode=false;
    AdAssistant paramsHelper;
    public boolean backPressEnabled = true;
    ProgressWheel progressWheel;
    /**
     * When true, the page loads even if AdAssistant.isOnline reports no connection. The value is
     * also handed to WebViewHandler.
     */
    boolean offlineAllowed=false;
    boolean bannerAd=false;
    private SharedPreferences prefs;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        return inflater.inflate(R.layout.webview_fragment, container, false);
    }

    /**
     * Speech is stopped before the WebView is destroyed, because stopSpeech posts to the WebView.
     * Clearing the field afterwards makes any later stopSpeech call skip its post.
     */
    @Override
    public void onDestroy() {
        // If the activity is not a SecondMainActivity, the cast throws and the fragment's own
        // stopSpeech call in this same try does not run.
        try {
            ((SecondMainActivity)getActivity()).stopSpeech();
            stopSpeech();
        } catch (Exception e) {e.printStackTrace();}
        try {
            webView.destroy();
            webView = null;
        }catch (Exception e){e.printStackTrace();}
        super.onDestroy();
    }
    @Override
    public void onPause() {
        try {
            ((SecondMainActivity)getActivity()).stopSpeech();
            stopSpeech();
        } catch (Exception e) {e.printStackTrace();}
        super.onPause();
    }

    /**
     * Resumes the WebView and restores the activity title from the title read in onViewCreated.
     * Each step has its own try, so a failing step does not block super.onResume.
     */
    @Override
    public void onResume() {
        try {
            webView.onResume();
        }catch (Exception e){e.printStackTrace();}
        try {
            getActivity().setTitle(title);
        }catch (Exception e){e.printStackTrace();}
        if(videoMode){

        }
        super.onResume();
        try {
            Log.e("onResume", "webviewfragment");
        }catch (Exception e){e.printStackTrace();}
    }

    @Override
    public void onViewCreated(
            View view,
            Bundle savedInstanceState
    ) {
        super.onViewCreated(view, savedInstanceState);
        try {
            ((SecondMainActivity)getActivity()).initTextToSpeech();
        } catch (Exception e) {e.printStackTrace();}
        // Reuses the activity's analyticsHelper when hosted by SecondMainActivity. Otherwise, or
        // on any failure, it builds a new AdAssistant with null arguments.
        try {
            if (getActivity() instanceof SecondMainActivity) {
                paramsHelper = ((SecondMainActivity) getActivity()).analyticsHelper;
            }
            else {
                paramsHelper = new AdAssistant(getActivity(),null ,null);
            }
        } catch (Exception e) {
            paramsHelper = new AdAssistant(getActivity(),null ,null);
        }

        try {
            url = getArguments().getString("url");
        }catch (Exception e){
            e.printStackTrace();
        }
        try {
            cookingMode = getArguments().getBoolean("cookingmode");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Extra parameters are added only when the "params" argument is true and the package
            // name lacks "thaiRecipesNew". buildQueryParams is used when the URL already has a
            // '?', and buildQueryString is used when it does not.
            boolean ins= getArguments().getBoolean("params");
            if(!getContext().getPackageName().contains("thaiRecipesNew") && ins) {
            if(url.contains("?")) {
                url += paramsHelper.buildQueryParams(getActivity());
            }
            else{
                url += paramsHelper.buildQueryString(getActivity());
            }
            }
        // Each marker found in the URL appends its own appname parameter, so several can stack.
        // For example, a URL with both "fromVideoPlan" and "playVertical.html" ends up with two
        // appname entries.
        try {
            if(url.contains("&aerobicdanceforlearn")){
                url+="&appname=aerobics.workout.weightloss";
            }
            if(url.contains("&babyLedRecipeVideo")){
                url+="&appname=baby.led.weaning.cookbook_ingredients";
            }
                if(url.contains("fromVideoPlan")){
                    String app= getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).getString("currentAppName" , "");
                    url+="&appname="+ app;
                }

                // adding parameter to load subject in particular course when request from lesson
                if(url.contains("fromLessonModule")){
                    // An empty stored course id adds nothing. This keeps "&appname=" from being
                    // appended with no value.
                    String courseId= getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).getString("currentCourseId" , "");
                    if(!courseId.equals("")) {
                        url += "&appname=" + courseId;
                    }
                }

                // The streak for the three player pages grows at most once per calendar day.
                // Example: with a count of 3 and a last click yesterday, the count becomes 4,
                // streakIncreased is set, and the highest count becomes max(4, the old highest). A
                // second open today leaves the count at 3 or 4 but still updates the click time.
                if (url.contains("playVertical.html") || url.contains("playUnified.html") || url.contains("playRstream.html")) {
                    SharedPreferences prefs = getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE);
                    int videoCount = prefs.getInt("VideoStreakCount", 0);
                    long lastClickTime = prefs.getLong("StreakLastClickTime", 0);

                    if (!isSameDay(lastClickTime)) {
                        videoCount++;
                        prefs.edit().putBoolean("streakIncreased",true).apply();
                    }

                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putInt("VideoStreakCount", videoCount);
                    editor.putInt("HighestVideoStreakCount", Math.max(videoCount, prefs.getInt("HighestVideoStreakCount", 0)));
                    editor.putLong("StreakLastClickTime", System.currentTimeMillis());
                    editor.apply();
                }

                if(url.contains("playVertical.html")){
                    url+="&appname="+ getActivity().getPackageName()+"_shorts";
                }

            }catch (Exception e){e.printStackTrace();}

            Log.d("afewfawaw", "url_passed: "+url);
        }catch (Exception e){e.printStackTrace();}
        // Looked up after the URL work, so the URL parsing above does not depend on the view.
        webView = view.findViewById(R.id.webView_main);

        try {
            // The background uses the night colour from 19:00 through 05:59 local time. For
            // example, hour 23 or hour 5 gets the night colour, while hour 6 does not.
            Calendar c = Calendar.getInstance();
            int timeOfDay = c.get(Calendar.HOUR_OF_DAY);
            if (timeOfDay >= 19 || timeOfDay < 6) {
                webView.setBackgroundColor(getResources().getColor(R.color.night_webview_bg));
            }
        } catch (Exception e) {e.printStackTrace();}


        progressWheel = view.findViewById(R.id.progress_wheel);
        try {
            prefs = getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE);
        }catch (Exception e){e.printStackTrace();}
        try {
            webView.getSettings().setJavaScriptEnabled(true);
            // Returning true from onConsoleMessage marks page console output as handled. This
            // client is replaced further down by another one that does the same without the
            // progress hook.
            webView.setWebChromeClient(
                    new WebChromeClient() {

                        @Override
                        public void onProgressChanged(
                                WebView view,
                                int newpProgress
                        ) {

                        }

                        public boolean onConsoleMessage(ConsoleMessage cmsg) {
                            return true;
                        }
                    }
            );
            configureWebSettings(webView);
        }catch (Exception e){e.printStackTrace();}
        try {
            // Without a "title" argument, the app name is used. The title feeds the activity title
            // in onResume and the nameinapp parameter below.
            if(getArguments().containsKey("title"))
                title = getArguments().getString("title");
            else
                title = getString(R.string.app_name);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {

            if (getArguments().containsKey("video"))
                videoMode = getArguments().getBoolean("video");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (getArguments().containsKey("tabbed"))
                tabbed = getArguments().getBoolean("tabbed");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // The flags below are read from substrings of the fully rewritten URL, so they must
            // run after the parameter appends above.
            if(url.contains("saveinstance=true")){
                saveInstanceEnabled = true;
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        // Any failure in this block that is not caught by an inner try sends the user back through
        // the activity's onBackPressed.
        try {
            try {
                if(url.contains("hidetoolbar=true")){
                    hideToolbar = true;
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            try {
                if(url.contains("backstack=true")){
                    backStackEnabled = true;
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            try {
                if(url.contains("bannerad=true")){
                    bannerAd=true;
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            // WebViewHandler receives the URL as it stands here, before nameinapp is appended
            // below.
            webView.setWebViewClient(new WebViewHandler(getActivity() , getActivity() , url, webView , progressWheel , offlineAllowed, paramsHelper));
            try {
                webView.setWebChromeClient(
                        new WebChromeClient() {
                            public boolean onConsoleMessage(ConsoleMessage cmsg) {
                                return true;
                            }
                        }
                );
                // Lets page media start playing without a user tap.
                webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
            }catch (Exception e){e.printStackTrace();}

            try {
                // Appended only when the URL already contains '&', that is, when it already
                // carries a parameter. Example: the title "Easy Cakes" becomes
                // "&nameinapp=Easy+Cakes" through the one-argument URLEncoder.encode.
                String nameInAppParam = "&nameinapp=" + URLEncoder.encode(title);
                if (url.contains("&")) {
                    url = url + nameInAppParam;
                }
            }catch (Exception e){
                e.printStackTrace();
            }

            // When offline and not allowed offline, a tabbed fragment shows nothing, while any
            // other fragment hides the progress wheel and shows a non-cancelable retry dialog.
            if (AdAssistant.isOnline(getActivity(), true) || offlineAllowed) {
                webView.setVisibility(View.VISIBLE);
                webView.loadUrl(url);

            } else {
                if(tabbed){

                } else {
                    progressWheel.setVisibility(View.INVISIBLE);
                    AlertDialog dialog = buildNoConnectionDialog(getString(R.string.no_internet));
                    dialog.show();
                }

            }
        }catch (Exception e){
            try {
                getActivity().onBackPressed();
            }catch (Exception en){en.printStackTrace();}

            e.printStackTrace();
        }
    }

    /**
     * Reads today's day-of-year first, then reuses the same Calendar set to lastClickTime to read
     * the second one. Only the two day-of-year numbers, from 1 to 366, are compared.
     */
    private boolean isSameDay(long lastClickTime) {
        Calendar cal1 = Calendar.getInstance();
        int dayOfYear1 = cal1.get(Calendar.DAY_OF_YEAR);
        cal1.setTimeInMillis(lastClickTime);
        int dayOfYear2 = cal1.get(Calendar.DAY_OF_YEAR);

        return dayOfYear1 == dayOfYear2;
    }

    /**
     * Turns on DOM storage, file access and content access, and uses the default cache mode. Any
     * exception is ignored.
     */
    private void configureWebSettings(WebView webView) {
        try {
            webView.getSettings().setDomStorageEnabled(true);
            webView.getSettings().setAllowFileAccess(true);
            webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
            webView.getSettings().setAllowContentAccess(true);
        } catch (Exception ignored) { }
    }

    /**
     * Captures the page as a bitmap, saves it as PNG to a fixed file under the external cache's
     * my_images folder, and sends it through a chooser. The fixed name means each share overwrites
     * the previous image.
     */
    @SuppressLint("SetWorldReadable")
    public void shareImage()
    {

        // Renders the page once just to test for null, then again below to get the bitmap that is
        // written.
        if (captureWebViewBitmap(webView) != null)
        {
            try {

                Bitmap bitmap = captureWebViewBitmap(webView);

                File shareDir = new File(getContext().getExternalCacheDir(), "my_images/");
                shareDir.mkdirs();

                File file = new File(shareDir, "Image_123.png");
                FileOutputStream fileOutputStream = new FileOutputStream(file);

                if (bitmap != null) {
                    // The quality value 90 has no effect for PNG, which is lossless.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 90, fileOutputStream);
                }

                fileOutputStream.flush();
                fileOutputStream.close();

                file.setReadable(true, false);

                // The authority must match a FileProvider declared for this package, or
                // getUriForFile throws and the share is only logged.
                Uri photoURI = FileProvider.getUriForFile(getContext(), getContext().getPackageName() + ".my.package.name.provider", file);

                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The read grant lets the receiving app open the content URI.
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                shareIntent.setType("image/*");
                shareIntent.putExtra(Intent.EXTRA_STREAM, photoURI);
                startActivity(Intent.createChooser(shareIntent, "Share via"));

            }catch (Exception e){
                Log.d("aewfca", "errorshare : "+e.getMessage());
                e.printStackTrace();
            }
        }
    }

    /**
     * Calls the page's global shortLinkCreated function on the UI thread. The result callback is
     * null, so any return value is dropped. A null webView throws inside the try and is only
     * printed.
     */
    public void onShortLinkCreated(Uri uri) {

        try {
            // Use webView.post to run on the UI thread
            webView.post((new Runnable() {
                @Override
                public void run() {

                    try {

                        webView.evaluateJavascript("javascript:shortLinkCreated()", null);
                    } catch (Exception e) {
                        Log.d("fewafew", "webview error:" + e.getMessage());
                        e.printStackTrace();
                    }
                }
            }));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Calls the page's global speechComplete function on the UI thread so the page knows spoken
     * text has finished.
     */
    public void notifySpeechComplete() {
        try {
            // Use webView.post to run on the UI thread
            webView.post((new Runnable() {
                @Override
                public void run() {

                    try {

                        webView.evaluateJavascript("javascript:speechComplete()", null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Calls the page's global stop function. The null check lets this run after onDestroy has
     * cleared the field. The runnable reads the field again when it runs, and an exception there
     * is caught.
     */
    public void stopSpeech() {
        try {
            if (webView != null) {
                // Use webView.post to run on the UI thread
                webView.post((new Runnable() {
                    @Override
                    public void run() {

                        try {

                            webView.evaluateJavascript("javascript:stop()", null);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }));
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Copies the drawing cache, because disabling the cache right after releases it. Returns null
     * when the view yields no cache.
     */
    private Bitmap captureWebViewBitmap(WebView webView) {
        webView.setDrawingCacheEnabled(true);
        webView.buildDrawingCache(true);
        Bitmap cache = webView.getDrawingCache();
        Bitmap bitmap = cache != null ? Bitmap.createBitmap(cache) : null;
        webView.setDrawingCacheEnabled(false);
        return bitmap;
    }

    /**
     * Builds a dialog that must be answered, because it cannot be cancelled. Retry checks the
     * connection again and either loads the URL or shows a fresh copy of this dialog. Cancel
     * leaves through the activity's onBackPressed.
     */
    private AlertDialog buildNoConnectionDialog(String message) {
        return new AlertDialog.Builder(getActivity())
                .setCancelable(false)
                .setTitle(getString(R.string.no_connection))
                .setMessage(message)
                .setPositiveButton(getString(R.string.retry), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            if (AdAssistant.isOnline(getActivity(), true) || offlineAllowed){
                                webView.setVisibility(View.VISIBLE);
                                webView.loadUrl(url);

                            } else {
                                AlertDialog dialog1 = buildNoConnectionDialog(getString(R.string.no_internet));
                                dialog1.show();
                            }
                        }catch (Exception e){e.printStackTrace();}
                    }
                })
                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            getActivity().onBackPressed();
                        }catch (Exception e){e.printStackTrace();}
                    }
                })
                .create();
    }

    /**
     * The callback is registered with this fragment as lifecycle owner, so it receives system back
     * presses only while the fragment is at least started.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            OnBackPressedCallback backPressedCallback = new OnBackPressedCallback(true) {
                @Override
                public void handleOnBackPressed() {
                    try {
                        handleBackPressed();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };

            try {
                requireActivity().getOnBackPressedDispatcher().addCallback(this, backPressedCallback);
            } catch (Exception e) { e.printStackTrace();
            }
        }catch (Exception e){e.printStackTrace();}
    }

    /**
     * tryGoBackInWebView returns true when it did not move back in the page history. Only then
     * does the code stop speech and pop the navigation back stack, or finish the activity when the
     * nav host's child manager has no entries.
     */
    private void handleBackPressed() {
        try {
            Log.e("webviewbackpress", "backpress start");
            backPressEnabled = false;
            if (tryGoBackInWebView()) {
                Log.e("webviewbackpress", "backpress 1");
                try {
                    // A missing or differently typed nav host throws here, and the catch below
                    // then finishes the activity.
                    NavHostFragment navHostFragment =
                            (NavHostFragment) getActivity().getSupportFragmentManager().findFragmentById(R.id.main_content_fragment2);
                    try {
                        ((SecondMainActivity)getActivity()).tts.stop();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (navHostFragment.getChildFragmentManager().getBackStackEntryCount() > 0) {
                        ((SecondMainActivity) getActivity()).navController.popBackStack();
                    } else {
                        getActivity().finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    getActivity().finish();
                }
            }
        } catch (Exception e) {
            Log.e("webviewbackpress", "error is : " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Returns false when the back press was used by the WebView. Example: with "backstack=true"
     * and a visible WebView holding an earlier page, it goes back and returns false. Every other
     * case, including exceptions, returns true.
     */
    public boolean tryGoBackInWebView() {
        try {
            if(backStackEnabled) {
                if (webView != null && webView.isShown()) {
                    boolean can = webView.canGoBack();
                    if (can) {
                        webView.goBack();
                        return false;
                    }
                }
            }
        }catch (Exception e){e.printStackTrace();}
        return true;
    }
}
