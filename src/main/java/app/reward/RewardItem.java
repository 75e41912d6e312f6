/*
 * Immutable value for one streak milestone. RewardAdapter shows imageFile in the grid and, when
 * unlocked is true, passes day, title and thumbnail to RewardDialog.
 */
package app.reward;

/**
 * One streak milestone: its day, title and text, whether it is reached, the image shown (the
 * badge or a lock) and the badge itself.
 */
public class RewardItem {
    /**
     * Boxed, so it may be null; it is passed on to RewardDialog as it stands.
     */
    private final Integer day;
    private final String title;
    private final String description;
    private final boolean unlocked;
    /**
     * A file name inside the shareCard assets folder, not a full path.
     */
    private final String imageFile;
    private final String thumbnail;

    public RewardItem(Integer day, String title, String description, boolean unlocked, String imageFile, String thumbnail) {
        this.day = day;
        this.title = title;
        this.description = description;
        this.unlocked = unlocked;
        this.imageFile = imageFile;
        this.thumbnail = thumbnail;
    }

    public Integer getDay() {
        return day;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public boolean isUnlocked() {
        return unlocked;
    }

    public String getImageFile() {
        return imageFile;
    }

    public String getThumbnail() {
        return thumbnail;
    }
}
