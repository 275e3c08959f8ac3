package com.braranor.commontools.utils;

import android.text.TextUtils;
import android.util.Patterns;

/**
 * URL checks.
 */
public final class URLUtils {

    private URLUtils() {
    }

    /** A web address, with or without its http(s) scheme. */
    public static boolean isValidUrl(String url) {
        return !TextUtils.isEmpty(url) && Patterns.WEB_URL.matcher(url.trim()).matches();
    }
}
