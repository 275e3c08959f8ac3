/*
 * Runs a periodic job that refreshes scheduled-notification content and keeps its own schedule in
 * line with the configured refresh interval. scheduleRefresh registers a single persisted periodic
 * job under a fixed id, saving the categories as a ", "-joined string and the requested interval
 * in the job extras. onStartJob fetches the manager asynchronously and checks the refresh
 * restrictions. It then either refreshes the stored categories or, when something blocks it, just
 * reconciles the schedule. The allowed paths end in rescheduleIfChanged, which re-registers the
 * job when the configured interval no longer matches the stored one, then finishes without retry.
 */
package com.cyratra.android.plus.notifications.scheduled;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.os.PersistableBundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.cyratra.android.plus.core.kill_switch.FrequentCrashBlockConfig;

import sdk.plus.internal.features.core.killswitch.KillSwitch;
import sdk.plus.internal.features.notifications.scheduled.ScheduledNotificationManager;
import sdk.plus.internal.features.notifications.scheduled.RefreshCallback;
import sdk.plus.internal.features.notifications.scheduled.ScheduledNotificationManagerProvider;
import sdk.plus.internal.features.notifications.scheduled.tracking.NotificationRestrictions;
import sdk.plus.internal.logging.PlusLogger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class TBNotificationRefreshJob extends JobService {

    public static final String TAG = TBNotificationRefreshJob.class.getSimpleName();

    private static final String EXTRAS_CATEGORIES_KEY = "com.cyratra.android.plus.notification.job.extras.categories";
    private static final String EXTRAS_INTERVAL_KEY = "com.cyratra.android.plus.notification.job.extras.refreshIntervalMs";

    /**
     * A fixed id lets a new schedule replace the existing job and lets isJobScheduled and
     * cancelRefresh find it.
     */
    private static final int NOTIFICATION_REFRESH_JOB_ID = 64879717;
    /**
     * Fifteen minutes, the floor the platform enforces for periodic jobs.
     */
    private static final long MIN_PERIODIC_INTERVAL_MS = 900000L;

    @Override
    public boolean onStartJob(final JobParameters params) {
        ScheduledNotificationManagerProvider.getManager(new ScheduledNotificationManager.ManagerCallback() {

            @Override
            public void onManagerRetrieved(ScheduledNotificationManager manager) {
                ScheduledNotificationsConfig notificationsConfig = manager.getScheduledNotificationsConfig();
                NotificationRestrictions restrictions = manager.getRestrictions();

                // When refresh is not allowed, the job finishes without checking whether the
                // interval changed.
                if (restrictions.isRefreshAllowed(notificationsConfig.getRefreshIntervalMs())) {
                    refreshNotifications(manager, params, restrictions);
                } else {
                    TBNotificationRefreshJob.this.jobFinished(params, false);
                }
            }

            @Override
            public void onManagerCreationFailed(Throwable error) {
                TBNotificationRefreshJob.this.jobFinished(params, false);
            }
        }
        );

        // Returning true keeps the job alive until a callback calls jobFinished.
        return true; // Answers the question: "Is there still work going on?"
    }

    /**
     * Scans the pending jobs for the fixed id. A missing scheduler service yields false.
     */
    public static boolean isJobScheduled(@NonNull Context context) {
        JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        if (jobScheduler != null) {
            for (JobInfo job : jobScheduler.getAllPendingJobs()) {
                if (job.getId() == NOTIFICATION_REFRESH_JOB_ID) {
                    return true;
                }
            }
        }
        return false;
    }

    public final void refreshNotifications(ScheduledNotificationManager manager, JobParameters params, NotificationRestrictions restrictions) {
        FrequentCrashBlockConfig frequentCrashBlockConfig = manager.getFrequentCrashBlockConfig();
        ScheduledNotificationsConfig notificationsConfig = manager.getScheduledNotificationsConfig();
        ScheduledNotificationsConfig.SmartNotificationFrequency.EngagementGroups engagementGroup = manager.getEventTracker().getEngagementGroups();

        // A blocked engagement group removes the current notifications but does not stop the
        // checks below.
        if (isEngagementBlocked(engagementGroup)) {
            manager.getContentManager().removeNotifications();
        }

        boolean isBlockedByKillSwitch = KillSwitch.isBlocked(getApplicationContext(), frequentCrashBlockConfig);
        boolean isBlockedByFeatureFlag = !notificationsConfig.isEnabled();
        boolean isBlockedByRenderingRestrictions = restrictions.isRenderingRestricted(engagementGroup, notificationsConfig);

        // Any block skips the content fetch but still reconciles the schedule, so an interval
        // change is applied even while blocked.
        if (isBlockedByKillSwitch || isBlockedByFeatureFlag || isBlockedByRenderingRestrictions) {
            rescheduleIfChanged(manager, params);
        } else {
            String categories = params.getExtras().getString(EXTRAS_CATEGORIES_KEY);
            // When the extras have no categories (none or an empty list) there is nothing to
            // refresh, so the job only checks the interval.
            if (TextUtils.isEmpty(categories)) {
                rescheduleIfChanged(manager, params);
            } else {
                // Splitting on ", " mirrors the join in scheduleRefresh; for example, "news,
                // sports" becomes [news, sports]. The copy into an ArrayList turns the fixed-size
                // list into a resizable one.
                refreshContent(manager, new ArrayList<>(Arrays.asList(categories.split(", "))), params);
            }
        }
    }

    public final boolean isEngagementBlocked(ScheduledNotificationsConfig.SmartNotificationFrequency.EngagementGroups engagementGroup) {
        // Only a frequency of exactly 0 counts as blocked; -1 and positive values do not.
        long frequency = engagementGroup.getCurrentGroup().getFrequency();
        return frequency != -1 && frequency == 0;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // Returning false tells the system not to retry this run when it is stopped early.
        return false;
    }

    public final void refreshContent(final ScheduledNotificationManager manager, List<String> categories, final JobParameters params) {
        // Both success and failure lead to rescheduleIfChanged, so the job is finished either way.
        manager.getContentManager().refreshContent(categories, new RefreshCallback() {

            @Override
            public void onRefreshed() {
                rescheduleIfChanged(manager, params);
            }

            @Override
            public void onRefreshFailed(Throwable throwable) {
                rescheduleIfChanged(manager, params);
            }
        });
    }

    public final void rescheduleIfChanged(ScheduledNotificationManager manager, JobParameters params) {
        PersistableBundle extras = params.getExtras();
        // A missing key reads as 0, which differs from any nonzero configured interval and forces
        // a reschedule.
        long storedInterval = extras.getLong(EXTRAS_INTERVAL_KEY);
        long newInterval = manager.getScheduledNotificationsConfig().getRefreshIntervalMs();

        // The comparison uses the raw requested values. For example, stored 600000 against a
        // configured 1800000 reschedules the job, while stored and configured 600000 do not, even
        // though the job actually runs every 900000 ms.
        if (storedInterval != newInterval) {
            String categories = extras.getString(EXTRAS_CATEGORIES_KEY);

            // Empty or missing categories are carried over as an empty list, so the rescheduled
            // job again only checks the interval.
            ArrayList<String> categoriesList = TextUtils.isEmpty(categories) ? new ArrayList<String>() : new ArrayList<>(Arrays.asList(categories.split(", ")));
            TBNotificationRefreshJob.scheduleRefresh(manager.getContext(), categoriesList, newInterval);
        }

        jobFinished(params, false);
    }

    /**
     * Scheduling under the same id replaces any existing job.
     */
    public static void scheduleRefresh(@NonNull Context context, @NonNull List<String> categories, long refreshIntervalMs) {
        PlusLogger.debug(TAG, "scheduleNotificationRefreshJob() called with: categories = [" + categories + "], refreshIntervalMs = [" + refreshIntervalMs + "]");
        JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        if (jobScheduler != null) {
            ComponentName componentName = new ComponentName(context, TBNotificationRefreshJob.class);
            // Example: 300000 ms becomes 900000 ms, while 3600000 ms is kept as it is.
            long periodicInterval = Math.max(MIN_PERIODIC_INTERVAL_MS, refreshIntervalMs);
            JobInfo.Builder builder = new JobInfo.Builder(NOTIFICATION_REFRESH_JOB_ID, componentName);
            builder.setPeriodic(periodicInterval);
            // Persisting keeps the job across device reboots.
            builder.setPersisted(true);
            PersistableBundle extras = new PersistableBundle();
            extras.putString(EXTRAS_CATEGORIES_KEY, TextUtils.join(", ", categories));
            // the requested interval is stored, not the clamped one
            extras.putLong(EXTRAS_INTERVAL_KEY, refreshIntervalMs);
            builder.setExtras(extras);
            jobScheduler.schedule(builder.build());
        } else {
            PlusLogger.error(TAG, "scheduleNotificationRefreshJob error can't get JobScheduler reference");
        }
    }

    /**
     * Cancels by the fixed id. Nothing happens if no such job is pending.
     */
    public static void cancelRefresh(Context context) {
        JobScheduler scheduler = (JobScheduler) context.getSystemService(JOB_SCHEDULER_SERVICE);
        if (scheduler != null) {
            scheduler.cancel(NOTIFICATION_REFRESH_JOB_ID);
            PlusLogger.info(TAG, "Canceling periodic refresh");
        }
    }
}
