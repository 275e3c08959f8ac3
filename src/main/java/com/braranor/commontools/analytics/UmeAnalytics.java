/*
 * Writes app events to the info log under one tag; no method here reads its context argument.
 */
package com.braranor.commontools.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

/**
 * The app's event log. Events go to the log under the tag "UmeAnalytics".
 */
public final class UmeAnalytics {

    private static final String TAG = "UmeAnalytics";

    private UmeAnalytics() {
    }

    public static void logEvent(Context context, String event) {
        Log.i(TAG, event);
    }

    public static void logEvent(Context context, String event, Bundle params) {
        // The bundle is appended through its string form.
        Log.i(TAG, event + " " + params);
    }

    /**
     * One ad event: the page (ad_main_menu, ...), the action (request, filling, click), the ad's
     * type and network.
     */
    public static void logAdEvent(Context context, String page, String action, String adType, String adName) {
        // The four parts are joined by single spaces, in page, action, type, network order.
        Log.i(TAG, page + " " + action + " " + adType + " " + adName);
    }
}
