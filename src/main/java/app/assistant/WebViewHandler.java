/*
 * Turns navigations inside a WebView into commands from the page to native code.
 * shouldOverrideUrlLoading is the entry point. It matches the URL by substring against a fixed,
 * ordered chain of path markers, and the first match consumes the URL. A match can start an
 * activity, change orientation, toggle a favourite or send data back to the page. Replies to the
 * page go through runJavascript, which posts evaluateJavascript onto the WebView's thread.
 * Favourites live in appData.core, keyed by upper-cased title, and are mirrored as JSON in the
 * package-named shared preferences. Flags in that same file decide when a review prompt or the
 * premium dialog appears. A URL that no branch consumes gets a connectivity check, and a
 * no-connection dialog whose retry reloads currentUrl.
 */
package app.assistant;

import app.stories.ExitDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.ixnonor.crafts.activity.SecondMainActivity;
import com.ixnonor.crafts.diet_list.LessonFinishActivity;
import com.ixnonor.crafts.fragment.community.CommunityActivity;
import com.ixnonor.crafts.onboarding_activity.OnBoardingMainActivity;
import com.ixnonor.crafts.others.VideoItem;

import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Random;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import weapons.drawing.tutorial.stepbystep.R;

public class WebViewHandler extends WebViewClient {
  /**
   * Both references are kept because they are used differently. context reads preferences and is
   * cast to Activity or SecondMainActivity for back navigation, orientation and dialogs. activity
   * launches the review flow and some intents.
   */
  Activity activity;
  Context context;
  /**
   * The URL the retry button reloads. It is overwritten on every intercepted navigation, so retry
   * reloads the last URL the page tried to open, not necessarily the one on screen.
   */
  String currentUrl;
  /**
   * Static, so every handler instance shares it. This class only ever sets it to true, when a URL
   * containing the player page path is seen.
   */
  static boolean isPlayerPage = false;
  WebView webView;
  ProgressWheel progressWheel;
  /**
   * Supplies the favourites store (core) and the current language used in analytics labels.
   */
  AdAssistant appData;
  /**
   * When true, connectivity is ignored: retry always reloads, and shouldOverrideUrlLoading never
   * shows the no-connection dialog.
   */
  boolean offline;

