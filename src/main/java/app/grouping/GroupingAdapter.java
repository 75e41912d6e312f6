/*
 * Drives a list whose rows are described by type strings. A "groupings" row shows one Grouping's
 * title and description above a horizontal nested RecyclerView of its apps. Row position p
 * displays groups.get(loadOrder.get(p)), so loadOrder decides which group each row shows. Groups
 * start null and arrive through updateData together with new types and order, and updateData
 * refreshes the whole list. A groupings row bound while groups is null, or whose setup fails, is
 * hidden with GONE.
 */
package app.grouping;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.assistant.AdAssistant;
import weapons.drawing.tutorial.stepbystep.R;

public class GroupingAdapter extends RecyclerView.Adapter <RecyclerView.ViewHolder>{

    /**
     * Null until updateData supplies data; binding checks this before showing a group.
     */
    ArrayList<Grouping> groups = null;
    Context context;
    Activity activity;
    AdAssistant listener;
    /**
     * One entry per row: getItemCount returns its size, and the string picks each row's layout and
     * binding.
     */
    ArrayList<String> types;
    /**
     * Maps row position to a group index; for example, [2, 0] shows group 2 in row 0 and group 0
     * in row 1.
     */
    ArrayList<Integer> loadOrder;
    int itemWidth, itemHeight;
    SharedPreferences prefs;

    @Override
    public int getItemCount() {
        return types.size();
    }

    // The view type is the position, so each row can look up its own type in onCreateViewHolder.
    @Override
    public int getItemViewType(int position) {
        return position;
    }


    public GroupingAdapter(Context context, Activity activity, AdAssistant listener, ArrayList<String> types, ArrayList<Integer> loadOrder, int width, int height){
        this.context = context;
        this.activity = activity;
        this.listener = listener;
        this.types = types;
        this.loadOrder = loadOrder;
        itemWidth = width;
        itemHeight = height;

        // A private preferences file named after the app's package.
        prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);

    }

    public static class GroupViewHolder extends RecyclerView.ViewHolder {
        TextView groupNameView;
        TextView descriptionView;
        RelativeLayout groupingLayout;
        RecyclerView appsList;

        /**
         * The row container is what gets hidden when the group cannot be shown.
         */
        GroupViewHolder(View itemView) {
            super(itemView);
            groupingLayout = itemView.findViewById(R.id.groupingRLayout);
            groupNameView = itemView.findViewById(R.id.grouping_group_name);
            descriptionView = itemView.findViewById(R.id.descriptionTextView);
            appsList = itemView.findViewById(R.id.GroupingRV);
        }
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only "groupings" rows are bound; any other type string binds nothing.
        switch (types.get(position)) {
            case "groupings" :
                try {
                    // The cast matches because onCreateViewHolder builds a GroupViewHolder for the
                    // same type string.
                    GroupViewHolder groupViewHolder = (GroupViewHolder) holder;

                    try {
                        if (groups != null) {
                            try {
                                // trim() throws on a null title; this inner catch lets the
                                // description and nested list still be set.
                                groupViewHolder.groupNameView.setText(groups.get(loadOrder.get(position)).getTitle().trim());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            try {
                                groupViewHolder.descriptionView.setText(groups.get(loadOrder.get(position)).getDescription().trim());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }


                            // Passes the group index rather than the row position, so the nested
                            // list shows the same group as the title.
                            setupNestedRecycler(groupViewHolder, loadOrder.get(position));
                        } else {
                            groupViewHolder.groupingLayout.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        // Reached when loadOrder.get fails outside the inner catches, for example
                        // a position past its end, which hides the row.
                        groupViewHolder.groupingLayout.setVisibility(View.GONE);
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            break;
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        RecyclerView.ViewHolder vh = null;
        // viewType is the row position, so this reads that row's type; only "groupings" builds a
        // holder.
        switch (types.get(viewType)) {
            case "groupings" :
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.group_data_layout, parent, false);
                vh = new GroupViewHolder(v);
            break;
        }
        return vh;
    }

    /**
     * Runs on every bind and builds the nested list from scratch: a new horizontal
     * LinearLayoutManager and a new AppsAdapter over the group's apps. The position parameter is a
     * group index.
     */
    public void setupNestedRecycler(GroupViewHolder groupViewHolder, int position){
        try {
            // Keeps up to 20 off-screen app cards attached to this nested list before they go to
            // the recycled pool.
            groupViewHolder.appsList.setItemViewCacheSize(20);
            groupViewHolder.appsList.setDrawingCacheEnabled(true);
            groupViewHolder.appsList.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
            LinearLayoutManager layoutManager = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
            groupViewHolder.appsList.setLayoutManager(layoutManager);
            AppsAdapter appsAdapter = new AppsAdapter(context, groups.get(position).getApps(), listener, itemWidth, itemHeight);
            groupViewHolder.appsList.setAdapter(appsAdapter);

        } catch (Exception e){
            // Any failure here, such as a group index past the end of groups, hides the whole row.
            groupViewHolder.groupingLayout.setVisibility(View.GONE);
            e.printStackTrace();
        }

    }

    /**
     * Replaces all three lists by reference and calls notifyDataSetChanged so every row is
     * rebound. The three lists should be passed together, since each row indexes types, then
     * loadOrder, then groups.
     */
    public void updateData(ArrayList<Grouping> groups, ArrayList<String> types, ArrayList<Integer> loadOrder) {
        try {
            Log.d("ewafawf","stories");
            this.groups = groups;
            this.types = types;
            this.loadOrder = loadOrder;
            Log.d("ewafawf","loadOrder: " + types.size());

            notifyDataSetChanged();
        } catch (Exception e){
            e.printStackTrace();
        }
    }



}
