/*
 * Keeps the session count, the last session time and the last reminder time in the private
 * "plus_reengaged_state" preferences, so they survive restarts. Writes use apply, which updates
 * memory at once and saves to disk in the background, so a read in the same process right after a
 * write sees the new value. Missing values read as 0.
 */
package internal.plus.core.notifications.reengaged.manager;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The persisted session count and the times of the last session and the last reminder.
 */
public class ReEngagedState {

    private static final String KEY_COUNT = "session_count";
    private static final String KEY_LAST_NOTIFICATION = "last_notification_time";
    private static final String KEY_LAST_SESSION = "last_session_time";

    private final SharedPreferences prefs;

    public ReEngagedState(Context context) {
        prefs = context.getSharedPreferences("plus_reengaged_state", Context.MODE_PRIVATE);
    }

    /** Counts an app start. */
    public void onSessionStarted() {
        // A first start reads 0 and stores 1, then stamps the start time.
        setSessionCount(getSessionCount() + 1);
        setLastSessionTime(System.currentTimeMillis());
    }

    public int getSessionCount() {
        return prefs.getInt(KEY_COUNT, 0);
    }

    public void setSessionCount(int count) {
        prefs.edit().putInt(KEY_COUNT, count).apply();
    }

    public long getLastNotificationTime() {
        // 0 until a reminder has been shown.
        return prefs.getLong(KEY_LAST_NOTIFICATION, 0);
    }

    public void setLastNotificationTime(long time) {
        prefs.edit().putLong(KEY_LAST_NOTIFICATION, time).apply();
    }

    public long getLastSessionTime() {
        return prefs.getLong(KEY_LAST_SESSION, 0);
    }

    public void setLastSessionTime(long time) {
        prefs.edit().putLong(KEY_LAST_SESSION, time).apply();
    }
}
