/*
 * Shows a home screen built from a bundled HTML page in a WebView, with a floating button and an
 * assistant image laid over it. onViewCreated picks and wires those overlay views by app package
 * name, then calls setupHomeView, which loads the page only when a network is connected and
 * otherwise shows a retry dialog. setupWebView builds the page URL from the AdAssistant query
 * string plus dark-mode, animation and plan flags read from the package-named SharedPreferences.
 * It also starts a background request that stores one random category. Scrolling down hides both
 * overlays and scrolling up restores them.
 */
package com.ixnonor.crafts.fragment.newHome;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.ixnonor.crafts.activity.MainActivity;
import com.ixnonor.crafts.activity.SecondMainActivity;
import com.ixnonor.crafts.melderio.MeldeRioActivity;
import com.ixnonor.crafts.fragment.newAI.NewAIActivity;
import com.ixnonor.crafts.onboarding_activity.OnBoardingMainActivity;

import app.assistant.AdAssistant;
import app.webview.AppUrlHandler;
import weapons.drawing.tutorial.stepbystep.R;

import cz.msebera.android.httpclient.Header;

import java.util.Random;

import org.json.JSONArray;

public class NewHome extends Fragment {

    /**
     * Assigned only in setupWebView, so it stays null while the page has not been set up (for
     * example while the offline dialog is open).
     */
    WebView webView;

    /**
     * Base asset URL; setupWebView resets it to this value before appending parameters, so
     * repeated setups never stack query strings.
     */
    String homeUrl = "file:///android_asset/onboarding/newhome.html";

    /**
     * Null until onViewCreated opens the package-named preferences file; the click handlers and
     * the scroll listener read it afterwards.
     */
    SharedPreferences prefs = null;

    /**
     * Public and possibly null, which is why the scroll listener checks it before hiding or
     * showing.
     */
    public FloatingActionButton voiceFab;

    AppUrlHandler webClient;

    /**
     * Either the host MainActivity's appManager or a fresh AdAssistant, chosen in setupWebView;
     * fetchRandomCategory relies on it being set there first.
     */
    AdAssistant homeConfig;

