/*
 * Builds the single scheduled-notification manager and keeps the periodic refresh job in step with
 * its config. The one-argument init reads the JSON asset, parses it with Gson and hands the result
 * to the two-argument init. That init stores the manager in a static field, installs the kill
 * switch, and then cancels or schedules the refresh job. getManager answers through a callback, so
 * an init must run first or callers get the failure path.
 */
package sdk.plus.internal.features.notifications.scheduled;

import android.content.Context;

import com.cyratra.android.plus.notifications.scheduled.ScheduledNotificationsConfig;
import com.cyratra.android.plus.notifications.scheduled.TBNotificationRefreshJob;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;

import sdk.plus.internal.features.core.killswitch.KillSwitch;
import sdk.plus.internal.logging.PlusLogger;

/**
 * Holds the one ScheduledNotificationManager, set up at app start from the config the app ships
 * (assets/plus/scheduled_notifications.json).
 */
public class ScheduledNotificationManagerProvider {

    public static final String CONFIG_ASSET = "plus/scheduled_notifications.json";

    /**
     * Stays null until an init runs; a failed asset read returns early and leaves it as it was.
     */
    private static ScheduledNotificationManager manager;

    public static void init(Context context) {
        ScheduledNotificationsConfig config;
        try (Reader reader = new InputStreamReader(context.getAssets().open(CONFIG_ASSET), "UTF-8")) {
            config = new Gson().fromJson(reader, ScheduledNotificationsConfig.class);
        } catch (IOException | RuntimeException e) {
            PlusLogger.error("ScheduledNotifications", "config not read: " + e);
            // Skipping the second init means no manager is built and the refresh job is left
            // untouched.
            return;
        }
        init(context, config);
    }

    public static void init(Context context, ScheduledNotificationsConfig config) {
        manager = new ScheduledNotificationManager(context, config);
        KillSwitch.install(context);
        // Scheduling again would restart the period, so a pending job is kept; the job itself
        // reschedules when the interval changes.
        if (!config.isEnabled()) {
            // When the config is disabled, any refresh job already scheduled is cancelled, so no
            // refresh runs while it is off.
            TBNotificationRefreshJob.cancelRefresh(context);
        } else if (!TBNotificationRefreshJob.isJobScheduled(context)) {
            TBNotificationRefreshJob.scheduleRefresh(context, config.getCategories(), config.getRefreshIntervalMs());
        }
    }

    public static void getManager(ScheduledNotificationManager.ManagerCallback callback) {
        if (manager != null) {
            callback.onManagerRetrieved(manager);
        } else {
            callback.onManagerCreationFailed(new IllegalStateException("scheduled notifications are not set up"));
        }
    }
}
