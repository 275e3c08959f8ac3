/*
 * Receives broadcasts about push notification interactions and routes them by an integer request
 * code carried in the intent extras. onReceive skips intents without extras, fetches the
 * PushFeature asynchronously, and passes it with its PushEvents to handleRequestCode. Code 4100
 * reports the notification as opened. Code 5300 launches the full-screen view of a clicked
 * breaking notification, reports the click and marks it handled. The static lastClickTime is
 * shared by every receiver instance and throttles repeated clicks.
 */
package com.cyratra.android.plus.notifications.push;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.cyratra.android.plus.notifications.push.models.BreakingNotificationContent;

import sdk.plus.main.features.common.PushUtils;
import push.notifications.PushFeature;
import push.notifications.PushEvents;
import plus.sdk.core.features.notifications.push.PushManagerProvider;
import sdk.plus.main.logging.PlusLogger;

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class PushNotificationsStateReceiver extends BroadcastReceiver {
    public final static String TAG = PushNotificationsStateReceiver.class.getSimpleName();

    @Override
    public void onReceive(final Context context, final Intent intent) {
        if (intent != null && intent.getExtras() != null) {
            PushManagerProvider.getAsync(new PushFeature.Callback() {
                @Override
                public void onReady(@NonNull PushFeature pushFeature) {
                    handleRequestCode(context, intent, pushFeature, pushFeature.getPushEvents());
                }

                @Override
                public void onFailure(@NonNull Throwable throwable) {
                    PlusLogger.error(TAG, "onReceive: failed to handle request : getPushNotificationManagerAsync failed : "+ throwable.getMessage());
                }
            });
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public final void handleRequestCode(Context context, Intent intent, PushFeature pushFeature, PushEvents pushEvents) {
        // A missing extra yields -1, which matches no case, so the broadcast is ignored.
        final int requestCode = intent.getIntExtra("intent_key_request_code", -1);

        switch (requestCode) {
            case 4100:
                pushEvents.onNotificationOpened(intent.getParcelableExtra("com.cyratra.android.plus.notification.NOTIFICATION_INTENT_EXTRA_KEY_PUSH_CONTENT"));
                break;
            case 5300:
                launchClickedContent(context, intent, pushFeature, pushEvents);
                break;
            default:
                break;
        }
    }

    //region members


    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public final void launchClickedContent(Context context, Intent intent, PushFeature pushFeature, PushEvents pushEvents) {
        // Ignore clicks arriving within three seconds of the last handled one
        if (System.currentTimeMillis() >= lastClickTime + 3000L) {
            // With no network the click only shows a toast and leaves lastClickTime unchanged, so
            // an immediate retry is not throttled.
            if (PushUtils.isNetworkAvailable(context)) {
                // Sending ACTION_CLOSE_SYSTEM_DIALOGS collapses the notification shade so the
                // launched screen is visible.
                sendCloseSystemDialogs(context);
                BreakingNotificationContent breakingNotificationContent = intent.getParcelableExtra("com.cyratra.android.plus.notification.NOTIFICATION_INTENT_EXTRA_KEY_PUSH_CONTENT");
                Intent fullScreenIntent = new Intent("com.cyratra.android.plus.notification.NOTIFICATION_CLICK_EVENT");
                // NEW_TASK is required to start an activity from a receiver's context. CLEAR_TOP
                // with SINGLE_TOP reuses an existing instance of the target activity instead of
                // stacking a new one.
                fullScreenIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_SINGLE_TOP);
                fullScreenIntent.putExtra("notification_type", "breaking");
                fullScreenIntent.putExtra("com.cyratra.android.plus.notification.NOTIFICATION_INTENT_EXTRA_KEY_PUSH_CONTENT", breakingNotificationContent);
                // This limits resolution of the click action to activities in this app's own
                // package.
                fullScreenIntent.setPackage(context.getPackageName());
                try {
                    context.startActivity(fullScreenIntent);
                } catch (ActivityNotFoundException e) {
                }

                // This line is reached even when no activity matched, because the
                // ActivityNotFoundException above is caught and ignored.
                pushEvents.onNotificationClicked(breakingNotificationContent);
                pushFeature.markClickHandled();

                // For example, a click handled at 10000 ms stores that value. A later click at
                // 12000 then fails 12000 >= 13000 and is dropped, while one at 13000 passes.
                lastClickTime = System.currentTimeMillis();
            } else {
                Toast.makeText(context, pushFeature.getLocalization().getNoNetworkConnection(), Toast.LENGTH_LONG).show();
            }
        }
    }

    public final void sendCloseSystemDialogs(Context context) {
        context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }

    /**
     * Static so the value outlives any single receiver instance. It starts at 0, so the first
     * click always passes the three-second check.
     */
    public static long lastClickTime = 0;
    //endregion


}
