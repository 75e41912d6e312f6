/*
 * Runs the app's main screen. onCreate restores the theme and locale from shared preferences, then
 * picks one of several bottom-navigation and drawer layouts by package name, purchase flags and a
 * random draw. It wires that layout to the navigation controller and dispatches any deep link
 * passed in the "link" extra. On the way it schedules reminder work, connects Google Play Billing
 * to restore premium state into AdAssistant.premium and "premiumapp", loads an interstitial ad and
 * prices, and refreshes course, grouping and language feeds into preferences. Those preferences,
 * named after the package, are the shared state: later starts read what earlier network callbacks
 * wrote. Content opens in SecondMainActivity through openArticle, openVideoPage and
 * showAdThenOpen, and handleDeepLink maps link paths onto those same methods.
 */
package com.ixnonor.crafts.activity;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.LocaleManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.LocaleList;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.fragment.NavHostFragment;
import androidx.navigation.ui.NavigationUI;
import androidx.preference.PreferenceManager;
import androidx.work.Constraints;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.aravind.onetimepurchase.OneTimeOffer;
import com.aravind.onetimepurchase.OneTimePurchase;
import com.aravind.onetimepurchase.PremiumOneTime;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationBarView;
import com.google.android.material.navigation.NavigationView;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.common.collect.ImmutableList;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.ixnonor.crafts.AnalyticsApplication;
import com.ixnonor.crafts.fragment.community.CommunityActivity;
import com.ixnonor.crafts.fragment.newAI.NewAIActivity;
import com.ixnonor.crafts.onboarding_activity.OnBoardingMainActivity;
import com.ixnonor.crafts.onboarding_activity.PrivacyAndTerms;
import com.ixnonor.crafts.onboarding_activity.oneTime.sendNotification;
import com.ixnonor.crafts.others.VideoItem;
import com.ixnonor.crafts.work_manager.WmPremiumNewNotify;
import com.ixnonor.crafts.work_manager.WmPremiumlNotify;
import com.ixnonor.crafts.work_manager.WmStreakNotify;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import cz.msebera.android.httpclient.Header;

import app.assistant.AdAssistant;
import app.assistant.UrlPatterns;
import app.ui.sliding.SlidingPageFragment;
import com.koushikdutta.async.future.FutureCallback;
import com.facebook.appevents.AppEventsLogger;
import iap.billing.PurchaseManager;
import localization.LocaleHelper;
import com.koushikdutta.ion.Ion;
import app.reward.RewardDialog;
import com.google.android.gms.analytics.Tracker;
import weapons.drawing.tutorial.stepbystep.R;

import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

public class  MainActivity extends AppCompatActivity implements PurchasesUpdatedListener {

    /**
     * Set in onCreate and handed to the AdAssistant constructor together with the application
     * tracker.
     */
    private FirebaseAnalytics analytics;
    public boolean visible = true;
    public boolean active = true;

    /**
     * Static, so it is shared by every MainActivity instance in the process. loadInterstitialAd
     * requests an ad only while this is false; the load callbacks set it true on success and false
     * on failure.
     */
    private static boolean interstitialLoaded;
    /**
     * Static guard for the remote splash. Once onCreate starts a SplashFetchTask, later
     * MainActivity instances in the same process skip the fetch until the process restarts.
     */
    static boolean splashShown;
    /**
     * Holds the loaded interstitial. showAdThenOpen shows it only when it is non-null, and
     * FullScreenAdListener clears it after the ad is dismissed or fails, so each loaded ad is
     * shown at most once.
     */
    private InterstitialAd interstitialAd;
    public NavController navController;
    /**
     * Static; FullScreenAdListener sets it when an interstitial actually appears. From then on
     * showAdThenOpen opens pages directly for the rest of the process, unless
     * setFirstTimeAdsShown(false) clears it.
     */
    private static boolean firstTimeAdsShown;

    /**
     * Package-level hook that lets other code in this package set or reset the
     * one-interstitial-per-process gate.
     */
    static void setFirstTimeAdsShown(boolean shown) {
        firstTimeAdsShown = shown;
    }
    /**
     * Both static. showIntro starts true and onCreate sets it false once the "introductoryshow"
     * preference is true; one-time-offer intent extras set it true again. openArticle and
     * openVideoPage rewrite adPending on every call.
     */
    public static boolean showIntro = true,adPending;
    /**
     * Counts content opens across instances. A value that is a multiple of 3 clears adPending and
     * any other value sets it, and the counter is then incremented. Worked: starting at 2, the
     * first open sets adPending true and leaves the counter at 3; the next open sees 3 % 3 == 0,
     * clears adPending and moves to 4.
     */
    public static int adCounter=2;
    /**
     * Built by SplashFetchTask and shown only after its image loads. onPause dismisses it if it is
     * still visible.
     */
    public Dialog splashDialog;
    private DrawerLayout drawerLayout;
    /**
     * Keeps a reference to the most recently posted delayed Runnable from openArticle,
     * openVideoPage or onBackPressed; each new post overwrites it.
     */
    Runnable pendingRunnable;
    private ActionBarDrawerToggle drawerToggle;
    private NavigationView navigationView;
    public ArrayList<String> pendingLinks = new ArrayList<>();
    /**
     * Created in onCreate after the billing client. buildQueryString, buildQueryParams,
     * getAsyncClient and versionName all go through it, so feed fetches before that point would
     * throw and be swallowed by their catch blocks.
     */
    public AdAssistant appManager = null;
    public JsonObject remoteConfig = null;
    SharedPreferences prefs;
    /**
     * Copied from the intent's "link" extra in onCreate. The empty string means no link; the
     * dispatch near the end of onCreate and the onboarding check both read it.
     */
    public String deepLink="";
    /**
     * Filled from the chosen splash's "unlimited" value. The string "true" lets a splash whose
     * message is already in the "messageSplash" history show again; any other value or a missing
     * key blocks it.
     */
    String unlimitedFlag="false";
    String packageNameCache="";
    /**
     * Read from the is_phone boolean resource in onCreate, onResume and onConfigurationChanged.
     * True means the bottom bar is used and the drawer NavigationView is hidden; false means the
     * reverse.
     */
    boolean isPhone=true,destroyed=false;
    BottomNavigationView bottomNav;
    String videoCode="";
    String articleCode="";
    String fragmentName="";
    String channelName="";
    String lastPurchaseCount="0";
    public boolean premiumPurchase=false;
    /**
     * Built in onCreate with this activity as its PurchasesUpdatedListener. It is null until then,
     * so loadPrices copies it to a local and checks it first.
     */
    private BillingClient billingClient=null;

    /**
     * Passed to acknowledgePurchase in handlePurchase. The acknowledgement result is not examined.
     */
    AcknowledgePurchaseResponseListener purchaseListener=new AcknowledgePurchaseResponseListener() {
        @Override
        public void onAcknowledgePurchaseResponse(@NonNull BillingResult billingResult) {
        }
    };

