/*
 * Shows app groupings in a vertical list, using a cached JSON copy in the app's private
 * preferences and a web request. onViewCreated gets the shared helper and reads the screen size.
 * It then creates the label and index lists and the adapter that shares them, parses any cached
 * JSON and starts the fetch. parseGroupings turns the JSON into Grouping objects holding AppItem
 * lists and hands them, with the shared lists, to the adapter. Each fetched response becomes the
 * new cache, but it is parsed at once only when no cache existed.
 */
package com.ixnonor.crafts.fragment.grouping;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.assistant.AdAssistant;

import app.grouping.AppItem;
import app.grouping.Grouping;
import app.grouping.GroupingAdapter;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.ixnonor.crafts.activity.MainActivity;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import weapons.drawing.tutorial.stepbystep.R;

public class GroupingFragment extends Fragment {
    RecyclerView groupRecycler;
    GroupingAdapter groupingAdapter;
    /**
     * These are the same list objects the adapter receives in its constructor; parseGroupings
     * appends one entry per group to each.
     */
    ArrayList<String> groupNames;
    ArrayList<Integer> groupIndexes;
    AdAssistant articleManager;
    /**
     * Preferences file named after the package; set in onViewCreated, which runs before the fetch
     * callback reads and writes it.
     */
    SharedPreferences prefs = null;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_grouping, container, false);
    }

    /**
     * Expects an object with home.groups, an array of group objects; any field missing from a
     * group or app becomes an empty string. An empty string, a missing key or a parse error means
     * updateData is not called, because every exception is swallowed and updateData comes after
     * all groups parse.
     */
    public void parseGroupings(String groupingData){
        try {

            if(!groupingData.equals("")){
                JSONObject groupingObject = new JSONObject(groupingData);
                if(groupingObject.has("home")){
                    JSONObject home = groupingObject.getJSONObject("home");
                    if(home.has("groups")){
                        JSONArray groups = home.getJSONArray("groups");

                        ArrayList<Grouping> groupingList = new ArrayList<Grouping>();

                        //a group without apps has an empty app list
                        ArrayList<AppItem> appList = null;

                        // Worked example on a first parse: two groups append the labels
                        // "groupings" and "groupings" and the indexes 0 and 1, matching
                        // groupingList in length.
                        for (int i=0; i<groups.length(); i++){
                            // Each group gets a fresh list, so a group without an apps key carries
                            // an empty list rather than null.
                            appList = new ArrayList<AppItem>();

                            groupNames.add("groupings");
                            groupIndexes.add(i);
                            //load the data for this group object

                            //get the id

                            String id = "";
                            if(groups.getJSONObject(i).has("id")){
                                id = groups.getJSONObject(i).getString("id");
                            }

                            //get the name

                            String name = "";
                            if(groups.getJSONObject(i).has("name")){
                                name = groups.getJSONObject(i).getString("name");
                            }

                            //short description

                            String shortDescription = "";
                            if(groups.getJSONObject(i).has("shortDescription")){
                                shortDescription = groups.getJSONObject(i).getString("shortDescription");
                            }

                            //imageUrl

                            String imageUrl = "";
                            if(groups.getJSONObject(i).has("imageUrl")){
                                imageUrl = groups.getJSONObject(i).getString("imageUrl");
                            }

                            if(groups.getJSONObject(i).has("apps")){

                                appList = new ArrayList<AppItem>();
                                JSONArray apps = groups.getJSONObject(i).getJSONArray("apps");

                                for (int j=0; j<apps.length(); j++) {
                                    String appId = "";
                                    if (apps.getJSONObject(j).has("id")) {
                                        appId = apps.getJSONObject(j).getString("id");
                                    }

                                    String appName = "";
                                    if (apps.getJSONObject(j).has("name")) {
                                        appName = apps.getJSONObject(j).getString("name");
                                    }

                                    String packageName = "";
                                    if (apps.getJSONObject(j).has("packageName")) {
                                        packageName = apps.getJSONObject(j).getString("packageName");
                                    }

                                    String frontImageUrl = "";
                                    if (apps.getJSONObject(j).has("frontImageUrl")) {
                                        frontImageUrl = apps.getJSONObject(j).getString("frontImageUrl");
                                    }

                                    String backImageUrl = "";
                                    if (apps.getJSONObject(j).has("backImageUrl")) {
                                        backImageUrl = apps.getJSONObject(j).getString("backImageUrl");
                                    }

                                    String color = "";
                                    if (apps.getJSONObject(j).has("color")) {
                                        color = apps.getJSONObject(j).getString("color");
                                    }

                                    //create object and add to list
                                    appList.add(j, new AppItem(appId, appName, packageName, frontImageUrl, backImageUrl, color));
                                }

                            }

                            // Likewise an append, so position i matches the group's position in
                            // the JSON array.
                            groupingList.add(i, new Grouping(id, name, shortDescription, imageUrl, appList));
                        }

                        // Passes the shared label and index lists back along with the new groups.
                        groupingAdapter.updateData(groupingList, groupNames, groupIndexes);

                    }
                }
            }

        } catch (Exception ignored){

        }
    }

    /**
     * Requests the grouping JSON with the helper's query string appended, running the request on
     * the helper's async client.
     */
    public void fetchGroupings(){
        try {
            String groupingUrl = "https://apps.example/apps-grouping-console/get-apps-api.php" + articleManager.buildQueryString(getActivity());
            articleManager.getAsyncClient().get(groupingUrl, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    try {
                        String groupingData = new String(responseBody);
                        // Parses only when nothing was cached, because onViewCreated already
                        // showed the cached copy and parsing again would append a second set of
                        // labels and indexes. The new response still replaces the cache, so it
                        // appears the next time the view is created.
                        if(prefs.getString("groupingDatas", "").equals("")){
                            parseGroupings(groupingData);
                        }

                        prefs.edit().putString("groupingDatas", groupingData).apply();
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                }

                // Failures are ignored: the cached data, if any, stays on screen and the cache is
                // unchanged.
                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                }
            });

        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);

        try {
            // A host other than MainActivity makes the cast throw, and the catch builds a
            // standalone helper; a null helper on MainActivity is replaced the same way.
            MainActivity mainActivity = (MainActivity) getActivity();
            articleManager = mainActivity.appManager;
            if (articleManager == null) {
                //init new class and use constructor
                articleManager = new AdAssistant(getActivity(), null, null);
            }
        } catch (Exception e) {
            //init new class and use constructor
            articleManager = new AdAssistant(getActivity(), null, null);
        }

        prefs = getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE);

        int screenHeight;
        int screenWidth;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // Full display size in pixels, passed on to the adapter.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenHeight = displayMetrics.heightPixels;
        screenWidth = displayMetrics.widthPixels;

        // Created before the adapter and before any parse, since the adapter holds them and
        // parsing appends to them.
        groupNames = new ArrayList<String>();
        groupIndexes = new ArrayList<Integer>();

        try {
            //initialize recyclerview
            groupRecycler = rootView.findViewById(R.id.groupingRecyclerView);

            // Keeps up to 20 off-screen rows bound for scrolling back.
            groupRecycler.setItemViewCacheSize(20);
            groupRecycler.setDrawingCacheEnabled(true);
            groupRecycler.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);


            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());

            groupRecycler.setLayoutManager(linearLayoutManager);

            // Built before any data exists, with the activity as both context arguments and with
            // the shared lists; parseGroupings fills it later through updateData.
            groupingAdapter = new GroupingAdapter(getActivity(), getActivity(), articleManager, groupNames, groupIndexes, screenWidth, screenHeight);

            groupRecycler.setAdapter(groupingAdapter);
        } catch (Exception e){
            e.printStackTrace();
        }

        try {
            //populate the datas
            //if the prefs aint empty, load from prefs first
            if(!prefs.getString("groupingDatas", "").equals("")){
                parseGroupings(prefs.getString("groupingDatas", ""));
            }
            fetchGroupings();
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
