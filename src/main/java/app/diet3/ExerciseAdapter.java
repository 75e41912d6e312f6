/*
 * Feeds a RecyclerView with DietItem rows. Each item's description is split on "-;-" into title,
 * image name, calories and a fourth nutrient value, and the item's image URL is loaded with Glide
 * or replaced by a default tile. The label for the fourth value depends on the "currentDietPlan"
 * string in the package-named SharedPreferences opened in the constructor. Tapping a row's card
 * starts OnBoardingMainActivity with a recipe URL built from the item's recipe id.
 */
package app.diet3;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.diet.DietItem;

import com.bumptech.glide.Glide;
import com.ixnonor.crafts.onboarding_activity.OnBoardingMainActivity;

import java.util.ArrayList;

import weapons.drawing.tutorial.stepbystep.R;

public class ExerciseAdapter extends RecyclerView.Adapter<DietViewHolder> {
    Context context;
    ArrayList<DietItem> items;
    int selectedPosition = 0;
    int expandedPosition = 0;
    SharedPreferences prefs;

    public ExerciseAdapter(Context context, ArrayList<DietItem> fruitList) {
        this.context = context;
        this.items = fruitList;
        prefs = this.context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(final DietViewHolder holder, final int position) {
        String name = null;
        String imageName = null;
        String calorie = null;
        String carb = null;

        String[] itemStr = items.get(position).getDescription().split("-;-");

        // Length 0 only happens when the description is made entirely of separators, such as
        // "-;--;-", because split drops trailing empty strings; the raw description is then shown
        // as the title.
        if(itemStr.length < 1){
            holder.titleText.setText(items.get(position).getDescription());
        }
        if(itemStr.length > 0){
            name = itemStr[0];
            if(name !=null) {
                holder.titleText.setText(name);
            }
        }

        if(itemStr.length > 1){
            imageName = itemStr[1];
            if(imageName !=null) {
                holder.imageNameText.setText(imageName);
            }
        }

        // Calories are shown only when a fourth part also exists, so a description with exactly
        // three parts leaves both the calorie and carb views as they were.
        if(itemStr.length > 3){
            calorie = itemStr[2];
            // For example, a part of "250 kcal" becomes "250" and is shown after the calories
            // label.
            holder.calorieText.setText(context.getString(R.string.calories) + " : " +  calorie.replace("kcal", "").replace(" ", ""));

            if(prefs.getString("currentDietPlan", "").equals("diabetes.apps.sugar.tracker.log")){
                carb = itemStr[3];
                holder.carbText.setText(context.getString(R.string.sugar) + " : " + carb.replace("g", "").replace(" ", ""));
            }else if (prefs.getString("currentDietPlan", "").equals("dash.diet.meal.plan")) {
                carb = itemStr[3];
                // For example, "Sodium: 120 mg" loses "mg", then spaces, giving "Sodium:120", and
                // then the prefix, leaving "120".
                holder.carbText.setText(context.getString(R.string.sodium) + " : " + carb.replace("mg", "").replace(" ", "").replace("Sodium:", ""));
            } else {
                carb = itemStr[3];
                // Every lowercase g is removed, so "12 g" is shown as "12".
                holder.carbText.setText(context.getString(R.string.carbs) + " : " + carb.replace("g", "").replace(" ", ""));
            }
        }

        if (items.get(position).getImageUrl()!=null && !items.get(position).getImageUrl().equals("")){
            Glide.with(holder.dietImage).load(items.get(position).getImageUrl()).placeholder(ResourcesCompat.getDrawable(this.context.getResources(), R.drawable.tile_default_diet, null)).into(holder.dietImage);
        } else {
            // Clearing first cancels any Glide load still pending for this recycled holder, so a
            // late result cannot replace the default tile.
            Glide.with(holder.dietImage).clear(holder.dietImage);
            holder.dietImage.setImageDrawable(ResourcesCompat.getDrawable(this.context.getResources(), R.drawable.tile_default_diet, null));
        }

        // Each bind sets a new listener that replaces the previous one; any exception from
        // starting the activity is only printed.
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(context, OnBoardingMainActivity.class);
                    intent.putExtra("fromRecipe", true);
                    intent.putExtra("recipe_code", "http://recipes.example/recipe/"+items.get(position).getRecipeId());
                    context.startActivity(intent);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    @Override
    public DietViewHolder onCreateViewHolder(ViewGroup parent,
                                             int viewType) {
        // The parent is passed so that layout params from the row layout's root apply, while
        // attachToRoot is false because RecyclerView attaches the row itself.
        final View v = LayoutInflater.from(this.context).
                inflate(R.layout.exercise_item_layout, parent, false);


        return new DietViewHolder(v);
    }

}
