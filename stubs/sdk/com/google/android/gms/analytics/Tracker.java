// Stand-in for Google Analytics (com.google.android.gms.analytics), which is not served here:
// each hit is written to the log under the tag "GAv4" instead of being sent.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {

    private final String trackingId;
    private String screenName;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    /**
     * Unlike the SDK, the screen name is not merged into the hit.
     */
    public void send(Map<String, String> hit) {
        Log.i("GAv4", trackingId + " " + hit + " screen=" + screenName);
    }
}
