package app.stories;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

/**
 * Lazily created singleton wrapping one Tracker with reporting set to NONE.
 */
public class AnalyticsTracker {

    private static AnalyticsTracker instance;
    public RequestOptions tracker;

    private AnalyticsTracker() {
        tracker = new RequestOptions();
        tracker.diskCacheStrategy(DiskCacheStrategy.NONE);
    }

    /**
     * Synchronized so concurrent first calls cannot build two instances.
     */
    public static synchronized AnalyticsTracker getInstance() {


        if (instance == null) {
            instance = new AnalyticsTracker();
        }
        return instance;
    }

}
