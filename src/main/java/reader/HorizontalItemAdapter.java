/*
 * Binds a list of ReaderItem to reader_card views. Each card shows the item's heading, content and
 * image, and a tap opens SecondMainActivity with the reader flag and the item's url.
 */
package reader;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ixnonor.crafts.activity.SecondMainActivity;

import java.util.ArrayList;

import weapons.drawing.tutorial.stepbystep.R;

/**
 * The reader cards row above a video list; a card opens its page in the reader.
 */
public class HorizontalItemAdapter extends RecyclerView.Adapter<HorizontalItemAdapter.CardHolder> {
    final Context context;
    /**
     * Used as given, not copied, so after changing it the owner must notify the adapter.
     */
    final ArrayList<ReaderItem> items;

    public HorizontalItemAdapter(Context context, ArrayList<ReaderItem> items) {
        this.context = context;
        this.items = items;
    }

    @NonNull
    @Override
    public CardHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CardHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.reader_card, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull CardHolder holder, int position) {
        ReaderItem item = items.get(position);
        // All three views are set on every bind, because holders are reused for other positions.
        holder.heading.setText(item.getHeading());
        holder.content.setText(item.getContent());
        // Glide shows tile_default while the image loads. Loading into a reused ImageView replaces
        // any request still running for its previous item.
        Glide.with(context).load(item.getImg())
                .placeholder(ResourcesCompat.getDrawable(context.getResources(), R.drawable.tile_default, null))
                .into(holder.image);
        // The listener is replaced on each bind and captures this position's item.
        holder.itemView.setOnClickListener(v -> {
            Intent intent = new Intent(context, SecondMainActivity.class);
            intent.putExtra("readerfragment", true);
            intent.putExtra("articlereader", item.getUrl());
            // No FLAG_ACTIVITY_NEW_TASK is set, so context must be an Activity.
            context.startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Looks up the card's three views once per inflated layout, so binding does no lookups.
     */
    static class CardHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView heading;
        final TextView content;

        CardHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.readerCardImage);
            heading = itemView.findViewById(R.id.readerCardHeading);
            content = itemView.findViewById(R.id.readerCardContent);
        }
    }
}
