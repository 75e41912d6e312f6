/*
 * Keeps DietAdapter's behaviour for the favourites list but overrides getItemCount, so the row
 * shows every saved item.
 */
package ui.diet;

import android.content.Context;

import com.ixnonor.crafts.others.VideoItem;

import java.util.ArrayList;

/**
 * The favourites screen's list: the recent/favourite videos row with every saved video, not just
 * the first three.
 */
public class FavoritesAdapter extends DietAdapter {
    public FavoritesAdapter(Context context, ArrayList<VideoItem> items) {
        super(context, items);
    }

    @Override
    public int getItemCount() {
        // The count follows the list's current size, so items added to the list appear on the next
        // count.
        return items.size();
    }
}
