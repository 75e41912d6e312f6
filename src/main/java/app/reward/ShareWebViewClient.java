/*
 * Handles navigation requests from the share web page: one URL prefix closes the screen through
 * the activity's back handling, another builds badge data for the highest milestone reached and
 * passes it to a page function, and any other URL falls through to WebView's default handling. The
 * milestone count comes from the constructor, or from the TotalGenerateCount preference when that
 * count is zero. Badge text is resolved from numbered string resources, then concatenated into a
 * JavaScript object literal that is posted back to the same WebView.
 */
package app.reward;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.List;
import java.util.Objects;

import kotlin.text.StringsKt;

import weapons.drawing.tutorial.stepbystep.R;

import kotlin.collections.CollectionsKt;

public final class ShareWebViewClient extends WebViewClient {

    private final Context context;
    /**
     * Milestone count to judge against; a value of 0 means the stored total in prefs is read
     * instead.
     */
    private final int writerCount;
    private final SharedPreferences prefs;
    private final Activity activity;

    public ShareWebViewClient(Context mContext, Activity activity, SharedPreferences prefs, int writerCount) {
        context = mContext;
        this.activity = activity;
        this.prefs = prefs;
        this.writerCount = writerCount;
    }

    /**
     * Calls the page's openButtonTrigger with the literal. Because the argument is an assignment
     * expression, it also sets a global cardData in the page, and the function receives the
     * assigned object. No result callback is registered, and exceptions are logged.
     */
    private static final void sendCheckJson(WebView view, String $checkJson) {
        try {
            view.evaluateJavascript("javascript:openButtonTrigger(" + $checkJson + ")", null);
        } catch (Exception exception) {
            Log.e("webviewurl", Objects.requireNonNull(exception.getMessage()));
            exception.printStackTrace();
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest req) {
        // A null request or URL skips both checks and goes straight to the default handling.
        String url = req != null && req.getUrl() != null ? req.getUrl().toString() : null;
        if (url != null) {
            // Matching is a case-sensitive prefix check, so any query string after either prefix
            // still matches. Returning true stops the WebView from loading the URL itself.
            if (StringsKt.startsWith(url, "https://app.example/shareCloseButton", false)) {
                if (activity!=null){
                    activity.onBackPressed();
                }
                return true;
            } else if (StringsKt.startsWith(url, "https://app.example/shareImageCard", false)) {
                try {

                    // numbers and title are parallel by index over the 15 milestones.
                    List<Integer> numbers = CollectionsKt.listOf(new Integer[]{1, 2, 3, 5, 7, 10, 30, 45, 60, 90, 120, 180, 250, 300, 365});
                    List<String> title = CollectionsKt.listOf(new String[]{"Radiant Beginnings", "Joyful Success Duet", "Triumphant Harmony", "Ascending Bliss", "Lucky Streak Symphony", "Perfect Ten Euphoria", "Marvelous Month Milestone", "Fortune Flourish Fiesta", "Endurance Odyssey of Joy", "Quarter Quest Jubilation", "Century of Cheerful Dedication", "Half-Year Heroic Highs", "Tenacious Trail of Happiness", "Triple Century Jubilance", "Yearlong Victory Voyage"});
                    List<String> descriptions = CollectionsKt.listOf(new String[]{"I'm taking my first step towards greatness.", "I've brought home the bronze with valor.", "I'm shining bright in silver glory.", "A decade of dominance begins for me.", "I'm mastering the art of fifteen victories.", "A quarter-century of triumph is my achievement.", "I'm conquering the bronze realm with pride.", "I'm radiating golden glory on the battlefield.", "I'm unleashing the power of diamonds.", "I've achieved true platinum excellence.", "I've hit the century mark in style.", "I'm the master of eleven tens.", "The ultimate achievement in gaming is mine.", "I'm the sentinel of silver achievements.", "Legends are born at 150 victories, and I'm one of them."});


                    int i = 0;
                    String imageUri = "lock-old.png";
                    String badgeTitle = "";
                    String badgeDesc = "";

                    Log.d("writerPageCount","writerPageCount: "+writerCount);
                    // Because the milestones ascend, each met milestone overwrites the previous
                    // one and the highest wins. With writerCount 40, milestones up to 30 at index
                    // 6 are met, giving Marvelous Month Milestone, ./assets/7.png and
                    // share_Desc_7. When none is met, the locked image and empty text remain.
                    for(int size = numbers.size(); i < size; ++i) {

                        if (writerCount == 0){
                            // When the preference is absent, the default of 1 still meets the
                            // first milestone.
                            Integer a = prefs!=null ? prefs.getInt("TotalGenerateCount",1) : null;
                            if (Objects.requireNonNull(a) >= numbers.get(i)){
                                badgeTitle = (String)title.get(i);
                                int j = i + 1;
                                // getIdentifier returns 0 rather than null for a missing name. The
                                // description string is formatted with the count as its argument.
                                Integer resourceID = activity!=null && activity.getResources()!=null ? activity.getResources().getIdentifier("share_Desc_" + j, "string", activity.getPackageName()) : null;
                                if (resourceID != null){
                                    badgeDesc = String.valueOf(activity!=null && activity.getResources()!=null ? activity.getResources().getString(resourceID,prefs.getInt("TotalGenerateCount",1)) : null);
                                }
                                imageUri = "./assets/" + j + ".png";
                            }

                        }else {
                            Log.d("streakDayCount","numbers[i]: "+numbers.get(i));
                            if (writerCount >= numbers.get(i)){
                                badgeTitle = (String)title.get(i);
                                int j = i + 1;
                                Integer resourceID = activity!=null && activity.getResources()!=null ? activity.getResources().getIdentifier("share_Desc_" + j, "string", activity.getPackageName()) : null;
                                if (resourceID != null){
                                    badgeDesc = String.valueOf(activity!=null && activity.getResources()!=null ? activity.getResources().getString(resourceID,writerCount) : null);
                                }
                                imageUri = "./assets/" + j + ".png";
                            }
                        }

                    }

                    Log.d("checkJson", String.valueOf(activity!=null && activity.getResources()!=null ? activity.getResources().getString(R.string.share) : null));
                    // Badge values are placed between double quotes as they are; the button label
                    // comes from the share string, and the colour arrays are fixed.
                    String checkJson = "cardData = {\n            badgeImage: \"" + imageUri + "\",\n            achievementName: \"" + badgeTitle + "\",\n            achivementDescription: \"" + badgeDesc + "\",\n            buttonText: \"" + String.valueOf(activity!=null && activity.getResources()!=null ? activity.getResources().getString(R.string.share) : null) + "\",\n            cardBackground: [\"#4285f4\",\"#001f3f\",\"#001123\"],\n            titleBackground: [\"#000000\"],\n          }";

                    Log.d("checkJson", checkJson);

                    // Posting runs the script on the UI thread after this callback has returned.
                    if (view!=null)view.post(() -> {
                        sendCheckJson(view,checkJson);
                    });


                } catch (Exception exception) {
                    exception.printStackTrace();
                }

                // Reported as handled even when building the data failed, so the special URL is
                // never loaded as a page.
                return true;
            }
        }
            return super.shouldOverrideUrlLoading(view, req);
        }
    }
