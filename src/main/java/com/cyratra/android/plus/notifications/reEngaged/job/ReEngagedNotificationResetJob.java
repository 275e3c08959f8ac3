/*
 * Runs a periodic background job that clears the re-engagement session counter once the session
 * limit has been hit and enough time has passed since the last session. scheduleReset,
 * isResetScheduled and cancelReset all address the job through one fixed id, distinct from the
 * refresh job's, so the two schedules never replace each other. Each run fetches the manager
 * asynchronously. If the count is at or over the limit and the reset interval has elapsed since
 * the last session, it tells the store, zeroes the count, stamps both timestamps with the current
 * time and notifies the manager.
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
public class ReEngagedNotificationResetJob extends JobService {

    public static final String TAG = ReEngagedNotificationResetJob.class.getSimpleName();

    /**
     * Check if job was already scheduled
     *
     * @return true is scheduled
     * false otherwise
     */
    public static boolean isResetScheduled(@NonNull Context context) {
        // A missing scheduler service is reported as not scheduled.
        JobScheduler scheduler = (JobScheduler) context.getSystemService(JOB_SCHEDULER_SERVICE);
        if (scheduler != null) {
            for (JobInfo job : scheduler.getAllPendingJobs()) {
                if (job.getId() == 67494667) {
                    return true;
                }
            }
        }

        return false;
    }

    @Override
    public boolean onStartJob(final JobParameters params) {
        final ReEngagedManager.Callback callback = new ReEngagedManager.Callback() {
            @Override
            public void onManagerRetrieved(@NonNull final ReEngagedManager manager) {
                final ReEngagedSettings settings = manager.getSettings();
                final ReEngagedState state = manager.getState();
                final int currentSessionCount = state.getSessionCount();
                final long lastSessionTime = state.getLastSessionTime();

                // If session limitation reached
                if (currentSessionCount >= settings.getSessionLimit()) {
                    // Check that the reset interval has passed since the last session
                    final long currentTime = System.currentTimeMillis();
                    final long resetRateDaysInMillis = settings.getResetInterval();

                    // The interval is measured from the last session time, not from the last
                    // notification. The current time is captured once, so every stamp written
                    // below shares the same value.
                    if (TimeUtils.hasIntervalPassed(lastSessionTime, resetRateDaysInMillis, currentTime)) {
                        // The store is told before the state is zeroed, and manager.onStateReset
                        // runs only after the count and both timestamps are updated, so it sees
                        // the reset values.
                        manager.getStore().onSessionReset();
                        state.setSessionCount(0);
                        // The refresh job measures its interval from lastNotificationTime, so
                        // stamping it now makes that interval restart from this reset.
                        state.setLastNotificationTime(currentTime);
                        state.setLastSessionTime(currentTime);
                        manager.onStateReset();
                        ReEngagedNotificationResetJob.this.jobFinished(params, false);
                    } else {
                        ReEngagedNotificationResetJob.this.jobFinished(params, false);
                    }
                } else {
                    ReEngagedNotificationResetJob.this.jobFinished(params, false);
                }
            }

            @Override
            public void onManagerRetrieveFailed(Throwable e) {
                PlusLogger.logError(TAG, "onManagerRetrieveFailed: " + e);
                ReEngagedNotificationResetJob.this.jobFinished(params, false);
            }
        };

        ReEngagedManagerProvider.getManager(callback);

        // Returns true because the decision is made later in the callback. Every branch of that
        // callback, including the failure branch, calls jobFinished with false.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {

        return false;
    }

    public static void scheduleReset(@NonNull Context context, long resetRateInMilliSeconds) {
        JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);

        if (scheduler != null) {
            final ComponentName component = new ComponentName(context, ReEngagedNotificationResetJob.class);
            // at least every 30 days
            final long minimumResetRate = Math.max(2592000000L, resetRateInMilliSeconds);

            // Scheduling with the same id replaces a pending reset job instead of adding a second
            // one. setPersisted keeps the job across device reboots.
            final JobInfo task = new JobInfo.Builder(67494667, component)
                    .setPeriodic(minimumResetRate)
                    .setPersisted(true)
                    .build();

            scheduler.schedule(task);
        } else {
            PlusLogger.logError(TAG, "scheduleEngagedNotification:error can't get JobScheduler reference ");
        }
    }

    /**
     * @see #scheduleReset(Context, long)
     */
    public static void cancelReset(@NonNull Context context) {
        JobScheduler scheduler = (JobScheduler) context.getSystemService(JOB_SCHEDULER_SERVICE);
        if (scheduler != null) {
            scheduler.cancel(67494667);
            PlusLogger.logDebug(TAG, "Canceling periodic refresh");
        }
    }
}
