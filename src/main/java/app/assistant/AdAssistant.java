/*
 * Gathers device, app and preference facts in the constructor and keeps them in fields, most of
 * them static, so they are shared across instances and rewritten by each construction. The
 * constructor reads the app's private SharedPreferences and derives the premium flag. It then sets
 * the resource locale and probes installed packages, telephony, memory and power state, and it
 * stores the analytics handles. Later, buildQueryParams and buildQueryString turn those fields
 * into URL query text, and trackSelectContent reports events through the stored handles. isOnline
 * and getNetworkType2 keep connectivity answers between system queries, and incrementLoadCount
 * keeps the launch counter in memory and in preferences in step.
 */
package app.assistant;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.PowerManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.SyncHttpClient;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Locale;

import app.database.FavoritesStore;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import weapons.drawing.tutorial.stepbystep.R;

public class AdAssistant {
    /**
     * Read from the preference keys "photoad" and "effectad" in the constructor, falling back to 2
     * when absent.
     */
    public static int photoAdMode = 2;
    public static int effectAdMode = 2;
    /**
     * Persisted under "total_appload"; loaded by the constructor and advanced by
     * incrementLoadCount.
     */
    public static int loadCount = 0;
    /**
     * Replaced in the constructor by a stored override or by a lowercase telephony country code,
     * and becomes null when neither source yields a code.
     */
    public static String simCountry = "US";
    public static int versionCode = 0;
    public static String admobOverride = "false";
    public static String showExitInterstitial = "true";
    /**
     * Stays "p" unless the is_phone boolean resource is false, in which case the constructor sets
     * "t".
     */
    public static String deviceType = "p";
    public static boolean premium = false;
    public static String premiumSku = "rstream_premium__iap";
    public static String monthlyPrice = "0";
    public static String priceMacro = "0";
    public static String deviceId = "";
    public static boolean facebookInstalled = false;
    public static boolean hdOut = false;
    /**
     * Parallel lists filled with eight entries each; the entry at index i in bgColors pairs with
     * the entry at index i in lightColors. Each construction replaces both lists.
     */
    public static ArrayList<String> bgColors;
    public static ArrayList<String> lightColors;
    public String versionName = "";
    public String language = "en";
    public String systemLanguage = "";
    public String tag = "";
    public String country = "US";
    public FavoritesStore core;
    /**
     * Static analytics handles set from the constructor's arguments; trackSelectContent skips
     * either one while it is null.
     */
    private static Tracker tracker;
    private static String appName = "";
    private static String networkType = "unknown";
    /**
     * Starts at 3, so the first getNetworkType2 call increments it to 4 and queries the system at
     * once.
     */
    private static int networkCheckCount = 3;
    AsyncHttpClient asyncClient;
    SyncHttpClient syncClient;
    private static boolean connected = false;
    /**
     * Used by isOnline: a real check resets it to 0, and only a reused answer increments it.
     */
    private static int connectionCheckCount = 6;
    private SharedPreferences prefs = null;
    private int memoryClass = 100;
    private String pushMessage = "";
    private boolean flag = false;
    private static FirebaseAnalytics analytics;
    long totalMem = 0;
    private long availMem = 0;
    /**
     * Compared as text by buildQueryParams and buildQueryString; the constructor sets it to "true"
     * or "false".
     */
    public String lowMemory = "false";

