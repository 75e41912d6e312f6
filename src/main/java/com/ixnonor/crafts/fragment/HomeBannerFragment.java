/*
 * Shows the home screen's grid of category banners inside MainActivity. onCreateView inflates the
 * layout once and builds the list straight away from the home JSON cached in AdAssistant's core.
 * It then requests fresh JSON over HTTP through fetchBannerJson. buildBannerList turns each JSON
 * object into a VideoItem, picks a grid layout, wraps the items in a BannerAdapter and attaches it
 * when a network is reported, or otherwise offers a retry dialog; it also refills MainActivity's
 * pendingLinks and copies favorites between SharedPreferences and the core store. The dataLoaded
 * flag, set after the first build, decides whether a failed fetch shows the no-connection dialog
 * and whether onResume hides the progress view.
 */
package com.ixnonor.crafts.fragment;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.ixnonor.crafts.activity.MainActivity;
import com.ixnonor.crafts.activity.SecondMainActivity;
import com.ixnonor.crafts.others.BannerAdapter;
import com.ixnonor.crafts.others.VideoItem;

import cz.msebera.android.httpclient.Header;

import app.assistant.AdAssistant;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Random;

import org.json.JSONArray;

import weapons.drawing.tutorial.stepbystep.R;

/**
 * Expects to be hosted by MainActivity, since appManager, splashDialog and pendingLinks are
 * reached by casting getActivity(); under any other host the cast throws and each such step falls
 * into its own catch.
 */
public class HomeBannerFragment extends Fragment {

    /**
     * Loading overlay: made visible before the first build and on a retry, hidden once
     * buildBannerList finishes, on pause, and on a failed fetch before any data exists.
     */
    private View progressView;
    int screenHeight, screenWidth;
    RecyclerView recyclerView;
    int memoryClassMb;
    boolean isTabletLayout;
    View rootView;
    LinearLayout slidingLayout;
    /**
     * Static, so it is shared by every instance of this fragment and stays true for the life of
     * the process once any instance has inflated its layout.
     */
    public static boolean isRootInflated = false;
    /**
     * Comes from MainActivity.appManager when available, otherwise a new AdAssistant; it supplies
     * the cached home JSON, the HTTP client, the query string and the favorites store.
     */
    AdAssistant appController;
    VideoItem selectedBanner = null;
    /**
     * Set at the end of buildBannerList, whether that build succeeded or not; while false, a
     * failed fetch shows the blocking no-connection dialog.
     */
    boolean dataLoaded = false;
    /**
     * Extra positions added to the list length for placeholders; onCreateView resets it to 0.
     */
    int extraSlots = 3;
    /**
     * Static and shared across instances: once one non-refresh response that differs from the
     * cache has been applied, later differing responses are ignored unless the refresh flag is
     * set.
     */
    static boolean hasFetchedRemote = false;
    /**
     * Positions in the merged list that get a placeholder instead of the next category;
     * onCreateView replaces it with an empty list.
     */
    ArrayList<Integer> skipPositions = new ArrayList<>();
    /**
     * Replaced by a new adapter on every buildBannerList call.
     */
    BannerAdapter bannerAdapter=null;
    public FloatingActionButton voiceFab;
    int lastPosition=-1;
    VideoItem effectBanner = null;
    boolean isLoading =false;
    boolean isRefreshing = false;
    /**
     * Text of the home JSON last read from the core store; fetchBannerJson compares each response
     * against it.
     */
    String cachedJson="";

    private boolean isPaused = false;

