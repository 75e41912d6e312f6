/*
 * Immutable pair of a category's name and image string, both returned exactly as given to the
 * constructor.
 */
package category;

/**
 * A category with its name and image.
 */
public class Category {
    private final String name;
    private final String image;

    public Category(String name, String image) {
        this.name = name;
        this.image = image;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }
}
