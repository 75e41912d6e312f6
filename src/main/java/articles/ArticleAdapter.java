/*
 * Turns a list of articles into cards, picking a card layout from a list-type tag, loading each
 * image with Glide and sending taps either to the article reader or to an upsell flow.
 * onCreateViewHolder picks the layout, onBindViewHolder fills the ArticleViewHolder and installs
 * the click handler, and that handler calls openArticle, which checks connectivity and either
 * hands the article id to MainActivity or shows a retry dialog. The creation counter is the state
 * shared across calls, and it gives the first holder created a distinct first-card layout. The tap
 * count, the purchase-source value and the language setting all live in the SharedPreferences file
 * named after the package.
 */
package articles;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.ixnonor.crafts.activity.MainActivity;
import com.ixnonor.crafts.onboarding_activity.OnBoardingMainActivity;

import iap.billing.ArticlePremiumDialog;

import java.util.ArrayList;
import java.util.Random;

import weapons.drawing.tutorial.stepbystep.R;

public class ArticleAdapter extends RecyclerView.Adapter<ArticleViewHolder> {
    Activity activity;
    ArrayList<Article> articles;
    Context context;
    /**
     * Counts holders created so far and is never reset, so only the holder created while it is 0
     * gets a first-card layout; a new adapter is needed to get that layout again.
     */
    int inflatedCount = 0;
    /**
     * Set to true once a holder is created for a popularCategories list; that list otherwise gets
     * the same layouts as discover.
     */
    boolean isPopular = false;
    int itemCount = 0;
    int lastPosition = 0;
    /**
     * Matched with contains, not equals, and the first matching branch wins, so a tag holding both
     * newlyAdded and discover gets the newlyAdded layouts.
     */
    String listType;
    String subtitle = "";
    String title = "";

    public ArticleAdapter(Activity activity, Context context, ArrayList<Article> articles, String listType) {
        this.activity = activity;
        this.context = context;
        this.articles = articles;
        this.listType = listType;
    }

