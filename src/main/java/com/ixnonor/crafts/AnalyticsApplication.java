package com.ixnonor.crafts;

import android.app.Application;

import m6.d_2;
import m6.k_2;

import weapons.drawing.tutorial.stepbystep.R;

public class AnalyticsApplication extends Application {

    private k_2 tracker;

    /**
     * Lazily builds the tracker once; synchronized so concurrent first calls share one instance
     * rather than racing.
     */
    synchronized public k_2 getTracker() {
        if (tracker == null) {
            d_2 analytics = d_2.k(this);

            tracker = analytics.m(R.xml.global_tracker1);
        }
        return tracker;
    }
}
