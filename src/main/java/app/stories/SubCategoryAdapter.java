/*
 * Lists subsections as tappable cards sized from a given screen width and gates each tap behind a
 * counter stored in shared preferences. A tap goes through showAdThenOpen, which either opens
 * OtherCategoriesActivity directly or shows the interstitial. In the second case, a
 * FullScreenAdCallback opens the category afterwards. At a set point in the counter cycle, it also
 * asks the owning fragment to load the next interstitial. The counter lives in preferences, so the
 * cycle continues across adapter instances and app restarts.
 */
package app.stories;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.interstitial.InterstitialAd;

import app.assistant.AdAssistant;

import com.bumptech.glide.Glide;
import com.ixnonor.crafts.fragment.newTracking.NewTrackHomeFragment;
import com.ixnonor.crafts.fragment.newTracking.OtherCategoriesActivity;

import java.util.ArrayList;

import stories.SubSection;

import weapons.drawing.tutorial.stepbystep.R;

public class SubCategoryAdapter extends RecyclerView.Adapter<SubCategoryAdapter.SubCategoryViewHolder> {
    Context context;
    Activity activity;
    ArrayList<SubSection> items;
    int itemCount=0, height,width;
    AdAssistant adManager;
    InterstitialAd interstitialAd;
    NewTrackHomeFragment fragment;
    View inflatedView;
    boolean tablet;
    SharedPreferences prefs;

    /**
     * Lets the fragment hand in a newly loaded interstitial; while it is null, taps stay on the
     * direct-open path.
     */
    public void setInterstitialAd(InterstitialAd adManager){
        this.interstitialAd = adManager;
    }

    /**
     * The adShowCounter preference drives an ad cycle. Trace from 0 with ads enabled and an ad
     * loaded: taps one to three store 1, 2 and 3 and open directly, and reaching 2 asks the
     * fragment to load a fresh ad. The fourth tap sees 3, shows the ad and resets the count to 1,
     * so later ads come every third tap. If no ad is ready at 3, the count rises to 4, the
     * category opens directly and the count is reset to 1.
     */
    public void showAdThenOpen(final int position){

        Log.d("learnads", "adShowCounter: "+prefs.getInt("adShowCounter", 0));
        Log.d("learnads", "mInterstitialAd: "+interstitialAd);
        Log.d("learnads", "premium: "+(!(prefs.getBoolean("purchased", false) ||
                prefs.getBoolean("monthlySubscribed", false) ||
                prefs.getBoolean("sixMonthSubscribed", false) ||
                prefs.getBoolean("ConsumablePremiumFullApp", false))));

        // Any single condition is enough to skip the ad: a count below 3, no interstitial, showAds
        // not set to true, or any purchase, subscription or remove-ads flag.
        if (prefs.getInt("adShowCounter", 0)<3 ||
                interstitialAd==null ||
                !prefs.getBoolean("showAds", false) ||
                (prefs.getBoolean("purchased", false) ||
                prefs.getBoolean("monthlySubscribed", false) ||
                prefs.getBoolean("sixMonthSubscribed", false) ||
                prefs.getBoolean("ConsumablePremiumFullApp", false) ||
                        prefs.getBoolean("removeAdsPurchased", false))) {
            int counter = prefs.getInt("adShowCounter", 0) + 1;
            prefs.edit().putInt("adShowCounter", counter).apply();
            openCategory(position);
        }else{
            // The callback keeps this adapter and the position, so the category can still open
            // after the ad closes or fails.
            interstitialAd.setFullScreenContentCallback(new FullScreenAdCallback(this, position));
            // Reset before showing, so the next two taps open directly.
            prefs.edit().putInt("adShowCounter", 1).apply();
            interstitialAd.show(activity);
        }
        // Runs after either branch. Whichever tap leaves the count at 2 marks the fragment's ad as
        // not loaded and starts loading the next one before the count returns to 3.
        if(prefs.getInt("adShowCounter", 0)==2) {
            fragment.adLoaded = false;
            fragment.loadInterstitialAd();
        }
        // Only the direct path can push the count to 4; resetting it keeps the count in the range
        // 1 to 3.
        if(prefs.getInt("adShowCounter", 0)>=4)
            prefs.edit().putInt("adShowCounter", 1).apply();
    }



