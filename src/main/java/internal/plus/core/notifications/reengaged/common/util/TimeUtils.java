/*
 * True when at least interval ms lie between last and now.
 */
package internal.plus.core.notifications.reengaged.common.util;

public class TimeUtils {

    public static boolean hasIntervalPassed(long last, long interval, long now) {
        return now - last >= interval;
    }
}
