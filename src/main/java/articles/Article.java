/*
 * Immutable record of one article's id, category, title, description, image URL and premium flag,
 * read by the adapters to fill cards and choose what a tap does.
 */
package articles;

public class Article {
    private int articleId;
    private String category;
    private String description;
    private String imageUrl;
    private boolean isPremium;
    private String title;

    /**
     * Arguments come as category, title, id, image URL, description, premium, which differs from
     * the field order, so callers must match this order by position.
     */
    public Article(String category, String title, int articleId, String imageUrl, String description, boolean isPremium) {
        this.category = category;
        this.title = title;
        this.articleId = articleId;
        this.imageUrl = imageUrl;
        this.description = description;
        this.isPremium = isPremium;
    }

    public String getCategory() {
        return this.category;
    }

    public String getDescription() {
        return this.description;
    }

    public int getArticleId() {
        return this.articleId;
    }

    public String getImageUrl() {
        return this.imageUrl;
    }

    public String getTitle() {
        return this.title;
    }

    public boolean isPremium() {
        return this.isPremium;
    }
}
