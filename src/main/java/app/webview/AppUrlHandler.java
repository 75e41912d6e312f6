/*
 * Routes the links a WebView tries to open. URLs on the app's own link hosts act as commands: they
 * open screens, share the app, log analytics events or manage category reminders, and any other
 * URL is loaded back into the same WebView. shouldOverrideUrlLoading tests the URL against a chain
 * of substring checks in a fixed order, so the first match wins and an earlier pattern shadows any
 * later one that contains it. Reminder state lives in the injected SharedPreferences as a JSON
 * array under remindCatListArray; both scheduling and removal rewrite that array and push it to
 * the page's updateRemindList function. Most steps sit in their own try/catch, so a failing
 * analytics call or a malformed payload is logged and the rest of the branch continues.
 */
package app.webview;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.core.content.ContextCompat;
import androidx.work.Data;

import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.ixnonor.crafts.activity.MainActivity;
import com.ixnonor.crafts.activity.SecondMainActivity;
import com.ixnonor.crafts.activity.SplashScreen;
import com.ixnonor.crafts.fragment.newHome.CategoryNotification;
import com.ixnonor.crafts.fragment.newTracking.StoriesActivity;
import com.ixnonor.crafts.onboarding_activity.OnBoardingMainActivity;
import com.ixnonor.crafts.onboarding_activity.PrivacyAndTerms;
import com.ixnonor.crafts.others.VideoItem;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

/**
 * It is a WebViewClient that handles URLs within a WebView.
 */
public class AppUrlHandler extends WebViewClient {
    /**
     * Used to start most screens, read the language preference and get the analytics instance. The
     * videoCategory branch casts it to MainActivity, so that branch only opens anything when this
     * context is a MainActivity.
     */
    Context context;
    /**
     * Used where the code needs an Activity rather than a plain Context: starting the stories
     * screen, the permission check and dialog, WorkManager cancellation, and finish() after a skip
     * link.
     */
    Activity activity;
    /**
     * Holds the handler's own state keys, such as remindCatListArray, shortsCategoryData,
     * babyLedDetailsList, PremiumBuyFrom, premiumapp and appOpened. The language used in analytics
     * comes from a separate preferences file named after the package, not from this one.
     */
    SharedPreferences prefs;
    /**
     * Rebuilt from scratch on every learnVideos link, with one VideoItem per element of that
     * link's JSON array.
     */
    ArrayList<VideoItem> videoItems;

