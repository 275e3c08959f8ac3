/*
 * Refreshes the app's home screen widgets on a schedule through the Android JobScheduler.
 * scheduleJob registers a persisted periodic job under the fixed JOB_ID. cancelJob removes it, and
 * isJobScheduled looks for it among the pending jobs. When the system runs the job, onStartJob
 * gets the widget manager asynchronously and reads the configured refresh interval and the last
 * refresh time. It calls TBHomeScreenWidget.updateWidgets only when refresh is enabled and that
 * interval has passed. Every path through the callback ends in jobFinished, so no run is left
 * open.
 */
package com.cyratra.android.plus.home.screen.widget.job;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.cyratra.android.plus.home.screen.widget.TBHomeScreenWidget;
import com.cyratra.android.plus.home.screen.widget.WidgetConfig;

import plus.sdk.core.features.homescreen.widget.manager.WidgetManager;
import plus.sdk.core.features.homescreen.widget.manager.WidgetManagerProvider;
import plus.sdk.core.features.homescreen.widget.manager.WidgetRefreshStatus;

import java.util.concurrent.TimeUnit;

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class WidgetRefreshJob extends JobService {
    public static final String TAG = WidgetRefreshJob.class.getSimpleName();

    /**
     * One fixed id is shared by scheduling, cancelling and the pending-job check. Scheduling again
     * with this id replaces the existing job rather than adding a second one.
     */
    private static final int JOB_ID = 75681145;

    // Lower bound for the periodic scheduling interval
    private static final long MIN_INTERVAL = TimeUnit.MINUTES.toMillis(15);

    @Override
    public boolean onStartJob(final JobParameters jobParameters) {
        // The manager arrives on a callback, so the work finishes after onStartJob has returned.
        // Returning true below tells the system to keep the job alive until jobFinished is called.
        WidgetManagerProvider.getAsync(new WidgetManager.Callback() {
            @Override
            public void onReady(@NonNull WidgetManager widgetManager) {
                WidgetConfig widgetConfig = widgetManager.getConfig();
                WidgetRefreshStatus refreshStatus = widgetManager.getRefreshStatus();

                long refreshInterval = widgetConfig.getRefreshInterval();
                long lastRefreshTime = refreshStatus.getLastRefreshTime();
                long currentTime = System.currentTimeMillis();

                boolean refreshDue = isIntervalElapsed(lastRefreshTime, refreshInterval, currentTime);

                if (widgetManager.isRefreshEnabled()) {
                    if (refreshDue) {
                        TBHomeScreenWidget.updateWidgets(getApplicationContext());
                        // Passing false for needsReschedule asks for no retry, so the next run
                        // comes only from the periodic schedule.
                        jobFinished(jobParameters, false);
                    } else {
                        jobFinished(jobParameters, false);
                    }
                } else {
                    jobFinished(jobParameters, false);
                }
            }

            @Override
            public void onFailure(@NonNull Throwable throwable) {
                // If the manager lookup fails, the job ends without a retry and the widgets stay
                // as they were until the next periodic run.
                jobFinished(jobParameters, false);
            }
        });

        return true;
    }

    @Override
    public boolean onStopJob(final JobParameters jobParameters) {
        // Returning false asks the system not to reschedule this run if it is stopped early.
        return false;
    }

    public static boolean isJobScheduled(@NonNull Context context) {
        JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        if (jobScheduler != null) {
            for (JobInfo jobInfo : jobScheduler.getAllPendingJobs()) {
                if (jobInfo.getId() == JOB_ID) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    public static void scheduleJob(Context context, long refreshInterval) {
        JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        if (jobScheduler != null) {
            ComponentName componentName = new ComponentName(context, WidgetRefreshJob.class);
            // This keeps the period at 15 minutes or more, in milliseconds. For example, a
            // configured interval of 5 minutes (300000 ms) is scheduled as 900000 ms.
            long schedulingInterval = Math.max(refreshInterval, MIN_INTERVAL);
            JobInfo jobInfo = new JobInfo.Builder(JOB_ID, componentName)
                    .setPeriodic(schedulingInterval)
                    .setPersisted(true)
                    .build();
            jobScheduler.schedule(jobInfo);
        }
    }

    public static void cancelJob(Context context) {
        JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        if (jobScheduler != null) {
            jobScheduler.cancel(JOB_ID);
        }
    }

    public final boolean isIntervalElapsed(long lastTime, long interval, long currentTime) {
        // The check is strictly greater than. With lastTime 1000 and interval 900000, a
        // currentTime of 901000 gives 900000 > 900000, which is false, while 901001 gives true.
        return currentTime - lastTime > interval;
    }
}
