/*
 * An immutable value of four strings set once in the constructor. HorizontalItemAdapter reads them
 * for a card's heading, body text, image and tap target.
 */
package reader;

/**
 * One reader card above a video list: a heading, its page, an image and its sentences.
 */
public class ReaderItem {
    private final String heading;
    private final String url;
    private final String img;
    private final String content;

    public ReaderItem(String heading, String url, String img, String content) {
        this.heading = heading;
        this.url = url;
        this.img = img;
        this.content = content;
    }

    public String getHeading() {
        return heading;
    }

    public String getUrl() {
        return url;
    }

    public String getImg() {
        return img;
    }

    public String getContent() {
        return content;
    }
}
