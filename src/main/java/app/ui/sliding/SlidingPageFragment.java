/*
 * Shows tiles in a RecyclerView, either as a horizontal strip or as a two-column grid, depending
 * on the "sliding" argument. onCreateView reads the fragment arguments and picks one of three
 * sources: a step list packed as JSON inside a passed VideoItem (populateSteps), a category
 * fetched over HTTP (fetchCategory), or the home list parsed from a bundled string resource. The
 * first two build VideoItem lists and pass them to showTiles, which sizes tiles from the screen
 * metrics, builds the SlidingAdapter and hides the progress overlay. For the home list, a pending
 * MainActivity deep link is matched against tile urls, opened once and then cleared. Almost every
 * step has its own try/catch, so a failing step is logged and the remaining steps still run.
 */
package app.ui.sliding;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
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

import app.assistant.AdAssistant;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.ixnonor.crafts.activity.MainActivity;
import com.ixnonor.crafts.others.SlidingAdapter;
import com.ixnonor.crafts.others.VideoItem;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

import weapons.drawing.tutorial.stepbystep.R;

public class SlidingPageFragment extends Fragment {

    /**
     * Taken from MainActivity.appManager in onCreateView. A new AdAssistant is built when that
     * value is null or the host is not a MainActivity. It supplies the HTTP client used by
     * fetchCategory.
     */
    AdAssistant apiClient;
    /**
     * Inflated only once. Later onCreateView calls return this view unchanged, skipping argument
     * parsing and loading.
     */
    View rootView;

    boolean isLoading = false;

    /**
     * Home tile whose url equals the deep link. showTiles opens it after the adapter is set and
     * then clears it.
     */
    VideoItem pendingEffect = null;

    /**
     * Set at the end of showTiles. After that, onResume hides the progress overlay.
     */
    boolean contentLoaded = false;

    /**
     * Extra positions appended after the real items in showTiles. onCreateView sets it to 0 when
     * the isOnline call succeeds.
     */
    int extraSlots = 3;

    /**
     * Positions in the adapter list that receive placeholder items instead of real ones. The same
     * list is passed to SlidingAdapter.
     */
    ArrayList<Integer> excludedIndexes = new ArrayList<>();

    SlidingAdapter tileAdapter = null;

    LinearLayout slidingLayout;

    /**
     * Holds the result of AdAssistant.isOnline and is passed unchanged to SlidingAdapter.
     */
    boolean lowEndDevice;

    private View progressView;

    /**
     * Real display size in pixels and the base for every tile dimension in showTiles. It stays 0
     * if reading the metrics failed.
     */
    int screenHeight;
    int screenWidth;
    /**
     * Heap class in megabytes from ActivityManager, passed through to SlidingAdapter.
     */
    int memoryClass;

    /**
     * -1 means no deep-link match. Otherwise it holds the loop count of the last match. After the
     * shuffle it serves only as a flag and is reset to -1 once the link is opened.
     */
    int selectedIndex = -1;
    /**
     * VideoItem from the "effectObject" argument. When its thumbnail url is non-empty, its steps
     * are shown instead of a category or the home list.
     */
    VideoItem selectedEffect = null;

    RecyclerView recyclerView;
    public static int defaultColumns = 1;

    /**
     * Becomes "category" when a non-empty "code" argument is given. onCreateOptionsMenu reads it.
     */
    String currentPage = "home";
    /**
     * True only when the "sliding" argument is exactly "true". It selects the horizontal layout
     * and the larger tile sizes in showTiles.
     */
    boolean slidingMode = false;

    boolean hasPendingReload = false;

    boolean isReady = false;

    public SlidingPageFragment() {
        // Required empty public constructor
    }

