/*
 * Holds one named group of apps (key, title, description, subtitle and its AppItem list) as a
 * serializable value; the grouping adapter shows its title and description and passes the list to
 * a nested apps adapter.
 */
package app.grouping;

import java.io.Serializable;
import java.util.ArrayList;

public class Grouping implements Serializable {

    String key;
    String title;
    String description;
    String subtitle;
    /**
     * Stored and returned by reference, not copied.
     */
    ArrayList<AppItem> apps;

    public Grouping(String key, String title, String description, String subtitle, ArrayList<AppItem> apps) {
        this.key = key;
        this.title = title;
        this.description = description;
        this.subtitle = subtitle;
        this.apps = apps;
    }

    public ArrayList<AppItem> getApps() {
        return apps;
    }
    public String getTitle() {
        return title;
    }
    public String getDescription() {
        return description;
    }
}
