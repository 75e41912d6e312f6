/*
 * Holds the image, background, title and card views of one story card, looked up once when the
 * holder is made so that binding can reuse them.
 */
package app.stories;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import weapons.drawing.tutorial.stepbystep.R;

public class StoryViewHolder extends RecyclerView.ViewHolder {
    ImageView storyImage;
    ImageView backgroundImage;
    TextView titleView;
    CardView cardView;

    /**
     * Both story layouts inflated by StoriesAdapter must define these ids.
     */
    public StoryViewHolder(@NonNull View itemView) {
        super(itemView);

        this.storyImage = itemView.findViewById(R.id.storiesImageView);
        this.backgroundImage = itemView.findViewById(R.id.mainBackgroundIv);
        this.titleView = itemView.findViewById(R.id.textViewStorycard);
        this.cardView = itemView.findViewById(R.id.storiesCardView);

    }
}
