/*
 * Runs the scheduled notification's refresh job under different stored states. A first run shows
 * the first placement's items and keeps a 3 h period. A kill switch blocks the refresh but still
 * reschedules with the configured interval. A run that is not due only finishes, and an engagement
 * group turns the notification off. The receiver's statics are reset in setUp because they survive
 * between tests.
 */
package com.cyratra.android.plus.notifications.scheduled;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobScheduler;
import android.content.Context;

import com.cyratra.android.plus.JobRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sdk.plus.internal.features.core.killswitch.KillSwitch;
import sdk.plus.internal.features.notifications.scheduled.NotificationHandler;

@RunWith(RobolectricTestRunner.class)
public class TBNotificationRefreshJobTest {

    private static final int JOB_ID = 64879717;
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        ScheduledNotificationStateReceiver.lastRefreshTime = 0;
        ScheduledNotificationStateReceiver.lastClickTime = 0;
    }

    private Notification shown() {
        return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(NotificationHandler.NOTIFICATION_ID);
    }

    @Test
    public void appStartSchedulesTheJobThatShowsTheFirstPlacementsItems() throws Exception {
        // The job is pending from app start; JobRunner fails here if it is not.
        TBNotificationRefreshJob job = JobRunner.run(TBNotificationRefreshJob.class, JOB_ID);

        Notification notification = shown();
        assertEquals("City council approves new cycling lanes", notification.extras.getString(Notification.EXTRA_TITLE));
        assertTrue(shadowOf(job).getIsJobFinished());
        // 3 h in ms: 3 × 3600000 = 10800000.
        assertEquals(10800000L, context.getSystemService(JobScheduler.class).getPendingJob(JOB_ID).getIntervalMillis());
    }

    @Test
    public void killSwitchBlocksTheRefreshAndAChangedIntervalReschedules() throws Exception {
        long now = System.currentTimeMillis();
        for (int i = 0; i < 3; i++) {
            // Three crashes at the current time; the test expects this to trip the kill switch so
            // the run shows nothing.
            KillSwitch.recordCrash(context, now);
        }
        // Reschedules with a 60 s interval and only news; the run then replaces this with the
        // configured 3 h.
        TBNotificationRefreshJob.scheduleRefresh(context, java.util.Arrays.asList("news"), 60000L);

        TBNotificationRefreshJob job = JobRunner.run(TBNotificationRefreshJob.class, JOB_ID);

        assertNull(shown());
        assertTrue(shadowOf(job).getIsJobFinished());
        // the stored 60 s differed from the config's 3 h, so the job was scheduled again with it
        assertEquals(10800000L, context.getSystemService(JobScheduler.class).getPendingJob(JOB_ID)
                .getExtras().getLong("com.cyratra.android.plus.notification.job.extras.refreshIntervalMs"));
    }

    @Test
    public void refreshNotDueOnlyFinishes() throws Exception {
        // The first run refreshes. After the notification is cleared, a second run straight after
        // is not due and posts nothing.
        JobRunner.run(TBNotificationRefreshJob.class, JOB_ID);
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();

        TBNotificationRefreshJob job = JobRunner.run(TBNotificationRefreshJob.class, JOB_ID);

        assertNull(shown());
        assertTrue(shadowOf(job).getIsJobFinished());
    }

    @Test
    public void blockedEngagementGroupRemovesTheNotification() throws Exception {
        JobRunner.run(TBNotificationRefreshJob.class, JOB_ID);
        // 20 notifications shown without an interaction put the user in the "inactive" group (frequency 0)
        for (int i = 0; i < 20; i++) {
            // Each call counts one notification shown; the test expects the count to persist
            // across the new provider instances.
            new sdk.plus.internal.features.notifications.scheduled.NotificationConfigProvider(context, null).onNotificationDisplayed();
        }
        // A last refresh time of zero makes the run due, so it reaches the engagement group check
        // instead of stopping as not due.
        context.getSharedPreferences("plus_scheduled_notification", Context.MODE_PRIVATE).edit().putLong("last_refresh_time", 0).commit();

        TBNotificationRefreshJob job = JobRunner.run(TBNotificationRefreshJob.class, JOB_ID);

        assertNull(shown());
        // The default is true, so a missing key would fail this check; the job must store false.
        assertFalse(context.getSharedPreferences("plus_scheduled_notification", Context.MODE_PRIVATE).getBoolean("active", true));
        assertTrue(shadowOf(job).getIsJobFinished());
    }
}
