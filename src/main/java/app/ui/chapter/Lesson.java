/*
 * Holds a lesson's title and its chapters for display.
 */
package app.ui.chapter;

import java.util.ArrayList;

/**
 * One lesson of a course plan and its chapters.
 */
public class Lesson {
    private final String title;
    private final ArrayList<Chapter> chapters;

    public Lesson(String id, String title, ArrayList<Chapter> chapters, String description) {
        this.title = title;
        this.chapters = chapters;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Returns the stored list itself, so a caller that edits it changes the lesson's chapters.
     */
    public ArrayList<Chapter> getChapters() {
        return chapters;
    }
}
