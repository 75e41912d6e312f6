/*
 * Hosts a second navigation stack that shows web-view, video-list, article and search
 * destinations, and turns in-app deep links from those pages into sharing, speech, premium and
 * external-browser actions. onCreate applies the saved theme and language, builds the analytics
 * helper, finds the NavController and then picks one open method from the launch intent's boolean
 * extras. Every open method posts its navigation after a short delay and shares the
 * isFirstNavigation flag: the first call replaces the graph so its target becomes the start
 * destination, and later calls push onto the stack. handleDeepLink rewrites link hosts to one
 * canonical host and then dispatches on substrings; several branches call back into the topmost
 * CookbookWebViewFragment. Speech, short links and dialog pacing keep state in tts, shareText and
 * the static videoOpenCount.
 */
package com.ixnonor.crafts.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.NavGraph;
import androidx.navigation.Navigation;
import androidx.navigation.fragment.NavHostFragment;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.ShortDynamicLink;
import com.ixnonor.crafts.AnalyticsApplication;
import com.ixnonor.crafts.fragment.CookbookWebViewFragment;
import com.ixnonor.crafts.onboarding_activity.OnBoardingMainActivity;

import app.assistant.AdAssistant;
import app.assistant.UrlPatterns;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.json.JSONObject;

import weapons.drawing.tutorial.stepbystep.R;

/**
 * The layout set in onCreate must contain a NavHostFragment with id main_content_fragment2,
 * because navController, the graph inflation in every open method and each current-fragment lookup
 * resolve through that id.
 */
public class SecondMainActivity extends AppCompatActivity {

    /**
     * Assigned in onCreate after setContentView; it stays null if the lookup there throws, and
     * then each open method's posted navigation fails inside its own catch and nothing is shown.
     */
    public NavController navController;
    //member variables
    public AdAssistant analyticsHelper=null;
    /**
     * Shared by openArticle, openWebView, openVideoPlayer, openVideoFragment and openSearchPage.
     * While true, the next posted navigation inflates the graph and sets it with its destination
     * as start, so that screen is the root of the stack; the runnable then clears the flag and
     * later calls use navigate instead.
     */
    private boolean isFirstNavigation = true;
    /**
     * Static, so the count survives across instances of this activity in the same process;
     * openVideoFragment reads its parity to pick the delay and whether the premium dialog may
     * appear, then increments it on every call.
     */
    static int videoOpenCount;
    /**
     * Null until initTextToSpeech runs and again after onDestroy; speakText and stopSpeech check
     * for null and only log in that case.
     */
    public TextToSpeech tts=null;
    /**
     * Holds the last short link produced by the generateshortlink deep link; the newshare branch
     * appends it after a newline to the text it shares, so it adds an empty line when no short
     * link has been made yet.
     */
    String shareText="";

