/*
 * Immutable value for one chapter, read through its getters only.
 */
package app.ui.chapter;

/**
 * One chapter (a video) of a lesson. Start and end times are seconds, as text.
 */
public class Chapter {
    private final String title;
    private final String description;
    /**
     * Seconds held as a string, for example "75" for one minute fifteen into the video. Callers
     * parse it themselves.
     */
    private final String startTime;
    private final String endTime;

    public Chapter(String id, String title, String description, String video, String thumbnailUrl, String startTime, String endTime) {
        this.title = title;
        this.description = description;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }
}
