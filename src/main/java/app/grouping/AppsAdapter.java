/*
 * Binds a list of AppItem entries to cards in a RecyclerView. Each card loads its image with Glide
 * and shows the app name, in an optional color. A tap opens another activity and passes the item's
 * package name under the "appName" extra. Holders are inflated from one of two layouts, and the
 * first holder this adapter creates gets its own layout. Failures while loading images, setting
 * text or parsing colors are caught and printed, so one bad item does not stop the rest of the
 * binding.
 */
package app.grouping;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ixnonor.crafts.fragment.grouping.OtherAppsActivity;

import java.util.ArrayList;

import app.assistant.AdAssistant;
import weapons.drawing.tutorial.stepbystep.R;

public class AppsAdapter extends RecyclerView.Adapter<AppsAdapter.AppViewHolder> {

    Context context;
    ArrayList<AppItem> apps;
    AdAssistant listener;
    /**
     * Counts holders created by this adapter instance; only a count of 0 selects the first layout.
     */
    int inflateCount = 0;
    /**
     * Overwritten by each onCreateViewHolder call, so it holds the most recently inflated view.
     */
    View inflatedView;
    int itemWidth, itemHeight;

    public AppsAdapter(Context context, ArrayList<AppItem> apps, AdAssistant listener, int width, int height){
        this.context = context;
        this.apps = apps;
        this.listener = listener;
        itemWidth = width;
        itemHeight = height;

    }

    /**
     * Looks up views by id in whichever layout was inflated, so both layouts need these ids;
     * binding uses the card, the foreground image and the name label.
     */
    public static class AppViewHolder extends RecyclerView.ViewHolder {
        CardView cardView;
        ImageView backgroundImage, foregroundImage;
        TextView appNameView;

        public AppViewHolder(View itemView) {
            super(itemView);
            backgroundImage = (ImageView) itemView.findViewById(R.id.bg_image);
            foregroundImage = (ImageView) itemView.findViewById(R.id.fg_image);
            cardView = (CardView) itemView.findViewById(R.id.GroupingHomeCard);
            appNameView = (TextView) itemView.findViewById(R.id.appNameTextView);
        }
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every position becomes its own view type, so RecyclerView only reuses a holder for the
        // same position.
        return position;
    }


    @Override
    public void onBindViewHolder(AppViewHolder holder, int position) {

        try {
            // A non-empty URL is center-cropped with the default drawable as placeholder. A null
            // or empty URL loads the default drawable itself, so the image slot still gets a
            // request.
            if (apps.get(position).getImageUrl() != null && !apps.get(position).getImageUrl().equals("")) {
                Glide.with(context).load(apps.get(position).getImageUrl()).centerCrop().placeholder(ResourcesCompat.getDrawable(context.getResources(), R.drawable.default_grouping, null)).into(holder.foregroundImage);
            } else {
                Glide.with(context).load(ResourcesCompat.getDrawable(context.getResources(), R.drawable.default_grouping, null)).centerCrop().placeholder(ResourcesCompat.getDrawable(context.getResources(), R.drawable.default_grouping, null)).into(holder.foregroundImage);
            }
        } catch (Exception e){
            e.printStackTrace();
        }

        try {
            holder.appNameView.setText(apps.get(position).getName());
        } catch (Exception e){
            e.printStackTrace();
        }

        try {
            // Only a non-empty string is parsed. An unparseable value such as "blue-ish" makes
            // Color.parseColor throw IllegalArgumentException, which is caught, so the text keeps
            // its layout color.
            if (apps.get(position).getColor() != null && !apps.get(position).getColor().equals("")) {
                holder.appNameView.setTextColor(Color.parseColor(apps.get(position).getColor()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The listener captures this bind's position and reads the item there on each click. If
        // starting the activity fails, the error is printed, and the two debug logs still run
        // afterwards.
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(context, OtherAppsActivity.class);
                    intent.putExtra("appName", apps.get(position).getPackageName());
                    context.startActivity(intent);
                } catch (Exception e){
                    e.printStackTrace();
                }
                Log.d("safefaet","position: " + position + " , name: " + apps.get(position).getName());
                Log.d("safefaet","position: " + position + " , package_name: " + apps.get(position).getPackageName());

            }
        });
    }



    @Override
    public AppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only the very first holder created uses the "first" layout.
        if (inflateCount++ == 0) {
            // The post-increment compares the old count, so the first call sees 0 and later calls
            // see 1, 2 and so on.
            inflatedView = LayoutInflater.from(parent.getContext()).inflate(R.layout.grouping_apps_layout_first, parent, false);
        } else {
            inflatedView = LayoutInflater.from(parent.getContext()).inflate(R.layout.grouping_apps_layout, parent, false);
        }
        AppViewHolder vh = new AppViewHolder(inflatedView);

        return vh;
    }



}
