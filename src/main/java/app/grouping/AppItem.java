/*
 * Holds one app entry's display data (tag, name, package name, image URL, summary and text color)
 * as a serializable value that the apps adapter reads through its getters.
 */
package app.grouping;

import java.io.Serializable;

public class AppItem implements Serializable {


    String tag;
    String name;
    String packageName;
    /**
     * A null or empty URL makes the apps adapter load the default drawable instead.
     */
    String imageUrl;
    String summary;
    /**
     * A color string for Color.parseColor, such as "#FF0000"; null or empty keeps the layout's
     * text color.
     */
    String color;

    public AppItem(String tag, String name, String packageName, String imageUrl, String summary, String color) {
        this.tag = tag;
        this.name = name;
        this.packageName = packageName;
        this.imageUrl = imageUrl;
        this.summary = summary;
        this.color = color;
    }


    public String getColor() { return color; }

    public String getImageUrl() {
        return imageUrl;
    }
    public String getName() { return name; }
    public String getPackageName() { return packageName; }

}
