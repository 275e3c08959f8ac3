/*
 * Builds the scheduled-notification feature once and hands out its shared parts through getters.
 * The constructor switches to the application context and builds each part in dependency order.
 * Settings and the engagement provider come first, then the handler, then the content manager,
 * which needs both settings and handler. The event tracker is built on the engagement provider and
 * the restrictions on the settings. Every getter returns the same instance for the manager's
 * lifetime.
 */
package sdk.plus.internal.features.notifications.scheduled;

import android.content.Context;

import com.cyratra.android.plus.common.LocalizationStrings;
import com.cyratra.android.plus.core.kill_switch.FrequentCrashBlockConfig;
import com.cyratra.android.plus.notifications.scheduled.ScheduledNotificationsConfig;

import sdk.plus.internal.features.notifications.scheduled.tracking.NotificationRestrictions;
import sdk.plus.internal.features.notifications.scheduled.tracking.OcambaEventTracker;

/**
 * The scheduled-notification feature: its config and the parts that store, fetch, show and track.
 */
public class ScheduledNotificationManager {

    private final Context context;
    private final ScheduledNotificationsConfig config;
    private final NotificationSettings settings;
    private final NotificationConfigProvider configProvider;
    private final NotificationHandler handler;
    private final NotificationContentManager contentManager;
    private final OcambaEventTracker eventTracker;
    private final NotificationRestrictions restrictions;
    private final LocalizationStrings strings;

    public ScheduledNotificationManager(Context context, ScheduledNotificationsConfig config) {
        // The application context outlives any Activity, so the long-lived parts built below never
        // hold an Activity.
        this.context = context.getApplicationContext();
        this.config = config;
        settings = new NotificationSettings(this.context);
        configProvider = new NotificationConfigProvider(this.context, config);
        handler = new NotificationHandler(this.context);
        contentManager = new NotificationContentManager(this.context, settings, handler);
        eventTracker = new OcambaEventTracker(this.context, configProvider);
        restrictions = new NotificationRestrictions(settings);
        strings = new LocalizationStrings(this.context);
    }

    public Context getContext() {
        return context;
    }

    public ScheduledNotificationsConfig getScheduledNotificationsConfig() {
        return config;
    }

    public NotificationSettings getNotificationSettings() {
        return settings;
    }

    public NotificationConfigProvider getConfigProvider() {
        return configProvider;
    }

    public NotificationHandler getNotificationHandler() {
        return handler;
    }

    public NotificationContentManager getContentManager() {
        return contentManager;
    }

    public OcambaEventTracker getEventTracker() {
        return eventTracker;
    }

    public NotificationRestrictions getRestrictions() {
        return restrictions;
    }

    public LocalizationStrings getLocalizationStrings() {
        return strings;
    }

    public FrequentCrashBlockConfig getFrequentCrashBlockConfig() {
        // Meant for KillSwitch.isBlocked, which treats a null config as never blocked.
        return config.getFrequentCrashBlock();
    }

    /**
     * Lets a manager be handed over asynchronously; onManagerCreationFailed carries the cause when
     * it could not be built.
     */
    public interface ManagerCallback {
        void onManagerRetrieved(ScheduledNotificationManager manager);

        void onManagerCreationFailed(Throwable error);
    }
}
