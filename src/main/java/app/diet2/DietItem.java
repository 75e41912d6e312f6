/*
 * Immutable card model for one course plan, read by DietListLinearAdapter to fill a card and to
 * open the plan.
 */
package app.diet2;

import java.util.ArrayList;

/**
 * One course plan of the courses tab: its card fields and the plan JSON its lessons come from.
 */
public class DietItem {
    private final String name;
    private final String packageName;
    private final String coverImage;
    private final String subHeading;
    private final String tag;
    private final String dietData;

    /**
     * fullDescription, quote and goals are accepted but not stored, so nothing here returns them.
     */
    public DietItem(String name, String packageName, String coverImage, String subHeading, String tag, String fullDescription,
                    String quote, ArrayList<String> goals, String dietData) {
        this.name = name;
        this.packageName = packageName;
        this.coverImage = coverImage;
        this.subHeading = subHeading;
        this.tag = tag;
        this.dietData = dietData;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns packageName, which the adapter passes on as the "appName" extra when opening the
     * plan.
     */
    public String getAppName() {
        return packageName;
    }

    public String getImageUrl() {
        return coverImage;
    }

    /**
     * Returns subHeading, shown as the card's short text.
     */
    public String getDescription() {
        return subHeading;
    }

    public String getKeyWork() {
        return tag;
    }

    public String getDietData() {
        return dietData;
    }
}
