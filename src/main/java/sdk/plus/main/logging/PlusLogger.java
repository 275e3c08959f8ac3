/*
 * Forwards tagged messages to android.util.Log at debug, info, warn and error levels, with an info
 * overload that adds a throwable.
 */
package sdk.plus.main.logging;

import android.util.Log;

/**
 * Log wrapper of the push feature.
 */
public class PlusLogger {

    public static void debug(String tag, String message) {
        // String.valueOf turns a null message into the text "null", so a null message still logs.
        // The other levels below do the same.
        Log.d(tag, String.valueOf(message));
    }

    public static void info(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }

    public static void info(String tag, String message, Throwable throwable) {
        Log.i(tag, String.valueOf(message), throwable);
    }

    public static void warn(String tag, String message) {
        Log.w(tag, String.valueOf(message));
    }

    public static void error(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }
}
