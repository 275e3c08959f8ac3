/*
 * Forwards incoming Beltara notifications to the app's push feature. onNotificationReceived logs
 * the call and asks PushManagerProvider for the PushFeature asynchronously. Once the feature is
 * ready, it passes the notification object to handleNotificationObject.
 */
package com.cyratra.android.plus.notifications.push;

import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.google.firebase.messaging.RemoteMessage;
import com.beltara.hoood.notifications.BeltaraNotificationObject;
import com.beltara.hoood.notifications.BeltaraNotificationReceiver;

import push.notifications.PushFeature;
import plus.sdk.core.features.notifications.push.PushManagerProvider;
import sdk.plus.main.logging.PlusLogger;

import java.util.ArrayList;

/**
 * Receiver for Beltara notification callbacks. Only the override that takes a single notification
 * object hands the notification on. The others only log or do nothing.
 */
@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class BeltaraPushReceiver extends BeltaraNotificationReceiver {
    public static final String TAG = BeltaraPushReceiver.class.getSimpleName();

    @Override
    public void onNotificationReceived(final BeltaraNotificationObject notification, Context context) {
        PlusLogger.info(TAG, "NotificationReceived() called");

        // The notification parameter is final so the anonymous callback can still use it after
        // this method has returned.
        PushManagerProvider.getAsync(new PushFeature.Callback() {
            @Override
            public void onReady(@NonNull PushFeature pushFeature) {
                pushFeature.handleNotificationObject(notification);
            }

            @Override
            public void onFailure(@NonNull Throwable throwable) {
                // When the feature lookup fails, the notification is neither handed on nor
                // retried; only the error message is logged.
                PlusLogger.error(TAG, "NotificationReceived: onManagerRetrieveFailed: " + throwable.getMessage());
            }
        });
    }

    @Override
    public void onActionButton(String action, Context context) {
    }

    @Override
    public void onMultiMessageReceived(ArrayList<BeltaraNotificationObject> notifications, Context context) {

    }

    @Override
    public void onCustomAction(String action, Context context) {

    }

    @Override
    public void onUserNotification(RemoteMessage remoteMessage, Context context) {
        // Only the fact of the call is logged; the message contents are not.
        PlusLogger.info(TAG, "NotificationUser() called");
    }

    @Override
    public void onNewToken(String token, Context context) {
        // Only the call is logged; the token string is neither written to the log nor passed on
        // here.
        PlusLogger.info(TAG, "NewToken() called");
    }

    @Override
    public void onNotificationDismissed(Context context) {

    }

    @Override
    public void onNotificationClicked(BeltaraNotificationObject notification, Context context) {

    }
}