    /**
     * The constructor of a class called `AppUrlHandler`.
     *
     * @param context     The context used to start activities, read preferences and log analytics.
     * @param activity    The activity used to start activities, show dialogs and be finished on skip.
     * @param preferences The SharedPreferences in which the handler reads and stores its state.
     */
    public AppUrlHandler(Context context, Activity activity, SharedPreferences preferences) {
        // Only stores the three references. No links are handled until the WebView calls
        // shouldOverrideUrlLoading.
        this.context = context;
        this.activity = activity;
        try {
            this.prefs = preferences;
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * The function checks if there is an active network connection available.
     *
     * @return The method is returning a boolean value.
     */
    private boolean isNetworkAvailable() {
        // Starts as true, so the result reads as online unless the check below positively finds no
        // connection.
        boolean isAvailable = true;
        try {
            ConnectivityManager connectivityManager
                    = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // Counts as online only when an active network exists and reports itself connected. No
            // active network at all counts as offline.
            if (connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isConnected()) {
                isAvailable = true;
            } else {
                isAvailable = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // On any failure the method reports online, so links are not blocked just because the
            // connectivity lookup failed.
            isAvailable = true;
        }
        return isAvailable;
    }


    /* This is overriding the `shouldOverrideUrlLoading` method of the `WebViewClient` class. This method
        is called when a new URL is loaded within the WebView.*/
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {


        // The decode is only for the log. A malformed percent escape makes the decoder throw,
        // which is caught here so routing still goes ahead with the raw URL.
        try {
            Log.d("itcamehere", "Clicked url is: " + URLDecoder.decode(url, StandardCharsets.UTF_8.name()));
        } catch (Exception e) {
            Log.d("itcamehere", "Clicked error : " + e.getMessage());
            e.printStackTrace();
        }
        try {
            // Links on the app-link host and bundled asset pages work without a network. Any other
            // URL, including those on the recipe link host, is refused while offline.
            if (!url.contains("http://applinks.example/") && !url.contains("file:///android_asset/") && !isNetworkAvailable()) {

                try {
                    Snackbar.make(view, "Please check your interner connection!", Snackbar.LENGTH_LONG).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Returning true stops the WebView from loading the URL, so the page stays as it
                // was and only the snackbar appears.
                return true;
            }
            // Share link: logs an analytics event with the current language, then opens the system
            // chooser with a plain-text message pointing at the app's store listing.
            if (url.contains("http://applinks.example/sharetheapp")) {

                try {
                    Bundle params = new Bundle();
                    // The language comes from the preferences file named after the package,
                    // defaulting to "en". Every analytics block below reads it the same way.
                    params.putString("language", context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en"));
                    FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
                    mFirebaseAnalytics.logEvent("shareappfromcommunity", params);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {

                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.setType("text/plain");
                    share.putExtra(Intent.EXTRA_SUBJECT, "Enjoy this awesome app");
                    // The listing link is built from the activity's package name, so it always
                    // names the app that is running.
                    share.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + activity.getPackageName());
                    context.startActivity(Intent.createChooser(share, "Enjoy this awesome app"));
                    // If building or starting the chooser throws, control falls through to the
                    // final return, which also returns true.
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (url.contains("http://applinks.example/videoCategory")) {
                try {
                    Bundle params = new Bundle();
                    params.putString("language", context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en"));
                    FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
                    mFirebaseAnalytics.logEvent("categoryOpen", params);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {

                    // split gives the text between the first marker and any next one. For example,
                    // a URL ending videoCategory/Paper%20Craft gives itemName[1] "Paper%20Craft",
                    // which decodes to "Paper Craft".
                    String[] itemName = url.split("videoCategory/");
                    if (itemName.length > 1) {
                        Log.d("itcamehere", "item: " + URLDecoder.decode(itemName[1], StandardCharsets.UTF_8.name()));
                        ((MainActivity) context).showAdThenOpen(URLDecoder.decode(itemName[1], StandardCharsets.UTF_8.name()), URLDecoder.decode(itemName[1], StandardCharsets.UTF_8.name()), false, false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (url.contains("http://applinks.example/videoPlayerCategory")) {

                try {
                    Bundle params = new Bundle();
                    params.putString("language", context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en"));
                    FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
                    mFirebaseAnalytics.logEvent("VideoFromMilanCategoryOpen", params);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // Same extraction as the videoCategory branch. Here the decoded name goes to
                    // SecondMainActivity with the playercategoryfragment flag instead of going
                    // through MainActivity.
                    String[] itemName = url.split("videoPlayerCategory/");
                    if (itemName.length > 1) {
                        Intent intent = new Intent(context, SecondMainActivity.class);
                        intent.putExtra("playercategoryfragment", true);
                        intent.putExtra("category", URLDecoder.decode(itemName[1], StandardCharsets.UTF_8.name()));
                        context.startActivity(intent);
                    }
                } catch (Exception ee) {
                    ee.printStackTrace();
                }


            } else if (url.contains("http://recipelinks.example/storyName/")) {
                try {

                    // There is no length check here. A URL with nothing after the marker throws on
                    // itemName[1], which is caught, and the branch still returns true.
                    String[] itemName = url.split("storyName/");

                    // Started through the activity rather than the context, with the decoded story
                    // text passed under the dietData extra.
                    Intent intent = new Intent(activity, StoriesActivity.class);
                    intent.putExtra("dietData", URLDecoder.decode(itemName[1], "UTF-8"));
                    activity.startActivity(intent);

                } catch (Exception ee) {
                    ee.printStackTrace();
                }
                return true;
            } else if (url.contains("http://recipelinks.example/openShorts/")) {
                try {
                    String[] itemName = url.split("openShorts/");
                    // The payload after the marker is a percent-encoded JSON object, for example
                    // {"currentCategory":"Origami","fullData":"[...]"}. A payload that fails to
                    // parse skips the whole branch, including starting the screen.
                    JSONObject object = new JSONObject(URLDecoder.decode(itemName[1], "UTF-8"));
                    String currentCategory = "";
                    if (object.has("currentCategory")) {
                        currentCategory = object.getString("currentCategory");
                    }
                    if (object.has("fullData")) {
                        object.getString("fullData");
                        // The stored shorts data is only replaced when fullData has content. A
                        // blank value or the text "[]" leaves the earlier value under
                        // shortsCategoryData in place.
                        if (!object.getString("fullData").trim().isEmpty() && !object.getString("fullData").trim().equals("[]")) {
                            prefs.edit().putString("shortsCategoryData", object.getString("fullData")).apply();
                        }
                    }
                    Intent intent = new Intent(context, SecondMainActivity.class);
                    intent.putExtra("playerShortsfragment", true);
                    // The category has already been decoded once as part of the payload and is
                    // decoded again here. If the key is missing, an empty category is passed.
                    intent.putExtra("category", URLDecoder.decode(currentCategory, StandardCharsets.UTF_8.name()));
                    context.startActivity(intent);


                } catch (Exception e) {
                   e.printStackTrace();
                }
                return true;
            } else if

            (url.contains("http://applinks.example/loadRemindedCategories")) {
                // Asks for the stored reminder list and sends it to the page. When nothing is
                // stored the empty string makes the call updateRemindList() with no argument.
                Log.d("remaindingCategories", prefs.getString("remindCatListArray", ""));
                // evaluateJavascript is queued on the WebView's thread through post(), and the
                // list is read again when the Runnable runs. Any change saved between posting and
                // running is therefore what the page receives.
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            view.evaluateJavascript("javascript:updateRemindList(" + prefs.getString("remindCatListArray", "") + ")", null);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                return true;
            } else if (url.contains("http://applinks.example/videoRemoveNotifyCategory")) {

                try {
                    // Removal link: the segment after the marker is the plain category name,
                    // compared after decoding with each entry of the stored list.
                    String[] itemName = url.split("videoRemoveNotifyCategory/");
                    if (itemName.length > 1) {
                        try {
                            Bundle params = new Bundle();
                            params.putString("language", context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en"));
                            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
                            mFirebaseAnalytics.logEvent("MilanCategoryNotifyRemoved", params);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Nothing happens when no list is stored. In that case neither the
                        // scheduled work nor the page is touched.
                        if (!prefs.getString("remindCatListArray", "").isEmpty()) {
                            JSONArray UpdateRemind = new JSONArray(prefs.getString("remindCatListArray", ""));
                            for (int i = 0; i < UpdateRemind.length(); i++) {
                                try {
                                    if (UpdateRemind.getString(i).equals(URLDecoder.decode(itemName[1], StandardCharsets.UTF_8.name()))) {
                                        // Removes the matching entry in place, and the loop goes
                                        // on through the rest of the array.
                                        UpdateRemind.remove(i);
                                        Log.d("remaindingCategories2", UpdateRemind.toString());
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }
                            WorkManager workManagerInstance = WorkManager.getInstance(activity);
                            // Cancels every WorkManager request tagged with this category name.
                            // This pairs with addTag(category) in the scheduling branch, so the
                            // category's pending reminder notifications are dropped.
                            workManagerInstance.cancelAllWorkByTag(URLDecoder.decode(itemName[1], StandardCharsets.UTF_8.name()));
                            // The list is saved before the page is updated, so a later
                            // loadRemindedCategories link returns the same list the page was just
                            // given.
                            prefs.edit().putString("remindCatListArray", UpdateRemind.toString()).apply();
                            Log.d("remaindingCategories", "" + UpdateRemind);
                            view.post(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        view.evaluateJavascript("javascript:updateRemindList(" + UpdateRemind + ")", null);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });


                        }
                    }
                } catch (Exception ee) {
                    ee.printStackTrace();
                }
            } else if (url.contains("http://applinks.example/videoNotifyCategory")) {
                // On API 33 and above the notification permission must be granted before reminders
                // are scheduled. Without it, this block shows the permission dialog for the
                // category and returns without scheduling anything.
                try {if (Build.VERSION.SDK_INT >= 33
                        && ContextCompat.checkSelfPermission(activity,
                        Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                    try {
                        String[] itemName = url.split("videoNotifyCategory/");
                        // The payload is a percent-encoded JSON object; only its category key is
                        // needed for the dialog. If parsing fails, the dialog is skipped, but the
                        // branch still returns true.
                        String category = new JSONObject(URLDecoder.decode(itemName[1], StandardCharsets.UTF_8.name())).getString("category");
                        Dialog dialog = new NotificationPermissionDialog(context, activity, category);
                        dialog.create();
                        dialog.show();
                        return true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                }
                    String[] itemName = url.split("videoNotifyCategory/");
                    if (itemName.length > 1) {
                        try {
                            // The payload must hold category, "short description", imgurl and
                            // date. getString throws on any missing key, and the catch below then
                            // skips scheduling and the list update.
                            JSONObject object = new JSONObject(URLDecoder.decode(itemName[1], StandardCharsets.UTF_8.name()));
                            String category = object.getString("category");
                            String shortDescription = object.getString("short description");
                            String splashUrl = object.getString("imgurl");
                            String categoryLiveDate = object.getString("date");

                            try {
                                Bundle params = new Bundle();
                                params.putString("language", context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en"));
                                params.putString("category",category);
                                FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
                                mFirebaseAnalytics.logEvent("MilanCategoryNotifyClicked", params);
                            } catch (Exception e) {
                            e.printStackTrace();
                            }

                            // Stays 0 if the date cannot be parsed, so the reminder work then has
                            // no initial delay.
                            long timeDifferenceMillis = 0;
                            try {
                                // The date is read as day/month/year at local midnight. For
                                // "15/08/2030" the delay is midnight of that day minus the current
                                // time in milliseconds; a date already passed gives a negative
                                // value, which is passed as it is.
                                SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
                                Date targetDate = dateFormat.parse(categoryLiveDate);
                                if (targetDate != null) {
                                    long targetMillis = targetDate.getTime();
                                    long currentMillis = System.currentTimeMillis();
                                    timeDifferenceMillis = targetMillis - currentMillis;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // The payload's "short description" key is handed to the worker as
                            // short_description, along with category and imgurl.
                            Data remaindData = new Data.Builder().putString("category", category).putString("short_description", shortDescription)
                                    .putString("imgurl", splashUrl).build();
                            // Tagging the request with the category name is what lets the removal
                            // branch cancel it with cancelAllWorkByTag.
                            OneTimeWorkRequest work = new OneTimeWorkRequest.Builder(CategoryNotification.class).setInitialDelay(timeDifferenceMillis, TimeUnit.MILLISECONDS).setInputData(remaindData).addTag(category).build();

                            // A new request is enqueued on every click, even when the category is
                            // already in the stored list. The duplicate check below only guards
                            // the list.
                            WorkManager.getInstance(context).enqueue(work);

                            final JSONArray UpdateRemind;
                            // No stored list means an empty array, so the first reminder makes a
                            // one-element list.
                            if (prefs.getString("remindCatListArray", "").isEmpty()) {
                                UpdateRemind = new JSONArray();
                            } else {
                                UpdateRemind = new JSONArray(prefs.getString("remindCatListArray", ""));
                            }
                            // A linear scan that keeps one entry per category name. A repeated
                            // click leaves the list unchanged but still saves and pushes it.
                            boolean isPresent = false;
                            for (int i = 0; i < UpdateRemind.length(); i++) {
                                try {
                                    if (UpdateRemind.getString(i).equals(category)) {
                                        isPresent = true;
                                        break;  // No need to continue searching if we found a match
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            if (!isPresent) {
                                UpdateRemind.put(category);
                            }
                            // Saved, then sent to the page on the WebView's thread, the same way
                            // as in the removal branch.
                            prefs.edit().putString("remindCatListArray", UpdateRemind.toString()).apply();
                            Log.d("remaindingCategories", "" + UpdateRemind);
                            view.post(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        view.evaluateJavascript("javascript:updateRemindList(" + UpdateRemind + ")", null);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });

                        } catch (Exception ee) {
                            ee.printStackTrace();
                        }
                    }
                } catch (Exception ee) {
                    ee.printStackTrace();
                }
            } else if (url.contains("http://recipelinks.example/babyLedDetails")) {

                try {
                    Log.d("loadItemsr", url);
                    Log.d("loadItemsr", URLDecoder.decode(url, StandardCharsets.UTF_8.name()));

                    String[] itemName = url.split("babyLedDetails/");
                    if (itemName.length > 1) {
                        // Unlike most branches, the segment is stored still percent-encoded under
                        // babyLedDetailsList. The screen is then opened with only a boolean flag,
                        // so the data travels through preferences rather than through the intent.
                        prefs.edit().putString("babyLedDetailsList", itemName[1]).apply();
                        Log.d("loadItems", itemName[1]);
                        Intent intent = new Intent(context, SecondMainActivity.class);
                        intent.putExtra("babyLedDetails", true);
                        context.startActivity(intent);


                    }
                } catch (Exception ee) {
                    ee.printStackTrace();
                }


            } else if (url.contains("http://applinks.example/learnVideos")) {
                // Here the whole URL is decoded before splitting, so categories[1] is already
                // plain JSON array text.
                String[] categories = URLDecoder.decode(url, StandardCharsets.UTF_8.name()).split("applinks.example/learnVideos/");

                try {
                    Bundle params = new Bundle();
                    params.putString("language", context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en"));
                    FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
                    mFirebaseAnalytics.logEvent("openVideofromcommunity", params);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // A blank payload ends the branch after the analytics event, without opening a
                // player.
                if (categories[1] == null || categories[1].trim().equals("")) {
                    return true;
                }
                // Declared outside the loop, so a value carries over to later elements that lack
                // that key. For [{"id":"a","title":"T1"},{"id":"b"}] the intent gets code "b" and
                // title "T1".
                String code = "";
                String title = "";
                String channel = "";
                String image = "";
                String desc = "";
                try {
                    videoItems = new ArrayList<>();
                    ArrayList<String> dataItems = new ArrayList<String>();
                    JSONArray jsonArray = new JSONArray(categories[1]);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        VideoItem videoItem = new VideoItem();
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        if (jsonObject.has("id")) {
                            code = jsonObject.getString("id");
                        }
                        if (jsonObject.has("title")) {

                            title = jsonObject.getString("title");
                        }
                        if (jsonObject.has("channelname")) {

                            channel = jsonObject.getString("channelname");
                        }
                        if (jsonObject.has("high thumbnail")) {

                            image = jsonObject.getString("high thumbnail");
                        }
                        if (jsonObject.has("low thumbnail")) {
                            desc = jsonObject.getString("low thumbnail");
                        }

                        JSONArray data = null;
                        // data stays null when an element has no tags, and addTags is then skipped
                        // for that item.
                        if (jsonObject.has("tags")) {

                            data = jsonObject.getJSONArray("tags");
                        }
                        videoItem.setVideoId(code);
                        videoItem.setChannelName(title);
                        videoItem.setDescription(image);
                        videoItem.setTitle(channel);
                        videoItem.setDuration(desc);
                        if(data != null) {
                            videoItem.addTags(data);
                        }
                        videoItems.add(videoItem);

                    }
                    // Only the last element's id, title and channel go into the intent. The full
                    // list is kept in the videoItems field.
                    Intent intent = new Intent(context, SecondMainActivity.class);
                    intent.putExtra("playerfragment", true);
                    intent.putExtra("code", code);
                    intent.putExtra("title", title);
                    intent.putExtra("channel", channel);
                    context.startActivity(intent);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (url.contains("http://applinks.example/premiumlearn")) {

                // Checked before the plain premium link because that pattern is a prefix of this
                // one. Swapping the two branches would send these links down the wrong path.
                try {
                    String setting = "PremiumBuyFromCommunity";
                    // Records which link led to the premium screen, overwriting any earlier
                    // source.
                    prefs.edit().putString("PremiumBuyFrom", setting).apply();

                    Bundle params = new Bundle();
                    params.putString("language", context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en"));
                    FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
                    mFirebaseAnalytics.logEvent("premiumfromcommunity", params);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    Intent intent = new Intent(context, OnBoardingMainActivity.class);
                    intent.putExtra("fromCardView", "fromCardView");
                    context.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            } else if (url.contains("http://applinks.example/premium")) {
                try {
                    String setting = "PremiumBuyFromVideoHome";
                    prefs.edit().putString("PremiumBuyFrom", setting).apply();

                    Bundle params = new Bundle();
                    params.putString("language", context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en"));
                    FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
                    mFirebaseAnalytics.logEvent("premiumfromHome", params);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    Intent intent = new Intent(context, OnBoardingMainActivity.class);
                    intent.putExtra("fromCardView", "fromCardView");
                    context.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            } else if (url.equals("http://recipelinks.example/premium")) {

                try {
                    String setting = "PremiumBuyFromVideoHome2";
                    prefs.edit().putString("PremiumBuyFrom", setting).apply();

                    Bundle params = new Bundle();
                    params.putString("language", context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en"));
                    FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
                    mFirebaseAnalytics.logEvent("premiumfromHome", params);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    Intent intent = new Intent(context, OnBoardingMainActivity.class);
                    intent.putExtra("fromCardView", "fromCardView");
                    context.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            } else if (url.contains("http://applinks.example/categoryFromSearch")) {
                try {
                    Bundle params = new Bundle();
                    params.putString("language", context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en"));
                    FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
                    mFirebaseAnalytics.logEvent("categoryFromSearch", params);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // The segment is a percent-encoded JSON array of objects with a name key. Each
                    // such element starts its own category screen, so a three-element array starts
                    // three screens in turn.
                    String[] categories = url.split("categoryFromSearch/");
                    String categoryList = categories[1];
                    JSONArray jArray = new JSONArray(URLDecoder.decode(categoryList, "UTF-8"));
                    for (int i = 0; i < jArray.length(); i++) {
                        JSONObject jObject = jArray.getJSONObject(i);
                        try {
                            String category = jObject.getString("name");
                            try {
                                // A missing img key is caught here and does not stop the category
                                // screen opening. An element missing name is skipped by the outer
                                // catch.
                                jObject.getString("img");
                            } catch (JSONException e) {
                                e.printStackTrace();

                            }
                            Intent intent = new Intent(context, SecondMainActivity.class);
                            intent.putExtra("playercategoryfragment", true);
                            intent.putExtra("category", category);
                            context.startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception ee) {
                    ee.printStackTrace();
                }
            } else if (url.contains("http://applinks.example/privacy")) {

                // If starting the privacy screen fails, the branch returns at once without logging
                // the analytics event.
                try {
                    Intent intent = new Intent(context, PrivacyAndTerms.class);
                    intent.putExtra("privacy", "privacy");
                    context.startActivity(intent);


                } catch (Exception ee) {
                    ee.printStackTrace();
                    return true;
                }
                try {
                    Bundle params = new Bundle();
                    params.putString("language", context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en"));
                    FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
                    mFirebaseAnalytics.logEvent("onboardingPrivacyClicked", params);
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (url.contains("http://applinks.example/terms")) {

                // Same pattern as the privacy branch, with the terms screen and its own event.
                try {
                    Intent intent = new Intent(context, PrivacyAndTerms.class);
                    intent.putExtra("termsofuse", "termsofuse");
                    context.startActivity(intent);


                } catch (Exception ee) {
                    ee.printStackTrace();
                    return true;
                }
                try {
                    Bundle params = new Bundle();
                    params.putString("language", context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en"));
                    FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
                    mFirebaseAnalytics.logEvent("onboardingTermsClicked", params);
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (url.contains("http://applinks.example/skip")) {

                try {
                    boolean setting = false;
                    // The premium flag is set when any one of the four purchase or subscription
                    // flags is true, and cleared otherwise.
                    if (prefs.getBoolean("purchased", false) || prefs.getBoolean("monthlySubscribed", false) || prefs.getBoolean("sixMonthSubscribed", false) || prefs.getBoolean("ConsumablePremiumFullApp", false)) {
                        setting = true;
                    }
                    prefs.edit().putBoolean("premiumapp", setting).apply();

                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    Log.d("itcamehere", "skip " + URLDecoder.decode(url, StandardCharsets.UTF_8.name()));
                    // Marks the app as opened before restarting at the splash screen. NEW_TASK
                    // with CLEAR_TOP starts it in a fresh task and removes any activities above an
                    // existing copy, and then this activity is finished.
                    prefs.edit().putBoolean("appOpened", true).apply();
                    Intent intent = new Intent(context, SplashScreen.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(intent);
                    activity.finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    Bundle params = new Bundle();
                    params.putString("language", context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en"));
                    FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
                    mFirebaseAnalytics.logEvent("onboardingSkipClicked", params);
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (url.contains("skip")) {

                try {
                    boolean setting = false;
                    if (prefs.getBoolean("purchased", false) || prefs.getBoolean("monthlySubscribed", false) || prefs.getBoolean("sixMonthSubscribed", false) || prefs.getBoolean("ConsumablePremiumFullApp", false)) {
                        setting = true;
                    }
                    prefs.edit().putBoolean("premiumapp", setting).apply();

                } catch (Exception e) {
                    e.printStackTrace();
                }

                prefs.edit().putBoolean("appOpened", true).apply();
                Intent intent = new Intent(context, SplashScreen.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
                activity.finish();

                try {
                    Bundle params = new Bundle();
                    params.putString("language", context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en"));
                    FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
                    mFirebaseAnalytics.logEvent("onboardingSkipClicked", params);
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Any other URL is loaded into the same WebView. Returning true then stops the
                // default load, since loadUrl has already requested it.
                view.loadUrl(url);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Every path through the method returns true, so the WebView never loads a clicked URL by
        // itself.
        return true;
    }

}