    /**
     * Builds a non-cancelable dialog whose Retry checks connectivity again and either attaches the
     * adapter or opens a fresh copy of this dialog, so the user can only leave by connecting or by
     * closing the activity.
     */
    private AlertDialog createNoConnectionDialog(Context context,RecyclerView recyclerView,BannerAdapter bannerAdapter) {
        AlertDialog dialog=null;

        try {
            dialog=new AlertDialog.Builder(context)
                    .setCancelable(false)
                    .setTitle(getString(R.string.no_connection))
                    .setMessage(getString(R.string.no_internet))
                    .setPositiveButton(getString(R.string.retry), new
                            DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    try {
                                        // The check is repeated at click time because the network
                                        // may have come back while the dialog was open.
                                        if (isNetworkAvailable(context)) {
                                            recyclerView.setAdapter(bannerAdapter);
                                        } else {
                                            // Builds a new dialog each time, because a dialog that
                                            // a button click has dismissed is not reused here.
                                            AlertDialog newDialog = createNoConnectionDialog(context, recyclerView, bannerAdapter);
                                            newDialog.show();
                                        }
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }

                                }
                            })
                    .setNegativeButton(getString(R.string.cancel), new
                            DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    // Cancel closes the host activity; the cast to Activity
                                    // assumes the context given is the activity itself.
                                    try {
                                        ((Activity) context).finish();
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }

                                }
                            })
                    .create();

        }
        catch (Exception e){
            e.printStackTrace();
        }
        // Null if building threw; a caller that then calls show() gets a NullPointerException,
        // which its own catch absorbs.
        return dialog;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        try {
            // Required for onCreateOptionsMenu below to be called for this fragment.
            setHasOptionsMenu(true);
        }
        catch (Exception e){
            e.printStackTrace();
        }

        // The view is kept in a field, so when the view is recreated the old one is returned as-is
        // and none of the loading below runs again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.sliding_fragemnt_adapter, container, false);
            isRootInflated = true;
            try {
                slidingLayout=(LinearLayout) rootView.findViewById(R.id.slidingLinear);
            }catch (Exception e){
                e.printStackTrace();
            }
            try {
                // Logs a homePageLoaded analytics event carrying the language saved under
                // "languageset", which defaults to "en".
                Bundle bundle1 = new Bundle();
                SharedPreferences sharedPreferences;
                sharedPreferences = getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE);
                String languageCode = sharedPreferences.getString("languageset", "en");
                bundle1.putString("language", languageCode);
                FirebaseAnalytics.getInstance(getActivity()).logEvent("homePageLoaded", bundle1);
            }catch (Exception e){
                e.printStackTrace();
            }
            try {
                // Falls back to a new AdAssistant both when the host's appManager is null and when
                // the cast to MainActivity throws.
                appController = ((MainActivity) getActivity()).appManager;
                if (appController == null) {
                    appController = new AdAssistant(getActivity(), null, null);
                }
            } catch (Exception e) {
                appController = new AdAssistant(getActivity(), null, null);
            }
            try {
                progressView = rootView.findViewById(R.id.progressView);
                progressView.setVisibility(View.GONE);
                // Setting a listener makes the overlay clickable, so while it is visible it
                // absorbs taps meant for the grid beneath it.
                progressView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                });
            }catch (Exception e){
                e.printStackTrace();
            }

            try {
                voiceFab=(FloatingActionButton)rootView.findViewById(R.id.main_fab_voice);

                // The voice button is hidden for any package name containing "kids" and shown for
                // all others.
                if(getActivity().getPackageName().contains("kids")) {
                    voiceFab.hide();
                }else {
                    voiceFab.show();
                }
                // Opens SecondMainActivity with the searchFragment extra set to true.
                voiceFab.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            Intent intent = new Intent(getActivity(), SecondMainActivity.class);
                            intent.putExtra("searchFragment", true);
                            getActivity().startActivity(intent);
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                    }
                });
            }catch (Exception e){
                e.printStackTrace();
            }



            try {
                recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
                // Two columns where every third position spans both: positions 0, 3 and 6 are full
                // width, while 1 and 2, and 4 and 5, sit side by side.
                GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
                gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {

                    @Override
                    public int getSpanSize(int i) {
                        try {
                            return i % 3 == 0 ? 2 : 1;
                        }catch (Exception e){
                            e.printStackTrace();
                            return 1;
                        }

                    }
                });
                recyclerView.setLayoutManager(gridLayoutManager);
            }catch (Exception e){
                e.printStackTrace();
            }


            try {
                // Absent or null arguments throw here; the exception is swallowed and effectBanner
                // stays null.
                effectBanner = (VideoItem) getArguments().getSerializable("effectObject");
            } catch (Exception e) {

            }

            try {
                // isTabletLayout is simply the value returned by AdAssistant.isOnline and is only
                // passed on to the adapter. With extraSlots at 0 and skipPositions empty,
                // buildBannerList adds no placeholders.
                isTabletLayout = AdAssistant.isOnline(getActivity(), true);
                extraSlots = 0;
                skipPositions = new ArrayList<>();
            }catch (Exception e){
                e.printStackTrace();
            }

            try{

                DisplayMetrics metrics = new DisplayMetrics();

                // getRealMetrics reports the full display size, system bars included, and these
                // values feed the tile sizes in buildBannerList.
                getActivity().getWindowManager().getDefaultDisplay().getRealMetrics(metrics);

                screenHeight = metrics.heightPixels;

                screenWidth = metrics.widthPixels;

            }catch (Exception e){
                e.printStackTrace();
            }


            try {
                ActivityManager activityManager = (ActivityManager) getActivity().getSystemService(getActivity().ACTIVITY_SERVICE);

                // Per-app heap limit in megabytes, passed on to the adapter.
                memoryClassMb = activityManager.getMemoryClass();
            }catch (Exception e){
                e.printStackTrace();
            }


            JSONArray mainArray = null;


            try {
                progressView.setVisibility(View.VISIBLE);

                String serverUrl = getString(R.string.homeurl);

                // Cache first: if a stored home JSON parses, the grid is built at once, before the
                // network request; if it does not parse, mainArray stays null and the screen waits
                // for the response.
                try {
                    cachedJson = appController.core.getHomeJson();
                    mainArray = new JSONArray(cachedJson);
                }catch (Exception e){
                    e.printStackTrace();
                }

                if(mainArray!=null){
                    buildBannerList(mainArray, "category");
                }

                // The URL is homeurl, then "?versionCode=" plus the app version, then whatever
                // buildQueryParams appends; false selects the first-load rules in fetchBannerJson.
                fetchBannerJson(serverUrl + "?versionCode=" + AdAssistant.versionCode+appController.buildQueryParams(getActivity()), false);



                try {
                    // Sends analytics events for the home page and the sliding page, tagged with
                    // the SIM country.
                    AdAssistant.trackSelectContent("Home page", "Loaded", AdAssistant.simCountry,true);
                }catch (Exception e){
                    e.printStackTrace();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            try{
                AdAssistant.trackSelectContent("Sliding page", "created",AdAssistant.simCountry, true);
            }catch (Exception e){
                e.printStackTrace();
            }


        }
        return rootView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // Defers every menu item to the default handling.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        try {
            // Hides the loading overlay so it is not still showing when the fragment returns.
            progressView.setVisibility(View.GONE);

        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Also dismisses the host's splash dialog if it is still on screen when the fragment
            // pauses.
            if (((MainActivity) getActivity()).splashDialog != null && ((MainActivity) getActivity()).splashDialog.isShowing())
                ((MainActivity) getActivity()).splashDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();

        }
        super.onPause();

    }

    @Override
    public void onResume() {

        try {
            // The overlay is hidden only once a list has been built; before that it stays up while
            // the first fetch is in flight.
            if (dataLoaded)
                progressView.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onResume();

    }

    public Typeface loadRobotoBlack(Context context){
        try {
            // Both loaders read a font from the app assets and return null if it cannot be loaded;
            // the result goes straight to BannerAdapter.
            return Typeface.createFromAsset(context.getAssets(), "Roboto-Black_2.ttf");
        }catch (Exception e){
            e.printStackTrace();
            return null;
        }
    }

    public Typeface loadRobotoRegular(Context context){

        try {
            return Typeface.createFromAsset(context.getAssets(), "Roboto-Regular.ttf");
        }catch (Exception e){
            e.printStackTrace();
            return null;
        }

    }

    /**
     * Serializes the list with Gson under "favslist" in the package-named preferences; apply()
     * writes in the background, so a read right after sees the new value in memory.
     */
    public void saveFavorites(ArrayList<VideoItem> favList){

        try {
            SharedPreferences sharedPreferences = getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE);
            SharedPreferences.Editor prefsEditor = sharedPreferences.edit();
            Gson gson = new Gson();
            String jsonFavorites = gson.toJson(favList);
            prefsEditor.putString("favslist", jsonFavorites);
            prefsEditor.apply();
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Returns null when "favslist" is missing, because Gson returns null for null input, and also
     * when reading fails; callers must check for null.
     */
    public ArrayList<VideoItem> loadFavorites(){
        try {
            SharedPreferences sharedPreferences = getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE);
            Gson gson = new Gson();
            String jsonFavorites = sharedPreferences.getString("favslist", null);
            Type type = new TypeToken<ArrayList<VideoItem>>() {
            }.getType();
            ArrayList<VideoItem> favoriteItems = gson.fromJson(jsonFavorites, type);
            return favoriteItems;
        }catch (Exception e){
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The isRefreshing parameter, not the field of the same name, decides whether a response
     * always replaces the cached list. The failure handler keeps the URL and the flag so Retry can
     * repeat the exact request.
     */
    void fetchBannerJson(String serverUrl,Boolean isRefreshing){
        try {
            appController.getAsyncClient().get(getContext(), serverUrl, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                    try {

                        SharedPreferences sharedPreferences = getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE);
                        String jsonResponse = new String(response);

                        // A body that is not a JSON array throws here, and the outer catch drops
                        // the response without rebuilding.
                        JSONArray jsonArray = new JSONArray(jsonResponse);
                        try {
                            int arrLength = jsonArray.length();
                            Random r = new Random();
                            // Saves the category of one randomly chosen entry as "randomCategory";
                            // for 5 entries nextInt(5) yields 0 to 4.
                            int randompos = r.nextInt(arrLength);
                            String category = jsonArray.getJSONObject(randompos).getString("category");
                            sharedPreferences.edit().putString("randomCategory", category).apply();

                        } catch (Exception e) {
                            // An empty array makes nextInt(0) throw and then makes
                            // getJSONObject(0) throw as well, so the outer catch skips the rebuild
                            // too.
                            sharedPreferences.edit().putString("randomCategory", jsonArray.getJSONObject(0).getString("category")).apply();
                            e.printStackTrace();
                        }


                        // On refresh the list is rebuilt and the cache overwritten on every
                        // success; cachedJson is then read back from the store rather than taken
                        // from the response.
                        if(isRefreshing) {
                            buildBannerList(jsonArray, "category");
                            appController.core.saveHomeJson(jsonResponse, "main");
                            cachedJson = appController.core.getHomeJson();
                            Log.d("json new","loadfailed");
                        }else if (cachedJson==null||cachedJson.isEmpty()||(!jsonResponse.equals(cachedJson)&&!hasFetchedRemote)){
                            hasFetchedRemote=true;
                            buildBannerList(jsonArray, "category");
                            appController.core.saveHomeJson(jsonResponse, "main");
                            cachedJson = appController.core.getHomeJson();
                        }



                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                    try {
                        // Once any list exists, including one built from the cache, failures are
                        // silent and the cached grid stays.
                        if (!dataLoaded) {
                            progressView.setVisibility(View.GONE);
                            new AlertDialog.Builder(getActivity())
                                    .setCancelable(false)
                                    .setTitle(getString(R.string.no_connection))
                                    .setMessage(getString(R.string.no_internet))
                                    .setPositiveButton(getString(R.string.retry), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            try {
                                                progressView.setVisibility(View.VISIBLE);
                                                // Retry shows the overlay again and repeats the same
                                                // request; a further failure brings this dialog back
                                                // for as long as dataLoaded stays false.
                                                fetchBannerJson(serverUrl, isRefreshing);
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            }
                                        }
                                    })
                                    .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            try {
                                                // Cancel closes the host activity.
                                                getActivity().finish();
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            }
                                        }
                                    })
                                    .show();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Reports true only when there is an active, connected network; it also returns true if the
     * check throws, so callers then go ahead and attach the adapter.
     */
    public boolean isNetworkAvailable(Context ctx) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) ctx.getSystemService(ctx.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            return activeNetworkInfo != null && activeNetworkInfo.isConnected();
        }catch (Exception e){
            e.printStackTrace();
            return true;
        }
    }

    /**
     * Attaches the adapter when online; otherwise the adapter is kept only inside the retry dialog
     * until a later check succeeds.
     */
    public void showAdapterOrRetry(Context context, RecyclerView recyclerView, BannerAdapter bannerAdapter){

        try {
            if (isNetworkAvailable(context)) {
                recyclerView.setAdapter(bannerAdapter);
            } else {
                AlertDialog dialog = createNoConnectionDialog(context, recyclerView, bannerAdapter);
                dialog.show();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Rebuilds the whole screen from a JSON array: it maps entries to items, merges in
     * placeholders, chooses a grid, attaches a new adapter, refills pendingLinks and migrates
     * favorites. The urlname argument is not read here.
     */
    void buildBannerList(JSONArray mainArray,String urlname){
        ArrayList<VideoItem> bannerItems=null;
        // pendingLinks is replaced, not appended to, so each rebuild starts it from empty.
        try {                   ((MainActivity) getActivity()).pendingLinks= new ArrayList<String>();

        }catch (Exception e){
            e.printStackTrace();
        }
        try {
            ArrayList<VideoItem> tempList = new ArrayList<>();
            int n = 0, m = 0;
            // Walks every entry once; a missing field only skips that field's setter, so each
            // entry still yields an item.
            while (true) {
                if (n < mainArray.length()) {
                    VideoItem video = new VideoItem();
                    try {
                        // Both the channel name and the video id hold the entry's "category", and
                        // both duration and description hold its "imgurl".
                        video.setChannelName(mainArray.getJSONObject(n).getString("category"));
                        video.setVideoId(mainArray.getJSONObject(n).getString("category"));
                        // the first category is not added to the links
                        if (m > 0) {
                            try {
                                // After the first entry, a category is added to pendingLinks only
                                // when its trimmed text is not blank and is not exactly "premium".
                                if (!mainArray.getJSONObject(n).getString("category").trim().isEmpty()&&!mainArray.getJSONObject(n).getString("category").trim().equals("premium")) {
                                    ((MainActivity) getActivity()).pendingLinks.add(mainArray.getJSONObject(n).getString("category"));
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        video.setDuration(mainArray.getJSONObject(n).getString("imgurl"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        video.setDescription(mainArray.getJSONObject(n).getString("imgurl"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        // Constant '#'-prefixed values, the same for every entry, stored in the
                        // avatar URL and published date fields.
                        video.setAuthorAvatarUrl("#" + "24C6DC");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {

                        video.setPublishedDate("#" + "514A9D");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        // An entry with no "deeplinkurl" gets an empty title instead of keeping
                        // whatever default VideoItem has.
                        video.setTitle(mainArray.getJSONObject(n).getString("deeplinkurl"));
                    } catch (Exception e) {
                        video.setTitle("");
                    }
                    try {
                        m= m+1;
                        tempList.add(video);
                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                } else {
                    break;
                }

                ++n;

            }

            // deviceType "t" always gets the two-column grid with full-width rows; every other
            // value, or null, takes the size-based choice below.
            if(AdAssistant.deviceType!=null&&AdAssistant.deviceType.equals("t")) {

                GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
                gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {

                    @Override
                    public int getSpanSize(int i) {

                        try {
                            return i % 3 == 0 ? 2 : 1;
                        }catch (Exception e){
                            e.printStackTrace();
                            return 1;
                        }
                    }
                });
                recyclerView.setLayoutManager(gridLayoutManager);


                // Tile width is half the screen width, and both spacings are 4% of it; on a
                // 1080-pixel-wide screen that is 540 and 43 (43.2 truncated).
                int squareWidth = (int) (0.5 * screenWidth);
                int spacingHorizontal = (int) (0.04F * screenWidth);
                int spacingVertical = (int) (0.04F * screenWidth);
                bannerItems = new ArrayList<>();
                int t = 0, i = 0;
                // Merges categories and placeholders: with 4 categories, extraSlots 1 and
                // skipPositions [2], t runs 0 to 4, giving categories 0 and 1, then a placeholder,
                // then categories 2 and 3. If the placeholders are fewer than extraSlots,
                // tempList.get runs past its end and the outer catch stops the build.
                while (true) {
                    if (t < tempList.size() + extraSlots) {
                        VideoItem temp = new VideoItem();
                        if (!skipPositions.contains(t)) {
                            temp = tempList.get(i);
                            ++i;
                        } else {
                            // positions listed in skipPositions become ad placeholders
                            try {
                                temp.setChannelName("ad");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                temp.setAuthorAvatarUrl("#" + "606c88");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            try {

                                temp.setPublishedDate("#" + "3f4c6b");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                temp.setTitle("facebook");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                temp.setVideoId("ad");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        try {
                            bannerItems.add(temp);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    } else {
                        break;
                    }
                    ++t;

                }


                // The adapter gets the items, the sizes, the skip positions, both fonts, the
                // layout and memory values, the overlay and the RecyclerView itself.
                bannerAdapter = new BannerAdapter(bannerItems, squareWidth, screenWidth, spacingHorizontal, spacingVertical, skipPositions, loadRobotoRegular(getContext()), loadRobotoBlack(getContext()), isTabletLayout, memoryClassMb, getResources(), getActivity().getPackageName(), getActivity(), null, progressView, true, recyclerView);
                // The adapter is attached only when a network is reported; otherwise the retry
                // dialog holds it.
                showAdapterOrRetry(getContext(), recyclerView, bannerAdapter);
                // Hides the voice button while the content scrolls down (dy > 0) and shows it when
                // scrolling back up; dy == 0 changes nothing. A new listener is added on every
                // rebuild.
                recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        try {
                            try {
                                if (dy > 0) {
                                    voiceFab.hide();
                                } else if (dy < 0) {
                                    voiceFab.show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

            } else {

                GridLayoutManager gridLayoutManager;
                // More than 15 categories get the two-column grid with every third row full width;
                // 15 or fewer get a single column, so 10 categories show as 10 stacked rows.
                if (tempList.size() > 15) {
                    gridLayoutManager = new GridLayoutManager(getActivity(), 2);
                    gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {

                        @Override
                        public int getSpanSize(int i) {
                            try {
                                return i % 3 == 0 ? 2 : 1;
                            } catch (Exception e) {
                                e.printStackTrace();
                                return 1;
                            }
                        }
                    });

                } else {
                    gridLayoutManager = new GridLayoutManager(getActivity(), 1);

                }
                recyclerView.setLayoutManager(gridLayoutManager);


                // Same sizing and the same merge as the "t" branch; only the layout choice above
                // differs.
                int squareWidth = (int) (0.5 * screenWidth);
                int spacingHorizontal = (int) (0.04F * screenWidth);
                int spacingVertical = (int) (0.04F * screenWidth);
                bannerItems = new ArrayList<>();
                int t = 0, i = 0;
                while (true) {
                    if (t < tempList.size() + extraSlots) {
                        VideoItem temp = new VideoItem();
                        if (!skipPositions.contains(t)) {
                            temp = tempList.get(i);
                            ++i;
                        } else {
                            // positions listed in skipPositions become ad placeholders
                            try {
                                temp.setChannelName("ad");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                temp.setAuthorAvatarUrl("#" + "606c88");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            try {

                                temp.setPublishedDate("#" + "3f4c6b");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                temp.setTitle("facebook");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                temp.setVideoId("ad");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        try {
                            bannerItems.add(temp);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    } else {
                        break;
                    }
                    ++t;

                }


                bannerAdapter = new BannerAdapter(bannerItems, squareWidth, screenWidth, spacingHorizontal, spacingVertical, skipPositions, loadRobotoRegular(getContext()), loadRobotoBlack(getContext()), isTabletLayout, memoryClassMb, getResources(), getActivity().getPackageName(), getActivity(), null, progressView, true, recyclerView);
                showAdapterOrRetry(getContext(), recyclerView, bannerAdapter);
                recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        try {
                            try {
                                if (dy > 0) {
                                    voiceFab.hide();
                                } else if (dy < 0) {
                                    voiceFab.show();
                                }
                            } catch (Exception e){
                                e.printStackTrace();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });


            }



            // Reached after a build without errors; if the build threw, the overlay is left as it
            // was.
            progressView.setVisibility(View.GONE);

            try {
                // Only three fixed package names add keyword strings to pendingLinks; any other
                // package keeps just the categories.
                if(getActivity().getPackageName().equals("com.ixnonor.hairstyles")||getActivity().getPackageName().equals("com.ixnonor.crafts")
                        ||getActivity().getPackageName().equals("com.ixnonor.beautyvideos")) {
                    try {

                        int stringId = 0;
                        if(getActivity().getPackageName().equals("com.ixnonor.hairstyles")){
                            stringId = R.string.keywords_hairstyles;
                        }else if(getActivity().getPackageName().contains("com.ixnonor.crafts")){
                            stringId = R.string.keywords_crafts;
                        }else if(getActivity().getPackageName().contains("com.ixnonor.beautyvideos")){
                            stringId = R.string.keywords_beauty;
                        }
                        // A zero id means no keyword resource was chosen, so nothing is added.
                        if(stringId!=0) {
                            String commaSeparatedKeywords = getString(stringId);
                            String[] keywordsArray = commaSeparatedKeywords.split(",");
                            ArrayList<String> kyewordsList = new ArrayList<>(Arrays.asList(keywordsArray));
                            // The two lists are sorted separately and then joined, so the result
                            // is two sorted runs rather than one: links [d, a] and keywords "c,b"
                            // give [a, d, b, c].
                            Collections.sort(((MainActivity) getActivity()).pendingLinks);
                            Collections.sort(kyewordsList);
                            ((MainActivity) getActivity()).pendingLinks.addAll(kyewordsList);
                        }

                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }

        } catch (Exception e) {



            e.printStackTrace();

        }






        // Set whether or not the build above succeeded, so later fetch failures stay silent and
        // onResume hides the overlay.
        dataLoaded = true;
        try {
            // Moves favorites from the older "favslist" preference into the core store, then
            // writes the core list back to "favslist".
            ArrayList<VideoItem> favList=appController.core.loadFavorites();
            ArrayList<VideoItem> oldFavorites = loadFavorites();
            if (oldFavorites != null && oldFavorites.size() > 0) {
                try {
                    for (int e = 0; e < oldFavorites.size(); ++e) {

                        // Matching relies on VideoItem.equals; the entries left afterwards are the
                        // candidates for copying.
                        if (favList.contains(oldFavorites.get(e))) {
                            oldFavorites.remove(e);
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                for (VideoItem oldFav : oldFavorites) {
                    // The core store is keyed by the upper-cased channel name, so an item already
                    // present under that key is not overwritten.
                    if (!appController.core.isFavorite(oldFav.getChannelName().toUpperCase())) {
                        appController.core.saveFavorite(oldFav.getChannelName().toUpperCase(), oldFav);
                    }

                }


            }
        }catch (Exception e){
            e.printStackTrace();
        }
        try {

            Log.d("thelistis", appController.core.loadFavorites()!=null?"top "+appController.core.loadFavorites():"null value ");
            // The preference copy is rewritten to mirror the core list after migration; a null
            // core list is written as Gson's null output.
            saveFavorites(appController.core.loadFavorites());

            Log.d("thelistis", "bottom ");
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        try {
            // Hides four menu items that the host's menu defines and this screen does not use; a
            // missing item throws and the remaining hides are skipped.
            menu.findItem(R.id.action_next).setVisible(false);
            menu.findItem(R.id.turn_off).setVisible(false);
            menu.findItem(R.id.share_menu).setVisible(false);
            menu.findItem(R.id.settings_menu).setVisible(false);
        }catch (Exception e){
            e.printStackTrace();
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

}
