/*
 * Plain holder that Gson fills by field name, so each JSON key must match a field name exactly,
 * e.g. "isEnabled" and "refreshIntervalMs". A key missing from the JSON leaves its field at false
 * or 0. The intervals are in milliseconds, and the class has no setters, so the values stay as
 * read.
 */
package internal.plus.core.notifications.reengaged.manager;

/**
 * Re-engagement settings (read with Gson from assets/plus/reengaged_notification.json).
 */
public class ReEngagedSettings {

    private boolean isEnabled;
    /** Sessions after which the user counts as engaged and gets no more reminders. */
    private int sessionLimit;
    /** Least time between two reminders. */
    private long refreshIntervalMs;
    /** Time without a session after which an engaged user's count starts again. */
    private long resetIntervalMs;

    public boolean isEnabled() {
        return isEnabled;
    }

    public int getSessionLimit() {
        return sessionLimit;
    }

    public long getRefreshInterval() {
        return refreshIntervalMs;
    }

    public long getResetInterval() {
        return resetIntervalMs;
    }
}
