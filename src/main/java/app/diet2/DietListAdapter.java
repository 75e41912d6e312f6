/*
 * Shows a RecyclerView list that mixes diet cards with rows whose viewTypes entry is
 * "coursesSelect", where a hidden spinner switches the current course. Each row's view type is its
 * own position, so viewTypes decides both which holder is created and how it is bound, while
 * dietIndexes maps a card row to its entry in dietItems. Tapping a card goes through
 * onDietClicked, which uses the "adShowCounter" preference to decide whether an interstitial comes
 * first. Every path ends in openDietExplore, which starts DietExploreActivity when a network is
 * present and shows a retry dialog when it is not. The course choice and the counter live in the
 * app's private shared preferences, keyed by its package name.
 */
package app.diet2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.cardview.widget.CardView;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.assistant.AdAssistant;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import jp.wasabeef.glide.transformations.BlurTransformation;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.ixnonor.crafts.diet_list.DietExploreActivity;
import com.ixnonor.crafts.diet_list.DietListFragment;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import weapons.drawing.tutorial.stepbystep.R;

public class DietListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Holds the cards; rows reach it only through dietIndexes, never by their own position.
     */
    ArrayList<DietItem> dietItems;
    /**
     * One entry per row: its size is the item count, and its value picks the holder and the
     * binding branch.
     */
    ArrayList<String> viewTypes;
    /**
     * Maps row position to an index in dietItems; it is only read for card rows, so every card
     * position needs an entry here.
     */
    ArrayList<Integer> dietIndexes;
    Context context;
    Activity activity;
    AdAssistant appHelper;
    /**
     * Parallel lists: the spinner shows courseNames, and a selection at position p reads courseIds
     * at p, so both lists must have the same length and order.
     */
    ArrayList<String> courseNames, courseIds;
    /**
     * Asked to request a new interstitial when the counter reaches 2.
     */
    DietListFragment fragment;
    /**
     * May be null, in which case no ad is shown and taps open the diet directly; setAdManager
     * replaces it.
     */
    InterstitialAd adManager;


    /**
     * Keeps the given lists by reference without copying them, so changes the caller makes later
     * show up on the next bind.
     */
    public DietListAdapter(Context context, Activity activtiy, ArrayList<DietItem> dietItems, InterstitialAd adManager, AdAssistant assistant, ArrayList<String> courseNames, ArrayList<String> courseIds, DietListFragment fragment, ArrayList<String> viewTypes, ArrayList<Integer> dietIndexes) {
        this.context = context;
        this.dietItems = dietItems;
        this.activity = activtiy;
        this.appHelper = assistant;
        this.courseNames = courseNames;
        this.courseIds = courseIds;
        this.fragment = fragment;
        this.adManager = adManager;
        this.viewTypes = viewTypes;
        this.dietIndexes = dietIndexes;
    }

    public void setAdManager(InterstitialAd adManager) {
        this.adManager = adManager;
    }

    /**
     * Decides whether an interstitial comes before the diet. If the stored counter is 3 or more,
     * an ad is loaded and ads are allowed, the counter drops to 1 and the ad is shown, and
     * InterstitialAdCallback opens the diet afterwards. Otherwise the counter rises by one and the
     * diet opens at once. Trace from 0: taps give 1, 2 and 3, and the fourth tap shows the ad and
     * stores 1, so later ads come every third tap. Reads after apply() see the new value because
     * apply() updates the in-memory preferences at once.
     */
    public void onDietClicked(String itemTitle, Context context1, String appNameKey, String dietData) {
        if (context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getInt("adShowCounter", 0) >= 3) {
            if (adManager != null) {
                // only show ads if the ad manager is set and the user is a free user
                if (context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getBoolean("showAds", false)
                        && !context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getBoolean("purchased", false)
                        && !context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getBoolean("monthlySubscribed", false)
                        && !context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getBoolean("sixMonthSubscribed", false)
                        && !context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getBoolean("removeAdsPurchased", false)
                        && !context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getBoolean("ConsumablePremiumFullApp", false)
                )
                {
                    // The callback carries this diet's details, so the dismiss and failure
                    // handlers open the same diet after the ad.
                    adManager.setFullScreenContentCallback(new InterstitialAdCallback(this, context1, itemTitle, appNameKey, dietData));
                    // Resetting before show() keeps the next two taps free of ads; the diet is
                    // opened by the callback, not here.
                    context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit().putInt("adShowCounter", 1).apply();
                    adManager.show(activity);
                } else {
                    // Ads not allowed: the tap is still counted, so a tap at 3 gives 4, which the
                    // check at the end turns back to 1.
                    int adShowCounter = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getInt("adShowCounter", 0);
                    adShowCounter++;
                    context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit().putInt("adShowCounter", adShowCounter).apply();
                    try {
                        openDietExplore(itemTitle, context1, appNameKey, dietData);
                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                }
            } else {
                // No ad loaded: same counting as above, so a missing ad never stops the diet from
                // opening.
                int adShowCounter = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getInt("adShowCounter", 0);
                adShowCounter++;
                context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit().putInt("adShowCounter", adShowCounter).apply();
                try {
                    openDietExplore(itemTitle, context1, appNameKey, dietData);
                } catch (Exception e) {
                    e.printStackTrace();

                }
            }
        } else {
            // Below 3, the tap is only counted and the diet opens.
            int adShowCounter = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getInt("adShowCounter", 0);
            adShowCounter++;
            context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit().putInt("adShowCounter", adShowCounter).apply();
            try {
                openDietExplore(itemTitle, context1, appNameKey, dietData);
            } catch (Exception e) {
                e.printStackTrace();

            }
        }
        // The counter reaches 2 on the first tap after each ad or reset. A new interstitial is
        // requested there, ahead of the tap that finds 3 and shows it, and adLoaded is cleared
        // before that request.
        if (context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getInt("adShowCounter", 0) == 2) {
            fragment.adLoaded = false;
            fragment.loadInterstitialAd();
        }

        // This keeps the stored count between 1 and 3 between taps.
        if (context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getInt("adShowCounter", 0) >= 4) {
            // reset the ad show counter once it reaches 4
            context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit().putInt("adShowCounter", 1).apply();
        }

    }


    @Override
    public int getItemCount() {
        // The row count comes from viewTypes, not from dietItems, so header rows count as rows.
        return viewTypes.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every position becomes its own view type, so onCreateViewHolder receives the position
        // and indexes viewTypes with it. As a result, holders are only reused for the same
        // position.
        return position;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // Uses the holder's current adapter position rather than the parameter; the click
        // listeners below also capture this pos.
        final int pos = holder.getAdapterPosition();
        if (viewTypes.get(pos).equals("coursesSelect")) {
            try {
                DateFormat dateFormat = new SimpleDateFormat("EEEE dd MMMM", Locale.getDefault());
                Date date = Calendar.getInstance().getTime();
                String todayDate = dateFormat.format(date).toUpperCase(); // today's date, e.g. MONDAY 10 JANUARY
                ((CoursesSelectHolder) holder).dateText.setText(todayDate);

                // A saved course name replaces the date, so the date shows only until a course has
                // been picked.
                if(!context.getSharedPreferences(context.getPackageName(),Context.MODE_PRIVATE).getString("currentCourseName","").equals(""))
                {
                    ((CoursesSelectHolder) holder).dateText.setText(context.getSharedPreferences(context.getPackageName(),Context.MODE_PRIVATE).getString("currentCourseName",""));
                }

            } catch (Exception e) {
                e.printStackTrace();
            }


            try {
                if (courseNames != null) {
                    // Rebuilt on every bind; the spinner items are the course names in list order.
                    ArrayAdapter<String> courseNamesAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, courseNames);
                    courseNamesAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    ((CoursesSelectHolder) holder).courseSpinner.setAdapter(courseNamesAdapter);

                    // -1 means no saved choice; otherwise the saved index is restored, so it must
                    // still fall within courseNames.
                    if(context.getSharedPreferences(context.getPackageName(),Context.MODE_PRIVATE).getInt("currentCourseIdPos",-1) >= 0)
                    {
                        ((CoursesSelectHolder) holder).courseSpinner.setSelection(context.getSharedPreferences(context.getPackageName(),Context.MODE_PRIVATE).getInt("currentCourseIdPos",0));
                    }

                    // A one-element array lets the anonymous listener change the count; it counts
                    // onItemSelected calls for this bind only.
                    final int[] count = {0};

                    ((CoursesSelectHolder) holder).editPlanButton.setVisibility(View.VISIBLE);
                    ((CoursesSelectHolder) holder).courseSpinner.setVisibility(View.INVISIBLE);

                    ((CoursesSelectHolder) holder).editPlanButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ((CoursesSelectHolder) holder).courseSpinner.performClick(); // show options when edit plan is clicked.
                        }
                    });
                    ((CoursesSelectHolder) holder).courseSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                            try {
                                // Logged on every call, including the first call made during
                                // setup, because it runs before the count check below.
                                Bundle bundle = new Bundle();
                                bundle.putString("language", activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en"));
                                bundle.putString("app_id", activity.getPackageName());
                                bundle.putString("course_id", courseIds.get(position));

                                FirebaseAnalytics.getInstance(activity).logEvent("DifferentCourseIdClicked", bundle);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            try {
                                // the first selection comes from setting up the spinner, not from the user
                                count[0]++;
                                if (count[0] > 1) {
                                    Log.d("afawefaw", "pos value: " + position);
                                    // From the second call on, the choice is saved as index, id
                                    // and name. The activity is then recreated, so the whole
                                    // screen rebuilds for the new course, and the saved index
                                    // restores the spinner on the next bind.
                                    context.getSharedPreferences(context.getPackageName(),Context.MODE_PRIVATE).edit().putInt("currentCourseIdPos",position).apply();
                                    context.getSharedPreferences(context.getPackageName(),Context.MODE_PRIVATE).edit().putString("currentCourseId",courseIds.get(position)).apply();
                                    context.getSharedPreferences(context.getPackageName(),Context.MODE_PRIVATE).edit().putString("currentCourseName",courseNames.get(position)).apply();

                                    activity.recreate();
                                }
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            try {
                // Only every fourth row loads the blurred background, and never the last row.
                if (pos % 4 == 0 && pos != viewTypes.size() - 1) {
                    // Example with 10 rows: rows 0, 4 and 8 get the blur. With 9 rows, row 8 is
                    // the last row and is skipped. Rows without an image URL never load the blur.
                    // Glide blurs the image with radius 25 and sampling 6.
                    if (dietItems.get(dietIndexes.get(pos)).getImageUrl() != null && !dietItems.get(dietIndexes.get(pos)).getImageUrl().equals(""))
                        Glide.with(context)
                                .load(dietItems.get(dietIndexes.get(pos)).getImageUrl())
                                .apply(RequestOptions.bitmapTransform(new BlurTransformation(25,6)))
                                .into(((DietItemHolder) holder).blurImage);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Binding stops at the first exception. A null name, for example, throws at trim() and
            // leaves the description, image and click listener below unset for that row.
            try {
                ((DietItemHolder) holder).appNameText.setText(dietItems.get(dietIndexes.get(pos)).getName().trim());
                // The description and keyword are only set when non-empty; otherwise the layout's
                // own text stays.
                if (dietItems.get(dietIndexes.get(pos)).getDescription() != null && !dietItems.get(dietIndexes.get(pos)).getDescription().equals("")) {
                    ((DietItemHolder) holder).descText.setText(dietItems.get(dietIndexes.get(pos)).getDescription().trim());
                }
                if (dietItems.get(dietIndexes.get(pos)).getKeyWork() != null && !dietItems.get(dietIndexes.get(pos)).getKeyWork().equals("")) {
                    ((DietItemHolder) holder).keyWorkText.setText(dietItems.get(dietIndexes.get(pos)).getKeyWork().trim());
                }
                // The placeholder drawable shows while the image loads; a row with no URL gets no
                // load at all.
                if (dietItems.get(dietIndexes.get(pos)).getImageUrl() != null && !dietItems.get(dietIndexes.get(pos)).getImageUrl().equals(""))
                    Glide.with(((DietItemHolder) holder).appImage)
                            .load(dietItems.get(dietIndexes.get(pos)).getImageUrl())
                            .placeholder(ResourcesCompat.getDrawable(context.getResources(), R.drawable.tile_default_diet, null)
                            )
                            .into(((DietItemHolder) holder).appImage);

                ((DietItemHolder) holder).card.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            Bundle bundle = new Bundle();
                            bundle.putString("language", activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en"));
                            bundle.putString("app_id", activity.getPackageName());
                            FirebaseAnalytics mFb = FirebaseAnalytics.getInstance(activity);
                            mFb.logEvent("courseCardClicked", bundle);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Saves the tapped row's image URL under imageTop, overwriting the
                        // previous value, before the tap is passed on.
                        context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit().putString("imageTop",dietItems.get(dietIndexes.get(pos)).getImageUrl()).apply();

                        // The name, app name key and diet data travel through onDietClicked into
                        // the DietExploreActivity intent or the ad callback.
                        onDietClicked(dietItems.get(dietIndexes.get(pos)).getName(), context, dietItems.get(dietIndexes.get(pos)).getAppName(), dietItems.get(dietIndexes.get(pos)).getDietData());
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is the row position returned by getItemViewType.
        if (viewTypes.get(viewType).equals("coursesSelect")) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.courses_select_view, parent, false);
            return new CoursesSelectHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.diet_list_content_large, parent, false);
            return new DietItemHolder(view);
        }
    }

    public boolean isNetworkAvailable(Context context) {
        boolean isConnected = true; // assume connected if the check fails
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
            // False when there is no active network or when it is not connected.
            isConnected = activeNetwork != null && activeNetwork.isConnected();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isConnected;
    }

    /**
     * Builds a dialog that cannot be cancelled from outside, with retry and cancel buttons. It
     * returns null if building throws, in which case the caller's show() throws and the caller's
     * catch handles it.
     */
    private AlertDialog buildRetryDialog(final Context context,
                                         final String dietName, final String appNameKey, final String dietData) {
        AlertDialog alertDialog = null;
        try {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context)
                    .setCancelable(false)
                    .setTitle(context.getString(R.string.no_connection))
                    .setMessage(context.getString(R.string.no_internet))
                    .setPositiveButton(context.getString(R.string.retry), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                // Retry checks the network again and, if it is still down, builds
                                // and shows a fresh dialog, so the user loops until connected or
                                // cancels.
                                if (isNetworkAvailable(context)) {
                                    // Builds the same intent and extras as openDietExplore.
                                    Intent intent = new Intent(context, DietExploreActivity.class);
                                    intent.putExtra("appName"    , appNameKey);
                                    intent.putExtra("dietName", dietName);
                                    intent.putExtra("youOrAll", "all");
                                    intent.putExtra("dietData", dietData);
                                    context.startActivity(intent);
                                } else {
                                    buildRetryDialog(context, dietName, appNameKey, dietData).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }).setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                dialog.dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    });
            alertDialog = alertDialogBuilder.create();
        } catch (Exception e) {
            e.printStackTrace();
        }


        return alertDialog;
    }

    /**
     * Every path that opens a diet ends here. Any exception, including one from a null dialog, is
     * printed and swallowed.
     */
    public void openDietExplore(String itemTitle, Context context, String appNameKey, String dietData) {
        try {
            if (isNetworkAvailable(context)) {
                Intent intent = new Intent(context, DietExploreActivity.class);
                intent.putExtra("appName"    , appNameKey);
                intent.putExtra("dietName", itemTitle);
                // This adapter always passes "all" for youOrAll.
                intent.putExtra("youOrAll", "all");
                intent.putExtra("dietData", dietData);
                context.startActivity(intent);
            } else {
                buildRetryDialog(context, itemTitle, appNameKey, dietData).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Stores and recycles views as they are scrolled off screen
    public static class DietItemHolder extends RecyclerView.ViewHolder {
        /**
         * The views are found once, when the holder is created from diet_list_content_large.
         */
        final TextView appNameText, descText   , planDayText, todayNameText, keyWorkText;
        final ImageView appImage   , blurImage;
        final RelativeLayout contentLayout;
        CardView card;

        public DietItemHolder(@NonNull View itemView) {
            super(itemView);
            appNameText     = itemView.findViewById(R.id.dietAppName);
            card            = itemView.findViewById(R.id.dietCard);
            descText        = itemView.findViewById(R.id.dietDesc);
            planDayText     = itemView.findViewById(R.id.dietPlanDay);
            todayNameText   = itemView.findViewById(R.id.todayDietName);
            keyWorkText     = itemView.findViewById(R.id.keyWorkText);
            appImage        = itemView.findViewById(R.id.dietAppImg);
            blurImage       = itemView.findViewById(R.id.dietBlurImg);
            contentLayout       = itemView.findViewById(R.id.dietContentLayout);
        }
    }

    /**
     * Holder for the course header row, inflated from courses_select_view.
     */
    public static class CoursesSelectHolder extends RecyclerView.ViewHolder {
        TextView dateText   ,editPlanButton;
        AppCompatSpinner courseSpinner;
        RelativeLayout layout;

        CoursesSelectHolder(@NonNull View itemView) {
            super(itemView);
            layout      = itemView.findViewById(R.id.dietNameLayout);
            dateText    = itemView.findViewById(R.id.dateText);
            courseSpinner = itemView.findViewById(R.id.spinner);
            editPlanButton = itemView.findViewById(R.id.editPlanButton);
        }
    }
}
