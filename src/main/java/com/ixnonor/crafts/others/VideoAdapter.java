/*
 * Binds a list of VideoItem entries to a RecyclerView as video cards with tappable tag chips, and
 * turns rows 4 and 5 into a horizontal strip of ReaderItem entries that arrive later through
 * setTopItems. Because getItemViewType returns the position itself, onCreateViewHolder builds a
 * TopViewHolder for positions 4 and 5 and a VideoViewHolder for every other position, and a holder
 * is only reused for the same position. Tapping a card records the video in a three-slot recent
 * list kept as JSON in SharedPreferences, unless useTagUrl is set, and then asks the hosting
 * SecondMainActivity to open a bundled HTML player. Tapping a chip whose tag differs from the
 * current one calls openVideoFragment on that activity with the chip's tag. Both kinds of tap log
 * a Firebase Analytics event with the saved language, and when viewCount exceeds 100 the action
 * waits for a 300 ms pulse animation to end.
 */
package com.ixnonor.crafts.others;

import android.animation.Animator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.assistant.AdAssistant;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.flexbox.FlexboxLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.ixnonor.crafts.activity.SecondMainActivity;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import reader.HorizontalItemAdapter;
import reader.ReaderItem;

import weapons.drawing.tutorial.stepbystep.R;

/**
 * The fields below are read at bind time and again inside click callbacks long after construction,
 * and those callbacks cast context to SecondMainActivity.
 */
