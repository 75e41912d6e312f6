/*
 * Immutable, Serializable value for one pack item: a single delimited description string, an image
 * URL and a recipe id.
 */
package app.diet;

import java.io.Serializable;

/**
 * One exercise or recipe of a pack. Its description is "title-;-image-;-calories-;-nutrient".
 */
public class DietItem implements Serializable {
    /**
     * Stored whole; splitting it into its four fields is left to the code that reads it.
     */
    private final String description;
    private final String imageUrl;
    private final String recipeId;

    public DietItem(String description, String imageUrl, String recipeId) {
        this.description = description;
        this.imageUrl = imageUrl;
        this.recipeId = recipeId;
    }

    public String getDescription() {
        return description;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getRecipeId() {
        return recipeId;
    }
}