    @Override
    public ArticleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // Each branch reads inflatedCount and then bumps it, and the value before the bump
        // decides: the first holder created gets the first-card variant and later ones get the
        // plain layout, whatever position they are later bound to.
        if (this.listType.contains("newlyAdded")) {
            int i = this.inflatedCount;
            this.inflatedCount = i + 1;
            if (i != 0) {
                view = LayoutInflater.from(this.context).inflate(R.layout.article_content_new, parent, false);
            } else {
                view = LayoutInflater.from(this.context).inflate(R.layout.article_content_new_first, parent, false);
            }
        } else if (this.listType.contains("discover")) {
            int i = this.inflatedCount;
            this.inflatedCount = i + 1;
            if (i != 0) {
                view = LayoutInflater.from(this.context).inflate(R.layout.article_trending_now, parent, false);
            } else {
                view = LayoutInflater.from(this.context).inflate(R.layout.article_trending_now_first, parent, false);
            }
        } else if (this.listType.contains("trendingCategories")) {
            int i = this.inflatedCount;
            this.inflatedCount = i + 1;
            if (i == 0) {
                view = LayoutInflater.from(this.context).inflate(R.layout.article_content_new_first, parent, false);
            } else {
                view = LayoutInflater.from(this.context).inflate(R.layout.article_content_new, parent, false);
            }
        } else if (this.listType.contains("popularCategories")) {
            this.isPopular = true;
            int i = this.inflatedCount;
            this.inflatedCount = i + 1;
            if (i != 0) {
                view = LayoutInflater.from(this.context).inflate(R.layout.article_trending_now, parent, false);
            } else {
                view = LayoutInflater.from(this.context).inflate(R.layout.article_trending_now_first, parent, false);
            }
        } else if (this.listType.contains("morecategory")) {
            int i = this.inflatedCount;
            this.inflatedCount = i + 1;
            if (i == 0) {
                view = LayoutInflater.from(this.context).inflate(R.layout.article_content_new_first, parent, false);
            } else {
                view = LayoutInflater.from(this.context).inflate(R.layout.article_content_new, parent, false);
            }
        } else {
            int i = this.inflatedCount;
            this.inflatedCount = i + 1;
            if (i == 0) {
                view = LayoutInflater.from(this.context).inflate(R.layout.article_content_new_first, parent, false);
            } else {
                view = LayoutInflater.from(this.context).inflate(R.layout.article_content_new, parent, false);
            }
        }
        return new ArticleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ArticleViewHolder holder, int position) {
        // Stays null when the query-stripped branch has already started its own load, so the into
        // call further down runs only for the other cases.
        RequestBuilder<Drawable> imageLoader = null;
        // A null or empty URL shows the bundled default tile instead of going to the network.
        if (this.articles.get(position).getImageUrl() == null || this.articles.get(position).getImageUrl().equals("")) {
            imageLoader = Glide.with(this.context).load(R.drawable.tile_default_diet);
        } else if (this.articles.get(position).getImageUrl().contains("?")) {
            // Load the image without its query part; fall back to the full URL if the placeholder is missing
            try {
                // Splits on every '?', and index 0 keeps the text before the first one, so
                // a.jpg?w=100 becomes a.jpg.
                String[] img = this.articles.get(position).getImageUrl().split("\\?");
                Glide.with(this.context).load(img[0])
                        .placeholder(ResourcesCompat.getDrawable(this.context.getResources(), R.drawable.tile_default_diet, null))
                        .into(holder.articleImage);
            } catch (Resources.NotFoundException e) {
                // Reached when getDrawable throws Resources.NotFoundException; the full URL, query
                // included, then goes through imageLoader and the placeholder lookup below.
                imageLoader = Glide.with(this.context).load(this.articles.get(position).getImageUrl());
            }
        } else {
            imageLoader = Glide.with(this.context).load(this.articles.get(position).getImageUrl());
        }
        if (imageLoader != null) {
            // Shared tail for the default-tile, full-URL and fallback cases, all with the same
            // default-tile placeholder.
            imageLoader.placeholder(ResourcesCompat.getDrawable(this.context.getResources(), R.drawable.tile_default_diet, null)).into(holder.articleImage);
        }
        if (position != this.articles.size()) {
            // Each case changes only one view: premium articles make the purchase background
            // invisible, and other articles make the purchase image visible.
            if (this.articles.get(position).isPremium()) {
                holder.purchaseBackground.setVisibility(View.INVISIBLE);
            } else {
                holder.purchaseImage.setVisibility(View.VISIBLE);
            }
        }
        holder.nameText.setText(this.articles.get(position).getTitle());
        holder.descriptionText.setText(this.articles.get(position).getDescription());
        // The listener captures the position passed at bind time and reads the article from the
        // list again when the card is tapped.
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    SharedPreferences pref = ArticleAdapter.this.context.getSharedPreferences(ArticleAdapter.this.context.getPackageName(), Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = ArticleAdapter.this.context.getSharedPreferences(ArticleAdapter.this.context.getPackageName(), Context.MODE_PRIVATE).edit();
                    // Tap counter kept across launches, so a stored 4 becomes 5; apply writes it
                    // asynchronously.
                    int clickNumber = pref.getInt("articleClickNumber", 0) + 1;
                    editor.putInt("articleClickNumber", clickNumber).apply();
                    if (ArticleAdapter.this.articles.get(position).isPremium()) {
                        // The reader URL built here goes to openArticle, which forwards it to the
                        // no-connection dialog; the article itself is opened by its id.
                        String articleUrl = "https://reader.example/RIA/play/readingRoom.html?id=" + ArticleAdapter.this.articles.get(position).getArticleId();
                        ArticleAdapter articleAdapter = ArticleAdapter.this;
                        articleAdapter.openArticle(articleAdapter.context, articleUrl, position);
                        try {
                            // Analytics has its own catch, so a logging failure cannot reach the
                            // outer handler after the article is already open; the language falls
                            // back to en when none is stored.
                            Bundle bundle = new Bundle();
                            bundle.putString("language", ArticleAdapter.this.context.getSharedPreferences(ArticleAdapter.this.context.getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en"));
                            bundle.putString("app_id", ArticleAdapter.this.context.getPackageName());
                            FirebaseAnalytics.getInstance(ArticleAdapter.this.context).logEvent("ArticleCardPremiumUserClick", bundle);
                            return;
                        } catch (Exception e) {
                            e.printStackTrace();
                            return;
                        }
                    } else {
                        // Mode 0 equals MODE_PRIVATE, so this writes the PremiumBuyFromArticleList
                        // value under PremiumBuyFrom in the same file as the counter, before
                        // either upsell screen opens.
                        ArticleAdapter.this.context.getSharedPreferences(ArticleAdapter.this.context.getPackageName(), 0).edit().putString("PremiumBuyFrom", "PremiumBuyFromArticleList").apply();
                        // One click in three opens the onboarding screen, the others the premium dialog
                        int nextInt = new Random().nextInt(3);
                        try {
                            // Logged before the branch below, so the event fires for both upsell
                            // outcomes.
                            Bundle bundle2 = new Bundle();
                            bundle2.putString("language", ArticleAdapter.this.context.getSharedPreferences(ArticleAdapter.this.context.getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en"));
                            bundle2.putString("app_id", ArticleAdapter.this.context.getPackageName());
                            FirebaseAnalytics.getInstance(ArticleAdapter.this.context).logEvent("ArticleCardNonPremiumUserClick", bundle2);
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                        if (nextInt == 0) {
                            try {
                                Intent intent = new Intent(ArticleAdapter.this.context, OnBoardingMainActivity.class);
                                intent.putExtra("fromCardView", "fromCardView");
                                ArticleAdapter.this.context.startActivity(intent);
                                return;
                            } catch (Exception e) {
                                e.printStackTrace();
                                return;
                            }
                        } else {
                            try {
                                // The premium dialog is given the screen width in pixels, read
                                // from the hosting activity's display, which is why the adapter
                                // keeps an Activity as well as a Context.
                                DisplayMetrics metrics = new DisplayMetrics();
                                ArticleAdapter.this.activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
                                Dialog dialog = new ArticlePremiumDialog(ArticleAdapter.this.context, ArticleAdapter.this.activity, metrics.widthPixels);
                                dialog.create();
                                dialog.show();
                                return;
                            } catch (Exception e) {
                                e.printStackTrace();
                                return;
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any failure not caught further in, such as a position no longer in the list,
                    // is only logged under articleLog, and the rest of the tap handling is
                    // skipped.
                    Log.d("articleLog", "open issue: " + e.getMessage());
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Returns true only for an active, connected network; if the lookup itself throws, it returns
     * true so that openArticle still tries to open the article.
     */
    public boolean isNetworkAvailable(Context context) {
        try {
            // "connectivity" is the ConnectivityManager service name, the same value as
            // Context.CONNECTIVITY_SERVICE.
            NetworkInfo networkInfo = ((ConnectivityManager) context.getSystemService("connectivity")).getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isConnected()) {
                return true;
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
    }

    /**
     * i indexes articles and supplies the id; eurl is passed only to the dialog. The context must
     * be a MainActivity, because otherwise the cast throws and the tap is only logged under
     * articlePageClick.
     */
    public void openArticle(Context context, String eurl, int i) {
        try {
            Log.d("articlePageClick", "2");
            if (isNetworkAvailable(context)) {
                ((MainActivity) context).openArticle("" + this.articles.get(i).getArticleId(), false);
                Log.d("articlePageClick", "3");
                return;
            }
            // If the dialog cannot be built, buildNoInternetDialog returns null, and the show call
            // then throws into the catch below.
            buildNoInternetDialog(context, eurl, i).show();
        } catch (Exception e) {
            Log.d("articlePageClick", "4: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Builds a dialog that cannot be cancelled. Retry checks the network again and either opens
     * the article through MainActivity or shows a fresh copy of this same dialog, so the user can
     * retry any number of times; Cancel just dismisses it. Returns null if building throws.
     */
    private AlertDialog buildNoInternetDialog(Context context, String eurl, int i) {
        AlertDialog alertDialog;
        try {
            alertDialog = new AlertDialog.Builder(context).setCancelable(false).setTitle(context.getString(R.string.no_connection)).setMessage(context.getString(R.string.no_internet)).setPositiveButton(context.getString(R.string.retry), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        if (ArticleAdapter.this.isNetworkAvailable(context)) {
                            ((MainActivity) context).openArticle("" + ArticleAdapter.this.articles.get(i).getArticleId(), false);
                        } else {
                            // Goes back into this method through the static helper, so each failed
                            // retry shows a new dialog instance.
                            ArticleAdapter.buildRetryDialog(ArticleAdapter.this, context, eurl, i).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).create();
        } catch (Exception e) {
            e.printStackTrace();
            alertDialog = null;
        }
        return alertDialog;
    }

    @Override
    public int getItemCount() {
        // One card per article; an empty list shows no cards.
        return this.articles.size();
    }

    /**
     * Static helper that takes the adapter as an argument and simply calls buildNoInternetDialog
     * on it.
     */
    static AlertDialog buildRetryDialog(ArticleAdapter articleAdapter, Context context, String eurl, int i) {
        return articleAdapter.buildNoInternetDialog(context, eurl, i);
    }
}
