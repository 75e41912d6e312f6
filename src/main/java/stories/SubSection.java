/*
 * Immutable record of one sub-section: its name, image, short description and package name, all
 * set once in the constructor. getDesc returns the short description, and every other getter
 * returns the field it names.
 */
package stories;

/**
 * One sub-section (an app's category) of a super category on the home feed.
 */
public class SubSection {
    private final String name;
    private final String image;
    private final String shortDescription;
    private final String packageName;

    public SubSection(String name, String image, String shortDescription, String packageName) {
        this.name = name;
        this.image = image;
        this.shortDescription = shortDescription;
        this.packageName = packageName;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getDesc() {
        return shortDescription;
    }

    public String getPackageName() {
        return packageName;
    }
}
