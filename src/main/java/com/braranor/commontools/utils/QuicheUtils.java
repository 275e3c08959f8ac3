/*
 * Answers whether the running platform's API level is at least Android 10 (API 29).
 */
package com.braranor.commontools.utils;

import android.os.Build;

/**
 * Platform version checks.
 */
public final class QuicheUtils {

    private QuicheUtils() {
    }

    /** Android 10 (Q) or later: shared storage is read through the content resolver. */
    public static boolean isAndroidQ() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }
}
