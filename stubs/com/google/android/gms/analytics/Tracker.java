// Stand-in for Google Analytics' Tracker (analytics service, not served here): each hit is logged
// under the tag "Tracker" through android.util.Log; nothing goes to a network.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

public class Tracker {
    public static final String TAG = "Tracker";
    private final String trackingId;
    private String screenName;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> params) {
        Map<String, String> hit = new TreeMap<>(params);
        if (screenName != null) {
            hit.put("screen", screenName);
        }
        Log.i(TAG, trackingId + " " + hit);
    }
}
