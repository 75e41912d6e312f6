/*
 * Binds Article objects to article_content_new cards and loads each image with Glide over a
 * placeholder. A tap opens either SecondMainActivity with the article's id or
 * OnBoardingMainActivity, depending on isPremium().
 */
package recommendation;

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
import com.ixnonor.crafts.onboarding_activity.OnBoardingMainActivity;

import java.util.ArrayList;

import articles.Article;

import weapons.drawing.tutorial.stepbystep.R;

/**
 * Related-article cards in a horizontal row. An open article opens in the reader; a locked one
 * opens the premium page.
 */
public class RecommendationsAdapter extends RecyclerView.Adapter<RecommendationsAdapter.CardHolder> {
    final Context context;
    /**
     * Used as given, not copied; the owner must notify the adapter after changing it.
     */
    final ArrayList<Article> articles;

    public RecommendationsAdapter(Context context, ArrayList<Article> articles) {
        this.context = context;
        this.articles = articles;
    }

    @NonNull
    @Override
    public CardHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CardHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.article_content_new, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull CardHolder holder, int position) {
        Article article = articles.get(position);
        // Title, description and lock visibility are all set on every bind, because holders are
        // reused.
        holder.name.setText(article.getTitle());
        holder.description.setText(article.getDescription());
        holder.lock.setVisibility(article.isPremium() ? View.INVISIBLE : View.VISIBLE);
        // Glide shows tile_default_diet while loading and replaces any earlier request on a reused
        // ImageView.
        Glide.with(context).load(article.getImageUrl())
                .placeholder(ResourcesCompat.getDrawable(context.getResources(), R.drawable.tile_default_diet, null))
                .into(holder.image);
        holder.itemView.setOnClickListener(v -> {
            Intent intent;
            if (article.isPremium()) {
                intent = new Intent(context, SecondMainActivity.class);
                intent.putExtra("articlefragment", true);
                // The id travels as a String; for example, 42 becomes "42".
                intent.putExtra("id", String.valueOf(article.getArticleId()));
            } else {
                intent = new Intent(context, OnBoardingMainActivity.class);
                // OnBoardingMainActivity adds this value as its "from" page parameter. Its
                // presence also makes a later reminder the home variant rather than the intro one.
                intent.putExtra("fromCardView", "fromCardView");
            }
            // No FLAG_ACTIVITY_NEW_TASK is set, so context must be an Activity.
            context.startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        return articles.size();
    }

    /**
     * Looks up the four card views once per inflated layout; lock is the purchaseBackground view.
     */
    static class CardHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView name;
        final TextView description;
        final View lock;

        CardHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.articleImageView);
            name = itemView.findViewById(R.id.articleName);
            description = itemView.findViewById(R.id.discription);
            lock = itemView.findViewById(R.id.purchaseBackground);
        }
    }
}
