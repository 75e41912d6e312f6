/*
 * Builds a scrolling home screen whose rows are chosen from cached JSON kept in the app's private
 * preferences, and refreshes those caches from the network when a cache is empty or a stored day
 * stamp differs from today. onViewCreated reads the caches and fills two parallel lists of row
 * names and per-row indexes. It hands these lists, the parsed super categories, the screen size
 * and any loaded interstitial ad to a StoriesAdapter. The fetch methods write server responses
 * back into preferences; only the stories and shorts fetches also parse into the adapter, and only
 * when nothing was cached before. A floating assistant button opens either an AI screen or an
 * onboarding screen depending on the running package name, and the onboarding path goes through a
 * connectivity check with a retry dialog.
 */
package com.ixnonor.crafts.fragment.newTracking;

import app.assistant.AdAssistant;
import stories.ShortsCategory;
import stories.StoriesAdapter;
import stories.StoryItem;
import stories.SubSection;
import stories.SuperCategory;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.ixnonor.crafts.activity.MainActivity;
import com.ixnonor.crafts.fragment.newAI.NewAIActivity;
import com.ixnonor.crafts.onboarding_activity.OnBoardingMainActivity;
import com.ixnonor.crafts.others.VideoItem;

import cz.msebera.android.httpclient.Header;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import weapons.drawing.tutorial.stepbystep.R;

import com.facebook.appevents.AppEventsLogger;

public class NewTrackHomeFragment extends Fragment {
    /**
     * Row keys and their indexes form parallel lists. Every add to sectionNames is paired with an
     * add to sectionIndexes, so position n in both lists describes row n. The index is 0 for
     * single rows and the super category position for each "otherCategories" row.
     */
    ArrayList<Integer> sectionIndexes;
    ArrayList<String> sectionNames;
    /**
     * Preferences file named after the package. It caches every JSON response and stores the day
     * stamps and festival settings. It is assigned in onViewCreated, so the fetch callbacks and
     * parsers depend on the view having been created first.
     */
    SharedPreferences preferences = null;
    public RecyclerView recyclerView;
    /**
     * Stops the "featureHead" row from being added twice. The articles branch adds it and clears
     * this flag, so the recent-video branch adds its own heading only when articles were not
     * shown.
     */
    boolean showFeatureHead = true;
    /**
     * Supplies the HTTP client, the query-string builders and the core object used for the home
     * JSON and favorites. It is taken from MainActivity when that activity has one set.
     */
    AdAssistant requestHelper;
    StoriesAdapter adapter = null;
    ImageView assistantImageView;
    /**
     * Set to true only by a successful interstitial load and back to false by a failed one.
     * loadInterstitialAd does not request again while it is true.
     */
    public boolean adLoaded = false;

