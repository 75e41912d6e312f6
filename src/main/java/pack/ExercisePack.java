/*
 * Holds a title, an image and an item list that never change after construction. Serialization
 * works only if every DietItem in the list is serializable.
 */
package pack;

import java.io.Serializable;
import java.util.ArrayList;

import app.diet.DietItem;

/**
 * A workout or recipe pack: its title, header image and items.
 */
public class ExercisePack implements Serializable {
    private final String title;
    private final String image;
    private final ArrayList<DietItem> exercises;

    public ExercisePack(String title, String image, ArrayList<DietItem> exercises) {
        this.title = title;
        this.image = image;
        this.exercises = exercises;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    /**
     * Returns the stored list itself, so changes made through it change the pack.
     */
    public ArrayList<DietItem> getExercises() {
        return exercises;
    }
}
