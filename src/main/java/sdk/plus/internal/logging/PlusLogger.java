/*
 * Passes tagged messages straight to android.util.Log at debug, info and error levels, with no
 * filtering or formatting.
 */
package sdk.plus.internal.logging;

import android.util.Log;

/**
 * Log wrapper of the plus features.
 */
public class PlusLogger {

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void info(String tag, String message) {
        Log.i(tag, message);
    }

    public static void error(String tag, String message) {
        Log.e(tag, message);
    }
}
