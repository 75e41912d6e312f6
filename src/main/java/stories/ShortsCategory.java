/*
 * Keeps a category name and an image address, read back through getTitle and getImageUrl.
 */
package stories;

/**
 * One category of the home feed's shorts row.
 */
public class ShortsCategory {
    private final String category;
    private final String imgurl;

    public ShortsCategory(String category, String imgurl, int docked, String difficulty) {
        this.category = category;
        this.imgurl = imgurl;
    }

    public String getTitle() {
        return category;
    }

    public String getImageUrl() {
        return imgurl;
    }
}
