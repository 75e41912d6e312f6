/*
 * Lazily creates a single Google Analytics tracker from an XML configuration on the first request
 * and returns that same instance afterwards. The synchronized getter stops two concurrent first
 * calls from creating two trackers.
 */
package com.ixnonor.crafts;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import weapons.drawing.tutorial.stepbystep.R;

public class AnalyticsApplication extends Application {

    private Tracker tracker;

    synchronized public Tracker getTracker() {
        if (tracker == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);

            tracker = analytics.newTracker(R.xml.global_tracker1);
        }
        return tracker;
    }
}
