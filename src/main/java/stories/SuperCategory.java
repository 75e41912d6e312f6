/*
 * Pairs a category name with its list of sub-sections. getSubSections returns the same list object
 * the constructor received, so a change made through either reference is seen by both.
 */
package stories;

import java.util.ArrayList;

/**
 * A named group of sub-sections: one "other categories" row of the home feed.
 */
public class SuperCategory {
    private final String name;
    private final ArrayList<SubSection> subSections;

    public SuperCategory(String name, String image, ArrayList<SubSection> subSections) {
        this.name = name;
        this.subSections = subSections;
    }

    public String getName() {
        return name;
    }

    public ArrayList<SubSection> getSubSections() {
        return subSections;
    }
}
