/*
 * Builds a translation page address from a base URL, taken from a system property when it is set,
 * plus query parameters.
 */
package com.braranor.commontools.utils;

import android.net.Uri;

public class TranslateUtils {
    /** The web translation page; the system property points it elsewhere (tests: loopback). */
    public static final String SERVER_PROPERTY = "browser.translate.url";
    static final String DEFAULT_SERVER = "https://translate.example/translate";

    /** The URL that shows {@code pageUrl} translated into {@code targetLang}. */
    public static String generateTranslateUrl(String targetLang, String pageUrl) {
        // appendQueryParameter encodes each value, so a page URL with its own ? and & survives as
        // a single u parameter; sl is always auto.
        return Uri.parse(System.getProperty(SERVER_PROPERTY, DEFAULT_SERVER)).buildUpon()
                .appendQueryParameter("sl", "auto")
                .appendQueryParameter("tl", targetLang)
                .appendQueryParameter("u", pageUrl)
                .build().toString();
    }
}
