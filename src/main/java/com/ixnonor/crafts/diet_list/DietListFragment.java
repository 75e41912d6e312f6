/*
 * Shows a list of plans, each built from the "plans" array under "home" in a JSON document that is
 * fetched over HTTP and cached in SharedPreferences. The cache key is "dietListJson_" plus the
 * course id when "currentCourseId" is set, and "dietListJson" otherwise. onViewCreated sets up the
 * shared state and calls loadDietPlans, which shows the no-connection dialog, renders the cache
 * through showCachedDietPlans, or calls fetchDietPlans when the cache is empty or the
 * "courseDataSeed" day stamp is not today's. fetchDietPlans renders the cache at once and lets the
 * response either build the list (first download) or only rewrite the cache for a later load. Each
 * render adds to the shared dietItems, itemTags and itemPositions lists and builds a new linear or
 * two-column grid adapter, and the interstitial ad loaded in parallel is handed to whichever
 * adapter exists.
 */
package com.ixnonor.crafts.diet_list;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.assistant.AdAssistant;
import app.diet2.DietItem;
import app.diet2.DietListAdapter;
import app.diet2.DietListLinearAdapter;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.ixnonor.crafts.activity.MainActivity;

import cz.msebera.android.httpclient.Header;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import weapons.drawing.tutorial.stepbystep.R;

/**
 * Relies on a MainActivity host for appManager, navController and the bottom navigation view; with
 * another host those casts throw and the code falls back to a local AdAssistant or just logs the
 * exception.
 */
public class DietListFragment extends Fragment {

    /**
     * Plans in display order, shared with the adapter built in setupRecyclerView. It is replaced
     * only in onViewCreated; each later render adds to it, appending in the fetch callback and
     * inserting at indices 0..n-1 in showCachedDietPlans.
     */
    ArrayList<DietItem> dietItems = new ArrayList<>();
    /**
     * Opened in onViewCreated from the file named after the package; the loading and parsing
     * methods all read it, so they depend on onViewCreated having run first.
     */
    SharedPreferences prefs;
    /**
     * Supplies the async HTTP client and the extra query parameters for the request URL; taken
     * from the host's appManager when present, otherwise built locally.
     */
    AdAssistant httpClient;
    ProgressBar progressBar;
    RecyclerView recyclerView;
    /**
     * Null until an ad loads, and set back to null after a failed load; passed to each new adapter
     * and pushed into existing ones by the load callback.
     */
    private InterstitialAd interstitialAd;
    /**
     * Set by setupRecyclerView according to isPhone; loadInterstitialAd hands a newly loaded ad to
     * whichever of the two adapters is non-null.
     */
    DietListLinearAdapter linearAdapter;
    DietListAdapter gridAdapter;
    /**
     * Stops loadInterstitialAd from starting another load once one has succeeded; set true only in
     * onAdLoaded and false again on a failed load.
     */
    public boolean adLoaded = false;

    public DietListFragment() {
        // Required empty public constructor
    }

    /**
     * Written by both getCourseNames and getCoursePackageNames, so after setupRecyclerView it
     * holds package names, the later of the two calls; setupRecyclerView passes the returned
     * lists, not this field.
     */
    ArrayList<String> courseNames = null;

