/*
 * Turns the SDK's broadcasts into typed callbacks: onReceive strips the app prefix through
 * Notifier, reads the one extra each action carries and calls the matching abstract method, so a
 * subclass implements all eight. A null or unknown action calls none of them.
 */
package com.beltara.hoood.notifications;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;

import java.util.ArrayList;

import push.sdk.core.util.Notifier;

/**
 * Base of the app's push receiver (named by the manifest meta-data com.beltara.BeltaraReceiver).
 * The SDK's callbacks arrive as broadcasts and are handed to the methods below.
 */
public abstract class BeltaraNotificationReceiver extends BroadcastReceiver {

    /** A notification was received. */
    public abstract void onNotificationReceived(BeltaraNotificationObject notification, Context context);

    /** A notification was tapped. */
    public abstract void onNotificationClicked(BeltaraNotificationObject notification, Context context);

    /** A set of notifications was received as a carousel. */
    public abstract void onMultiMessageReceived(ArrayList<BeltaraNotificationObject> notifications, Context context);

    /** A notification button was pressed; the button's action. */
    public abstract void onActionButton(String action, Context context);

    /** A push carried a campaign action. */
    public abstract void onCustomAction(String action, Context context);

    /** A push that is not the SDK's. */
    public abstract void onUserNotification(RemoteMessage remoteMessage, Context context);

    /** The push token changed. */
    public abstract void onNewToken(String token, Context context);

    /** A notification was dismissed. */
    public abstract void onNotificationDismissed(Context context);

    @Override
    public void onReceive(Context context, Intent intent) {
        // Uses the same prefix stripping as BeltaraNotificationActions, so both match actions by
        // their suffix alone.
        String action = Notifier.getActionWithoutPrefix(context, intent);
        if (action == null) return;
        switch (action) {
            case ".BELTARA_NOTIFICATION_RECEIVED":
                // Missing extras reach the callbacks as null; nothing here checks them before the
                // call.
                onNotificationReceived(intent.getParcelableExtra("beltara_object"), context);
                break;
            case ".BELTARA_NOTIFICATION_CLICK":
                onNotificationClicked(intent.getParcelableExtra("beltara_object"), context);
                break;
            case ".BELTARA_NOTIFICATION_MULTI_MESSAGE_RECEIVED":
                // Here "beltara_m_m_extras" is read as a list of notification objects, while
                // BeltaraNotificationActions reads the same key as a Bundle from its own intent.
                onMultiMessageReceived(intent.getParcelableArrayListExtra("beltara_m_m_extras"), context);
                break;
            case ".BELTARA_NOTIFICATION_ACTION_BUTTONS":
                onActionButton(intent.getStringExtra("beltara_action_buttons"), context);
                break;
            case ".BELTARA_NOTIFICATION_CUSTOM_ACTION":
                onCustomAction(intent.getStringExtra("beltara_custom_action"), context);
                break;
            case ".BELTARA_NOTIFICATION_USER":
                // The parcelled extra comes back as a RemoteMessage, the Firebase type that the
                // callback takes.
                onUserNotification(intent.getParcelableExtra("beltara_user_notification_object"), context);
                break;
            case ".BELTARA_NOTIFICATION_TOKEN":
                // Uses a plain "token" key, unlike the prefixed keys of the other cases.
                onNewToken(intent.getStringExtra("token"), context);
                break;
            case ".BELTARA_NOTIFICATION_DISMISSED":
                // Dismissal carries no extra; only the context is passed on.
                onNotificationDismissed(context);
                break;
        }
    }
}
