/*
 * Runs the local re-engagement reminder. It pairs fixed settings with a persisted session count
 * and an analytics recorder, and it decides at each app start which refresh and reset jobs to
 * schedule. The jobs call back into refreshNotification, onSessionLimitReached and onStateReset.
 * The notification's tap and dismiss go to a state receiver, which tells them apart by request
 * code. The shared state is the preferences-backed ReEngagedState, which counts sessions and
 * records when the last reminder was shown.
 */
package internal.plus.core.notifications.reengaged.manager;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.braranor.browser.euas.R;
import com.cyratra.android.plus.notifications.reEngaged.TBReEngagedNotificationStateReceiver;
import com.cyratra.android.plus.notifications.reEngaged.job.ReEngagedNotificationRefreshJob;
import com.cyratra.android.plus.notifications.reEngaged.job.ReEngagedNotificationResetJob;

/**
 * The re-engagement feature: a local "come back" reminder for users who have not yet reached the
 * session limit, shown by the refresh job, and a reset job that starts counting again.
 */
public class ReEngagedManager {

    /**
     * One fixed ID, so each new reminder replaces the one already shown and removeNotification can
     * cancel it.
     */
    public static final int NOTIFICATION_ID = 67493;
    public static final String CHANNEL_ID = "plus_reengaged";
    public static final String EXTRA_REQUEST_CODE = "intent_request_code";

    private final Context context;
    private final ReEngagedSettings settings;
    private final ReEngagedState state;
    private final ReEngagedStore store;

    public ReEngagedManager(Context context, ReEngagedSettings settings) {
        // The application context is kept so that a short-lived Activity is not held by this
        // long-lived object; state and store get the same context.
        this.context = context.getApplicationContext();
        this.settings = settings;
        state = new ReEngagedState(this.context);
        store = new ReEngagedStore(this.context);
    }

    public Context getContext() {
        return context;
    }

    public ReEngagedSettings getSettings() {
        return settings;
    }

    public ReEngagedState getState() {
        return state;
    }

    public ReEngagedStore getStore() {
        return store;
    }

    /** Counts the session and schedules the jobs that are not pending yet. */
    public void onAppStart() {
        // The session is counted before the enabled check, so the count grows even while the
        // feature is off.
        state.onSessionStarted();
        // When the feature is off, both jobs are cancelled so that no reminder from an earlier
        // enabled run fires.
        if (!settings.isEnabled()) {
            ReEngagedNotificationRefreshJob.cancelRefresh(context);
            ReEngagedNotificationResetJob.cancelReset(context);
            return;
        }
        // Refresh runs only below the limit, e.g. with limit 3 the first and second starts
        // schedule it and the third (3 < 3 false) does not.
        if (state.getSessionCount() < settings.getSessionLimit() && !ReEngagedNotificationRefreshJob.isRefreshScheduled(context)) {
            ReEngagedNotificationRefreshJob.scheduleRefresh(context, settings.getRefreshInterval());
        }
        if (!ReEngagedNotificationResetJob.isResetScheduled(context)) {
            ReEngagedNotificationResetJob.scheduleReset(context, settings.getResetInterval());
        }
    }

    public void refreshNotification() {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that already exists does not change its importance, so calling
            // this before every notify is harmless.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.plus_reengaged_channel), NotificationManager.IMPORTANCE_DEFAULT));
        }
        // Tap and dismiss use request codes 7000 and 7100, which keep the two PendingIntents
        // separate, since intents that differ only in extras would otherwise match.
        manager.notify(NOTIFICATION_ID, new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.plus_ic_notification)
                .setContentTitle(context.getString(R.string.plus_reengaged_title))
                .setContentText(context.getString(R.string.plus_reengaged_text))
                .setContentIntent(stateIntent(7000))
                .setDeleteIntent(stateIntent(7100))
                .build());
        // The time is stored only after notify returns, so a failed post leaves the last reminder
        // time unchanged.
        state.setLastNotificationTime(System.currentTimeMillis());
    }

    public void removeNotification() {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(NOTIFICATION_ID);
    }

    /** An engaged user gets no more reminders until the reset job starts counting again. */
    public void onSessionLimitReached() {
        removeNotification();
    }

    public void onStateReset() {
        // Scheduled without the isRefreshScheduled check that onAppStart makes.
        ReEngagedNotificationRefreshJob.scheduleRefresh(context, settings.getRefreshInterval());
    }

    private PendingIntent stateIntent(int requestCode) {
        Intent intent = new Intent(context, TBReEngagedNotificationStateReceiver.class);
        intent.putExtra(EXTRA_REQUEST_CODE, requestCode);
        // FLAG_UPDATE_CURRENT replaces the extras of a matching PendingIntent; FLAG_IMMUTABLE is
        // added only from API 23, where it exists.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0);
        return PendingIntent.getBroadcast(context, requestCode, intent, flags);
    }

    /**
     * Lets callers be told of the manager or of the failure to get one, the way
     * ReEngagedManagerProvider.getManager reports it.
     */
    public interface Callback {
        void onManagerRetrieved(@NonNull ReEngagedManager manager);

        void onManagerRetrieveFailed(Throwable e);
    }
}
