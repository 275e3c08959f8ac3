/*
 * Builds a view intent aimed at the in-app browser screen and starts it from any kind of context;
 * the three-argument form forwards to the four-argument one with the second flag false.
 */
package com.braranor.commontools.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.braranor.browser.mini.BrowserActivity;

/**
 * Opens URLs in the browser window.
 */
public final class BrowserUtils {

    private BrowserUtils() {
    }

    public static void openUrl(Context context, String url, boolean flag) {
        openUrl(context, url, flag, false);
    }

    /**
     * Starts BrowserActivity (singleTask, so a running one gets it in onNewIntent) with an
     * ACTION_VIEW intent whose data is the URL; the browser loads it in the current tab. Every
     * caller passes false for the flags, and nothing tells what true would mean, so they are unused.
     */
    public static void openUrl(Context context, String url, boolean flag1, boolean flag2) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url), context, BrowserActivity.class);
        // Starting an activity from a context that is not an activity, such as the application,
        // needs FLAG_ACTIVITY_NEW_TASK; from an activity the flag is left off.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