    /**
     * Returns the first locale of the configuration's locale list, or null if reading it throws; a
     * null result makes applyAppLocale leave the configuration untouched.
     */
    private Locale getPrimaryLocale(Configuration configuration) {
        try {
            return configuration.getLocales().get(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Switches the resources' locale only when the current primary language is English and the
     * requested locale differs. Example: a device set to English with a saved French locale is
     * switched to French; a device already set to German keeps German, because the English test
     * fails. Locale.setDefault also changes the process-wide default that later Locale.getDefault
     * calls return.
     */
    public void applyAppLocale(Context context, Locale locale) {
        try {
            Resources resources = context.getResources();
            Configuration configuration = resources.getConfiguration();
            Locale primaryLocale = getPrimaryLocale(configuration);
            if (primaryLocale != null && !primaryLocale.equals(locale) && primaryLocale.getLanguage().equals(new Locale("en").getLanguage())) {
                Locale.setDefault(locale);
                // The configuration returned by getConfiguration is copied before setLocale, so
                // the change is made on a new object and applied through updateConfiguration
                // together with the current display metrics.
                configuration = new Configuration(configuration);

                configuration.setLocale(locale);
                resources.updateConfiguration(configuration,
                        resources.getDisplayMetrics());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates the engine asynchronously; onInit runs later, so tts is assigned before the engine
     * is ready and a speakText call made in between reaches the engine before its language is set.
     */
    public void initTextToSpeech() {
        try {
            tts = new TextToSpeech(getApplicationContext(), new TextToSpeech.OnInitListener() {
                @Override
                public void onInit(int status) {
                    try {
                        if (status == TextToSpeech.SUCCESS) {
                            // result starts at 0, which equals TextToSpeech.LANG_AVAILABLE, so if
                            // reading preferences throws, the check below reports success and the
                            // engine keeps its own default language.
                            int result = 0;
                            try {
                                SharedPreferences prefs = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
                                // The saved code "en" selects the device default locale rather
                                // than plain English, so a device in a regional variant keeps that
                                // variant; any other saved code is lowercased and used as a
                                // language-only locale, for example "FR" becomes language fr.
                                String languageProperty = prefs.getString("languageset", "en");
                                if (languageProperty.equals("en")) {
                                    result = tts.setLanguage(Locale.getDefault());
                                } else {
                                    result = tts.setLanguage(new Locale(getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en").toLowerCase()));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // Both LANG_MISSING_DATA and LANG_NOT_SUPPORTED are negative results;
                            // either one is only logged, and the progress listener below is still
                            // installed.
                            if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                                Log.e("TTS", "This Language is not supported");
                            } else {
                                Log.e("TTS", "Initilization Success!");
                            }

                            // onDone is the only callback with a body; it fires for each finished
                            // utterance, including the "article_speak" ones queued by speakText,
                            // and tells the visible article page that speaking has ended.
                            tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
                                @Override
                                public void onStart(String utteranceId) {

                                }

                                @Override
                                public void onDone(String utteranceId) {
                                    try {
                                        // The last entry in the nav host's child fragment list is
                                        // taken as the visible destination; the same lookup
                                        // appears in four places in this class and only acts when
                                        // that fragment is a CookbookWebViewFragment.
                                        NavHostFragment navHostFragment = (NavHostFragment) getSupportFragmentManager().findFragmentById(R.id.main_content_fragment2);
                                        int currentIndex = navHostFragment.getChildFragmentManager().getFragments().size() - 1;
                                        Fragment webViewFragment = navHostFragment.getChildFragmentManager().getFragments().get(currentIndex);
                                        if (webViewFragment != null && webViewFragment instanceof CookbookWebViewFragment) {
                                            ((CookbookWebViewFragment) webViewFragment).notifySpeechComplete();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onError(String utteranceId) {

                                }
                            });
                        } else {
                            try {
                                Log.e("TTS", "Initilization Failed!");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    } catch (Exception e) {
                        try {
                            e.printStackTrace();
                        } catch (Exception ex) {

                            ex.printStackTrace();
                        }
                    }
                }
            });
        } catch (Exception e) {
            try {
                e.printStackTrace();
            } catch (Exception ex) {

                ex.printStackTrace();
            }
        }
    }

    /**
     * Static, so it can be called with any Context; the link is opened in whatever app handles
     * ACTION_VIEW for it, and a failure to start one is only printed.
     */
    public static void openExternalUrl(String url, Context context) {
        // Links in the app's own scheme are ignored here so they are never handed to an outside
        // app.
        if (url.contains("nailartrstream://app")) {
            return;
        }
        try {
            if (!url.startsWith("http://") && !url.startsWith("https://")) {
                url = "http://" + url;
            }
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // FLAG_ACTIVITY_NEW_TASK lets startActivity work when the context is not an Activity,
            // such as an application context.
            browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(browserIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends plain text either through the system chooser, when packageName is the key "share", or
     * straight to one package. If that package is not installed startActivity throws
     * ActivityNotFoundException, which is printed, and nothing is shown to the user.
     */
    public static void shareTextToPackage(Context context, String packageName, String shareText) {
        try {
            Intent txtIntent = new Intent();
            txtIntent.setAction(Intent.ACTION_SEND);
            txtIntent.putExtra(Intent.EXTRA_TEXT, shareText);
            txtIntent.setType("text/plain");
            try {
                // A null packageName throws a NullPointerException here, which the outer catch
                // prints.
                if (packageName.equals("share")) {

                    Intent shareIntent = Intent.createChooser(txtIntent, "Share Lune");
                    context.startActivity(shareIntent);
                } else {
                    txtIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    txtIntent.setPackage(packageName);
                    context.startActivity(txtIntent);
                }
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Builds a custom chooser out of every activity that accepts a plain-text ACTION_SEND, one
     * explicit intent per resolved activity, with some packages skipped and others moved to the
     * front. Each entry is a LabeledIntent carrying the resolved label and icon so the chooser
     * shows the app's own name.
     */
    public static void shareToAllApps(Context context, String shareText) {
        try {
            Resources resources = context.getResources();
            String shareVia = resources.getString(R.string.share_with_friends);
            Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
            emailIntent.setType("text/plain");

            PackageManager pm = context.getPackageManager();
            // Flags 0 means no filtering by match type; the list comes back in the package
            // manager's order, which the reordering below then adjusts.
            List<ResolveInfo> resInfo = pm.queryIntentActivities(emailIntent, 0);
            List<LabeledIntent> intentList = new ArrayList<LabeledIntent>();

            for (int i = 0; i < resInfo.size(); i++) {
                ResolveInfo ri = resInfo.get(i);
                String packageName = ri.activityInfo.packageName;
                // Any package whose name contains one of these substrings is left out of the
                // chooser entirely.
                if (packageName.contains("riatech")
                        || packageName.contains("translate")
                        || packageName.contains("nfc")) {
                    continue;
                }

                Intent intent = new Intent();
                intent.setComponent(new ComponentName(packageName, ri.activityInfo.name));
                intent.setAction(Intent.ACTION_SEND);

                // The first group gets plain text only, the second group gets the text, a fixed
                // subject and the message/rfc822 type, and every other package gets plain text.
                if (packageName.contains("facebook") || packageName.contains("twitter")) {
                    intent.setType("text/plain");
                    intent.putExtra(android.content.Intent.EXTRA_TEXT, shareText);
                } else if (packageName.contains("android.apps.inbox") || packageName.contains("android.gm")) {
                    intent.setAction(Intent.ACTION_SEND);
                    intent.putExtra(android.content.Intent.EXTRA_TEXT, shareText);
                    intent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Check out this app");
                    intent.setType("message/rfc822");
                } else {
                    try {
                        intent.setType("text/plain");
                    } catch (Exception e) {
                        intent.setType("text/plain");
                        e.printStackTrace();
                    }
                    intent.putExtra(android.content.Intent.EXTRA_TEXT, shareText);
                }
                // Ordering rules: a package matching "bluetooth" is inserted at index 0, and a
                // package matching the messaging list is inserted at index 1 once the list has at
                // least one entry; otherwise entries are appended. Example: resolution order A, M
                // (messaging), B gives [A], then [A, M], then [A, M, B]. A messaging package found
                // while the list is empty is appended, landing at index 0.
                if (packageName.contains("bluetooth")) {
                    intentList.add(0, new LabeledIntent(intent, packageName, ri.loadLabel(pm), ri.icon));
                } else if (intentList.size() > 0 && (packageName.contains("messaging")
                        || packageName.contains("whatsapp")
                        || packageName.contains("android.talk")
                        || packageName.contains("com.facebook.orca")
                        || packageName.contains("telegram.messenger")
                        || packageName.contains("com.bsb.hike")
                        || packageName.contains("viber.voip")
                        || packageName.contains("com.tencent.mm")
                        || packageName.contains("line.android")
                        || packageName.contains(".android.talk"))
                ) {
                    // Messaging apps go right after the first entry of the chooser
                    intentList.add(1, new LabeledIntent(intent, packageName, ri.loadLabel(pm), ri.icon));
                } else {
                    intentList.add(new LabeledIntent(intent, packageName, ri.loadLabel(pm), ri.icon));
                }
            }

            // Entry 0 becomes the chooser's main intent and the rest are passed as
            // EXTRA_INITIAL_INTENTS; with [A, M, B] the chooser targets A and lists M and B first.
            // If no package survives the filter, get(0) throws and the catch below means no
            // chooser opens.
            Intent openInChooser = Intent.createChooser(intentList.get(0), shareVia);
            intentList.remove(0);
            LabeledIntent[] extraIntents = intentList.toArray(new LabeledIntent[intentList.size()]);
            openInChooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, extraIntents);
            context.startActivity(openInChooser);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps a short network key from a share deep link to a fixed package and sends the text there
     * through shareTextToPackage; "all" and any unknown key fall back to the full chooser. A null
     * key makes the switch throw, which the outer catch prints, so neither the share nor the
     * tracking happens.
     */
    public static void shareViaNetwork(Context context, String network, String text) {
        Log.e("webview here ", network);
        try {
            switch (network) {
                case "whatsapp":
                    shareTextToPackage(context, "com.whatsapp", text);
                    break;
                case "facebook":
                    shareTextToPackage(context, "com.facebook.katana", text);
                    break;
                case "instagram":
                    shareTextToPackage(context, "com.instagram.android", text);
                    break;
                case "messenger":
                    shareTextToPackage(context, "com.facebook.orca", text);
                    break;
                case "line":
                    shareTextToPackage(context, "jp.naver.line.android", text);
                    break;
                case "wechat":
                    shareTextToPackage(context, "com.tencent.mm", text);
                    break;
                case "telegram":
                    shareTextToPackage(context, "org.telegram.messenger", text);
                    break;

                case "viber":
                    shareTextToPackage(context, "com.viber.voip", text);
                    break;
                case "imo":
                    shareTextToPackage(context, "com.imo.android.imoim", text);
                    break;
                case "snapchat":
                    shareTextToPackage(context, "com.snapchat.android", text);
                    break;

                case "hangout":
                    shareTextToPackage(context, "com.google.android.talk", text);
                    break;
                case "skype":
                    shareTextToPackage(context, "com.skype.raider", text);
                    break;
                case "BBM":
                    shareTextToPackage(context, "com.bbm", text);
                    break;
                case "tumbler":
                    shareTextToPackage(context, "com.tumblr", text);
                    break;
                case "twitter":
                    shareTextToPackage(context, "com.twitter.android", text);
                    break;
                case "kick":
                    shareTextToPackage(context, "kik.android", text);
                    break;
                case "pinterest":
                    shareTextToPackage(context, "com.pinterest", text);
                    break;
                case "vk":
                    shareTextToPackage(context, "com.vkontakte.android", text);
                    break;
                case "flicker":
                    shareTextToPackage(context, "com.yahoo.mobile.client.android.flickr", text);
                    break;
                case "plus":
                    shareTextToPackage(context, "com.google.android.apps.plus", text);
                    break;
                case "gmail":
                    shareTextToPackage(context, "com.google.android.gm", text);
                    break;
                case "all":
                    shareToAllApps(context, text);
                    break;
                default:
                    shareToAllApps(context, text);
                    break;
            }
            try {
                // The share is recorded after the launch attempt, so it is tracked even when the
                // target package was missing and nothing opened.
                AdAssistant.trackSelectContent("Referral", "User shared referal url", network, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Records a fixed purchase source under PremiumBuyFrom in the app's preferences before
     * starting the onboarding screen with the fromCardView extra.
     */
    void openPremiumOnboarding(String buyFrom) {
        try {
            getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit().putString("PremiumBuyFrom", "PremiumBuyFromArticleReader").apply();
            Intent i = new Intent(this, OnBoardingMainActivity.class);
            i.putExtra("fromCardView", "fromCardView");

            startActivity(i);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reached only from the speakwithcallback deep link; empty or null text, or a missing engine,
     * is logged and not spoken.
     */
    private void speakText(String text) {
        try {
            Log.e("tts callback text", text);
            if (tts != null && text != null && !text.isEmpty()) {
                // QUEUE_FLUSH drops anything still queued or playing, so each new link interrupts
                // the previous utterance; the utterance id is passed back to the progress
                // listener's onDone.
                tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, "article_speak");
            } else {
                Log.e("tts", "tts is null");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops current and queued speech but keeps the engine; shutdown happens only in onDestroy.
     */
    public void stopSpeech() {
        try {
            if (tts != null) {
                tts.stop();
            } else {
                Log.e("ttsval", "tts is null");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Normalises the link's host, records the link, and then dispatches on substrings in a fixed
     * order where the first match wins. Branches that find a malformed payload throw a bare
     * Exception, which the outer catch prints, so a bad link does nothing. Any link that does not
     * contain the canonical host after rewriting goes to the external browser.
     */
    public void handleDeepLink(String deepLink, String url, Context context) {
        try {
            // Map the web host and the app scheme onto the deep link host
            if (deepLink.contains("http://thecookbk.com/")) {
                deepLink = deepLink.replace("http://thecookbk.com/", "nailartrstream.in");
            }
            // The app-scheme prefix is replaced by the bare host with no slash, so an app-scheme
            // link with the action written straight after it, such as stopspeak, becomes the host
            // followed directly by stopspeak; that is why several branches below test for host
            // plus action with no slash, while links with a slash match the host-slash branches.
            if (deepLink.contains("nailartrstream://app")) {
                deepLink = deepLink.replace("nailartrstream://app", "nailartrstream.in");
            }
            // The pages' hosts that WebViewHandler hands on
            deepLink = deepLink.replaceFirst("^https?://(craftsapp|kitchenapp)\\.example/", "nailartrstream.in").replace("recipebox://home", "nailartrstream.in");

            Log.d("shareitems", deepLink + " -url " + url);

            // The display title defaults to the url argument; when the link carries
            // catdisplayname=, the text after its first occurrence is URL-decoded and used
            // instead, and a decoding failure keeps the value taken so far.
            String catdisplayname = url;
            try {
                if (deepLink.contains("catdisplayname=")) {
                    catdisplayname = deepLink.split("catdisplayname=")[1];
                    catdisplayname = URLDecoder.decode(catdisplayname);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // Tracking uses the rewritten link, so every variant of the same action is
                // reported under one form.
                AdAssistant.trackSelectContent("Deeplink", deepLink, AdAssistant.simCountry, false);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // Links that still do not mention the canonical host after the rewrites are handed to
            // the browser and no branch below is tried.
            if (!deepLink.contains("nailartrstream.in")) {
                openExternalUrl(deepLink, context);
                return;
            }

            if (deepLink.contains("nailartrstream.in/referralurl/")) {
                // Element 1 of the split is used as the payload after the referral prefix; with no
                // payload the branch throws and the link is ignored.
                String[] videoId = UrlPatterns.referralUrlPattern.split(deepLink);

                if (videoId != null && videoId.length > 1) {
                    String referralUrl = videoId[1];
                    Intent i = new Intent(context, MainActivity.class);
                    i.putExtra("fragment", "webview");
                    Bundle bundle = new Bundle();
                    bundle.putString("url", referralUrl);
                    try {
                        bundle.putString("title", context.getString(R.string.referFriendsTitle));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    // A payload containing "#noparams" sets params to false; every other payload
                    // sets it to true.
                    if (videoId[1].contains("#noparams"))
                        bundle.putBoolean("params", false);
                    else
                        bundle.putBoolean("params", true);
                    bundle.putBoolean("referal", true);

                    // An empty or null title falls back to the device id, and this put replaces
                    // the localized referral title set just above.
                    if (catdisplayname == null || catdisplayname.isEmpty())
                        catdisplayname = AdAssistant.deviceId;
                    bundle.putString("title", catdisplayname);
                    i.putExtra("args", bundle);
                    context.startActivity(i);

                } else {
                    throw new Exception();
                }
            } else if (deepLink.contains("nailartrstream.in/share/")) {
                // The payload must contain at least one slash: the part before the first slash
                // names the network and the rest is the text. Example: "whatsapp/Hello" shares
                // "Hello" with the whatsapp key, while a payload with no slash does nothing.
                String[] videoId = UrlPatterns.sharePattern.split(deepLink);
                if (videoId != null && videoId.length > 1) {
                    String[] infoVals = videoId[1].split("/");
                    if (infoVals != null && infoVals.length > 1) {
                        String type = infoVals[0];
                        String text = videoId[1].replace(infoVals[0] + "/", "");
                        shareViaNetwork(context, type, text);
                    }
                } else {
                    throw new Exception();
                }
            } else if (deepLink.contains("nailartrstream.inscreenshotshare")) {
                try {
                    // Asks the visible CookbookWebViewFragment, found as the last child of the nav
                    // host, to share its image; any other fragment type is left alone.
                    NavHostFragment navHostFragment = (NavHostFragment) getSupportFragmentManager().findFragmentById(R.id.main_content_fragment2);
                    int currentIndex = navHostFragment.getChildFragmentManager().getFragments().size() - 1;
                    Fragment webViewFragment = navHostFragment.getChildFragmentManager().getFragments().get(currentIndex);
                    if (webViewFragment != null && webViewFragment instanceof CookbookWebViewFragment) {
                        ((CookbookWebViewFragment) webViewFragment).shareImage();
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                }
            } else if (deepLink.contains("nailartrstream.ingenerateshortlink")) {
                try {
                    // The part after the first "generateshortlink/" is URL-decoded as UTF-8 to get
                    // the long link; if the marker is missing, index 1 is out of range and the
                    // catch below ends this branch.
                    String encoded = deepLink.split("generateshortlink/")[1];
                    String encodedUrl = java.net.URLDecoder.decode(encoded, StandardCharsets.UTF_8.name());
                    String createLink = "https://links.example";
                    try {
                        // The domain prefix comes from the prefixurl string resource; the literal
                        // above is kept only if reading that resource throws.
                        createLink = getString(R.string.prefixurl);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The short link is built asynchronously through Firebase Dynamic Links.
                    // Registering the listener with this activity removes it when the activity
                    // stops, so a result that arrives later is dropped rather than delivered.
                    FirebaseDynamicLinks.getInstance().createDynamicLink()
                            .setLink(Uri.parse(encodedUrl))
                            .setDomainUriPrefix(createLink)
                            .setAndroidParameters(new DynamicLink.AndroidParameters.Builder().build())
                            .buildShortDynamicLink()
                            .addOnCompleteListener(this, new OnCompleteListener<ShortDynamicLink>() {
                                @Override
                                public void onComplete(Task<ShortDynamicLink> task) {
                                    try {
                                        if (task.isSuccessful()) {
                                            // Short link created
                                            if (task.getResult() != null) {
                                                // The short link is saved in shareText before the
                                                // fragment is told, so a later newshare link can
                                                // append it even if no article fragment is on top.
                                                shareText = task.getResult().getShortLink().toString();

                                                NavHostFragment navHostFragment = (NavHostFragment) getSupportFragmentManager().findFragmentById(R.id.main_content_fragment2);
                                                int currentIndex = navHostFragment.getChildFragmentManager().getFragments().size() - 1;
                                                Fragment webViewFragment = navHostFragment.getChildFragmentManager().getFragments().get(currentIndex);
                                                if (webViewFragment != null && webViewFragment instanceof CookbookWebViewFragment) {
                                                    ((CookbookWebViewFragment) webViewFragment).onShortLinkCreated(task.getResult().getShortLink());
                                                }
                                            }
                                        } else {
                                            // Error
                                            Log.d("fewafew", "task error ");
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }
                            });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (deepLink.contains("nailartrstream.instopspeak")) {
                try {
                    // Stops speech only; the fragment receives no completion notice from this
                    // branch.
                    stopSpeech();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (deepLink.contains("nailartrstream.inspeakwithcallback/")) {
                try {
                    // The payload after the speak prefix is URL-decoded and spoken. When it is
                    // missing the branch throws into its own catch, which still tells the visible
                    // CookbookWebViewFragment that speech is complete so the page does not wait
                    // for an onDone that never comes.
                    String[] videoId = UrlPatterns.speakWithCallbackPattern.split(deepLink);
                    if (videoId != null && videoId.length > 1) {
                        String textToSpeak = videoId[1];
                        try {
                            textToSpeak = URLDecoder.decode(textToSpeak);
                            speakText(textToSpeak);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    } else {
                        throw new Exception();
                    }
                } catch (Exception ex) {
                    Log.d("deeplink", "error is " + ex.getMessage());
                    try {
                        NavHostFragment navHostFragment = (NavHostFragment) getSupportFragmentManager().findFragmentById(R.id.main_content_fragment2);
                        int currentIndex = navHostFragment.getChildFragmentManager().getFragments().size() - 1;
                        Fragment webViewFragment = navHostFragment.getChildFragmentManager().getFragments().get(currentIndex);
                        if (webViewFragment != null && webViewFragment instanceof CookbookWebViewFragment) {
                            ((CookbookWebViewFragment) webViewFragment).notifySpeechComplete();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }


            } else if (deepLink.contains("nailartrstream.inbuypremiumannual")) {
                try {
                    // The annual-purchase link and the buypremium and premium links further down
                    // all open the same onboarding screen.
                    openPremiumOnboarding(AdAssistant.premiumSku);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (deepLink.contains("nailartrstream.innewshare/")) {
                UrlPatterns.newSharePattern.split(deepLink);
                // The text after the first "newshare/" is URL-decoded as UTF-8 and parsed as a
                // JSON object; if the marker is missing, the index is out of range and the outer
                // catch ends the link handling.
                String encoded = deepLink.split("newshare/")[1];
                String decodedString = java.net.URLDecoder.decode(encoded, StandardCharsets.UTF_8.name());
                if (decodedString != null) {
                    try {
                        JSONObject jsonData = new JSONObject(decodedString);
                        if (jsonData.has("text")) {
                            String text = jsonData.getString("text");
                            // The JSON "text" value is shared with an empty network key, which
                            // shareViaNetwork sends to the full chooser; JSON without a "text" key
                            // shares nothing.
                            text = text + "\n" + shareText;
                            shareViaNetwork(this, "", text);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else {
                    throw new Exception();
                }
            } else if (deepLink.contains("nailartrstream.in/category/")) {
                String[] videoId = UrlPatterns.categoryPattern.split(deepLink);
                if (videoId != null && videoId.length > 1) {
                    // The category name must be followed by a slash and at least one more
                    // character, because String.split drops trailing empty strings: "crafts/x"
                    // yields two parts, while "crafts/" yields one and opens nothing.
                    String[] infoVals = videoId[1].split("/");
                    if (infoVals != null && infoVals.length > 1) {
                        String categoryName = infoVals[0];
                        // The category name is used as both the code and the display name.
                        openVideoFragment(categoryName, categoryName, false, true);
                    }
                } else {
                    throw new Exception();
                }
            } else if (deepLink.contains("nailartrstream.in/article/")) {
                String[] videoId = UrlPatterns.articlePattern.split(deepLink);
                if (videoId != null && videoId.length > 1) {
                    // Same shape rule as categories: the article id must be followed by a slash
                    // and a non-empty segment, otherwise nothing opens.
                    String[] infoVals = videoId[1].split("/");
                    if (infoVals != null && infoVals.length > 1) {
                        String articleId = infoVals[0];
                        openArticle(articleId, false);
                    }
                } else {
                    throw new Exception();
                }
            } else if (deepLink.contains("nailartrstream.in/articles")) {
                try {
                    // An empty id with push false opens the article destination with no specific
                    // article and, for non-premium users, a 10 ms delay.
                    openArticle("", false);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            } else if (deepLink.contains("nailartrstream.in/buypremium")||deepLink.contains("nailartrstream.in/premium")) {
                try {
                    openPremiumOnboarding(AdAssistant.premiumSku);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            } else if (deepLink.contains("nailartrstream.in/openurl/")) {
                // The payload after the openurl prefix is opened in the in-app player; params is
                // true unless the payload contains "#noparams". The bundle filled here is not
                // passed on, because openVideoPlayer builds its own arguments from the same
                // values.
                String[] videoId = UrlPatterns.openUrlPattern.split(deepLink);
                if (videoId != null && videoId.length > 1) {
                    Bundle bundle = new Bundle();
                    bundle.putString("url", videoId[1]);
                    boolean params = false;
                    try {

                        params = !videoId[1].contains("#noparams");
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    // An empty title falls back to the device id before being passed to the player
                    // as its title.
                    if (catdisplayname == null || catdisplayname.isEmpty())
                        catdisplayname = AdAssistant.deviceId;
                    bundle.putString("title", catdisplayname);
                    openVideoPlayer(videoId[1], catdisplayname, params);
                } else {
                    throw new Exception();
                }
            } else if (deepLink.contains("nailartrstream.in/openurl2/")) {
                // Same handling as the openurl branch, using the openurl2 split pattern.
                String[] videoId = UrlPatterns.openUrl2Pattern.split(deepLink);
                if (videoId != null && videoId.length > 1) {
                    Bundle bundle = new Bundle();
                    bundle.putString("url", videoId[1]);
                    boolean params = false;
                    try {

                        params = !videoId[1].contains("#noparams");
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    if (catdisplayname == null || catdisplayname.isEmpty())
                        catdisplayname = AdAssistant.deviceId;
                    bundle.putString("title", catdisplayname);
                    openVideoPlayer(videoId[1], catdisplayname, params);

                } else {
                    throw new Exception();
                }
            } else if (deepLink.contains("nailartrstream.in/openurlexternally/")) {
                String[] videoId = UrlPatterns.openUrlExternallyPattern.split(deepLink);
                Log.d("efawf", videoId.length + "");
                if (videoId != null && videoId.length > 1) {
                    Log.d("efawf", videoId[1]);
                    openExternalUrl(videoId[1], context);

                } else {
                    throw new Exception();
                }
            } else if (deepLink.contains("nailartrstream.inopenurlexternally/")) {
                // Handles the form where the action follows the host with no slash, which the
                // app-scheme rewrite produces.
                String[] videoId = UrlPatterns.openUrlExternallyPattern.split(deepLink);
                if (videoId != null && videoId.length > 1) {
                    openExternalUrl(videoId[1], context);

                } else {
                    throw new Exception();
                }
            } else if (deepLink.contains("nailartrstream.in/review")) {
                try {
                    // A market: link for this app's own package; the toast is shown before the
                    // launch, so it still appears when no store app can handle the link and the
                    // silent catch below swallows the failure.
                    Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    Toast.makeText(context, context.getString(R.string.review_on_play), Toast.LENGTH_LONG).show();
                    try {
                        context.startActivity(goToMarket);
                    } catch (Exception e) {
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else if (deepLink.contains("nailartrstream.in/feedback")) {
                // Starts MainActivity with the fragment "webview" extra and an args bundle
                // carrying the feedback flag, an empty url and a fixed title.
                Intent i = new Intent(context, MainActivity.class);
                i.putExtra("fragment", "webview");
                Bundle bundle = new Bundle();
                bundle.putBoolean("feedback", true);
                bundle.putString("url", "");
                bundle.putString("title", "Feedback");
                i.putExtra("args", bundle);
                context.startActivity(i);
            } else if (deepLink.contains("nailartrstream.in/goback")) {
                // Works only when context is an Activity; otherwise the cast throws and the catch
                // ignores the link.
                try {
                    ((Activity) context).onBackPressed();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else {
                // Any other link on the canonical host goes to openExternalUrl, which drops links
                // in the app's own scheme and opens the rest in a browser.
                openExternalUrl(deepLink, context);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Opens the article destination with the id argument. The delay is 30 ms for premium users;
     * for non-premium users it is 10 ms when push is false, and when push is true it stays 30 ms
     * and there is a one-in-three chance of the premium dialog while MainActivity.adPending is
     * set.
     */
    public void openArticle(final String articleId, final boolean push) {
        try {

            int delay = 30;
            if (!AdAssistant.premium) {
                if (!push)
                    delay = 10;
                else {
                    try {
                        Random random = new Random();
                        // nextInt(3) returns 0, 1 or 2, so the test against 1 passes about one
                        // time in three.
                        int randomNumber = random.nextInt(3);
                        if (randomNumber == 1) {
                            if (MainActivity.adPending)
                                showPremiumDialog();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

            }
            // The navigation runs on the looper of the calling thread after the delay; the
            // tracking call below runs at once, before the article has opened, and is recorded
            // even if the navigation later fails.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        Bundle b = new Bundle();
                        b.putString("id", articleId);
                        // First navigation: the nav2 graph is inflated, given the article
                        // destination as start and set with the same arguments, so the article is
                        // the root of the stack and Back leaves the activity; the arguments are
                        // also stored on the nav host.
                        if (isFirstNavigation) {
                            NavHostFragment navHostFragment = (NavHostFragment) getSupportFragmentManager().findFragmentById(R.id.main_content_fragment2);

                            // Inflate your graph and set the startDestination
                            NavGraph graph = navHostFragment.getNavController().getNavInflater().inflate(R.navigation.nav2);
                            navHostFragment.setArguments(b);
                            graph.setStartDestination(R.id.articleSlidingFragment);
                            navController.setGraph(graph, b);

                            isFirstNavigation = false;
                        } else {
                            // Later navigations push the article onto the existing back stack
                            // instead.
                            navController.navigate(R.id.articleSlidingFragment, b);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, delay);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            AdAssistant.trackSelectContent("Article page opened", articleId, "category page", false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends the analytics query string to the url, then the dark-mode and fixed flags, and opens
     * it in the web-view destination after 30 ms. If analyticsHelper is null the exception skips
     * the navigation, but tracking below still runs.
     */
    public void openWebView(String url, boolean params) {
        try {
            Handler handler = new Handler();
            // The appended query string comes from analyticsHelper, so the url passed in should
            // already end in a form that the following "&" parts can extend, such as the "?" in
            // the baby-led details link.
            url += analyticsHelper.buildQueryParams(this);
            try {
                // Masking uiMode with UI_MODE_NIGHT_MASK isolates the night bits; only
                // UI_MODE_NIGHT_YES adds the dark flags, and NO or UNDEFINED leave the url
                // unchanged.
                int currentNightMode = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
                switch (currentNightMode) {
                    case Configuration.UI_MODE_NIGHT_NO:
                        break;
                    case Configuration.UI_MODE_NIGHT_YES:
                        url += "&android&dark";
                        break;

                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // Example: "page.html?a=1" in night mode becomes
            // "page.html?a=1&android&dark&rstream&videos&backstack=true".
            url += "&rstream&videos&backstack=true";
            Log.d("finalurl", "url : " + url);
            final String finalUrl = url;
            // The url is copied into a final local so the posted runnable can read it after this
            // method has returned.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        Bundle b = new Bundle();
                        b.putString("url", finalUrl);
                        if (isFirstNavigation) {
                            NavHostFragment navHostFragment = (NavHostFragment) getSupportFragmentManager().findFragmentById(R.id.main_content_fragment2);

                            // Inflate your graph and set the startDestination
                            NavGraph graph = navHostFragment.getNavController().getNavInflater().inflate(R.navigation.nav2);
                            navHostFragment.setArguments(b);
                            graph.setStartDestination(R.id.webviewSecondMainactivityFragment);
                            navController.setGraph(graph, b);

                            isFirstNavigation = false;
                        } else {
                            navController.navigate(R.id.webviewSecondMainactivityFragment, b);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 30);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // url now includes every appended flag, so the tracked value is the final url rather
            // than the argument.
            AdAssistant.trackSelectContent("Player page opened", url, "category page", false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Same flag appending and delayed navigation as openWebView, without the analytics query
     * string, and the destination also receives the title and params values.
     */
    public void openVideoPlayer(String url, final String title, final boolean params) {
        Log.d("afewfawaw", "openFragmentVideoPlayer");
        try {
            Handler handler = new Handler();

            try {
                int currentNightMode = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
                switch (currentNightMode) {
                    case Configuration.UI_MODE_NIGHT_NO:
                        break;
                    case Configuration.UI_MODE_NIGHT_YES:
                        url += "&android&dark";
                        break;

                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            url += "&rstream&videos&backstack=true";
            Log.d("afewfawaw", "url: " + url);
            final String finalUrl = url;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        Bundle b = new Bundle();
                        b.putString("url", finalUrl);
                        b.putString("title", title);
                        // params is passed through unchanged; callers derive it from the absence
                        // of "#noparams" or pass true.
                        b.putBoolean("params", params);
                        if (isFirstNavigation) {
                            NavHostFragment navHostFragment = (NavHostFragment) getSupportFragmentManager().findFragmentById(R.id.main_content_fragment2);

                            // Inflate your graph and set the startDestination
                            NavGraph graph = navHostFragment.getNavController().getNavInflater().inflate(R.navigation.nav2);
                            navHostFragment.setArguments(b);
                            graph.setStartDestination(R.id.webviewSecondMainactivityFragment);
                            navController.setGraph(graph, b);
                            isFirstNavigation = false;
                        } else {
                            navController.navigate(R.id.webviewSecondMainactivityFragment, b);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 30);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            AdAssistant.trackSelectContent("Player page opened", url, "category page", false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Opens the video-list destination for one category. The static counter spaces out premium
     * prompts: on an even count the delay is 10 ms and no dialog is offered; on an odd count the
     * delay is 50 ms with a one-in-three chance of the dialog while MainActivity.adPending is set.
     * Example: the first call in a process uses count 0 and 10 ms, the second uses count 1 and 50
     * ms.
     */
    public void openVideoFragment(final String catcode, final String catname, final boolean isNew, boolean push) {
        try {
            Log.e("secondmain", "openFragmentVideos");

            int delay = 50;
            if (videoOpenCount % 2 == 0) {
                delay = 10;
                Log.e("secondmain", "showinginter");
            } else {
                try {
                    Random random = new Random();
                    int randomNumber = random.nextInt(3);
                    if (randomNumber == 1) {

                        if (MainActivity.adPending)
                            showPremiumDialog();

                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            // Incremented before the navigation is posted, so the count also advances when that
            // navigation later fails.
            videoOpenCount++;

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        Bundle b = new Bundle();
                        b.putString("code", catcode);
                        b.putString("name", catname);
                        b.putString("sliding", "true");
                        b.putBoolean("tag", isNew);
                        if (isFirstNavigation) {
                            NavHostFragment navHostFragment = (NavHostFragment) getSupportFragmentManager().findFragmentById(R.id.main_content_fragment2);

                            // Inflate your graph and set the startDestination
                            NavGraph graph = navHostFragment.getNavController().getNavInflater().inflate(R.navigation.nav2);
                            navHostFragment.setArguments(b);
                            graph.setStartDestination(R.id.videoSlidingFragment);
                            navController.setGraph(graph, b);

                            isFirstNavigation = false;
                        } else {
                            navController.navigate(R.id.videoSlidingFragment, b);
                        }
                        try {
                            // Tracking sits inside the posted runnable after the navigation call,
                            // so it is skipped when navigation throws.
                            AdAssistant.trackSelectContent("Video page opened", catcode, "category page", false);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, delay);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Same flag appending and 30 ms navigation as openVideoPlayer, with fromSearch set so the
     * web-view destination knows it was opened from search or redirection.
     */
    public void openSearchPage(String url, boolean isRedirectOrSearched) {
        try {
            Handler handler = new Handler();
            try {
                int currentNightMode = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
                switch (currentNightMode) {
                    case Configuration.UI_MODE_NIGHT_NO:
                        break;
                    case Configuration.UI_MODE_NIGHT_YES:
                        url += "&android&dark";
                        break;

                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            url += "&rstream&videos&backstack=true";
            final String finalUrl = url;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        Bundle b = new Bundle();
                        b.putString("url", finalUrl);
                        b.putBoolean("fromSearch", true);
                        if (isFirstNavigation) {
                            NavHostFragment navHostFragment = (NavHostFragment) getSupportFragmentManager().findFragmentById(R.id.main_content_fragment2);

                            // Inflate your graph and set the startDestination
                            NavGraph graph = navHostFragment.getNavController().getNavInflater().inflate(R.navigation.nav2);
                            navHostFragment.setArguments(b);
                            graph.setStartDestination(R.id.webviewSecondMainactivityFragment);
                            navController.setGraph(graph, b);

                            isFirstNavigation = false;
                        } else {
                            navController.navigate(R.id.webviewSecondMainactivityFragment, b);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 30);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            AdAssistant.trackSelectContent("Player page opened", url, "category page", false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the font from assets on every call without caching; a missing asset throws, which the
     * callers' catch blocks absorb.
     */
    public Typeface getRobotoTypeface(Context context_) {
        Typeface typeRoboto = Typeface.createFromAsset(context_.getAssets(), "Roboto-Regular.ttf");
        return typeRoboto;
    }

    /**
     * Builds and shows the premium offer for non-premium users. It logs two analytics events,
     * fills price texts from AdAssistant values, wires both cards to the onboarding screen and
     * shows the dialog only when a monthly price is known. Any failure while building the dialog
     * skips showing it.
     */
    public void showPremiumDialog() {
        Log.e("secondmain", "showing premium options");
        if (!AdAssistant.premium) {
            try {
                try {
                    Bundle bundlepre = new Bundle();
                    bundlepre.putString("language", getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en"));
                    FirebaseAnalytics.getInstance(SecondMainActivity.this).logEvent("premiumDialogSecondMainActivity", bundlepre);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                try {
                    try {
                        AdAssistant.trackSelectContent("premium_iap", "premium dialog shown", " Country- " + AdAssistant.simCountry, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Cancelable, so Back or an outside tap closes the dialog without opening
                    // onboarding.
                    final Dialog dialog = new Dialog(this);
                    dialog.setCancelable(true);
                    try {
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    dialog.setContentView(R.layout.flash_dialog_premium);

                    final CardView cardView = (CardView) dialog.findViewById(R.id.premiumcardview);
                    final CardView cardviewImage = (CardView) dialog.findViewById(R.id.premiumcardImage);
                    final CardView mainCardView = (CardView) dialog.findViewById(R.id.maincardview);
                    TextView textFlash = (TextView) dialog.findViewById(R.id.textFlash);

                    textFlash.setTypeface(getRobotoTypeface(this));

                    TextView textFlash2 = (TextView) dialog.findViewById(R.id.textFlash2);
                    textFlash2.setTypeface(Typeface.createFromAsset(getAssets(), "Roboto-Light.ttf"));
                    textFlash2.setText(getResources().getString(R.string.and_all_other_premium_features));

                    TextView textView = (TextView) dialog.findViewById(R.id.textView);
                    textView.setTypeface(Typeface.createFromAsset(getAssets(), "Roboto-Regular.ttf"));

                    TextView topchiptext = (TextView) dialog.findViewById(R.id.topchiptext);

                    topchiptext.setTypeface(getRobotoTypeface(this));

                    TextView textPrice = (TextView) dialog.findViewById(R.id.textPrice);

                    textPrice.setTypeface(Typeface.createFromAsset(getAssets(), "Roboto-Black_2.ttf"));
                    TextView textPriceOFF = (TextView) dialog.findViewById(R.id.textPriceOFF);
                    textPriceOFF.setTypeface(Typeface.createFromAsset(getAssets(), "Roboto-Light.ttf"));
                    // The strike-through flag is added to the existing paint flags so the earlier
                    // flags are kept.
                    textPriceOFF.setPaintFlags(textPriceOFF.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

                    TextView textPriceOFFpercentage = (TextView) dialog.findViewById(R.id.textPriceOFFpercentage);

                    textPriceOFFpercentage.setTypeface(Typeface.createFromAsset(getAssets(), "Roboto-Regular.ttf"));
                    String displayPrice = null;
                    try {
                        displayPrice = AdAssistant.monthlyPrice;
                        // Whole prices lose their ".00", for example "$8.00" becomes "$8", unless
                        // the string also contains ",00". A null monthlyPrice throws here, is
                        // printed, and the price view then gets null text.
                        if (displayPrice.contains(".00") && !displayPrice.contains(",00"))
                            displayPrice = displayPrice.replace(".00", "");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    textPrice.setText(displayPrice);

                    // priceMacro is treated as micro-units: "4990000" gives 4.99. A null or
                    // non-numeric value throws, and the enclosing catch stops before the dialog is
                    // shown.
                    float realpay = Float.valueOf(AdAssistant.priceMacro) / (1000000);
                    float offPrice = Float.valueOf("50");

                    // With the fixed 50 percent, originalPay is twice realpay: 4.99 gives 9.98.
                    float originalPay = realpay / (1 - offPrice / 100);


                    // This holds for any positive price; a zero price makes both values equal, and
                    // the percentage label is hidden.
                    if (originalPay > realpay) {
                        textPriceOFFpercentage.setText(String.format("%.0f", offPrice) + "% OFF");
                        // Dots and digits are stripped from the monthly price to leave its
                        // currency characters, and the doubled price with two decimals is
                        // appended: "$4.99" gives "$" plus "9.98", so "$9.98". String.format uses
                        // the default locale, so the decimal separator follows it.
                        String displayPriceInv = AdAssistant.monthlyPrice.replace(".", "").replaceAll("\\d", "") + String.format("%.2f", originalPay);
                        if (displayPriceInv.contains(".00") && !displayPriceInv.contains(",00"))
                            displayPriceInv = displayPriceInv.replace(".00", "");
                        textPriceOFF.setText(displayPriceInv);
                    } else {
                        textPriceOFFpercentage.setVisibility(View.GONE);
                    }
                    // The offer card and the main card have identical handlers: track the tap,
                    // open onboarding, then dismiss the dialog.
                    cardView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                AdAssistant.trackSelectContent("premium_iap", "buy premium from dialog", " Country- " + AdAssistant.simCountry, false);

                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            try {
                                Random random = new Random();
                                random.nextInt(3);
                                openPremiumOnboarding(AdAssistant.premiumSku);
                                try {
                                    dialog.dismiss();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    });
                    mainCardView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                AdAssistant.trackSelectContent("premium_iap", "buy premium from dialog", " Country- " + AdAssistant.simCountry, false);

                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            try {
                                Random random = new Random();
                                random.nextInt(3);
                                openPremiumOnboarding(AdAssistant.premiumSku);
                                try {
                                    dialog.dismiss();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    });
                    // Everything above is built even when this fails, but without a monthly price
                    // that is non-empty and not "0" the dialog is never shown.
                    if (AdAssistant.monthlyPrice != null && !AdAssistant.monthlyPrice.isEmpty() && !AdAssistant.monthlyPrice.equals("0"))
                        dialog.show();

                } catch (Exception e) {
                    e.printStackTrace();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * The platform calls this only for configuration changes the activity declares it handles
     * itself; other changes recreate the activity and run onCreate again.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        try {
            Log.e("changed", "config changed");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Order matters: theme and locale are applied before super.onCreate and setContentView so the
     * inflated layout picks them up, and the NavController is looked up only after the layout that
     * holds the nav host exists. The launch intent then selects at most one open method.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            SharedPreferences prefs = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
            // setTheme must come before the content view is inflated to take effect, which is why
            // it precedes super.onCreate.
            if (prefs.getBoolean("premiumapp", false)) {
                setTheme(R.style.Base_Theme_JuneDesignPremium);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            SharedPreferences prefs = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
            String languageToLoad = prefs.getString("languageset", "en");
            // change the language here
            Locale locale = new Locale(languageToLoad);
            // A saved "en" leaves the device locale alone; any other code goes to applyAppLocale,
            // which still changes nothing unless the device language is English.
            if (!languageToLoad.equals("en")) {
                applyAppLocale(SecondMainActivity.this, locale);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_secondmain_fragmented);
        try {
            // The helper is created with the application's tracker and a FirebaseAnalytics
            // instance; if that fails, for example because the application object is not an
            // AnalyticsApplication, it is retried below with both set to null.
            if (analyticsHelper == null)
                analyticsHelper = new AdAssistant(this, ((AnalyticsApplication) getApplication()).getTracker(), FirebaseAnalytics.getInstance(this));
        } catch (Exception e) {
            e.printStackTrace();
            try {
                analyticsHelper = new AdAssistant(this, null, null);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        try {
            // Needs the NavHostFragment from the layout just set; a failure leaves navController
            // null and the open methods below then fail inside their posted runnables.
            navController = Navigation.findNavController(this, R.id.main_content_fragment2);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            Bundle bundle = new Bundle();
            bundle.putString("language", getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en"));
            FirebaseAnalytics.getInstance(SecondMainActivity.this).logEvent("secondMainActivityOpened", bundle);
        } catch (Exception ex) {
            ex.printStackTrace();
        }



        try {

            // The launch extras are tested in a fixed order and the first true flag wins, so an
            // intent carrying two flags opens only the earlier one. Any null string that reaches
            // URLEncoder.encode or an args bundle throws into the catch at the end, and then
            // nothing is opened.
            boolean fromHome = getIntent().getBooleanExtra("videofragment", false);
            if (fromHome) {
                openVideoFragment(getIntent().getStringExtra("code"), getIntent().getStringExtra("name"), getIntent().getBooleanExtra("tag", true), true);
            } else {
                boolean fromArticleHome = getIntent().getBooleanExtra("articlefragment", false);
                if (fromArticleHome) {
                    openArticle(getIntent().getStringExtra("id"), getIntent().getBooleanExtra("push", false));
                } else {
                    boolean fromPlayerFragment = getIntent().getBooleanExtra("playerfragment", false);
                    if (fromPlayerFragment) {
                        // The stored randomCategory value is added to the url without encoding,
                        // unlike the code, title and channel extras.
                        String lurl = getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("randomCategory", "");

                        String ycode = getIntent().getStringExtra("code");
                        String ytitle = getIntent().getStringExtra("title");
                        String ypub = getIntent().getStringExtra("channel");
                        // Example: code "a b" is encoded as "a+b" in the ycode parameter, and
                        // openVideoPlayer then appends its own flags after the query.
                        String url = "file:///android_asset/player/playUnified.html?lurl=" + lurl + "&ycode=" + URLEncoder.encode(ycode, "UTF-8") + "&ytitle=" + URLEncoder.encode(ytitle, "UTF-8") + "&ypub=" + URLEncoder.encode(ypub, "UTF-8");
                        openVideoPlayer(url, "", true);
                    } else {
                        boolean fromPlayerFragmentAerobic = getIntent().getBooleanExtra("playerAerobicfragment", false);
                        if (fromPlayerFragmentAerobic) {
                            String lurl = getIntent().getStringExtra("category");

                            String url = "file:///android_asset/player/playUnified.html?lurl=" + URLEncoder.encode(lurl, "UTF-8") + "&aerobicdanceforlearn";
                            openVideoPlayer(url, "", true);
                        } else {
                            boolean fromPlayerFragmentBabyLed = getIntent().getBooleanExtra("playerBabyLedfragment", false);
                            if (fromPlayerFragmentBabyLed) {
                                String lurl = getIntent().getStringExtra("category");

                                String url = "file:///android_asset/player/playUnified.html?lurl=" + URLEncoder.encode(lurl, "UTF-8") + "&babyLedRecipeVideo";
                                openVideoPlayer(url, "", true);
                            } else {
                                boolean fromPlayerFragmentcategory = getIntent().getBooleanExtra("playercategoryfragment", false);
                                if (fromPlayerFragmentcategory) {
                                    String lurl = getIntent().getStringExtra("category");
                                    String url = "file:///android_asset/player/playUnified.html?lurl=" + URLEncoder.encode(lurl, "UTF-8");
                                    openVideoPlayer(url, "", true);
                                } else {
                                    boolean fromPlayerFragmentShorts = getIntent().getBooleanExtra("playerShortsfragment", false);
                                    if (fromPlayerFragmentShorts) {
                                        String lurl = getIntent().getStringExtra("category");

                                        String url = "file:///android_asset/reel/playVertical.html?lurl=" + URLEncoder.encode(lurl, "UTF-8");
                                        openVideoPlayer(url, "", true);
                                    } else {
                                        boolean fromPlayerFragmentShortsFav = getIntent().getBooleanExtra("playerShortsFavfragment", false);
                                        if (fromPlayerFragmentShortsFav) {
                                            String lurl = getIntent().getStringExtra("category");
                                            String ycode = getIntent().getStringExtra("code");
                                            String url = "file:///android_asset/reel/playVertical.html?lurl=" + URLEncoder.encode(lurl, "UTF-8") + "&ycode=" + URLEncoder.encode(ycode, "UTF-8");
                                            openVideoPlayer(url, "", true);
                                        } else {
                                            boolean fromPlayerFragmentLearning = getIntent().getBooleanExtra("playerLearningfragment", false);
                                            if (fromPlayerFragmentLearning) {
                                                // The learning branch takes lurl from the saved
                                                // currentPlanName preference rather than from the
                                                // intent.
                                                String lurl = getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("currentPlanName", "");

                                                String ycode = getIntent().getStringExtra("code");
                                                String ytitle = getIntent().getStringExtra("title");
                                                // The video position is an int extra defaulting to
                                                // 0, turned into text and added without encoding.
                                                String ypos = getIntent().getIntExtra("videoPos", 0) + "";
                                                String url = "file:///android_asset/player/playUnified.html?lurl=" + URLEncoder.encode(lurl, "UTF-8") + "&ycode=" + URLEncoder.encode(ycode, "UTF-8") + "&ytitle=" + URLEncoder.encode(ytitle, "UTF-8") + "&ypos=" + ypos + "&learnSeries&autoPlay&fromLessonModule";
                                                openVideoPlayer(url, "", true);
                                            } else {
                                                boolean fromPlayerFragmentYoga = getIntent().getBooleanExtra("playerYogafragment", false);
                                                if (fromPlayerFragmentYoga) {
                                                    String lurl = getIntent().getStringExtra("category");

                                                    String url = "file:///android_asset/player/playLoop.html?lurl=" + URLEncoder.encode(lurl, "UTF-8") + "&workoutSeries&learnSeries&autoPlay&noCalories";
                                                    openVideoPlayer(url, "", true);
                                                } else {
                                                    boolean fromArticleReader = getIntent().getBooleanExtra("readerfragment", false);
                                                    if (fromArticleReader) {
                                                        String articleReader = getIntent().getStringExtra("articlereader");
                                                        openWebView(articleReader, true);
                                                    } else {
                                                        boolean fromBabyLedDetails = getIntent().getBooleanExtra("babyLedDetails", false);
                                                        if (fromBabyLedDetails) {
                                                            String details = "file:///android_asset/babyled/babyLedDetails.html?";
                                                            openWebView(details, true);
                                                        } else {
                                                            boolean fromRedirection = getIntent().getBooleanExtra("searchFragment", false);
                                                            if (fromRedirection) {
                                                                String redirectUrl = "file:///android_asset/player/searchUniversal.html";
                                                                // The search page gets the helper's query string;
                                                                // analyticsHelper must be non-null here, otherwise
                                                                // the catch below ends onCreate's routing.
                                                                redirectUrl += analyticsHelper.buildQueryString(SecondMainActivity.this);
                                                                openSearchPage(redirectUrl, true);
                                                            } else {
                                                                boolean fromArticles = getIntent().getBooleanExtra("botArticles", false);
                                                                if (fromArticles) {
                                                                    String articleKey = getIntent().getStringExtra("botArticleUrl");

                                                                    String categoryUrl = articleKey;
                                                                    openSearchPage(categoryUrl, true);

                                                                } else if ("webview".equals(getIntent().getStringExtra("fragment"))) {
                                                                    // Reads the same extras shape that handleDeepLink
                                                                    // builds for the web-view screen: the fragment
                                                                    // "webview" extra plus an args bundle holding url,
                                                                    // title and params.
                                                                    Bundle args = getIntent().getBundleExtra("args");
                                                                    openVideoPlayer(args.getString("url"), args.getString("title"), args.getBoolean("params"));
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }

                                }

                            }

                        }
                    }
                }
            }
        } catch (
                Exception e) {
            // Any exception from the extras routing lands here, leaving the activity on its layout
            // with no destination opened.
            Log.d("afewfawaw", "openFragmentVideoPlayer error: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Releases the speech engine before the activity is destroyed; stop ends current speech and
     * shutdown frees the engine.
     */
    @Override
    protected void onDestroy() {
        try {
            if (tts != null) {
                tts.stop();
                tts.shutdown();
                // Clearing the field makes any later speakText or stopSpeech call take its null
                // branch instead of using a shut-down engine.
                tts = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }
}
