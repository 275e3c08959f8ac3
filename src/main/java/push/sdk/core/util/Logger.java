/*
 * Static wrappers that pass a tag and a message to android.util.Log at each level. The untagged
 * variants and error(msg) use TAG, so SDK messages share one tag unless a caller passes its own.
 */
package push.sdk.core.util;

import android.util.Log;

/**
 * The push SDK's log facade over android.util.Log. Null messages are logged as "null".
 */
public class Logger {

    /**
     * The default tag for debugUntagged, warnUntagged and error(msg).
     */
    public static final String TAG = "BeltaraHoood";

    public static void verbose(String tag, String msg) {
        Log.v(tag, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void debug(String tag, String msg, Throwable t) {
        Log.d(tag, String.valueOf(msg), t);
    }

    public static void debugUntagged(String msg) {
        debug(TAG, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void warnUntagged(String msg) {
        warn(TAG, msg);
    }

    /**
     * Logs under TAG by delegating to the two-argument overload.
     */
    public static void error(String msg) {
        error(TAG, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg, Throwable t) {
        Log.e(tag, String.valueOf(msg), t);
    }
}
