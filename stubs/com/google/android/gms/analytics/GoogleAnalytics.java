// Stand-in for Google Analytics v4's GoogleAnalytics (the served 8.4.0 throws at getInstance
// against current Play services). It hands out trackers that take hits and send nothing.
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {
    private static GoogleAnalytics instance;

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    /**
     * configResId is ignored; the library configures the tracker from it.
     */
    public Tracker newTracker(int configResId) {
        return new Tracker();
    }
}
