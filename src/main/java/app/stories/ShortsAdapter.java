/*
 * Lists short-video categories as cards, each with a title and a thumbnail loaded by Glide;
 * position 0 gets a separate start layout through its view type. Tapping a card logs an analytics
 * event, saves the card's image URL to shared preferences and opens SecondMainActivity in its
 * shorts player mode, with the decoded title as the category. The constructor keeps a reference to
 * the list, and every bind reads from it, so the list's current size and order decide what is
 * shown.
 */
package app.stories;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.ixnonor.crafts.activity.SecondMainActivity;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import stories.ShortsCategory;

import weapons.drawing.tutorial.stepbystep.R;

public class ShortsAdapter extends RecyclerView.Adapter<ShortsAdapter.ShortsViewHolder> {


    Activity activity;
    Context context;
    ArrayList<ShortsCategory> shorts;
    /**
     * Cached at construction and used to store the current image URL when a card is clicked.
     */
    SharedPreferences prefs;

    public ShortsAdapter(Activity activity, Context context, ArrayList<ShortsCategory> shorts) {
        this.activity = activity;
        this.context = context;
        this.shorts = shorts;
        this.prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);


    }

    @Override
    public int getItemCount() {
        return shorts.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Gives position 0 view type 0 and every other position type 1, matching the two layouts
        // in onCreateViewHolder.
        return position == 0 ? 0 : 1;
    }

    @Override
    public void onBindViewHolder(@NonNull ShortsViewHolder holder, int position) {
        ShortsCategory short_ = shorts.get(position);
        holder.titleView.setText(short_.getTitle());
        // The tile_default drawable is shown as the placeholder while the thumbnail loads.
        Glide.with(context).load(short_.getImageUrl()).placeholder(ResourcesCompat.getDrawable(context.getResources(), R.drawable.tile_default, null)).into(holder.thumbnail);

        // The listener captures this position's item, so a recycled holder gets a fresh listener
        // on each bind.
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Analytics and navigation use separate try blocks, so a logging failure still
                // lets the card open.
                try {
                    Bundle bundle = new Bundle();
                    bundle.putString("language", context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en"));
                    bundle.putString("app_id", context.getPackageName());

                    FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
                    firebaseAnalytics.logEvent("shortsCardClicked", bundle);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // The image URL is stored under "currentShortsImage" before the activity
                    // starts.
                    prefs.edit().putString("currentShortsImage", short_.getImageUrl()).apply();
                    Intent intent = new Intent(context, SecondMainActivity.class);
                    intent.putExtra("playerShortsfragment", true);
                    // The title is URL-decoded as UTF-8, so "Step+One%21" becomes "Step One!"; a
                    // malformed escape throws, and the catch then skips opening the screen.
                    intent.putExtra("category", URLDecoder.decode(short_.getTitle(), StandardCharsets.UTF_8.name()));
                    context.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @NonNull
    @Override
    public ShortsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v;
        // Only position 0 uses the start layout
        if (viewType == 0) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.shorts_video_start, parent, false);
        } else {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.shorts_video, parent, false);
        }

        return new ShortsViewHolder(v);
    }


    public static class ShortsViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;
        TextView titleView;
        CardView cardView;

        /**
         * Looks up the three views once per holder; both shorts layouts must define these ids for
         * binding to find them.
         */
        public ShortsViewHolder(@NonNull View itemView) {
            super(itemView);

            this.thumbnail = itemView.findViewById(R.id.shortVideoImage);
            this.titleView = itemView.findViewById(R.id.shortVideoTitle);
            this.cardView = itemView.findViewById(R.id.shortsCardView);

        }
    }
}