    /**
     * Null until the asynchronous load succeeds. The adapter is built with whatever this holds at
     * that moment, and a later load is pushed to it through setInterstitialAd.
     */
    private InterstitialAd interstitialAd;
    /**
     * Read from the is_phone boolean resource, which can differ by configuration qualifier, and
     * passed to the adapter when it is built.
     */
    boolean isPhone = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_new_tracking, container, false);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        try {
            isPhone = getResources().getBoolean(R.bool.is_phone);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The steps run in a fixed order. The helper and preferences come first because every later
     * step reads them. The ad load starts before the adapter is built, so a fast load can be
     * passed in directly. The section lists are complete before the adapter receives them. Cached
     * stories and shorts are parsed only after the adapter exists, because parsing calls into it.
     * Network refreshes started here are asynchronous, so their results only shape the rows on a
     * later creation, except for first-run stories and shorts.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        try {
            isPhone = getResources().getBoolean(R.bool.is_phone);

        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Reuses the activity's AdAssistant when the host is a MainActivity with one set. A
            // null field and a failed cast from another host type both lead to a fresh AdAssistant
            // built with null extras.
            requestHelper = ((MainActivity) getActivity()).appManager;
            if (requestHelper == null) {
                requestHelper = new AdAssistant(getActivity(), null, null);
            }

        } catch (Exception e) {
            requestHelper = new AdAssistant(getActivity(), null, null);
        }


        // The fetch callbacks write to this same file, so cached responses survive across launches
        // and are read back here on the next creation.
        preferences = getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE);
        Log.d("streakVal", "no: " + preferences.getInt("VideoStreakCount", 0));


        // Three specific package names each get their own assistant view id in the layout; any
        // other package uses the default assistantImageView.
        assistantImageView = view.findViewById(getActivity().getPackageName().equals("com.ixnonor.hairstyles") ? R.id.assistantImageViewHair : getActivity().getPackageName().equals("beauty.skin.care.app") ? R.id.assistantImageViewBeauty : getActivity().getPackageName().equals("learn.all.anime.drawing") ? R.id.assistantImageViewAnime : R.id.assistantImageView);


        try {
            // Shown when the showAssistant preference is true or the app is one of the two
            // packages that open the AI screen; otherwise hidden. The scroll listener repeats the
            // same test before showing it again.
            if (preferences.getBoolean("showAssistant", false) || getActivity().getPackageName().equals("com.ixnonor.hairstyles") || getActivity().getPackageName().equals("beauty.skin.care.app")) {
                assistantImageView.setVisibility(View.VISIBLE);

            } else {
                assistantImageView.setVisibility(View.GONE);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        assistantImageView.setOnClickListener(view1 -> {
            try {

                // The two packages checked above go straight to NewAIActivity with openAIPage set,
                // after logging an analytics event that carries the chosen language. Each step has
                // its own try, so a failed event does not stop the launch. Other packages go
                // through openAssistant and its connectivity check.
                if (getActivity().getPackageName().equals("com.ixnonor.hairstyles") || getActivity().getPackageName().equals("beauty.skin.care.app")) {
                    try {
                        Bundle bundleAiCard = new Bundle();
                        bundleAiCard.putString("language", preferences.getString("languageset", "en"));

                        FirebaseAnalytics.getInstance(requireActivity()).logEvent("SparkleAssistantOpened", bundleAiCard);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {

                        Intent intent = new Intent(requireActivity(), NewAIActivity.class);
                        intent.putExtra("openAIPage", true);
                        startActivity(intent);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else openAssistant(getActivity());

            } catch (Exception e) {
                e.printStackTrace();
            }
        });


        // Started before the adapter is constructed. If the load completes in between, the
        // constructor receives the ad; otherwise onAdLoaded hands it over later.
        loadInterstitialAd();


        // Records the home tab opening in Firebase Analytics with language and package, and
        // separately with the Facebook app events logger. Each has its own try, so one failing
        // does not skip the other.
        try {
            Bundle bundle = new Bundle();
            bundle.putString("language", getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en"));
            bundle.putString("app_id", getActivity().getPackageName());
            FirebaseAnalytics.getInstance(getActivity()).logEvent("OpenedHomeFirstTab", bundle);

        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            AppEventsLogger.newLogger(getActivity()).logEvent("Opened_first_tab");

        } catch (Exception e) {
            e.printStackTrace();
        }


        // Full display size in pixels, passed to the adapter as width and height.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        int height = displayMetrics.heightPixels;
        int width = displayMetrics.widthPixels;


        sectionNames = new ArrayList<>();
        sectionIndexes = new ArrayList<>();
        // Fetching festival data if not already present or not yet refreshed today


        if (preferences.getString("festivalDatas", "").equals("")) {

            fetchFestivalData();
        } else {
            try {
                Calendar c = Calendar.getInstance();
                Date newdate = c.getTime();
                SimpleDateFormat dateformat = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault());
                String currentDate = dateformat.format(newdate);

                // The day stamp is today's date formatted as day-month-year in the default locale.
                // When it differs from the stored FestivalSeed, the stamp is written first and
                // then the fetch starts, so a failed request is not retried until the date
                // changes. The empty-cache branch above does not write the stamp. After a
                // first-run fetch, the next creation on the same day still sees a mismatch and
                // fetches once more.
                if (!preferences.getString("FestivalSeed", "").equals(currentDate)) {
                    preferences.edit().putString("FestivalSeed", currentDate).apply();
                    fetchFestivalData();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        try {
            // Parsing festival data if available
            if (!preferences.getString("festivalDatas", "").equals("")) {
                try {
                    // Reads the cached copy, not the response of the fetch just started, which is
                    // asynchronous. Fresh festival data therefore reaches these preference keys on
                    // the following creation. Each key is copied only when present, so a missing
                    // field keeps whatever value an earlier parse stored.
                    JSONObject mainjson = new JSONObject(preferences.getString("festivalDatas", ""));
                    if (mainjson.has("festivalTopShow")) {
                        // getBoolean throws if the value is not a boolean. The catch below then
                        // skips all remaining festival keys, while keys already written stay
                        // written.
                        preferences.edit().putBoolean("showFestivalData", mainjson.getBoolean("festivalTopShow")).apply();
                    }
                    if (mainjson.has("festivalTop")) {
                        JSONObject topJson = mainjson.getJSONObject("festivalTop");
                        if (topJson.has("Animation")) {

                            preferences.edit().putBoolean("festivalAnimation", topJson.getBoolean("Animation")).apply();
                        }
                        if (topJson.has("Gradient")) {
                            preferences.edit().putString("festivalGradientTop", topJson.getString("Gradient").trim()).apply();
                        }

                        if (topJson.has("BackgroundImage")) {
                            preferences.edit().putString("festivalBgTop", topJson.getString("BackgroundImage").trim()).apply();
                        }

                        if (topJson.has("MainImage")) {

                            preferences.edit().putString("festivalMainTop", topJson.getString("MainImage").trim()).apply();
                        }

                        if (topJson.has("PremiumBackgournd")) {

                            preferences.edit().putString("festivalPremiumBg", topJson.getString("PremiumBackgournd").trim()).apply();

                        }
                    }

                    if (mainjson.has("festivalCardShow")) {

                        preferences.edit().putBoolean("festivalCardShow", mainjson.getBoolean("festivalCardShow")).apply();
                    }
                    if (mainjson.has("festivalCard")) {
                        JSONObject cardJson = mainjson.getJSONObject("festivalCard");

                        if (cardJson.has("cardBackground")) {

                            preferences.edit().putString("festivalCardBg", cardJson.getString("cardBackground").trim()).apply();
                        }

                        if (cardJson.has("cardMainImage")) {
                            preferences.edit().putString("festivalCardIv", cardJson.getString("cardMainImage").trim()).apply();

                        }


                        if (cardJson.has("cardHeadText")) {
                            preferences.edit().putString("festivalCardHeadText", cardJson.getString("cardHeadText").trim()).apply();
                        }


                        if (cardJson.has("cardSubText")) {
                            preferences.edit().putString("festivalCardSubText", cardJson.getString("cardSubText").trim()).apply();
                        }
                        if (cardJson.has("type")) {

                            preferences.edit().putString("festivalCardOpenType", cardJson.getString("type").trim()).apply();
                        }

                        if (cardJson.has("CardData")) {
                            // CardData may be any JSON type. get(...).toString() stores its JSON
                            // text without requiring a string, and unlike the other card fields it
                            // is not trimmed.
                            preferences.edit().putString("festivalCardData", cardJson.get("CardData").toString()).apply();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The order of these adds fixes the row order: the premium layout always comes first and
        // the settings layout always last, with optional rows between. Example: with shorts and
        // stories cached, two super categories and nothing else, the names are [homePremiumLayout,
        // shortsCategories, LearnStories, otherCategories, otherCategories, SettingsLayout] and
        // the indexes are [0, 0, 0, 0, 1, 0].
        sectionNames.add("homePremiumLayout");
        sectionIndexes.add(0);
        // The shorts row is added only when a response is already cached. On a first run it is
        // absent here, and the later fetch passes these lists to the adapter's
        // updateShortsCategories.
        if (!preferences.getString("shortsCategoryData", "").equals("")) {

            sectionNames.add("shortsCategories");
            sectionIndexes.add(0);

        }

        if (!preferences.getString("ketoHomeStories", "").equals("")) {
            sectionNames.add("LearnStories");
            sectionIndexes.add(0);
        }


        try {
            if (!preferences.getString("OtherCategories", "").equals("")) {

                // Only counts the super categories. Their content is parsed separately by
                // parseSuperCategories, from the same cached string, when the adapter is built.
                JSONObject topObject = new JSONObject(preferences.getString("OtherCategories", ""));
                if (topObject.has("super_categories")) {


                    try {
                        if (!topObject.isNull("super_categories") && topObject.get("super_categories") != "null") {

                            JSONArray superCategoryArray = topObject.getJSONArray("super_categories");
                            if (superCategoryArray.length() > 0) {
                                // Adds one "otherCategories" row per super category, with its
                                // array position as index. Three categories add indexes 0, 1 and
                                // 2, matching the positions in the list parseSuperCategories
                                // returns.
                                for (int i = 0; i < superCategoryArray.length(); i++) {
                                    sectionNames.add("otherCategories");
                                    sectionIndexes.add(i);

                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            // Follows the same daily refresh rule as the festival data, keyed by otherCatSeed. The
            // response is only stored, so new categories appear on the next creation.
            if (preferences.getString("OtherCategories", "").equals("")) {
                fetchOtherCategories();
            } else {
                try {
                    Calendar c = Calendar.getInstance();
                    Date newdate = c.getTime();
                    SimpleDateFormat dateformat = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault());
                    String currentDate = dateformat.format(newdate);

                    if (!preferences.getString("otherCatSeed", "").equals(currentDate)) {
                        preferences.edit().putString("otherCatSeed", currentDate).apply();
                        fetchOtherCategories();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


        try {
            // Left out until a category list is stored (Categories screen or the web tab).
            if (!requestHelper.core.getHomeJson().equals("")) {
                sectionNames.add("recommendedLayout");
                sectionIndexes.add(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The courses row needs a cached dietListJson and the language "en", which is also the
        // default when no language is set.
        if (!preferences.getString("dietListJson", "").equals("") && preferences.getString("languageset", "en").equals("en")) {

            sectionNames.add("coursesLayout");
            sectionIndexes.add(0);
        }
        // The current course row has the same language rule, plus a cached plan name, and is
        // excluded for one specific package.
        if (!preferences.getString("currentPlanName", "").equals("") && preferences.getString("languageset", "en").equals("en") && !getActivity().getPackageName().equals("learn.all.anime.drawing")) {
            sectionNames.add("currentCourseLayout");
            sectionIndexes.add(0);
        }
        // Articles need a cached jsonval and one of six languages: ar, en, ru, fr, es or pl. The
        // heading row is placed directly before the articles row.
        if (!preferences.getString("jsonval", "").equals("") && (preferences.getString("languageset", "en").equals("ar") || preferences.getString("languageset", "en").equals("en") || preferences.getString("languageset", "en").equals("ru") || preferences.getString("languageset", "en").equals("fr") || preferences.getString("languageset", "en").equals("es") || preferences.getString("languageset", "en").equals("pl"))) {
            sectionNames.add("featureHead");
            sectionIndexes.add(0);

            sectionNames.add("articlesLayout");
            sectionIndexes.add(0);
            showFeatureHead = false;
        }


        // Recent videos get a heading only if articles did not already add one. English with both
        // caches filled gives featureHead, articlesLayout, recentVideoLayout rather than two
        // headings.
        if (!preferences.getString("recentVideo", "").equals("")) {
            if (showFeatureHead) {

                sectionNames.add("featureHead");
                sectionIndexes.add(0);

            }
            sectionNames.add("recentVideoLayout");
            sectionIndexes.add(0);
        }
        try {
            // The favorites row appears only for a non-empty list. A null list or an exception
            // from loadFavorites leaves the row out.
            ArrayList<VideoItem> favList = requestHelper.core.loadFavorites();
            if (favList != null && favList.size() > 0) {
                sectionNames.add("favVideoLayout");
                sectionIndexes.add(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        sectionNames.add("SettingsLayout");
        sectionIndexes.add(0);


        try {

            recyclerView = view.findViewById(R.id.trackingRecyclerView);
            // Keeps up to 20 off-screen row views before they go to the recycled pool.
            recyclerView.setItemViewCacheSize(20);
            recyclerView.setDrawingCacheEnabled(true);
            recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            recyclerView.setLayoutManager(layoutManager);

            // parseSuperCategories returns null when nothing usable is cached, so the adapter may
            // receive null here. interstitialAd is also null unless the load has already finished.
            adapter = new StoriesAdapter(getActivity(), getActivity(), requestHelper, sectionNames, sectionIndexes, parseSuperCategories(), width, height, interstitialAd, NewTrackHomeFragment.this, isPhone);
            recyclerView.setAdapter(adapter);
            // Hides or shows the assistant button when a fling settles
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);

                    // Acts only when a fling starts settling. canScrollVertically(1) tells whether
                    // the list can still move further down. If it can, the button toggles: a
                    // visible button plays a slide-down animation and becomes GONE 180 ms later,
                    // and a hidden one becomes visible again if the startup eligibility test
                    // passes. If the list is already at its bottom, a visible button is hidden at
                    // once without animation.
                    if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                        if (recyclerView.canScrollVertically(1)) {


                            try {
                                int vis = assistantImageView.getVisibility();

                                if (vis == View.VISIBLE) {
                                    Animation slideDown = AnimationUtils.loadAnimation(getContext(), R.anim.push_down_out);

                                    assistantImageView.startAnimation(slideDown);

                                    // The delay lets the push_down_out animation play before the
                                    // view leaves the layout; setting GONE straight away would
                                    // hide it before the animation is seen.
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                assistantImageView.setVisibility(View.GONE);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }, 180);
                                } else {
                                    if (preferences.getBoolean("showAssistant", false) || getActivity().getPackageName().equals("com.ixnonor.hairstyles") || getActivity().getPackageName().equals("beauty.skin.care.app")) {
                                        assistantImageView.setVisibility(View.VISIBLE);
                                    }
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            if (assistantImageView.getVisibility() == View.VISIBLE) {
                                try {
                                    assistantImageView.setVisibility(View.GONE);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }

                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

        try {


            // This address is only built and logged here; fetchStories builds the same address
            // itself.
            String link = "https://content.example/story-console/get-stories-api.php?page=home&type=home" + requestHelper.buildQueryParams(getActivity());


            Log.d("thepremiumval", "success here: " + link);

            // Cached stories are shown immediately, before any network refresh. The refresh below
            // follows the same empty-or-new-day rule as the festival data, using StoriesSeed.
            if (!preferences.getString("ketoHomeStories", "").equals("")) {
                parseStories(preferences.getString("ketoHomeStories", ""));
            }
            if (preferences.getString("ketoHomeStories", "").equals("")) {
                fetchStories();
            } else {
                Calendar c = Calendar.getInstance();
                Date newdate = c.getTime();
                SimpleDateFormat dateformat = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault());
                String currentDate = dateformat.format(newdate);

                if (!preferences.getString("StoriesSeed", "").equals(currentDate)) {
                    preferences.edit().putString("StoriesSeed", currentDate).apply();
                    fetchStories();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Shorts categories follow the same pattern with shortsCatSeed: the cache is parsed
            // now, and a fetch starts when the cache is empty or a new day has begun.
            if (!preferences.getString("shortsCategoryData", "").equals("")) {
                parseShortsCategories(preferences.getString("shortsCategoryData", ""));
            }
            if (preferences.getString("shortsCategoryData", "").equals("")) {
                fetchShortsCategories();
            } else {
                try {
                    Calendar c = Calendar.getInstance();
                    Date newdate = c.getTime();
                    SimpleDateFormat dateformat = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault());
                    String currentDate = dateformat.format(newdate);

                    if (!preferences.getString("shortsCatSeed", "").equals(currentDate)) {
                        preferences.edit().putString("shortsCatSeed", currentDate).apply();
                        fetchShortsCategories();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Requests the sub-section list and stores the raw body under OtherCategories without parsing
     * it. onViewCreated and parseSuperCategories read it on the next view creation. A failure is
     * ignored and the previous cache stays.
     */
    public void fetchOtherCategories() {

        try {
            String baseurl = "https://content.example/sub-section-console/get-sub-sections-api.php?appname=com.ixnonor.crafts";
            baseurl = baseurl + requestHelper.buildQueryParams(getActivity());
            Log.e("fawehru", "json from server " + baseurl);

            requestHelper.getAsyncClient().get(getActivity(), baseurl, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    try {
                        // Decodes with the platform default charset, which is UTF-8 on Android.
                        String response = new String(responseBody);
                        preferences.edit().putString("OtherCategories", response).apply();


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * On success, parses into the adapter only when nothing was cached yet, which is the first-run
     * case onViewCreated could not display, then overwrites the cache. With an existing cache,
     * newer stories are stored but shown only from the next view creation. The emptiness check
     * must come before the put, or a first-run response would never be parsed.
     */
    public void fetchStories() {

        try {

            String link = "https://content.example/story-console/get-stories-api.php?page=home&type=home";

            link = link + requestHelper.buildQueryParams(getActivity());

            Log.d("thepremiumval", "success here: " + link);
            requestHelper.getAsyncClient().get(link, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    try {
                        String response = new String(responseBody);


                        if (preferences.getString("ketoHomeStories", "").equals("")) {
                            parseStories(response);


                        }

                        preferences.edit().putString("ketoHomeStories", response).apply();


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The address is the homeurl resource with a "_shorts" suffix, followed by buildQueryString
     * and an appname parameter set to the package name plus "_shorts". Success follows the same
     * parse-only-if-uncached rule as fetchStories.
     */
    public void fetchShortsCategories() {

        try {

            String link = getString(R.string.homeurl) + "_shorts";
            link = link + requestHelper.buildQueryString(getActivity());
            link = link + "&appname=" + getActivity().getPackageName() + "_shorts";


            Log.e("fawehru", "json from server " + link);
            requestHelper.getAsyncClient().get(getActivity(), link, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    try {
                        String response = new String(responseBody);


                        if (preferences.getString("shortsCategoryData", "").equals("")) {

                            parseShortsCategories(response);


                        }

                        preferences.edit().putString("shortsCategoryData", response).apply();


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Stores the trimmed body under festivalDatas; onViewCreated copies its fields into separate
     * preference keys the next time it runs.
     */
    public void fetchFestivalData() {
        try {

            String newMainUrl = "https://content.example/festival-api.php";


            newMainUrl = newMainUrl + requestHelper.buildQueryString(getActivity());

            Log.e("jsonfestival", "json from new track " + newMainUrl);


            requestHelper.getAsyncClient().get(getActivity(), newMainUrl, new AsyncHttpResponseHandler() {


                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    try {

                        String response = new String(responseBody);
                        preferences.edit().putString("festivalDatas", response.trim()).apply();


                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }


                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {


                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Reports whether an active network is connected. If the service lookup or query throws, it
     * returns true, so openAssistant attempts the launch instead of showing the no-connection
     * dialog.
     */
    public boolean isNetworkAvailable(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            return activeNetwork != null && activeNetwork.isConnected();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }


    /**
     * Requests an AdMob interstitial with the id from resources unless one has already loaded. On
     * success the callback sets interstitialAd and adLoaded together and forwards the ad to the
     * adapter when it exists. On failure both are cleared, so a later call can try again.
     */
    public void loadInterstitialAd() {

        try {
            if (!adLoaded) {
                AdRequest adRequest = new AdRequest.Builder().build();

                String adMobId = getResources().getString(R.string.interstitial_ad_id);


                InterstitialAd.load(getActivity(), adMobId, adRequest,
                        new InterstitialAdLoadCallback() {
                            @Override
                            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                                Log.d("learnads", loadAdError.toString());
                                interstitialAd = null;
                                adLoaded = false;
                            }

                            @Override
                            public void onAdLoaded(@NonNull InterstitialAd newIntersAd) {
                                interstitialAd = newIntersAd;

                                if (adapter != null) {

                                    adapter.setInterstitialAd(newIntersAd);

                                }


                                adLoaded = true;

                                Log.i("learnads", "onAdLoaded");
                            }
                        });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * When connected, opens OnBoardingMainActivity with the fromCardView extra; otherwise shows
     * the retry dialog built below.
     */
    public void openAssistant(Context context) {
        try {
            if (isNetworkAvailable(context)) {

                try {

                    Intent intent = new Intent(getActivity(), OnBoardingMainActivity.class);
                    intent.putExtra("fromCardView", "fromRemyAssistant");
                    startActivity(intent);

                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                //show network error dialog
                buildNoConnectionDialog(context).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The dialog cannot be dismissed by back or outside taps, so the user must choose retry or
     * cancel. Retry repeats the connectivity check and either launches the same activity as
     * openAssistant or builds and shows a fresh dialog. This loops until a connection is found or
     * cancel is pressed.
     */
    private AlertDialog buildNoConnectionDialog(final Context context) {
        AlertDialog dialog = null;
        try {
            dialog = new AlertDialog.Builder(context).setCancelable(false).setTitle(getString(R.string.no_connection)).setMessage(getString(R.string.no_internet)).setPositiveButton(getString(R.string.retry), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    try {

                        if (isNetworkAvailable(context)) {
                            try {

                                //open assistant

                                Intent intent = new Intent(getActivity(), OnBoardingMainActivity.class);
                                intent.putExtra("fromCardView", "fromRemyAssistant");
                                startActivity(intent);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else {
                            buildNoConnectionDialog(context).show();

                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }
            }).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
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
     * Turns the cached OtherCategories JSON into SuperCategory objects, each holding its
     * SubSection list, in array order, so list positions match the indexes onViewCreated gave the
     * "otherCategories" rows. Returns null, not an empty list, when the cache is empty or
     * unparseable, the key is missing, the array is empty, or any element fails to parse. Missing
     * name, image, description or package fields default to "".
     */
    public ArrayList<SuperCategory> parseSuperCategories() {

        try {
            ArrayList<SuperCategory> superCategoryArrayList = new ArrayList<>();

            String response = preferences.getString("OtherCategories", "");
            JSONObject topObject = new JSONObject(response);
            if (topObject.has("super_categories")) {

                JSONArray superCategoryArray = topObject.getJSONArray("super_categories");
                if (superCategoryArray.length() > 0) {

                    for (int superSize = 0; superSize < superCategoryArray.length(); superSize++) {
                        ArrayList<SubSection> subSectionArrayList = new ArrayList<>();
                        String sSuperCatName = "";
                        String sSuperCatImage = "";
                        if (superCategoryArray.getJSONObject(superSize).has("name")) {
                            sSuperCatName = superCategoryArray.getJSONObject(superSize).getString("name");
                        }
                        if (superCategoryArray.getJSONObject(superSize).has("image")) {
                            sSuperCatImage = superCategoryArray.getJSONObject(superSize).getString("image");

                        }
                        // A super category without sub_sections still gets an entry, with an empty
                        // sub-section list.
                        if (superCategoryArray.getJSONObject(superSize).has("sub_sections")) {


                            JSONArray subSectionArray = superCategoryArray.getJSONObject(superSize).getJSONArray("sub_sections");


                            for (int subSize = 0; subSize < subSectionArray.length(); subSize++) {

                                String sSubSectionName = "";
                                String sSubSectionImage = "";
                                String sSubSectionDescr = "";
                                String sSubSectionPackage = "";
                                if (subSectionArray.getJSONObject(subSize).has("name")) {
                                    sSubSectionName = subSectionArray.getJSONObject(subSize).getString("name");
                                }
                                if (subSectionArray.getJSONObject(subSize).has("image")) {
                                    sSubSectionImage = subSectionArray.getJSONObject(subSize).getString("image");

                                }
                                if (subSectionArray.getJSONObject(subSize).has("short_description")) {
                                    sSubSectionDescr = subSectionArray.getJSONObject(subSize).getString("short_description");

                                }
                                if (subSectionArray.getJSONObject(subSize).has("package_name")) {
                                    sSubSectionPackage = subSectionArray.getJSONObject(subSize).getString("package_name");

                                }
                                SubSection subSection = new SubSection(sSubSectionName, sSubSectionImage, sSubSectionDescr, sSubSectionPackage);
                                // Adding at the loop index is the same as appending, because the
                                // list holds exactly subSize items at that point.
                                subSectionArrayList.add(subSize, subSection);
                            }
                        }
                        SuperCategory superCategory = new SuperCategory(sSuperCatName, sSuperCatImage, subSectionArrayList);
                        superCategoryArrayList.add(superSize, superCategory);
                    }

                    return superCategoryArrayList;

                } else {
                    return null;
                }
            } else {
                return null;
            }

        } catch (Exception ignored) {
            return null;
        }


    }


    /**
     * Expects an object holding home.stories as an array. Each story's id, name, iconUrl,
     * cornerImageUrl and borderColor default to "" when absent. The full list goes to the adapter
     * along with the current section lists. Any parse failure is swallowed and skips the adapter
     * update; an empty string does nothing.
     */
    public void parseStories(String resultTemp) {
        try {

            if (!resultTemp.equals("")) {

                JSONObject topObject = new JSONObject(resultTemp);

                if (topObject.has("home")) {

                    JSONObject subObject = topObject.getJSONObject("home");


                    if (subObject.has("stories")) {


                        JSONArray storiesArray = subObject.getJSONArray("stories");

                        ArrayList<StoryItem> storyItems = new ArrayList<>();


                        for (int storiesSize = 0; storiesSize < storiesArray.length(); storiesSize++) {

                            String sStoryId = "";

                            String sStoryName = "";
                            String sStoryImage = "";
                            String sStoryConrnerImg = "";
                            String sStoryBorderColor = "";
                            if (storiesArray.getJSONObject(storiesSize).has("id")) {
                                sStoryId = storiesArray.getJSONObject(storiesSize).getString("id");

                            }

                            if (storiesArray.getJSONObject(storiesSize).has("name")) {
                                sStoryName = storiesArray.getJSONObject(storiesSize).getString("name");

                            }
                            if (storiesArray.getJSONObject(storiesSize).has("iconUrl")) {
                                sStoryImage = storiesArray.getJSONObject(storiesSize).getString("iconUrl");

                            }
                            if (storiesArray.getJSONObject(storiesSize).has("cornerImageUrl")) {
                                sStoryConrnerImg = storiesArray.getJSONObject(storiesSize).getString("cornerImageUrl");

                            }
                            if (storiesArray.getJSONObject(storiesSize).has("borderColor")) {
                                sStoryBorderColor = storiesArray.getJSONObject(storiesSize).getString("borderColor");

                            }
                            StoryItem storyItem = new StoryItem(sStoryId, sStoryName, sStoryImage, sStoryConrnerImg, sStoryBorderColor);
                            storyItems.add(storiesSize, storyItem);


                        }

                        adapter.updateStories(storyItems, sectionNames, sectionIndexes);
                    }
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Expects a top-level JSON array. Each element becomes a ShortsCategory from category, imgurl,
     * docked as an int (0 when absent) and difficulty. An empty array makes no adapter call. A
     * docked value that cannot be read as an int makes getInt throw, and the catch then drops the
     * whole list rather than one entry.
     */
    public void parseShortsCategories(String response) {
        try {

            if (!response.equals("")) {
                JSONArray topArray = new JSONArray(response);
                if (topArray.length() > 0) {
                    ArrayList<ShortsCategory> shortsCategories = new ArrayList<>();

                    for (int i = 0; i < topArray.length(); i++) {
                        JSONObject childObj = topArray.getJSONObject(i);

                        String category = "";
                        String imageUrl = "";
                        int isDocked = 0;
                        String difficulty = "";


                        if (childObj.has("category")) {
                            category = childObj.getString("category");
                        }
                        if (childObj.has("imgurl")) {
                            imageUrl = childObj.getString("imgurl");
                        }
                        if (childObj.has("docked")) {
                            isDocked = childObj.getInt("docked");
                        }
                        if (childObj.has("difficulty")) {
                            difficulty = childObj.getString("difficulty");
                        }


                        ShortsCategory shortsCategory = new ShortsCategory(category, imageUrl, isDocked, difficulty);

                        shortsCategories.add(i, shortsCategory);


                    }

                    adapter.updateShortsCategories(shortsCategories, sectionNames, sectionIndexes);

                }
            }


        } catch (Exception ke) {
            ke.printStackTrace();
        }
    }


    /**
     * Only defers to the superclass. All setup lives in onViewCreated, so it runs again each time
     * the view is recreated.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }


}
