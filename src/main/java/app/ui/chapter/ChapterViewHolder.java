/*
 * Holds the views of one chapter_set row, found by id once when the holder is built, so that
 * ChapterListAdapter can set their text on each bind.
 */
package app.ui.chapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import weapons.drawing.tutorial.stepbystep.R;

public class ChapterViewHolder extends RecyclerView.ViewHolder {
    ImageView expandIcon;
    TextView titleView;
    TextView durationView;
    TextView durationOneView;
    TextView descriptionView;
    View topBarLayout;

    public ChapterViewHolder(View itemView) {
        super(itemView);
        expandIcon = itemView.findViewById(R.id.expandCollapseIconImageView);
        titleView = itemView.findViewById(R.id.titleTextView);
        durationView = itemView.findViewById(R.id.durationTextView);
        // ChapterListAdapter writes the same minutes text into this view and durationView.
        durationOneView = itemView.findViewById(R.id.durationOneTextView);
        topBarLayout = itemView.findViewById(R.id.topBarLayout);
        descriptionView = itemView.findViewById(R.id.descriptionTextView);
    }
}