    public SubCategoryAdapter(Context context, ArrayList<SubSection> items, AdAssistant adManager, int width, int height,
                              InterstitialAd interstitialAd, NewTrackHomeFragment fragment, Activity activity, boolean tablet) {
        this.context = context;
        this.items = items;
        this.adManager = adManager;
        this.width = width;
        this.height = height;
        this.interstitialAd = interstitialAd;
        this.fragment = fragment;
        this.activity = activity;
        this.tablet = tablet;
        prefs=context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every position is its own view type, so a holder is created per position rather than
        // reused from another position.
        return position;
    }

    public static class SubCategoryViewHolder extends RecyclerView.ViewHolder {
        ImageView subCatImage;
        CardView subCatCard;
        TextView actionText;

        public SubCategoryViewHolder(View v) {
            super(v);
            subCatImage = v.findViewById(R.id.subCatImageView);
            subCatCard = v.findViewById(R.id.subCatLayout);
            actionText = v.findViewById(R.id.getButton);
        }
    }

    /**
     * Passes the subsection's name, package name, image and description as extras; a bad position
     * or a failure to start is caught and only printed.
     */
    public void openCategory(int position){
        try{
            Intent intent = new Intent(context, OtherCategoriesActivity.class);
            intent.putExtra("name", items.get(position).getName());
            intent.putExtra("package_name", items.get(position).getPackageName());
            intent.putExtra("image", items.get(position).getImage());
            intent.putExtra("desc", items.get(position).getDesc());
            context.startActivity(intent);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onBindViewHolder(SubCategoryViewHolder holder, final int position) {
        try {
            Glide.with(context).load(items.get(position).getImage()).centerCrop()
                    .placeholder(ResourcesCompat.getDrawable(context.getResources(), R.drawable.tile_default_diet, null))
                    .into(holder.subCatImage);
        }catch (Exception e){
            e.printStackTrace();
        }
        try {
            // The button label is the localized explore string followed by two spaces and a right
            // arrow.
            holder.actionText.setText(context.getResources().getString(R.string.explore) + "  \u2192");
        }catch (Exception e){
            e.printStackTrace();
        }
        holder.subCatCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the bind-time index captured by the final parameter.
                showAdThenOpen(position);
            }
        });
    }

    // Create new views (invoked by the layout manager)
    @Override
    public SubCategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        inflatedView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.other_sub_cat_data, parent, false);
        SubCategoryViewHolder vh = new SubCategoryViewHolder(inflatedView);
        try {
            int itemWidth,itemHeight;
            // Tablets in portrait get 60 percent of width; phones and landscape tablets end up at
            // 25 percent. Example: width 1080 on a phone gives itemWidth 270 and itemHeight
            // (int)(270 * 1.247) = 336.
            if(tablet){
                if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    itemWidth = width * 60 / 100;
                    itemWidth = width * 25 / 100;
                } else {
                    itemWidth = width * 60 / 100;
                }
            }else{
                itemWidth = width * 60 / 100;
                itemWidth = width * 25 / 100;
            }
            itemHeight = (int) (itemWidth * 1.247);

            int topMargin=16;

            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(itemWidth, itemHeight);

            // Only the first holder this adapter creates gets a 48-pixel left margin. itemCount is
            // not reset, so later holders start flush left with 48 on the right.
            if (itemCount++ == 0) {
                layoutParams.setMargins(48, topMargin, 48, 24);
            } else {
                layoutParams.setMargins(0, topMargin, 48, 24);
            }

            vh.subCatCard.setLayoutParams(layoutParams);
        }catch (Exception e){
            e.printStackTrace();
        }
        return vh;
    }

}
