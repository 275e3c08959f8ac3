/*
 * Drives the re-engagement reminder through its two jobs. The refresh job posts a reminder once
 * enough time has passed since the last one and cancels itself at the session limit. The reset job
 * clears the session count once enough time has passed since the last session. Each test edits
 * ReEngagedState, runs a job through JobRunner, then checks the posted notification, the stored
 * times and counts, the log and the job schedule.
 */
package com.cyratra.android.plus.notifications.reEngaged;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.cyratra.android.plus.JobRunner;
import com.cyratra.android.plus.notifications.reEngaged.job.ReEngagedNotificationRefreshJob;
import com.cyratra.android.plus.notifications.reEngaged.job.ReEngagedNotificationResetJob;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import internal.plus.core.notifications.reengaged.manager.ReEngagedManager;
import internal.plus.core.notifications.reengaged.manager.ReEngagedState;

@RunWith(RobolectricTestRunner.class)
public class ReEngagedNotificationTest {

    /**
     * Ids the two jobs are pending under; JobRunner fails if nothing is scheduled with them.
     */
    private static final int REFRESH_JOB = 67493667;
    private static final int RESET_JOB = 67494667;
    /**
     * One day in ms: 24 × 60 × 60 × 1000 = 86400000.
     */
    private static final long DAY = 86400000L;

    private Application context;
    private ReEngagedState state;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Reads and writes the same stored state the jobs use, so values set here steer the next
        // job run.
        state = new ReEngagedState(context);
    }

    /**
     * Null when no reminder is posted under ReEngagedManager.NOTIFICATION_ID.
     */
    private Notification shown() {
        return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(ReEngagedManager.NOTIFICATION_ID);
    }

    @Test
    public void refreshShowsTheReminderWhenTheIntervalHasPassed() throws Exception {
        assertEquals(1, state.getSessionCount()); // app start counted a session
        JobRunner.run(ReEngagedNotificationRefreshJob.class, REFRESH_JOB);

        assertEquals("New stories are waiting", shown().extras.getString(Notification.EXTRA_TITLE));
        assertTrue(System.currentTimeMillis() - state.getLastNotificationTime() < 60000L);
    }

    @Test
    public void refreshBeforeTheIntervalOnlyFinishes() throws Exception {
        // A reminder one day ago still falls within the interval, so the run posts nothing but
        // keeps the job scheduled.
        state.setLastNotificationTime(System.currentTimeMillis() - DAY);
        ReEngagedNotificationRefreshJob job = JobRunner.run(ReEngagedNotificationRefreshJob.class, REFRESH_JOB);

        assertNull(shown());
        assertTrue(shadowOf(job).getIsJobFinished());
        assertTrue(ReEngagedNotificationRefreshJob.isRefreshScheduled(context));
    }

    @Test
    public void sessionLimitCancelsTheRefreshAndRemovesTheReminder() throws Exception {
        JobRunner.run(ReEngagedNotificationRefreshJob.class, REFRESH_JOB);
        // The first run posted a reminder; three sessions should now both cancel the refresh job
        // and remove that reminder.
        state.setSessionCount(3);
        JobRunner.run(ReEngagedNotificationRefreshJob.class, REFRESH_JOB);

        assertNull(shown());
        assertFalse(ReEngagedNotificationRefreshJob.isRefreshScheduled(context));
    }

    @Test
    public void resetStartsCountingAgainAfterTheResetInterval() throws Exception {
        state.setSessionCount(3);
        // Thirty-one days since the last session is past the reset interval. Cancelling the
        // refresh first makes the final check prove that the reset scheduled it again.
        state.setLastSessionTime(System.currentTimeMillis() - 31 * DAY);
        ReEngagedNotificationRefreshJob.cancelRefresh(context);

        JobRunner.run(ReEngagedNotificationResetJob.class, RESET_JOB);

        assertEquals(0, state.getSessionCount());
        assertTrue(System.currentTimeMillis() - state.getLastSessionTime() < 60000L);
        // The reset stamps both times with the same moment.
        assertEquals(state.getLastSessionTime(), state.getLastNotificationTime());
        assertTrue(JobRunner.logged("reengaged_session_reset"));
        assertTrue(ReEngagedNotificationRefreshJob.isRefreshScheduled(context)); // onStateReset
    }

    @Test
    public void resetWithinTheIntervalKeepsTheCount() throws Exception {
        // The last session time stays as setUp left it, so the count of 3 survives.
        state.setSessionCount(3);
        ReEngagedNotificationResetJob job = JobRunner.run(ReEngagedNotificationResetJob.class, RESET_JOB);

        assertEquals(3, state.getSessionCount());
        assertTrue(shadowOf(job).getIsJobFinished());
    }

    @Test
    public void tapOpensTheAppAndDismissIsRecorded() throws Exception {
        JobRunner.run(ReEngagedNotificationRefreshJob.class, REFRESH_JOB);
        shown().contentIntent.send(); // 7000
        // Drains the main looper so the tap's handling finishes before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shown());
        assertTrue(JobRunner.logged("reengaged_notification_clicked"));
        Intent opened = shadowOf(context).getNextStartedActivity();
        assertEquals("com.braranor.browser.mini.BrowserActivity", opened.getComponent().getClassName());

        // A last notification time of zero puts the interval long past, so the next run posts a
        // fresh reminder.
        state.setLastNotificationTime(0);
        JobRunner.run(ReEngagedNotificationRefreshJob.class, REFRESH_JOB);
        assertNotNull(shown());
        shown().deleteIntent.send(); // 7100
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shown());
        assertTrue(JobRunner.logged("reengaged_notification_dismissed"));

        // with no launcher activity a tap still removes the reminder and opens nothing
        context.getPackageManager().setComponentEnabledSetting(opened.getComponent(),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        // Zeroed again so that a reminder is posted for the tap made with the launcher disabled.
        state.setLastNotificationTime(0);
        JobRunner.run(ReEngagedNotificationRefreshJob.class, REFRESH_JOB);
        shown().contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shown());
        assertNull(shadowOf(context).getNextStartedActivity());
    }
}
