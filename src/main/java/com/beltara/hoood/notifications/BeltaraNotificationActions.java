/*
 * Dispatches on the broadcast action after Notifier strips the app prefix, with the parsed
 * notification in the "beltara_object" extra. Body taps and button presses both go through
 * onClick, which fires the trackers and reports the click, and then through open. Dismissals only
 * report and call setCountNotifications. Carousel paging redraws the set on a worker thread.
 */
package com.beltara.hoood.notifications;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.beltara.hoood.BeltaraHoood;

import app.push.notification.NotificationRenderer;
import beltara.hoood.api.ApiClient;
import push.sdk.core.util.Notifier;

/**
 * Receives the taps on the SDK's notifications: the notification itself, its dismissal, its
 * buttons and the carousel arrows.
 */
public class BeltaraNotificationActions extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, Intent intent) {
        String action = Notifier.getActionWithoutPrefix(context, intent);
        if (action == null) return;
        BeltaraNotificationObject object = intent.getParcelableExtra("beltara_object");
        switch (action) {
            case ".BELTARA_NOTIFICATION_ACTION_CLICK":
                // Without the object, a body tap does nothing, not even open the app.
                if (object != null) {
                    onClick(context, object);
                    open(context, object.getUrl());
                }
                break;
            case ".BELTARA_NOTIFICATION_ACTION_DELETE":
                Notifier.sendNotificationDismissed(context);
                BeltaraHoood.setCountNotifications(-1);
                break;
            // Button presses cancel their notification themselves, using the id in the
            // ".BELTARA_NOTIFICATION_ID" extra (0 when absent), and then report the button's
            // actions string.
            case ".BELTARA_NOTIFICATION_BUTTON_ACTION_YES":
            case ".BELTARA_NOTIFICATION_BUTTON_ACTION_NO":
            case ".BELTARA_NOTIFICATION_BUTTON_ACTION_CUSTOM":
                ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                        .cancel(intent.getIntExtra(".BELTARA_NOTIFICATION_ID", 0));
                Notifier.sendActions(context, intent.getStringExtra("actions"));
                // The button's own url wins; the notification's url is used only when the button
                // has none or an empty one.
                String url = intent.getStringExtra("url");
                if (object != null) {
                    onClick(context, object);
                    if (url == null || url.isEmpty()) url = object.getUrl();
                }
                // With no URL at all, nothing opens. This differs from a body tap, where open
                // launches the app for an empty URL.
                if (url != null && !url.isEmpty()) open(context, url);
                break;
            case ".BELTARA_NOTIFICATION_ACTION_MULTI_MESSAGE":
                final Bundle bundle = intent.getBundleExtra("beltara_m_m_extras");
                if (bundle == null) return;
                // Images that are not cached yet load over the network, so paging renders off the
                // main thread.
                final PendingResult result = goAsync();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            new NotificationRenderer(context).showMultiMessage(bundle, bundle.getInt("beltara_m_m_index"));
                        } finally {
                            result.finish();
                        }
                    }
                }).start();
                break;
        }
    }

    /**
     * Fires every click tracker, reports the click, calls setCountNotifications(-1) and, when
     * repeatUrl is set, passes it to ApiClient.getNotification.
     */
    private static void onClick(Context context, BeltaraNotificationObject object) {
        for (String tracker : object.getClickTrackers()) {
            ApiClient.getTracker(tracker);
        }
        Notifier.sendNotificationClicked(context, object);
        BeltaraHoood.setCountNotifications(-1);
        // Fields default to "", so an object whose repeat URL was never set skips this.
        if (!object.getRepeatUrl().isEmpty()) {
            ApiClient.getNotification(object.getRepeatUrl(), true);
        }
    }

    /**
     * Opens the URL in the app's launcher activity, the browser, or just the app when there is no
     * URL.
     */
    private static void open(Context context, String url) {
        // An explicit launch component is preferred; otherwise the intent is limited to this
        // package so that no other app can handle it.
        ComponentName launcher = Notifier.getLaunchComponent(context);
        Intent intent;
        if (url == null || url.isEmpty()) {
            // getLaunchIntentForPackage gives null when the package has no launcher entry, and
            // then nothing opens.
            intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            if (intent == null) return;
        } else {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            if (launcher != null) intent.setComponent(launcher);
            else intent.setPackage(context.getPackageName());
        }
        // A receiver's context is not an activity, so starting an activity from it needs a new
        // task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
