/*
 * Shows a list of VideoItem entries as banner cards in a RecyclerView and sends taps on each card
 * to MainActivity. onCreateViewHolder inflates banner_cards, BannerHolder keeps the card's views,
 * and onBindViewHolder fills in text, fonts and a Glide-loaded image, then attaches a click
 * listener. On a tap, the listener reads the item's title string to decide between opening an
 * article, following a deep link, or showing an ad before opening the item. Above a threshold it
 * plays a pulse animation first. Each step sits in its own try/catch, so a failing step only
 * prints a stack trace and later steps still run.
 */
package com.ixnonor.crafts.others;

import android.animation.Animator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.ixnonor.crafts.activity.MainActivity;

import app.assistant.AdAssistant;

import java.util.ArrayList;

import weapons.drawing.tutorial.stepbystep.R;

public class BannerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The click listeners read items.get(i) when the tap happens, not when the card is bound, so
     * the list contents at tap time decide the action.
     */
    private ArrayList<VideoItem> items;
    RecyclerView recyclerView;
    private Resources resources;
    private Typeface boldFont, regularFont;
    /**
     * The image is sized to itemWidth by itemHeight on every bind. clickThreshold is compared
     * against 100: above it, a tap plays a 300 ms pulse before acting.
     */
    private int itemWidth, itemHeight, clickThreshold;

    private String sectionTitle;
    private Context context;

    private ArrayList<Integer> excludedPositions;
    private Boolean featured;

    /**
     * Caches the views of one banner_cards row so binding does not repeat findViewById lookups.
     */
    private static class BannerHolder extends RecyclerView.ViewHolder {
        TextView titleText, favoriteText, latestTagText;
        ImageView bannerImage;
        CardView bannerCard;
        LinearLayout bannerContainer;

        BannerHolder(View rowView) {
            super(rowView);
            bannerImage = rowView.findViewById(R.id.bannerimageView);
            titleText = rowView.findViewById(R.id.bannertext);
            favoriteText = rowView.findViewById(R.id.catfavstext1);
            latestTagText = rowView.findViewById(R.id.latest_tag);
            bannerContainer = rowView.findViewById(R.id.banner_lin);
            bannerCard = rowView.findViewById(R.id.banner_rel);
        }
    }

    /**
     * Hidden after a tap whose title leads to handleDeepLink, once that call returns without
     * throwing.
     */
    private View overlayView;

    public BannerAdapter(ArrayList<VideoItem> items, int itemHeight, int itemWidth, int screenHeight, int spacing,
                         ArrayList<Integer> excludedPositions, Typeface titleFont, Typeface messageFont, Boolean featured,
                         int i, Resources r, String sectionTitle, Context context, ArrayList<String> selectedCategories, View overlayView, boolean isQuizType, RecyclerView recyclerView) {
        this.items = items;
        this.itemHeight = itemHeight;
        this.itemWidth = itemWidth;
        this.excludedPositions = excludedPositions;
        this.boldFont = titleFont;
        this.regularFont = messageFont;
        this.clickThreshold = i;
        this.featured = featured;
        this.resources = r;
        this.sectionTitle = sectionTitle;
        this.context = context;
        this.overlayView = overlayView;
        this.recyclerView = recyclerView;
    }

    /**
     * Builds a new Typeface from the asset each time it is called. Each bind makes one call here
     * and two to loadWorkSansMedium.
     */
    public Typeface loadRobotoBlack(){
        Typeface myTypeface = Typeface.createFromAsset(context.getAssets(), "Roboto-Black_2.ttf");
        return myTypeface;
    }

    public Typeface loadWorkSansMedium(){
        Typeface myTypeface = Typeface.createFromAsset(context.getAssets(), "WorkSans-Medium.ttf");
        return myTypeface;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int wp) {
        // Returns the position as the view type, so every position has its own type. RecyclerView
        // pools holders by type, so a holder is only rebound to the position it was created for.
        return wp;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder rp, final int i) {
        // Always a BannerHolder, because onCreateViewHolder only creates that type.
        BannerHolder lampnt = (BannerHolder) rp;
        try {
            // If getChannelName returns null, isEmpty throws and the outer catch skips the rest of
            // the text and font setup. The image load and the click listener below are still set
            // up.
            if(items.get(i).getChannelName().isEmpty()){
                lampnt.titleText.setVisibility(View.GONE);
                lampnt.bannerContainer.setVisibility(View.GONE);
            }
            lampnt.titleText.setText(items.get(i).getChannelName());
            try {
                // Cards keep their layout text size when the list has 15 or fewer items or the
                // position is a multiple of 3. Every other card in a longer list gets 22sp: with
                // 20 items, positions 1, 2, 4 and 5 do and positions 0 and 3 do not.
                if(i%3==0 || items.size()<=15) {

                }else{
                    lampnt.titleText.setTextSize(22f);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            try {
                // The tag is shown on every card in a list of 15 or fewer items. In a longer list
                // it is shown only on positions that are multiples of 3 and have an empty or null
                // title. With 20 items, position 3 with no title shows it and position 4 hides it.
                if (items.size()>15 && (i%3!=0 || (items.get(i).getTitle()!=null && !items.get(i).getTitle().isEmpty()))) {
                    lampnt.latestTagText.setVisibility(View.GONE);
                }else{
                    lampnt.latestTagText.setText(context.getString(R.string.latest_videos)+" ▶️ ");
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            lampnt.latestTagText.setTypeface(loadWorkSansMedium());
            lampnt.favoriteText.setTypeface(loadWorkSansMedium());
            lampnt.titleText.setTypeface(loadRobotoBlack());
        }catch (Exception e){
            e.printStackTrace();
        }
        try {
            // The image address comes from getDuration. The tile_default_diet drawable is shown
            // until Glide finishes or if the load fails.
            Glide.with(context).load(items.get(i).getDuration()).placeholder(ResourcesCompat.getDrawable(context.getResources(), R.drawable.tile_default_diet, null)).into(lampnt.bannerImage);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Fresh layout params on each bind fix the image at itemWidth by itemHeight pixels
        // whatever the row's layout says.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(itemWidth, itemHeight);
        lampnt.bannerImage.setLayoutParams(params);
        // The position i is captured as final, so the listener acts on the item at that index when
        // tapped.
        lampnt.bannerCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                try {
                    // Both branches route the tap the same way. Only the animated branch also logs
                    // the homePageCategoryClick analytics event after routing.
                    if (clickThreshold > 100) {
                        YoYo.with(Techniques.Pulse).duration(300)
                                .withListener(new Animator.AnimatorListener() {
                                    @Override
                                    public void onAnimationStart(Animator animation) {
                                    }

                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        try {
                                            // "/articles" is tested first and opens the article
                                            // screen with an empty shortlink. "/articles/" does
                                            // not contain "/article/", so such titles never reach
                                            // the shortlink branch. Article links are tested
                                            // before "http", so they open in the app rather than
                                            // through handleDeepLink. The cast requires context to
                                            // be a MainActivity; otherwise the catch below
                                            // swallows the ClassCastException.
                                            if(items.get(i).getTitle() != null && !items.get(i).getTitle().isEmpty() && items.get(i).getTitle().contains("/articles")){
                                                ((MainActivity) context).openArticle("", false);
                                            }else {
                                                if(items.get(i).getTitle() != null && !items.get(i).getTitle().isEmpty() && items.get(i).getTitle().contains("/article/")){
                                                    String articlel = items.get(i).getTitle();
                                                    String articleShortlink = "";
                                                    try {

                                                        articleShortlink = articlel.split("article/")[1];
                                                    }catch (Exception e){
                                                        e.printStackTrace();
                                                    }
                                                    if(articleShortlink != null && !articleShortlink.isEmpty()) {
                                                        ((MainActivity) context).openArticle(articleShortlink, false);
                                                    }else{
                                                        ((MainActivity) context).openArticle("", false);
                                                    }
                                                }else{
                                                    // Any other title containing "http" goes to
                                                    // handleDeepLink. A null or empty title, or one
                                                    // without "http", falls through to showAdThenOpen
                                                    // with the item's video id and channel name.
                                                    if(items.get(i).getTitle() != null && !items.get(i).getTitle().isEmpty() && items.get(i).getTitle().contains("http")){
                                                        try {
                                                            ((MainActivity) context).handleDeepLink(items.get(i).getTitle(), "", context);
                                                            try {
                                                                overlayView.setVisibility(View.GONE);
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            }
                                                        }catch (Exception e){
                                                            e.printStackTrace();
                                                        }
                                                    }else {
                                                        ((MainActivity) context).showAdThenOpen(items.get(i).getVideoId(), items.get(i).getChannelName(), false, false);
                                                    }
                                                }
                                            }
                                        } catch (Exception e) {
                                            try {
                                                e.printStackTrace();
                                            } catch (Exception e2) {
                                                e2.printStackTrace();
                                            }
                                        }
                                        // Reads the saved language from the app's private
                                        // preferences, defaulting to "en", and attaches it to the
                                        // event.
                                        try {
                                            Bundle bundle = new Bundle();
                                            bundle.putString("language", context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en"));
                                            FirebaseAnalytics.getInstance(context).logEvent("homePageCategoryClick", bundle);
                                        } catch (Exception e3) {
                                            e3.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onAnimationCancel(Animator animation) {
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animator animation) {
                                    }
                                })
                                .playOn(view);
                    } else {
                        // Same routing as the animated branch, run at once without the pulse and
                        // without the analytics event.
                        try {
                            if (items.get(i).getTitle() != null && !items.get(i).getTitle().isEmpty() && items.get(i).getTitle().contains("/articles")) {
                                ((MainActivity) context).openArticle("", false);
                            } else {
                                if (items.get(i).getTitle() != null && !items.get(i).getTitle().isEmpty() && items.get(i).getTitle().contains("/article/")) {
                                    String articlel = items.get(i).getTitle();
                                    String articleShortlink = "";
                                    try {
                                        articleShortlink = articlel.split("article/")[1];
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    if (articleShortlink != null && !articleShortlink.isEmpty()) {
                                        ((MainActivity) context).openArticle(articleShortlink, false);
                                    } else {
                                        ((MainActivity) context).openArticle("", false);
                                    }
                                } else {
                                    if (items.get(i).getTitle() != null && !items.get(i).getTitle().isEmpty() && items.get(i).getTitle().contains("http")) {
                                        try {
                                            ((MainActivity) context).handleDeepLink(items.get(i).getTitle(), "", context);
                                            try {
                                                overlayView.setVisibility(View.GONE);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    } else {
                                        ((MainActivity) context).showAdThenOpen(items.get(i).getVideoId(), items.get(i).getChannelName(), false, false);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            try {
                                e.printStackTrace();
                            } catch (Exception e2) {
                                e2.printStackTrace();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // Runs on every tap. In the animated branch it fires at once, before the pulse
                    // ends and before any routing happens.
                    AdAssistant.trackSelectContent("Category selected", items.get(i).getVideoId(), "home page", false);
                } catch (Exception e3){
                    e3.printStackTrace();
                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int vT) {
        // Inflates with attachToRoot false because RecyclerView attaches the row itself.
        View myView = LayoutInflater.from(parent.getContext()).inflate(R.layout.banner_cards, parent, false);
        return new BannerHolder(myView);
    }
}
