/*
 * Holds one Google Analytics tracker for the whole app, built lazily from the ga_tracking_id
 * string resource.
 */
package com.albevia.allresults.Activities;

import android.app.Application;

import com.beeducated.pk.result.R;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

public class AnalyticsApplication extends Application {
    private Tracker tracker;

    /**
     * Gets the app's one Tracker, made on first use.
     */
    synchronized public Tracker getTracker() {
        // Because the method is synchronized, two threads calling it at once still build only one
        // tracker.
        if (tracker == null) {
            tracker = GoogleAnalytics.getInstance(this).newTracker(getString(R.string.ga_tracking_id));
        }
        return tracker;
    }
}
