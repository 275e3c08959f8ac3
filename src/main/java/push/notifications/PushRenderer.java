/*
 * Posts a breaking push on its own high-importance channel under a fixed ID. The text is shown at
 * once. The banner loads on a worker thread, and when it arrives the same notification is posted
 * again with the image added. A tap sends the content to the state receiver. render reports only
 * whether the text notification was posted, and dismiss removes it.
 */
package push.notifications;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.beltara.hoood.BeltaraHoood;
import com.braranor.browser.euas.R;
import com.cyratra.android.plus.notifications.push.PushNotificationsConfig;
import com.cyratra.android.plus.notifications.push.PushNotificationsStateReceiver;
import com.cyratra.android.plus.notifications.push.models.BreakingNotificationContent;

import app.push.sdk.image.ImageConstants;
import hoood.sdk.core.image.LruImageLoader;

/**
 * Shows a breaking push on the "Breaking News" channel. A tap goes to
 * PushNotificationsStateReceiver (request 5300) with the content. The image loads off the main
 * thread and is added to the shown notification when it comes.
 */
public class PushRenderer {

    /**
     * The channel ID is also the name users see in the system settings.
     */
    public static final String CHANNEL_ID = "Breaking News";
    /**
     * Both the notify ID and the PendingIntent request code, so each new push replaces the one
     * shown and its tap intent.
     */
    public static final int NOTIFICATION_ID = 5300;
    public static final String ACTION_STATE = "com.cyratra.android.plus.notifications.push.PUSH_NOTIFICATION_STATE";
    public static final String EXTRA_CONTENT = "com.cyratra.android.plus.notification.NOTIFICATION_INTENT_EXTRA_KEY_PUSH_CONTENT";

    private final Context context;
    private final NotificationManager manager;

    public PushRenderer(Context context, PushFeature feature, PushHelper helper) {
        this.context = context;
        this.manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public RenderResult render(BreakingNotificationContent content, PushNotificationsConfig config) {
        try {
            // The channel is created only if missing, so the importance and other changes a user
            // made to it are kept.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager.getNotificationChannel(CHANNEL_ID) == null) {
                manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, CHANNEL_ID, NotificationManager.IMPORTANCE_HIGH));
            }
            // An explicit intent that names both the action and the receiver class; the content
            // travels as an extra.
            Intent intent = new Intent(ACTION_STATE).setClass(context, PushNotificationsStateReceiver.class)
                    .putExtra("intent_key_request_code", NOTIFICATION_ID)
                    .putExtra(EXTRA_CONTENT, content);
            // setOnlyAlertOnce keeps the second notify, which adds the image, from sounding or
            // vibrating again.
            final NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                    .setSmallIcon(R.drawable.ic_notification_small)
                    .setContentTitle(content.getTitle())
                    .setContentText(content.getDescription())
                    .setSubText(label(config))
                    .setAutoCancel(true)
                    .setOnlyAlertOnce(true)
                    .setContentIntent(PendingIntent.getBroadcast(context, NOTIFICATION_ID, intent, PendingIntent.FLAG_UPDATE_CURRENT));
            // Posted without the image first, so the text shows even if the image is slow or
            // fails.
            manager.notify(NOTIFICATION_ID, builder.build());
            final String imageUrl = content.getImageUrl();
            if (!TextUtils.isEmpty(imageUrl)) {
                // getBitmap blocks on the network, so it runs on a new thread, one per push that
                // has an image.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        LruImageLoader loader = BeltaraHoood.getBeltaraLruImageLoader();
                        // A new loader starts with an empty cache, so the shared loader is used
                        // when there is one.
                        Bitmap image = (loader != null ? loader : new LruImageLoader(context)).getBitmap(context, imageUrl, ImageConstants.BANNER);
                        // A failed load leaves the text-only notification as it is.
                        if (image != null) {
                            builder.setLargeIcon(image).setStyle(new NotificationCompat.BigPictureStyle().bigPicture(image));
                            manager.notify(NOTIFICATION_ID, builder.build());
                        }
                    }
                }).start();
            }
            // Success is reported before the image has loaded, so image failures never change the
            // result.
            return new RenderResult(true, null);
        } catch (Exception e) {
            // Any failure, such as a missing channel service or a null config field, becomes a
            // failed result carrying the exception's text.
            return new RenderResult(false, e.toString());
        }
    }

    /** The breaking label the config names by string resource, or the app name label. */
    private String label(PushNotificationsConfig config) {
        PushNotificationsConfig.PushNotificationsLayout layout = config.getLayout();
        String name = layout.getLayoutSpecificProperties().getCollapsedBreaking().getLabelStringId();
        // getIdentifier gives 0 for an unknown name, e.g. a name with no string resource.
        int id = name == null ? 0 : context.getResources().getIdentifier(name, "string", context.getPackageName());
        // Both a null name and an unknown name fall back to the layout's app name label.
        return id != 0 ? context.getString(id) : layout.getApplicationNameLabel();
    }

    public void dismiss() {
        manager.cancel(NOTIFICATION_ID);
    }

    /**
     * The outcome of render; the error is null on success and holds the exception's text on
     * failure.
     */
    public static class RenderResult {
        private final boolean success;
        private final String error;

        public RenderResult(boolean success, String error) {
            this.success = success;
            this.error = error;
        }

        public boolean isSuccess() {
            return success;
        }

        public String getError() {
            return error;
        }
    }
}
