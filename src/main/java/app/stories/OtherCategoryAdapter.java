/*
 * Feeds a RecyclerView whose rows are described by the order list. Each entry names a row kind,
 * "topImage", "catName" or "articles", and onCreateViewHolder and onBindViewHolder both switch on
 * that name to inflate and fill the matching layout. For "catName" rows, categoryIndexes at the
 * same position selects the category to show. The header row reads its content from shared
 * preferences, and the articles row stays blank until updateData supplies articles and refreshes
 * the list. Tapping a category opens SecondMainActivity directly or shows a PremiumOfferDialog,
 * depending on stored purchase flags.
 */
package app.stories;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import articles.Article;

import app.assistant.AdAssistant;

import category.Category;

import com.bumptech.glide.Glide;
import com.ixnonor.crafts.activity.SecondMainActivity;

import java.util.ArrayList;

import recommendation.RecommendationsAdapter;

import weapons.drawing.tutorial.stepbystep.R;

public class OtherCategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Activity activity;
    Context context;
    AdAssistant adManager;
    int position=0;
    ArrayList<Category> categories;
    /**
     * Stays null until updateData is called; while it is null, the articles row is bound with
     * nothing.
     */
    ArrayList<Article> articles = null;
    int width,clickCount;
    boolean isPhone;
    /**
     * Row kinds by adapter position; its size is the item count, and every view type indexes into
     * it.
     */
    ArrayList<String> order;
    /**
     * Read only at "catName" positions, where it gives the index into categories. Example: order
     * [topImage, catName, catName] with indexes [0, 3, 1] shows category 3 and then category 1.
     */
    ArrayList<Integer> categoryIndexes;
    /**
     * Private preferences file named after the package, read for the purchase flags and the header
     * content.
     */
    SharedPreferences prefs;

    public OtherCategoryAdapter(Context context, Activity activity,
                                ArrayList<Category> categories, AdAssistant adManager,
                                ArrayList<String> order, ArrayList<Integer> categoryIndexes, int width, boolean isPhone) {
        this.context=context;
        this.activity = activity;
        this.categories=categories;
        this.adManager = adManager;
        this.order = order;
        this.categoryIndexes = categoryIndexes;
        this.width = width;
        this.isPhone =isPhone;
        clickCount = 0;
        prefs=context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    @Override
    public int getItemCount() {
        // Counts rows from order alone, so categories may hold entries that are never shown.
        return order.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Using the position as the view type lets onCreateViewHolder look up the row kind in
        // order, and a recycled holder only comes back for the same position number.
        return position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // A kind outside the three cases binds nothing.
        switch(order.get(position)){
            case "catName":
                try{
                    // The cast and category lookups sit inside try, so an out-of-range index or a
                    // holder of the wrong class only prints a stack trace.
                    final PlanViewHolder planViewHolder = (PlanViewHolder) holder;
                    Glide.with(context).load(categories.get(categoryIndexes.get(position)).getImage())
                            .placeholder(ResourcesCompat.getDrawable(context.getResources(), R.drawable.tile_default_diet, null))
                            .into(planViewHolder.planImage);

                    planViewHolder.planName.setText(categories.get(categoryIndexes.get(position)).getName());

                    planViewHolder.planCard.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Log.d("nameafsf", "name: " + categories.get(categoryIndexes.get(position)).getName());

                            // If any of these flags is true, the category opens with no offer.
                            // removePremiumCard is read with a default of true, so an unset value
                            // also opens directly.
                            if(prefs.getBoolean("purchased", false) ||
                                    prefs.getBoolean("monthlySubscribed", false) ||
                                    prefs.getBoolean("sixMonthSubscribed", false) ||
                                    prefs.getBoolean("removePremiumCard", true) ||
                                    prefs.getBoolean("ConsumablePremiumFullApp", false)) {
                                Log.d("removePremiumCard", "no popup in adapter");
                                Intent intent = new Intent(context, SecondMainActivity.class);
                                intent.putExtra("playercategoryfragment", true);
                                // The extra tags the name with a suffix: "Swords" is sent as
                                // "Swords&fromVideoPlan".
                                intent.putExtra("category", categories.get(categoryIndexes.get(position)).getName()+"&fromVideoPlan");
                                context.startActivity(intent);
                            }else{
                                Log.d("removePremiumCard", "popup in adapter");
                                try {
                                    // This local width is the screen width at tap time and shadows
                                    // the width field passed to the constructor.
                                    DisplayMetrics displayMetrics = new DisplayMetrics();
                                    activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                                    int width = displayMetrics.widthPixels;
                                    Dialog removeAdDialog = new PremiumOfferDialog(context, activity,
                                            categories.get(categoryIndexes.get(position)).getName(),
                                            width);
                                    removeAdDialog.create();
                                    removeAdDialog.show();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });

                }catch(Exception e){
                    e.printStackTrace();
                }
                break;
            case "articles":
                try{
                    // Until updateData supplies articles, this row is left as inflated;
                    // notifyDataSetChanged then rebinds it.
                    if(articles!=null) {
                        ArticlesViewHolder articlesViewHolder = (ArticlesViewHolder) holder;
                        articlesViewHolder.articleTitle.setText(context.getResources().getString(R.string.related_articles));
                        articlesViewHolder.articleTitle.setPadding(0, 8, 0, 0);
                        // Up to 20 offscreen article cards are kept cached in the nested list.
                        articlesViewHolder.articleList.setItemViewCacheSize(20);
                        articlesViewHolder.articleList.setDrawingCacheEnabled(true);
                        articlesViewHolder.articleList.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
                        // A fresh horizontal layout manager and adapter are attached each time
                        // this row binds.
                        LinearLayoutManager layoutManager = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
                        articlesViewHolder.articleList.setLayoutManager(layoutManager);
                        RecommendationsAdapter recommendationsAdapter = new RecommendationsAdapter(context, articles);
                        articlesViewHolder.articleList.setAdapter(recommendationsAdapter);
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }
                break;
            case "topImage":
                try {
                    final TopImageViewHolder topImageViewHolder = (TopImageViewHolder) holder;
                    // The header image, name and description all come from stored preferences,
                    // each defaulting to an empty string.
                    Glide.with(context).load(prefs.getString("otherCatTopImage", "")).centerCrop()
                            .placeholder(ResourcesCompat.getDrawable(context.getResources(), R.drawable.tile_default_diet, null))
                            .into(topImageViewHolder.topImage);
                    topImageViewHolder.nameText.setText(prefs.getString("otherCatTopName", ""));
                    topImageViewHolder.descText.setText(prefs.getString("otherCatTopDesc", ""));
                }catch (Exception e ){
                    e.printStackTrace();
                }
                break;
        }

    }

    /**
     * Swaps articles, order and indexes together before a full refresh. Order and categoryIndexes
     * must line up, since bindings look up both by the same position.
     */
    public void updateData(ArrayList<Article> articleList, ArrayList<String> order, ArrayList<Integer> categoryIndexes){
        try {
            Log.d("ewafawf","articles");
            this.articles = articleList;
            this.order = order;
            this.categoryIndexes = categoryIndexes;
            Log.d("ewafawf", "loadOrder: " + order.size());
            notifyDataSetChanged();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        RecyclerView.ViewHolder viewHolder = null;
        // viewType equals the position, so this picks the layout for that row's kind; a kind
        // outside the cases leaves the holder null.
        switch(order.get(viewType)){
            case "catName":
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.other_sub_cat_list_content, parent, false);
                viewHolder = new PlanViewHolder(v);
                break;
            case "articles":
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.articles_home_layout, parent, false);
                viewHolder = new ArticlesViewHolder(v);
                break;
            case "topImage":
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.other_sub_cat_top_new, parent, false);
                viewHolder = new TopImageViewHolder(v);
        }

        return viewHolder;
    }

    /**
     * Category tile: image, clickable card and name.
     */
    public static class PlanViewHolder extends RecyclerView.ViewHolder {
        ImageView planImage;
        RelativeLayout planCard;
        TextView planName;
        public PlanViewHolder(View v) {
            super(v);
            planImage=v.findViewById(R.id.planImageView);
            planCard=v.findViewById(R.id.planCardLayout);
            planName=v.findViewById(R.id.planName);
        }
    }

    /**
     * Row holding a titled nested list of related articles.
     */
    public static class ArticlesViewHolder extends RecyclerView.ViewHolder{
        RelativeLayout articleLayout;
        RecyclerView articleList;
        TextView articleTitle;

        ArticlesViewHolder(View view){
            super(view);
            articleList = (RecyclerView) view.findViewById(R.id.articleRv);
            articleLayout = (RelativeLayout) view.findViewById(R.id.articleLayout);
            articleTitle = (TextView) view.findViewById(R.id.articleName);
        }

    }

    /**
     * Header row with image, name and description.
     */
    public static class TopImageViewHolder extends RecyclerView.ViewHolder{
        ImageView topImage;
        TextView nameText, descText;
        RelativeLayout topLayout;

        TopImageViewHolder(View view){
            super(view);
            topLayout = view.findViewById(R.id.catTopLayout);
            topImage = view.findViewById(R.id.catTopImageView);
            nameText = view.findViewById(R.id.catNameTextView);
            descText = view.findViewById(R.id.catDescTextView);
        }
    }
}
