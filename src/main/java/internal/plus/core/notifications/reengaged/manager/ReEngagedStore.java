/*
 * Writes one analytics event, with a fixed name, for each thing the user does with the reminder:
 * dismiss, tap, or a count reset. It keeps no state apart from the context it logs with.
 */
package internal.plus.core.notifications.reengaged.manager;

import android.content.Context;

import com.braranor.commontools.analytics.UmeAnalytics;

/**
 * Records what the user did with the re-engagement reminder.
 */
public class ReEngagedStore {

    private final Context context;

    public ReEngagedStore(Context context) {
        this.context = context;
    }

    public void onNotificationDismissed() {
        UmeAnalytics.logEvent(context, "reengaged_notification_dismissed");
    }

    public void onNotificationClicked() {
        UmeAnalytics.logEvent(context, "reengaged_notification_clicked");
    }

    public void onSessionReset() {
        UmeAnalytics.logEvent(context, "reengaged_session_reset");
    }
}
