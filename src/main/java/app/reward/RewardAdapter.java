/*
 * Binds RewardItem milestones to rows of the reward_item layout. Each row shows the title, the
 * description and an image from the app's shareCard assets, and only reached milestones respond to
 * taps by opening a RewardDialog. The list is used as given, so the adapter must be notified
 * whenever it changes.
 */
package app.reward;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.List;

import weapons.drawing.tutorial.stepbystep.R;

/**
 * The streak milestones grid. A reached milestone opens its reward dialog again.
 */
public class RewardAdapter extends RecyclerView.Adapter<RewardAdapter.RewardHolder> {
    final List<RewardItem> items;
    final Context context;
    /**
     * Handed on to each RewardDialog that a row opens.
     */
    final FragmentActivity activity;

    public RewardAdapter(List<RewardItem> items, Context context, FragmentActivity activity) {
        this.items = items;
        this.context = context;
        this.activity = activity;
    }

    @NonNull
    @Override
    public RewardHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RewardHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.reward_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RewardHolder holder, int position) {
        RewardItem item = items.get(position);
        holder.title.setText(item.getTitle());
        holder.description.setText(item.getDescription());
        Glide.with(context).load("file:///android_asset/shareCard/assets/" + item.getImageFile()).into(holder.image);
        // Holders are reused across rows, so the listener is set on every bind, and set to null
        // for locked milestones. Without that, a locked row could keep the listener of a reached
        // milestone it showed before.
        holder.itemView.setOnClickListener(item.isUnlocked()
                ? v -> new RewardDialog(context, activity, item.getTitle(), item.getDay(), item.getThumbnail()).show()
                : null);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Looks up the three views once per inflated row, so binding does no view lookups.
     */
    static class RewardHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView title;
        final TextView description;

        RewardHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.rewardImage);
            title = itemView.findViewById(R.id.rewardTitle);
            description = itemView.findViewById(R.id.rewardDescription);
        }
    }
}
