/*
 * Drives a RecyclerView of course-picker rows and course cards, giving every position its own view
 * type so onCreateViewHolder and onBindViewHolder both decide by position and viewTypes. A card
 * tap goes through showDietWithAds, which keeps an open counter in the package-named
 * SharedPreferences and either shows the interstitial, leaving AdCallback to open the course, or
 * calls openDiet directly. openDiet starts DietExploreActivity when a connection is reported and
 * otherwise shows a retry dialog that repeats the check. The picker row writes the chosen course's
 * index, id and name to the same preferences and recreates the activity so the list is rebuilt for
 * it, and the adapter reloads the fragment's interstitial through its adLoaded flag and
 * loadInterstitialAd.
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

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.cardview.widget.CardView;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import jp.wasabeef.glide.transformations.BlurTransformation;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.ixnonor.crafts.diet_list.DietExploreActivity;
import com.ixnonor.crafts.diet_list.DietListFragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import app.assistant.AdAssistant;
import weapons.drawing.tutorial.stepbystep.R;

/**
 * Rows are described by viewTypes. A "coursesSelect" row shows the course picker, and every other
 * row shows items.get(positions.get(position)).
 */
public class DietListLinearAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used for preferences, Glide, dialogs and starting activities; the preference file is always
     * the one named after the package.
     */
    Context context;
    /**
     * Needed for analytics, for showing the interstitial and for recreate after a new course is
     * chosen.
     */
    Activity activity;
    DietListFragment fragment;
    /**
     * Never indexed by row position directly; every card reads items.get(positions.get(position)).
     */
    ArrayList<DietItem> items;
    /**
     * Maps a row position to an index in items, so cards can appear in any order with picker rows
     * between them.
     */
    ArrayList<Integer> positions;
    /**
     * One string per row; only the value "coursesSelect" is tested, and every other value makes a
     * card.
     */
    ArrayList<String> viewTypes;
    /**
     * May be null, in which case taps always open the course directly.
     */
    InterstitialAd adManager;
    AdAssistant helper;

    /**
     * Parallel lists for the spinner: the entry shown at index i of titles is saved together with
     * courseIds at i.
     */
    ArrayList<String> titles, courseIds;


    /**
     * titleIds becomes positions and needs an entry for every non-picker row. titles and courseIds
     * are read with the same spinner index, so they must line up.
     */
    public DietListLinearAdapter(Context context, Activity activity, ArrayList<DietItem> items, InterstitialAd adManager, AdAssistant helper, ArrayList<String> titles, ArrayList<String> courseIds, DietListFragment dietListFragment, ArrayList<String> viewTypes, ArrayList<Integer> titleIds) {
        this.context = context;
        this.items = items;
        this.activity = activity;
        this.helper = helper;
        this.titles = titles;
        this.courseIds = courseIds;
        this.fragment = dietListFragment;
        this.adManager = adManager;
        this.viewTypes = viewTypes;
        // The caller's list itself is kept, not a copy, so later changes to it are seen at the
        // next bind.
        this.positions = titleIds;
    }

    /**
     * May be set after construction. While it is null, showDietWithAds never takes the ad path.
     */
    public void setAdManager(InterstitialAd mAdManager) {
        adManager = mAdManager;
    }


    /**
     * The counter cycles between 1 and 3. Example from 0: three opens raise it to 1, 2 and 3, and
     * the fourth takes the ad path and resets it to 1. With ads off, 3 becomes 4 and is wrapped
     * back below.
     */
    public void showDietWithAds(String dietName, Context context, String appName, String dietData) {
        // the full screen ad is shown every few openings, unless ads are off or the user has paid
        if (this.context.getSharedPreferences(this.context.getPackageName(), Context.MODE_PRIVATE).getInt("adShowCounter", 0) >= 3 && adManager != null && this.context.getSharedPreferences(this.context.getPackageName(), Context.MODE_PRIVATE).getBoolean("showAds", false) && !this.context.getSharedPreferences(this.context.getPackageName(), Context.MODE_PRIVATE).getBoolean("purchased", false) && !this.context.getSharedPreferences(this.context.getPackageName(), Context.MODE_PRIVATE).getBoolean("monthlySubscribed", false) && !this.context.getSharedPreferences(this.context.getPackageName(), Context.MODE_PRIVATE).getBoolean("sixMonthSubscribed", false) && !this.context.getSharedPreferences(this.context.getPackageName(), Context.MODE_PRIVATE).getBoolean("removeAdsPurchased", false) && !this.context.getSharedPreferences(this.context.getPackageName(), Context.MODE_PRIVATE).getBoolean("ConsumablePremiumFullApp", false)) {


            // In this branch the diet is not opened here. AdCallback opens it from c, or after its
            // remove-ads dialog is dismissed.
            adManager.setFullScreenContentCallback(new AdCallback(this, context, dietName, appName, dietData));

            // Reset before e is called, so the next ad comes on the third open after this one.
            this.context.getSharedPreferences(this.context.getPackageName(), Context.MODE_PRIVATE).edit().putInt("adShowCounter", 1).apply();

            // The ad is shown over the activity field, while the course is later opened with the
            // context argument handed to AdCallback.
            adManager.show(activity);

        } else {
            // A counter never stored reads as 0, so the first open writes 1; a stored 2 becomes 3,
            // which lets the next tap take the ad path.
            int addClicks = this.context.getSharedPreferences(this.context.getPackageName(), Context.MODE_PRIVATE).getInt("adShowCounter", 0) + 1;
            this.context.getSharedPreferences(this.context.getPackageName(), Context.MODE_PRIVATE).edit().putInt("adShowCounter", addClicks).apply();

            try {
                // The counter is written before the open, so an open that throws still counts.
                openDiet(dietName, context, appName, dietData);

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        // At 2 the ad path is one open away, so the fragment's interstitial is reloaded now.
        if (this.context.getSharedPreferences(this.context.getPackageName(), Context.MODE_PRIVATE).getInt("adShowCounter", 0) == 2) {
            // apply updates the in-memory preferences at once, so these reads already see the
            // counter written earlier in this call.
            fragment.adLoaded = false;
            // Example: from 1, a tap without an ad makes 2 and triggers this reload; the next tap
            // makes 3, and the one after that can show the freshly loaded ad.
            fragment.loadInterstitialAd();
        }
        // Reached when the counter passed 3 without the ad path (ads off, paid, or no adManager).
        // Wraps it back to 1.
        if (this.context.getSharedPreferences(this.context.getPackageName(), Context.MODE_PRIVATE).getInt("adShowCounter", 0) >= 4) {
            this.context.getSharedPreferences(this.context.getPackageName(), Context.MODE_PRIVATE).edit().putInt("adShowCounter", 1).apply();

        }
    }

    @Override
    public int getItemCount() {
        // Row count comes from viewTypes, not from items.
        return viewTypes.size();
    }


    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so onCreateViewHolder can choose a layout by
        // position and a holder is never reused at another position.
        return position;
    }


    /**
     * The holder is cast to the class onCreateViewHolder built for the same position; both read
     * the same viewTypes entry, so they agree only while viewTypes is not changed between creating
     * and binding.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int index) {
        // This position is captured by the click and selection listeners below.
        final int position = holder.getAdapterPosition();

        // Any row whose type is not "coursesSelect" is bound as a card from items.
        if (viewTypes.get(position).equals("coursesSelect")) {
            try {
                // Weekday, day and month name in the default locale, upper-cased. A saved,
                // non-empty course name replaces it.
                SimpleDateFormat dmeFormat = new SimpleDateFormat("EEEE dd MMMM", Locale.getDefault());
                // Uses the device's current time in the default time zone.
                Calendar calendar = Calendar.getInstance();
                String currentDate = dmeFormat.format(calendar.getTime());
                currentDate = currentDate.toUpperCase();
                ((CoursesSelectHolder) holder).dateText.setText(currentDate);
                if (!context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getString("currentCourseName", "").equals("")) {
                    ((CoursesSelectHolder) holder).dateText.setText(context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getString("currentCourseName", ""));
                }

            } catch (Exception e) {
                e.printStackTrace();
            }


            try {
                // With titles null the spinner gets no adapter or listener and the button is left
                // as the layout set it, so the row shows only its text.
                if (titles != null) {
                    ArrayAdapter<String> adapter = new ArrayAdapter<>(context,
                            android.R.layout.simple_list_item_1, titles);
                    // The closed spinner uses simple_list_item_1 and the open list uses the
                    // standard drop-down rows.
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    ((CoursesSelectHolder) holder).courseSpinner.setAdapter(adapter);
                    // A negative stored index means no course was chosen yet, so the spinner keeps
                    // its default selection.
                    if (context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getInt("currentCourseIdPos", -1) >= 0) {
                        ((CoursesSelectHolder) holder).courseSpinner.setSelection(context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getInt("currentCourseIdPos", 0));
                    }

                    // the first selection event comes from setting up the spinner, not from the user
                    int[] count = {0};
                    ((CoursesSelectHolder) holder).editPlanButton.setVisibility(View.VISIBLE);
                    ((CoursesSelectHolder) holder).courseSpinner.setVisibility(View.INVISIBLE);
                    ((CoursesSelectHolder) holder).editPlanButton.setOnClickListener(new View.OnClickListener() {
                        // The visible button stands in for the hidden spinner and opens its
                        // drop-down.
                        @Override
                        public void onClick(View v) {
                            ((CoursesSelectHolder) holder).courseSpinner.performClick();
                        }
                    });

                    ((CoursesSelectHolder) holder).courseSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> adapterView, View view, final int i, long l) {
                            try {

                                Bundle bundle = new Bundle();
                                // Falls back to "en" when no language was saved.
                                bundle.putString("language", activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en"));
                                bundle.putString("app_id", activity.getPackageName());
                                // courseIds must have an entry at every title index; a shorter
                                // list throws here, and the catch only skips the analytics event.
                                bundle.putString("course_id", courseIds.get(i));
                                FirebaseAnalytics.getInstance(activity).logEvent("DifferentCourseIdClicked", bundle);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                // Held in an array so the listener can change it. The analytics
                                // above is logged even for the set-up selection.
                                count[0]++;
                                // Example: binding fires a selection that makes count 1 and is
                                // ignored; the user's pick makes 2 and is saved. A new count is
                                // made at every bind, so the recreated list starts again from 0.
                                if (count[0] > 1) {
                                    Log.d("afawefaw", "pos value: " + i);
                                    // Each value is applied separately; all three are in memory
                                    // before recreate runs.
                                    context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit().putInt("currentCourseIdPos", i).apply();
                                    context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit().putString("currentCourseId", courseIds.get(i)).apply();
                                    context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit().putString("currentCourseName", titles.get(i)).apply();
                                    // Recreating the activity rebuilds the list for the newly
                                    // saved course, so all three preferences are written first.
                                    activity.recreate();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        // Leaves the saved course unchanged.
                        @Override
                        public void onNothingSelected(AdapterView<?> adapterView) {

                        }
                    });

                }


            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {

            try {
                // Every fourth row also loads a blurred copy of its image, except the last row.
                if (position % 4 == 0) {
                    // The last row is inflated from its own layout in onCreateViewHolder, so it is
                    // skipped even when its position is a multiple of 4, e.g. position 8 in a
                    // nine-row list.
                    if (position != viewTypes.size() - 1) {
                        if (items.get(positions.get(position)).getImageUrl() != null && !items.get(positions.get(position)).getImageUrl().equals("")) {
                            // Blur radius 25 with sampling 6, so the image is shrunk sixfold
                            // before it is blurred.
                            Glide.with(context).load(items.get(positions.get(position)).getImageUrl()).apply(RequestOptions.bitmapTransform(new BlurTransformation(25, 6))).into(((DietViewHolder) holder).blurImage);
                        }
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The name must be non-null: a null name throws here, and the catch then leaves this
            // card without its other texts, image and click listener.
            try {
                (((DietViewHolder) holder).appNameText).setText(items.get(positions.get(position)).getName().trim());
                // A null or empty description or keyword leaves the text view as the layout set
                // it.
                if (items.get(positions.get(position)).getDescription() != null && !items.get(positions.get(position)).getDescription().equals("")) {
                    (((DietViewHolder) holder).descText).setText(items.get(positions.get(position)).getDescription().trim());
                }

                if (items.get(positions.get(position)).getKeyWork() != null && !items.get(positions.get(position)).getKeyWork().equals("")) {
                    (((DietViewHolder) holder).keyWorkText).setText(items.get(positions.get(position)).getKeyWork().trim());
                }


                // A null or empty URL skips loading and leaves the layout's own image.
                if (items.get(positions.get(position)).getImageUrl() != null && !items.get(positions.get(position)).getImageUrl().equals("")) {

                    // Glide.with on the view ties the request to that view's lifecycle; the
                    // tile_default_diet drawable shows until the image arrives.
                    Glide.with(((DietViewHolder) holder).imageView).load(items.get(positions.get(position)).getImageUrl()).placeholder(ResourcesCompat.getDrawable(context.getResources(), R.drawable.tile_default_diet, null)).into(((DietViewHolder) holder).imageView);
                }

                ((DietViewHolder) holder).card.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {


                        try {
                            // Logged before opening; a failure here is caught so it never blocks
                            // the open below.
                            Bundle bundle = new Bundle();
                            bundle.putString("language", activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en"));
                            bundle.putString("app_id", activity.getPackageName());
                            FirebaseAnalytics.getInstance(activity).logEvent("courseCardClicked", bundle);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                        // Stores the tapped item's image under "imageTop" before opening.
                        context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit().putString("imageTop", items.get(positions.get(position)).getImageUrl()).apply();

                        String appName = items.get(positions.get(position)).getName();

                        // The item's name goes out as dietName and its package name as appName.
                        // The position was captured at bind time, so a card opens the item it
                        // showed then. PremiumDialog.startPlan later reads the imageTop key
                        // written above as the plan's top image.
                        showDietWithAds(appName, context, items.get(positions.get(position)).getAppName(), items.get(positions.get(position)).getDietData());



                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {


        // viewType equals the position, so it indexes viewTypes directly.
        if (viewTypes.get(viewType).equals("coursesSelect")) {
            // Picker rows use the single courses_select_view layout, whatever their position.
            return new DietListLinearAdapter.CoursesSelectHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.courses_select_view, parent,
                            false));
        } else {
            // The last-row test comes first, so the final row uses diet_list_content_twos even
            // when its position falls into one of the modulo cases.
            DietListLinearAdapter.DietViewHolder diViewHolder;
            // The last row has its own layout. The others cycle through four layouts by position
            // modulo 4, e.g. 5 and 9 both use diet_list_content_one.
            if (viewType == viewTypes.size() - 1)
                diViewHolder = (new DietListLinearAdapter.DietViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.diet_list_content_twos, parent,
                                false)));
            else if (viewType % 4 == 0)
                diViewHolder = (new DietListLinearAdapter.DietViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.diet_list_content_ones, parent,
                                false)));
            else if (viewType % 4 == 1)
                diViewHolder = (new DietListLinearAdapter.DietViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.diet_list_content_one, parent,
                                false)));
            else if (viewType % 4 == 2)
                diViewHolder = (new DietListLinearAdapter.DietViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.diet_list_content_three, parent,
                                false)));
            else
                diViewHolder = (new DietListLinearAdapter.DietViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.diet_list_content_two, parent,
                                false)));

            // All five card layouts are read through DietViewHolder, so an id missing from one
            // just leaves that holder field null.
            return diViewHolder;
        }


    }


    /**
     * A check that throws counts as online, so the open is attempted instead of the retry dialog.
     */
    public boolean isOnline(Context context) {
        try {
            ConnectivityManager cm =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // getActiveNetworkInfo returns null when there is no active network, which counts as
            // offline here.
            NetworkInfo netInfo = cm.getActiveNetworkInfo();
            return netInfo != null && netInfo.isConnected();
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }

    }

    /**
     * This method and the retry dialog both start DietExploreActivity with the same four extras,
     * "youOrAll" always being "all", so a change to one belongs in the other too.
     */
    public void openDiet(final String dietName, final Context context, String appName, String dietData) {
        try {
            // When offline, a retry dialog is shown instead of the screen.
            if (isOnline(context)) {
                Intent intent = new Intent(context, DietExploreActivity.class);
                intent.putExtra("appName", appName);
                intent.putExtra("dietName", dietName);
                intent.putExtra("youOrAll", "all");
                intent.putExtra("dietData", dietData);
                context.startActivity(intent);
            } else {


                // If building the dialog failed, createRetryDialog returns null, show then throws,
                // and the catch below leaves nothing on screen.
                createRetryDialog(context, dietName, appName, dietData).show();



            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Holds the views shared by every diet row layout, each looked up by id in the inflated view.
     */
    public static class DietViewHolder extends RecyclerView.ViewHolder {
        /**
         * Not every field is bound by this adapter; the holder looks them all up once per inflated
         * view.
         */
        final TextView appNameText, descText, keyWorkText, planDayText, todayNameText;
        final ImageView imageView, blurImage;
        CardView card;
        final RelativeLayout contentLayout;

        /**
         * A layout that lacks one of these ids leaves that field null.
         */
        public DietViewHolder(View view) {
            super(view);
            appNameText = view.findViewById(R.id.dietAppName);
            card = view.findViewById(R.id.dietCard);
            descText = view.findViewById(R.id.dietDesc);
            planDayText = view.findViewById(R.id.dietPlanDay);
            todayNameText = view.findViewById(R.id.todayDietName);
            keyWorkText = view.findViewById(R.id.keyWorkText);

            imageView = view.findViewById(R.id.dietAppImg);
            blurImage = view.findViewById(R.id.dietBlurImg);
            contentLayout = view.findViewById(R.id.dietContentLayout);
        }
    }

    /**
     * Holder for the course-picker row.
     */
    public static class CoursesSelectHolder extends RecyclerView.ViewHolder {
        RelativeLayout nameLayout;
        AppCompatSpinner courseSpinner;
        TextView dateText, editPlanButton;

        CoursesSelectHolder(View view) {
            super(view);

            // Looked up once when the row is inflated; onBindViewHolder reads these fields after
            // casting the holder.
            nameLayout = view.findViewById(R.id.dietNameLayout);
            dateText = view.findViewById(R.id.dateText);
            courseSpinner = view.findViewById(R.id.spinner);
            editPlanButton = view.findViewById(R.id.editPlanButton);


        }

    }


    /**
     * Not cancelable, so only the buttons close it. Retry checks again and, if still offline,
     * shows a new dialog with the same arguments.
     */
    private AlertDialog createRetryDialog(final Context context, final String dietName, final String name, final String dietData) {
        AlertDialog dialog = null;
        try {

            dialog = new AlertDialog.Builder(context)
                    .setCancelable(false)
                    .setTitle(context.getString(R.string.no_connection))
                    .setMessage(context.getString(R.string.no_internet))
                    .setPositiveButton(context.getString(R.string.retry), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface di, int which) {
                            try {


                                // The connection is checked again at the moment Retry is pressed.
                                if (isOnline(context)) {


                                    Intent intent = new Intent(context, DietExploreActivity.class);
                                    intent.putExtra("appName", name);
                                    intent.putExtra("dietName", dietName);
                                    intent.putExtra("youOrAll", "all");
                                    intent.putExtra("dietData", dietData);
                                    context.startActivity(intent);

                                } else {
                                    // The pressed dialog closes itself, as AlertDialog buttons do,
                                    // so only the new dialog stays on screen; each failed retry
                                    // makes one more.
                                    createRetryDialog(context, dietName, name, dietData).show();
                                }


                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    })
                    .setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface di, int which) {
                            try {
                                // The dismiss is explicit, though AlertDialog buttons already
                                // close the dialog.
                                di.dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    })
                    .create();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null when building threw, so callers must allow for a null dialog.
        return dialog;

    }


}
