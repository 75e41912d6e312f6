/*
 * Shows up to three category tiles on the home screen, each with its name and an image loaded by
 * Glide, and routes every tap through an interstitial ad gate before the chosen plan opens. A tap
 * counter kept in SharedPreferences decides when the ad shows; InterstitialCallback and its
 * DialogDismissListener carry the tapped position through the ad and a following remove-ads dialog
 * so the plan opens afterwards. At one point in the count the home fragment is asked to load a
 * fresh ad, and setInterstitialAd replaces the ad the gate uses.
 */
package app.diet;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.ixnonor.crafts.activity.MainActivity;
import com.ixnonor.crafts.fragment.newTracking.NewTrackHomeFragment;
import com.ixnonor.crafts.onboarding_activity.RemoveAdsDialog;

import category.Category;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import weapons.drawing.tutorial.stepbystep.R;

public class DietAdapter extends RecyclerView.Adapter<DietViewHolder> {
    ArrayList<Category> items;
    Context context;
    InterstitialAd interstitialAd;
    NewTrackHomeFragment homeFragment;
    Activity activity;
    /**
     * Preferences file named after the package; holds the tap counter and the purchase and ad
     * flags read in onDietClicked.
     */
    SharedPreferences prefs;
    View currentView;
    /**
     * Number of holders this adapter has created so far; it picks the layout in
     * onCreateViewHolder.
     */
    int createCount=0;

