/*
 * Formats usage events and screen names into one-line strings and writes each through record to
 * Log.i; nothing is stored or sent anywhere else.
 */
package com.drarilia.common.util;

import android.util.Log;

import java.util.Map;

/**
 * Usage events and screen views, written to the log (tag "EventTracker").
 */
public class EventTracker {
    private static final String TAG = "EventTracker";

    private static void record(String line) {
        Log.i(TAG, line);
    }
    public static void logScreen(String screenName) {
        record("screen:" + screenName);
    }

    public static void logEvent(String event) {
        record("event:" + event);
    }

    public static void logEvent(String category, String action) {
        record("event:" + category + "/" + action);
    }

    public static void logEvent(String category, String action, Map<String, String> params) {
        // Params appear as the map's toString, so a map holding mode=crop prints as {mode=crop}.
        record("event:" + category + "/" + action + " " + params);
    }

    /**
     * Both aliases produce the same "event:category/action" line as the two-argument logEvent.
     */
    public static void trackEvent(String category, String action) {
        logEvent(category, action);
    }

    public static void track(String category, String action) {
        logEvent(category, action);
    }
}
