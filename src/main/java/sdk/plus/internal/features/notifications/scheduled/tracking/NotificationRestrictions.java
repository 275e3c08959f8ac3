/*
 * Decides, from the last refresh time kept in NotificationSettings and the wall clock, whether a
 * refresh may run and whether rendering is held back.
 */
package sdk.plus.internal.features.notifications.scheduled.tracking;

import com.cyratra.android.plus.notifications.scheduled.ScheduledNotificationsConfig;
import com.cyratra.android.plus.notifications.scheduled.ScheduledNotificationsConfig.SmartNotificationFrequency.EngagementGroups;

import sdk.plus.internal.features.notifications.scheduled.NotificationSettings;

/**
 * Time and frequency gates of the scheduled notification.
 */
public class NotificationRestrictions {

    /** JobScheduler may run a periodic job up to 5 minutes before its period ends. */
    private static final long FLEX_MS = 300000L;

    private final NotificationSettings settings;

    public NotificationRestrictions(NotificationSettings settings) {
        this.settings = settings;
    }

    public boolean isRefreshAllowed(long refreshIntervalMs) {
        // Allowed once the elapsed time plus the flex reaches the interval. With a 3,600,000 ms
        // interval and a last refresh 3,300,000 ms ago, 3,300,000 + 300,000 = 3,600,000, so a run
        // five minutes early is still allowed.
        return System.currentTimeMillis() - settings.getLastRefreshTime() + FLEX_MS >= refreshIntervalMs;
    }

    /** Restricted while the current group's least time between notifications has not passed. */
    public boolean isRenderingRestricted(EngagementGroups engagementGroups, ScheduledNotificationsConfig config) {
        long frequency = engagementGroups.getCurrentGroup().getFrequency();
        // With a positive frequency such as 600,000 ms, rendering stays restricted until ten
        // minutes have passed since the last refresh time.
        return frequency == 0 || (frequency > 0 && System.currentTimeMillis() - settings.getLastRefreshTime() < frequency);
    }
}
