/*
 * Keeps one shared Glide RequestOptions for story images, created on the first getInstance and
 * reused afterwards.
 */
package app.stories;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

/**
 * Lazily created singleton holding the Glide request options for story images, with disk
 * caching off.
 */
public class StoryImageOptions {

    private static StoryImageOptions instance;
    /**
     * Public and mutable: every caller shares this one object, so a change made through any caller
     * affects all later story image loads.
     */
    public RequestOptions options;

    private StoryImageOptions() {
        options = new RequestOptions();
        options.diskCacheStrategy(DiskCacheStrategy.NONE);
    }

    /**
     * Synchronized so concurrent first calls cannot build two instances.
     */
    public static synchronized StoryImageOptions getInstance() {


        if (instance == null) {
            instance = new StoryImageOptions();
        }
        return instance;
    }

}
