/*
 * Holds the views of one diet tile, found by id once when the holder is made so binding needs no
 * further lookups. DietAdapter fills the name text and image and puts its tap listener on the root
 * layout, and the adapter's two tile layouts are both read through these same ids. An id absent
 * from the inflated layout leaves its field null.
 */
package app.diet;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import weapons.drawing.tutorial.stepbystep.R;

public class DietViewHolder extends RecyclerView.ViewHolder {

    /**
     * Cast to RelativeLayout, so a dietPlanRootView element of another view type in either layout
     * makes construction throw a ClassCastException.
     */
    RelativeLayout planRootView;
    TextView dietTitleView;
    TextView dietNameView;
    ImageView dietImageView;
    TextView dietCalView;
    TextView fatCalView;
    TextView carbsCalView;
    TextView proteinCalView;
    CardView calorieCard;
    CardView fatCard;
    CardView carbsCard;
    CardView proteinCard;

    public DietViewHolder(View itemView) {
        super(itemView);

        // Each lookup runs against this tile's own view tree, so holders never share views.
        dietTitleView = (TextView) itemView.findViewById(R.id.dietTitleText);
        dietImageView = (ImageView) itemView.findViewById(R.id.dietImageView);
        dietNameView = (TextView) itemView.findViewById(R.id.dietNameText);
        dietCalView = (TextView) itemView.findViewById(R.id.dietCalText);
        fatCalView = (TextView) itemView.findViewById(R.id.fatCalText);
        carbsCalView = (TextView) itemView.findViewById(R.id.carbsCalText);
        proteinCalView = (TextView) itemView.findViewById(R.id.proteinCalText);
        planRootView = (RelativeLayout) itemView.findViewById(R.id.dietPlanRootView);
        calorieCard = (CardView) itemView.findViewById(R.id.calorieCardView);
        fatCard = (CardView) itemView.findViewById(R.id.fatCardView);
        carbsCard = (CardView) itemView.findViewById(R.id.carbsCardView);
        proteinCard = (CardView) itemView.findViewById(R.id.proteinCardView);
    }
}