    /**
     * Value of the "name" argument, shown as the channel name on the first step tile only.
     */
    String effectName = "";
    /**
     * Image of the first step, recorded by both populateSteps and fetchCategory.
     */
    String firstImageUrl = "";
    /**
     * Category endpoint built from R.string.homeurl and the code argument. Empty means no remote
     * fetch is made.
     */
    String pageUrl = "";


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        try {
            setHasOptionsMenu(true);
        }catch(Exception ex){ex.printStackTrace();}
        if(rootView == null){



            // Everything inside this block runs only on first creation. A recreated view keeps its
            // old tiles and state.
            rootView = inflater.inflate(R.layout.sliding_fragemnt_adapter, container, false);

            try {
                slidingLayout = rootView.findViewById(R.id.slidingLinear);

            }catch(Exception ex){ex.printStackTrace();}

            try {
                // A failed cast or a null activity throws here, and the catch builds a standalone
                // AdAssistant instead.
                apiClient = ((MainActivity) getActivity()).appManager;

                if(apiClient == null){

                    apiClient = new AdAssistant(getActivity(),null,null);
                }

            }catch(Exception ex){
                apiClient = new AdAssistant(getActivity(),null,null);
            }

            try {
                progressView = rootView.findViewById(R.id.progressView);
                progressView.setVisibility(View.GONE);
                // Setting a listener makes the overlay clickable, so while visible it consumes
                // taps rather than passing them to the tiles behind it.
                progressView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // No action on click.
                    }
                });
            }catch(Exception ex){
                ex.printStackTrace();
            }

            try {
                recyclerView = rootView.findViewById(R.id.recyclerView);
                // Placeholder manager. showTiles replaces it with a horizontal or grid manager
                // once the mode is known.
                LinearLayoutManager layoutManager=new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
                recyclerView.setLayoutManager(layoutManager);

                try {
                    slidingMode = false;
                }catch(Exception ex2){ex2.printStackTrace();}

                try {
                    // getArguments() returns null when no bundle was set. The resulting exception
                    // is caught and slidingMode stays false.
                    String sliding = getArguments().getString("sliding");

                        if(sliding != null && sliding.equals("true")){
                            slidingMode = true;
                        }


                }catch(Exception ex){ex.printStackTrace();}

            }catch(Exception ex){ex.printStackTrace();}

            try {

                String code = getArguments().getString("code");

                if(code != null && !code.isEmpty()){
                    // Example: code "abc" gives homeurl + "?lurl=abc". The fetch later appends
                    // "&versionCode=" and AdAssistant.versionCode.
                    pageUrl = getString(R.string.homeurl)+ "?lurl=" + code;
                    currentPage = "category";
                }

            }catch(Exception ex){ex.printStackTrace();}

            try {

                selectedEffect = (VideoItem) getArguments().getSerializable("effectObject");
            }catch(Exception ex){ex.printStackTrace();}

            try {

                effectName = getArguments().getString("name");
            }catch(Exception ex){ex.printStackTrace();}


            try {
                // extraSlots and excludedIndexes are reset only when this call returns normally.
                lowEndDevice =  AdAssistant.isOnline(getActivity(),true);

                extraSlots = 0;

                excludedIndexes = new ArrayList<>();
            }catch(Exception ex){
                ex.printStackTrace();
            }





            try {
                // screen size
                DisplayMetrics displaymetrics = new DisplayMetrics();
                // getRealMetrics covers the whole display, including system bar areas, so tile
                // sizes are fractions of the full screen.
                getActivity().getWindowManager().getDefaultDisplay().getRealMetrics(displaymetrics);
                screenHeight = displaymetrics.heightPixels;
                screenWidth = displaymetrics.widthPixels;

            }catch(Exception ex){
                ex.printStackTrace();
            }

            try {
                ActivityManager activityManager = (ActivityManager)getActivity().getSystemService( getActivity().ACTIVITY_SERVICE );
                memoryClass =  activityManager.getMemoryClass();
            }catch(Exception ex){
                ex.printStackTrace();
            }







            try {
                // The overlay stays visible until showTiles or the fetch failure handler hides it.
                // Source priority is an effect with a thumbnail url, then a category url, then the
                // bundled home list.
                progressView.setVisibility(View.VISIBLE);
                if(selectedEffect != null && selectedEffect.getThumbnailUrl() != null && !selectedEffect.getThumbnailUrl().isEmpty()){
                    populateSteps(selectedEffect);
                }else if(pageUrl != null && !pageUrl.isEmpty()){

                    fetchCategory(pageUrl + "&versionCode=" + AdAssistant.versionCode);

                }else{
                    showTiles(null,"home");
                }

                try {
                    AdAssistant.trackSelectContent("Category page", "Category loaded", AdAssistant.simCountry, false );

                }catch (Exception ex){ex.printStackTrace();}
            }catch(Exception ex){ex.printStackTrace();}

            try {
                AdAssistant.trackSelectContent("Sliding page", "created", AdAssistant.simCountry, true );

            }catch (Exception ex){ex.printStackTrace();}


       }




        return rootView;




    }

    @Override
    public void onPause() {
        try {
            // Always hidden when the fragment pauses, whatever its load state.
            progressView.setVisibility(View.GONE);
        }catch(Exception ex){
            ex.printStackTrace();
        }
        super.onPause();
    }

    @Override
    public void onResume() {

        try {
            // Hidden here only after tiles were shown. Otherwise its visibility is left as it is.
            if (contentLoaded) {
                progressView.setVisibility(View.GONE);
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }

        super.onResume();
    }

    public Typeface loadRobotoBlack(Context ctx)  {

        // Returns null when the asset cannot be read, and callers pass that null straight to the
        // adapter.
        Typeface tf = null;
        try {
            tf = Typeface.createFromAsset(ctx.getAssets(),
                    "Roboto-Black_2.ttf");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return tf;
    }

    void populateSteps(VideoItem selectedEffect){

        try{
        // The thumbnail url holds a JSON array of steps, stored there by showTiles from a home
        // entry's nested "tiles". Entry 0 is read for "time" and "img", later entries for "step"
        // and "img".
        JSONArray stepArray = new JSONArray(selectedEffect.getThumbnailUrl());
            ArrayList<VideoItem> videoItems = new ArrayList<>();

            for(int i = 0; i < stepArray.length(); i++) {

                VideoItem subItem = new VideoItem();
                try {

                    // Example: entry 0 with time "20 min" gets the title "Time 20 min", while
                    // entry 2 gets its own "step" text.
                    subItem.setTitle(i==0?"Time " + stepArray.getJSONObject(i).getString("time"):stepArray.getJSONObject(i).getString("step"));
                }catch (Exception ex){ex.printStackTrace();}
                try {
                    String imgUrl = "";

                    if (i==0){
                        imgUrl = stepArray.getJSONObject(i).getString("img");
                        firstImageUrl=imgUrl;
                    }

                    // Both the duration and the description of every tile are set to the entry's
                    // "img" value.
                    String videoId = stepArray.getJSONObject(i).getString("img");
                    subItem.setDuration(videoId);
                }catch (Exception ex){ex.printStackTrace();}
                try {
                    String description = stepArray.getJSONObject(i).getString("img");
                    subItem.setDescription(description);
                }catch (Exception ex){ex.printStackTrace();}
                try{
                    // The same two fixed strings are set on every step tile and every home tile.
                    subItem.setAuthorAvatarUrl("#24C6DC");
                }catch (Exception ex){ex.printStackTrace();}
                try{
                    String publishedDate = "#514A9D";
                    subItem.setPublishedDate(publishedDate);
                }catch (Exception ex){ex.printStackTrace();}
                try{
                String authorName = effectName ;
                // Only the first tile carries the effect name; the others get an empty channel
                // name.
                if (i==0){
                    subItem.setChannelName(authorName);
                }else{
                    subItem.setChannelName("");
                }
                }catch (Exception ex){ex.printStackTrace();}

                // A missing key in an earlier block leaves only that field unset. The item is
                // still added here with an empty video id.
                try{
                subItem.setVideoId("");


                videoItems.add(subItem);
                }catch (Exception ex){ex.printStackTrace();}

            }



            // Steps appear in array order, because the non-home branch of showTiles does not
            // shuffle.
            showTiles(videoItems,"category");


    }catch (Exception ex){ex.printStackTrace();}



    }

    void fetchCategory(String url){

        try {

           // Uses the client owned by apiClient. The handler below runs once a response or an
           // error arrives.
           AsyncHttpClient client = apiClient.getAsyncClient();

            client.get(getContext(), url, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] res) {

                    try {
                        // The body is decoded with the platform default charset. The JSON object
                        // must hold a "tiles" array with the same step layout that populateSteps
                        // reads.
                        String stringRes = new String(res);

                        JSONObject finalResult = new JSONObject(stringRes);

                        JSONArray itemarray = finalResult.getJSONArray("tiles");

                        ArrayList<VideoItem> videoItems = new ArrayList<>();

                        for(int i = 0; i < itemarray.length(); i++) {

                            VideoItem subItem = new VideoItem();
                            try {
                                subItem.setTitle(i==0?"Time " + itemarray.getJSONObject(i).getString("time"):itemarray.getJSONObject(i).getString("step"));
                            }catch (Exception ex){ex.printStackTrace();}
                            try {
                                String imgUrl = "";

                                if (i==0){
                                    imgUrl = itemarray.getJSONObject(i).getString("img");
                                    firstImageUrl=imgUrl;
                                }

                                String videoId = itemarray.getJSONObject(i).getString("img");
                                subItem.setDuration(videoId);
                            }catch (Exception ex){ex.printStackTrace();}
                            try {
                                String description = itemarray.getJSONObject(i).getString("img");
                                subItem.setDescription(description);
                            }catch (Exception ex){ex.printStackTrace();}
                            try{
                                subItem.setAuthorAvatarUrl("#24C6DC");
                            }catch (Exception ex){ex.printStackTrace();}
                            try{
                                String publishedDate = "#514A9D";
                                subItem.setPublishedDate(publishedDate);
                            }catch (Exception ex){ex.printStackTrace();}
                            try{
                                String authorName = effectName ;
                                    if (i==0){
                                        subItem.setChannelName(authorName);
                                    }else{
                                        subItem.setChannelName("");
                                    }
                            }catch (Exception ex){ex.printStackTrace();}

                            try{
                                subItem.setVideoId("");


                                videoItems.add(subItem);
                            }catch (Exception ex){ex.printStackTrace();}

                        }



                        showTiles(videoItems,"category");
                    } catch (Exception e) {

                        // A malformed body ends here before showTiles, so no adapter is set for
                        // this response.
                        e.printStackTrace();

                    }

                }

                // On failure no tiles are shown and the progress overlay is hidden.
                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] res, Throwable
                        error){
                    try {
                        progressView.setVisibility(View.GONE);
                    }catch(Exception ex){
                        ex.printStackTrace();
                    }


                }


            });
        }catch (Exception ex){

            ex.printStackTrace();
        }


    }

    public Typeface loadRobotoRegular(Context ctx)  {

        Typeface tf = null;
        try {
            tf = Typeface.createFromAsset(ctx.getAssets(),
                    "Roboto-Regular.ttf");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return tf;
    }
    /**
     * "home" ignores videoItems and builds the list from the R.string.bannerId resource. Any other
     * category shows videoItems as given, without shuffling.
     */
    void showTiles(ArrayList<VideoItem> videoItems,String category){
        try {

            ArrayList<VideoItem> finalItems = new ArrayList<>();

            int count = 0;

            if (category != null && !category.isEmpty() && category.equals("home")) {
                // Each home entry supplies name, thumb, time, url and a nested tiles array. That
                // array is stored as a string in the thumbnail url for populateSteps to read
                // later.
                JSONObject finalResult = new JSONObject(getString(R.string.bannerId));
                JSONArray itemarray = finalResult.getJSONArray("tiles");
                finalItems = new ArrayList<>();

                for (int i = 0; i < itemarray.length(); i++) {

                    VideoItem subItem = new VideoItem();

                    try {
                        subItem.setChannelName(itemarray.getJSONObject(i).getString("name"));
                    }catch (Exception ex){ex.printStackTrace();}

                    try {
                        String videoId = itemarray.getJSONObject(i).getString("thumb");
                        subItem.setDuration(videoId);
                    }catch (Exception ex){ex.printStackTrace();}
                    try {
                        String description = itemarray.getJSONObject(i).getString("thumb");
                        subItem.setDescription(description);
                    }catch (Exception ex){ex.printStackTrace();}
                    try{
                        subItem.setAuthorAvatarUrl("#24C6DC");
                    }catch (Exception ex){ex.printStackTrace();}
                    try{
                        String publishedDate = "#514A9D";
                        subItem.setPublishedDate(publishedDate);
                    }catch (Exception ex){ex.printStackTrace();}
                    try{
                        String authorName = itemarray.getJSONObject(i).getString("time");

                        subItem.setTitle(authorName);
                    }catch (Exception ex){ex.printStackTrace();}
                    try{
                        subItem.setVideoId(itemarray.getJSONObject(i).getString("url"));

                        // A tile whose url equals MainActivity.deepLink is remembered. If several
                        // tiles match, the last one wins, because each match overwrites
                        // selectedIndex and pendingEffect.
                        if( ((MainActivity)getActivity()).deepLink != null && !((MainActivity)getActivity()).deepLink.isEmpty() && ((MainActivity)getActivity()).deepLink.equals(subItem.getVideoId())){

                            selectedIndex = count;
                        }
                    }catch (Exception ex){ex.printStackTrace();}

                    try {
                        subItem.setThumbnailUrl(itemarray.getJSONObject(i).getJSONArray("tiles").toString());
                    }catch (Exception ex){ex.printStackTrace();}


                    try{
                        finalItems.add(subItem);

                        if(selectedIndex != -1 && selectedIndex == count){
                            pendingEffect = subItem;
                        }
                    }catch (Exception ex){ex.printStackTrace();}

                    count++;
                }

                int day = 0;
                try {

                    // Seeding with the day of month gives the same order on every reload that day,
                    // for example all through the 5th. The order changes when the date changes.
                    Calendar cal = Calendar.getInstance();
                    day = cal.get(Calendar.DAY_OF_MONTH);
                }catch (Exception ex){ex.printStackTrace();}

                // The shuffle runs after pendingEffect is captured, so the object reference still
                // holds even though its position moves.
                Collections.shuffle(finalItems, new Random(day));

            } else {

                finalItems = videoItems;

            }


            int thumbnailHeight = 0;
            int titleHeight = 0;
            int titleWidth = 0;
            int avatarSize = 0;

            if (slidingMode) {


                // Example on a 1080 x 2340 screen: thumbnailHeight 1638, titleHeight 864 (756 for
                // deviceType "t"), titleWidth and avatarSize 43, since the int casts truncate.
                recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));



                    thumbnailHeight = (int) (screenHeight * 0.7f);

                    titleHeight = (int) (screenWidth * 0.8f);
                    titleWidth = (int) (screenWidth * 0.04f);
                    avatarSize = (int) (screenWidth * 0.04f);

                try {
                    if (AdAssistant.deviceType != null && AdAssistant.deviceType.equals("t")) {

                        titleHeight = (int) (screenWidth * 0.7f);

                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }






            } else {

                // Grid example on a 1080 x 2340 screen: thumbnailHeight 936 (1029 for deviceType
                // "t"), titleHeight 491, titleWidth 16, avatarSize 10.
                recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2, GridLayoutManager.VERTICAL, false));



                    thumbnailHeight = (int) (screenHeight * 0.4f);

                    titleHeight = (int) (screenWidth * 0.455f);
                    titleWidth = (int) (screenWidth * 0.015f);
                    avatarSize = (int) (screenWidth * 0.01f);

                try {
                    if (AdAssistant.deviceType != null && AdAssistant.deviceType.equals("t")) {

                        thumbnailHeight = (int) (screenHeight * 0.44f);

                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }




            }

            final ArrayList<VideoItem> itemsWithAds = new ArrayList<>();

            int index = 0;

            // Each position listed in excludedIndexes gets a placeholder with "ad" ids, and every
            // other position takes the next real item. Example: 4 items, extraSlots 1 and
            // excludedIndexes [2] put items 0 to 3 at positions 0, 1, 3 and 4, with the
            // placeholder at 2.
            for(int i = 0; i < finalItems.size() + extraSlots; i++) {

                VideoItem vidItem = new VideoItem();
                if(!excludedIndexes.contains(i)){
                    vidItem = finalItems.get(index);
                    index++;
                }else {
                    try {

                        vidItem.setChannelName("ad");

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    try{
                        vidItem.setAuthorAvatarUrl("#606c88");
                    }catch (Exception ex){ex.printStackTrace();}
                    try{

                        vidItem.setPublishedDate("#3f4c6b");
                    }catch (Exception ex){ex.printStackTrace();}
                    try{

                        vidItem.setTitle("facebook");
                    }catch (Exception ex){ex.printStackTrace();}
                    try{

                        vidItem.setVideoId("ad");
                    }catch (Exception ex){ex.printStackTrace();}
                }

                try {
                    itemsWithAds.add(vidItem);

                }catch (Exception ex){ex.printStackTrace();}

            }



            // Each call builds a new adapter that replaces any earlier one. The fonts come from
            // the two loaders and may be null.
            tileAdapter = new SlidingAdapter(itemsWithAds, thumbnailHeight, titleHeight, titleWidth, avatarSize,
                    excludedIndexes, loadRobotoRegular(getContext()), loadRobotoBlack(getContext()), lowEndDevice, memoryClass, getResources(), getActivity().getPackageName(), getActivity(), null, progressView,slidingMode,recyclerView);
            recyclerView.setAdapter(tileAdapter);


            // If an earlier step threw, the outer catch skips this line and the overlay stays
            // visible.
            progressView.setVisibility(View.GONE);

            try {
                // Runs only for the home list while a deep link is pending. After opening it,
                // selectedIndex, pendingEffect and deepLink are cleared so later calls do not
                // reopen it.
                if (category != null && !category.isEmpty() && category.equals("home") && ((MainActivity) getActivity()).deepLink != null && !((MainActivity) getActivity()).deepLink.isEmpty()) {
                    if (selectedIndex != -1) {
                        ((MainActivity) getActivity()).onVideoSelected(pendingEffect.getVideoId(), pendingEffect.getChannelName(), pendingEffect);
                        selectedIndex = -1;
                        pendingEffect = null;
                        ((MainActivity) getActivity()).deepLink = "";

                    }
                }
            }catch (Exception ex){ex.printStackTrace();}
        }catch (Exception ex2){ex2.printStackTrace();}

        // Set outside the try, so it becomes true even when building the tiles failed.
        contentLoaded = true;

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        try{
            // Next and turn-off are always hidden. Share and settings are hidden in both branches,
            // so currentPage does not change which items show.
            menu.findItem(R.id.action_next).setVisible(false);
            menu.findItem(R.id.turn_off).setVisible(false);

            if(currentPage.equals("category")){
                menu.findItem(R.id.share_menu).setVisible(false);
                menu.findItem(R.id.settings_menu).setVisible(false);
            }else{
                menu.findItem(R.id.share_menu).setVisible(false);
                menu.findItem(R.id.settings_menu).setVisible(false);

            }
        }catch(Exception ex){ex.printStackTrace();}

        super.onCreateOptionsMenu(menu, inflater);
    }

}
