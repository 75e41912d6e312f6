/*
 * Immutable record of one story: a name, an icon URL, a corner image URL and a border colour, all
 * fixed at construction. The getters expose these values under other names: getTitle returns the
 * name, getImageUrl the icon and getBackgroundUrl the corner image.
 */
package stories;

/**
 * One story of the home feed's stories row.
 */
public class StoryItem {
    private final String name;
    private final String iconUrl;
    private final String cornerImageUrl;
    private final String borderColor;

    public StoryItem(String id, String name, String iconUrl, String cornerImageUrl, String borderColor) {
        this.name = name;
        this.iconUrl = iconUrl;
        this.cornerImageUrl = cornerImageUrl;
        this.borderColor = borderColor;
    }

    public String getTitle() {
        return name;
    }

    public String getImageUrl() {
        return iconUrl;
    }

    /**
     * Callers asking for the background receive the corner image URL stored at construction.
     */
    public String getBackgroundUrl() {
        return cornerImageUrl;
    }

    public String getColor() {
        return borderColor;
    }
}
