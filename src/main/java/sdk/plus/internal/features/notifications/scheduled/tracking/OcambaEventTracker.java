/*
 * Sends one analytics event for each placement the scheduled notification shows. It also passes
 * the engagement groups through from the config provider, so callers need only this tracker.
 */
package sdk.plus.internal.features.notifications.scheduled.tracking;

import android.content.Context;
import android.os.Bundle;

import com.braranor.commontools.analytics.UmeAnalytics;
import com.cyratra.android.api.TBPlacement;
import com.cyratra.android.plus.notifications.scheduled.ScheduledNotificationsConfig.SmartNotificationFrequency.EngagementGroups;

import java.util.ArrayList;

import sdk.plus.internal.features.notifications.scheduled.NotificationConfigProvider;

/**
 * Reports the placements the scheduled notification shows, and the user's engagement group.
 */
public class OcambaEventTracker {

    private final Context context;
    private final NotificationConfigProvider configProvider;

    public OcambaEventTracker(Context context, NotificationConfigProvider configProvider) {
        this.context = context;
        this.configProvider = configProvider;
    }

    public void trackPlacements(ArrayList<TBPlacement> placements) {
        // A null list logs nothing; an empty list also logs nothing, because the loop never runs.
        if (placements == null) {
            return;
        }
        for (TBPlacement placement : placements) {
            // A fresh Bundle for each placement, so each event carries only its own name and item
            // count; for example, a placement holding 3 items logs items=3.
            Bundle params = new Bundle();
            params.putString("placement", placement.getName());
            params.putInt("items", placement.getItems().size());
            UmeAnalytics.logEvent(context, "scheduled_notification_placement", params);
        }
    }

    public EngagementGroups getEngagementGroups() {
        // Read from the provider on every call and not cached here.
        return configProvider.getEngagementGroups();
    }
}