public class VideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private ArrayList<VideoItem> items;
    /**
     * Positions in this list are left unbound in onBindViewHolder, except 4 and 5, which are
     * always handled as top rows; null means no position is hidden.
     */
    private ArrayList<Integer> hiddenPositions;
    private Typeface titleTypeface, textTypeface;
    private Boolean showHeader;
    private int gap, offset, index;
    private int totalViewsCount;
    /**
     * Only compared against 100: above it, chip and card taps play a pulse animation and act when
     * it ends; otherwise they act immediately.
     */
    private int viewCount;
    private Resources resources;
    private String sourceName;
    private View headerView;
    private boolean isVideoLayout;
    RecyclerView recyclerView;
    /**
     * Null until setTopItems is called; while it is null, a top row at position 4 or 5 is
     * collapsed when bound.
     */
    ArrayList<ReaderItem> topItems = null;
    /**
     * Shared by both top rows: set once a top row has gone through the adapter setup, even if that
     * setup threw and the row was hidden, after which any later bind of position 4 or 5 returns at
     * once.
     */
    boolean topBound = false;
    /**
     * The tag the current list belongs to: chips carrying this same tag do nothing when tapped,
     * and the value goes into the player URL as either the tag or the lurl parameter.
     */
    String tag;
    /**
     * When true, chips matching tag are not added, card taps skip the recent-video record, and the
     * player URL carries tag= instead of lurl=.
     */
    Boolean useTagUrl;


    /**
     * Only stores its arguments for later binding; any ClassCastException from the later casts of
     * context to SecondMainActivity is caught and printed, so with another kind of context the
     * taps open nothing.
     */
    public VideoAdapter(ArrayList<VideoItem> items, ArrayList<Integer> hiddenPositions, Typeface titleTypeface, Typeface textTypeface, Boolean showHeader, int viewCount, Resources resources, String sourceName, Context context, ArrayList<String> stringDuration, View headerView, boolean isVideoLayout, RecyclerView recyclerView, int index, int totalViewsCount, String tag, Boolean useTagUrl) {
        this.items = items;
        this.totalViewsCount = totalViewsCount;
        this.index = index;
        this.gap = gap;
        this.offset = offset;
        this.hiddenPositions = hiddenPositions;
        this.titleTypeface = titleTypeface;
        this.textTypeface = textTypeface;
        this.viewCount = viewCount;
        this.showHeader = showHeader;
        this.tag = tag;
        this.resources = resources;
        this.sourceName = sourceName;
        this.context = context;
        this.headerView=headerView;
        this.isVideoLayout = isVideoLayout;
        this.recyclerView = recyclerView;
        this.useTagUrl = useTagUrl;
    }

    /**
     * Loads WorkSans-Medium.ttf from the app assets on every call with no caching;
     * onBindViewHolder calls it once per chip, so a row with 12 chips reads the font 12 times.
     */
    public Typeface getMediumTypeface() {
        return Typeface.createFromAsset(context.getAssets(), "WorkSans-Medium.ttf");

    }

    // sets the items shown in the top rows at positions 4 and 5
    public void setTopItems(ArrayList<ReaderItem> items) {
        try {
            topItems = items;
            // Rebinding both rows lets a row collapsed while topItems was null pick up the list,
            // but onBindViewHolder returns early for either row once topBound is true, so a row
            // already bound keeps its current adapter.
            notifyItemChanged(4);
            notifyItemChanged(5);


        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    @Override
    public int getItemCount() {

        // Counts every item, including those at positions 4 and 5, whose VideoItem entries are
        // never drawn because those rows show the top strip instead.
        return  items.size();
    }

    @Override
    public int getItemViewType(int position) {

        // Returning the position makes each row its own view type: onCreateViewHolder can
        // recognise positions 4 and 5, and RecyclerView never hands one position's holder to
        // another, so visibility changes made during binding stay with their row.
        return position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        try {

            // Hidden rows return before any view is touched, so they keep the layout as inflated;
            // 4 and 5 are excluded so the top strip is always considered.
            if (!(position == 4  || position == 5) && hiddenPositions != null && hiddenPositions.contains(position))
                return;

            // horizontal list of top items at positions 4 and 5
            if (position == 4 || position == 5)
            {
                TopViewHolder holder2;
                try {
                    holder2 = (TopViewHolder) holder;
                    // Without top items the row collapses; it can only be shown later if
                    // setTopItems triggers a rebind while topBound is still false.
                    if(topItems==null) {
                        holder2.topLayout.setVisibility(View.GONE);
                        return;
                    }
                    // Either top row returns here once topBound is set, so only the first of
                    // positions 4 and 5 to bind gets the horizontal adapter.
                    if(topBound)
                        return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }

                try {
                    Log.d("holdererror","inside");
                    // The horizontal list keeps up to 20 off-screen item views cached instead of
                    // rebinding them while scrolling sideways.
                    holder2.topRecycler.setItemViewCacheSize(20);
                    LinearLayoutManager HorizontalLayout
                            = new LinearLayoutManager(
                            context,
                            LinearLayoutManager.HORIZONTAL,
                            false);
                    holder2.topRecycler.setLayoutManager(HorizontalLayout);

                    // A new HorizontalItemAdapter is created over the same topItems list each time
                    // a top row reaches this setup.
                    HorizontalItemAdapter horizontalAdapter = new HorizontalItemAdapter(context,topItems);
                    holder2.topRecycler.setAdapter(horizontalAdapter);
                    try {
                            holder2.topLayout.setVisibility(View.VISIBLE);
                    }catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    try {
                        // If attaching the horizontal list failed, the row is hidden rather than
                        // left half set up; only when hiding also throws does the method return
                        // without setting topBound.
                        holder2.topLayout.setVisibility(View.GONE);
                        e.printStackTrace();
                    }catch (Exception e2)
                    {
                        Log.d("holdererror",e2.getMessage());
                        e2.printStackTrace();
                        return;
                    }
                }
                topBound = true;

                return;
            }


            try{

                // If this cast fails, the catch around this block skips the whole row.
                VideoViewHolder holder2 = (VideoViewHolder) holder;
                try {
                    // An empty channel name collapses mainText; the text is still set afterwards,
                    // and binding never sets the view back to visible.
                    if (items.get(position).getChannelName().isEmpty())
                        holder2.mainText.setVisibility(View.GONE);
                    holder2.mainText.setText(items.get(position).getChannelName());
                    try {
                        holder2.authorText.setText(items.get(position).getTitle());
                    }catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    holder2.authorText.setTypeface(titleTypeface);
                    // The title is written into authorText, but the view is then collapsed every
                    // time, so cards show only channel name, view count, tags and image.
                    holder2.authorText.setVisibility(View.GONE);
                    try {
                        holder2.viewText.setTypeface(titleTypeface);
                        holder2.viewText.setText(items.get(position).getFormattedViews());
                    }catch (Exception e)
                    {
                        e.printStackTrace();
                    }

                    try {
                        // A missing view count is hidden with INVISIBLE, not GONE, so it keeps its
                        // space in the card; the literal string "null" counts as missing too.
                        if(items.get(position).getFormattedViews()==null ||items.get(position).getFormattedViews().equals("") || items.get(position).getFormattedViews().equals("null"))
                            holder2.viewText.setVisibility(View.INVISIBLE);
                    }catch (Exception e)
                    {
                        e.printStackTrace();
                    }

                    holder2.mainText.setTypeface(textTypeface);
                    try {
                        // Colour lookups are wrapped in their own try, so a failure here leaves
                        // the texts already set.
                        holder2.mainText.setTextColor(ContextCompat.getColor(context, R.color.videoTextColor));
                        holder2.textContainer.setBackgroundColor(ContextCompat.getColor(context, R.color.videoCard));
                        holder2.chipLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.videoCard));
                    }catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


                // colorPos picks one entry from both the thumbnail pool and the category pool by
                // wrapping the position around the thumbnail pool size; an empty pool makes the
                // modulo throw, and the catch around this block then skips chips, image and click
                // handling for the row.
                int colorPos = 0;
                // When AdAssistant.deviceType is "t", an odd position uses the even position
                // before it, so rows come in same-coloured pairs: with a pool of 3, positions 4
                // and 5 both give 1, while on other devices position 5 gives 2.
                if(AdAssistant.deviceType!=null && AdAssistant.deviceType.equals("t")) {
                    if (position % 2 != 0)
                        colorPos = (position-1)%items.get(position).getThumbnailPool().size();
                    else
                        colorPos = position % items.get(position).getThumbnailPool().size();
                }
                else
                    colorPos = position % items.get(position).getThumbnailPool().size();
                // The chip container is cleared before chips are added because a rebind of the
                // same holder would otherwise append a second set.
                try {
                    // tag chips, at most 12
                    holder2.chipLayout.removeAllViews();
                    if(items.get(position).getTags().size()>0)
                        for(int i=0;i<items.get(position).getTags().size() && i < 12;i++)
                        {
                            try {
                                // Inflated with attachToRoot false so the chip can be left out
                                // below without ever entering the flexbox.
                                ViewGroup chip = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.topchip_new_chips, holder2.chipLayout, false);
                                TextView textView = chip.findViewById(R.id.topchiptext);
                                textView.setText(items.get(position).getTags().get(i));
                                textView.setTypeface(getMediumTypeface());
                                try {
                                    // Text colour comes from the category pool and card colour
                                    // from the thumbnail pool at the same colorPos, so all chips
                                    // in a row share one colour pair; a shorter category pool or
                                    // an unparsable colour string leaves whichever colours were
                                    // not yet set at the layout defaults.
                                    textView.setTextColor(Color.parseColor(items.get(position).getCategoryPool().get(colorPos)));
                                    CardView cardView = chip.findViewById(R.id.topchipview);
                                    cardView.setCardBackgroundColor(Color.parseColor(items.get(position).getThumbnailPool().get(colorPos)));
                                }catch (Exception e)
                                {
                                    e.printStackTrace();
                                }
                                // Copies the loop index into a final local so the click listener
                                // reads the tag this chip was built for.
                                final int currentPosition = i;
                                chip.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        try {
                                            // Disabling the chip and re-enabling it 400 ms later
                                            // through a Handler on the calling thread stops a
                                            // quick second tap from acting twice.
                                            chip.setEnabled(false);
                                            chip.setClickable(false);
                                            Handler handler = new Handler();
                                            handler.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    chip.setEnabled(true);
                                                    chip.setClickable(true);
                                                }
                                            }, 400);


                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        try {
                                            // Tapping a chip for the tag the list already shows
                                            // does nothing beyond the debounce.
                                            if(!items.get(position).getTags().get(currentPosition).equals(tag)) {
                                                // With more than 100 views, navigation runs from
                                                // onAnimationEnd of a 300 ms pulse played on the
                                                // chip itself.
                                                if (viewCount > 100) {
                                                    YoYo.with(Techniques.Pulse).duration(300).withListener(new Animator.AnimatorListener() {
                                                        @Override
                                                        public void onAnimationStart(Animator animation) {

                                                        }

                                                        @Override
                                                        public void onAnimationEnd(Animator animation) {
                                                            // The tag is passed as both the first and second
                                                            // argument of openVideoFragment; each following step
                                                            // has its own try, so a failed navigation still logs
                                                            // the analytics event.
                                                            try {
                                                                ((SecondMainActivity) context).openVideoFragment(items.get(position).getTags().get(currentPosition),items.get(position).getTags().get(currentPosition),true,false);
                                                            }catch (Exception e)
                                                            {
                                                                e.printStackTrace();
                                                            }
                                                            try {
                                                                Bundle bundle = new Bundle();
                                                                bundle.putString("language", context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en"));
                                                                FirebaseAnalytics.getInstance(context).logEvent("tagOnClick", bundle);
                                                            }
                                                            catch (Exception e)
                                                            {
                                                                e.printStackTrace();
                                                            }

                                                            try {
                                                                // Only this animated branch reports the tag
                                                                // selection through AdAssistant.trackSelectContent;
                                                                // the immediate branch below logs just the Firebase
                                                                // event.
                                                                AdAssistant.trackSelectContent("Video Selected", items.get(position).getTags().get(currentPosition), "category page",false);
                                                            }catch (Exception e)
                                                            {
                                                                e.printStackTrace();
                                                            }
                                                        }

                                                        @Override
                                                        public void onAnimationCancel(Animator animation) {

                                                        }

                                                        @Override
                                                        public void onAnimationRepeat(Animator animation) {

                                                        }
                                                    }).playOn(chip);

                                                } else {

                                                    // Without the animation the tag screen opens and the
                                                    // event is logged straight away.
                                                    try {
                                                        ((SecondMainActivity) context).openVideoFragment(items.get(position).getTags().get(currentPosition),items.get(position).getTags().get(currentPosition),true,false);
                                                    }catch (Exception e)
                                                    {
                                                        e.printStackTrace();
                                                    }
                                                    try {
                                                        Bundle bundle = new Bundle();
                                                        bundle.putString("language", context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en"));
                                                        FirebaseAnalytics.getInstance(context).logEvent("tagOnClick", bundle);
                                                    }
                                                    catch (Exception e)
                                                    {
                                                        e.printStackTrace();
                                                    }

                                                }
                                            }
                                        }catch (Exception e)
                                        {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                                // With useTagUrl set, the chip for the list's own tag is built
                                // with its listener but never added, so it does not appear in the
                                // row.
                                if(useTagUrl && items.get(position).getTags().get(i).equals(tag))
                                {
// Skip the view
                                }else
                                    holder2.chipLayout.addView(chip);


                            }catch (Exception e)
                            {
                                e.printStackTrace();
                            }

                        }

                }catch (Exception e)
                {
                    e.printStackTrace();
                }



                try {
                    // ask for the hq720 version when the url points at hqdefault
                    if (items.get(position).getDuration().contains("hqdefault")) {
                        // The hq720 request shows the original URL as a low-resolution thumbnail
                        // until the larger image arrives, and the drawable placeholder before
                        // either; the string from getDuration is what gets loaded as the image
                        // URL.
                        RequestBuilder<Drawable> newRequest = Glide.with(context).load(items.get(position).getDuration().replace("hqdefault", "hq720")).placeholder(ResourcesCompat.getDrawable(context.getResources(), R.drawable.tile_default_diet, null)).thumbnail(Glide.with(context).load(items.get(position).getDuration()));
                        newRequest.into(holder2.mainImage);
                    } else {
                        Glide.with(context).load(items.get(position).getDuration()).placeholder(ResourcesCompat.getDrawable(context.getResources(), R.drawable.tile_default_diet, null)).into(holder2.mainImage);
                    }
                } catch (Exception e) {
                    // If the first attempt throws, the same URL is loaded without the hq720
                    // variant; an exception from this fallback reaches the catch around the row,
                    // which then skips attaching the card's click listener.
                    Glide.with(context).load(items.get(position).getDuration()).placeholder(ResourcesCompat.getDrawable(context.getResources(), R.drawable.tile_default_diet, null)).into(holder2.mainImage);
                    e.printStackTrace();
                }
                // Card taps follow the same 400 ms debounce and viewCount animation rule as the
                // chips, then record the video, open the player and log videoOnClick.
                holder2.cardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        try {
                            holder2.cardView.setEnabled(false);
                            holder2.cardView.setClickable(false);
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    holder2.cardView.setEnabled(true);
                                    holder2.cardView.setClickable(true);
                                }
                            }, 400);


                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {

                            if (viewCount > 100) {
                                YoYo.with(Techniques.Pulse).duration(300).withListener(new Animator.AnimatorListener() {
                                    @Override
                                    public void onAnimationStart(Animator animation) {

                                    }

                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        // add this video to the recent videos
                                        try {
                                            // The recent list is only updated when useTagUrl is
                                            // false.
                                            if (!useTagUrl) {
                                                JSONObject jsonObject = new JSONObject();
                                                int whichPosition = 0; // slot to overwrite in the recent list, cycles through 0..2
                                                // The stored value is a JSON object holding
                                                // recentPosition, the slot the next video goes to,
                                                // and recentVideo, an array of up to three entries;
                                                // on first use nothing is stored, so slot 0 is taken
                                                // and a fresh array is built.
                                                if (!context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getString("recentVideo", "").equals("")) {
                                                    jsonObject = new JSONObject(context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getString("recentVideo", ""));
                                                    whichPosition = jsonObject.getInt("recentPosition");
                                                } else
                                                    jsonObject.put("recentPosition", 1);
                                                // Advances the pointer 0 to 1 to 2 and back to 0
                                                // before writing: starting from nothing, the first
                                                // three saved videos fill slots 0, 1 and 2, and the
                                                // fourth overwrites slot 0; a stored value other
                                                // than 0 or 1 also leads to 0 next.
                                                if (whichPosition == 0)
                                                    jsonObject.put("recentPosition", 1);
                                                else if (whichPosition == 1)
                                                    jsonObject.put("recentPosition", 2);
                                                else
                                                    jsonObject.put("recentPosition", 0);

                                                JSONObject json = new JSONObject();
                                                // The video id, channel name, description and title
                                                // are stored under Effect_code, Effect_name,
                                                // image_url and channel respectively.
                                                json.put("Effect_code", items.get(position).getVideoId());
                                                json.put("Effect_name", items.get(position).getChannelName());
                                                json.put("image_url", items.get(position).getDescription());
                                                json.put("channel", items.get(position).getTitle());
                                                JSONArray jsonArray = new JSONArray();
                                                if (!context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getString("recentVideo", "").equals(""))
                                                    jsonArray = jsonObject.getJSONArray("recentVideo");
                                                // JSONArray.put with an index replaces that slot,
                                                // padding with nulls if the array is shorter, so
                                                // while recentPosition stays within 0 to 2 the array
                                                // holds at most three entries.
                                                jsonArray.put(whichPosition, json);
                                                jsonObject.put("recentVideo", jsonArray);
                                                // The updated JSON is saved on first use, or when
                                                // the stored text does not already contain the
                                                // channel name as a substring; a video whose channel
                                                // name appears anywhere in the stored JSON leaves
                                                // both the list and the slot pointer unchanged.
                                                if (context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getString("recentVideo", "").equals("")) {
                                                    context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit().putString("recentVideo", jsonObject.toString()).apply();
                                                    Log.d("clickeditem", "item name top: " + items.get(position).getChannelName());
                                                } else if (context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getString("recentVideo", "").contains(items.get(position).getChannelName())) {
                                                    Log.d("clickeditem", "item name contains: " + items.get(position).getChannelName());
                                                } else {
                                                    context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit().putString("recentVideo", jsonObject.toString()).apply();
                                                    Log.d("clickeditem", "item name not: " + items.get(position).getChannelName());
                                                }

                                            }
                                        }catch (Exception e)
                                        {
                                            Log.d("clickeditem", "exception: " + e.getMessage());
                                            e.printStackTrace();
                                        }
                                        try {

                                            // Both URLs point at the bundled playUnified.html and
                                            // differ only in whether the list's tag goes in as tag
                                            // or lurl; every value is URL-encoded as UTF-8, and
                                            // the channel name is also passed as the second
                                            // argument.
                                            if(useTagUrl)
                                                ((SecondMainActivity) context).openVideoPlayer("file:///android_asset/player/playUnified.html?tag=" + URLEncoder.encode(tag, "utf-8") + "&ycode=" + URLEncoder.encode(items.get(position).getVideoId(), "utf-8") + "&ytitle="+URLEncoder.encode(items.get(position).getChannelName(),"utf-8")+ "&ypub="
                                                                +URLEncoder.encode(items.get(position).getTitle(),"UTF-8")
                                                        ,items.get(position).getChannelName(),true);
                                            else
                                                ((SecondMainActivity) context).openVideoPlayer("file:///android_asset/player/playUnified.html?lurl=" + URLEncoder.encode(tag, "utf-8") + "&ycode=" + URLEncoder.encode(items.get(position).getVideoId(), "utf-8") + "&ytitle="+URLEncoder.encode(items.get(position).getChannelName(),"utf-8")+ "&ypub="
                                                        +URLEncoder.encode(items.get(position).getTitle(),"UTF-8")
                                                        ,items.get(position).getChannelName(),true);

                                        }catch (Exception e)
                                        {
                                            e.printStackTrace();
                                        }
                                        try {
                                            // The event carries the saved languageset preference,
                                            // falling back to "en".
                                            Bundle bundle = new Bundle();
                                            bundle.putString("language", context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en"));
                                            FirebaseAnalytics.getInstance(context).logEvent("videoOnClick", bundle);
                                        }
                                        catch (Exception e)
                                        {
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onAnimationCancel(Animator animation) {

                                    }

                                    @Override
                                    public void onAnimationRepeat(Animator animation) {

                                    }
                                }).playOn(holder2.cardView);

                            } else {
                                // Same steps as the animated branch, run at once: the same
                                // recent-list rule and save condition, without the debug logging.
                                try {
                                    if (!useTagUrl) {
                                        JSONObject jsonObject = new JSONObject();
                                        int whichPosition = 0; // slot to overwrite in the recent list, cycles through 0..2
                                        if (!context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getString("recentVideo", "").equals("")) {
                                            jsonObject = new JSONObject(context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getString("recentVideo", ""));
                                            whichPosition = jsonObject.getInt("recentPosition");
                                        } else
                                            jsonObject.put("recentPosition", 1);
                                        if (whichPosition == 0)
                                            jsonObject.put("recentPosition", 1);
                                        else if (whichPosition == 1)
                                            jsonObject.put("recentPosition", 2);
                                        else
                                            jsonObject.put("recentPosition", 0);

                                        JSONObject json = new JSONObject();
                                        json.put("Effect_code", items.get(position).getVideoId());
                                        json.put("Effect_name", items.get(position).getChannelName());
                                        json.put("image_url", items.get(position).getDescription());
                                        json.put("channel", items.get(position).getTitle());

                                        JSONArray jsonArray = new JSONArray();
                                        if (!context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getString("recentVideo", "").equals(""))
                                            jsonArray = jsonObject.getJSONArray("recentVideo");
                                        jsonArray.put(whichPosition, json);
                                        jsonObject.put("recentVideo", jsonArray);
                                        if (context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getString("recentVideo", "").equals("")) {
                                            context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit().putString("recentVideo", jsonObject.toString()).apply();
                                        } else if (!context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getString("recentVideo", "").contains(items.get(position).getChannelName())) {
                                            context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit().putString("recentVideo", jsonObject.toString()).apply();
                                        }
                                    }
                                    }catch (Exception e)
                                    {
                                    Log.d("clickeditem", "exception: " + e.getMessage());
                                        e.printStackTrace();
                                                                            }

                                try {
                                    if(useTagUrl)
                                        ((SecondMainActivity) context).openVideoPlayer("file:///android_asset/player/playUnified.html?tag=" + URLEncoder.encode(tag, "utf-8") + "&ycode=" + URLEncoder.encode(items.get(position).getVideoId(), "utf-8") + "&ytitle="+URLEncoder.encode(items.get(position).getChannelName(),"utf-8")+ "&ypub="
                                                        +URLEncoder.encode(items.get(position).getTitle(),"UTF-8")
                                                ,items.get(position).getChannelName(),true);
                                    else
                                        ((SecondMainActivity) context).openVideoPlayer("file:///android_asset/player/playUnified.html?lurl=" + URLEncoder.encode(tag, "utf-8") + "&ycode=" + URLEncoder.encode(items.get(position).getVideoId(), "utf-8") + "&ytitle="+URLEncoder.encode(items.get(position).getChannelName(),"utf-8")+ "&ypub="
                                                        +URLEncoder.encode(items.get(position).getTitle(),"UTF-8")
                                                ,items.get(position).getChannelName(),true);
                                }catch (Exception e)
                                {
                                    e.printStackTrace();
                                }
                                try {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("language", context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en"));
                                    FirebaseAnalytics.getInstance(context).logEvent("videoOnClick", bundle);
                                }
                                catch (Exception e)
                                {
                                    e.printStackTrace();
                                }
                            }
                        } catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                });
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }



    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder;
        Log.d("videoadapter","sliding: " + isVideoLayout);
        // Positions 4 and 5 arrive as view types 4 and 5 because getItemViewType returns the
        // position, and get the reader list layout.
        if(viewType==4 || viewType == 5)
        {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.reader_recycler_view, parent, false);
            return new TopViewHolder(view);
        }
        // isVideoLayout picks between two item layouts, both read through the same VideoViewHolder
        // view ids.
        if(isVideoLayout) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.sliding_childs_video, parent, false);
            holder = new VideoViewHolder(view);
        }
        else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.sliding_childs_vertical, parent, false);
            holder = new VideoViewHolder(view);
        }
        return holder;
    }



        /**
         * Holds the views of one video card; findViewById returns null for any id the inflated
         * layout lacks, and the try blocks in onBindViewHolder absorb the exceptions that follow.
         */
        private static class VideoViewHolder extends RecyclerView.ViewHolder {
            ImageView mainImage, nextButton;
            TextView mainText, authorText,viewText;
            LinearLayout textContainer;
            CardView cardView;
            FlexboxLayout chipLayout;


            VideoViewHolder(View itemView) {
                super(itemView);
                mainImage = itemView.findViewById(R.id.main_image);
                nextButton = itemView.findViewById(R.id.nextButton);
                mainText = itemView.findViewById(R.id.mainText);
                authorText = itemView.findViewById(R.id.authorText);
                viewText = itemView.findViewById(R.id.viewText);
                textContainer = itemView.findViewById(R.id.relTexting);
                cardView = itemView.findViewById(R.id.card_view);
                chipLayout = itemView.findViewById(R.id.flexibox);

            }
        }

    /**
     * Holds the horizontal list and its container for positions 4 and 5; topLayout is switched
     * between visible and gone while topRecycler receives the adapter.
     */
    public static class TopViewHolder extends RecyclerView.ViewHolder {
        RecyclerView topRecycler;
        RelativeLayout topLayout;

        public TopViewHolder(View view) {
            super(view);
            topRecycler = view.findViewById(R.id.articleRv);
            topLayout = view.findViewById(R.id.articleLayout);

        }
    }


    }
