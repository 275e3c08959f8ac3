/*
 * Sends the launcher badge broadcast with the count and the launch component's package and class
 * name, so a listening launcher can draw the count on the right icon.
 */
package push.sdk.core.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * Shows the unread count on the launcher icon through the badge broadcast that launchers listen
 * for. A count of 0 clears the badge.
 */
public class BadgeUpdater {

    public static final String ACTION_BADGE_COUNT_UPDATE = "android.intent.action.BADGE_COUNT_UPDATE";

    public static void update(Context context, int count) {
        try {
            ComponentName launcher = Notifier.getLaunchComponent(context);
            // With no launch component there is no icon to badge, so nothing is sent.
            if (launcher == null) return;
            Intent intent = new Intent(ACTION_BADGE_COUNT_UPDATE);
            intent.putExtra("badge_count", count);
            intent.putExtra("badge_count_package_name", launcher.getPackageName());
            intent.putExtra("badge_count_class_name", launcher.getClassName());
            context.sendBroadcast(intent);
        } catch (Exception e) {
            Logger.warn(Notifier.TAG, "Badge update failed: " + e);
        }
    }
}
