/*
 * Shows a scrolling list of videos for one category name, tag or the saved favourites, chosen by
 * the fragment arguments. onCreateView either reads favourites from apiHelper at once or calls
 * loadUrl, which checks the network and hands the full URL to fetchVideos. The response handler
 * parses the JSON into VideoItem objects and passes them to showVideos, which picks a layout
 * manager and installs a new VideoAdapter; on English phone builds a second request then adds
 * reader items to that adapter. categoryName, adapter, progressView and listLoaded are shared
 * across these callbacks, and apiHelper must be set before either load path runs.
 */
package com.ixnonor.crafts.fragment;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.ixnonor.crafts.activity.SecondMainActivity;
import com.ixnonor.crafts.others.VideoAdapter;
import com.ixnonor.crafts.others.VideoItem;

import cz.msebera.android.httpclient.Header;

import app.assistant.AdAssistant;

import reader.ReaderItem;

import weapons.drawing.tutorial.stepbystep.R;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Map;
import java.util.NavigableMap;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class VideoSlidingFragment extends Fragment {
    RecyclerView recyclerView;
    /**
     * Kept across view re-creation: onCreateView inflates and loads only while this is null, so
     * returning to the fragment reuses the existing list without a new request.
     */
    View rootView;
    public static int loadCount = 0;
    boolean hasLoaded = false;
    VideoItem currentChannel = null;

    LinearLayout slidingLayout;
    /**
     * Read from the "tag" argument; it selects the "?tag=" query prefix instead of "?lurl=" and is
     * also passed to the adapter.
     */
    boolean isTagSearch = false;
    /**
     * Set when showVideos finishes or the video request fails; onResume hides the progress overlay
     * only once this is true.
     */
    boolean listLoaded = false;
    /**
     * Extra slots added to the loop length in showVideos; showVideos resets it to 0, so the output
     * list is as long as the input list.
     */
    int adOffset = 3;
    /**
     * Output indexes at which showVideos inserts an ad placeholder instead of the next real video;
     * onCreateView replaces it with an empty list.
     */
    ArrayList<Integer> adPositions = new ArrayList<>();
    AdAssistant apiHelper;
    boolean useCache;
    /**
     * Device memory class in megabytes and real screen size in pixels, read in onCreateView and
     * passed to the adapter, which receives a quarter of the height.
     */
    int memoryClassMb, screenWidth, screenHeight;
    /**
     * Replaced on each successful showVideos call; the reader request adds its top items to
     * whichever adapter is current, and it stays null until showVideos first succeeds.
     */
    VideoAdapter adapter = null;
    int selectedIndex = -1;
    /**
     * True only when the "sliding" argument is the string "true"; then phones get one vertical
     * column instead of a two-column grid.
     */
    boolean isSlidingMode = false;
    boolean isPaused = false;
    boolean isRefreshing = false;
    /**
     * categoryName comes from the "name" argument; the value "favourites" switches both
     * onCreateView and onResume to the locally stored list.
     */
    String categoryName = "", searchQuery = "";
    /**
     * Rebuilt for each successful video response by the reader request, then handed to
     * adapter.setTopItems.
     */
    ArrayList<ReaderItem> sentenceItems = null;
    /**
     * Loading overlay; its empty click listener makes it clickable, so taps on it are consumed
     * rather than reaching the list beneath.
     */
    private View progressView;

    /**
     * Thresholds for formatCount, keyed by the lowest value that takes each suffix; floorEntry
     * picks the largest key not above the value, so 2,500,000 maps to 1,000,000 and "M".
     */
    private static final NavigableMap<Long, String> magnitudeSuffixes = new TreeMap<>();
    static {

        magnitudeSuffixes.put(1000L, "k");

        magnitudeSuffixes.put(1_000_000L, "M");

        magnitudeSuffixes.put(1_000_000_000L, "G");

        magnitudeSuffixes.put(1_000_000_000_000L, "T");

        magnitudeSuffixes.put(1_000_000_000_000_000L, "P");

        magnitudeSuffixes.put(1_000_000_000_000_000_000L, "E");
    }

    /**
     * Shortens a count to at most one decimal and a suffix. The value is divided by a tenth of its
     * threshold to keep one extra digit, and a decimal is shown only when that scaled number is
     * below 100 and does not end in 0. For 1500: threshold 1000, 1500/100 = 15, giving "1.5k";
     * 12345 scales to 123, not below 100, so 123/10 = 12 gives "12k"; 1,000,000 scales to 10,
     * ending in 0, giving "1M"; -1500 gives "-1.5k".
     */
    public static String formatCount(long value) {
        // Negating Long.MIN_VALUE overflows back to itself, so it is moved up by one before the
        // sign is handled.
        if (value == Long.MIN_VALUE) return formatCount(Long.MIN_VALUE + 1);
        if (value < 0) return "-" + formatCount(-value);
        if (value < 1000) return Long.toString(value); //deal with easy case

        Map.Entry<Long, String> e = magnitudeSuffixes.floorEntry(value);
        Long divideBy = e.getKey();
        String suffix = e.getValue();

        long truncated = value / (divideBy / 10); //the number part of the output times 10
        boolean hasDecimal = truncated < 100 && (truncated / 10d) != (truncated / 10);
        return hasDecimal ? (truncated / 10d) + suffix : (truncated / 10) + suffix;
    }

        /**
         * Setup runs only on the first call; each step sits in its own try block, so a failure in
         * one, such as a missing view or argument bundle, is logged and later steps still run.
         * Loading starts before the cache flag, screen size and memory class are read, so a
         * favourites list, shown synchronously, is built while those fields still hold their
         * defaults; the network path reads them when its response arrives.
         */
        @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try
        {
            // Needed for onCreateOptionsMenu below to be called for this fragment.
            setHasOptionsMenu(true);

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        if (rootView == null) {


            rootView = inflater.inflate(R.layout.video_fragemnt_adapter,
                    container, false);
            try
            {
                slidingLayout=(LinearLayout)rootView.findViewById(R.id.slidingLinear);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            try
            {
                // Reuses the hosting activity's helper; if the host is not a SecondMainActivity
                // the cast throws and a new helper is built in the catch, as it is when the field
                // is null.
                apiHelper = ((SecondMainActivity) getActivity()).analyticsHelper;
                if (apiHelper == null) {
                    apiHelper = new AdAssistant(getActivity(), null,null);
                }
            }
            catch (Exception e)
            {
                apiHelper=new AdAssistant(getActivity(),null,null);
            }
            try
            {
                progressView = rootView.findViewById(R.id.progressView);
                progressView.setVisibility(View.GONE);
                progressView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            try
            {
                recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
                // Placeholder manager; showVideos always replaces it with a vertical list or grid
                // before setting the adapter.
                LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
                recyclerView.setLayoutManager(layoutManager);

                try
                {
                    isSlidingMode = false;
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                // A missing argument bundle throws here and is caught, leaving sliding mode off.
                String sl = getArguments().getString("sliding");
                if (sl != null && sl.equals("true"))
                    isSlidingMode = true;

            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            try
            {
                try {
                    isTagSearch = getArguments().getBoolean("tag", false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // If "name" is absent, categoryName becomes null and the equals call below throws,
                // so nothing is loaded; onResume then throws and logs on the same check.
                categoryName = getArguments().getString("name");
                String baseUrl = getString(R.string.homeurl);
                // loadUrl and the retry dialog append the encoded category name and further
                // parameters to this prefix.
                String layerUrl = isTagSearch ? baseUrl + "?tag=" : baseUrl + "?lurl=";
                if (categoryName.equals("favourites"))
                    loadFavourites();
                else
                    loadUrl(getActivity(), layerUrl);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            try
            {
                useCache = AdAssistant.isOnline(getActivity(), true);
                // These resets run after loading has started, but showVideos sets adOffset to 0
                // itself and adPositions starts as an empty list anyway, so the order does not
                // change the list that gets built.
                adOffset = 0;
                adPositions = new ArrayList<>();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            try {
                DisplayMetrics metrics = new DisplayMetrics();
                getActivity().getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
                screenHeight = metrics.heightPixels;
                screenWidth = metrics.widthPixels;
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                ActivityManager activityManager = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
                memoryClassMb = activityManager.getMemoryClass();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try
            {          progressView.setVisibility(View.VISIBLE);
                try
                {
                    AdAssistant.trackSelectContent("Sliding page", "effects added", AdAssistant.simCountry, false);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            try
            {
                AdAssistant.trackSelectContent("Sliding page", "created", AdAssistant.simCountry, true);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

        }

        return rootView;
    }
    @Override
    public void onDestroyView()
    {
        try
        {
            // Hides the overlay so a reused rootView is not shown again with a spinner still
            // visible, since onCreateView does not reset it on reuse.
            progressView.setVisibility(View.GONE);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        super.onDestroyView();
    }
    /**
     * Called when returning to the activity
     */
    @Override
    public void onResume() {
        try
        {
            // Favourites are reloaded on every resume so the list matches the current contents of
            // the store; the adapter is detached first and showVideos installs a new one. Once
            // showVideos has failed, categoryName is cleared and this reload stops.
            if (categoryName.equals("favourites")) {
                try
                {
                    recyclerView.setAdapter(null);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                loadFavourites();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        try
        {
        // Hides the overlay only after a load has finished or failed, so a request still in flight
        // keeps its spinner.
        if (listLoaded)
        progressView.setVisibility(View.GONE);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        super.onResume();
    }

    /**
     * Hides the menu items that are not used on this page.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        try
        {
            // findItem returns null when the menu has no such id, which throws here and skips
            // hiding every item after it.
            menu.findItem(R.id.action_next).setVisible(false);
            menu.findItem(R.id.turn_off).setVisible(false);
            menu.findItem(R.id.favs).setVisible(false);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Black <code>Typeface</code> used in various layout
     */
    public Typeface loadBlackTypeface(Context ctx) {
        // Returns null when the asset cannot be loaded; that null is passed on to VideoAdapter.
        Typeface tfBlackCondensed = null;
        try {
            tfBlackCondensed = Typeface.createFromAsset(ctx.getAssets(), "Roboto-Black_2.ttf");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tfBlackCondensed;
    }

    /**
     * Reads the stored favourites through apiHelper.core and shows them at once, with no network
     * check.
     */
    void loadFavourites() {
        try {
            ArrayList<VideoItem> items = apiHelper.core.loadFavorites();
            showVideos(items, "favs");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests the video list with apiHelper's shared client; the callbacks run after this method
     * returns, so progress and listLoaded change only inside them.
     */
    void fetchVideos(String url) {
        try {
            Log.e("json", "json data from server " + url);
            apiHelper.getAsyncClient().get(getContext(),
                    url, new AsyncHttpResponseHandler() {

                        @Override
                        public void onSuccess(int statusCode, Header[] headers,
                                              byte[] responseBody) {

                            try {
                                String result = new String(responseBody);
                                JSONArray jsonarray = new JSONArray(result);
                                final ArrayList<VideoItem> aVideoItems = new ArrayList<VideoItem>();

                                int arrayIndex = 0;

                                // Each field is read in its own try block, so a missing key or
                                // non-string value leaves only that field unset and the item is
                                // still added; arrayIndex moves in step with i.
                                for (int i = 0; i < jsonarray.length(); i++) {

                                    VideoItem item = new VideoItem();
                                    try {
                                        item.setChannelName(jsonarray.getJSONObject(arrayIndex).getString("channelname"));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    try {
                                        item.setDuration(jsonarray.getJSONObject(arrayIndex).getString("high thumbnail"));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    try {
                                        item.setDescription(jsonarray.getJSONObject(arrayIndex).getString("high thumbnail"));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    try {
                                        // These two setters receive fixed values rather than
                                        // anything from the response, the same for every item.
                                        item.setAuthorAvatarUrl("#24C6DC");
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    try {
                                        item.setPublishedDate("#514A9D");
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    try {
                                        item.setTitle(jsonarray.getJSONObject(arrayIndex).getString("title"));
                                    } catch (Exception e) {
                                        try {
                                            e.printStackTrace();
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }
                                    }
                                    try {
                                        item.setVideoId(jsonarray.getJSONObject(arrayIndex).getString("id"));
                                    } catch (Exception e) {
                                        try {
                                            e.printStackTrace();
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }
                                    }
                                    try {

                                        item.addTags(jsonarray.getJSONObject(arrayIndex).getJSONArray("tags"));
                                    } catch (Exception ex) {

                                    }
                                    try {

                                        // The count is parsed to a long, shortened by formatCount
                                        // and upper-cased, so 1500 is stored as "1.5K"; a missing
                                        // or non-numeric count leaves it unset.
                                        item.setViewCount(formatCount(Long.parseLong(jsonarray.getJSONObject(arrayIndex).getString("viewcount"))).toUpperCase());
                                    } catch (Exception ex) {

                                    }
                                    try {
                                        arrayIndex++;
                                        aVideoItems.add(item);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }


                                }

                                // An empty JSON array still reaches showVideos as an empty list; a
                                // body that is not a JSON array throws before this, so no list is
                                // shown and the overlay stays up.
                                showVideos(aVideoItems, "category");


                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // The reader request runs whether or not the list parsed, but only for
                            // the "en" language; the return below skips it where the is_phone
                            // resource is false.
                            if (apiHelper.language.equals("en"))
                            {
                                try {
                                    if (!getResources().getBoolean(R.bool.is_phone))
                                        return;
                                    // A new list per response, so repeated loads do not append to
                                    // earlier reader items.
                                    sentenceItems = new ArrayList<>();
                                    AsyncHttpClient client = new AsyncHttpClient();
                                    URLEncoder.encode(categoryName, "UTF-8");

                                    String url = "";
                                    // The query is the encoded category name, with " Keto"
                                    // appended for one specific application package; if the
                                    // package lookup throws, the plain name is used.
                                    try {

                                        if (getActivity().getPackageName().equals("com.ixnonor.ketorecipes"))
                                            url = "https://content.example/RIA/textMagic/neo/textMagic.php?s=loopy&dataAPI&q=" + URLEncoder.encode(categoryName + " Keto", "UTF-8");
                                        else
                                            url = "https://content.example/RIA/textMagic/neo/textMagic.php?s=loopy&dataAPI&q=" + URLEncoder.encode(categoryName, "UTF-8");
                                    } catch (Exception e) {
                                        url = "https://content.example/RIA/textMagic/neo/textMagic.php?s=loopy&dataAPI&q=" + URLEncoder.encode(categoryName, "UTF-8");
                                        e.printStackTrace();
                                    }
                                    // apiHelper.buildQueryParams adds its query parameters to the
                                    // reader URL as well as to the video URL.
                                    String urlString = url + apiHelper.buildQueryParams(getActivity());
                                    client.get(urlString, new AsyncHttpResponseHandler() {


                                        @Override
                                        public void onSuccess(int statusCode, Header[] headers, byte[] response) {


                                            try {
                                                String r = new String(response);
                                                JSONArray a = new JSONArray(r);
                                                // heading, url, img and sentences each default to an
                                                // empty string when absent, so every object in the
                                                // array yields one ReaderItem.
                                                for (int i = 0; i < a.length(); i++) {
                                                    JSONObject o = a.getJSONObject(i);
                                                    String heading = "", url = "", img = "", content = "";
                                                    if (o.has("heading"))
                                                        heading = o.getString("heading");
                                                    if (o.has("url"))
                                                        url = o.getString("url");
                                                    if (o.has("img"))
                                                        img = o.getString("img");
                                                    if (o.has("sentences"))
                                                        content = o.getString("sentences");
                                                    sentenceItems.add(new ReaderItem(heading, url, img, content));
                                                }
                                                // If showVideos has not created an adapter, this
                                                // throws and the reader items are dropped.
                                                adapter.setTopItems(sentenceItems);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                        }

                                        // A failed reader request is ignored; the video list stays
                                        // as shown.
                                        @Override
                                        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                                        }
                                    });
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        // On a failed video request the overlay is hidden and the load counts as
                        // finished, but no list or error dialog appears.
                        @Override
                        public void onFailure(int arg0, Header[] arg1, byte[] arg2,
                                              Throwable arg3) {
                            try {
                                progressView.setVisibility(View.GONE);
                                listLoaded = true;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Builds a non-cancellable dialog: Retry checks the network again and either fetches the URL
     * built as in loadUrl or shows a new copy of this dialog, so it repeats until a connection
     * exists or the user cancels; Cancel finishes the activity. Returns null if building fails,
     * and the caller's show() then throws and is logged.
     */
    private AlertDialog createErrorDialog(final Context context, final String url) {
        AlertDialog dialog = null;
        try {
            dialog = new AlertDialog.Builder(context)
                    .setCancelable(false)
                    .setTitle(getString(R.string.no_connection))
                    .setMessage(getString(R.string.no_internet))
                    .setPositiveButton(getString(R.string.retry),
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    try {
                                        if (isNetworkAvailable(context)) {
                                            fetchVideos(url + URLEncoder.encode(categoryName, "UTF-8") + "&versionCode=" + AdAssistant.versionCode + apiHelper.buildQueryParams(getActivity()));
                                        } else {
                                            AlertDialog retryDialog = createErrorDialog(context, url);
                                            retryDialog.show();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                    )
                    .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                // The context must be an Activity; otherwise the cast throws, is
                                // logged, and the dialog simply closes.
                                Activity activity = (Activity) context;
                                activity.finish();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    })
                    .create();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return dialog;
    }

    /**
     * Reports whether an active network is connected; if the lookup itself throws, it returns true
     * so the request is still attempted.
     */
    public boolean isNetworkAvailable(Context context) {
        boolean isOnline = false;
        try {
            ConnectivityManager connectivityManager
                    = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            isOnline = activeNetworkInfo != null && activeNetworkInfo.isConnected();
        } catch (Exception e) {
            e.printStackTrace();
            isOnline = true;//return true
        }
        return isOnline;
    }

    /**
     * Builds the URL as prefix, encoded category name, "&versionCode=", AdAssistant.versionCode
     * and apiHelper's query parameters; for example "red car" is encoded as "red+car". When
     * offline it shows the retry dialog instead.
     */
    public void loadUrl(Context ctx, String url) {
        try {
            if (isNetworkAvailable(ctx)) {
                fetchVideos(url + URLEncoder.encode(categoryName, "UTF-8") + "&versionCode=" + AdAssistant.versionCode + apiHelper.buildQueryParams(getActivity()));
            } else {
                AlertDialog retryDialog = createErrorDialog(ctx, url);
                retryDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Regular <code>Typeface</code> used in various layout
     */
    public Typeface loadRegularTypeface(Context ctx) {
        Typeface tfRegular = null;
        try {
            tfRegular = Typeface.createFromAsset(ctx.getAssets(), "Roboto-Regular.ttf");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tfRegular;
    }

    /**
     * Chooses a layout, builds the adapter's list and installs it. Tablets, where deviceType is
     * "t", always get a two-column grid; phones get one vertical column in sliding mode and a
     * two-column grid otherwise.
     */
    void showVideos(ArrayList<VideoItem> aVideoItems, String type) {
        try {
            if (AdAssistant.deviceType != null && AdAssistant.deviceType.equals("t")) {
                GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
                recyclerView.setLayoutManager(gridLayoutManager);
            } else {
                if (isSlidingMode) {
                    LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
                    recyclerView.setLayoutManager(layoutManager);
                } else {
                    GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2, GridLayoutManager.VERTICAL, false);
                    recyclerView.setLayoutManager(gridLayoutManager);
                }
            }
            ArrayList<VideoItem> videoItems = new ArrayList<>();
            adOffset = 0;
            // i walks the output positions and count1 the input list: an index in adPositions gets
            // a placeholder with title and id "ad", any other index takes the next real item. With
            // adOffset 0 the output is as long as the input, so 5 videos and no ad positions yield
            // the same 5 in order.
            for (int i = 0, count1 = 0; i < aVideoItems.size() + adOffset; i++) {
                VideoItem item = new VideoItem();
                if (adPositions.contains(i)) {
                    // placeholder entry for an ad slot

                    try {
                        item.setTitle("ad");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        item.setAuthorAvatarUrl("#606c88");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        item.setPublishedDate("#3f4c6b");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        item.setChannelName("facebook");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        item.setVideoId("ad");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    item = aVideoItems.get(count1++);
                }
                try {
                    videoItems.add(item);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Each call replaces the previous adapter; it receives the progress view and recycler
            // view along with the list and a quarter of the screen height.
            adapter = new VideoAdapter(videoItems, adPositions, loadRegularTypeface(getContext()), loadBlackTypeface(getContext()), useCache, memoryClassMb, getResources(),
                    getActivity().getPackageName(), getActivity(), null, progressView
                    , isSlidingMode, recyclerView, screenWidth, screenHeight/4, categoryName, isTagSearch);
            recyclerView.setAdapter(adapter);
                progressView.setVisibility(View.GONE);


        } catch (Exception e) {
            // Any exception above, such as a null list, lands here and shows a dialog whose OK or
            // cancel goes back; the message names favourites when the name contains "fav".
            e.printStackTrace();
            try {
                String msg = "No videos found";
                if (categoryName.contains("fav"))
                    msg = "No favourites found";
                // Clearing the name stops onResume from reloading favourites and showing this
                // dialog again.
                categoryName = "";
                new AlertDialog.Builder(getActivity())
                        .setCancelable(true)
                        .setTitle(msg)
                        .setPositiveButton(getString(R.string.ok_button), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    getActivity().onBackPressed();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        try {
                            getActivity().onBackPressed();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).create().show();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        // Set on both the success and the error path, so onResume may hide the overlay.
        listLoaded = true;

    }

}