  public WebViewHandler(Context context, Activity activity, String currentUrl, WebView webView,
                          ProgressWheel progressWheel, boolean offline, AdAssistant appData) {
    this.context = context;
    this.activity = activity;
    this.currentUrl = currentUrl;
    // A null URL skips the player-page check, so constructing with a null URL leaves the shared
    // flag unchanged.
    try {
      if (currentUrl != null && currentUrl.contains("player/play.html")) {
        isPlayerPage = true;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    this.webView = webView;
    this.progressWheel = progressWheel;
    this.offline = offline;
    this.appData = appData;
  }
  /**
   * The dialog is not cancelable, so the user must pick retry or cancel. A failed retry builds and
   * shows a fresh dialog rather than reusing this one, so each retry without a network chains one
   * new dialog after the clicked one closes.
   */
  private AlertDialog buildNoConnectionDialog(String message) {
    return new AlertDialog.Builder(context).setCancelable(false).setTitle(context.getString(R.string.no_connection))
        .setMessage(message)
        .setPositiveButton(context.getString(R.string.retry), new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            try {
              // The true argument is passed straight to AdAssistant.isOnline. The offline flag
              // lets retry reload even when the device reports no connection.
              if (AdAssistant.isOnline(context, true) || offline) {
                webView.setVisibility(View.VISIBLE);
                webView.loadUrl(currentUrl);
              } else {
                buildNoConnectionDialog(context.getString(R.string.no_internet)).show();
              }
            } catch (Exception e) {
              e.printStackTrace();
            }
          }
        }).setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            try {
              ((Activity) context).onBackPressed();
            } catch (Exception e) {
              e.printStackTrace();
            }
          }
        }).create();
  }

  /**
   * Tells the page whether the item with this title is a favourite, by calling setFavStatus(code,
   * true/false). The lookup uses the upper-cased title, not the code. A null title throws inside
   * the try, so the page receives no reply.
   */
  public void updateFavStatus(String title, String code) {
    Log.d("checkFavs", "code : " + code);
    try {
      if (!appData.core.isFavorite(title.toUpperCase())) {
        // The code is passed through escapeJs so quotes or backslashes in it cannot break out of
        // the single-quoted literal.
        runJavascript("setFavStatus('" + escapeJs(code) + "',false)");
        Log.d("checkFavs", "setFavStatus('" + code + "',false)");
      } else {
        runJavascript("setFavStatus('" + escapeJs(code) + "',true)");
        Log.d("checkFavs", "setFavStatus('" + code + "',true)");
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Replaces the whole stored list under "favslist" with its Gson JSON form. apply writes to disk
   * asynchronously, so a reader in the same process sees the new value immediately.
   */
  public void saveFavourites(ArrayList<VideoItem> favList) {
    try {
      SharedPreferences defaultPref = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
      SharedPreferences.Editor indexEd = defaultPref.edit();
      Gson favListGson = new Gson();
      indexEd.putString("favslist", favListGson.toJson(favList));
      indexEd.apply();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Adds or removes one favourite, or blocks the action for non-premium users. Worked case for a
   * non-premium user with a non-empty monthly price other than "0". First toggle: "firstfav" is
   * false, so a review is requested and the else branch saves the item and sets the flag. Second
   * toggle: the flag is true, so the premium dialog opens and the page star is reset to false.
   * Premium users, or a missing or "0" price, always reach the toggle branch.
   */
  public void toggleFavourite(String code, String title, String thumbnailUrl) {
    try {
      VideoItem videoMap = new VideoItem();

      // The id goes into the video id, the title into channel name and the thumbnail URL into the
      // duration field. The title is what later keys the favourites store.
      videoMap.setVideoId(code);

      videoMap.setChannelName(title);
      videoMap.setDuration(thumbnailUrl);

      SharedPreferences pref = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
      try {
         if (!pref.getBoolean("firstfav",false)) {
              final ReviewManager billingManager = ReviewManagerFactory.create(context);
              billingManager.requestReviewFlow().addOnCompleteListener(new OnCompleteListener<ReviewInfo>() {
                  @Override
                  public void onComplete(@NonNull Task<ReviewInfo> msg) {
                      if (msg.isSuccessful()) {
                          ReviewInfo purchaseResult = msg.getResult();
                          billingManager.launchReviewFlow(activity, purchaseResult).addOnCompleteListener(new OnCompleteListener<Void>() {
                              @Override
                              public void onComplete(@NonNull Task<Void> task) {

                              }
                          });
                      }
                  }
              });
         }
      } catch (Exception e) {
          e.printStackTrace();
      }

      // Both the premium check and the price check read static fields on AdAssistant. If those
      // fields are null or empty the block never runs, and every toggle goes through.
      if (!AdAssistant.premium && pref.getBoolean("firstfav",false) && AdAssistant.monthlyPrice!=null && !AdAssistant.monthlyPrice.isEmpty() && !AdAssistant.monthlyPrice.equals("0")) {
        try {
          new Random().nextInt(3);

          // Requires context to be SecondMainActivity. If it is not, the cast throws, and the
          // dialog, the source record, the analytics event and the star reset are all skipped
          // together.
          SecondMainActivity activity = (SecondMainActivity) context;
          activity.showPremiumDialog();
          // Records that the premium dialog was opened from a favourite click, under
          // "PremiumBuyFrom", for code that reads it elsewhere.
          context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit().putString("PremiumBuyFrom", "PremiumBuyFromFav").apply();

          try {

            Bundle bundle = new Bundle();
            bundle.putString("language", context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en"));
            FirebaseAnalytics.getInstance(context).logEvent("favouriteSecondClickBlocked", bundle);

          } catch (Exception exception) {
            exception.printStackTrace();
          }
          // Tells the page the item is not a favourite, since nothing was saved in this branch.
          runJavascript("setFavStatus('" + escapeJs(code) + "',false)");
        } catch (Exception e) {
          e.printStackTrace();
        }
      } else {
        // the watch counter only advances when the toggle itself went through
        boolean toggled = false;
        try {
          // Set before the save is attempted, so a failed save still counts as the free first
          // favourite.
          pref.edit().putBoolean("firstfav", true).apply();
          // Only the upper-cased title is used as the key. Two items whose titles differ only in
          // letter case therefore share one entry, whatever their ids.
          if (!appData.core.isFavorite(videoMap.getChannelName().toUpperCase())) {
            appData.core.saveFavorite(videoMap.getChannelName().toUpperCase(), videoMap);
            Snackbar.make(webView, "Video added to your favourites", Snackbar.LENGTH_SHORT)
                .show();
            // After the core store changes, the full list is reloaded from it and mirrored to
            // preferences, so the two copies stay in step.
            saveFavourites(appData.core.loadFavorites());
            runJavascript("setFavStatus('" + escapeJs(code) + "',true)");
          } else {
            appData.core.removeFavorite(videoMap.getChannelName().toUpperCase(), videoMap);
            Snackbar.make(webView, "Video removed from your favourites", Snackbar.LENGTH_SHORT)
                .show();
            saveFavourites(appData.core.loadFavorites());
            runJavascript("setFavStatus('" + escapeJs(code) + "',false)");
          }
          toggled = true;
        } catch (Exception e) {
          e.printStackTrace();
        }
        if (toggled) {
          try {
            SharedPreferences preferences = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
            // The counter grows only while it is below 10, so it stops at 10. The review is
            // requested exactly when it reaches 5. Worked case: the fifth successful toggle moves
            // it from 4 to 5 and triggers the request. Toggles six to ten then take it to 10, and
            // it stays there.
            if (preferences.getInt("videoWatchCount", 0) < 10) {
              int count = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE).getInt("videoWatchCount", 0) + 1;
              activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE).edit().putInt("videoWatchCount", count).apply();
              // apply updates the in-memory preferences at once, so this re-read already sees the
              // value just written.
              if (activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE).getInt("videoWatchCount", 0) == 5) {
                final ReviewManager billingManager = ReviewManagerFactory.create(context);
                billingManager.requestReviewFlow().addOnCompleteListener(new OnCompleteListener<ReviewInfo>() {
                  @Override
                  public void onComplete(@NonNull Task<ReviewInfo> msg) {
                    if (msg.isSuccessful()) {
                      ReviewInfo purchaseResult = msg.getResult();
                      billingManager.launchReviewFlow(activity, purchaseResult).addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {

                        }
                      });
                    }
                  }
                });

              }
            }
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
      // Only failures outside the inner try blocks reach here, such as reading preferences.
      // Returning skips the favouriteClick event.
      return;
    }
    // Logged for every toggle that got past the outer try, including clicks blocked by the premium
    // dialog.
    try {
      Bundle bundle = new Bundle();
      bundle.putString("language", context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en"));
      FirebaseAnalytics.getInstance(context).logEvent("favouriteClick", bundle);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private static String escapeJs(String value) {
    // String.valueOf turns a null value into the text "null" instead of throwing.
    String text = String.valueOf(value);
    StringBuilder out = new StringBuilder(text.length());
    for (int i = 0; i < text.length(); i++) {
      char c = text.charAt(i);
      if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || c == '_' || c == '-' || c == '.') {
        out.append(c);
      } else {
        out.append(String.format(Locale.ROOT, "\\u%04x", (int) c));
      }
    }
    return out.toString();
  }

  /**
   * Callable from any thread, because evaluation is posted to the WebView's own thread. The result
   * callback is null, so return values are dropped. The "javascript:" prefix parses in JavaScript
   * as a statement label, so the script still runs.
   */
  public void runJavascript(final String value) {
    try {
      webView.post(new Runnable() {
        public void run() {
          try {
            Log.d("webview", "webview js inserted" + "javascript:" + value);
            webView.evaluateJavascript("javascript:" + value, null);
          } catch (Exception e) {
            Log.d("fewafew","webview error:" + e.getMessage());
            e.printStackTrace();
          }
        }
      });
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Branches are tested in order, and the first whose markers appear anywhere in the URL wins.
   * Most require one of the app's host markers, do not contain the excluded subdomain marker, and
   * contain a command path. Returning true keeps the WebView from navigating. For example, a URL
   * with a host marker and "/lessonCompleted" only opens LessonFinishActivity.
   */
  @Override
  public boolean shouldOverrideUrlLoading (final WebView view, String url) {

    // Stored first, so the no-connection retry at the end reloads this exact URL.
    currentUrl = url;
    try {
      if (url != null && url.contains("player/play.html")) {
        isPlayerPage = true;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    try {

       // Requires one of the first three host markers and no "/openurl/". The voice path and the
       // plain search path both just log a select-content event and consume the URL.
       if(url != null && (url.contains("kitchenapp.example") || url.contains("craftsapp.example") || url.contains("recipebox://home")) &&  !url.contains("meals.kitchenapp.example") && !url.contains("/openurl/") && (url.contains("/activatesearch") || url.contains("/activateVoiceSearch"))) {
        if(url.contains("/activateVoiceSearch")){
          try {

            AdAssistant.trackSelectContent("Voice assistant"," open deeplink- "+url,"Language- "+appData.language+" Country- "+ AdAssistant.simCountry,true);

          } catch (Exception exception) {
            exception.printStackTrace();
          }
          return true;
        }
        try {
          AdAssistant.trackSelectContent("Voice assistant"," open deeplink- "+url,"Language- "+appData.language+" Country- "+ AdAssistant.simCountry,true);
        } catch (Exception e) {
          e.printStackTrace();
        }
        return true;
       } else if (url != null && (url.contains("kitchenapp.example") || url.contains("craftsapp.example") || url.contains("recipebox://home") || url.contains("studioapp.example")) && !url.contains("meals.kitchenapp.example") && url.contains("/lessonCompleted")) {

        try {
          Intent intent = new Intent(context, LessonFinishActivity.class);
          // NEW_TASK lets the intent start from a non-Activity context. CLEAR_TOP reuses an
          // existing LessonFinishActivity by clearing what sits above it.
          intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |   Intent.FLAG_ACTIVITY_CLEAR_TOP);
          context.startActivity(intent);
        } catch (Exception e) {
          e.printStackTrace();
        }
        return true;

      } else if (url != null && (url.contains("kitchenapp.example") || url.contains("craftsapp.example") || url.contains("recipebox://home") || url.contains("studioapp.example")) && !url.contains("meals.kitchenapp.example") && url.contains("/workoutCompleted")) {
         try {
             Intent intent = new Intent(context, LessonFinishActivity.class);
             intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |   Intent.FLAG_ACTIVITY_CLEAR_TOP);
             context.startActivity(intent);
         } catch (Exception e) {
             e.printStackTrace();
         }
         return true;
      } else if (url != null && (url.contains("kitchenapp.example") || url.contains("craftsapp.example") || url.contains("recipebox://home") || url.contains("studioapp.example")) && !url.contains("meals.kitchenapp.example") && url.contains("/babyLedDetails/")) {
        try {
          // Everything after the first marker is stored raw, without URL-decoding, for the
          // "/loadItems" branch to send back later. A URL that ends right at the marker splits
          // into one piece, because trailing empty strings are dropped, so nothing is stored or
          // opened.
          String[] splitted = url.split("babyLedDetails/");
          if (splitted.length > 1) {
            context.getSharedPreferences(context.getPackageName(),Context.MODE_PRIVATE).edit().putString("babyLedDetailsList", splitted[1]).apply();
            Intent intent  = new Intent(context, SecondMainActivity.class);
            intent.putExtra("babyLedDetails", true);
            context.startActivity(intent);
          }
        } catch (Exception e) {
          e.printStackTrace();
        }

        return true;
      }else if (url != null && (url.contains("kitchenapp.example") || url.contains("craftsapp.example") || url.contains("recipebox://home") || url.contains("studioapp.example")) && !url.contains("meals.kitchenapp.example") && url.contains("/loadItems")) {

        try {
          // Returns the text saved by the "/babyLedDetails/" branch, or an empty string if none
          // was saved, in which case the page receives an empty argument.
          final String details = context.getSharedPreferences(context.getPackageName(),Context.MODE_PRIVATE)
            .getString("babyLedDetailsList", "");
            Log.d("loadItemse",webView.getOriginalUrl());
            Log.d("loadItemse",webView.getUrl());
            Log.d("loadItemse",details);

            webView.post(new Runnable() {
              public void run() {
                try {
                  Log.d("webview", "webview top " + "javascript:" + "loadItems('"+details+"')");
                  // The stored text is escaped and placed inside a template literal. Backticks,
                  // "${" and line breaks in it therefore arrive as plain characters.
                  webView.evaluateJavascript("javascript:loadItems(`" +
                    escapeJs(details) + "`)", null);
                  Log.d("webview", "webview bottom " + "javascript:" + "loadItems('"+details+"')");
                } catch (Exception e) {
                  Log.d("fewafew","webview error:" + e.getMessage());
                  e.printStackTrace();
                }
              }
            });
        } catch (Exception e) {
          Log.d("fewafew","webview new error:" + e.getMessage());
          e.printStackTrace();
        }


      return true;

      } else if (url != null && (url.contains("kitchenapp.example") || url.contains("craftsapp.example") || url.contains("recipebox://home") || url.contains("studioapp.example")) && !url.contains("meals.kitchenapp.example") && url.contains("/openRecipe/")) {

        try {
          // The whole URL is decoded before splitting, so the recipe code arrives decoded.
          // URLDecoder also turns each '+' into a space.
          String decodedUrl = URLDecoder.decode(url, StandardCharsets.UTF_8.name());
          String[] splitted = decodedUrl.split("openRecipe/");
          if (splitted.length > 1) {
            Intent intent = new Intent(context, OnBoardingMainActivity.class);
            intent.putExtra("fromBabyLedRecipe", true);
            intent.putExtra("ItemPremium", false);
             intent.putExtra("recipe_code",splitted[1]);
            context.startActivity(intent);
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
         return true;
      } else if (url != null && (url.contains("kitchenapp.example") || url.contains("craftsapp.example") || url.contains("recipebox://home") || url.contains("studioapp.example")) && !url.contains("meals.kitchenapp.example") && url.contains("/premium")) {
        try {
          Log.d("premiumclick","top");
          // Opens onboarding with the "fromCardView" extra. Any URL with a host marker containing
          // "/premium" matches, as long as no earlier branch matched it first.
          Intent intent = new Intent(activity, OnBoardingMainActivity.class);
          intent.putExtra("fromCardView", "fromCardView");
          context.startActivity(intent);
        } catch (Exception e) {
          e.printStackTrace();
        }
         return true;
      } else if (url != null && (url.contains("kitchenapp.example") || url.contains("craftsapp.example") || url.contains("recipebox://home") || url.contains("studioapp.example")) && !url.contains("meals.kitchenapp.example") && url.contains("/videoCategory/")) {
        try {
          // Decoded twice, once for the whole URL and once for the piece, so a doubly encoded
          // category ends up plain. For example "%2520" becomes "%20" and then a space.
          String decodedUrl = URLDecoder.decode(url, StandardCharsets.UTF_8.name());
          String[] splitted = decodedUrl.split("videoCategory/");
          if (splitted.length > 1) {
            Intent intent = new Intent(context, SecondMainActivity.class);
            intent.putExtra("playerBabyLedfragment", true);
            intent.putExtra("category", URLDecoder.decode(splitted[1], StandardCharsets.UTF_8.name()));
            context.startActivity(intent);
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
        return true;
      } else if (url != null && (url.contains("kitchenapp.example") || url.contains("craftsapp.example") || url.contains("recipebox://home") || url.contains("studioapp.example")) && !url.contains("meals.kitchenapp.example") && url.contains("/showArticleUrl/")) {
        try {
          String decodedUrl = URLDecoder.decode(url, StandardCharsets.UTF_8.name());
          // The decoded remainder is handed to the reader screen as the article URL.
          String[] splitted = decodedUrl.split("showArticleUrl/");
          if (splitted.length > 1) {
            Intent intent = new Intent(context, SecondMainActivity.class);
            intent.putExtra("readerfragment", true);
            intent.putExtra("articlereader", splitted[1]);
            context.startActivity(intent);
          }
        } catch (Exception e) {
          e.printStackTrace();
        }

          return true;
      } else if (url != null && (url.contains("kitchenapp.example") || url.contains("craftsapp.example") || url.contains("recipebox://home") || url.contains("studioapp.example")) && !url.contains("meals.kitchenapp.example") && url.contains("/openCommunity")) {
            try {
                Intent intent = new Intent(context, CommunityActivity.class);
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }

          return true;
      } else if (url != null && (url.contains("kitchenapp.example") || url.contains("craftsapp.example") || url.contains("recipebox://home") || url.contains("studioapp.example")) && !url.contains("meals.kitchenapp.example") && url.contains("/playerStatus")) {
        // Consumes the URL so the page stays put. The only handling is logging. Indexing the split
        // result throws when nothing follows the marker, and that exception is caught inside.
        try {
            Log.d("playerStatus", "url: " + url);
            try {
                String type = url.split("playerStatus/")[1];
            } catch (Exception e) {
                Log.d("workoutcomplete", "error: " + e.getMessage());
                e.printStackTrace();
            }
        } catch (Exception e) {
          e.printStackTrace();
        }
          return true;
      } else if (url != null && (url.contains("kitchenapp.example") || url.contains("craftsapp.example") || url.contains("recipebox://home") || url.contains("studioapp.example")) && !url.contains("meals.kitchenapp.example") && url.contains("/hideBottomBar")) {
            try {
                Log.d("playerStatus", "url: " + url);
            } catch (Exception e) {
                e.printStackTrace();
            }

          return true;
      } else if (url != null && (url.contains("kitchenapp.example") || url.contains("craftsapp.example") || url.contains("recipebox://home") || url.contains("studioapp.example")) && !url.contains("meals.kitchenapp.example") && url.contains("/goback")) {
            try {
                // Relies on context being an Activity. If the cast fails, the exception is printed
                // and the URL is still consumed.
                Log.d("playerStatus", "url: " + url);
                ((Activity) context).onBackPressed();
            } catch (Exception e) {
                e.printStackTrace();
            }

          return true;
      } else if (url != null && (url.contains("kitchenapp.example") || url.contains("craftsapp.example") || url.contains("recipebox://home") || url.contains("studioapp.example")) && !url.contains("meals.kitchenapp.example") && url.contains("/startFullscreen")) {
            try {
              // Both fullscreen branches require context to be SecondMainActivity. They only
              // switch the requested orientation between landscape and portrait.
              SecondMainActivity activity = (SecondMainActivity) context;
              activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } catch (Exception e) {
              e.printStackTrace();
            }
          return true;
      } else if (url != null && (url.contains("kitchenapp.example") || url.contains("craftsapp.example") || url.contains("recipebox://home") || url.contains("studioapp.example")) && !url.contains("meals.kitchenapp.example") && url.contains("/stopFullscreen")) {
            try {
              SecondMainActivity activity = (SecondMainActivity) context;
              activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } catch (Exception e) {
              e.printStackTrace();
            }
          return true;
      } else if (url != null && (url.contains("youtube.com") || url.contains("openurlexternally/"))) {

        Intent intent;
        try {
            if (url.contains("craftsapp.example/openurlexternally/")) {
                  // Only the first host marker followed by the marker is split by the shared
                  // pattern, and the second piece is opened. Any other URL reaching here is opened
                  // as a whole. Nothing is opened when the split leaves no second piece.
                  final Pattern openUrlExternallyPattern = UrlPatterns.openUrlExternallyPattern;
                  String splitted[] = openUrlExternallyPattern.split(url);
                  if (splitted.length > 1) {
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(splitted[1]));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent);
                  }
            } else {
                  intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                  intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                  activity.startActivity(intent);
                }
        } catch (Exception e) {
          e.printStackTrace();
        }
        return true;

      } else if (url != null && (url.contains("kitchenapp.example") || url.contains("craftsapp.example") || url.contains("recipebox://home")) && !url.contains("meals.kitchenapp.example") && url.contains("/checkVideoFav/")) {
        try {
          String decode = url.split("checkVideoFav/")[1];

          JSONObject jsonObject = new JSONObject(URLDecoder.decode(decode, "UTF-8"));
          Log.d("checkFavs", URLDecoder.decode(decode, "UTF-8").toString());


          try {
            // Only a payload with "lessonTitle" updates the current video id and title. A missing
            // "id" or "title" then throws inside, skipping both writes.
            if (jsonObject.has("lessonTitle")) {
              context.getSharedPreferences(context.getPackageName(),Context.MODE_PRIVATE).edit().putString("currentVideoId", jsonObject.getString("id")).apply();
              context.getSharedPreferences(context.getPackageName(),Context.MODE_PRIVATE).edit().putString("currentVideoTitle", jsonObject.getString("title")).apply();
            }
          } catch (Exception e) {
            e.printStackTrace();
          }

          try {

            String category = jsonObject.getString("title");
            String code = jsonObject.getString("id");

            // For the four listed package names, the page gets no favourite state.
            if (!context.getPackageName().equals("academy.learn.piano")
                    && !context.getPackageName().equals("learn.crafts.diy.arts")
                    && !context.getPackageName().equals("meditate.sleep.relax.app")
                    && !context.getPackageName().equals("animedrawing.tutorial.stepbystep")) {
                  updateFavStatus(category, code);
            }

          } catch (Exception e) {
            e.printStackTrace();
          }


        } catch (Exception e) {
          e.printStackTrace();
        }
        return true;
      } else if (url != null && (url.contains("kitchenapp.example") || url.contains("craftsapp.example") || url.contains("recipebox://home") || url.contains("studioapp.example")) && !url.contains("meals.kitchenapp.example") && url.contains("/toggleVideoFav/")) {

    try {
      Log.d("checkFavs", URLDecoder.decode(url,StandardCharsets.UTF_8.name()));
      String decode = url.split("toggleVideoFav/")[1];
      JSONObject jsonObject = new JSONObject(URLDecoder.decode(decode, "UTF-8"));

      // The title is optional and becomes an empty string when absent. The id and "high thumbnail"
      // are required: missing either throws, and nothing is toggled.
      String category ="";

      try {
         category = jsonObject.getString("title");
      } catch (Exception e) {
        e.printStackTrace();
      }

      toggleFavourite(jsonObject.getString("id"), category, jsonObject.getString("high thumbnail"));
    } catch (Exception e) {
      e.printStackTrace();
    }

    return true;
      }
       else if (url != null && (url.contains("kitchenapp.example") || url.contains("craftsapp.example") || url.contains("recipebox://home") || url.contains("studioapp.example")) && !url.contains("meals.kitchenapp.example") && url.contains("/toggleShortsFav/")) {

       try {
         Log.d("checkFavs", URLDecoder.decode(url,StandardCharsets.UTF_8.name()));
         String decode = url.split("toggleShortsFav/")[1];
         JSONObject jsonObject = new JSONObject(URLDecoder.decode(decode, "UTF-8"));

         String category ="";
        try {
          category = jsonObject.getString("title");
        } catch (Exception e) {
          e.printStackTrace();
        }

        String searchCategory = "";
        if(jsonObject.has("category")){
          searchCategory = jsonObject.getString("category");
        }
         // Builds a composite id from id, "_shortsVideo_" and category. With id "abc" and category
         // "dogs" it is "abc_shortsVideo_dogs". Without a category it is "abc_shortsVideo_". The
         // favourite itself is still keyed by title.
         toggleFavourite(jsonObject.getString("id")+"_shortsVideo_"+searchCategory, category, jsonObject.getString("high thumbnail"));
       } catch (Exception e) {
         e.printStackTrace();
       }

       return true;
      } else if (url != null && (url.contains("kitchenapp.example") || url.contains("craftsapp.example") || url.contains("recipebox://home") || url.contains("studioapp.example")) && !url.contains("meals.kitchenapp.example") && url.contains("/exitShorts")) {
          try {
            Log.d("premiumclick","exitShorts");
            // Builds ExitDialog from both context and activity. create is called before show.
            Dialog dialog = new ExitDialog(context,activity);
            dialog.create();
            dialog.show();
          } catch (Exception e) {
            e.printStackTrace();
          }
          return true;
      } else if (url != null && (url.contains("kitchenapp.example") || url.contains("craftsapp.example") || url.contains("recipebox://home") || url.contains("studioapp.example")) && !url.contains("meals.kitchenapp.example") && url.contains("/loadCategoryImage/")) {
         try {
           // The stored text is inserted into the call unquoted and unescaped, so it must already
           // be a valid JavaScript expression. The empty default yields loadCategoryImage() with
           // no argument.
           String imageUrl = context.getSharedPreferences(context.getPackageName(),Context.MODE_PRIVATE).getString("shortsCategoryData", "");
           runJavascript("loadCategoryImage("+imageUrl+")");
         } catch (Exception e) {
           e.printStackTrace();
         }

         return true;
      } else if (url != null && (url.contains("kitchenapp.example") || url.contains("craftsapp.example") || url.contains("recipebox://home") || url.contains("studioapp.example")) && !url.contains("meals.kitchenapp.example") && url.contains("/shareAction")) {

        try {
          Intent sharingIntent = new Intent(Intent.ACTION_SEND);
          sharingIntent.setType("text/plain");
          // Shares a store listing link built from this app's package name, through the system
          // chooser.
          String shareBody = "https://play.google.com/store/apps/details?id=" + activity.getPackageName();
          sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Enjoy this awesome app");
          sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
          activity.startActivity(Intent.createChooser(sharingIntent, "Enjoy this awesome app"));
        } catch (Exception e) {
          e.printStackTrace();
        }

        return true;
      } else if (url != null && (url.contains("kitchenapp.example") || url.contains("craftsapp.example") || url.contains("recipebox://home") || url.contains("studioapp.example")) && !url.contains("meals.kitchenapp.example") && url.contains("/categoryFromSearch/")) {

        try {
          String decode = url.split("categoryFromSearch/")[1];
          // Starts one category screen per array element. Each element has its own try, so an
          // element without "name" is skipped while the rest still open.
          JSONArray jsonArray = new JSONArray(URLDecoder.decode(decode, "UTF-8"));
          for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            try {
              String category = jsonObject.getString("name");
              String img = "";
              try {
                img = jsonObject.getString("img");
              } catch (JSONException e) {
                e.printStackTrace();
              }
              Intent intent  = new Intent(context, SecondMainActivity.class);
              intent.putExtra("playercategoryfragment", true);
              intent.putExtra("category", category);
              context.startActivity(intent);
            } catch (Exception e) {
              e.printStackTrace();
            }
          }
        } catch (Exception e) {
          e.printStackTrace();
        }

        return true;
      } else if (url != null && (url.contains("kitchenapp.example") || url.contains("craftsapp.example") || url.contains("recipebox://home") || url.contains("studioapp.example")) && !url.contains("meals.kitchenapp.example") && url.contains("/learnVideos/")) {
        try {
          String decode = url.split("learnVideos/")[1];
          // Unlike the category branch, one try wraps the whole loop. The first element missing
          // "id", "channelname", "title" or "medium thumbnail" stops it, and later elements are
          // not opened.
          JSONArray jsonArray = new JSONArray(URLDecoder.decode(decode, "UTF-8"));
          try {
            for (int i = 0; i < jsonArray.length(); i++) {
              JSONObject jsonObject = jsonArray.getJSONObject(i);
              String videoId = jsonObject.getString("id");
              String channelName = jsonObject.getString("channelname");
              String videoTitle = jsonObject.getString("title");
              String medThumbnail = jsonObject.getString("medium thumbnail");
              Intent intent  = new Intent(context, SecondMainActivity.class);
              intent.putExtra("playerfragment", true);
              intent.putExtra("code",videoId);
              intent.putExtra("title",videoTitle);
              intent.putExtra("channel",channelName);
              context.startActivity(intent);
            }
          } catch (Exception e) {
            e.printStackTrace();
          }
        } catch (Exception e) {
          e.printStackTrace();
        }

        return true;

      } else if (url != null && (url.contains("kitchenapp.example") || url.contains("craftsapp.example") || url.contains("recipebox://home") || url.contains("studioapp.example")) && !url.contains("meals.kitchenapp.example") && url.contains("/viewStory/")) {
        try {
          // The id is appended to the reader URL as it appears in the URL, without decoding.
          String id = url.split("viewStory/")[1];
                Intent intent  = new Intent(context, SecondMainActivity.class);
                intent.putExtra("readerfragment", true);
                intent.putExtra("articlereader", "https://stories.example/reader.html?id=" + id);
                context.startActivity(intent);
        } catch (Exception e) {
          e.printStackTrace();
        }
        return true;

      } else if (url != null && (url.contains("kitchenapp.example") || url.contains("craftsapp.example") || url.contains("recipebox://home")) && !url.contains("meals.kitchenapp.example") && !url.contains("/openurl/")) {

        Context context = this.context;
        if (context != null) {
            ((SecondMainActivity) context).handleDeepLink(url, "", context);
          return true;
        }
      }

    } catch (Exception e) {
      e.printStackTrace();
    }
    // Reached only for URLs that no branch consumed, or whose branch threw past its inner catches.
    // Offline without offline mode, the spinner and WebView are hidden and the retry dialog opens.
    // Otherwise the default decision lets the WebView load the URL itself.
    if (!AdAssistant.isOnline(context, true) && !offline) {
      progressWheel.setVisibility(View.INVISIBLE);
      buildNoConnectionDialog(context.getString(R.string.no_internet)).show();
      webView.setVisibility(View.INVISIBLE);
      return true;
    } else {
      return super.shouldOverrideUrlLoading(view, url);
    }
  }

  /**
   * Nothing happens on page start. This class only ever hides the progress wheel, never shows it.
   */
  @Override
  public void onPageStarted(WebView view, String url, Bitmap favicon) {

  }

  /**
   * Hides the progress wheel whenever a load finishes. A failure, such as a null wheel, is caught
   * and printed.
   */
  @Override
  public void onPageFinished(WebView view, String url) {
    super.onPageFinished(view, url);
        try {
            progressWheel.setVisibility(View.INVISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
