package app.stories;

import reporting.ReportingLevel;

import tracking.Tracker;

/**
 * Lazily created singleton wrapping one Tracker with reporting set to NONE.
 */
public class AnalyticsTracker {

    private static AnalyticsTracker instance;
    public Tracker tracker;

    private AnalyticsTracker() {
        tracker = new Tracker();
        tracker.setReportingLevel(ReportingLevel.NONE);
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