    /**
     * Defaults to true, so the linear layout is used if the is_phone resource can't be read.
     */
    boolean isPhone = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_diet_list, container, false);
    }

    /**
     * Returns the "name" of each object in the JSON array stored under "courseVisibility", in
     * array order. Returns null when the value is absent, empty or "[]", or when parsing fails or
     * an element lacks "name"; for example [{"name":"A","package_name":"p.a"}] yields ["A"].
     */
    public ArrayList<String> getCourseNames() {

        try {

            String friendData = prefs.getString("courseVisibility", "");
            // An empty or "[]" value falls through to the null return at the end.
            if (friendData.equals("") || friendData.equals("[]")) {

            } else {
                JSONArray jArray = new JSONArray(friendData);
                // A new list each call, so a list already handed to an adapter is not changed by
                // later calls.
                courseNames = new ArrayList<>();

                for (int i = 0; i < jArray.length(); i++) {

                    courseNames.add(i, jArray.getJSONObject(i).getString("name"));
                }
                return courseNames;
            }
        } catch (Exception e) {

        }

        return null;
    }


    /**
     * itemTags and itemPositions are parallel lists passed to the adapters: index 0 is the
     * "coursesSelect" entry with position 0, and each rendered plan adds "newDietData" with its
     * index in the plans array.
     */
    ArrayList<String> itemTags;
    ArrayList<Integer> itemPositions;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        try {
            // Read from resources so the layout choice follows the device configuration; a failed
            // read keeps the default of true.
            isPhone = this.getResources().getBoolean(R.bool.is_phone);
        } catch (Exception e){
            e.printStackTrace();
        }


        prefs = getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE);




        // Logs an open event with the saved "languageset" value (default "en") and the package
        // name; a failure here is only logged and does not stop the setup below.
        try {
            Bundle bundle = new Bundle();

            bundle.putString("language", getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en"));
            bundle.putString("app_id", getActivity().getPackageName());
            FirebaseAnalytics.getInstance(getActivity()).logEvent("CourseFragmentOpened", bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Fresh lists on each view creation, so a recreated view starts with only the
        // "coursesSelect" entry and no plans.
        dietItems = new ArrayList<>();
        itemTags = new ArrayList<>();
        itemPositions = new ArrayList<>();
        itemTags.add("coursesSelect");
        itemPositions.add(0);

        progressBar = view.findViewById(R.id.dietListProgress);
        recyclerView = view.findViewById(R.id.dietListRv);

        // A ClassCastException from a different host and a null appManager both end in a locally
        // built AdAssistant with null extra arguments.
        try {
            httpClient = ((MainActivity) getActivity()).appManager;
            if (httpClient == null) {
                httpClient = new AdAssistant(getActivity(), null, null);
            }
        } catch (Exception e) {
            httpClient = new AdAssistant(getActivity(), null, null);
        }

        // The ad load and the plan load run independently; an adapter built before the ad arrives
        // gets it through setAdManager, and one built after gets it through its constructor.
        loadInterstitialAd();
        loadDietPlans(getActivity());

    }

    /**
     * Same parsing as getCourseNames but collecting "package_name", so when both succeed on the
     * same preference the two lists have equal length and matching order.
     */
    public ArrayList<String> getCoursePackageNames() {

        try {

            String friendData = prefs.getString("courseVisibility", "");
            if (friendData.equals("") || friendData.equals("[]")) {

            } else {
                JSONArray jArray = new JSONArray(friendData);
                courseNames = new ArrayList<>();

                for (int i = 0; i < jArray.length(); i++) {

                    courseNames.add(i, jArray.getJSONObject(i).getString("package_name"));
                }
                return courseNames;
            }
        } catch (Exception e) {

        }

        return null;
    }

    /**
     * Sends a GET for the plan document and then, without waiting, renders whatever is already
     * cached. The response is written to the current cache key, and the list is built from it only
     * when that cache was empty; otherwise the new body shows on a later load. A failed request
     * changes nothing.
     */
    public void fetchDietPlans() {

        try {

            // If httpClient is null or building the query throws, the outer catch skips both the
            // request and the cached render at the end of this method.
            String url = "https://content.example/app-console/get-learn-series-api.php?page=home&type=home" + httpClient.buildQueryParams(getActivity());
            if (!prefs.getString("currentCourseId", "").equals(""))
                url += "&appname=" + prefs.getString("currentCourseId", "");
            Log.d("newbasevalues", "url: "+url);

            try {
                // The handler runs after this method has returned, so by then showCachedDietPlans
                // below has already rendered the previous cache, if there was one.
                httpClient.getAsyncClient().get(url, new AsyncHttpResponseHandler() {
                            @Override
                            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {


                                try {
                                    // Decoded with the platform default charset, which is UTF-8 on
                                    // Android.
                                    String responseString = new String(responseBody);

                                    // Course branch: every path inside it ends in a return, so the
                                    // code after this if/else only handles the case with no course
                                    // selected.
                                    if (!prefs.getString("currentCourseId", "").equals("")) {

                                        // An empty, "[]" or unchanged body leaves the course cache
                                        // as it is. For example, a body equal to the stored
                                        // dietListJson_<id> value is skipped and nothing is
                                        // rendered from it.
                                        if (!responseString.equals("") && !responseString.equals("[]") && !responseString.equals(prefs.getString("dietListJson_" + prefs.getString("currentCourseId", ""), ""))) {
                                            try {
                                                    Log.d("afawefaw", "before dietListJson top");
                                                    Log.d("afawefaw", "before dietListJson id: dietListJson_" + prefs.getString("currentCourseId", ""));
                                                    // First download for this course: nothing was
                                                    // cached, so showCachedDietPlans rendered nothing
                                                    // and this callback must build the list.
                                                    if (prefs.getString("dietListJson_" + prefs.getString("currentCourseId", ""), "").equals("")) {

                                                        Log.d("afawefaw", "before dietListJson_ item top: " + prefs.getString("dietListJson_" + prefs.getString("currentCourseId", ""), ""));
                                                        // apply() updates the in-memory preferences at once,
                                                        // so the read two lines down sees this body even
                                                        // before it is written to disk.
                                                        prefs.edit().putString("dietListJson_" + prefs.getString("currentCourseId", ""), responseString).apply();
                                                        Log.d("afawefaw", "before dietListJson_ item bottom: " + prefs.getString("dietListJson_" + prefs.getString("currentCourseId", ""), ""));

                                                        // Expects an object whose "home" object holds a
                                                        // "plans" array; any other shape throws a
                                                        // JSONException, which is caught below, and no list
                                                        // is shown.
                                                        JSONArray articlesArray = new JSONObject(prefs.getString("dietListJson_" + prefs.getString("currentCourseId", ""), "")).getJSONObject("home").getJSONArray("plans");

                                                        for (int iterate = 0; iterate < articlesArray.length(); iterate++) {

                                                            // A plan that fails to parse is skipped and the rest are still listed
                                                            try {
                                                                ArrayList<String> goals = new ArrayList<>();

                                                                String name = "";
                                                                String packageName = "";
                                                                String coverImage = "";
                                                                String subHeading = "";
                                                                String tag = "";
                                                                String fullDescription = "";
                                                                String quote = "";

                                                                if (articlesArray.getJSONObject(iterate).has("name")) {
                                                                    name = articlesArray.getJSONObject(iterate).getString("name");
                                                                }

                                                                if (articlesArray.getJSONObject(iterate).has("package_name")) {
                                                                    packageName = articlesArray.getJSONObject(iterate).getString("package_name");
                                                                }

                                                                if (articlesArray.getJSONObject(iterate).has("coverImage")) {
                                                                    coverImage = articlesArray.getJSONObject(iterate).getString("coverImage");
                                                                }

                                                                // A missing key leaves that field as an empty
                                                                // string; "description" fills both subHeading and
                                                                // fullDescription.
                                                                if (articlesArray.getJSONObject(iterate).has("description")) {
                                                                    subHeading = articlesArray.getJSONObject(iterate).getString("description");
                                                                }
                                                                if (articlesArray.getJSONObject(iterate).has("description")) {
                                                                    fullDescription = articlesArray.getJSONObject(iterate).getString("description");
                                                                }

                                                                if (articlesArray.getJSONObject(iterate).has("quote")) {
                                                                    quote = articlesArray.getJSONObject(iterate).getString("quote");
                                                                }

                                                                if (articlesArray.getJSONObject(iterate).has("goals")) {

                                                                    JSONArray goalsArray = articlesArray.getJSONObject(iterate).getJSONArray("goals");
                                                                    for (int goalIterate = 0; goalIterate < goalsArray.length(); goalIterate++) {
                                                                        try {
                                                                            goals.add(goalIterate, goalsArray.getString(goalIterate));
                                                                        } catch (JSONException e) {
                                                                            e.printStackTrace();
                                                                        }
                                                                    }
                                                                }

                                                                try {
                                                                    //Generating random numbers for tag text
                                                                    int tagRandomNumberGenerated = new Random().nextInt(6);
                                                                    // nextInt(6) yields 0 to 5. Values 1 to 4 each pick
                                                                    // one label, and both 0 and 5 fall to trending, so
                                                                    // trending comes up about one time in three and each
                                                                    // other label one time in six. The label is drawn
                                                                    // again on every render, so a plan's tag can change
                                                                    // between loads.
                                                                    switch (tagRandomNumberGenerated) {
                                                                        case 1:
                                                                            tag = getActivity().getResources().getString(R.string.featured);
                                                                            break;
                                                                        case 2:
                                                                            tag = getActivity().getResources().getString(R.string.our_favorites);
                                                                            break;
                                                                        case 3:
                                                                            tag = getActivity().getResources().getString(R.string.try_something_new);
                                                                            break;
                                                                        case 4:
                                                                            tag = getActivity().getResources().getString(R.string.newly_added);
                                                                            break;
                                                                        default:
                                                                            tag = getActivity().getResources().getString(R.string.trending);
                                                                            break;
                                                                    }
                                                                } catch (Exception e) {
                                                                    Log.d("grher", "error: " + e.getMessage());
                                                                    e.printStackTrace();
                                                                }

                                                                itemTags.add("newDietData");
                                                                // The position is the plan's index in the plans
                                                                // array, not its index in dietItems.
                                                                itemPositions.add(iterate);

                                                                // The plan's whole JSON object is kept as the last
                                                                // argument, next to the extracted fields.
                                                                dietItems.add(new DietItem(name, packageName, coverImage, subHeading, tag, fullDescription, quote, goals, articlesArray.getJSONObject(iterate).toString()));
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            }
                                                        }

                                                        // Hidden only when a list is built; an empty plans
                                                        // array still hides it and builds the adapter.
                                                        progressBar.setVisibility(View.GONE);
                                                        setupRecyclerView(dietItems);
                                                        return;
                                                    }


                                                    // The cache already held an older body, so only the
                                                    // stored copy is replaced. A course is selected
                                                    // here, so the condition always picks the
                                                    // dietListJson_<id> key, and the screen keeps the
                                                    // list rendered from the old cache until the next
                                                    // load.
                                                    prefs.edit().putString(!prefs.getString("currentCourseId", "").equals("") ? "dietListJson_" + prefs.getString("currentCourseId", "") : "dietListJson", responseString).apply();



                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        return;

                                    } else {
                                        // No course selected: the same skip rules as the course
                                        // branch, compared against the shared dietListJson key.
                                        if (responseString.equals("") || responseString.equals("[]") || responseString.equals(prefs.getString("dietListJson", ""))) {
                                            return;
                                        }
                                    }

                                    // Reached only with no course selected, so every
                                    // currentCourseId check below is false and each key resolves
                                    // to dietListJson.
                                    try {
                                        // A cache already existed, so the list was rendered from
                                        // it when the request was sent; only the stored body is
                                        // replaced.
                                        if (!prefs.getString("dietListJson", "").equals("")) {
                                            prefs.edit().putString(!prefs.getString("currentCourseId", "").equals("") ? "dietListJson_" + prefs.getString("currentCourseId", "") : "dietListJson", responseString).apply();
                                        } else {
                                            // First download without a course: the body is stored,
                                            // then read back and parsed to build the list.
                                            prefs.edit().putString((!prefs.getString("currentCourseId", "").equals("") && !prefs.getString("dietListJson_" + prefs.getString("currentCourseId", ""), "").equals("")) ? "dietListJson_" + prefs.getString("currentCourseId", "") : "dietListJson", responseString).apply();

                                            JSONArray articlesArray = new JSONObject(!prefs.getString("currentCourseId", "").equals("") ? prefs.getString("dietListJson_" + prefs.getString("currentCourseId", ""), "") : prefs.getString("dietListJson", "")).getJSONObject("home").getJSONArray("plans");
                                            // Unlike the course branch, plans are not wrapped one
                                            // by one here: a JSONException from any plan ends the
                                            // loop in the catch below, and no list is built.
                                            for (int iterate = 0; iterate < articlesArray.length(); iterate++) {

                                                ArrayList<String> goals = new ArrayList<>();

                                                String name = "";
                                                String packageName = "";
                                                String coverImage = "";
                                                String subHeading = "";
                                                String tag = "";
                                                String fullDescription = "";
                                                String quote = "";

                                                if (articlesArray.getJSONObject(iterate).has("name")) {
                                                    name = articlesArray.getJSONObject(iterate).getString("name");
                                                }

                                                if (articlesArray.getJSONObject(iterate).has("package_name")) {
                                                    packageName = articlesArray.getJSONObject(iterate).getString("package_name");
                                                }

                                                if (articlesArray.getJSONObject(iterate).has("coverImage")) {
                                                    coverImage = articlesArray.getJSONObject(iterate).getString("coverImage");
                                                }

                                                if (articlesArray.getJSONObject(iterate).has("description")) {
                                                    subHeading = articlesArray.getJSONObject(iterate).getString("description");
                                                }

                                                if (articlesArray.getJSONObject(iterate).has("description")) {
                                                    fullDescription = articlesArray.getJSONObject(iterate).getString("description");
                                                }

                                                if (articlesArray.getJSONObject(iterate).has("quote")) {
                                                    quote = articlesArray.getJSONObject(iterate).getString("quote");
                                                }

                                                if (articlesArray.getJSONObject(iterate).has("goals")) {

                                                    JSONArray goalsArray = articlesArray.getJSONObject(iterate).getJSONArray("goals");
                                                    for (int goalIterate = 0; goalIterate < goalsArray.length(); goalIterate++) {
                                                        try {
                                                            goals.add(goalIterate, goalsArray.getString(goalIterate));
                                                        } catch (JSONException e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                }

                                                try {
                                                    //Generating random numbers for tag text
                                                    int tagRandomNumberGenerated = new Random().nextInt(6);
                                                    // Same label mapping as the course branch; here
                                                    // getContext() is used, and a failure leaves the tag
                                                    // empty.
                                                    switch (tagRandomNumberGenerated) {
                                                        case 1:
                                                            tag = getContext().getResources().getString(R.string.featured);
                                                            break;
                                                        case 2:
                                                            tag = getContext().getResources().getString(R.string.our_favorites);
                                                            break;
                                                        case 3:
                                                            tag = getContext().getResources().getString(R.string.try_something_new);
                                                            break;
                                                        case 4:
                                                            tag = getContext().getResources().getString(R.string.newly_added);
                                                            break;
                                                        default:
                                                            tag = getContext().getResources().getString(R.string.trending);
                                                            break;
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }

                                                itemTags.add("newDietData");
                                                itemPositions.add(iterate);


                                                // Appended after any items already in dietItems from
                                                // earlier renders of this view.
                                                dietItems.add(new DietItem(name, packageName, coverImage, subHeading, tag, fullDescription, quote, goals, articlesArray.getJSONObject(iterate).toString()));

                                            }
                                            progressBar.setVisibility(View.GONE);

                                            setupRecyclerView(dietItems);

                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                } catch (Exception e) {
                                    // Any other failure in the callback is logged and leaves the
                                    // screen unchanged.
                                    Log.d("artilceitem", "error in async: " + e.getMessage());
                                    e.printStackTrace();
                                }
                            }

                            // Failures are ignored: the cached list, if any, stays on screen and
                            // the progress bar stays as it was.
                            @Override
                            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                            }
                        }
                );
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Runs right after the request is sent, not after the response. With a cache present
            // the user sees it without waiting; with no cache it only logs and leaves rendering to
            // the callback.
            showCachedDietPlans();
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Reports whether the active network is connected. Returns false when there is no active
     * network, and true when the lookup itself throws, so an error leads to a load attempt rather
     * than the offline dialog.
     */
    public boolean isNetworkAvailable(Context context) {

        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            return !(activeNetworkInfo == null || !activeNetworkInfo.isConnected());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return true;
    }

    // Network unavailable dialog
    private AlertDialog createNoConnectionDialog(Context context) {
        // The dialog can't be cancelled, so the user must choose Retry or Cancel. Returns null if
        // building fails, and the caller's show() then throws into the caller's own catch.
        AlertDialog alertdialog = null;
        try {
            alertdialog = new AlertDialog.Builder(context)
                    .setCancelable(false)
                    .setTitle(context.getString(R.string.no_connection))
                    .setMessage(context.getString(R.string.no_internet))
                    .setPositiveButton(context.getString(R.string.retry), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                // Retry repeats the decision made in loadDietPlans; while still
                                // offline it shows a new dialog, so the user stays in this loop
                                // until connected or cancelled.
                                if (isNetworkAvailable(context)) {
                                    if (!prefs.getString("currentCourseId", "").equals("")) {
                                        if (prefs.getString("dietListJson_" + prefs.getString("currentCourseId", ""), "").equals("")) {
                                            fetchDietPlans();

                                        } else {
                                            try {
                                                Date c = Calendar.getInstance().getTime();
                                                SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault());
                                                String formattedDate = df.format(c);
                                                // Same day-stamp check as loadDietPlans: fetch when
                                                // courseDataSeed is not today's string, otherwise
                                                // render the cache.
                                                if(!prefs.getString("courseDataSeed","").equals(formattedDate)){
                                                    prefs.edit().putString("courseDataSeed",formattedDate).apply();
                                                    fetchDietPlans();
                                                } else {
                                                    showCachedDietPlans();
                                                }

                                            } catch (Exception e1) {
                                                e1.printStackTrace();
                                            }

                                        }
                                    } else {
                                        if (prefs.getString("dietListJson", "").equals("")) {
                                            fetchDietPlans();
                                        } else {
                                            try {
                                                Date c = Calendar.getInstance().getTime();
                                                SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault());
                                                String formattedDate = df.format(c);
                                                if(!prefs.getString("courseDataSeed","").equals(formattedDate)){
                                                    prefs.edit().putString("courseDataSeed",formattedDate).apply();
                                                    fetchDietPlans();
                                                } else {
                                                    showCachedDietPlans();
                                                }
                                            }catch (Exception e1){
                                                e1.printStackTrace();
                                            }

                                        }
                                    }
                                } else {
                                    // Still offline: a new dialog is built and shown, because
                                    // AlertDialog buttons dismiss the current one when pressed.
                                    createNoConnectionDialog(context).show();
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    })
                    .setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                // Cancel leaves this screen: it dismisses the dialog, navigates to
                                // newTrackHomeFragment and selects the matching bottom navigation
                                // item so the bar matches the screen shown.
                                dialog.dismiss();
                                try {
                                ((MainActivity) getActivity())
                                        .navController
                                        .navigate(R.id.newTrackHomeFragment,
                                                null);
                                ((BottomNavigationView) ((MainActivity) getActivity()).findViewById(R.id.nav_view_keto))
                                        .setSelectedItemId(R.id.newTrackHomeFragment);
                                } catch (Exception e){
                                    e.printStackTrace();
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    })
                    .create();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return alertdialog;
    }

    /**
     * Starts an interstitial load unless one has already succeeded; a failed load resets adLoaded,
     * so a later call can try again.
     */
    public void loadInterstitialAd() {

        try {
            if (!adLoaded) {
                AdRequest adRequest = new AdRequest.Builder().build();
                String adUnitId = getResources().getString(R.string.interstitial_ad_id);

                InterstitialAd.load(getActivity(), adUnitId, adRequest, new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        Log.d("learnads", loadAdError.toString());
                        interstitialAd = null;
                        adLoaded = false;
                    }

                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd ad) {
                        // Stored for adapters created later and passed to those already built,
                        // which got null or an earlier ad when they were constructed.
                        interstitialAd = ad;

                        if (linearAdapter != null) {
                            linearAdapter.setAdManager(ad);
                        }
                        if (gridAdapter != null) {
                            gridAdapter.setAdManager(ad);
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
     * Chooses between the offline dialog, a network fetch and a cache-only render. The cache key
     * is dietListJson_<currentCourseId> when a course is set, else dietListJson. It fetches when
     * that cache is empty or courseDataSeed differs from today's date string, and otherwise
     * renders the cache.
     */
    public void loadDietPlans(Context context) {
        try {
            if (isNetworkAvailable(context)) {
                if (!prefs.getString("currentCourseId", "").equals("")) {
                    // No cache for this course yet: fetch without touching courseDataSeed.
                    if (prefs.getString("dietListJson_" + prefs.getString("currentCourseId", ""), "").equals("")) {
                        fetchDietPlans();

                    } else {
                        try {
                            Date c = Calendar.getInstance().getTime();
                            SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault());
                            String formattedDate = df.format(c);
                            // If courseDataSeed holds a string from an earlier day, it differs, so
                            // today's string is saved and a fetch runs; a second call on the same
                            // day matches and only renders the cache. The stamp is one key shared
                            // by all courses and is written before the fetch, so a failed fetch
                            // still counts as today's refresh. Because the string depends on the
                            // default locale, changing the locale also triggers a fetch.
                            if(!prefs.getString("courseDataSeed","").equals(formattedDate)){
                                prefs.edit().putString("courseDataSeed",formattedDate).apply();
                                fetchDietPlans();
                            } else {
                                showCachedDietPlans();
                            }

                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }

                    }
                } else {
                    if (prefs.getString("dietListJson", "").equals("")) {
                        fetchDietPlans();

                    } else {
                        try {
                            Date c = Calendar.getInstance().getTime();
                            SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault());
                            String formattedDate = df.format(c);
                            if(!prefs.getString("courseDataSeed","").equals(formattedDate)){
                                prefs.edit().putString("courseDataSeed",formattedDate).apply();
                                fetchDietPlans();

                            } else {
                                showCachedDietPlans();
                            }

                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }

                    }
                }

            } else {
                // Offline: the dialog takes over; a null dialog makes show() throw into the catch
                // below.
                createNoConnectionDialog(context).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the list from prefs only. It does nothing unless the cache for the active key is
     * non-empty. With a course selected, it also returns quietly
     * if that course has no cache yet.
     */
    public void showCachedDietPlans() {
        if (prefs.getString(!prefs.getString("currentCourseId", "").equals("") ? "dietListJson_" + prefs.getString("currentCourseId", "") : "dietListJson", "").equals("")) {
            Log.d("dietitem", " empty ");
        } else {
            try {

                if (!prefs.getString("currentCourseId", "").equals("")) {
                    if (prefs.getString("dietListJson_" + prefs.getString("currentCourseId", ""), "").equals(""))
                        return;
                    // Same JSON shape as the fetch callback, "home" then "plans"; a malformed
                    // cache ends in the catch at the bottom, and the progress bar stays visible.
                    JSONArray articlesArray = new JSONObject(prefs.getString("dietListJson_" + prefs.getString("currentCourseId", ""), "")).getJSONObject("home").getJSONArray("plans");
                    for (int iterate = 0; iterate < articlesArray.length(); iterate++) {

                        ArrayList<String> goals = new ArrayList<>();

                        String name = "";
                        String packageName = "";
                        String coverImage = "";
                        String subHeading = "";
                        String tag = "";
                        String fullDescription = "";
                        String quote = "";

                        if (articlesArray.getJSONObject(iterate).has("name")) {
                            name = articlesArray.getJSONObject(iterate).getString("name");
                        }

                        if (articlesArray.getJSONObject(iterate).has("package_name")) {
                            packageName = articlesArray.getJSONObject(iterate).getString("package_name");
                        }

                        if (articlesArray.getJSONObject(iterate).has("coverImage")) {
                            coverImage = articlesArray.getJSONObject(iterate).getString("coverImage");
                        }

                        if (articlesArray.getJSONObject(iterate).has("description")) {
                            subHeading = articlesArray.getJSONObject(iterate).getString("description");
                        }

                        if (articlesArray.getJSONObject(iterate).has("description")) {
                            fullDescription = articlesArray.getJSONObject(iterate).getString("description");
                        }

                        if (articlesArray.getJSONObject(iterate).has("quote")) {
                            quote = articlesArray.getJSONObject(iterate).getString("quote");
                        }

                        if (articlesArray.getJSONObject(iterate).has("goals")) {

                            JSONArray goalsArray = articlesArray.getJSONObject(iterate).getJSONArray("goals");
                            for (int goalIterate = 0; goalIterate < goalsArray.length(); goalIterate++) {
                                try {
                                    goals.add(goalIterate, goalsArray.getString(goalIterate));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        try {
                            //Generating random numbers for tag text
                            int tagRandomNumberGenerated = new Random().nextInt(6);

                            // The catch covers only Resources.NotFoundException. A null
                            // getContext() after detaching throws a NullPointerException, which
                            // ends the whole render in the outer catch.
                            switch (tagRandomNumberGenerated) {
                                case 1:
                                    tag = getContext().getResources().getString(R.string.featured);
                                    break;
                                case 2:
                                    tag = getContext().getResources().getString(R.string.our_favorites);
                                    break;
                                case 3:
                                    tag = getContext().getResources().getString(R.string.try_something_new);
                                    break;
                                case 4:
                                    tag = getContext().getResources().getString(R.string.newly_added);
                                    break;
                                default:
                                    tag = getContext().getResources().getString(R.string.trending);
                                    break;
                            }
                        } catch (Resources.NotFoundException e) {
                            e.printStackTrace();
                        }
                        itemTags.add("newDietData");
                        itemPositions.add(iterate);
                        // Inserted at the plan's index instead of appended. With 3 items already
                        // in dietItems and 2 plans, the new items take indices 0 and 1, and the
                        // older three move to indices 2 to 4.
                        dietItems.add(iterate, new DietItem(name, packageName, coverImage, subHeading, tag, fullDescription, quote, goals, articlesArray.getJSONObject(iterate).toString()));
                    }
                    progressBar.setVisibility(View.GONE);

                    setupRecyclerView(dietItems);

                } else {
                    // No course selected: reads the shared dietListJson cache and parses it the
                    // same way.
                    JSONArray articlesArray = new JSONObject(prefs.getString("dietListJson", "")).getJSONObject("home").getJSONArray("plans");
                    for (int iterate = 0; iterate < articlesArray.length(); iterate++) {

                        ArrayList<String> goals = new ArrayList<>();

                        String name = "";
                        String packageName = "";
                        String coverImage = "";
                        String subHeading = "";
                        String tag = "";
                        String fullDescription = "";
                        String quote = "";

                        if (articlesArray.getJSONObject(iterate).has("name")) {
                            name = articlesArray.getJSONObject(iterate).getString("name");
                        }

                        if (articlesArray.getJSONObject(iterate).has("package_name")) {
                            packageName = articlesArray.getJSONObject(iterate).getString("package_name");
                        }

                        if (articlesArray.getJSONObject(iterate).has("coverImage")) {
                            coverImage = articlesArray.getJSONObject(iterate).getString("coverImage");
                        }

                        if (articlesArray.getJSONObject(iterate).has("description")) {
                            subHeading = articlesArray.getJSONObject(iterate).getString("description");
                        }

                        if (articlesArray.getJSONObject(iterate).has("description")) {
                            fullDescription = articlesArray.getJSONObject(iterate).getString("description");
                        }

                        if (articlesArray.getJSONObject(iterate).has("quote")) {
                            quote = articlesArray.getJSONObject(iterate).getString("quote");
                        }

                        if (articlesArray.getJSONObject(iterate).has("goals")) {

                            JSONArray goalsArray = articlesArray.getJSONObject(iterate).getJSONArray("goals");
                            for (int goalIterate = 0; goalIterate < goalsArray.length(); goalIterate++) {
                                try {
                                    goals.add(goalIterate, goalsArray.getString(goalIterate));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }
                        }

                        try {


                            //Generating random numbers for tag text
                            int tagRandomNumberGenerated = new Random().nextInt(6);
                            switch (tagRandomNumberGenerated) {
                                case 1:
                                    tag = getContext().getResources().getString(R.string.featured);
                                    break;
                                case 2:
                                    tag = getContext().getResources().getString(R.string.our_favorites);
                                    break;
                                case 3:
                                    tag = getContext().getResources().getString(R.string.try_something_new);
                                    break;
                                case 4:
                                    tag = getContext().getResources().getString(R.string.newly_added);
                                    break;
                                default:
                                    tag = getContext().getResources().getString(R.string.trending);
                                    break;
                            }
                        } catch (Resources.NotFoundException e) {
                            e.printStackTrace();
                        }
                        itemTags.add("newDietData");
                        itemPositions.add(iterate);
                        // Same index-based insertion as the course branch.
                        dietItems.add(iterate, new DietItem(name, packageName, coverImage, subHeading, tag, fullDescription, quote, goals, articlesArray.getJSONObject(iterate).toString()));
                    }
                    progressBar.setVisibility(View.GONE);

                    setupRecyclerView(dietItems);

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds and attaches a new adapter on every call, so the list reflects dietItems as it is
     * now; course names and package names are read again from prefs on each call.
     */
    public void setupRecyclerView(ArrayList<DietItem> dietItems) {
        RecyclerView.Adapter recyclerAdapter;
        // Keeps up to 20 offscreen item views, so scrolling back to them does not rebind them.
        recyclerView.setItemViewCacheSize(20);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        // isPhone is read only here, when the adapter is built; onConfigurationChanged updates the
        // flag but does not call this method.
        if (isPhone) {
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
            recyclerView.setLayoutManager(linearLayoutManager);
            // interstitialAd may still be null here; onAdLoaded supplies it later through
            // setAdManager.
            linearAdapter = new DietListLinearAdapter(getActivity(), getActivity(), dietItems, interstitialAd, httpClient, getCourseNames(), getCoursePackageNames(), this, itemTags, itemPositions);
            recyclerAdapter = linearAdapter;
        } else {
            int gridColumns = 2;

            GridLayoutManager manager = new GridLayoutManager(getActivity(), gridColumns);
            // Position 0 spans both columns and every other position takes one, so the first row
            // is full width and later items sit two to a row.
            manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    switch (position) {
                        case 0:
                            return 2;
                        default:
                            return 1;
                    }
                }
            });
            recyclerView.setLayoutManager(manager);
            gridAdapter = new DietListAdapter(getActivity(), getActivity(), dietItems, interstitialAd, httpClient, getCourseNames(), getCoursePackageNames(), this, itemTags, itemPositions);
            recyclerAdapter = gridAdapter;

        }
        recyclerView.setAdapter(recyclerAdapter);

    }


    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        // Only refreshes isPhone; the layout manager already set stays in place until
        // setupRecyclerView runs again.
        super.onConfigurationChanged(newConfig);
        try {
            isPhone = this.getResources().getBoolean(R.bool.is_phone);

        } catch (Exception e){
            e.printStackTrace();
        }

    }

}
