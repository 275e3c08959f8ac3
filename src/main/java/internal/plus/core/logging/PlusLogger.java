/*
 * Static pass-throughs to android.util.Log at debug and error level, with an error variant that
 * also logs a Throwable's stack trace.
 */
package internal.plus.core.logging;

import android.util.Log;

/**
 * Log wrapper of the re-engagement feature.
 */
public class PlusLogger {

    public static void logDebug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void logError(String tag, String message) {
        Log.e(tag, message);
    }

    public static void logException(String tag, String message, Throwable error) {
        Log.e(tag, message, error);
    }
}
