/*
 * Holds the views of one diet row, looked up once by id when the holder is built so that binding
 * does not search the view tree again.
 */
package ui.diet;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import weapons.drawing.tutorial.stepbystep.R;

public class DietViewHolder extends RecyclerView.ViewHolder {
    TextView titleText;
    ImageView imageView;
    TextView nameText;
    TextView calorieText;
    TextView fatText;
    TextView carbsText;
    TextView proteinText;
    RelativeLayout planRootView;
    CardView calorieCardView;
    CardView fatCardView;
    CardView carbsCardView;
    CardView proteinCardView;
    ImageView purchaseLockView;

    /**
     * findViewById returns null for any id the inflated layout lacks, so a field may be null. The
     * adapter reads only nameText, imageView and planRootView.
     */
    public DietViewHolder(View itemView) {
        super(itemView);
        titleText = itemView.findViewById(R.id.dietTitleText);
        imageView = itemView.findViewById(R.id.dietImageView);
        nameText = itemView.findViewById(R.id.dietNameText);
        calorieText = itemView.findViewById(R.id.dietCalText);
        fatText = itemView.findViewById(R.id.fatCalText);
        carbsText = itemView.findViewById(R.id.carbsCalText);
        proteinText = itemView.findViewById(R.id.proteinCalText);
        planRootView = itemView.findViewById(R.id.dietPlanRootView);
        calorieCardView = itemView.findViewById(R.id.calorieCardView);
        fatCardView = itemView.findViewById(R.id.fatCardView);
        carbsCardView = itemView.findViewById(R.id.carbsCardView);
        proteinCardView = itemView.findViewById(R.id.proteinCardView);
        purchaseLockView = itemView.findViewById(R.id.dietPurchaseLock);
    }
}
