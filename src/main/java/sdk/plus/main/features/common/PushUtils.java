/*
 * Checks whether a notification on a given channel could appear, and forwards the network check to
 * Notifier.
 */
package sdk.plus.main.features.common;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationManagerCompat;

import push.sdk.core.util.Notifier;

/**
 * Notification and network checks of the push feature.
 */
public class PushUtils {

    /**
     * True when the app may notify and the channel is not switched off. A channel that does not
     * exist yet counts as on: it is made with the first notification.
     */
    public static boolean isNotificationChannelEnabled(Context context, String channelId) {
        // An app-wide block wins over any channel setting, so it is checked first.
        if (!NotificationManagerCompat.from(context).areNotificationsEnabled()) return false;
        // Before Android O there are no channels, so the app-wide switch decides alone.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return true;
        NotificationChannel channel = context.getSystemService(NotificationManager.class).getNotificationChannel(channelId);
        // Only importance NONE counts as switched off; any other importance, even a low one,
        // counts as on.
        return channel == null || channel.getImportance() != NotificationManager.IMPORTANCE_NONE;
    }

    public static boolean isNetworkAvailable(Context context) {
        // Only delegates, so the result is whatever Notifier reports.
        return Notifier.isNetworkAvailable(context);
    }
}
