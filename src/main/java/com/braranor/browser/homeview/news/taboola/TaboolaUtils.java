/*
 * Builds the feed's page url by adding the app's package name to a fixed base, so each package
 * gets its own page.
 */
package com.braranor.browser.homeview.news.taboola;

import android.content.Context;

/**
 * Taboola feed settings.
 */
public final class TaboolaUtils {

    private TaboolaUtils() {
    }

    /** The page the feed is shown on, as the feed service knows it: one per app package. */
    public static String getNewsPageUrl(Context context) {
        return "http://news.example/" + context.getPackageName();
    }
}
