/*
 * Runs a periodic background job that decides whether the re-engagement notification should be
 * refreshed or the schedule stopped. scheduleRefresh registers the job under a fixed id,
 * isRefreshScheduled looks for that id among pending jobs, and cancelRefresh removes it, so all
 * three must share the same number. Each run obtains the manager asynchronously and compares two
 * things: the session count against the session limit, and the time since the last notification
 * against the refresh interval. It then either cancels itself, refreshes the notification, or does
 * nothing.
 */
package com.cyratra.android.plus.notifications.reEngaged.job;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import internal.plus.core.logging.PlusLogger;
import internal.plus.core.notifications.reengaged.common.util.TimeUtils;
import internal.plus.core.notifications.reengaged.manager.ReEngagedManager;
import internal.plus.core.notifications.reengaged.manager.ReEngagedManagerProvider;
import internal.plus.core.notifications.reengaged.manager.ReEngagedSettings;
import internal.plus.core.notifications.reengaged.manager.ReEngagedState;

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class ReEngagedNotificationRefreshJob extends JobService {

    public static final String TAG = ReEngagedNotificationRefreshJob.class.getSimpleName();

    /**
     * Check if the refresh job was already scheduled
     *
     * @return true if scheduled
     * false otherwise
     */
    public static boolean isRefreshScheduled(@NonNull Context context) {
        // Returns false when no JobScheduler service is available, the same result as when no job
        // is pending.
        JobScheduler scheduler = (JobScheduler) context.getSystemService(JOB_SCHEDULER_SERVICE);
        if (scheduler != null) {
            for (JobInfo job : scheduler.getAllPendingJobs()) {
                if (job.getId() == 67493667) {
                    return true;
                }
            }
        }

        return false;
    }

    @Override
    public boolean onStartJob(final JobParameters params) {
        ReEngagedManagerProvider.getManager(new ReEngagedManager.Callback() {
            @Override
            public void onManagerRetrieved(@NonNull ReEngagedManager manager) {
                final ReEngagedSettings settings = manager.getSettings();
                final ReEngagedState state = manager.getState();
                // The comparison uses >=, so with a limit of 5 the fifth session already counts as
                // exceeded.
                final boolean isCountExceeded = state.getSessionCount() >= settings.getSessionLimit();
                final boolean isTimeElapsed = TimeUtils.hasIntervalPassed(state.getLastNotificationTime(), settings.getRefreshInterval(), System.currentTimeMillis());

                // If session limitation reached, remove job
                if (isCountExceeded) {
                    cancelRefresh(manager.getContext());
                    manager.onSessionLimitReached();
                } else if (isTimeElapsed) {
                    // If the refresh interval has passed since the last notification
                    manager.refreshNotification();
                    ReEngagedNotificationRefreshJob.this.jobFinished(params, false);
                } else {
                    // Otherwise there is nothing to refresh yet
                    ReEngagedNotificationRefreshJob.this.jobFinished(params, false);
                }
            }

            @Override
            public void onManagerRetrieveFailed(Throwable e) {
                PlusLogger.logException(TAG, "onStartJob: jailed to update notification: onManagerRetrieveFailed: ", e);
                ReEngagedNotificationRefreshJob.this.jobFinished(params, false);
            }
        });

        // Returning true tells the system the work continues asynchronously. The callback branches
        // end it by calling jobFinished with false, which asks for no retry of this run.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // Returning false asks the system not to retry a run it stopped.
        return false;
    }

    public static void scheduleRefresh(@NonNull Context context, long refreshRateInMilliSeconds) {
        final JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);

        if (scheduler != null) {
            final ComponentName component = new ComponentName(context, ReEngagedNotificationRefreshJob.class);
            // at least once a day
            final long minimumIntervalRate = Math.max(86400000L, refreshRateInMilliSeconds);

            // Scheduling again with the same id replaces any pending job with that id, so repeated
            // calls do not stack duplicates. setPersisted keeps the job across device reboots.
            final JobInfo task = new JobInfo.Builder(67493667, component)
                    .setPeriodic(minimumIntervalRate)
                    .setPersisted(true)
                    .build();

            scheduler.schedule(task);
        } else {
            PlusLogger.logError(TAG, "scheduleEngagedNotification:error can't get JobScheduler reference ");
        }
    }

    /**
     * @see #scheduleRefresh(Context, long)
     */
    public static void cancelRefresh(@NonNull Context context) {
        JobScheduler scheduler = (JobScheduler) context.getSystemService(JOB_SCHEDULER_SERVICE);
        if (scheduler != null) {
            // Cancelling an id with no pending job has no effect.
            scheduler.cancel(67493667);
            PlusLogger.logDebug(TAG, "Canceling periodic refresh");
        }
    }
}