    public DietAdapter(Context context,ArrayList<Category> items, InterstitialAd interstitialAd, NewTrackHomeFragment homeFragment, Activity activity){
        this.context = context;
        this.items = items;
        this.interstitialAd = interstitialAd;
        this.homeFragment = homeFragment;
        this.activity = activity;
        this.prefs=context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);

    }
    /**
     * Builds a non-cancelable offline dialog. Retry checks the network again and shows a fresh
     * dialog if still offline; once online the button just closes the dialog. Returns null if
     * building fails.
     */
    private AlertDialog createRetryDialog(Context finalContext, int position) {
        AlertDialog dialog = null;
        try {
            dialog = new AlertDialog.Builder(finalContext)
                    .setCancelable(false)
                    .setTitle(finalContext.getString(R.string.no_connection))
                    .setMessage(finalContext.getString(R.string.no_internet))
                    .setPositiveButton(finalContext.getString(R.string.retry), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            try {
                                boolean result = isNetworkAvailable(finalContext);
                                if(!result) {
                                    // Each retry while still offline opens a new dialog with the
                                    // same context and position.
                                    createRetryDialog(finalContext, position).show();
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    })
                    .setNegativeButton(finalContext.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                dialog.dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).create();

        }catch (Exception e){
            e.printStackTrace();
        }
        return dialog;
    }
    /**
     * Shows the retry dialog only when isNetworkAvailable reports no connection; if the dialog
     * came back null, show() throws and the catch here absorbs it.
     */
    public void showRetryIfOffline(Context finalContext, int position){
        try {
            boolean result = isNetworkAvailable(finalContext);
            if (!result) {
                createRetryDialog(finalContext,position).show();
            }

        }catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onBindViewHolder(DietViewHolder holder, int position) {
        holder.dietNameView.setText(items.get(position).getName());
        // The default diet tile drawable shows while the image loads or if it never arrives.
        Glide.with(context)
                .load(items.get(position).getImage())
                .centerInside()
                .placeholder(ResourcesCompat.getDrawable(context.getResources(), R.drawable.tile_default_diet, null))
                .into(holder.dietImageView);
        holder.planRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showRetryIfOffline(context,position);
            }
        });

        // replaces the listener set just above
        holder.planRootView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Every tap goes through the ad gate, which decides whether the plan opens now or
                // after an ad.
                onDietClicked(position);
            }
        });
    }

    @NonNull
    @Override
    public DietViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // only the first holder created uses the first layout
        if(createCount++==0){
            // createCount is never reset for this adapter, so every holder after the first,
            // including ones made after the list is redrawn, gets home_cat_two.
            currentView = LayoutInflater.from(context).inflate(R.layout.home_cat_one,parent,false);
        }else{
            currentView = LayoutInflater.from(context).inflate(R.layout.home_cat_two,parent,false);
        }


        return new DietViewHolder(currentView);
    }

    public void setInterstitialAd(InterstitialAd interstitialAd) {
        this.interstitialAd = interstitialAd;
    }

    /**
     * Worked cycle from a counter of 0: taps one to three raise it to 1, 2 and 3 and open the plan
     * directly. On the fourth tap the counter is 3, so if an ad is set, showAds is on and no
     * purchase flag is true, the counter drops to 1 and the ad shows; otherwise it climbs to 4,
     * the plan opens and the counter is reset to 1.
     */
    public void onDietClicked(int position) {

        Log.d("learnads", "adShowCounter: " + this.prefs.getInt("adShowCounter", 0) );
        Log.d("learnads", "mInterstitialAd: " + this.interstitialAd );
        // Logs true when none of the four purchase flags is set.
        Log.d("learnads", "premium: " + !(this.prefs.getBoolean("purchased", false) || this.prefs.getBoolean("monthlySubscribed", false) || this.prefs.getBoolean("sixMonthSubscribed", false) || this.prefs.getBoolean("ConsumablePremiumFullApp", false)) );
        // Any one of the four purchase flags or removeAdsPurchased being true skips the ad, as
        // does showAds being false.
        if (this.prefs.getInt("adShowCounter",0)>=3 && this.interstitialAd != null && this.prefs.getBoolean("showAds", false)&&!(this.prefs.getBoolean("purchased", false) || this.prefs.getBoolean("monthlySubscribed", false) || this.prefs.getBoolean("sixMonthSubscribed", false) || this.prefs.getBoolean("ConsumablePremiumFullApp", false)) && !this.prefs.getBoolean("removeAdsPurchased", false)) {
            interstitialAd.setFullScreenContentCallback(new InterstitialCallback(this, position));
            // The counter restarts before show(), so the cycle begins again even if the ad then
            // fails to display.
            this.prefs.edit().putInt("adShowCounter", 1).apply();
            interstitialAd.show(this.activity);
        } else {
            this.prefs.edit().putInt("adShowCounter", (this.prefs.getInt("adShowCounter",0) + 1)).apply();
            // The plan opens right away only in this branch; in the ad branch the callback opens
            // it later.
            openDietPlan(position);
        }
        if (this.prefs.getInt("adShowCounter",0)==2) {
            // Runs on the tap that brings the counter to 2, one tap before the gate can fire,
            // which gives a new ad time to load.
            this.homeFragment.adLoaded=false;
            this.homeFragment.loadInterstitialAd();
        }
        if (this.prefs.getInt("adShowCounter",0)>=4){
            // Only reached when the gate was skipped at 3; resetting to 1 keeps the counter in a
            // repeating 1 to 3 cycle.
            this.prefs.edit().putInt("adShowCounter", 1).apply();
        }
    }

    /**
     * Keeps the adapter and the tapped position so the plan can open once the ad is closed or
     * fails to show.
     */
    class InterstitialCallback extends FullScreenContentCallback {
        final int position;
         final DietAdapter adapter;

        InterstitialCallback(DietAdapter adapter, int position) {
            this.adapter=adapter;
            this.position=position;
        }



        @Override
        public void onAdDismissedFullScreenContent() {
            try {
                DisplayMetrics metrics = new DisplayMetrics();
                // The screen width in pixels is passed to size the remove-ads dialog.
                this.adapter.activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
                int width = metrics.widthPixels;

                // The plan opens only when this dialog reports dismissal through
                // DialogDismissListener.
                Dialog removeAdsDialog = new RemoveAdsDialog(this.adapter.context, this.adapter.activity, width, new DialogDismissListener(this));
                removeAdsDialog.create();
                removeAdsDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        class DialogDismissListener implements RemoveAdsDialog.DismissListener{
            final DietAdapter.InterstitialCallback callback;

            DialogDismissListener(InterstitialCallback callback) {
                this.callback=callback;
            }

            @Override
            public void onDismiss() {
                // position is the enclosing callback's field, the same tap position that started
                // the ad.
                this.callback.adapter.openDietPlan(position);
            }
        }

        @Override
        public void onAdFailedToShowFullScreenContent(AdError loadAdError) {
            // No remove-ads dialog on this path; the plan opens straight away.
            this.adapter.openDietPlan(this.position);
        }

        @Override
        public void onAdShowedFullScreenContent() {
            try {
                Bundle params = new Bundle();
                // Language tag from the languageset preference, or en if unset.
                params.putString("language", this.adapter.prefs.getString("languageset", "en"));
                FirebaseAnalytics.getInstance(this.adapter.activity).logEvent("FullScreenAdShownHomeCat", params);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void openDietPlan(int position) {
        try {
            // The stored name is URL-decoded as UTF-8, so a name such as Keto%20Diet+Plan becomes
            // Keto Diet Plan; the decoded name is passed as both text arguments below.
            Log.d("learnads", "ad dismissed: " + URLDecoder.decode(this.items.get(position).getName(), StandardCharsets.UTF_8.name()));
            ((MainActivity) this.context).showAdThenOpen(URLDecoder.decode(this.items.get(position).getName(), StandardCharsets.UTF_8.name()), URLDecoder.decode(this.items.get(position).getName(), StandardCharsets.UTF_8.name()), false, false);
        } catch (Exception e) {
            // Decoding errors, an index outside items and a context that is not a MainActivity all
            // end here without opening the plan.
            Log.d("learnads", "ad dismissed error: " + e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // Caps the list at three tiles: five items give 3, two give 2, none give 0.
        int min=Math.min(items.size(),3);
        return min;
    }
    public boolean isNetworkAvailable(Context context) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            // Only an active network that reports itself connected counts as online.
            if(activeNetworkInfo != null && activeNetworkInfo.isConnected())
                return true;
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            // If the check itself fails, the device is treated as online, so no retry dialog
            // appears.
            return true;
        }
    }
}