    /**
     * Each probe sits in its own try block, so a failing step leaves only its own field at the
     * default or earlier value while the later steps still run.
     */
    public AdAssistant(Context context, Tracker tracker1, FirebaseAnalytics analytics0) {
        prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        loadCount = prefs.getInt("total_appload", 0);
        photoAdMode = prefs.getInt("photoad", 2);
        admobOverride = prefs.getString("admobOverride", "false");
        showExitInterstitial = prefs.getString("showExitInter", "true");
        effectAdMode = prefs.getInt("effectad", 2);
        pushMessage = prefs.getString("push_message", "none");
        try {
            // Any one of the four purchase flags marks the app premium; the derived flag is
            // written back under "premiumapp".
            if (prefs.getBoolean("purchased", false) || prefs.getBoolean("monthlySubscribed", false) || prefs.getBoolean("sixMonthSubscribed", false) || prefs.getBoolean("ConsumablePremiumFullApp", false)) {
                prefs.edit().putBoolean("premiumapp", true).apply();
            } else {
                prefs.edit().putBoolean("premiumapp", false).apply();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // apply() updates the in-memory preferences at once, so this read already sees the value
        // just written even though the disk write is asynchronous.
        premium = prefs.getBoolean("premiumapp", false);

        hdOut = prefs.getBoolean("HDout", false);

        monthlyPrice = prefs.getString("monthlyPrice", "0");
        priceMacro = prefs.getString("price_macro", "0");

        syncClient = new SyncHttpClient();
        // Both HTTP clients get a 30000 ms timeout.
        syncClient.setTimeout(30000);

        asyncClient = new AsyncHttpClient();
        asyncClient.setTimeout(30000);

        bgColors = new ArrayList<String>();
        lightColors = new ArrayList<String>();

        bgColors.add("#BF3f51b5");
        lightColors.add("#d9dcf0");

        bgColors.add("#BF673ab7");
        lightColors.add("#e1d8f1");

        bgColors.add("#BF9c27b0");
        lightColors.add("#ebd4ef");

        bgColors.add("#BFe91e63");
        lightColors.add("#fbd2e0");

        bgColors.add("#BFdb4437");
        lightColors.add("#f8dad7");

        bgColors.add("#BFff9800");
        lightColors.add("#ffeacc");

        bgColors.add("#BF009688");
        lightColors.add("#cceae7");

        bgColors.add("#BF00bcd4");
        lightColors.add("#ccf2f6");

        String languageSet01 = prefs.getString("languageset", "en");
        language = languageSet01;
        try {
            // The check ignores case. A stored language other than "en", such as "fr", forces that
            // locale onto the application resources, while "en" or a missing key falls back to the
            // device's default locale.
            if (!languageSet01.toLowerCase().equals("en")) {
                Locale locale = new Locale(language);
                Configuration config = new Configuration();
                config.locale = locale;
                context.getApplicationContext().getResources().updateConfiguration(config, null);
            } else {
                Locale locale = new Locale(Locale.getDefault().getLanguage());
                Configuration config = new Configuration();
                config.locale = Locale.getDefault();
                context.getApplicationContext().getResources().updateConfiguration(config, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Checks whether one specific package is installed; a stored admobOverride of "true"
            // clears the flag afterwards, whatever the lookup found.
            facebookInstalled = isPackageInstalled("com.facebook.katana", context);
            try {
                if (AdAssistant.admobOverride != null) {
                    if (AdAssistant.admobOverride.equals("true")) {
                        AdAssistant.facebookInstalled = false;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // If looking up the app's own package fails, versionName stays "" and versionCode
            // keeps its previous value.
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = pInfo.versionName;
            versionCode = pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        appName = context.getPackageName();

        try {
            country = context.getResources().getConfiguration().locale.getCountry();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A stored value of "en", which is also the default when the key is missing, means no
        // override, so the telephony lookup is used; any other stored value, for example "de", is
        // taken as it is.
        simCountry = prefs.getString("simcountry101", "en").equals("en") ? getSimCountry(context) : prefs.getString("simcountry101", "en");

        systemLanguage = Locale.getDefault().getLanguage();
        try {
            // deviceType is only ever set to "t" here; on a phone, or when the resource is
            // missing, it keeps its earlier value.
            if (!context.getResources().getBoolean(R.bool.is_phone)) {
                deviceType = "t";
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }

        try {
            // core is an instance field, so each AdAssistant opens its own FavoritesStore.
            if (core == null) {
                core = new FavoritesStore(context);
                core.open();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            memoryClass = am.getMemoryClass();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            ActivityManager mi = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo mInfo = new ActivityManager.MemoryInfo();
            mi.getMemoryInfo(mInfo);
            totalMem = mInfo.totalMem;
            availMem = mInfo.availMem;
            // Adding 1L makes the sum a long, 2147483648, instead of an int that overflows to a
            // negative number. Example: totalMem 4000000000 and availMem 500000000 give 15% =
            // 600000000; available memory is below that, so lowMemory becomes "true". The
            // power-save query runs only when all the earlier tests pass.
            try {
                // Low memory: system flag, under 15% free, under 2 GB total, or power saving on
                if (!(mInfo.lowMemory) && !(availMem < (totalMem * .15)) && !(totalMem < Integer.MAX_VALUE + 1l) && !isPowerSaveOn(context)) {
                    lowMemory = "false";
                } else {
                    lowMemory = "true";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // The handles are stored statically, so trackSelectContent uses whichever handles the
            // latest instance received, including null.
            tracker = tracker1;
            analytics = analytics0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Fills the networkType that the query builders use; with the counter at its starting
            // value 3, this call queries the system.
            networkType = getNetworkType2(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports true only when getPackageInfo finds the package; a missing package or any other
     * failure reports false.
     */
    private boolean isPackageInstalled(String packagename, Context context) {
        PackageManager pm = null;
        try {
            pm = context.getPackageManager();
            try {
                pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    // Returns the cached network type and only queries the system again every third call
    private String getNetworkType2(Context context) {
        if (context != null) {
            try {
                // Example from the start value 3: call one makes it 4 and queries, resetting it to
                // 0; calls two and three make it 1 and 2 and return the stored value; call four
                // makes it 3 and queries again.
                networkCheckCount = networkCheckCount + 1;
                if (networkCheckCount < 3) {
                    return networkType;
                } else {
                    try {
                        networkCheckCount = 0;
                        ConnectivityManager connec = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                        // Any connection type other than Wi-Fi or mobile keeps this starting
                        // value.
                        String mClass = "unknown";
                        NetworkInfo info = connec.getActiveNetworkInfo();
                        // With no active network, info is null and getType throws; the catch below
                        // then returns the previous stored value, with the counter already reset
                        // to 0.
                        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                            mClass = "wifi";
                        } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

                            switch (telephonyManager.getNetworkType()) {
                                case TelephonyManager.NETWORK_TYPE_GPRS:
                                case TelephonyManager.NETWORK_TYPE_EDGE:
                                case TelephonyManager.NETWORK_TYPE_CDMA:
                                case TelephonyManager.NETWORK_TYPE_IDEN:
                                    mClass = "2G";
                                    break;
                                case TelephonyManager.NETWORK_TYPE_UMTS:
                                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                                case TelephonyManager.NETWORK_TYPE_1xRTT:
                                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                                case TelephonyManager.NETWORK_TYPE_EHRPD:
                                    break;
                                case TelephonyManager.NETWORK_TYPE_HSDPA:
                                case TelephonyManager.NETWORK_TYPE_HSUPA:
                                case TelephonyManager.NETWORK_TYPE_HSPA:
                                case TelephonyManager.NETWORK_TYPE_HSPAP:
                                    mClass = "3G";
                                    break;
                                case TelephonyManager.NETWORK_TYPE_LTE:
                                    mClass = "4G";
                                    break;
                                default:
                                    mClass = "Unknown";
                            }
                        }

                        // Updates the stored value and returns the same string in one step.
                        return networkType = mClass;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return networkType;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                return networkType;
            }
        } else {
            return networkType;
        }
    }

    /**
     * Prefers the SIM's country, then the network's country on non-CDMA phones. Only a two-letter
     * code is accepted, lowercased with Locale.US so the result does not depend on the device
     * locale. Returns null when neither source yields a code or when a call throws.
     */
    private String getSimCountry(Context mContext) {
        try {
            TelephonyManager mTelephonyMgr;
            mTelephonyMgr = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
            String countryIso;

            // Get Sim Country
            countryIso = mTelephonyMgr.getSimCountryIso();
            if (countryIso != null && countryIso.length() == 2)
                return countryIso.toLowerCase(Locale.US);
            if (mTelephonyMgr.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) {
                // Device is not CDMA. Get Network Country
                countryIso = mTelephonyMgr.getNetworkCountryIso();
                if (countryIso != null && countryIso.length() == 2)
                    return countryIso.toLowerCase(Locale.US);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private boolean isPowerSaveOn(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // Called only from the constructor's low-memory test.
        return pm.isPowerSaveMode();
    }

    // A cached online state is reused for several calls unless a fresh check is forced
    public static boolean isOnline(Context context, boolean forced) {
        try {
            // A system query runs when the check is forced, when the last result was offline, or
            // when connectionCheckCount is below 5, and each query resets the counter to 0. The
            // stored true is returned, and the counter incremented, only when none of these
            // conditions holds.
            if (forced || connectionCheckCount < 5 || !connected) {
                ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                connected = activeNetwork != null && activeNetwork.isConnected();
                connectionCheckCount = 0;
            } else {
                connectionCheckCount += 1;
            }
            if (connected) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, such as a null context, reports online rather than offline.
            return true;
        }
    }

    /**
     * Sends one report to each analytics handle that is set; before any AdAssistant has stored the
     * handles, nothing is sent. Failures are caught per handle, so one failing backend does not
     * stop the other.
     */
    public static void trackSelectContent(String id, String name, String type, boolean paramsToo) {
        try {
            if (tracker != null) {
                try {
                    tracker.setClientId(AdAssistant.deviceId);
                    // Uses the connected value last stored by isOnline rather than checking again.
                    String online = AdAssistant.connected ? "online" : "offline";
                    // With paramsToo, a screen view with custom dimension 0 (package name) and
                    // dimension 2 (online state) goes first; if building or sending it throws, a
                    // plain screen view is sent instead.
                    if (paramsToo) {
                        try {
                            tracker.setScreenName(id);
                            tracker.send(
                                    new HitBuilders.ScreenViewBuilder().
                                            setCustomDimension(0, AdAssistant.appName).
                                            setCustomDimension(2, online).
                                            build());
                        } catch (Exception e) {
                            tracker.setScreenName(id);
                            tracker.send(
                                    new HitBuilders.ScreenViewBuilder().
                                            build());
                            e.printStackTrace();
                        }
                    }
                    // The event is sent in every case, with id, name and type as category, action
                    // and label.
                    tracker.send(
                            new HitBuilders.EventBuilder().
                                    setCategory(id).
                                    setAction(name).
                                    setLabel(type).
                                    build());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (analytics != null) {
                try {
                    // Only id and name go to Firebase; type is not included.
                    Bundle bundle = new Bundle();
                    bundle.putString(FirebaseAnalytics.Param.ITEM_ID, id);
                    bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, name);
                    analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns fragments that each begin with "&", for appending to a URL that already has a query.
     * Example: not premium, with newAssistantParameter and assistantNewPremium both unset, gives
     * "&is-premium-active=0&assistantPremium=0&appname=..." followed by the device fields.
     */
    public String buildQueryParams(Context context) {
        String result = "";
        if (AdAssistant.premium) {
            result = result + "&data=1&datanew=1&is-premium-active=1";
        } else {
            result = result + "&is-premium-active=0";
        }
        Log.d("newAssistant", "" + prefs.getBoolean("newAssistantParameter", true));
        if (prefs.getBoolean("newAssistantParameter", true)) {
            if (prefs.getBoolean("assistantNewPremium", false)) {
                result = result + "&assistantPremium=1";
            } else {
                result = result + "&assistantPremium=0";
            }
        }
        // Only the network value is URL-encoded; the other values are inserted as they are.
        // Calling getNetworkType2 here also advances its counter, so repeated builds refresh the
        // network type on every third call.
        result = result + "&appname=" + appName + "&country=" + country + "&simcountry=" + AdAssistant.simCountry + "&version=" + versionName + "&versioncode=" + AdAssistant.versionCode + "&lang=" + language + "&inputlang=" + systemLanguage + "&network=" + URLEncoder.encode(getNetworkType2(context)) + "&loadcount=" + loadCount + "&devtype=" + deviceType + "&totalmem=" + totalMem + "&availablemem=" + availMem + "&n2021&android&account=examplestudio";
        if (lowMemory.equals("true")) {
            result = result + "&lowmemory";
        }
        return result;
    }

    /**
     * Same fields and order as buildQueryParams, but the result starts with "?" and the first
     * pieces end in "&", so it can follow a bare URL, e.g.
     * "?is-premium-active=0&assistantPremium=0&appname=...".
     */
    public String buildQueryString(Context context) {
        String result = "";
        if (AdAssistant.premium) {
            result = result + "?data=1&datanew=1&is-premium-active=1&";
        } else {
            result = result + "?is-premium-active=0&";
        }
        Log.d("newAssistant", "" + prefs.getBoolean("newAssistantParameter", true));
        if (prefs.getBoolean("newAssistantParameter", true)) {
            if (prefs.getBoolean("assistantNewPremium", false)) {
                result = result + "assistantPremium=1&";
            } else {
                result = result + "assistantPremium=0&";
            }
        }
        result = result + "appname=" + appName + "&country=" + country + "&simcountry=" + AdAssistant.simCountry + "&version=" + versionName + "&versioncode=" + AdAssistant.versionCode + "&lang=" + language + "&inputlang=" + systemLanguage + "&network=" + URLEncoder.encode(getNetworkType2(context)) + "&loadcount=" + loadCount + "&devtype=" + deviceType + "&totalmem=" + totalMem + "&availablemem=" + availMem + "&n2021&android&account=examplestudio";
        if (lowMemory.equals("true")) {
            result = result + "&lowmemory";
        }
        return result;
    }

    /**
     * Returns this instance's client, configured in the constructor with a 30-second timeout.
     */
    public AsyncHttpClient getAsyncClient() {
        return asyncClient;
    }

    /**
     * Updates the static counter and persists it, so the next constructor starts from the new
     * total.
     */
    public void incrementLoadCount() {
        loadCount++;
        prefs.edit().putInt("total_appload", loadCount).apply();
    }
}