    /**
     * Whichever of the four assistant image views matches the running package, looked up in
     * onViewCreated.
     */
    ImageView assistantImage;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // Passing false leaves attaching the view to the fragment framework, which adds the
        // returned root to the container itself.
        View root = inflater.inflate(R.layout.fragment_new_home, container, false);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
    }



    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The system-bar flag must be set for setStatusBarColor to take effect.
        Window window = getActivity().getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.BLUE);

        // The file name is the app's package name, the same file the later handlers and
        // setupWebView read.
        prefs = getContext().getSharedPreferences(getContext().getPackageName(), Context.MODE_PRIVATE);

        {
            // The layout holds one assistant image per app variant. Three package names map to
            // their own view ids and every other package uses the generic assistantImageView.
            int id = -1;
            if(getActivity().getPackageName().equals("com.ixnonor.hairstyles")) {
                id = R.id.assistantImageViewHair;
            } else if(getActivity().getPackageName().equals("beauty.skin.care.app")) {
                id = R.id.assistantImageViewBeauty;
            } else if(getActivity().getPackageName().equals("learn.all.anime.drawing")) {
                id = R.id.assistantImageViewAnime;
            } else {
                id = R.id.assistantImageView;
            }
            assistantImage = view.findViewById(id);
        }

        try {
            // The first two named packages always show the assistant; any other package shows it
            // only when the showAssistant preference is true. The scroll listener repeats this
            // same test when restoring the image.
            if (prefs.getBoolean("showAssistant", false) || getActivity().getPackageName().equals("com.ixnonor.hairstyles") || getActivity().getPackageName().equals("beauty.skin.care.app")) {
                assistantImage.setVisibility(View.VISIBLE);
            } else {
                assistantImage.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The click routes by package: the anime package opens MeldeRioActivity, the hair and
        // beauty packages open NewAIActivity on its AI page, and every other package goes through
        // the connectivity check in launchOnboardingOrRetry.
        assistantImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(getActivity().getPackageName().equals("learn.all.anime.drawing")) {
                    try {
                        // Logging sits in its own try so an analytics failure still lets the
                        // activity launch below run; the language defaults to "en" when
                        // languageset is unset.
                        Bundle bundle = new Bundle();
                        bundle.putString("language", prefs.getString("languageset",
                                "en"));
                        FirebaseAnalytics
                                .getInstance(requireActivity())
                                .logEvent("MeldeRioAssistantOpened", bundle);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        Intent intent = new Intent(getActivity(),
                                MeldeRioActivity.class);
                        getActivity().startActivity(intent);
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (getActivity().getPackageName().equals("com.ixnonor.hairstyles") || getActivity().getPackageName().equals("beauty.skin.care.app")) {
                    try {
                        Bundle bundle = new Bundle();
                        bundle.putString("language", prefs.getString("languageset",
                                "en"));
                        FirebaseAnalytics
                                .getInstance(requireActivity())
                                .logEvent("SparkleAssistantOpened", bundle);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        Intent intent = new Intent(requireActivity(), NewAIActivity.class);
                        // The openAIPage extra is set to true for the hair and beauty packages.
                        intent.putExtra("openAIPage", true);
                        startActivity(intent);
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        launchOnboardingOrRetry(getActivity());
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        try {
            // Everything about the floating button sits in one try, so a missing view leaves
            // voiceFab null without stopping setupHomeView below.
            voiceFab = view.findViewById(R.id.main_fab_voice);

            // Packages whose name contains "kids" start with the voice button in the getActivity() state,
            // and all others in the t() state. The scroll handler later switches between the same
            // two calls.
            if(getActivity().getPackageName().contains("kids")) {
                voiceFab.hide();
            } else {
                voiceFab.show();
            }

            voiceFab.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    try {
                        // These prefs are re-read from the same package-named file as the field;
                        // the event also carries the package name as app_id.
                        Bundle bundle = new Bundle();
                        SharedPreferences prefs = getContext()
                                .getSharedPreferences(getContext().getPackageName(), Context.MODE_PRIVATE);
                        bundle.putString("language", prefs.getString("languageset", "en"));
                        bundle.putString("app_id", getContext().getPackageName());
                        FirebaseAnalytics
                                .getInstance(getContext())
                                .logEvent("searchButtonClickHome", bundle);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        Intent intent = new Intent(getActivity(), SecondMainActivity.class);
                        // The searchFragment extra is set to true when SecondMainActivity is
                        // started from this button.
                        intent.putExtra("searchFragment", true);
                        getActivity().startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Runs last so prefs, voiceFab and assistantImage are already assigned when the scroll
        // listener in setupWebView starts using them.
        setupHomeView(getContext(), view);
    }

    /**
     * Fetches a JSON array of objects asynchronously through homeConfig's client. On success it
     * stores one randomly chosen element's "category" string under randomCategory, then hands the
     * whole response text to saveHomeJson under the key "main". Failures are ignored.
     */
    void fetchRandomCategory(String url) {
        try {
            homeConfig.getAsyncClient().get(getContext(), url,
                    new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers,
                                              byte[] responseBody) {
                            try {
                                SharedPreferences editor =
                                        getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE);
                                // The response bytes are decoded with the platform default charset
                                // before JSON parsing.
                                String result = new String(responseBody);
                                JSONArray tutorialPlaylistJSONArray =
                                        new JSONArray(result);
                                try {
                                    int count =
                                            tutorialPlaylistJSONArray.length();

                                    Random random = new Random();
                                    // nextInt(count) returns 0..count-1, so with 5 elements any
                                    // index from 0 to 4 can be picked.
                                    int randomPosition = random.nextInt(count);
                                    editor.edit().putString("randomCategory",
                                            tutorialPlaylistJSONArray.getJSONObject(randomPosition).getString("category")).apply();

                                } catch (Exception e) {
                                    // Reached when the random pick fails, such as an element with
                                    // no "category" key; element 0 is stored instead. For an empty
                                    // array nextInt(0) throws, this fallback throws as well, and
                                    // the outer catch skips saveHomeJson.
                                    editor.edit().putString("randomCategory",
                                            tutorialPlaylistJSONArray.getJSONObject(0).getString("category")).apply();
                                    e.printStackTrace();
                                }
                                // The home feed's "Try something new" row reads this list, as the Categories screen stores it.
                                homeConfig.core.saveHomeJson(result, "main");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(int statusCode,
                                              Header[] headers,
                                              byte[] responseBody,
                                              Throwable error) {
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports whether the active network is connected. A null network or one that is not connected
     * gives false, but any exception gives true, so callers then go ahead and load.
     */
    public boolean isNetworkConnected(Context context) {
        try {
            ConnectivityManager cm =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo ni = cm.getActiveNetworkInfo();

            if (ni == null || !ni.isConnected()) {// No connected active network.
                return false;
            } else
                return true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return true;
    }

    /**
     * Opens onboarding, tagged with fromCardView set to fromRemyAssistant, when online; offline it
     * shows a non-cancelable retry dialog instead.
     */
    public void launchOnboardingOrRetry(Context context) {
        try {
            if(isNetworkConnected(context)) {
                try {
                    Intent intent = new Intent(getActivity(), OnBoardingMainActivity.class);
                    intent.putExtra("fromCardView", "fromRemyAssistant");
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                buildRetryDialog(context).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null if building the dialog throws, so callers depend on their own try around
     * show().
     */
    private AlertDialog buildRetryDialog(Context context) {
        AlertDialog dialog = null;
        try {
            dialog = new AlertDialog.Builder(context).setCancelable(false).setTitle(getString(R.string.no_connection))
                    .setMessage(getString(R.string.no_internet)).setPositiveButton(getString(R.string.retry),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    try {
                                        // Retry checks connectivity again: it launches the same
                                        // onboarding intent when online, or builds and shows a
                                        // fresh dialog when still offline. The tapped dialog is
                                        // dismissed by the button click itself, so dialogs do not
                                        // pile up.
                                        if(isNetworkConnected(context)) {
                                            try {
                                                Intent intent = new Intent(getActivity(), OnBoardingMainActivity.class);
                                                intent.putExtra("fromCardView", "fromRemyAssistant");
                                                startActivity(intent);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        } else {
                                            buildRetryDialog(context).show();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }).setNegativeButton(getString(R.string.cancel),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    try {
                                        dialog.dismiss();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }).create();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return dialog;
    }

    /**
     * Entry point from onViewCreated; the web view is only set up once a connection is reported,
     * either now or from the retry dialog.
     */
    public void setupHomeView(Context context, View view) {
        try {
            if(isNetworkConnected(context)) {
                setupWebView(view);
            } else {
                buildRetryDialogWithNav(context, view).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same non-cancelable offline dialog as buildRetryDialog, but retry sets up the home web view
     * instead of onboarding. Cancel leaves this screen for the track-home destination.
     */
    private AlertDialog buildRetryDialogWithNav(Context context, View view) {
        AlertDialog dialog = null;
        try {
            dialog = new AlertDialog.Builder(context).setCancelable(false).setTitle(getString(R.string.no_connection))
                    .setMessage(getString(R.string.no_internet)).setPositiveButton(getString(R.string.retry),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    try {
                                        if(isNetworkConnected(context)) {
                                            // The same root view passed to setupHomeView is reused
                                            // here, so a successful retry wires the same WebView.
                                            setupWebView(view);
                                        } else {
                                            buildRetryDialogWithNav(context, view).show();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }).setNegativeButton(getString(R.string.cancel),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    try {
                                        dialog.dismiss();
                                        try {
                                            ((MainActivity) getActivity()).navController.navigate(R.id.newTrackHomeFragment,
                                                    null);
                                            BottomNavigationView navView = ((MainActivity) getActivity()).findViewById(R.id.nav_view_keto);
                                            navView.setSelectedItemId(R.id.newTrackHomeFragment);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }).create();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Wires the scroll behaviour, builds the page URL, configures the WebView and loads it, and
     * starts the random-category fetch. The opening analytics event is sent in a separate try
     * afterwards, so it is logged even if setup fails partway.
     */
    private void setupWebView(View view) {
        try {
            webView = view.findViewById(R.id.newHome_webView);

            try {
                webView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                    @Override
                    public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                        // Larger scrollY than before means the content moved down the page: hide
                        // the overlays. Smaller means scrolling back up: show them. Equal values
                        // change nothing.
                        if (scrollY > oldScrollY) {
                            try {
                                if(voiceFab != null)
                                    voiceFab.hide();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            try {
                                if(assistantImage.getVisibility() == View.VISIBLE) {
                                        // The slide-out animation starts and the image is set GONE
                                        // right after, so it stops taking space and touches at
                                        // once.
                                        Animation animation = AnimationUtils.
                                                loadAnimation(getContext(),
                                                        R.anim.push_down_out);
                                    assistantImage.startAnimation(animation);

                                    try {
                                        assistantImage.setVisibility(View.GONE);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (scrollY < oldScrollY) {
                            try {
                                if(voiceFab != null)
                                    voiceFab.show();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            try {
                                // Only the image's own visibility is set here, without the slide
                                // animation used when hiding.
                                if (prefs.getBoolean("showAssistant", false) || getActivity().getPackageName().equals("com.ixnonor.hairstyles") || getActivity().getPackageName().equals("beauty.skin.care.app")) {
                                    assistantImage.setVisibility(View.VISIBLE);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // Reuses the activity's appManager when present; a null manager or a failed cast
                // to MainActivity both fall back to a new AdAssistant built with null extras.
                if(((MainActivity)getActivity()).appManager == null) {
                    homeConfig = new AdAssistant(getActivity(), null, null);
                } else {
                    homeConfig = ((MainActivity)getActivity()).appManager;
                }
            } catch (Exception e) {
                homeConfig = new AdAssistant(getActivity(), null, null);
            }
            homeUrl = "file:///android_asset/onboarding/newhome.html";
            homeUrl += homeConfig.buildQueryString(getActivity());

            try {
                // Masking uiMode isolates the night bits; only NIGHT_YES appends the dark flag, so
                // NIGHT_NO and undefined modes load the light page.
                if((getResources().getConfiguration().uiMode &
                        Configuration.UI_MODE_NIGHT_MASK) ==
                        Configuration.UI_MODE_NIGHT_YES) {
                    homeUrl += "&dark";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Takes the activity twice plus the shared prefs; it is attached as the WebView client
            // after loadUrl is issued.
            webClient = new AppUrlHandler(getActivity(), getActivity(), prefs);

            WebSettings mWebSettingsNewShop = webView.getSettings();
            try {
                // DOM storage and JavaScript are on because the bundled page is script-driven;
                // images load automatically.
                mWebSettingsNewShop.setDomStorageEnabled(true);
                mWebSettingsNewShop.setJavaScriptEnabled(true);
                mWebSettingsNewShop.setLoadsImagesAutomatically(true);
                mWebSettingsNewShop.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // The active flag on MainActivity makes one setup use normal caching and is then
                // cleared, so every later setup prefers cached content over the network until the
                // activity sets it again.
                if(((MainActivity)getActivity()).active) {
                    mWebSettingsNewShop.setCacheMode(WebSettings.LOAD_DEFAULT);
                    ((MainActivity)getActivity()).active = false;
                }
                else {
                    mWebSettingsNewShop.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
                }
            } catch (Exception e) {
                mWebSettingsNewShop.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
                e.printStackTrace();
            }

            // The animation flag is appended only when showHomeCardAnimation is true; it defaults
            // to off.
            if(prefs.getBoolean("showHomeCardAnimation",false))
                homeUrl = homeUrl + "&showanimation";

            Log.d("newhomeopens", "url: " + homeUrl);

            {
                // A plan string that is empty or only whitespace is skipped; any other value is
                // appended as stored, untrimmed.
                if(!prefs.getString("prefsPlan","").trim().equals("")) {
                    homeUrl = homeUrl + "&prefs=" + prefs.getString("prefsPlan","");
                }
                Log.d("prefsplan", "url: " + prefs.getString("prefsPlan",""));
            }

            Log.d("newhomeopens", "url: " + homeUrl);

            mWebSettingsNewShop.setAllowContentAccess(true);

            webView.loadUrl(homeUrl);

            webView.setWebViewClient(webClient);

            // The random-category request uses the homeurl resource plus versionCode and the
            // assistant's query params. One random name is stored in prefs, and the list as the
            // home feed's category list.
            String randomCategoryUrl = getString(R.string.homeurl) + "?versionCode="
                    + AdAssistant.versionCode +
                    homeConfig.buildQueryParams(getActivity());
            // Runs on every successful setup, including after a retry, so each load stores a new
            // random category.
            fetchRandomCategory(randomCategoryUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            Bundle bundle = new Bundle();
            // The language falls back to "en" when no languageset value is stored.
            bundle.putString("language", getActivity().
                    getSharedPreferences(getActivity().getPackageName(),
                            Context.MODE_PRIVATE).getString("languageset",
                    "en"));

            FirebaseAnalytics
                    .getInstance(getActivity())
                    .logEvent("newHomeopened", bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
