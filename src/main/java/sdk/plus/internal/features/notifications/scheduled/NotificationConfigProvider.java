/*
 * Keeps a persisted count of notifications displayed since the last interaction and combines it
 * with the configured smart-frequency engagement groups. Each display raises the count by one and
 * an interaction resets it to 0. getEngagementGroups builds a fresh EngagementGroups from the
 * config and the current count on every call.
 */
package sdk.plus.internal.features.notifications.scheduled;

import android.content.Context;
import android.content.SharedPreferences;

import com.cyratra.android.plus.notifications.scheduled.ScheduledNotificationsConfig;
import com.cyratra.android.plus.notifications.scheduled.ScheduledNotificationsConfig.SmartNotificationFrequency.EngagementGroups;

/**
 * Engagement bookkeeping: each shown notification without an interaction moves the user toward
 * a less frequent engagement group, an interaction moves them back to the first.
 */
public class NotificationConfigProvider {

    private static final String KEY_IGNORED = "ignored_notifications";

    private final SharedPreferences prefs;
    private final ScheduledNotificationsConfig config;

    public NotificationConfigProvider(Context context, ScheduledNotificationsConfig config) {
        this.prefs = context.getSharedPreferences("plus_scheduled_engagement", Context.MODE_PRIVATE);
        this.config = config;
    }

    public void onNotificationInteraction() {
        prefs.edit().putInt(KEY_IGNORED, 0).apply();
    }

    public void onNotificationDisplayed() {
        // A missing key reads as 0, so the first display stores 1.
        prefs.edit().putInt(KEY_IGNORED, prefs.getInt(KEY_IGNORED, 0) + 1).apply();
    }

    public EngagementGroups getEngagementGroups() {
        // Nothing is cached, so the result always reflects the latest stored count.
        return new EngagementGroups(config.getSmartNotificationFrequency().getEngagementGroups(), prefs.getInt(KEY_IGNORED, 0));
    }
}