    public static void openUrlExternally(String url,Context context){
        if(!url.contains("deeplinks://app")) {
            try {
                Intent main = new Intent("android.intent.action.VIEW",Uri.parse(url));
                main.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(main);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    String categoryName="";
    String tagName="";
    /**
     * Delays a one-time premium notification until the next 10:00 local time.
     */
    private void scheduleNewPremiumWork(){
        Calendar todayTen = Calendar.getInstance();
        todayTen.set(Calendar.HOUR_OF_DAY, 10);
        todayTen.set(Calendar.MINUTE, 0);
        todayTen.set(Calendar.SECOND, 0);

        Calendar tomorrowTen = Calendar.getInstance();
        tomorrowTen.set(Calendar.HOUR_OF_DAY, 10);
        tomorrowTen.set(Calendar.MINUTE, 0);
        tomorrowTen.set(Calendar.SECOND, 0);
        tomorrowTen.add(Calendar.DAY_OF_MONTH, 1);


        // If today's 10:00 is still ahead it is used, otherwise tomorrow's. Worked: at 08:30 the
        // delay is 90 minutes; at 11:00 the target is tomorrow 10:00, 23 hours or 1380 minutes
        // away. The test is strict, so exactly 10:00:00 rolls over to tomorrow.
        long scheduledTime = todayTen.getTimeInMillis() - Calendar.getInstance().getTimeInMillis() > 0
                ? todayTen.getTimeInMillis()
                : tomorrowTen.getTimeInMillis();

        long differenceInMillis = scheduledTime - Calendar.getInstance().getTimeInMillis();


        // Integer division truncates toward zero, so a 89.9-minute gap is scheduled as 89 minutes.
        long differenceInMinutes = differenceInMillis/1000/60;


        // "newPremiumNotify" defaults to true and is flipped to false before the work is enqueued.
        // The notification is therefore enqueued on the first start only, and later starts never
        // enqueue it again unless something resets the preference.
        if(getSharedPreferences(getPackageName(), 0).getBoolean("newPremiumNotify", true)) {
            getSharedPreferences(getPackageName(), 0).edit().putBoolean("newPremiumNotify", false).apply();
            OneTimeWorkRequest wr = new OneTimeWorkRequest.Builder(WmPremiumNewNotify.class)
                    .setInitialDelay(differenceInMinutes, TimeUnit.MINUTES)
                    .setConstraints(Constraints.NONE)
                    .addTag("newPremiumNotify")
                    .build();
            WorkManager.getInstance(this).enqueue(wr);
        }
    }
    /**
     * Enqueues a periodic premium reminder every 3 days, with the first run 2 days after this
     * call.
     */
    private void schedulePremiumEveningWork(){
        try {
            // Plain enqueue does not de-duplicate work, so this one-shot preference is the only
            // thing that stops each start from adding another periodic job.
            if (getSharedPreferences(getPackageName(), 0).getBoolean("premiumNotifyEvening", true)) {
                getSharedPreferences(getPackageName(), 0).edit().putBoolean("premiumNotifyEvening", false).apply();
                PeriodicWorkRequest periodicWorkRequest =
                        new PeriodicWorkRequest.Builder(WmPremiumlNotify.class, 3, TimeUnit.DAYS)
                                .setInitialDelay(2, TimeUnit.DAYS)
                                .setConstraints(Constraints.NONE)
                                .addTag("premiumNotifyEvening")
                                .build();
                WorkManager.getInstance(this).enqueue(periodicWorkRequest);
            }
        }catch(Exception e){
            e.printStackTrace();
        }

    }
    /**
     * The packageName "share" acts as a sentinel that opens the system chooser. Any other value
     * targets that package directly with a plain-text ACTION_SEND.
     */
    public static void shareToApp(Context context,String packageName,String share_text) {
        try {
            Intent sendIntent = new Intent();


            sendIntent.setAction(Intent.ACTION_SEND);

            sendIntent.putExtra(Intent.EXTRA_TEXT, share_text);
            sendIntent.setType("text/plain");
            try {
                if (packageName.equals("share"))
                    context.startActivity(Intent.createChooser(sendIntent, "Share Lune"));
                else {
                    sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    sendIntent.setPackage(packageName);
                    context.startActivity(sendIntent);
                }

            } catch (ActivityNotFoundException e) {
              e.printStackTrace();
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Builds its own share sheet. It resolves every activity that accepts a plain-text
     * ACTION_SEND, skips packages whose names contain any of the three filtered substrings, and
     * wraps each remaining handler in a LabeledIntent bound to that exact component. Mail clients
     * get a subject and the message/rfc822 type, and everything else gets text/plain. The first
     * intent in the ordered list becomes the chooser's base intent and the rest go in as
     * EXTRA_INITIAL_INTENTS.
     */
    public static void shareWithAllApps(Context context,String body){
        try {
            Resources resources = context.getResources();

            Intent emailIntent = new Intent(Intent.ACTION_SEND);
            emailIntent.setType("text/plain");

            final PackageManager pm = context.getPackageManager();
            List<ResolveInfo> resInfo = pm.queryIntentActivities(emailIntent, 0);
            List<LabeledIntent> intentList = new ArrayList<LabeledIntent>();
            for (int i = 0; i < resInfo.size(); i++) {
                ResolveInfo ri = resInfo.get(i);
                String packageName = ri.activityInfo.packageName;
                if(packageName.contains("riatech") || packageName.contains("translate") || packageName.contains("nfc"))
                    continue;
                Intent intent = new Intent();
                intent.setComponent(new ComponentName(packageName, ri.activityInfo.name));
                intent.setAction(Intent.ACTION_SEND);

                if (packageName.contains("facebook") || packageName.contains("twitter")) {
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_TEXT, body);
                } else if (packageName.contains("android.apps.inbox") || packageName.contains("android.gm")) {
                    intent.setAction(Intent.ACTION_SEND);
                    intent.putExtra(Intent.EXTRA_TEXT, body);
                    intent.putExtra(Intent.EXTRA_SUBJECT,"Check out this app");
                    intent.setType("message/rfc822");
                } else {
                    try {
                        intent.setType("text/plain");
                    } catch (Exception e) {
                        intent.setType("text/plain");
                        e.printStackTrace();
                    }

                    intent.putExtra(Intent.EXTRA_TEXT, body);
                }

                // Bluetooth goes first, messengers right after it.
                if (packageName.contains("bluetooth")) {
                    intentList.add(0,new LabeledIntent(intent, packageName, ri.loadLabel(pm), ri.icon));
                } else if (intentList.size() > 0 && (packageName.contains("messaging") || packageName.contains("whatsapp") || packageName.contains("android.talk") || packageName.contains("com.facebook.orca") || packageName.contains("telegram.messenger")||packageName.contains("com.bsb.hike")||packageName.contains("viber.voip")||packageName.contains("com.tencent.mm")||packageName.contains("line.android")||packageName.contains(".android.talk"))) {
                    intentList.add(1, new LabeledIntent(intent, packageName, ri.loadLabel(pm), ri.icon));
                } else {
                    intentList.add(new LabeledIntent(intent, packageName, ri.loadLabel(pm), ri.icon));
                }


            }


            // With no handlers left after filtering, get(0) throws IndexOutOfBoundsException; the
            // outer catch swallows it and no chooser appears.
            Intent openInChooser = Intent.createChooser(intentList.get(0), resources.getString(R.string.share_with_friends) );
            // The base intent is removed from the extra list so the same target is not offered
            // twice.
            intentList.remove(0);
            openInChooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentList.toArray(new LabeledIntent[intentList.size()]));

            context.startActivity(openInChooser);

        }catch(Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Maps a short platform key, usually the first path segment of a share deep link, to a fixed
     * package id and shares through shareToApp. Keys are compared case-sensitively, and any
     * unknown key or "all" falls through to the full chooser.
     */
    public static void shareToPlatform(Context context,String platform,String text){

        try {


            switch (platform) {
                case "whatsapp":
                    shareToApp(context,"com.whatsapp",text);
                    break;

                case "instagram":
                    shareToApp(context,"com.instagram.android",text);
                    break;

                case "facebook":
                    shareToApp(context,"com.facebook.katana",text);
                    break;

                case "messenger":
                    shareToApp(context,"com.facebook.orca",text);
                    break;

                case "wechat":
                    shareToApp(context,"com.tencent.mm",text);
                    break;

                case "line":
                    shareToApp(context,"jp.naver.line.android",text);
                    break;

                case "telegram":
                    shareToApp(context,"org.telegram.messenger",text);
                    break;

                case "viber":
                    shareToApp(context,"com.viber.voip",text);
                    break;

                case "imo":
                    shareToApp(context,"com.imo.android.imoim",text);
                    break;

                case "snapchat":
                    shareToApp(context,"com.snapchat.android",text);
                    break;

                case "hangout":
                    shareToApp(context,"com.google.android.talk",text);
                    break;

                case "skype":
                    shareToApp(context,"com.skype.raider",text);
                    break;

                case "BBM":
                    shareToApp(context,"com.bbm",text);
                    break;

                case "tumbler":
                    shareToApp(context,"com.tumblr",text);
                    break;

                case "twitter":
                    shareToApp(context,"com.twitter.android",text);
                    break;

                case "kick":
                    shareToApp(context,"kik.android",text);
                    break;

                case "pinterest":
                    shareToApp(context,"com.pinterest",text);
                    break;

                case "vk":
                    shareToApp(context,"com.vkontakte.android",text);
                    break;

                case "flicker":
                    shareToApp(context,"com.yahoo.mobile.client.android.flickr",text);
                    break;

                case "plus":
                    shareToApp(context,"com.google.android.apps.plus",text);
                    break;

                case "gmail":
                    shareToApp(context,"com.google.android.gm",text);
                    break;
                case "all":
                default:
                   shareWithAllApps(context,text);
                    break;
            }


            try {
                // The referral event is logged even when the share did not start, because
                // shareToApp and shareWithAllApps swallow their own failures.
                AdAssistant.trackSelectContent("Referral","User shared referal url",platform,false);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch(Exception e){
            e.printStackTrace();
        }

    }
    /**
     * Reschedules the streak reminder at most once per calendar day, on the first start of that
     * day.
     */
    private void scheduleStreakWork(){
        try {
            Date today = Calendar.getInstance().getTime();
            // The day seed is formatted with the device locale. Changing the locale changes the
            // month text, so the next start sees a different seed and reschedules once more that
            // day.
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault());
            String formattedDate = dateFormat.format(today);
            // Worked: a first start Monday at 09:00 schedules the reminder for Tuesday 09:00. A
            // second start Monday at 20:00 finds the same seed and changes nothing. A start
            // Tuesday at 08:00 stores a new seed, and REPLACE moves the reminder to Wednesday
            // 08:00.
            if(!getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("streakNotifySeed", "").equals(formattedDate)) {
                getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit().putString("streakNotifySeed", formattedDate).apply();
                OneTimeWorkRequest wr = new OneTimeWorkRequest.Builder(WmStreakNotify.class)
                        .setInitialDelay(24, TimeUnit.HOURS)
                        .setConstraints(Constraints.NONE)
                        .addTag("StreakNotify")
                        .build();
                WorkManager.getInstance(this).enqueueUniqueWork("uniqueStreakNotify", ExistingWorkPolicy.REPLACE, wr);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }
    /**
     * Fetches and shows the remote splash dialog. The background step only builds the request URL
     * and consumes the first-launch flag. onPostExecute then starts an asynchronous Ion request
     * whose callback picks a splash, stores remote flags and builds the dialog.
     */
    public class SplashFetchTask extends AsyncTask<Void, Void, Void> {
        String message="",type="",url="",fragment="",imageUrl="",buttonText="",showCount="0",splashTitle;
        Boolean shouldShow=false;

        SplashFetchTask() {}

        @Override
        protected Void doInBackground(Void... voids) {
            try{
                // If appManager is still null the exception lands in the empty catch and
                // splashTitle stays null. The request in onPostExecute then fails inside its own
                // try.
                splashTitle = "https://splash.example/splash.php" + appManager.buildQueryString(getApplicationContext());
                splashTitle+="&apppage=home";
                // "&pass=1" is added on the first launch only, because the flag is cleared in the
                // same step.
                if(prefs.getBoolean("firstAppLaunch",true)){
                    splashTitle+="&pass=1";
                    prefs.edit().putBoolean("firstAppLaunch",false).apply();
                }
            } catch ( Exception e){}

            return null;
        }

        @Override
        protected void onPreExecute() {}

        @Override
        protected void onPostExecute(Void result) {
            try {
                Log.e("notshowingsplash", "url : "+splashTitle);
                Log.e("showads splash", "url : "+splashTitle);
                // The request allows 60 seconds and sends a header whose value comes from a string
                // resource. The result arrives in onCompleted as a parsed JsonObject, or as null
                // when the request failed.
                Ion.with(getApplicationContext()).load(splashTitle).setTimeout(60000)
                        .setHeader("bolton", getString(R.string.colour)).asJsonObject()
                        .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception exception, JsonObject result) {
                        try {
                            Log.e("splash_url", "result : "+result);
                            JsonObject splashResule=null;
                            try {
                                JsonArray jsonArray = result.getAsJsonArray("splashes");
                                // Pick the first splash not shown yet, or one marked unlimited.
                                for (int i = 0; i < jsonArray.size(); i++) {

                                    String mes=null;

                                    try {
                                        mes=jsonArray.get(i).getAsJsonObject().get("message").getAsString();
                                    } catch (Exception e1){
                                        e1.printStackTrace();
                                    }

                                    String unlimitedString=null;

                                    try {
                                        unlimitedString=jsonArray.get(i).getAsJsonObject().get("unlimited").getAsString();
                                    } catch (Exception e1){

                                    }

                                    // The history is one concatenated string, so this is a
                                    // substring test: a message that appears anywhere inside a
                                    // clicked message also counts as shown. A missing "message"
                                    // leaves mes null, and String.contains(null) throws
                                    // NullPointerException, which ends the loop and falls back to
                                    // the single "splash" object. Worked: with history "empty |
                                    // Hello" and splashes [Hello without unlimited, Sale], Hello
                                    // is skipped and Sale is picked.
                                    if(prefs.getString("messageSplash", "empty").contains(mes)){
                                        if(unlimitedString!=null && unlimitedString.equals("true")) {
                                            splashResule=jsonArray.get(i).getAsJsonObject();
                                            break;
                                        }
                                    } else {
                                        splashResule=jsonArray.get(i).getAsJsonObject();
                                        break;
                                    }
                                }

                            } catch (Exception e){
                               e.printStackTrace();
                                 // This fallback runs when the "splashes" array is missing or
                                 // unreadable. A response with only a single "splash" object is
                                 // handled this way.
                                 splashResule=result.getAsJsonObject("splash");
                            }

                            try {
                                // The remote feature flags below are stored only when some splash
                                // was selected. A response with no usable splash leaves the
                                // earlier stored values in place.
                                if(splashResule!=null) {
                                    message = splashResule.get("message").getAsString();
                                    imageUrl = splashResule.get("image").getAsString();
                                    buttonText=splashResule.get("button").getAsString();
                                    showCount="0";
                                    type=splashResule.get("type").getAsString();

                                    // Each flag block re-parses the whole response with org.json.
                                    // The defaults for a missing key differ: showAds false,
                                    // showAssistant false, showNewAndHot true, introductoryshow
                                    // false.
                                    try {
                                        JSONObject conditionals = new JSONObject(result.toString());
                                        boolean data = false;
                                        if (conditionals.has("showAds"))
                                            data = conditionals.getBoolean("showAds");
                                        getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit().putBoolean("showAds", data).apply();
                                        // A "removeAdsPurchased" purchase overrides the remote
                                        // showAds value, so ads stay off whatever the server
                                        // sends.
                                        if(getSharedPreferences(getPackageName(), 0).getBoolean("removeAdsPurchased", false))
                                            getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit().putBoolean("showAds", false).apply();
                                        Log.d("remoteCon", "3 showads: " + data);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    try {
                                        JSONObject conditionals = new JSONObject(result.toString());
                                        boolean data = false;
                                        if (conditionals.has("showAssistant"))
                                            data = conditionals.getBoolean("showAssistant");
                                        getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit().putBoolean("showAssistant", data).apply();

                                        Log.d("remoteCon", "3 showAssistant: " + data);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }


                                    try {
                                        JSONObject conditionals = new JSONObject(result.toString());
                                        boolean data = true;
                                        if (conditionals.has("showNewAndHot"))
                                            data = conditionals.getBoolean("showNewAndHot");
                                        getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit().putBoolean("showNewAndHot", data).apply();

                                        Log.d("remoteCon", "3 showNewAndHot: " + data);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    try {
                                        JSONObject conditionals = new JSONObject(result.toString());
                                        boolean data = false;
                                        if (conditionals.has("introductoryshow"))
                                            data = conditionals.getBoolean("introductoryshow");
                                        getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit().putBoolean("introductoryshow", data).apply();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }


                                }


                            } catch (Exception e1){
                                e1.printStackTrace();
                            }
                            try {
                                // Rewrites the legacy link prefix to the deeplinks.example form
                                // that handleDeepLink matches.
                                if(type.contains("http://links.example/")) type=type.replace("http://links.example/","deeplinks.example/");
                            } catch (Exception ignored){ignored.printStackTrace();}
                            try {
                                // A "url" type needs a "url" key and an "inapp" type needs a
                                // "fragment" key. If the key is missing, or no splash was selected
                                // while the type is non-empty, the exception returns before any
                                // dialog is built.
                                if (type != null && !type.equals("null") && !type.isEmpty()) {
                                    if (type.toLowerCase().equals("url")) {
                                        url = splashResule.get("url").getAsString();
                                    } else {
                                        if (type.toLowerCase().equals("inapp")) {
                                            fragment = splashResule.get("fragment").getAsString();
                                        }

                                    }

                                    try {
                                        unlimitedFlag = splashResule.get("unlimited").getAsString();
                                    } catch (Exception e1) {
                                        unlimitedFlag = "false";
                                    }

                                }


                            }catch (Exception e){
                                e.printStackTrace();
                                return;
                            }

                            try {
                                // This repeats the history check for the chosen message. With an
                                // empty message, contains("") is always true, so the dialog is
                                // shown only if unlimitedFlag is "true". That is how a response
                                // without a usable splash ends here with nothing shown.
                                if (prefs.getString("messageSplash", "empty").contains(message)) {
                                    if (unlimitedFlag != null && unlimitedFlag.equals("true")) {
                                        shouldShow = true;
                                    }
                                } else shouldShow = true;
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                            if (!shouldShow) return;
                            try {
                                // The dialog is built now but shown only from Picasso's onSuccess.
                                // If the image fails to load, the dialog never appears.
                                splashDialog = new Dialog(MainActivity.this);
                                try {
                                    splashDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                                } catch (Exception e){
                                    e.printStackTrace();
                                }

                                splashDialog.setCancelable(true);
                                try {
                                    splashDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                } catch (Exception e){
                                    e.printStackTrace();
                                }

                                splashDialog.setContentView(R.layout.flash_dialog_new);
                                ImageView okButton = (ImageView) splashDialog.findViewById(R.id.flashButton);
                                ImageView flashImage = (ImageView) splashDialog.findViewById(R.id.imageFlash);
                                TextView flashText = (TextView) splashDialog.findViewById(R.id.textFlash);
                                TextView flashButton = (TextView) splashDialog.findViewById(R.id.buttonText);
                                ImageView flashClose = (ImageView) splashDialog.findViewById(R.id.flashClose);

                                flashText.setTypeface(Typeface.createFromAsset(getAssets(), "Roboto-Regular.ttf"));
                                flashText.setText(message);
                                flashButton.setText(buttonText);
                                try {
                                    flashButton.setTypeface(getRobotoTypeface(getApplicationContext()));
                                    flashText.setTypeface(getRobotoTypeface(getApplicationContext()));
                                }catch (Exception e){
                                    e.printStackTrace();
                                }


                                try {
                                    flashImage.setClipToOutline(true);
                                }catch (Exception e){e.printStackTrace();}

                                Log.e("splash_url", "resourse start image: " + imageUrl);
                                Picasso.get().load(imageUrl).into(flashImage, new Callback() {
                                    @Override
                                    public void onError(Exception e) {
                                        Log.e("splash_url", "resourse failed");
                                    }

                                    @Override
                                    public void onSuccess() {
                                        try {
                                            Log.e("splash_url", "resourse ready");
                                            // The image loads asynchronously, so before showing
                                            // the dialog this checks that the user is still on a
                                            // home tab and the activity is not paused. Which tabs
                                            // count as home depends on the package group, matching
                                            // the tabs checked in onCreate before the task was
                                            // started.
                                            if((getPackageName().equals("academy.learn.piano") || getPackageName().equals("learn.crafts.diy.arts") ||getPackageName().equals("meditate.sleep.relax.app") ||getPackageName().equals("animedrawing.tutorial.stepbystep"))
                                                    && (bottomNav.getSelectedItemId() == R.id.newHome || bottomNav.getSelectedItemId() == R.id.dietListFragment||navigationView.getMenu().findItem(R.id.newHome).isChecked()||navigationView.getMenu().findItem(R.id.dietListFragment).isChecked()) && !paused)
                                                splashDialog.show();
                                            if(getPackageName().equals("baby.led.weaning.cookbook")){
                                                if((bottomNav.getSelectedItemId() == R.id.newHome || bottomNav.getSelectedItemId() == R.id.babyLed||navigationView.getMenu().findItem(R.id.newHome).isChecked()||navigationView.getMenu().findItem(R.id.babyLed).isChecked()) && !paused)
                                                    splashDialog.show();
                                            }
                                            else if((bottomNav.getSelectedItemId() == R.id.newHome ||navigationView.getMenu().findItem(R.id.newHome).isChecked()) && !paused)
                                                splashDialog.show();
                                        }catch (Exception e){
                                             e.printStackTrace();
                                        }
                                        try {
                                            AdAssistant.trackSelectContent("Splash dialog shown", message, "AppVersion: " + appManager.versionName, false);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                    }
                                });
                                Log.e("splash_url", "resourse end after image ");

                                // Closing with the X does not add the message to the history, so
                                // the same splash can appear on a later start.
                                flashClose.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        try {
                                            splashDialog.cancel();
                                        }catch(Exception e){
                                            e.printStackTrace();
                                        }
                                        try {
                                            AdAssistant.trackSelectContent("Splash dialog Cancelled", message, "AppVersion: " + appManager.versionName, false);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });

                                View.OnClickListener okClicked = new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        try {
                                            // Appends " | message" to the history so the splash
                                            // counts as shown. Worked: "empty" becomes "empty |
                                            // Hello".
                                            prefs.edit().putString("messageSplash", prefs.getString("messageSplash", "empty") + " | " + message).apply();
                                        }catch(Exception e){
                                            e.printStackTrace();
                                        }
                                        try {
                                            try {
                                                AdAssistant.trackSelectContent("Splash dialog clicked", message, "AppVersion: " + appManager.versionName, false);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            if (type != null && !type.equals("null") && !type.isEmpty()) {
                                                if (type.toLowerCase().equals("display")) {
                                                    try {
                                                        splashDialog.cancel();
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                } else if (type.toLowerCase().equals("url")) {
                                                    if(url!=null && url.contains("deeplinks.example"))
                                                        handleDeepLink(url,"",MainActivity.this);
                                                    if(url!=null && !url.isEmpty()) {
                                                        try {
                                                            Intent urlIntent = new Intent(android.content.Intent.ACTION_VIEW);
                                                            urlIntent.setData(Uri.parse(url));
                                                            startActivity(urlIntent);
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                    }

                                                    splashDialog.cancel();

                                                } else if (type.toLowerCase().equals("inapp")) {
                                                    if(fragment!=null && !fragment.isEmpty()) {
                                                        // Rewrites the legacy in-app scheme to the
                                                        // deeplinks.example form so handleDeepLink can route
                                                        // it.
                                                        if(fragment.contains("instacam://app")) fragment=fragment.replace("instacam://app","deeplinks.example");
                                                        if(fragment.contains("deeplinks.example"))  handleDeepLink(fragment,"",MainActivity.this);

                                                        try {
                                                            splashDialog.cancel();
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                    } else {
                                                        try {
                                                            splashDialog.cancel();
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                }

                                            }
                                        } catch (Exception e){
                                            e.printStackTrace();
                                        }
                                    }
                                };


                                okButton.setOnClickListener(okClicked);
                                flashImage.setOnClickListener(okClicked);

                            } catch (Exception e1) {
                                Log.e("splash_url", "resourse error: " + e1.getMessage());
                                e1.printStackTrace();
                            }

                        } catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });

            } catch (Exception e){
                e.printStackTrace();
            }

        }

    }
    /**
     * Grants the entitlement for one purchase, called from onPurchasesUpdated. A PURCHASED
     * purchase is acknowledged first if needed, because Play refunds purchases that are left
     * unacknowledged. The first product id then picks the branch by substring.
     */
    void handlePurchase(Purchase purchase) {
        try {
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                if (!purchase.isAcknowledged()) {
                    AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams
                            .newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken())
                            .build();
                    billingClient.acknowledgePurchase(acknowledgePurchaseParams, purchaseListener);
                }
                // Only the first product id is used, so for a purchase with several products only
                // index 0 decides the branch.
                String dummy = purchase.getProducts().get(0);


                // Order matters. Worked: "x_premium" takes this branch. "article_premium_y"
                // contains "premium" but is excluded here and takes the article branch.
                // "unlockappfull_7" takes the third branch. An id containing both "premium" and
                // "assistant" takes none of the dialog branches, but the block after them still
                // marks premium.
                if (dummy != null && dummy.contains("premium") && !dummy.contains("article") && !dummy.contains("assistant")) {
                    try {
                        // The welcome dialog appears only when premium changes from false to true.
                        // OK restarts MainActivity with CLEAR_TOP, so onCreate runs again and
                        // picks the premium theme from "premiumapp" before the window is created.
                        if (!AdAssistant.premium) {
                            AdAssistant.premium = true;
                            AlertDialog alertDialog = new AlertDialog.Builder(this).setCancelable(false)
                                    .setTitle(R.string.welcome_premium)
                                    .setMessage(R.string.welcome_premium_message)
                                    .setPositiveButton(getString(R.string.ok_button), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {

                                            try {
                                                AdAssistant.premium=true;
                                                prefs.edit().putBoolean("premiumapp", true).apply();
                                                Intent intent = new Intent(MainActivity.this, MainActivity.class);
                                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                intent.putExtra("target", "none");
                                                finish();
                                                startActivity(intent);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }).create();
                            alertDialog.show();

                        }

                        AdAssistant.premium=true;
                        prefs.edit().putBoolean("premiumapp", true).apply();
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                } else if (dummy != null && dummy.contains("article")) {
                    AlertDialog alertDialog = new AlertDialog.Builder(this).setCancelable(false)
                            .setTitle(R.string.congrats)
                            .setMessage(getString(R.string.all_articles_unlocked))
                            .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {

                                    try {
                                        // The restart goes through SplashScreen and carries a link
                                        // whose path matches the "/PageArticle" case in onCreate's
                                        // deep-link dispatch, which selects the article tab.
                                        Intent intent = new Intent(MainActivity.this, SplashScreen.class);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        intent.putExtra("target", "none");
                                        intent.putExtra("link", "deeplinks.example/PageArticle");
                                        finish();
                                        startActivity(intent);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }).create();
                    alertDialog.show();
                } else if (dummy != null && dummy.contains("unlockappfull")) {
                    AlertDialog alertDialog = new AlertDialog.Builder(this).setCancelable(false)
                            .setTitle(R.string.welcome_premium)
                            .setMessage(getString(R.string.welcome_premium_message))
                            .setPositiveButton(getString(R.string.ok_button), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {

                                    try {
                                        Intent intent = new Intent(MainActivity.this, OnBoardingMainActivity.class);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        intent.putExtra("target", "none");
                                        finish();
                                        startActivity(intent);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }).create();
                    alertDialog.show();
                }
                // Every id that is not an article purchase also sets the global premium flag and
                // its stored copy. This includes the "unlockappfull" and "assistant" ids.
                if (dummy != null && !dummy.isEmpty() && !dummy.contains("article")) {
                    try {
                        AdAssistant.premium=true;
                        prefs.edit().putBoolean("premiumapp", true).apply();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        AdAssistant.trackSelectContent("Premium purchased",AdAssistant.simCountry,"PREMIUM",false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }
            } else if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                AlertDialog alertDialog = new AlertDialog.Builder(this).setCancelable(false)
                        .setTitle("Sorry, Your purchase is still pending")
                        .setMessage("Please complete the steps mentioned by Google Play or wait for some time, Your purchase will get activated once its marked as complete by Google play. Please contact Google Play team for further support.")
                        .setPositiveButton(getString(R.string.ok_button), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }).create();
                alertDialog.show();

            }
        } catch (Exception e){
            e.printStackTrace();
        }



    }

    /**
     * Billing calls this for purchase flows started with this listener. An OK response with a null
     * list does nothing, and cancellations and other errors are ignored.
     */
    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, List<Purchase> purchases) {
        try {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                    && purchases != null) {
                for (Purchase purchase : purchases) {
                    handlePurchase(purchase);
                }
            } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            } else {
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Loads the font asset again on every call; nothing is cached.
     */
    public Typeface getRobotoTypeface(Context context) {
        Typeface t = Typeface.createFromAsset(context.getAssets(), "Roboto-Regular.ttf");
        return t;
    }


    /**
     * Set true in onPause and false in onResume. The splash image callback reads it so the dialog
     * does not pop up over another screen.
     */
    private boolean paused=false;
    /**
     * Needs bottomNav, navigationView and navController to be assigned first, which onCreate does
     * just before calling this. If the nav host fragment is missing, the exception is caught and
     * nothing is wired.
     */
    public void setupNavigation() {
        try {
            Log.d("NavigationCheck","set up navigation");
            NavHostFragment host = (NavHostFragment) getSupportFragmentManager().findFragmentById(R.id.main_content_fragment);
            NavigationUI.setupWithNavController(bottomNav, host.getNavController());
            NavigationUI.setupWithNavController(navigationView, host.getNavController());
            // the navigation views sit in one drawer container, which NavigationUI doesn't close
            host.getNavController().addOnDestinationChangedListener((controller, destination, arguments) -> {
                if (drawerLayout != null) drawerLayout.closeDrawers();
            });
            // Only one of the two navigation widgets stays visible; which one is hidden follows
            // isPhone.
            if (isPhone)
                navigationView.setVisibility(View.GONE);
            else {
                bottomNav.setVisibility(View.GONE);
                Log.d("fwefwea","set up navigation");
            }
            // For these packages, the custom listeners replace the ones NavigationUI installed.
            // This lets the sparkles item open NewAIActivity instead of a destination. Returning
            // false leaves the tapped item unselected, so the previous tab stays highlighted.
            if(getPackageName().equals("beauty.skin.care.app") || getPackageName().equals("com.ixnonor.hairstyles") || getPackageName().equals("men.hairstyle.haircut") )
            {
                Log.d("NavigationCheck","set custom navigation");
            bottomNav.setOnItemSelectedListener(
                    new NavigationBarView.OnItemSelectedListener() {

                        @Override
                        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                            Log.d("NavigationCheck","clicked item: "+item.getItemId()+" , sparkle id: "+R.id.sparklesFragment);
                            if(item.getItemId()==R.id.sparklesFragment)
                            {

                                    try {
                                        Intent sparkle = new Intent(MainActivity.this, NewAIActivity.class);
                                        sparkle.putExtra("openAIPage", true);
                                        startActivity(sparkle);
                                        return  false;
                                    } catch (Exception e) {
                                        Log.d("NavigationCheck","Error: "+e.getMessage());
                                        return  true;
                                    }
                                }


                            // Other items still navigate through the navController field. That
                            // field must already be set, or the call throws and the tap does
                            // nothing.
                            NavigationUI.onNavDestinationSelected(item, navController);
                            return true;

                        }
                    });
            navigationView.setNavigationItemSelectedListener(
                    new NavigationView.OnNavigationItemSelectedListener() {

                        @Override
                        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                            Log.d("NavigationCheck","1.clicked item: "+item.getItemId()+" , sparkle id: "+R.id.sparklesFragment);
                            if(item.getItemId()==R.id.sparklesFragment)
                            {

                                    try {
                                        Intent sparkle = new Intent(MainActivity.this, NewAIActivity.class);
                                        sparkle.putExtra("openAIPage", true);
                                        startActivity(sparkle);
                                        return  false;
                                    } catch (Exception e) {
                                        return  true;
                                    }
                                }


                            NavigationUI.onNavDestinationSelected(item, navController);
                            return true;

                        }
                    });
        }else
            {
                Log.d("NavigationCheck","set default navigation");
                NavigationUI.setupWithNavController(bottomNav, navController);
                NavigationUI.setupWithNavController(navigationView, host.getNavController());
            }

        } catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * The dialog cannot be dismissed by tapping outside it. Exit calls finishAffinity, which
     * closes every activity in this task below this one too, and falls back to finish if that
     * throws.
     */
    public void confirmExit() {
        try {
            AlertDialog alertDialog = new AlertDialog.Builder(this).setCancelable(false)
                    .setMessage(R.string.sure_to_exit)
                    .setPositiveButton(getString(R.string.exit), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                finishAffinity();
                            }catch (Exception e){
                                finish();
                                e.printStackTrace();
                            }
                        }
                    })
                    .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            try {
                                dialog.cancel();
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    }).create();
            alertDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Carries the arguments of the pending page open, so the page opens whether the ad is
     * dismissed or fails to show. Clearing interstitialAd in both cases makes sure the same ad
     * object is not shown twice.
     */
    public class FullScreenAdListener extends FullScreenContentCallback {
        String code="",name="";
        boolean tag=false,sliding=false;
         FullScreenAdListener(String code,String name,boolean tag,boolean sliding){
            this.code=code;
            this.name=name;
            this.tag=tag;
            this.sliding=sliding;
         }

        @Override
        public void onAdShowedFullScreenContent() {
            // Setting this static flag stops showAdThenOpen from showing more interstitials for
            // the rest of the process.
            firstTimeAdsShown = true;
        }

        @Override
        public void onAdDismissedFullScreenContent() {
            interstitialAd = null;
            openVideoPage(code,name,tag,sliding);
        }

        @Override
        public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
            interstitialAd = null;
            openVideoPage(code,name,tag,sliding);
        }
    }


    /**
     * Restores in-app premium on start. Any PURCHASED product whose first id contains "premium"
     * sets "premiumapp" and AdAssistant.premium. Unlike handlePurchase, ids containing "article"
     * are not excluded here.
     */
    private void queryPurchases() {
        try {
            final boolean[] subscribedPremium = {false};
            QueryPurchasesParams queryPurchasesParams = QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build();

            billingClient.queryPurchasesAsync(queryPurchasesParams, new PurchasesResponseListener() {
                @Override
                public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> list) {


                    for (Purchase purchase : list) {
                        String id = purchase.getProducts().get(0);
                        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED && id != null && !id.isEmpty() && id.contains("premium")) {
                            try {
                                subscribedPremium[0] = true;
                                prefs.edit().putBoolean("premiumapp", true).apply();

                                if(!AdAssistant.premium) {
                                    AdAssistant.premium = true;
                                    // The welcome-back dialog and the restart through SplashScreen
                                    // happen only when "premiumrestart" is already true and
                                    // premium was not yet set in memory.
                                    if(prefs.getBoolean("premiumrestart", false)){
                                        try {
                                            prefs.edit()
                                                 .putBoolean("premiumrestart", true)
                                                 .apply();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                        new AlertDialog.Builder(MainActivity.this)
                                                .setCancelable(true)
                                                .setTitle(R.string.welcome_premium_back)
                                                .setMessage(R.string.welcome_premium_message)
                                                .setPositiveButton(
                                                        getString(R.string.ok_button),
                                                        new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        try {
                                                            Intent intent = new Intent(MainActivity.this, SplashScreen.class);
                                                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                            intent.putExtra("target", "none");
                                                            finish();
                                                            startActivity(intent);

                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                }).create()
                                                .show();
                                    }
                                }
                                AdAssistant.premium = true;

                            }catch (Exception e){e.printStackTrace();}



                        }
                        // This event is logged once for every purchase in the list, whatever its
                        // state or product.
                        try {
                            AdAssistant.trackSelectContent("Premium user open the app",AdAssistant.simCountry,"PREMIUM",false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }


                }

            });
        } catch (Exception e){e.printStackTrace();}
    }

    /**
     * Creates two channels on API 26 and above. Creating a channel id that already exists keeps
     * the user's settings for it, so running this on every start does not reset them.
     */
    private void createNotificationChannels() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel("BeautyTips",
                        "Tips and Suggestions",
                        NotificationManager.IMPORTANCE_DEFAULT);

                channel.setDescription("Weekely Tips");
                NotificationManager notificationManager = getSystemService(NotificationManager.class);
                notificationManager.createNotificationChannel(channel);

            }
        }catch (Exception e){e.printStackTrace();}
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel("Others",
                        "Others",
                        NotificationManager.IMPORTANCE_DEFAULT);
                channel.setDescription("All other notifications");
                NotificationManager notificationManager = getSystemService(NotificationManager.class);

                notificationManager.createNotificationChannel(channel);

            }
        }catch (Exception e){e.printStackTrace();}
    }

    private void fetchLanguages() {
        try {
            String langs = getString(R.string.language_url);
            // The suffix is fixed rather than getPackageName(), so every caller reads the same
            // package's language list.
            langs+="aerobics.workout.weightloss";
            Log.d("thelangval","success url: "+langs);
            appManager.getAsyncClient().get(MainActivity.this, langs, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] result) {
                    try {
                        // The body is decoded with the platform default charset. The list is
                        // stored only when it has more than one language, so a single-language
                        // reply keeps any earlier value.
                        String strResponse = new String(result);
                        Log.d("thelangval","success val: "+strResponse);
                        JSONObject courseObj = new JSONObject(strResponse);
                        if(courseObj.has("languages")){
                            JSONArray langs = courseObj.getJSONArray("languages");
                            if(langs.length()>1) {
                                Log.d("thelangval","success languages: "+langs.toString());
                                prefs.edit().putString("aerobicLangs", langs.toString()).apply();
                            }
                        }
                    }catch(Exception e){
                       e.printStackTrace();
                    }
                }
                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                }
            });

        } catch (Exception e){
            e.printStackTrace();
        }
    }




    /**
     * Stores the app's language list as raw JSON under "appLanguages" and sets "multiplelanguages"
     * when there is more than one entry. The flag is never set back to false here, and the four
     * excluded packages store nothing.
     */
    private void fetchAppLanguages() {

        try {
            String courseListURL = getString(R.string.language_url);

            courseListURL += getPackageName();
            courseListURL += appManager.buildQueryString(this);

            Ion.with(this).load(courseListURL).asJsonObject().setCallback(new FutureCallback<JsonObject>() {
                @Override
                public void onCompleted(Exception e, JsonObject result) {
                    try {
                        if(result!=null && !getPackageName().equals("academy.learn.piano") && !getPackageName().equals("learn.crafts.diy.arts") && !getPackageName().equals("meditate.sleep.relax.app") && !getPackageName().equals("animedrawing.tutorial.stepbystep")){
                            prefs.edit().putString("appLanguages", result.toString()).apply();
                            JSONObject langResponse = new JSONObject(result.toString());
                            JSONArray langs = langResponse.getJSONArray("languages");
                            if(langs.length()>1) prefs.edit().putBoolean("multiplelanguages",true).apply();
                        }
                    }catch (Exception e1){
                        try {
                            e1.printStackTrace();
                        }catch (Exception e2){e2.printStackTrace();}
                    }

                }
            });



        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Returns the first locale of the configuration, or null if it cannot be read. applyLocale
     * treats null as "leave it alone".
     */
    private Locale getCurrentLocale(Configuration config) {
        Locale locale = null;
        try {
            locale=config.getLocales().get(0);
        }catch (Exception e){e.printStackTrace();}
        return locale;
    }

    private static void onPermissionResult(Boolean granted) {
    }

    /**
     * Registered as a field initializer because registerForActivityResult must be called before
     * the activity reaches STARTED. The granted result is passed to a method that ignores it.
     */
    public ActivityResultLauncher<String> permissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(),
            granted -> onPermissionResult(granted));

    /**
     * Starts an immediate Play update with request code 167 when one is available. It then stores
     * the running version code, so later starts of this same version skip the update check
     * entirely. Worked: with versionCode 42 stored, a start of version 42 never creates
     * consentInfo; a start of version 43 checks again.
     */
    private void onAppUpdateState(int versionCode,AppUpdateInfo appUpdateInfo) {

        if(appUpdateInfo.updateAvailability()==UpdateAvailability.UPDATE_AVAILABLE) {
            try {
                consentInfo.startUpdateFlowForResult(
                        appUpdateInfo, AppUpdateType.IMMEDIATE, this, 167);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit().putInt("updateVersionCode", versionCode).apply();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


    }

    private static void onAdsInitialized(InitializationStatus initializationStatus){

    }

    /**
     * onCreate calls this from a background thread, and ad loading is not made to wait for it to
     * finish.
     */
    private void initMobileAds(){
        MobileAds.initialize(this,
                initializationStatus -> onAdsInitialized(initializationStatus));
    }

    /**
     * Holds the AppUpdateManager. It is non-null only when onCreate ran the update check, and
     * onResume uses it to resume an update.
     */
    AppUpdateManager consentInfo=null;

    @Override
    protected void attachBaseContext(Context newBase) {
        try {
            // The saved language wraps the base context before any resources are resolved, so
            // every string this activity loads comes from that locale. The default is "en".
            String lang = newBase.getSharedPreferences(newBase.getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en");
            Locale access = new Locale(lang);
            super.attachBaseContext(LocaleHelper.wrap(newBase,access));

        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Restarts an immediate update flow the user left while it was in progress, for example by
     * switching apps, using the same request code.
     */
    private void onAppUpdateResumed(AppUpdateInfo appUpdateInfo) {
        try {
            if (appUpdateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                consentInfo.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.IMMEDIATE, MainActivity.this, 167);
            }
        }catch (Exception e){e.printStackTrace();}
    }

    void openOnboarding(String skuPurchased){
        try {

            // Records where the premium screen was opened from before launching the onboarding
            // screen.
            getSharedPreferences(this.getPackageName(), Context.MODE_PRIVATE).edit()
                    .putString("PremiumBuyFrom","BuyPremiumIntentMainActivity")
                    .apply();
            Intent intent = new Intent(this,OnBoardingMainActivity.class);
            intent.putExtra("fromCardView","fromCardView");
            startActivity(intent);
        } catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Opens an article, or the article list when id is empty, in SecondMainActivity after a 10 ms
     * post. For non-premium users a push open always sets adPending true. Any other open sets it
     * true unless adCounter is a multiple of 3, and the counter always advances. Worked: with
     * adCounter 3 and fromPush false, adPending becomes false and the counter becomes 4.
     */
    public void openArticle(String id , boolean fromPush){

        try {
            if (!AdAssistant.premium) {
                if (!fromPush && adCounter % 3 == 0) {
                    adPending = false;
                }else {
                    try {
                        adPending = true;
                        new Random();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            adCounter++;
        }catch (Exception e){e.printStackTrace();}


        try {
            // The no-argument Handler uses the calling thread's looper, which is the main thread
            // here, so the launch runs right after the current frame's work.
            new Handler().postDelayed(pendingRunnable = new Runnable() {
                @Override
                public void run() {
                    try {
                        Log.d("articlePageClick","5");
                        Intent navigateArticle = new Intent(MainActivity.this, SecondMainActivity.class);
                        navigateArticle.putExtra("articlefragment",true);
                        navigateArticle.putExtra("id", id);
                        navigateArticle.putExtra("push", fromPush);
                        startActivity(navigateArticle);
                    } catch (Exception e) {
                        Log.d("articlePageClick", "7: "+e.getMessage());
                        e.printStackTrace();
                    }
                }
            }, 10);

        } catch (Exception e){
            Log.d("articlePageClick", "6: "+e.getMessage());
            e.printStackTrace();
        }

        try {
            AdAssistant.trackSelectContent("Article page opened", id, "category page", false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Note the extras: "channel" is filled from the VideoItem's title, not from a channel field.
     */
    public void onVideoSelected(String code, String title, VideoItem item) {
        Intent intent = new Intent(this, SecondMainActivity.class);
        intent.putExtra("playerfragment", true);
        intent.putExtra("code", code);
        intent.putExtra("title", title);
        intent.putExtra("channel", item.getTitle());
        startActivity(intent);
    }


    /**
     * Shows the interstitial before opening a video or category page only when all of these hold:
     * an ad is loaded, none has been shown in this process, the remote "showAds" flag is true, and
     * none of the purchase or remove-ads flags is set. Worked: a loaded ad with showAds true and
     * no purchases is shown, and FullScreenAdListener opens the page when it closes. If any
     * condition fails, the page opens at once.
     */
    public void showAdThenOpen(String code,String name,boolean tag,boolean sliding){
        // The local preferences shadow the prefs field, so this works even if the field has not
        // been assigned yet.
        SharedPreferences prefs = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
        Log.d("showads",(interstitialAd != null) ? "mInterstitialAd not null":"mInterstitialAd is null");
         Log.d("showads","firstTimeAdsShown: "+(!firstTimeAdsShown));
         Log.d("showads","showAds: "+(prefs.getBoolean("showAds",false)));
        if ((interstitialAd != null) && !firstTimeAdsShown && prefs.getBoolean("showAds",false) && (!prefs.getBoolean("purchased", false) && !prefs.getBoolean("monthlySubscribed", false) && !prefs.getBoolean("sixMonthSubscribed", false) && !prefs.getBoolean("ConsumablePremiumFullApp", false)) && !prefs.getBoolean("removeAdsPurchased", false)) {

            Log.d("showads","interstetial listeners ");

            interstitialAd.setFullScreenContentCallback(new FullScreenAdListener(code,name,tag,sliding));
            interstitialAd.show(MainActivity.this);

        } else {

            Log.d("showads","else case");

            openVideoPage(code,name,tag,sliding);
        }
    }

    /**
     * Normalizes two legacy link forms to "deeplinks.example", takes an optional category display
     * name as the tag, and then routes by path. Matching uses contains in a fixed order, so the
     * first branch that matches wins. "openurl/" and "openurl2/" stay distinct because the first
     * needs a slash right after "openurl". Any branch that throws ends in the outer catch, so the
     * link is silently dropped.
     */
    public void handleDeepLink(String url,String tag,Context context){

        try {
            Log.d("shareitems",url+" -url "+tag);
            if(url.contains("http://links.example/"))
                url = url.replace("http://links.example/", "deeplinks.example/");

            if(url.contains("deeplinks://app")) url=url.replace("deeplinks://app","deeplinks.example");


            try {
                // Everything after the first "catdisplayname=" is decoded with the platform
                // default charset. Worked: "...&catdisplayname=Paper%20Flowers" gives the tag
                // "Paper Flowers". Any parameters after it would become part of the tag.
                tag = url.contains("catdisplayname=") ? URLDecoder.decode(url.split("catdisplayname=")[1]) : tag;
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                AdAssistant.trackSelectContent("Deeplink",url,AdAssistant.simCountry,false);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (url.contains("deeplinks.example")) {

                if(url.contains("deeplinks.example/referralurl/")){
                    // Element 1 after the split is used as the target. With fewer than two parts
                    // the thrown exception drops the link.
                    String[] mSplitString = UrlPatterns.referralUrlPattern.split(url);

                    if(mSplitString != null && mSplitString.length > 1) {
                        Intent main = new Intent(context, MainActivity.class);
                        main.putExtra("fragment", "webview");
                        Bundle args = new Bundle();
                        args.putString("url", mSplitString[1]);
                        try {
                            args.putString("title", context.getString(R.string.referFriendsTitle));
                        }catch (Exception e){e.printStackTrace();}
                        // A "#noparams" marker in the target turns "params" off; any other target
                        // gets params true.
                        if (mSplitString[1].contains("#noparams")) {
                            args.putBoolean("params", false);
                        } else {
                            args.putBoolean("params", true);
                        }
                        args.putBoolean("referal",true);
                        // This second "title" put replaces the earlier string-resource title. The
                        // tag is used when present, otherwise the device id.
                        args.putString("title", tag == null || tag.isEmpty() ? AdAssistant.deviceId : tag);
                        main.putExtra("args", args);
                        context.startActivity(main);
                    } else throw new Exception();
                } else if(url.contains("deeplinks.example/share/")){
                    String[] mSplitString = UrlPatterns.sharePattern.split(url);

                    if(mSplitString != null && mSplitString.length > 1) {
                        // The first path segment is the platform key and the rest is the share
                        // text. Worked: "all/Try this app" shares "Try this app" through the full
                        // chooser. A target without a second segment is ignored, because length
                        // must exceed 1.
                        String[] container=mSplitString[1].split("/");
                        if(container!=null && container.length>1) shareToPlatform(context,container[0],mSplitString[1].replace(container[0]+"/",""));

                    } else throw new Exception();
                } else if(url.contains("deeplinks.example/category/")){
                    String[] mSplitString = UrlPatterns.categoryPattern.split(url);

                    if(mSplitString != null && mSplitString.length > 1) {
                        String[] container=mSplitString[1].split("/");
                        // The first segment serves as both the category code and the display name,
                        // and it opens through the ad gate as a sliding category page.
                        if(container!=null && container.length>1) showAdThenOpen(container[0],container[0],false,true);

                    } else throw new Exception();
                } else if(url.contains("deeplinks.example/article/")){
                    String[] mSplitString = UrlPatterns.articlePattern.split(url);

                    if(mSplitString != null && mSplitString.length > 1) {
                        String[] container=mSplitString[1].split("/");
                        if(container!=null && container.length>1) openArticle(container[0],false);

                    } else throw new Exception();
                } else if(url.contains("deeplinks.example/articles")){

                    try {
                        openArticle("",false);
                    }catch (Exception e){e.printStackTrace();}

                } else if (url.contains("deeplinks.example/fullAppConsumable")){

                    try {
                        // The product id comes from "fullAppConsumable_premiumId", with the
                        // default constant used when it was never stored. If the purchase cannot
                        // start, a toast is shown and the analytics event is still logged.
                        new PurchaseManager(this, this).startPurchase(getSharedPreferences(getPackageName(), 0).getString("fullAppConsumable_premiumId","unlockappfull_7_iap_ios4"), "fullAppConsumable");
                    } catch (Exception e) {
                        Toast.makeText(this, "Try again later", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }

                    try {

                        Bundle bundle = new Bundle();
                        bundle.putString("language", getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en"));
                        FirebaseAnalytics.getInstance(this).logEvent("fullAppConsumableDeeplinkSplash", bundle);


                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                } else if(url.contains("deeplinks.example/buypremium") || url.contains("deeplinks.example/premium")){

                    try {
                        openOnboarding(AdAssistant.premiumSku);
                    }catch (Exception e){e.printStackTrace();}

                } else if(url.contains("deeplinks.example/openurl/")){
                    String[] mSplitString = UrlPatterns.openUrlPattern.split(url);

                    if(mSplitString != null && mSplitString.length > 1) {
                        // Builds a web-view request as a new MainActivity intent. onCreate
                        // forwards any intent with fragment "webview" to SecondMainActivity with
                        // all of its extras.
                        Intent main = new Intent(context, MainActivity.class);
                        main.putExtra("fragment", "webview");
                        Bundle args = new Bundle();
                        args.putString("url", mSplitString[1]);

                        if (mSplitString[1].contains("#noparams")) {
                            args.putBoolean("params", false);
                        } else {
                            args.putBoolean("params", true);
                        }
                        args.putString("title", tag == null || tag.isEmpty() ? AdAssistant.deviceId : tag);
                        main.putExtra("args", args);
                        context.startActivity(main);
                    } else throw new Exception();
                } else if(url.contains("deeplinks.example/openurl2/")){

                    String[] mSplitString = UrlPatterns.openUrl2Pattern.split(url);

                    if(mSplitString != null && mSplitString.length > 1) {

                        Log.d("shareitems"," mSplitString: "+mSplitString[1]);

                        Intent main = new Intent(context, MainActivity.class);
                        main.putExtra("fragment", "webview");
                        Bundle args = new Bundle();

                        args.putString("url", mSplitString[1]);

                        if (mSplitString[1].contains("#noparams")) {
                            args.putBoolean("params", false);
                        } else {
                            args.putBoolean("params", true);
                        }
                        args.putString("title", tag == null || tag.isEmpty() ? AdAssistant.deviceId : tag);
                        main.putExtra("args", args);
                        context.startActivity(main);
                    } else throw new Exception();
                } else
                    if(url.contains("deeplinks.example/openurlexternally/")) {

                    String[] mSplitString = UrlPatterns.openUrlExternallyPattern.split(url);

                    if(mSplitString != null && mSplitString.length > 1) {



                        // openUrlExternally ignores targets on the app's own scheme, so only
                        // outside URLs leave the app here.
                        openUrlExternally(mSplitString[1]
                                ,context);

                    } else throw new Exception();

                }
                else if(url.contains("deeplinks.example/review")){
                    Intent goToMarket;
                    try {
                        // The market URI uses this package's id. The toast is shown before the
                        // launch, and a device without a store app just swallows the launch
                        // failure.
                        Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
                        goToMarket = new Intent(Intent.ACTION_VIEW, uri);


                        Toast.makeText(context, context.getString(R.string.review_on_play), Toast.LENGTH_LONG).show();
                    } catch (Exception e){e.printStackTrace(); return;}
                    try {
                        context.startActivity(goToMarket);
                    } catch (Exception ignored){}

                }
                else if(url.contains("deeplinks.example/feedback")){
                        Intent main = new Intent(context, MainActivity.class);
                        main.putExtra("fragment", "webview");
                        Bundle args = new Bundle();
                        // The feedback page is a web view flagged "feedback" with an empty url.
                        args.putBoolean("feedback", true);
                        args.putString("url", "");

                        args.putString("title", "Feedback");
                        main.putExtra("args", args);
                        context.startActivity(main);

                } else if(url.contains("deeplinks.example/goback")){
                     try {
                         ((Activity)context).onBackPressed();
                     } catch (Exception e){e.printStackTrace();}
                } else {
                    // Unmatched app links are opened externally as well.
                    openUrlExternally(url,context);
                }


            } else {
                openUrlExternally(url,context);


            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Routes back presses by package group. For most packages, newTrackHomeFragment is the root
     * tab: back from newHome, dietListFragment (plus babyLed or the onboarding item where present)
     * returns to it, back from other tabs goes to the system, and back on the root asks to exit.
     * For the four listed packages, dietListFragment is the root. Worked: on newHome, back jumps
     * to the root; the next back sets exitAttempted and shows the exit dialog; after cancelling, a
     * third back reaches confirmExit directly.
     */
    @Override
    public void onBackPressed() {
        try {
            Log.d("backitem", "inside top exitAttempeted : " + exitAttempted);

            if(!getPackageName().equals("academy.learn.piano")&&!getPackageName().equals("learn.crafts.diy.arts")&&!getPackageName().equals("meditate.sleep.relax.app")&&!getPackageName().equals("animedrawing.tutorial.stepbystep"))
            {
                // On the root tab with exitAttempted still false this test fails, so the else
                // branch handles the first exit attempt. Every later press skips that branch.
                if((bottomNav.getSelectedItemId() != R.id.newTrackHomeFragment && !navigationView.getMenu().findItem(R.id.newTrackHomeFragment).isChecked()) || exitAttempted) {
                    if(getPackageName().equals("baby.led.weaning.cookbook") && (bottomNav.getSelectedItemId() == R.id.newHome
                            || bottomNav.getSelectedItemId() == R.id.dietListFragment||bottomNav.getSelectedItemId()==R.id.babyLed
                            || navigationView.getMenu().findItem(R.id.newHome).isChecked()||navigationView.getMenu().findItem(R.id.dietListFragment).isChecked()||navigationView.getMenu().findItem(R.id.babyLed).isChecked())){
                        Log.d("backitem", "inside second baby");
                        bottomNav.setSelectedItemId(R.id.newTrackHomeFragment);
                        navigationView.getMenu().findItem(R.id.newTrackHomeFragment).setChecked(true);
                        navController.navigate(R.id.newTrackHomeFragment, null);
                        return;
                    }
                    // findItem returns null for an item missing from the menu. The explicit null
                    // check keeps the onboarding item's isChecked from throwing in packages whose
                    // menu lacks it.
                    if (navigationView.getMenu().findItem(R.id.onBoardingMainActivity) != null && (bottomNav.getSelectedItemId() == R.id.newHome
                            || bottomNav.getSelectedItemId() == R.id.dietListFragment ||bottomNav.getSelectedItemId() == R.id.onBoardingMainActivity
                            || navigationView.getMenu().findItem(R.id.newHome).isChecked()||navigationView.getMenu().findItem(R.id.dietListFragment).isChecked() ||navigationView.getMenu().findItem(R.id.onBoardingMainActivity).isChecked())) {
                        Log.d("backitem", "inside second");
                        bottomNav.setSelectedItemId(R.id.newTrackHomeFragment);
                        navigationView.getMenu().findItem(R.id.newTrackHomeFragment).setChecked(true);
                        navController.navigate(R.id.newTrackHomeFragment, null);
                        return;
                    }
                    if (bottomNav.getSelectedItemId() == R.id.newHome
                            || bottomNav.getSelectedItemId() == R.id.dietListFragment|| navigationView.getMenu().findItem(R.id.newHome).isChecked()||navigationView.getMenu().findItem(R.id.dietListFragment).isChecked()) {
                        Log.d("backitem", "inside second");
                        bottomNav.setSelectedItemId(R.id.newTrackHomeFragment);
                        navigationView.getMenu().findItem(R.id.newTrackHomeFragment).setChecked(true);
                        navController.navigate(R.id.newTrackHomeFragment, null);
                        return;
                    }
                    if(bottomNav.getSelectedItemId() != R.id.newTrackHomeFragment && !navigationView.getMenu().findItem(R.id.newTrackHomeFragment).isChecked()) {
                        Log.d("backitem", "inside third");
                        super.onBackPressed();
                        return;
                    }
                    Log.d("backitem", "inside fourth");
                    try {
                        confirmExit();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Log.d("backitem", "inside first");
                    exitAttempted = true;
                    pendingRunnable = new Runnable() {
                        @Override
                        public void run() {
                            try {
                                confirmExit();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    };

                    try {
                        // The dialog is posted one millisecond later instead of being shown
                        // inline, so it appears after the back press has been handled.
                        new Handler().postDelayed(pendingRunnable, 1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            else if((bottomNav.getSelectedItemId() == R.id.dietListFragment||navigationView.getMenu().findItem(R.id.dietListFragment).isChecked()) && !exitAttempted){
                Log.d("backitem", "inside first");
                exitAttempted = true;
                pendingRunnable = new Runnable() {
                    @Override
                    public void run() {
                        try {
                            confirmExit();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };

                try {
                    new Handler().postDelayed(pendingRunnable, 1);
                } catch (Exception e) {e.printStackTrace();}
            }
            else {
                // If any of these items was removed from the menu in onCreate, findItem returns
                // null and isChecked throws. The outer catch then passes the press to the default
                // back handling.
                if(bottomNav.getSelectedItemId() == R.id.articleRead
                || bottomNav.getSelectedItemId() == R.id.communityFragment
                || bottomNav.getSelectedItemId() == R.id.newHome
                || bottomNav.getSelectedItemId() == R.id.settingsFragment2
                || navigationView.getMenu().findItem(R.id.articleRead).isChecked()||navigationView.getMenu().findItem(R.id.communityFragment).isChecked()||navigationView.getMenu().findItem(R.id.newHome).isChecked()||navigationView.getMenu().findItem(R.id.settingsFragment2).isChecked())
                {
                    Log.d("backitem", "inside second");
                    bottomNav.setSelectedItemId(R.id.dietListFragment);
                    navigationView.getMenu().findItem(R.id.dietListFragment).setChecked(true);
                    navController.navigate(R.id.dietListFragment, null);
                    return;
                }
                if(bottomNav.getSelectedItemId()!=R.id.dietListFragment && !navigationView.getMenu().findItem(R.id.dietListFragment).isChecked())
                {
                    Log.d("backitem", "inside third");
                    super.onBackPressed();
                    return;
                }
                Log.d("backitem", "inside fourth");
                try {
                    confirmExit();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e){
            e.printStackTrace();
            Log.d("backitem", "inside catch: "+e.getMessage());
            super.onBackPressed();
        }
    }
    /**
     * Offers the seven-day full-app consumable to non-premium users. Both cards start the same
     * purchase, with the product id taken from "fullAppConsumable_premiumId", and then dismiss the
     * dialog. The one-element array lets the click listeners record a click that the dismiss
     * listener reads.
     */
    public void showPremiumDialog(){
        Log.e("secondmain", "showing premium options");
        if (!AdAssistant.premium) {
            try {
                boolean isClicked[]={false};

                try {
                    Bundle bundle = new Bundle();
                    bundle.putString("language",getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("languageset","en"));
                    FirebaseAnalytics.getInstance(this).logEvent("premiumDialogMainActivity", bundle);
                } catch (Exception e) {e.printStackTrace();}

                try {
                AdAssistant.trackSelectContent("premium_iap","premium dialog shown"," Country- " + AdAssistant.simCountry,true);} catch (Exception e) {
                    e.printStackTrace();
                }

                final Dialog dialog = new Dialog(this);
                dialog.setCancelable(true);
                try {
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                } catch (Exception e){
                    e.printStackTrace();
                }
                dialog.setContentView(R.layout.flash_dialog_premium);

                CardView premiumcard = dialog.findViewById(R.id.premiumcardview);
                CardView premiumImage = dialog.findViewById(R.id.premiumcardImage);
                CardView mainCard = dialog.findViewById(R.id.maincardview);

                TextView flashText = (TextView) dialog.findViewById(R.id.textFlash);
                flashText.setTypeface(getRobotoTypeface(this));

                TextView heading = (TextView) dialog.findViewById(R.id.textFlash2);
                heading.setTypeface(Typeface.createFromAsset(getAssets(),"Roboto-Light.ttf"));
                heading.setText(getResources().getString(R.string.and_all_other_premium_features)+"\n"+getResources().getString(R.string.for_seven_days));

                TextView heading2 = (TextView) dialog.findViewById(R.id.textView);
                heading2.setTypeface(Typeface.createFromAsset(getAssets(),"Roboto-Regular.ttf"));
                heading2.setText(getResources().getString(R.string.get_gold)+" "+getResources().getString(R.string.for_seven_days));

                TextView topChipText = (TextView) dialog.findViewById(R.id.topchiptext);
                topChipText.setTypeface(getRobotoTypeface(this));

                TextView price = (TextView) dialog.findViewById(R.id.textPrice);
                price.setTypeface(Typeface.createFromAsset(getAssets(),"Roboto-Black_2.ttf"));


                TextView priceOff = (TextView) dialog.findViewById(R.id.textPriceOFF);
                priceOff.setTypeface(Typeface.createFromAsset(getAssets(),"Roboto-Light.ttf"));
                // The original price is shown struck through by adding the flag to the existing
                // paint flags, so other flags are kept.
                priceOff.setPaintFlags(priceOff.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

                TextView priceOffPercentage = (TextView) dialog.findViewById(R.id.textPriceOFFpercentage);
                priceOffPercentage.setTypeface(Typeface.createFromAsset(getAssets(),"Roboto-Regular.ttf"));




                premiumcard.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            isClicked[0] = true;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                        try {
                            Bundle bundle = new Bundle();
                            bundle.putString("language",getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("languageset","en"));
                            FirebaseAnalytics.getInstance(MainActivity.this).logEvent("FullAppConsumableDoneClicked", bundle);
                        } catch (Exception e) {e.printStackTrace();}

                        try {
                            new PurchaseManager(MainActivity.this, MainActivity.this).startPurchase(getSharedPreferences(getPackageName(), 0).getString("fullAppConsumable_premiumId","unlockappfull_7_iap_ios4"), "fullAppConsumable");
                        } catch (Exception e) {
                            Toast.makeText(MainActivity.this, "Try again later", Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }
                        try {
                            dialog.dismiss();
                        } catch (Exception ignored) {
                            ignored.printStackTrace();
                        }


                    }
                });

                mainCard.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        try {
                            isClicked[0] = true;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            Bundle bundle = new Bundle();
                            bundle.putString("language",getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("languageset","en"));
                            FirebaseAnalytics.getInstance(MainActivity.this).logEvent("FullAppConsumableDoneClicked", bundle);
                        } catch (Exception e) {e.printStackTrace();}


                        try {
                            new PurchaseManager(MainActivity.this, MainActivity.this).startPurchase(getSharedPreferences(getPackageName(), 0).getString("fullAppConsumable_premiumId","unlockappfull_7_iap_ios4"), "fullAppConsumable");
                        } catch (Exception e) {
                            Toast.makeText(MainActivity.this, "Try again later", Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }

                        try {
                            dialog.dismiss();
                        } catch (Exception ignored) {
                            ignored.printStackTrace();
                        }

                    }



                });

                // The dialog appears only after loadPrices has filled AdAssistant.monthlyPrice. If
                // prices have not arrived, or the price is "0", the dialog is built but never
                // shown.
                if(AdAssistant.monthlyPrice!=null && !AdAssistant.monthlyPrice.isEmpty() && !AdAssistant.monthlyPrice.equals("0")) {
                    dialog.show();
                }

                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        try {
                            // Closing without tapping either card logs "fullAppPopupDismissed"; a
                            // card tap has already set the flag, so no dismissal event is logged
                            // then.
                            if (!isClicked[0]) {
                                Bundle bundle = new Bundle();
                                bundle.putString("language",getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("languageset","en"));
                                FirebaseAnalytics.getInstance(MainActivity.this).logEvent("fullAppPopupDismissed", bundle);
                            }
                        }catch (Exception e){e.printStackTrace();}
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


    }

    /**
     * Opens the video list for a code in SecondMainActivity after a 10 ms post. It updates
     * adPending and adCounter with the same multiple-of-3 rule as openArticle, but without the
     * premium or push checks.
     */
    public void openVideoPage(String code, String name, boolean tag, boolean sliding) {
        try {
            Log.d("itemopen", "the code is: " + code);
            Log.d("itemopen", "the effect_name is: " + name);
            try {
                if (adCounter % 3 == 0) {
                    adPending = false;
                } else {
                    try {
                        adPending = true;
                        new Random();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                adCounter++;
            } catch (Exception e) {
                e.printStackTrace();
            }
            new Handler().postDelayed(pendingRunnable = new Runnable() {
                @Override
                public void run() {
                    Log.d("showads", "on going to video list page ");
                    try {
                        Intent videoIntent = new Intent(MainActivity.this, SecondMainActivity.class);
                        videoIntent.putExtra("videofragment", true);
                        videoIntent.putExtra("code", code);
                        videoIntent.putExtra("name", name);
                        videoIntent.putExtra("sliding", "true");
                        videoIntent.putExtra("tag", tag);
                        startActivity(videoIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 10);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Changes the locale only when the current one is English and differs from the requested one.
     * Worked: with the device in en-US and the saved language "fr", the default becomes French,
     * through LocaleManager on API 33 and above or by updating the resources configuration below
     * that. With the device in German, nothing changes here and the attachBaseContext wrapper
     * alone applies.
     */
    public void applyLocale(Context context, Locale locale) {
        try {
            Resources resources = context.getResources();
            Configuration config = resources.getConfiguration();
            Locale current = getCurrentLocale(config);
            if (current != null && !current.equals(locale)
                    && current.getLanguage().equals(new Locale("en").getLanguage())) {
                Locale.setDefault(locale);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    LocaleManager localeManager = (LocaleManager) context.getSystemService(Context.LOCALE_SERVICE);
                    if (localeManager != null) {
                        localeManager.setApplicationLocales(new LocaleList(locale));
                    }
                } else {
                    Configuration newConfig = new Configuration(config);
                    newConfig.setLocales(new LocaleList(locale));
                    resources.updateConfiguration(newConfig, resources.getDisplayMetrics());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the product id from "lifeTime_premiumId", with the default constant as fallback, and
     * asks Play for its one-time price. The formatted price goes to AdAssistant.monthlyPrice and
     * the "monthlyPrice" preference, and the price in micros goes to AdAssistant.priceMacro and
     * "price_macro". Worked: a 4.99 price is stored as "4990000" micros.
     */
    public void loadPrices() {
        try {
            AdAssistant.premiumSku = prefs.getString("lifeTime_premiumId", "rstream_premium__iap_ios3");
            ImmutableList<QueryProductDetailsParams.Product> productList = ImmutableList.of(QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(AdAssistant.premiumSku)
                    .setProductType(BillingClient.ProductType.INAPP)
                    .build());
            QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder().setProductList(productList).build();
            BillingClient client = this.billingClient;
            if (client != null) {
                client.queryProductDetailsAsync(params, new ProductDetailsResponseListener() {
                    @Override
                    public void onProductDetailsResponse(@NonNull BillingResult billingResult, @NonNull List<ProductDetails> list) {
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            for (ProductDetails details : list) {
                                if (details.getOneTimePurchaseOfferDetails() != null) {
                                    String productId = details.getProductId();
                                    String formattedPrice = details.getOneTimePurchaseOfferDetails().getFormattedPrice();
                                    String priceMicros = String.valueOf(details.getOneTimePurchaseOfferDetails().getPriceAmountMicros());
                                    if (productId.equals(AdAssistant.premiumSku)) {
                                        AdAssistant.monthlyPrice = formattedPrice;
                                        prefs.edit().putString("monthlyPrice", formattedPrice).apply();
                                        AdAssistant.priceMacro = priceMicros;
                                        prefs.edit().putString("price_macro", priceMicros).apply();
                                    }
                                }
                            }
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * This runs only for configuration changes the manifest lets the activity handle itself. It
     * re-inflates the layout and re-reads is_phone.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        try {
            setContentView(R.layout.activity_main_fragmented);
        } catch (Exception e){e.printStackTrace();}


        try {
            isPhone=getResources().getBoolean(R.bool.is_phone);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }





   /**
    * Set on the first back press on the root tab and never cleared for this instance, so every
    * later back press on the root goes straight to confirmExit.
    */
   boolean exitAttempted=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            // setTheme must come before super.onCreate and setContentView, or the premium theme
            // would not reach the window.
            if(getSharedPreferences(getPackageName(), 0).getBoolean("premiumapp", false))
                setTheme(R.style.Base_Theme_JuneDesignPremium);

        }catch(Exception e){
            e.printStackTrace();
        }

        try {
            String lang = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en");
            Locale access = new Locale(lang);
            // English needs no call, because applyLocale only switches away from English.
            if (!(lang.equals("en")))
                applyLocale(this, access);
        } catch (Exception e){
            e.printStackTrace();
        }


        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main_fragmented);

        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            String version = pInfo.versionName;
            int verCode = pInfo.versionCode;
            // The update check runs only while the stored version code differs from the running
            // one; onAppUpdateState stores the running code once an update is offered.
            if(getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getInt("updateVersionCode", 0) != verCode) {

                consentInfo  = AppUpdateManagerFactory.create(this);

                consentInfo.getAppUpdateInfo()
                        .addOnSuccessListener(info ->
                                onAppUpdateState(verCode,info));
            }

        }catch(Exception e){
            e.printStackTrace();
        }


        try {
            // Cleared on every start, so a value set elsewhere lasts only until MainActivity is
            // created again.
            getSharedPreferences(getPackageName(), 0).edit().putBoolean("premiumFromSettings", false).apply();
        } catch (Exception e){
            e.printStackTrace();
        }

        // A one-time migration on the first start that reaches here. It tags the user
        // "newAssistantParameter" when none of the four purchase flags is set, and
        // "assistantNewPremium" otherwise.
        if(getSharedPreferences(getPackageName(), 0).getBoolean("makeOldUserPurchaseCheck", true)) {
            getSharedPreferences(getPackageName(), 0).edit().putBoolean("makeOldUserPurchaseCheck", false).apply();
            if (!getSharedPreferences(getPackageName(), 0).getBoolean("purchased", false) && !getSharedPreferences(getPackageName(), 0).getBoolean("monthlySubscribed", false) && !getSharedPreferences(getPackageName(), 0).getBoolean("sixMonthSubscribed", false) && !getSharedPreferences(getPackageName(), 0).getBoolean("ConsumablePremiumFullApp", false)) {
                getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit().putBoolean("newAssistantParameter", true).apply();
            } else {
                getSharedPreferences(getPackageName(), 0).edit().putBoolean("assistantNewPremium", true).apply();
            }
        }
        try {

            isPhone=getResources().getBoolean(R.bool.is_phone);
        } catch (Exception e) {
            e.printStackTrace();
        }


        try {
            // Loading the interstitial does not wait for the background MobileAds initialization.
            new Thread(() -> initMobileAds()).start();
            loadInterstitialAd();
        } catch (Exception e){e.printStackTrace();}
        try {

            Log.d("notifyreceive", getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("notifyreceive", "abc"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // The consumable grants the full app for seven days from the stored purchase time,
            // which uses the "yyyy-MM-dd HH:mm:ss" format in the device locale.
            String date1 = getSharedPreferences(getPackageName(), 0).getString("fullAppConsumablePurchaseDate", "");
            if(!date1.equals("")) {


                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                Date date2 = dateFormat.parse(date1);
                long diffInMillis = System.currentTimeMillis() - (date2!=null?date2.getTime():0);
                // Integer division floors the day count. Worked: 6 days 23 hours after purchase
                // gives 6, so premium stays on; exactly 7 days gives 7, and both flags are
                // cleared. A parse returning null counts from 0, so the window is treated as long
                // expired.
                long diffInDays = diffInMillis / (24 * 60 * 60 * 1000);
                long diffInMinutes = diffInMillis / (60 * 1000);
                // The consumable unlocks the full app for seven days.
                if (diffInDays < 7) {
                    getSharedPreferences(getPackageName(), 0).edit().putBoolean("ConsumablePremiumFullApp", true).apply();
                    getSharedPreferences(getPackageName(), 0).edit().putBoolean("premiumapp", true).apply();

                } else {
                    getSharedPreferences(getPackageName(), 0).edit().putBoolean("ConsumablePremiumFullApp", false).apply();
                    // Expiry also clears "premiumapp". queryPurchases sets it again later in this
                    // start if an in-app premium purchase exists.
                    getSharedPreferences(getPackageName(), 0).edit().putBoolean("premiumapp", false).apply();
                }
            }
        } catch (Exception e){e.printStackTrace();}

        try{
            scheduleNewPremiumWork();
            schedulePremiumEveningWork();
            scheduleStreakWork();
            // "premiumTaken" mirrors the four purchase flags on every start.
            if (getSharedPreferences(getPackageName(), 0).getBoolean("purchased", false) || getSharedPreferences(getPackageName(), 0).getBoolean("monthlySubscribed", false) || getSharedPreferences(getPackageName(), 0).getBoolean("sixMonthSubscribed", false) || getSharedPreferences(getPackageName(), 0).getBoolean("ConsumablePremiumFullApp", false)) {
                getSharedPreferences(getPackageName(), 0).edit().putBoolean("premiumTaken", true).apply();
            }else {
                getSharedPreferences(getPackageName(), 0).edit().putBoolean("premiumTaken", false).apply();
            }

        } catch (Exception e){e.printStackTrace();}

        // Second half of the promo-link bookkeeping. A "/promoOneTime" link saved the real open
        // count here and forced the count to 1, and the relaunched instance restores the saved
        // count and clears the temporary copy.
        if (getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getInt("TempAppOpenedtime", 0)!= 0) {
            Log.d("deeplinkCheck", "fromPromoOneTime- appOpenedTime " + getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getInt("appOpenedtime", 0));
            int appOpenedTime = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getInt("TempAppOpenedtime", 1);
            getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit().putInt("appOpenedtime", appOpenedTime).apply();
            getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit().putInt("TempAppOpenedtime", 0).apply();
        }

        if (getIntent().getData() != null) {
            Uri data = getIntent().getData();
            String path = data.getPath();
            Log.d("deeplinkCheck", "host: " + data.getHost() + " , path: " + data.getPath() );

            // finish() does not return from onCreate, so the rest of this method still runs in the
            // instance that started the relaunch.
            if (path != null && path.equals("/promoOneTime")) {
                Log.d("deeplinkCheck", "deeplink path matches: " );
                int appOpenedTime = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getInt("appOpenedtime", 1);
                getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit().putInt("appOpenedtime", 1).apply();
                getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit().putInt("TempAppOpenedtime", appOpenedTime).apply();
                Intent deeplinkIntent = new Intent(MainActivity.this, MainActivity.class);
                deeplinkIntent.putExtra("fromPromoOneTime", true);
                startActivity(deeplinkIntent);
                finish();
            }else if (path != null && path.equals("/privacyPage")) {
                Log.d("deeplinkCheck", "deeplink path matches: " );
                Intent deeplinkIntent = new Intent(MainActivity.this, PrivacyAndTerms.class);
                deeplinkIntent.putExtra("privacy", "privacy");
                startActivity(deeplinkIntent);
            }
        }

        Log.d("deeplinkCheck", "appOpenedtime " + getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getInt("appOpenedtime", 0));

        try{
            if(getIntent().getBooleanExtra("enterFreeOnboarding",false)){
                getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit().putBoolean("appOpened", true).apply();
            }

            if(getIntent().getBooleanExtra("fromEnterPremiumIntro",false)){
                try {
                    Bundle bundle = new Bundle();
                    bundle.putString("language",Locale.getDefault().getLanguage());
                    bundle.putString("fromEnterPremium","Intro");
                    FirebaseAnalytics.getInstance(MainActivity.this).logEvent("NotificationfromPremium", bundle);
                } catch (Exception e) {
                    e.printStackTrace();

                }
                Log.d("enterintroPage","fromEnterPremiumIntro");
            }
            if(getIntent().getBooleanExtra("fromEnterPremiumHome",false)){
                try {
                    Bundle bundle = new Bundle();
                    bundle.putString("language",Locale.getDefault().getLanguage());
                    bundle.putString("fromEnterPremium","Home");
                    FirebaseAnalytics.getInstance(MainActivity.this).logEvent("NotificationfromPremium", bundle);
                } catch (Exception e) {

                    e.printStackTrace();
                }
                Log.d("enterintroPage","fromEnterPremiumHome");

            }

        } catch (Exception e){e.printStackTrace();}

        try {
            // Reaching the main screen cancels the reminders queued for users who left the intro
            // or home pages without buying.
            WorkManager.getInstance(MainActivity.this).cancelAllWorkByTag("NotBuyLastPageIntro");
            WorkManager.getInstance(MainActivity.this).cancelAllWorkByTag("NotBuyLastPageHome");
            WorkManager.getInstance(MainActivity.this).cancelAllWorkByTag("notEnterLastPage");
        } catch (Exception e) {e.printStackTrace();}


        try{
            navController = Navigation.findNavController(this, R.id.main_content_fragment);
        } catch (Exception e){e.printStackTrace();}


        Log.d("isphone", "" + getResources().getBoolean(R.bool.is_phone));

        // On tablets the drawer layout gets a toggle without a toolbar. drawerLayout stays null on
        // phones, and the destination listener in setupNavigation checks for that.
        if (!isPhone) {
            drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
            drawerToggle = new ActionBarDrawerToggle(this, drawerLayout,
                    null,
                    R.string.navigation_drawer_open,
                    R.string.navigation_drawer_close);
            drawerLayout.addDrawerListener(drawerToggle);
            drawerToggle.syncState();
        }
        try {

            // showAds stays 0 for the listed packages, which forces the default layouts. Other
            // packages draw 0, 1 or 2, so non-purchasers get the premium navigation layout two
            // times in three.
            int showAds=0;

            if(!getPackageName().equals("academy.learn.piano")&&!getPackageName().equals("learn.crafts.diy.arts")&&!getPackageName().equals("meditate.sleep.relax.app")&&!getPackageName().equals("animedrawing.tutorial.stepbystep")&&!getPackageName().equals("baby.led.weaning.cookbook")&&!getPackageName().equals("learn.all.anime.drawing")&&!getPackageName().equals("com.ixnonor.hairstyles")&&!getPackageName().equals("men.hairstyle.haircut")&&!getPackageName().equals("beauty.skin.care.app"))
                showAds=new Random().nextInt(3);


            // Non-premium users randomly get the premium navigation layout.
            if (!getSharedPreferences(getPackageName(), 0).getBoolean("purchased", false) && !getSharedPreferences(getPackageName(), 0).getBoolean("monthlySubscribed", false) && !getSharedPreferences(getPackageName(), 0).getBoolean("sixMonthSubscribed", false) && (!getSharedPreferences(getPackageName(), 0).getBoolean("ConsumablePremiumFullApp", false) && showAds!=0)) {
                // The premium layout hides both the keto and the default navigation views for the
                // current form factor.
                bottomNav = (BottomNavigationView) findViewById(R.id.nav_view_premium);
                navigationView = (NavigationView) findViewById(R.id.navigation_view_premium);
                Log.d("fwefwea","when premium isPhone: "+isPhone);
                if (isPhone)
                    bottomNav.setVisibility(View.VISIBLE);
                else
                    navigationView.setVisibility(View.VISIBLE);


                try {
                    if (isPhone) {
                        (findViewById(R.id.nav_view_keto)).setVisibility(View.GONE);
                        findViewById(R.id.nav_view).setVisibility(View.GONE);
                    }
                    else {
                        findViewById(R.id.navigation_view_keto).setVisibility(View.GONE);
                        findViewById(R.id.navigation_view).setVisibility(View.GONE);
                    }
                } catch (Exception e){e.printStackTrace();}



            } else {

                if(getPackageName().equals("academy.learn.piano")||getPackageName().equals("learn.crafts.diy.arts")||getPackageName().equals("meditate.sleep.relax.app")||getPackageName().equals("animedrawing.tutorial.stepbystep"))
                {  try {
                    bottomNav = (BottomNavigationView) findViewById(R.id.nav_view_athul);
                    navigationView = (NavigationView) findViewById(R.id.navigation_view_athul);
                    if (isPhone)
                        bottomNav.setVisibility(View.VISIBLE);
                    else
                        navigationView.setVisibility(View.VISIBLE);


                    // This read defaults to false, so the community item is removed until a splash
                    // response stores "showNewAndHot".
                    if (!getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getBoolean("showNewAndHot", false)) {
                    if (isPhone)
                        bottomNav.getMenu().removeItem(R.id.communityFragment);
                    else
                        navigationView.getMenu().removeItem(R.id.communityFragment);
                }

                }catch (Exception e){e.printStackTrace();}
                    }

                else if(getPackageName().equals("baby.led.weaning.cookbook"))
                {
                    bottomNav = (BottomNavigationView) findViewById(R.id.nav_view_baby);
                    navigationView = (NavigationView) findViewById(R.id.navigation_view_baby);
                    if (isPhone)
                        bottomNav.setVisibility(View.VISIBLE);
                    else
                        navigationView.setVisibility(View.VISIBLE);

                    // The babyLed tab is kept only while the app language is English.
                    if(!getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en").equals("en")){
                        if (isPhone)
                            bottomNav.getMenu().removeItem(R.id.babyLed);
                        else
                            navigationView.getMenu().removeItem(R.id.babyLed);
                    }
                    if (!getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getBoolean("showNewAndHot", false)){
                        if (isPhone)
                            bottomNav.getMenu().removeItem(R.id.communityFragment);
                        else
                            navigationView.getMenu().removeItem(R.id.communityFragment);
                    }

                    Log.d("fwefwea","babyled view");
                }


                else if(getPackageName().equals("learn.all.anime.drawing") || getPackageName().equals("beauty.skin.care.app") || getPackageName().equals("com.ixnonor.hairstyles") || getPackageName().equals("men.hairstyle.haircut")) {
                    bottomNav = (BottomNavigationView) findViewById(R.id.nav_view_sparkle);
                    navigationView = (NavigationView) (findViewById(R.id.navigation_view_sparkle));
                    if (isPhone)
                        bottomNav.setVisibility(View.VISIBLE);
                    else
                        navigationView.setVisibility(View.VISIBLE);
                    Log.d("itemName","bottom navigation view");

                    Log.d("fwefwea","babyled view");
                }
                else {
                    bottomNav = (BottomNavigationView) findViewById(R.id.nav_view_keto);
                    navigationView = (NavigationView) findViewById(R.id.navigation_view_keto);


                    if (isPhone)
                        bottomNav.setVisibility(View.VISIBLE);
                    else
                        navigationView.setVisibility(View.VISIBLE);

                    if (!getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getBoolean("showNewAndHot", false)){
                        if (isPhone)
                            bottomNav.getMenu().removeItem(R.id.communityFragment);
                        else
                            navigationView.getMenu().removeItem(R.id.communityFragment);
                    }

                    Log.d("fwefwea","keto view");
                }

                try {
                    if (isPhone) {
                        (findViewById(R.id.nav_view)).setVisibility(View.GONE);
                    }
                    else {
                        (findViewById(R.id.navigation_view)).setVisibility(View.GONE);
                    }
                    if (!getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getBoolean("showNewAndHot", false)){
                        if (isPhone)
                            bottomNav.getMenu().removeItem(R.id.communityFragment);
                        else
                            navigationView.getMenu().removeItem(R.id.communityFragment);
                    }

                    }catch (Exception e){e.printStackTrace();}

            }

           // Navigation is wired only after one pair of bottomNav and navigationView has been
           // chosen; setupNavigation needs both.
           setupNavigation();
        } catch (Exception e){
            e.printStackTrace();
        }


        try {
            // The search item stays only for three packages and is removed from the visible menu
            // for all others.
            if(getPackageName().equals("com.ixnonor.beautyvideos") || getPackageName().equals("com.ixnonor.crafts") || getPackageName().equals("com.ixnonor.hairstyles")  )
            {}
            else {
                if (isPhone)
                    bottomNav.getMenu().removeItem(R.id.searchFragment2);
                else
                    navigationView.getMenu().removeItem(R.id.searchFragment2);
            }}catch (Exception e){e.printStackTrace();}


        try {
            if(getPackageName().equals("baby.led.weaning.cookbook"))
            {
                Log.d("fwefwea","babyled");
                bottomNav.setSelectedItemId(R.id.babyLed);
                navigationView.getMenu().findItem(R.id.babyLed).setChecked(true);
                navController.navigate(R.id.babyLed, null);
            }
            else if(getPackageName().equals("academy.learn.piano")||getPackageName().equals("learn.crafts.diy.arts")||getPackageName().equals("meditate.sleep.relax.app")||getPackageName().equals("animedrawing.tutorial.stepbystep"))
            {
                bottomNav.setSelectedItemId(R.id.dietListFragment);
                navigationView.getMenu().findItem(R.id.dietListFragment).setChecked(true);
                if (isPhone)
                    bottomNav.getMenu().removeItem(R.id.newTrackHomeFragment);
                else
                    navigationView.getMenu().removeItem(R.id.newTrackHomeFragment);
                navController.navigate(R.id.dietListFragment, null);
            }
            else if(!getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("courseLangs", "").contains(getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en"))){
                if(isPhone)
                    bottomNav.getMenu().removeItem(R.id.dietListFragment);
                else
                    navigationView.getMenu().removeItem(R.id.dietListFragment);
            }
            Log.d("OpeningPage",getIntent().getBooleanExtra("showCalorieTracker",false)+"");
            if(getIntent().getBooleanExtra("showCalorieTracker",false))
            {
                try {
                    Log.d("OpeningPage","main actviity");
                    Intent sparkle = new Intent(MainActivity.this,NewAIActivity.class);
                    sparkle.putExtra("openAIPage",true);
                    startActivity(sparkle);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }catch (Exception e){e.printStackTrace();}

        try {
            AppEventsLogger.newLogger(this).logEvent("Reached_Mainactivity");
        } catch (Exception e) {e.printStackTrace();}


        if(!getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en").equals("en")||getPackageName().equals("com.recipes.cookingvideos")||getPackageName().equals("learn.instruments.free")||getPackageName().equals("korean.skin.care.face.routine")||getPackageName().equals("rstream.scarf.hijabs")||getPackageName().equals("learn.languages.free")||getPackageName().equals("songs.music.videos.stream")||getPackageName().equals("live.stream.games.esports")||getPackageName().equals("gameplay.guides.reviews.tips")||getPackageName().equals("sing.songs.learn.singing")||getPackageName().equals("violin.learning.lessons.beginners")||getPackageName().equals("comics.manga.reviews.toon")||getPackageName().equals("men.grooming.tips.skincare")||getPackageName().equals("manga.comics.music.toon")||getPackageName().equals("speak.spanish.learning.apps")||getPackageName().equals("learn.drawing.tattoos")||getPackageName().equals("outfit.planner.ideas.fashion")||getPackageName().equals("short.hairstyles.steps")||getPackageName().equals("diy.recycled.craft.ideas")|| getPackageName().equals("cocktails.mixed.drinks")||getPackageName().equals("com.ixnonor.travel")|| getPackageName().equals("watch.memes.funny.videos")||getPackageName().equals("book.summaries.read.novel")||getPackageName().equals("draw.anime.girl.ideas")||getPackageName().equals("car.racing.videos.bike")||getPackageName().equals("learn.draw.princess.step")||getPackageName().equals("speak.learn.french.apps")||getPackageName().equals("guided.meditation.for.work")|| getPackageName().equals("app.guided.meditation.focus")|| getPackageName().equals("com.ixnonor.booksummaries")||getPackageName().equals("speak.learn.korean.apps")|| getPackageName().equals("ketorecipes.vegetarian")|| getPackageName().equals("learn.magic.tricks")||getPackageName().equals("learn.japanese.language.speak")|| getPackageName().equals("salad.recipes.weightloss")|| getPackageName().equals("yoga.weightloss.workout")|| getPackageName().equals("funny.animal.videos")|| getPackageName().equals("healthy.recipes.mealplans")||getPackageName().equals("jump.rope.training")|| getPackageName().equals("kitty.funny.cat.videos")|| getPackageName().equals("dance.weightloss.workout")|| getPackageName().equals("learn.english.speaking.today")|| getPackageName().equals("tasty.cake.recipe.book")|| getPackageName().equals("dance.workouts.cardio.aerobic")|| getPackageName().equals("low.carb.weightloss.plan")|| getPackageName().equals("aerobics.workout.weightloss")|| getPackageName().equals("workout.for.women.female.fitness")||getPackageName().equals("com.ixnonor.crockpotrecipes")|| getPackageName().equals("home.diy.idea")|| getPackageName().equals("easyworkout.workoutforwomen.homegym.beginnerexercise")|| getPackageName().equals("summaries.self.help.books")|| getPackageName().equals("comics.toon.superheros.daily")|| getPackageName().equals("draw.glow.mandalas")|| getPackageName().equals("learn.crafts.diy.arts")|| getPackageName().equals("com.ixnonor.lifehacks")) {
            try {
                if (isPhone)
                    bottomNav.getMenu().removeItem(R.id.searchFragment2);
                else
                    navigationView.getMenu().removeItem(R.id.searchFragment2);
            }catch (Exception e){e.printStackTrace();}

            try {
                String lang = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en");
                // For the first two case labels, articleRead stays only for the listed languages;
                // every other package in this branch loses it.
                switch (getPackageName()) {
                    case "com.ixnonor.ketorecipes":
                        if (!lang.equals("ar") && !lang.equals("ru") && !lang.equals("fr") && !lang.equals("es") && !lang.equals("pl")) {
                            if (isPhone)
                                bottomNav.getMenu().removeItem(R.id.articleRead);
                            else
                                navigationView.getMenu().removeItem(R.id.articleRead);
                        }
                        break;
                    case "learn.all.anime.drawing":
                        if (!lang.equals("ar") && !lang.equals("th") && !lang.equals("fr")) {
                            if (isPhone)
                                bottomNav.getMenu().removeItem(R.id.articleRead);
                            else
                                navigationView.getMenu().removeItem(R.id.articleRead);
                        }
                        break;
                    default:
                        if (isPhone)
                            bottomNav.getMenu().removeItem(R.id.articleRead);
                        else
                            navigationView.getMenu().removeItem(R.id.articleRead);
                        break;
                }
            }catch (Exception e){e.printStackTrace();}
        }
       try {
            // The grouping item stays only when the stored feed has a "home" object with a
            // non-empty "groups" array. Worked: {"home":{"groups":[]}} removes it. A feed that is
            // not valid JSON throws before any removal, so the item stays.
            if (getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("groupingDatas", "").equals("")) {

                    if (isPhone) bottomNav.getMenu().removeItem(R.id.groupingFragment);
                    else
                        navigationView.getMenu().removeItem(R.id.groupingFragment);




            }else {
                JSONObject groupingDatas = new JSONObject(getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("groupingDatas", ""));
                if (groupingDatas.has("home")) {
                    JSONObject homeJson = groupingDatas.getJSONObject("home");
                    if(homeJson.has("groups")) {
                        if (homeJson.getJSONArray("groups").length() <= 0) {



                            if (isPhone) bottomNav.getMenu().removeItem(R.id.groupingFragment);
                            else
                                navigationView.getMenu().removeItem(R.id.groupingFragment);


                        }
                    }else{


                        if (isPhone) bottomNav.getMenu().removeItem(R.id.groupingFragment);
                        else
                            navigationView.getMenu().removeItem(R.id.groupingFragment);


                    }

                }else{

                    if (isPhone) bottomNav.getMenu().removeItem(R.id.groupingFragment);
                    else
                        navigationView.getMenu().removeItem(R.id.groupingFragment);

                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }


       // A course-selection launch forces the course tab on both navigation widgets.
       if(getIntent().getBooleanExtra("fromCourseSelect",false))
       {
           bottomNav.setSelectedItemId(R.id.dietListFragment);
           navController.navigate(R.id.dietListFragment, null);
           navigationView.getMenu().findItem(R.id.dietListFragment).setChecked(true);
           navController.navigate(R.id.dietListFragment, null);
           Log.d("afawefaw", "inside bottom");
       }

        try {
            if(getIntent().getBooleanExtra("fromOneTimeNotifiacation", false)) {
                showIntro = true;
            }
            if(getIntent().getBooleanExtra("fromOneTimeArticle", false)) {
                showIntro = true;
            }
            if (getIntent().getBooleanExtra("fromPromoOneTime", false)) {
                showIntro = true;
            }
            // Increments the open count that both the one-time offer and the onboarding push below
            // rely on.
            int appOpenedTime = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getInt("appOpenedtime", 0);
            appOpenedTime++;
            getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit().putInt("appOpenedtime", appOpenedTime).apply();
            if(showIntro && (isNetworkAvailable(this))) {
                // The offer needs all of these: showIntro set, the network up, the remote
                // "introductoryshow" flag true, and no "premiumapp".
                if(getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getBoolean("introductoryshow", false)){
                    if(getSharedPreferences(getPackageName(), 0).getBoolean("premiumapp", false)) {

                    } else {
                        Log.d("calendartime", "morning data is " + getSharedPreferences(getPackageName(), 0).getInt("appOpenedtime", 0)+ " the data : " + getString(R.string.premium_discount));

                        // When the offer screen finishes, this starts a fresh MainActivity and
                        // finishes the current one.
                        OneTimePurchase.FinishListener finishListener = new OneTimePurchase.FinishListener() {
                            @Override
                            public void onFinish(Context context) {
                                try {
                                    Intent mainActivity = new Intent(context, MainActivity.class);
                                    startActivity(mainActivity);
                                    mainActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                } finally {
                                    finish();
                                }
                            }
                        };

                        PremiumOneTime.NotificationListener onetimeListner = new PremiumOneTime.NotificationListener() {
                            @Override
                            public void onScheduleNotification() {
                                try {
                                    Log.d("calendartime", "sendOneTimeNotification is inside listener " );
                                    // With notification permission, sets a daily repeating alarm
                                    // that starts now and fires a broadcast to sendNotification
                                    // with request code 106. Reusing the same request code and
                                    // FLAG_UPDATE_CURRENT yields the same PendingIntent, so
                                    // calling this again replaces the alarm instead of adding
                                    // another.
                                    if (ContextCompat.checkSelfPermission(MainActivity.this, android.Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
                                        Calendar calendar = Calendar.getInstance();
                                        Log.d("calendartime", "morning " + calendar.getTimeInMillis() + " , " + calendar.getTime());
                                        Intent my_intent = new Intent(MainActivity.this, sendNotification.class);
                                        my_intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        PendingIntent pending_intent = PendingIntent.getBroadcast(MainActivity.this, 106, my_intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                                        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
                                        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pending_intent);
                                    }
                                } catch (Exception e){
                                    e.printStackTrace();
                                }

                            }
                        };
                        try {
                            // Worked: after the increment, opens 1 and 2 show the offer, 3 and 4
                            // do not, 5 does, and 6 onward do not.
                            if (getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getInt("appOpenedtime", 0) < 3 || getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getInt("appOpenedtime", 0) == 5) {
                                Log.d("deeplinkCheck", "fromPromoOneTime- ontop appOpenedTime " + getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getInt("appOpenedtime", 0));
                                Intent mainActivity = new Intent(this, MainActivity.class);
                                new OneTimeOffer().prepare(getPackageName(), onetimeListner, this, finishListener);
                                Intent intent = new Intent(this, PremiumOneTime.class);
                                intent.putExtra("packageId", "keto.weightloss.diet.plan");
                                if (getIntent().getBooleanExtra("fromOneTimeNotifiacation", false)) {
                                    intent.putExtra("fromOneTimeNotifiacation", true);
                                }
                                if (getIntent().getBooleanExtra("fromOneTimeArticle", false)) {
                                    intent.putExtra("fromOneTimeArticle", true);
                                }
                                startActivity(intent);

                                try {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("language", getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en"));
                                    FirebaseAnalytics.getInstance(MainActivity.this).logEvent("oneTimeNotificationOpened", bundle);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        try{
            if(getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getBoolean("introductoryshow", false)){
                // After the first start with "introductoryshow" true, the static showIntro stays
                // false for the rest of the process unless a one-time-offer extra sets it again.
                showIntro=false;
            }
        } catch (Exception e){e.printStackTrace();}

        packageNameCache=getPackageName();


        try {
            if(getIntent().hasExtra("link"))
                deepLink= getIntent().getStringExtra("link");

            Log.d("shareitems",deepLink+" is link ");

        } catch (Exception e){e.printStackTrace();}
        try {
            if(getIntent().hasExtra("tag"))
                getIntent().getStringExtra("tag");
        } catch (Exception e){e.printStackTrace();}
        try {
            // Web-view intents built by handleDeepLink are forwarded with all of their extras to
            // SecondMainActivity. This instance keeps running underneath.
            if ("webview".equals(getIntent().getStringExtra("fragment")))
                startActivity(new Intent(this, SecondMainActivity.class).putExtras(getIntent()));
        } catch (Exception e){e.printStackTrace();}

        try {
            // Same preferences file as every direct getSharedPreferences call above. Code that
            // uses the field, such as SplashFetchTask, handlePurchase and queryPurchases, needs
            // this line to have run.
            prefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);
        }catch (Exception e){e.printStackTrace();}

        try {
            // Pending purchases are enabled so PENDING states reach handlePurchase. Once the
            // connection is up, purchases are restored and the premium price is loaded.
            billingClient= BillingClient.newBuilder(MainActivity.this)
                    .enablePendingPurchases()
                    .setListener(MainActivity.this).build();
            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        try{queryPurchases();}catch (Exception e){e.printStackTrace();}
                        try {
                            loadPrices();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                @Override
                public void onBillingServiceDisconnected() {
                }
            });
        } catch (Exception e){e.printStackTrace();}

        try {
            new PurchaseManager(this, this).connectBilling(prefs.getString("articles_premiumId", "article_premium_iap_ios4"), "articles");
        } catch (Exception e){e.printStackTrace();}

        try{
            createNotificationChannels();
        } catch (Exception e){e.printStackTrace();}

        Tracker mTracker=null;
        try {
            mTracker = ((AnalyticsApplication) getApplication()).getTracker();
        }catch(Exception e){
            e.printStackTrace();
        }
        try{
            analytics=FirebaseAnalytics.getInstance(this);
        } catch (Exception e){e.printStackTrace();}

        try{
            // The field is null for a new instance, so a fresh AdAssistant is built with the
            // tracker and analytics obtained just above.
            appManager = (appManager == null) ? new AdAssistant(MainActivity.this,mTracker,analytics) : appManager;
        } catch (Exception e){e.printStackTrace();}

        try {
            appManager.incrementLoadCount();

        } catch (Exception e){e.printStackTrace();}

        try{
            fetchAppLanguages();
        } catch (Exception e){e.printStackTrace();}

      try {
            if(isNetworkAvailable(this)) {

                // The course list is fetched when none is cached, and otherwise at most once per
                // day. The day seed is written before the request, so a failed fetch waits until
                // the next day.
                if(!getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("courseVisibility", "").equals("")) {
                    Date today = Calendar.getInstance().getTime();
                    SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault());
                    String formattedDate = dateFormat.format(today);
                    if (!getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("CourseVisibleSeed", "").equals(formattedDate)) {
                        getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit().putString("CourseVisibleSeed", formattedDate).apply();


                        fetchCourseList();
                    }
                }
                else
                    fetchCourseList();

            }


        } catch (Exception e){e.printStackTrace();}

        try {
            if(isNetworkAvailable(this)) {
                String formattedDate = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault()).format(Calendar.getInstance().getTime());
                // Fetched when nothing is stored or once per day. The menu check above already ran
                // with the old data, so a new feed takes effect on the next start.
                if(getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("groupingDatas", "").equals("")
                        || !getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("GroupingSeed", "").equals(formattedDate)) {
                    getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit().putString("GroupingSeed", formattedDate).apply();
                    fetchGroupings();
                }
            }
        } catch (Exception e){e.printStackTrace();}

        try {
            if(isNetworkAvailable(this) && getPackageName().equals("learn.dance.move.step")) {
                fetchLanguages();
            }


        } catch (Exception e){e.printStackTrace();}

       try{
            // Topic subscriptions happen once. Because "subscribed" stays true, a later language
            // change does not subscribe to the new package_language topic.
            if (!Boolean.valueOf(prefs.getBoolean("subscribed", false))) {
                FirebaseMessaging.getInstance().subscribeToTopic("all");
                FirebaseMessaging.getInstance().subscribeToTopic("apppromotion");
                FirebaseMessaging.getInstance().subscribeToTopic(getPackageName()+"_"+prefs.getString("languageset","en"));
                prefs.edit().putString("subscribedTopic",getPackageName()+"_"+prefs.getString("languageset","en")).apply();
                FirebaseMessaging.getInstance().unsubscribeFromTopic(getPackageName());
                String simCountry="sim_"+ AdAssistant.simCountry;
                FirebaseMessaging.getInstance().subscribeToTopic(simCountry);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("subscribed", true);
                editor.apply();
                FirebaseMessaging.getInstance().subscribeToTopic(String.valueOf(AdAssistant.versionCode));
            }
        } catch (Exception e){e.printStackTrace();}

        try{
            // The billing connection is asynchronous, so this direct call can run before setup
            // completes. The query in onBillingSetupFinished repeats it once the connection is
            // ready.
            queryPurchases();
        } catch (Exception e){e.printStackTrace();}

        try {
           AdAssistant.trackSelectContent("Main Activity","started","",true);

        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            getIntent().getStringExtra("home");
        }catch (Exception e){e.printStackTrace();}
        try {
            // The order of these checks matters because they use contains. "/articles" must be
            // tested before "/article/", and "/PageArticle" matches neither of them because the
            // comparison is case-sensitive.
            if (deepLink != null && deepLink.contains("/articles")) {
                openArticle("",true);
                try {
                    Bundle bundle = new Bundle();
                    bundle.putString("language",getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("languageset","en"));
                    FirebaseAnalytics.getInstance(this).logEvent("notificationArticlesOpened", bundle);
                } catch (Exception e) {
                    e.printStackTrace();
                }


            } else if (deepLink != null && deepLink.contains("/courses/")) {

                // A course link opens the course tab only if the current language has courses;
                // otherwise it lands on the home tab and is logged as a home-page open.
                if(getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("courseLangs", "").contains(getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en"))) {
                    bottomNav.setSelectedItemId(R.id.dietListFragment);
                    navigationView.getMenu().findItem(R.id.dietListFragment).setChecked(true);
                    navController.navigate(R.id.dietListFragment, null);
                    try {
                        Bundle bundle = new Bundle();
                        bundle.putString("language", getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en"));
                        FirebaseAnalytics.getInstance(this).logEvent("notificationCourseOpened", bundle);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    bottomNav.setSelectedItemId(R.id.newTrackHomeFragment);
                    navigationView.getMenu().findItem(R.id.newTrackHomeFragment).setChecked(true);
                    navController.navigate(R.id.newTrackHomeFragment, null);
                    try {
                        Bundle bundle = new Bundle();
                        bundle.putString("language", getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en"));
                        FirebaseAnalytics.getInstance(this).logEvent("notificationHomePageOpened", bundle);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            } else if (deepLink != null && deepLink.contains("/homePage")) {
                bottomNav.setSelectedItemId(R.id.newTrackHomeFragment);
                navigationView.getMenu().findItem(R.id.newTrackHomeFragment).setChecked(true);
                navController.navigate(R.id.newTrackHomeFragment, null);
                try {
                    Bundle bundle = new Bundle();
                    bundle.putString("language",getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("languageset","en"));
                    FirebaseAnalytics.getInstance(this).logEvent("notificationHomePageOpened", bundle);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (deepLink != null && deepLink.contains("/PageArticle")) {
                bottomNav.setSelectedItemId(R.id.articleRead);
                navigationView.getMenu().findItem(R.id.articleRead).setChecked(true);
                navController.navigate(R.id.articleRead, null);
                try {
                    Bundle bundle = new Bundle();
                    bundle.putString("language",getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("languageset","en"));
                    FirebaseAnalytics.getInstance(this).logEvent("notificationArticlPageOpened", bundle);
                } catch (Exception e) {
                    e.printStackTrace();
                }


            } else if (deepLink != null && deepLink.contains("/fullAppConsumable")){
                showPremiumDialog();
                try {
                    Bundle bundle = new Bundle();
                    bundle.putString("language",getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("languageset","en"));
                    FirebaseAnalytics.getInstance(this).logEvent("fullAppConsumableDeeplink", bundle);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            else if (deepLink != null && deepLink.contains("/article/")){
                String tmp;
                try {
                    // The text after "article/" is the article id. If nothing follows, the article
                    // list opens instead.
                    tmp = deepLink.split("article/")[1];
                } catch (Exception e) {
                    e.printStackTrace();
                    tmp = "";
                }

                if(tmp!=null && !tmp.isEmpty()) openArticle(tmp,true);
                else openArticle("",true);

                try {
                    Bundle bundle = new Bundle();
                    bundle.putString("language",getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("languageset","en"));
                    FirebaseAnalytics.getInstance(this).logEvent("notificationArticleOpened", bundle);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            else if (deepLink != null && deepLink.contains("/hotAndNew")){

                try {
                    startActivity(new Intent(MainActivity.this, CommunityActivity.class));
                } catch (Exception e) {
                    e.printStackTrace();
                }


            } else if(deepLink!=null && !deepLink.isEmpty() && deepLink.contains("deeplinks.example")){

                // The test is "/tags" but the split needs "/tags/". A link without the slash
                // throws on [1], and the outer catch drops it. Worked: ".../tags/paper%20flowers"
                // opens the tag list "paper flowers" through the ad gate.
                if(deepLink.contains("/tags")) {
                    String mLink = URLDecoder.decode(deepLink.split("/tags/")[1]);

                    showAdThenOpen(mLink,mLink,true,true);

                    try {
                        Bundle bundle = new Bundle();
                        bundle.putString("language", getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en"));
                        FirebaseAnalytics.getInstance(this).logEvent("notificationTagsOpened", bundle);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (deepLink.contains("/category")){
                    String mLink = URLDecoder.decode(deepLink.split("/category/")[1]);

                    showAdThenOpen(mLink,mLink,false,true);

                    try {
                        Bundle bundle = new Bundle();
                        bundle.putString("language", getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en"));
                        FirebaseAnalytics.getInstance(this).logEvent("notificationCategoryOpened", bundle);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (deepLink.contains("/video")){

                    // The decoded remainder is parsed by VideoItem into a video id, title and
                    // channel for the player page.
                    String tmp1 = URLDecoder.decode(deepLink.split("/video/")[1]);


                    try {
                        VideoItem item = new VideoItem();
                        item.parse(tmp1);
                        Intent i = new Intent(this, SecondMainActivity.class);
                        i.putExtra("playerfragment", true);
                        i.putExtra("code", item.getVideoId());
                        i.putExtra("title",item.getTitle());
                        i.putExtra("channel", item.getChannelName());
                        startActivity(i);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                } else  {

                    handleDeepLink(deepLink,"push",this);

                    try {
                        Bundle bundle = new Bundle();
                        bundle.putString("language", getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en"));
                        FirebaseAnalytics.getInstance(this).logEvent("notificationDeeplinkOpened", bundle);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }



            } else if (deepLink != null && deepLink.contains("http://links.example/openurl2/")){
                handleDeepLink(deepLink,"",this);

                try {
                    Bundle bundle = new Bundle();
                    bundle.putString("language", getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en"));
                    FirebaseAnalytics.getInstance(this).logEvent("notificationDeeplinkOpened", bundle);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } catch (Exception e){e.printStackTrace();}

       try {
            Log.d("total_appload", "" + getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getInt("total_appload", 1));
            // Nothing extra appears on starts from the one-time notification, on the second open,
            // or with any deep link. Otherwise, non-purchasers whose "total_appload" is a multiple
            // of 3 get the premium dialog; worked: 6 % 3 == 0 shows it. Everyone else may get the
            // remote splash.
            if (getIntent().getBooleanExtra("fromOneTimeNotifiacation", false) || getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getInt("appOpenedtime", 0) == 2 || (deepLink != null && !deepLink.isEmpty())) {
                Log.d("notshowingsplash", "true " + getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getInt("appOpenedtime", 0));
            } else {
                if (!getSharedPreferences(getPackageName(), 0).getBoolean("purchased", false) && !getSharedPreferences(getPackageName(), 0).getBoolean("monthlySubscribed", false) && !getSharedPreferences(getPackageName(), 0).getBoolean("sixMonthSubscribed", false) && !getSharedPreferences(getPackageName(), 0).getBoolean("ConsumablePremiumFullApp", false)
                        && ( (getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getInt("total_appload", 1) % 3) == 0 )  && (getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getBoolean("showSevenDayFullAppConsumable", true))) {
                    try {
                        Bundle bundle = new Bundle();
                        bundle.putString("language",getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("languageset","en"));
                        FirebaseAnalytics.getInstance(MainActivity.this).logEvent("fullAppPopupShowed", bundle);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    showPremiumDialog();
                }

                else {
                    try {

                        // The splash dialog is fetched once, and only from the home tabs.
                        switch (getPackageName()) {

                            case "academy.learn.piano":
                            case "learn.crafts.diy.arts":
                            case "meditate.sleep.relax.app":
                            case "animedrawing.tutorial.stepbystep":
                                if (!splashShown&&(bottomNav.getSelectedItemId() == R.id.newHome || bottomNav.getSelectedItemId() == R.id.dietListFragment|| navigationView.getMenu().findItem(R.id.newHome).isChecked()||navigationView.getMenu().findItem(R.id.dietListFragment).isChecked())) {
                                    // splashShown is set right after the task starts, so later
                                    // instances in the process do not fetch the splash again even
                                    // if this one shows nothing.
                                    new SplashFetchTask().execute();
                                    splashShown = true;
                                }
                                break;
                            case "baby.led.weaning.cookbook":
                                if (!splashShown&&(bottomNav.getSelectedItemId()==R.id.newHome || bottomNav.getSelectedItemId() == R.id.babyLed|| navigationView.getMenu().findItem(R.id.newHome).isChecked()||navigationView.getMenu().findItem(R.id.babyLed).isChecked())) {
                                    new SplashFetchTask().execute();
                                    splashShown = true;
                                }
                                break;
                            default:
                                if (!splashShown&&(bottomNav.getSelectedItemId()==R.id.newHome ||navigationView.getMenu().findItem(R.id.newHome).isChecked())) {
                                    new SplashFetchTask().execute();
                                    splashShown = true;
                                }
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e){e.printStackTrace();}


       try {

            String fromCardView = getIntent().getStringExtra("fromCardView") != null ? getIntent().getStringExtra("fromCardView") : "";
            // The onboarding push runs on even open counts above 2 (4, 6, 8, and so on) or when
            // the extra asks for it. It applies only to non-purchasers and not when a
            // "/PageArticle" link is being opened.
            if ( ((getSharedPreferences(getPackageName(), 0).getInt("appOpenedtime", 0) > 2) && ( (getSharedPreferences(getPackageName(), 0).getInt("appOpenedtime", 0) %2) ==0)) || fromCardView.equals("fromCardNotifyPremium") ) {
                if (!getSharedPreferences(getPackageName(), 0).getBoolean("purchased", false) && !getSharedPreferences(getPackageName(), 0).getBoolean("monthlySubscribed", false) && !getSharedPreferences(getPackageName(), 0).getBoolean("sixMonthSubscribed", false) && !getSharedPreferences(getPackageName(), 0).getBoolean("ConsumablePremiumFullApp", false) ) {
                    if (!deepLink.contains("/PageArticle")) {
                        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                        String simCountry = tm.getSimCountryIso();

                        Intent intent = new Intent(this, OnBoardingMainActivity.class);
                        // The check is a substring test on one comma-separated string. A device
                        // with no SIM reports an empty ISO code, and "".contains("") is true, so
                        // it is treated as listed.
                        if ("us, fr, de, gb, pl, it, nl, ch, ca, au, be, in, es, br, mx, jp, ro".contains(simCountry)) {

                            int min = 0;
                            int max = 2;
                            Random random = new Random();
                            // nextInt(max - min + 1) + min gives 0..2 here, so each of the three
                            // entry sources gets a third of the launches.
                            int randInt = random.nextInt((max - min) + 1) + min;
                            if (randInt == 0) {

                                getSharedPreferences(getPackageName(), 0).edit().putString("PremiumBuyFrom", "PremiumBuyFromOpenApp").apply();
                                intent.putExtra("fromCardView","fromCardRibson");
                            } else if (randInt == 1) {

                                getSharedPreferences(getPackageName(), 0).edit().putString("PremiumBuyFrom", "PremiumBuyFromNotifyPremium").apply();
                                intent.putExtra("fromCardView","fromCardNotifyPremium");
                            } else {

                                getSharedPreferences(getPackageName(), 0).edit().putString("PremiumBuyFrom", "PremiumBuyFromRibson").apply();
                                intent.putExtra("fromCardView","fromCardView");
                            }


                        } else {

                            int min = 0;
                            int max = 4;
                            Random random = new Random();
                            // Here the range is 0..4. Values 0 and 1 each get a fifth of the
                            // launches, and 2 to 4 together take the remaining three fifths.
                            int randInt = random.nextInt((max - min) + 1) + min;
                            if (randInt == 0) {

                                getSharedPreferences(getPackageName(), 0).edit().putString("PremiumBuyFrom", "PremiumBuyFromRibson").apply();
                                intent.putExtra("fromCardView","fromCardRibson");
                            } else if (randInt == 1) {

                                getSharedPreferences(getPackageName(), 0).edit().putString("PremiumBuyFrom", "PremiumBuyFromNotifyPremium").apply();
                                intent.putExtra("fromCardView","fromCardView");
                            } else {

                                getSharedPreferences(getPackageName(), 0).edit().putString("PremiumBuyFrom", "PremiumBuyFromOpenApp").apply();
                                intent.putExtra("fromCardView","fromCardNotifyPremium");
                            }
                        }

                        startActivity(intent);
                    }
                }
            }
        } catch (Exception e){e.printStackTrace();}


    }


    @Override
    protected void onDestroy() {
        try {
            destroyed = true;
        }catch (Exception e){e.printStackTrace();}

        try {

             // Closes the database held by appManager.core when the activity goes away.
             appManager.core.closeDatabase();

        }catch (Exception e){e.printStackTrace();}

        try {
            // Resets the shared column count so the next screen starts with one column.
            SlidingPageFragment.defaultColumns=1;
        }catch (Exception e){e.printStackTrace();}
        super.onDestroy();
    }


    @Override
    protected void onPause() {

        super.onPause();
        try {
            // The splash image callback reads this flag. Dismissing the dialog here also keeps it
            // from staying attached to a window that is going away.
            paused = true;
        }catch (Exception e){e.printStackTrace();};
        try{
            if (splashDialog != null && splashDialog.isShowing())
                splashDialog.dismiss();
        } catch (Exception e){
            e.printStackTrace();
        }

    }


    @Override
    protected void onResume() {

        try {
            // Shows the streak reward once per increase. The one-shot "streakIncreased" flag is
            // cleared first, and a dialog appears only when the streak count is one of the
            // milestones.
            if(!getPackageName().equals("academy.learn.piano")&&!getPackageName().equals("learn.crafts.diy.arts")&&!getPackageName().equals("meditate.sleep.relax.app")&&!getPackageName().equals("animedrawing.tutorial.stepbystep")) {
                if (getSharedPreferences(this.getPackageName(), Context.MODE_PRIVATE).getBoolean("streakIncreased", false)) {
                    getSharedPreferences(this.getPackageName(), Context.MODE_PRIVATE).edit().putBoolean("streakIncreased", false).apply();
                    int streakCount = getSharedPreferences(this.getPackageName(), Context.MODE_PRIVATE).getInt("VideoStreakCount", 0);
                    List<Integer> intValues = Arrays.asList(1, 2, 3, 5, 7, 10, 30, 45, 60, 90, 120, 180, 250, 300, 365);
                    if (intValues.contains(streakCount)) {
                        int index = intValues.indexOf(streakCount);
                        List<String> stringValues = Arrays.asList("Radiant Beginnings",
                                "Joyful Success Duet",
                                "Triumphant Harmony",
                                "Ascending Bliss",
                                "Lucky Streak Symphony",
                                "Perfect Ten Euphoria",
                                "Marvelous Month Milestone",
                                "Fortune Flourish Fiesta",
                                "Endurance Odyssey of Joy",
                                "Quarter Quest Jubilation",
                                "Century of Cheerful Dedication",
                                "Half-Year Heroic Highs",
                                "Tenacious Trail of Happiness",
                                "Triple Century Jubilance",
                                "Yearlong Victory Voyage");


                        // The milestone's index picks both the title and the image name. Worked: a
                        // streak of 7 is at index 4, so the title is "Lucky Streak Symphony" and
                        // the image is "5.png".
                        Dialog dialog = new RewardDialog(MainActivity.this, this, stringValues.get(index), streakCount, String.valueOf((index+1)+".png"));
                        dialog.create();
                        dialog.show();
                    }
                }
            }
        }catch (Exception e){e.printStackTrace();}

        try {
            isPhone=getResources().getBoolean(R.bool.is_phone);

        } catch (Exception e) {
            e.printStackTrace();
        }

        try{
            // If the onboarding item was left selected, for example after it opened another
            // screen, the selection and destination are reset to newHome on return.
            if (navigationView.getMenu().findItem(R.id.onBoardingMainActivity) != null) {
            if((bottomNav.getSelectedItemId() == R.id.onBoardingMainActivity)|| navigationView.getMenu().findItem(R.id.onBoardingMainActivity).isChecked())
            {
                bottomNav.setSelectedItemId(R.id.newHome);
                navigationView.getMenu().findItem(R.id.newHome).setChecked(true);
                navController.navigate(R.id.newHome, null);

            }}
        }catch (Exception e){e.printStackTrace();}
        try {
                // "showPremium" is a one-shot request that code elsewhere can set to open the
                // premium screen the next time this activity resumes.
                if (prefs.getBoolean("showPremium", false)) {
                    prefs.edit().putBoolean("showPremium", false).apply();
                    openOnboarding(AdAssistant.premiumSku);
                }
        }catch (Exception e){e.printStackTrace();}
        try {
            // Cleared before super.onResume, so a splash image that finishes loading after this
            // point may show its dialog.
            paused = false;
        } catch (Exception e){
            e.printStackTrace();
        }

        super.onResume();


        try {
            // Only present when onCreate ran the update check. It resumes an immediate update the
            // user left unfinished.
            if (consentInfo != null) {
                consentInfo.getAppUpdateInfo()
                        .addOnSuccessListener(info ->
                                onAppUpdateResumed(info)
                        );
            }
        }catch (Exception e){e.printStackTrace();}

    }



    @Override
    protected void onStart() {
        super.onStart();
    }


    @Override
    protected void onStop() {
        super.onStop();
    }



    /**
     * Stores the raw course list under "courseVisibility". When the list is a non-empty JSON
     * array, the current language is appended to the comma-terminated "courseLangs" string that
     * onCreate checks. Worked: an empty store and language "fr" give "fr,". A body that is not
     * JSON is still stored, and the parse exception skips the language update.
     */
    public void fetchCourseList() {
        try {
            String courseListURL ="https://console.example/app-console/get-learn-series-apps-list-api.php?appname=list";
            courseListURL += appManager.buildQueryParams(this);
            courseListURL +="&appname=list";

            Log.d("afwefawe","courses: "+courseListURL);

            appManager.getAsyncClient().get(MainActivity.this, courseListURL, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                    try {
                        String responseStr = new String(response);
                        getSharedPreferences(MainActivity.this.getPackageName(), Context.MODE_PRIVATE).edit().putString("courseVisibility", responseStr).apply();
                        // The list comes for the app's language, so a non-empty one means courses in it
                        String language = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en");
                        String courseLangs = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("courseLangs", "");
                        if (new JSONArray(responseStr).length() > 0 && !courseLangs.contains(language)) {
                            getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit().putString("courseLangs", courseLangs + language + ",").apply();
                        }

                        Log.d("afwefawe", "data is: " + responseStr);
                    }catch (Exception e){e.printStackTrace();}
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {

                }


            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * Stores the grouping feed under "groupingDatas", which decides the More apps item from the next start.
     */
    public void fetchGroupings() {
        try {
            String groupingUrl = "https://apps.example/apps-grouping-console/get-apps-api.php" + appManager.buildQueryString(this);
            appManager.getAsyncClient().get(groupingUrl, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                    // The body is stored without validation. The menu check in onCreate parses it
                    // on the next start, and invalid JSON leaves the grouping item visible.
                    getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit().putString("groupingDatas", new String(response)).apply();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Returns true when the connectivity check itself fails, so an error counts as being online
     * and the network fetches still run.
     */
    public boolean isNetworkAvailable(Context context) {
        try {
            ConnectivityManager connectivityManager
                    = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            return activeNetworkInfo != null && activeNetworkInfo.isConnected();
        } catch (Exception e){e.printStackTrace();}
        return true;
    }
    public void loadInterstitialAd() {
        try {
            // Loads only while the static flag is false. A successful load stores the ad for
            // showAdThenOpen, and a failure clears both so a later call can try again.
            if (!interstitialLoaded) {
                AdRequest adRequest = new AdRequest.Builder()
                        .build();


                InterstitialAd.load(this, getResources().getString(R.string.interstitial_ad_id), adRequest,
                        new InterstitialAdLoadCallback() {

                            @Override
                            public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                                Log.d("showads",adError.toString());
                                interstitialAd = null;
                                interstitialLoaded = false;
                            }

                            @Override
                            public void onAdLoaded(@NonNull InterstitialAd ad) {

                                interstitialAd = ad;
                                interstitialLoaded = true;
                                Log.i("showads", "onAdLoaded");


                            }
                        });


            }
        }catch (Exception e){e.printStackTrace();}

    }


}
