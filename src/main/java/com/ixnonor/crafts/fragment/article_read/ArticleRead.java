/*
 * Loads a list of articles as a JSON array, caches the raw text in the package-named shared
 * preferences, and shows the parsed list in a RecyclerView. onViewCreated sets the prefs field and
 * screen width, renders any cached JSON at once, and calls fetchArticles when the cache is empty
 * or the stored day differs from today. fetchArticles downloads the array with Ion and passes new
 * data to parseArticles, which builds Article objects with an access flag and hands them to
 * setupRecyclerView. showArticles attaches the adapter only while online. Every method reads the
 * prefs field, so onViewCreated must set it first.
 */
package com.ixnonor.crafts.fragment.article_read;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.assistant.AdAssistant;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.ixnonor.crafts.activity.MainActivity;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import articles.ArticleSectionAdapter;
import articles.Article;

import com.koushikdutta.ion.Ion;

import weapons.drawing.tutorial.stepbystep.R;

public class ArticleRead extends Fragment {
    // RecyclerView
    private RecyclerView recyclerView;
    SharedPreferences prefs;
    int screenHeight = 0, screenWidth = 0;
    /**
     * Kept so that fetchArticles can anchor its snackbar and setupRecyclerView can find the list
     * after the view exists.
     */
    View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_article_read, container, false);
        return rootView;
    }

    /**
     * Builds the request url and downloads the article array in the background. With no cached
     * JSON, it shows a snackbar and caches and renders the result. With a cache, it refreshes
     * quietly and re-renders only when the item count changes.
     */
    public void fetchArticles() {
        try {
            // Needs a MainActivity host whose assistant is set; otherwise the cast or the call
            // throws, and the outer catch ends the method without any request.
            AdAssistant apiManager = ((MainActivity) getActivity()).appManager;
            String baseUrl = getContext().getString(R.string.app_article_url) + apiManager.buildQueryString(getActivity());
            // Two package names get a language-specific appname, chosen by the "languageset"
            // preference (default "en"). For example, "ru" adds an appname ending in "_ru", but
            // only for the first package. Languages without a branch, including "en", add no
            // appname, and other packages skip this block.
            if (getContext().getPackageName().equals("com.ixnonor.ketorecipes")) {
                if (prefs.getString("languageset", "en").equals("ar")) {
                    baseUrl += "&appname=com.ixnonor.ketorecipes_ar";
                } else if (prefs.getString("languageset", "en").equals("ru")) {
                    baseUrl += "&appname=com.ixnonor.ketorecipes_ru";
                } else if (prefs.getString("languageset", "en").equals("fr")) {
                    baseUrl += "&appname=com.ixnonor.ketorecipes_fr";
                } else if (prefs.getString("languageset", "en").equals("es")) {
                    baseUrl += "&appname=com.ixnonor.ketorecipes_es";
                } else if (prefs.getString("languageset", "en").equals("pl")) {
                    baseUrl += "&appname=com.ixnonor.ketorecipes_pl";
                }
            } else if (getContext().getPackageName().equals("learn.all.anime.drawing")) {
                if (prefs.getString("languageset", "en").equals("ar")) {
                    baseUrl += "&appname=learn.all.anime.drawing_ar";
                } else if (prefs.getString("languageset", "en").equals("fr")) {
                    baseUrl += "&appname=learn.all.anime.drawing_fr";
                } else if (prefs.getString("languageset", "en").equals("th")) {
                    baseUrl += "&appname=learn.all.anime.drawing_th";
                }
            }

            try {
                // One more package name is mapped to the appname of a different package.
                if (getActivity().getPackageName().equals("com.ixnonor.kidscrafts")) {
                    baseUrl += "&appname=com.ixnonor.crafts";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // The request is fixed to page 1 with num=60, so the url ends in
                // "&rstream&page=1&num=60".
                int section = 1;
                baseUrl += "&rstream" + "&page=" + section + "&num=60";
            } catch (Exception e) {
                e.printStackTrace();
            }

            // An empty or blank cache takes the first-download path, which gives visible feedback;
            // otherwise the cached path below updates quietly.
            String previousJsonVal = prefs.getString("jsonval", "");
            if (previousJsonVal == null || previousJsonVal.trim().equals("")) {
                try {
                    ConnectivityManager connMgr = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                    String msg;
                    // Network types 0 and 1 are the legacy mobile and Wi-Fi types. The message
                    // says content is downloading if either one is connected; with no mobile info,
                    // only Wi-Fi is checked. The choice changes only the snackbar text, and the
                    // request below is sent in both cases.
                    if (connMgr.getNetworkInfo(0) != null) {
                        if (connMgr.getNetworkInfo(0).getState() == NetworkInfo.State.CONNECTED || connMgr.getNetworkInfo(1).getState() == NetworkInfo.State.CONNECTED) {
                            msg = getResources().getString(R.string.downloading_content);
                        } else {
                            msg = getResources().getString(R.string.no_internet);
                        }
                    } else {
                        if (connMgr.getNetworkInfo(1).getState() == NetworkInfo.State.CONNECTED) {
                            msg = getResources().getString(R.string.downloading_content);
                        } else {
                            msg = getResources().getString(R.string.no_internet);
                        }
                    }
                    // LENGTH_INDEFINITE keeps the snackbar visible until the callback dismisses or
                    // replaces it.
                    final Snackbar snackbar = Snackbar.make(rootView, msg, Snackbar.LENGTH_INDEFINITE);
                    snackbar.show();
                    final String finalBaseUrl = baseUrl;
                    Ion.with(getContext())
                            .load(finalBaseUrl)
                            .asJsonArray()
                            .setCallback((exception, result) -> {
                                if ((result != null)) {
                                    // Both the count and the raw text are cached, so the next
                                    // visit takes the cached path and can compare counts.
                                    prefs.edit().putInt("jsonvalLength", result.size()).apply();
                                    prefs.edit().putString("jsonval", "" + result).apply();
                                    parseArticles("" + result);
                                    //Article data downloading complete save preference and stop refreshing the screen
                                    if(snackbar.isShown())
                                        snackbar.dismiss();
                                } else {
                                    snackbar.setText(R.string.no_internet);
                                    // Retry calls fetchArticles again. The cache is still empty,
                                    // so it re-enters this same first-download path with a new
                                    // snackbar.
                                    snackbar.setAction(R.string.retry, v -> fetchArticles());
                                    snackbar.setDuration(Snackbar.LENGTH_LONG);
                                    snackbar.show();
                                }
                            });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    Ion.with(getContext())
                            .load(baseUrl)
                            .asJsonArray()
                            .setCallback((exception, result) -> {
                                // Unlike the first-download path, a failed refresh shows nothing
                                // and keeps the existing cache.
                                if ((result != null)) {
                                    try {
                                        Date currentDate = Calendar.getInstance().getTime();
                                        SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault());
                                        String currentFormattedDate = sdf.format(currentDate);
                                        // This local prefs opens the same package-named file as
                                        // the field. Because it shadows the field, the code below
                                        // writes this.prefs, and inside a lambda this is the
                                        // fragment. If the fragment is detached, getContext() is
                                        // null, and the catch skips the daily write.
                                        SharedPreferences prefs = getContext().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE);
                                        // "articleSeed" is a separate key from "articleDataSeed",
                                        // which onViewCreated uses to decide whether to fetch at
                                        // all.
                                        if (!prefs.getString("articleSeed", "").equals(currentFormattedDate)) {
                                            prefs.edit().putString("articleSeed", currentFormattedDate).apply();
                                            // store the downloaded article data at most once a day
                                            this.prefs.edit().putString("jsonval", "" + result).apply();

                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    // Re-renders only when the item count differs from the stored
                                    // one, for example 60 cached against 58 new. A same-sized
                                    // array with changed contents is not shown now.
                                    if (this.prefs.getInt("jsonvalLength", 0) != result.size()) {
                                        parseArticles("" + result);
                                    }
                                    this.prefs.edit().putInt("jsonvalLength", result.size()).apply();
                                }
                            });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns true when the active network reports connected, and false when there is none. If the
     * check throws, it returns true and the caller proceeds as if online.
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

    /**
     * Renders cached articles first, so the list appears without waiting for the network, then
     * logs the tab event and decides whether to fetch.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //read saved preferences
        try {
            prefs = getContext().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE);
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            screenHeight = displayMetrics.heightPixels;
            screenWidth = displayMetrics.widthPixels;
            //initialize articles with data we stored in preferences
            String articles = prefs.getString("jsonval", "");
            if (articles != null && !articles.trim().equals("")) {
                parseArticles(articles);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            Bundle params = new Bundle();
            params.putString("language", getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en"));
            params.putString("app_id", getActivity().getPackageName());
            FirebaseAnalytics.getInstance(getActivity()).logEvent("ArticleTabClicked", params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Relies on prefs having been set in the try above. An empty cache always fetches;
        // otherwise a fetch happens at most once per formatted day.
        if (prefs.getString("jsonval", "").equals("")) {
            //fetch articles in background
            fetchArticles();
        } else {
            try {
                Date currentDate = Calendar.getInstance().getTime();
                // Create an instance of SimpleDateFormat used for formatting
                // the string representation of date (day-month-year)
                SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault());
                String currentFormattedDate = df.format(currentDate);
                // Any difference from the stored day string, earlier or later, triggers a fetch
                // and records today.
                if (!prefs.getString("articleDataSeed", "").equals(currentFormattedDate)) {
                    prefs.edit().putString("articleDataSeed", currentFormattedDate).apply();
                    //fetch articles in background
                    fetchArticles();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Attaches the adapter only when online. Offline, even articles parsed from the cache stay
     * hidden behind the dialog until Retry succeeds.
     */
    public void showArticles(Context context, RecyclerView recyclerView, ArticleSectionAdapter articleSectionAdapter){
        try {
            if (isNetworkConnected(context)) {
                recyclerView.setAdapter(articleSectionAdapter);
            } else {
                AlertDialog dialog = createNoConnectionDialog(context, recyclerView, articleSectionAdapter);
                dialog.show();
            } 
        } catch(Exception e) {
            e.printStackTrace();
        }  
    }

    /**
     * Builds a dialog that cannot be cancelled. Retry attaches the adapter once a connection
     * exists, and otherwise shows a new dialog of the same kind; Cancel leaves this tab. Returns
     * null if building throws.
     */
    private AlertDialog createNoConnectionDialog(final Context context, final RecyclerView recyclerView, final ArticleSectionAdapter articleSectionAdapter) {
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
                                    // show the articles once the connection is back
                                    try {
                                        if (isNetworkConnected(context)) {
                                            recyclerView.setAdapter(articleSectionAdapter);
                                        } else {
                                            createNoConnectionDialog(context, recyclerView, articleSectionAdapter).show();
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
                                    try {
                                        // Cancel navigates MainActivity's controller to
                                        // newTrackHomeFragment and selects the same id in the
                                        // bottom navigation, so the highlighted tab matches. If
                                        // the host is not a MainActivity, the cast throws and the
                                        // dialog just closes.
                                        dialog.dismiss();
                                        try {
                                            ((MainActivity)getActivity()).navController.navigate(R.id.newTrackHomeFragment, null);
                                            BottomNavigationView bottomNavigationView = ((MainActivity)getActivity()).findViewById(R.id.nav_view_keto);
                                            bottomNavigationView.setSelectedItemId(R.id.newTrackHomeFragment);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }

                                }

                            }).create();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return alertDialog;
    }

    /**
     * Looks up the list in rootView on every call and gives it a new layout manager and adapter,
     * so each parse replaces the previous list.
     */
    public void setupRecyclerView(ArrayList<Article> articleItems) {
        try {
            recyclerView = rootView.findViewById(R.id.articleRecyclerView);
            recyclerView.setItemViewCacheSize(20);
            recyclerView.setDrawingCacheEnabled(true);
            recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
            //LinearLayoutManager
            RecyclerView.LayoutManager rvLayoutManager = new LinearLayoutManager(getActivity());
            recyclerView.setLayoutManager(rvLayoutManager);
            ArticleSectionAdapter actExSectionMd = new ArticleSectionAdapter(getActivity(), getActivity(), articleItems, screenWidth);
         showArticles(getContext(), recyclerView, actExSectionMd);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns JSON array text into Article objects in array order. Missing or mistyped fields fall
     * back to 0 or an empty string, each in its own try, so one bad field does not drop the
     * article. If an element is not an object, or the text is not an array, the whole parse stops
     * and the current list stays unchanged.
     */
    public void parseArticles(String response) {
        try {
            ArrayList<Article> articleItems = new ArrayList<>();
            JSONArray jArr = new JSONArray(response);
            for (int x = 0; x < jArr.length(); x++) {
                int id = 0;
                String Author = "", Title = "", image = "", description = "";
                JSONObject jsonObject = jArr.getJSONObject(x);
                try {
                    if (jsonObject.has("Author")) {
                        Author = jsonObject.getString("Author");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                try {
                    if (jsonObject.has("id")) {
                        id = jsonObject.getInt("id");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                try {
                    if (jsonObject.has("Title")) {
                        Title = jsonObject.getString("Title");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                try {
                    if (jsonObject.has("img")) {
                        // "img" and "decsription" hold arrays, and only the first entry of each is
                        // used. An empty array throws and leaves the empty-string default.
                        JSONArray imageArr = jsonObject.getJSONArray("img");
                        image = imageArr.getString(0);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                try {
                    if (jsonObject.has("decsription")) {
                        JSONArray imageArr = jsonObject.getJSONArray("decsription");
                        description = imageArr.getString(0);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The flag depends only on preferences, which do not change inside this loop, so
                // every article in one parse gets the same value.
                boolean paid = false;
                if (prefs.getBoolean("purchased", false) ||
                        prefs.getBoolean("monthlySubscribed", false) ||
                        prefs.getBoolean("sixMonthSubscribed", false) ||
                        prefs.getBoolean("ConsumablePremiumFullApp", false)) {
                    paid = true;
                }
                // articles stay free while fewer than two have been clicked
                try {
                    // With 0 or 1 recorded clicks the flag is set; from 2 clicks on, it depends on
                    // the other checks.
                    int news_article_clicks = prefs.getInt("articleClickNumber", 0);
                    if (news_article_clicks < 2) {
                        paid = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // articles stay unlocked for 14 days after the stored purchase date
                try {
                    String myDate = prefs.getString("articlePurchaseDate", "");
                    if(!myDate.equals("")){
                        Date date;
                        DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                        // The stored string must match "yyyy-MM-dd HH:mm:ss"; otherwise parse
                        // throws and this check is skipped.
                        date = formatter.parse(myDate);
                        long diff = System.currentTimeMillis() - (date != null ? date.getTime() : 0L);
                        // Whole days come from integer division by 86,400,000 ms. For example, 13
                        // days 23 hours gives 13 and sets the flag, while exactly 14 days gives 14
                        // and does not. A date in the future gives a negative count, which also
                        // sets the flag.
                        long diffDays = diff / (24 * 60 * 60 * 1000);

                        long diffMins = diff / (60 * 1000);
                        if(diffDays < 14){
                            paid = true;
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

                Article articleObject = new Article(
                        Author,
                        Title,
                        id,
                        image,
                        description,
                        paid);

                // x always equals the list size here, so this call appends, and the order follows
                // the JSON array.
                articleItems.add(x, articleObject);
            }

            setupRecyclerView(articleItems);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
