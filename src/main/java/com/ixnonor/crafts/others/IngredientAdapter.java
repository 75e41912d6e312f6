/*
 * Shows a list of strings as RecyclerView rows. Each row gets its text, a Roboto font read from
 * assets, and a fixed background on even positions. Tapping a row passes its text to
 * MainActivity.showAdThenOpen, and a "#" in the text is removed and turns on the third argument.
 * The context given to the constructor must be a MainActivity for taps to open anything, because a
 * failed cast is only caught and logged. setItems replaces the list reference but does not notify
 * the RecyclerView, so the caller must trigger a refresh.
 */
package com.ixnonor.crafts.others;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixnonor.crafts.activity.MainActivity;

import java.util.ArrayList;

import weapons.drawing.tutorial.stepbystep.R;

public class IngredientAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>  {
    private ArrayList<String> ingredients;
    private int selectedIndex;
    private int lastIndex;
    private int itemCount;
    private int pageIndex;
    private ArrayList<Integer> selectedIds;
    private Typeface labelTypeface;
    private Typeface titleTypeface;
    private Boolean enabled;
    private Resources resources;
    private String label;
    private Context context;
    private View header;
    private boolean visible;
    RecyclerView recyclerView;

    /**
     * Holds the three views of one row, found by id in ingredient_text_layout; onBindViewHolder
     * uses all three.
     */
    public static class IngredientViewHolder extends RecyclerView.ViewHolder {
        public ImageView plusIcon;
        public TextView ingredientText;
        public RelativeLayout row;

        public IngredientViewHolder(View itemView) {
            super(itemView);

            plusIcon = itemView.findViewById(R.id.imagePlus);
            ingredientText = itemView.findViewById(R.id.ingretextPOP);
            row = itemView.findViewById(R.id.rel_ingretext);
        }
    }

    /**
     * The list and context kept here are read later by getItemCount, binding and the click
     * handler.
     */
    public IngredientAdapter(final ArrayList<String> ingredients,final Context context) {

        this.ingredients = ingredients;
        this.selectedIndex = selectedIndex;
        this.lastIndex = lastIndex;
        this.itemCount = itemCount;
        this.pageIndex = pageIndex;
        this.selectedIds = selectedIds;
        this.labelTypeface = labelTypeface;
        this.titleTypeface = titleTypeface;
        this.enabled = enabled;
        this.resources = resources;
        this.label = label;
        this.context = context;
        this.header = header;
        this.visible = visible;
        this.recyclerView = recyclerView;
    }
    /**
     * Reads the font from assets on every call and returns null if it can't be loaded.
     */
    public Typeface loadRobotoTypeface(Context context) {
        try {
            Typeface typeface = Typeface.createFromAsset(context.getAssets(), "Roboto-Regular.ttf");
            return typeface;
        }catch (Exception e){
            e.printStackTrace();
            return null;
        }

    }

    @Override
    public int getItemCount() {
        return ingredients.size();
    }

    /**
     * Returning the position gives every row its own view type, so a holder made for position 3 is
     * only reused for position 3; onCreateViewHolder ignores the type and inflates the same layout
     * for all of them.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        IngredientViewHolder viewHolder = (IngredientViewHolder) holder;
        try {


            // The font is loaded again on each bind, not once per adapter.
            viewHolder.ingredientText.setTypeface(loadRobotoTypeface(context));

            viewHolder.ingredientText.setText(ingredients.get(position));

            // Only positions 0, 2, 4 and so on get this background; odd rows keep the layout's own
            // background.
            if (position % 2 == 0){
                viewHolder.row.setBackgroundColor(Color.parseColor("#B5474747"));

            }

            // The handler captures the position at bind time and reads the adapter's current list
            // when the row is tapped.
            viewHolder.row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {

                        // Example: "Salt" is passed unchanged with the flag false, while "#Salt"
                        // becomes "Salt" with the flag true; a null entry does nothing.
                        if (ingredients.get(position) != null && !ingredients.get(position).contains("#")) {
                            ((MainActivity) context).showAdThenOpen(ingredients.get(position), ingredients.get(position), false, false);
                        } else if (ingredients.get(position) != null) {
                            String newDims = ingredients.get(position).replace("#", "");
                            ((MainActivity) context).showAdThenOpen(newDims, newDims, true, false);



                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

       // The view is inflated without attaching it to the parent, because RecyclerView adds it to
       // the parent itself.
       View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ingredient_text_layout,parent,false);
        IngredientViewHolder viewHolder = new IngredientViewHolder(view);
        return viewHolder;
    }

    public void setItems(ArrayList<String> ingredients) {
        this.ingredients = ingredients;
    }
}
