/*
 * Splits one article list into up to four fixed-size pages plus a remainder, and shows each as a
 * headed horizontal row whose cards come from a new ArticleAdapter. The constructor does all the
 * slicing once, using a page size chosen from the list length. getItemCount repeats the same size
 * thresholds to decide how many rows exist, and onBindViewHolder uses them again to choose, for
 * each row, either that row's page or the remainder. The isFirstLoad flag lets the first section
 * that runs short fill the remainder and stops any later section from adding to it. A row whose
 * binding throws is hidden rather than breaking the whole list.
 */
package articles;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import weapons.drawing.tutorial.stepbystep.R;

public class ArticleSectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Activity activity;
    ArrayList<Article> articles;
    Context context;
    ArrayList<Article> firstSection = new ArrayList<>();
    ArrayList<Article> fourthSection = new ArrayList<>();
    /**
     * Starts true and turns false at the first section that cannot be filled in full, after which
     * the later short sections add nothing.
     */
    boolean isFirstLoad = true;
    String label = "";
    String language = "";
    /**
     * Holds the articles past the last full page. At most one constructor block adds to it, and
     * the list starts empty, so inserting at indexes counted from 0 keeps the original order.
     */
    ArrayList<Article> moreSection = new ArrayList<>();
    /**
     * Articles per page: 10 when there are more than 30 articles, otherwise 5; set in the
     * constructor.
     */
    int pageSize = 5;
    ArrayList<Article> secondSection = new ArrayList<>();
    int sectionCount = 0;
    int sectionIndex = 0;
    ArrayList<Article> thirdSection = new ArrayList<>();

    public ArticleSectionAdapter(Activity activity, Context context, ArrayList<Article> articles, int headType) {
        this.activity = activity;
        this.context = context;
        this.articles = articles;
        try {
            // For example, 31 articles give pages of 10, and exactly 30 give pages of 5.
            if (articles.size() > 30) {
                this.pageSize = 10;
            } else {
                this.pageSize = 5;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The test is strictly greater, so a list of exactly pageSize articles takes the else
        // branch, which copies them all and clears isFirstLoad so that no remainder is built; an
        // empty list leaves every section empty.
        if (articles.size() > this.pageSize) {
            for (int i = 0; i < this.pageSize; i++) {
                this.firstSection.add(i, articles.get(i));
            }
        } else {
            if (this.isFirstLoad) {
                int i = 0;
                int index = 0;
                while (i < articles.size()) {
                    this.firstSection.add(index, articles.get(i));
                    i++;
                    index++;
                }
            }
            this.isFirstLoad = false;
        }
        // The second page covers indexes pageSize to 2*pageSize-1 and needs more than 2*pageSize
        // articles, otherwise the tail from pageSize on becomes the remainder. With 12 articles
        // and pages of 5, first gets 0-4, second gets 5-9, and the third is short, so moreSection
        // gets 10 and 11.
        int position = this.pageSize;
        if (articles.size() > position * 2) {
            int index = 0;
            while (position < this.pageSize * 2) {
                this.secondSection.add(index, articles.get(position));
                position++;
                index++;
            }
        } else {
            if (this.isFirstLoad) {
                int index = 0;
                while (position < articles.size()) {
                    this.moreSection.add(index, articles.get(position));
                    position++;
                    index++;
                }
            }
            this.isFirstLoad = false;
        }
        // Same pattern for the third page, indexes 2*pageSize to 3*pageSize-1.
        int sizeForThird = this.pageSize;
        if (articles.size() > sizeForThird * 3) {
            int index = 0;
            for (int i = sizeForThird * 2; i < this.pageSize * 3; i++) {
                this.thirdSection.add(index, articles.get(i));
                index++;
            }
        } else {
            if (this.isFirstLoad) {
                int index = 0;
                for (int i = sizeForThird * 2; i < articles.size(); i++) {
                    this.moreSection.add(index, articles.get(i));
                    index++;
                }
            }
            this.isFirstLoad = false;
        }
        // Same pattern for the fourth page, indexes 3*pageSize to 4*pageSize-1.
        int sizeForFourth = this.pageSize;
        if (articles.size() > sizeForFourth * 4) {
            int index = 0;
            for (int i = sizeForFourth * 3; i < this.pageSize * 4; i++) {
                this.fourthSection.add(index, articles.get(i));
                index++;
            }
        } else {
            if (this.isFirstLoad) {
                int index = 0;
                for (int i = sizeForFourth * 3; i < articles.size(); i++) {
                    this.moreSection.add(index, articles.get(i));
                    index++;
                }
            }
            this.isFirstLoad = false;
        }
        int sizeForMore = this.pageSize;
        // Both branches run the same loop from index 4*pageSize, and isFirstLoad is still true
        // here only when all four pages were full; for example, 30 articles with pages of 5 put
        // indexes 20-29 in the remainder.
        if (articles.size() > sizeForMore * 5) {
            int index = 0;
            for (int i = sizeForMore * 4; i < articles.size(); i++) {
                this.moreSection.add(index, articles.get(i));
                index++;
            }
        } else {
            if (this.isFirstLoad) {
                int index = 0;
                for (int i = sizeForMore * 4; i < articles.size(); i++) {
                    this.moreSection.add(index, articles.get(i));
                    index++;
                }
            }
            this.isFirstLoad = false;
        }
        // headType is only stored; the number of rows comes from getItemCount.
        this.sectionCount = headType;
    }

    @Override
    public int getItemCount() {
        // Uses the same strict thresholds as the constructor: 12 articles with pages of 5 give 3
        // rows (12 > 10 but not > 15), and any list of at most pageSize articles, empty included,
        // gives 1.
        if (this.articles.size() > this.pageSize * 4) {
            return 5;
        }
        if (this.articles.size() > this.pageSize * 3) {
            return 4;
        }
        if (this.articles.size() > this.pageSize * 2) {
            return 3;
        }
        return this.articles.size() > this.pageSize ? 2 : 1;
    }

    /**
     * Holds the heading, the inner list and the wrapper of one row, looked up once from the
     * article_recycler_view layout.
     */
    public static class SectionViewHolder extends RecyclerView.ViewHolder {
        RecyclerView articleRecycler;
        RelativeLayout articleLayout;
        TextView headText;

        public SectionViewHolder(View itemView) {
            super(itemView);
            this.headText = (TextView) itemView.findViewById(R.id.headText);
            this.articleRecycler = (RecyclerView) itemView.findViewById(R.id.articleRv);
            this.articleLayout = (RelativeLayout) itemView.findViewById(R.id.articleLayout);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SectionViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.article_recycler_view, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Each position gets a fixed heading string and a new ArticleAdapter, so every row's inner
        // adapter starts its creation count at zero and its first card uses the first-card layout.
        try {
            if (position == 0) {
                SectionViewHolder hold = (SectionViewHolder) holder;
                try {
                    hold.headText.setText(this.context.getResources().getString(R.string.newly_added));
                    Log.d("holdererror", "inside 1");
                    // Keeps up to 20 off-screen cards bound before they are recycled.
                    hold.articleRecycler.setItemViewCacheSize(20);
                    // Orientation 0 is LinearLayoutManager.HORIZONTAL and the layout is not
                    // reversed, so the cards scroll sideways in list order.
                    LinearLayoutManager layoutManager = new LinearLayoutManager(this.context, 0, false);
                    hold.articleRecycler.setLayoutManager(layoutManager);
                    hold.articleRecycler.setAdapter(new ArticleAdapter(this.activity, this.context, this.firstSection, "newlyAdded"));
                    hold.articleLayout.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    // On failure the whole row is removed from the layout rather than left half
                    // filled.
                    hold.articleLayout.setVisibility(View.GONE);
                    e.printStackTrace();
                }
            } else if (position == 1) {
                SectionViewHolder hold2 = (SectionViewHolder) holder;
                try {
                    Log.d("holdererror", "inside 2");
                    hold2.headText.setText(this.context.getResources().getString(R.string.discover_article));
                    hold2.articleRecycler.setItemViewCacheSize(20);
                    LinearLayoutManager layoutManager2 = new LinearLayoutManager(this.context, 0, false);
                    hold2.articleRecycler.setLayoutManager(layoutManager2);
                    // With 2*pageSize articles or fewer, the second page was never filled and this
                    // is the last row, so it shows the remainder instead.
                    if (this.articles.size() > this.pageSize * 2) {
                        hold2.articleRecycler.setAdapter(new ArticleAdapter(this.activity, this.context, this.secondSection, "discover"));
                    } else {
                        hold2.articleRecycler.setAdapter(new ArticleAdapter(this.activity, this.context, this.moreSection, "morecategory"));
                    }
                    hold2.articleLayout.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    hold2.articleLayout.setVisibility(View.GONE);
                    e.printStackTrace();
                }
            } else if (position == 2) {
                SectionViewHolder hold3 = (SectionViewHolder) holder;
                try {
                    Log.d("holdererror", "inside 3");
                    hold3.headText.setText(this.context.getResources().getString(R.string.trending_now));
                    hold3.articleRecycler.setItemViewCacheSize(20);
                    LinearLayoutManager layoutManager3 = new LinearLayoutManager(this.context, 0, false);
                    hold3.articleRecycler.setLayoutManager(layoutManager3);
                    // Same fallback for the third page, which is the last row when there are at
                    // most 3*pageSize articles, for example 12 articles with pages of 5.
                    if (this.articles.size() > this.pageSize * 3) {
                        hold3.articleRecycler.setAdapter(new ArticleAdapter(this.activity, this.context, this.thirdSection, "trendingCategories"));
                    } else {
                        hold3.articleRecycler.setAdapter(new ArticleAdapter(this.activity, this.context, this.moreSection, "morecategory"));
                    }
                    hold3.articleLayout.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    hold3.articleLayout.setVisibility(View.GONE);
                    e.printStackTrace();
                }
            } else if (position == 3) {
                SectionViewHolder hold4 = (SectionViewHolder) holder;
                try {
                    Log.d("holdererror", "inside 4");
                    hold4.headText.setText(this.context.getResources().getString(R.string.popular_near_view));
                    hold4.articleRecycler.setItemViewCacheSize(20);
                    LinearLayoutManager layoutManager4 = new LinearLayoutManager(this.context, 0, false);
                    hold4.articleRecycler.setLayoutManager(layoutManager4);
                    // Same fallback for the fourth page; for example, 31 articles with pages of 10
                    // show the one leftover article here.
                    if (this.articles.size() > this.pageSize * 4) {
                        hold4.articleRecycler.setAdapter(new ArticleAdapter(this.activity, this.context, this.fourthSection, "popularCategories"));
                    } else {
                        hold4.articleRecycler.setAdapter(new ArticleAdapter(this.activity, this.context, this.moreSection, "morecategory"));
                    }
                    hold4.articleLayout.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    hold4.articleLayout.setVisibility(View.GONE);
                    e.printStackTrace();
                }
            } else if (position == 4) {
                SectionViewHolder hold5 = (SectionViewHolder) holder;
                try {
                    Log.d("holdererror", "inside 5");
                    hold5.headText.setText(this.context.getResources().getString(R.string.more_button));
                    hold5.articleRecycler.setItemViewCacheSize(20);
                    LinearLayoutManager layoutManager5 = new LinearLayoutManager(this.context, 0, false);
                    hold5.articleRecycler.setLayoutManager(layoutManager5);
                    // This fifth row exists only above 4*pageSize articles, and it shows the
                    // remainder.
                    hold5.articleRecycler.setAdapter(new ArticleAdapter(this.activity, this.context, this.moreSection, "morecategory"));
                    hold5.articleLayout.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    hold5.articleLayout.setVisibility(View.GONE);
                    e.printStackTrace();
                }
            } else {
                // Positions past 4 get the same remainder row as position 4.
                SectionViewHolder hold6 = (SectionViewHolder) holder;
                try {
                    Log.d("holdererror", "inside 6");
                    hold6.headText.setText(this.context.getResources().getString(R.string.more_button));
                    hold6.articleRecycler.setItemViewCacheSize(20);
                    LinearLayoutManager layoutManager6 = new LinearLayoutManager(this.context, 0, false);
                    hold6.articleRecycler.setLayoutManager(layoutManager6);
                    hold6.articleRecycler.setAdapter(new ArticleAdapter(this.activity, this.context, this.moreSection, "morecategory"));
                    hold6.articleLayout.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    hold6.articleLayout.setVisibility(View.GONE);
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
