/*
 * Holds the views of one inflated diet list row, looking each one up once by id in the constructor
 * so that binding code can reach them later through package-private fields without repeated
 * searches.
 */
package app.diet3;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import weapons.drawing.tutorial.stepbystep.R;

public class DietViewHolder extends RecyclerView.ViewHolder {
    CardView cardView;
    TextView titleText;
    TextView descriptionText;
    View topBarLayout;
    ImageView expandCollapseIcon;
    TextView durationText;
    ImageView dietImage;
    TextView calorieText;
    TextView carbText;
    TextView imageNameText;

    /**
     * Each lookup is cast without a check: an id absent from the passed layout leaves its field
     * null, while a view of another class under that id makes the cast throw ClassCastException.
     */
    public DietViewHolder (View v) {
        super(v);
        expandCollapseIcon  =  (ImageView) v.findViewById(R.id.expandCollapseIconImageView);
        dietImage  =  (ImageView) v.findViewById(R.id.keto_diet_imageview);
        titleText  =  (TextView) v.findViewById(R.id.titleTextView);
        imageNameText  =  (TextView) v.findViewById(R.id.ImageNameTextView);
        calorieText  =  (TextView) v.findViewById(R.id.calorieTextView);
        carbText  =  (TextView) v.findViewById(R.id.carbTextView);
        durationText  =  (TextView) v.findViewById(R.id.durationTextView);
        topBarLayout  =  v.findViewById(R.id.topBarLayout);
        descriptionText = (TextView) v.findViewById(R.id.descriptionTextView);
        cardView = (CardView) v.findViewById(R.id.exercisesCardMain);
    }




}
