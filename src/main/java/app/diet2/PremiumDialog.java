/*
 * Shows a premium offer and waits for a purchase flag to appear in the package-named
 * SharedPreferences rather than for a billing callback. The dialog listens to those preferences
 * only between onStart and onStop, so a flag written while it is visible makes it close and start
 * the plan through startPlan and openPlanAt. prefs is set in onCreate, which runs before onStart,
 * so the listener is registered on that same object. openPlanAt is static and takes its context
 * and preferences as arguments, so it works without a dialog instance.
 */
package app.diet2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ixnonor.crafts.activity.SecondMainActivity;
import com.ixnonor.crafts.onboarding_activity.PremiumChecker;

import org.json.JSONArray;
import org.json.JSONObject;

import weapons.drawing.tutorial.stepbystep.R;

/**
 * The premium offer shown when a user without premium starts a course plan. "Try" buys the
 * six-month plan; once billing grants premium, the dialog starts the plan the way the lesson
 * screen does. "Later" closes and counts the dismissal.
 */
public class PremiumDialog extends Dialog implements SharedPreferences.OnSharedPreferenceChangeListener {
    final String planName;
    final JSONArray chapterList;
    final Activity activity;
    final int screenWidth;
    SharedPreferences prefs;

    public PremiumDialog(Context context, String planName, JSONArray chapterList, Activity activity, int screenWidth) {
        super(context);
        this.planName = planName;
        this.chapterList = chapterList;
        this.activity = activity;
        this.screenWidth = screenWidth;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setContentView(R.layout.poup_premium_message);
        ((LinearLayout) findViewById(R.id.mainLayoutDialog)).setMinimumWidth(screenWidth - 120);
        prefs = getContext().getSharedPreferences(getContext().getPackageName(), Context.MODE_PRIVATE);
        findViewById(R.id.buttonAction).setOnClickListener(v -> {
            // Records the purchase source before billing starts; this write also fires the
            // listener, which finds no premium flag and does nothing.
            prefs.edit().putString("PremiumBuyFrom", "PremiumBuyFromCourseStart").apply();
            // Falls back to a fixed product id when none was saved under "six_month_premiumId".
            new PremiumChecker(getContext(), activity).checkPremium(getContext(), prefs.getString("six_month_premiumId", "6month_premium_ios4"), "6month");
        });
        findViewById(R.id.tvCancel).setOnClickListener(v -> {
            // Counts dismissals across showings, e.g. a stored 2 becomes 3; closing the dialog by
            // other means is not counted.
            prefs.edit().putInt("dialogDismissCount", prefs.getInt("dialogDismissCount", 0) + 1).apply();
            dismiss();
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        prefs.registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    protected void onStop() {
        prefs.unregisterOnSharedPreferenceChangeListener(this);
        super.onStop();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
        // Runs on every key change, but only these three flags start the plan; other premium keys
        // are not checked here.
        if (preferences.getBoolean("purchased", false) || preferences.getBoolean("monthlySubscribed", false)
                || preferences.getBoolean("sixMonthSubscribed", false)) {
            // dismiss leads to onStop, which unregisters this listener, so the preference writes
            // made by startPlan do not call back into here.
            dismiss();
            startPlan();
        }
    }

    /**
     * The plan starts from its first chapter, as a new plan does on the lesson screen.
     */
    void startPlan() {
        // homeWorkoutTop copies the image the course list saved under imageTop, with a fixed
        // fallback URL when none was saved.
        prefs.edit().putString("chapterListArray", chapterList.toString()).putString("currentPlanName", planName)
                .putString("currentVideoTitle", "")
                .putString("homeWorkoutTop", prefs.getString("imageTop", "http://images.example/wellness/Packs/w-keto-diet-p.png")).apply();
        openPlanAt(activity, prefs, planName, chapterList, 0);
    }

    /**
     * Opens a plan's player at a chapter of its flat chapter list and records that chapter as the
     * current one, as the lesson screen does; a plan whose first two lessons start with the same
     * video opens the yoga-style player by name.
     */
    public static void openPlanAt(Context context, SharedPreferences prefs, String planName, JSONArray chapterList, int position) {
        Intent intent = new Intent(context, SecondMainActivity.class);
        // When neither URL was saved both read as empty and match, so the yoga player is chosen.
        if (prefs.getString("firstVideoUrl", "").equals(prefs.getString("secondVideoUrl", ""))) {
            intent.putExtra("playerYogafragment", true);
            intent.putExtra("category", planName);
        } else {
            // position must index a JSON object in chapterList; optJSONObject gives null
            // otherwise.
            JSONObject chapter = chapterList.optJSONObject(position);
            intent.putExtra("playerLearningfragment", true);
            intent.putExtra("code", chapter.optString("video"));
            intent.putExtra("title", chapter.optString("title"));
            intent.putExtra("videoPos", position);
            // Saved so the chosen chapter is known as the current one after the player starts.
            prefs.edit().putString("currentVideoId", chapter.optString("video")).putString("currentVideoTitle", chapter.optString("title"))
                    .putString("currentVideoImage", chapter.optString("thumbnailUrl")).putString("currentVideoDesc", chapter.optString("description"))
                    .putInt("currentVideoPos", position).apply();
        }
        context.startActivity(intent);
    }
}
