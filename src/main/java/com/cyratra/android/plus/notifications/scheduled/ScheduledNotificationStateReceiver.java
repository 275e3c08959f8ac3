/*
 * Handles broadcasts fired by scheduled notifications and routes each one, by its request-code
 * extra, to a refresh, silent refresh, dismiss, image-result, placement, click or unlock handler.
 * On the first delivery the manager is fetched through a callback, and its content manager,
 * settings, handler, event tracker and config provider are cached in instance fields that the
 * handlers use. On that path, dispatch waits until the SDK reports it is initialized. Static
 * timestamps shared by all instances debounce repeated input: clicks open a 3000 ms window that
 * also gates unlocks, and refreshes open a 500 ms window that also delays dismissals.
 */
package com.cyratra.android.plus.notifications.scheduled;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.RequiresApi;

import com.cyratra.android.api.TBPlacement;
import com.cyratra.android.api.TaboolaApi;
import com.cyratra.android.plus.common.TBDeviceInfoUtil;

import sdk.plus.internal.features.util.PushUtils;
import sdk.plus.internal.features.util.UnlockUtil;
import sdk.plus.internal.features.notifications.scheduled.NotificationConfigProvider;
import sdk.plus.internal.features.notifications.scheduled.ScheduledNotificationManager;
import sdk.plus.internal.features.notifications.scheduled.ScheduledNotificationManagerProvider;
import sdk.plus.internal.features.notifications.scheduled.NotificationSettings;
import sdk.plus.internal.features.notifications.scheduled.NotificationContentManager;
import sdk.plus.internal.features.notifications.scheduled.NotificationHandler;
import sdk.plus.internal.features.notifications.scheduled.tracking.OcambaEventTracker;
import sdk.plus.internal.logging.PlusLogger;

import java.util.ArrayList;

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class ScheduledNotificationStateReceiver extends BroadcastReceiver {
    public static final String TAG = ScheduledNotificationStateReceiver.class.getSimpleName();
    /**
     * Set only at the end of a click that got past the network check. It is read by both click and
     * unlock handling. Starting at 0 means the first click is never blocked.
     */
    public static long lastClickTime = 0;
    /**
     * Written by both refresh paths and read by handleDismiss, so a dismissal arriving shortly
     * after a refresh is ignored.
     */
    public static long lastRefreshTime = 0;

    /**
     * These collaborators stay null until onManagerRetrieved fills them, so dispatchRequest must
     * not run before that.
     */
    public ScheduledNotificationManager notificationManager;
    public NotificationContentManager contentManager;
    public NotificationSettings notificationSettings;
    public NotificationHandler notificationHandler;
    public OcambaEventTracker eventTracker;
    public NotificationConfigProvider configProvider;

    @Override
    public void onReceive(final Context context, final Intent intent) {
        // Without extras there is no request code to dispatch on.
        if (intent == null || intent.getExtras() == null) {
            return;
        }
        // If the fields are still unset, the manager is fetched asynchronously; the else branch
        // reuses the cached collaborators directly.
        if (notificationManager == null) {
            ScheduledNotificationManagerProvider.getManager(new ScheduledNotificationManager.ManagerCallback() {

                @Override
                public void onManagerRetrieved(ScheduledNotificationManager manager) {
                    ScheduledNotificationStateReceiver.this.notificationManager = manager;
                    // notificationManager was assigned on the previous line, so these getters read
                    // from the retrieved manager.
                    ScheduledNotificationStateReceiver.this.contentManager = notificationManager.getContentManager();
                    ScheduledNotificationStateReceiver.this.notificationSettings = notificationManager.getNotificationSettings();
                    ScheduledNotificationStateReceiver.this.notificationHandler = notificationManager.getNotificationHandler();
                    ScheduledNotificationStateReceiver.this.eventTracker = notificationManager.getEventTracker();
                    ScheduledNotificationStateReceiver.this.configProvider = notificationManager.getConfigProvider();
                    // If the SDK is not initialized, the handler is told and the intent is dropped
                    // unhandled.
                    if (!TaboolaApi.getInstance().isInitialized()) {
                        notificationHandler.onSdkNotInitialized("ScheduledNotificationStateReceiver: onReceive(): onManagerRetrieved()");
                        return;
                    }

                    dispatchRequest(context, intent);
                }

                @Override
                public void onManagerCreationFailed(Throwable error) {
                    // without a manager the intent can't be handled
                }
            });
        } else {
            PlusLogger.debug(TAG, "onReceive: notificationManager is already initialized. Handling intent.");
            dispatchRequest(context, intent);
        }
    }

    /**
     * A missing request code reads as -1 and falls through to the ignored default. For example,
     * 5000 opens a click without the lock-screen path, while 5100 to 5205 allow the unlock
     * activity.
     */
    public final void dispatchRequest(Context context, Intent intent) {
        int intentRequestCode = intent.getIntExtra(NotificationHandler.EXTRA_REQUEST_CODE, -1);
        switch (intentRequestCode) {
            case 2100:
            case 2200:
                handleRefresh(intent);
                break;
            case 3100:
            case 3200:
                handleSilentRefresh(intent);
                break;
            case 3500:
                handleDismiss();
                break;
            case 3600:
                handleImageIntent(intent);
                break;
            case 4000:
                handlePlacementIntent(intent);
                break;
            case 5000:
                showClickNotification(context, intent, false);
                break;
            case 5100:
            case 5101:
            case 5102:
            case 5200:
            case 5201:
            case 5202:
            case 5203:
            case 5204:
            case 5205:
                showClickNotification(context, intent, true);
                break;
            case 6100:
            case 6200:
                handleUnlockRequest(context, intent);
                break;
            default:
                // unknown request codes are ignored
                break;
        }
    }

    /**
     * The network check runs before the debounce. This method reads lastClickTime but never sets
     * it, so only a recent click blocks an unlock, not an earlier unlock.
     */
    public final void handleUnlockRequest(Context context, Intent intent) {
        if (!PushUtils.isNetworkAvailable(context)) {
            Toast.makeText(context, notificationManager.getLocalizationStrings().getNoNetworkConnection(), Toast.LENGTH_LONG).show();
            return;
        }
        // Example: with a click at t=10000 ms, unlock requests are ignored until t=13000 ms.
        long blockedUntil = lastClickTime + 3000;
        if (System.currentTimeMillis() < blockedUntil) {
            return;
        }
        configProvider.onNotificationInteraction();
        ArrayList<TBPlacement> placements = intent.getParcelableArrayListExtra(NotificationHandler.EXTRA_PLACEMENT_LIST);
        eventTracker.trackPlacements(placements);
        // System dialogs are closed before the activity launch so the launched screen is not
        // covered.
        closeSystemDialogs(context);

        if (TBDeviceInfoUtil.isDeviceLocked(context)) {
            TaboolaUnlockActivity.launch(context);
        } else {
            UnlockUtil.launchWithoutUnlock(context);
        }
    }

    /**
     * Same flow as handleRefresh, except it calls onSilentRefresh and marks the settings active
     * instead of recording a refresh.
     */
    public final void handleSilentRefresh(Intent intent) {
        // Example: after a refresh at t=1000 ms, any refresh before t=1500 ms is dropped.
        long blockedUntil = lastRefreshTime + 500;
        if (System.currentTimeMillis() < blockedUntil) {
            return;
        }
        configProvider.onNotificationInteraction();
        ArrayList<TBPlacement> placements = intent.getParcelableArrayListExtra(NotificationHandler.EXTRA_PLACEMENT_LIST);
        eventTracker.trackPlacements(placements);
        boolean isHotItem = intent.getBooleanExtra(NotificationHandler.EXTRA_IS_HOT_ITEM, false);
        String collapsedLayoutId = intent.getStringExtra(NotificationHandler.EXTRA_COLLAPSED_LAYOUT);
        String expandedLayoutId = intent.getStringExtra(NotificationHandler.EXTRA_EXPANDED_LAYOUT);

        notificationHandler.onSilentRefresh(placements, collapsedLayoutId, expandedLayoutId, isHotItem);
        notificationSettings.setActive(true);
        // The timestamp is taken only after the handler ran, so skipped requests do not extend the
        // window.
        lastRefreshTime = System.currentTimeMillis();
    }

    public final void handleDismiss() {
        // The blocking window depends on the current engagement group. For example, with an image
        // refresh time of 2000 ms and a last refresh at 10000 ms, a dismissal at 11500 ms is
        // ignored.
        long engagementImageRefreshTime = configProvider.getEngagementGroups().getCurrentGroup().getImageRefreshTimeMs();
        long blockedUntil = lastRefreshTime + engagementImageRefreshTime;
        if (System.currentTimeMillis() < blockedUntil) {
            return;
        }
        // The settings are marked inactive before the handler is notified of the dismissal.
        notificationSettings.setActive(false);
        notificationHandler.onDismiss();
    }

    /**
     * Records the placements as an interaction, asks the handler to rebuild the notification with
     * the given layouts, then notes the refresh in the settings.
     */
    public final void handleRefresh(Intent intent) {
        long blockedUntil = lastRefreshTime + 500;
        if (System.currentTimeMillis() < blockedUntil) {
            return;
        }
        configProvider.onNotificationInteraction();
        ArrayList<TBPlacement> placements = intent.getParcelableArrayListExtra(NotificationHandler.EXTRA_PLACEMENT_LIST);
        eventTracker.trackPlacements(placements);
        boolean isHotItem = intent.getBooleanExtra(NotificationHandler.EXTRA_IS_HOT_ITEM, false);
        String collapsedLayoutId = intent.getStringExtra(NotificationHandler.EXTRA_COLLAPSED_LAYOUT);
        String expandedLayoutId = intent.getStringExtra(NotificationHandler.EXTRA_EXPANDED_LAYOUT);

        notificationHandler.onRefresh(placements, collapsedLayoutId, expandedLayoutId, isHotItem);
        notificationSettings.onRefreshed();
        lastRefreshTime = System.currentTimeMillis();
    }

    /**
     * The debounce runs before the network check. The no-network path returns without setting
     * lastClickTime, so a retry is not blocked.
     */
    public final void showClickNotification(Context context, Intent intent, boolean showLockScreen) {
        long blockedUntil = lastClickTime + 3000;
        if (System.currentTimeMillis() < blockedUntil) {
            return;
        }
        if (!PushUtils.isNetworkAvailable(context)) {
            Toast.makeText(context, notificationManager.getLocalizationStrings().getNoNetworkConnection(), Toast.LENGTH_LONG).show();
            return;
        }
        configProvider.onNotificationInteraction();
        ArrayList<TBPlacement> placements = intent.getParcelableArrayListExtra(NotificationHandler.EXTRA_PLACEMENT_LIST);
        eventTracker.trackPlacements(placements);
        // setPackage limits resolution of this action to activities in the host app.
        Intent clickEventIntent = new Intent("com.cyratra.android.plus.notification.NOTIFICATION_CLICK_EVENT");
        // NEW_TASK is needed because the activity is started from a receiver context. CLEAR_TOP
        // with SINGLE_TOP reuses an existing instance of the target instead of stacking a new one.
        clickEventIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        TBPlacement placement = intent.getParcelableExtra(NotificationHandler.EXTRA_PLACEMENT);

        clickEventIntent.putExtra("com.cyratra.android.plus.notifications.scheduled.NOTIFICATION_CLICK_EVENT_PLACEMENT", placement);
        // The item index is always 0.
        clickEventIntent.putExtra("com.cyratra.android.plus.notifications.scheduled.NOTIFICATION_CLICK_EVENT_ITEM_INDEX", 0);
        clickEventIntent.putExtra("notification_type", "Scheduled");
        clickEventIntent.setPackage(context.getPackageName());
        boolean isHotItem = intent.getBooleanExtra(NotificationHandler.EXTRA_IS_HOT_ITEM, false);
        try {
            closeSystemDialogs(context);
            // The unlock activity is used only for the 5100 to 5205 codes and only while the
            // device is locked; it carries the click intent through.
            if (showLockScreen && TBDeviceInfoUtil.isDeviceLocked(context)) {
                TaboolaUnlockActivity.launch(context, clickEventIntent);
            } else {
                context.startActivity(clickEventIntent);
            }
        } catch (ActivityNotFoundException ex) {
            // no activity handles the click event
        }

        // This runs even when no activity handled the click, so the handler and settings still
        // record it.
        String collapsedLayoutId = intent.getStringExtra(NotificationHandler.EXTRA_COLLAPSED_LAYOUT);
        String expandedLayoutId = intent.getStringExtra(NotificationHandler.EXTRA_EXPANDED_LAYOUT);
        boolean isReadMore = intent.getBooleanExtra(NotificationHandler.EXTRA_IS_READ_MORE, false);
        String readMoreCounter = intent.getStringExtra(NotificationHandler.EXTRA_READ_MORE_COUNTER);

        notificationHandler.onClick(placement, false, collapsedLayoutId, expandedLayoutId, isHotItem, readMoreCounter);
        // Read-more clicks clear the notifications. Other clicks are recorded against the clicked
        // placement.
        if (isReadMore) {
            notificationManager.getContentManager().removeNotifications();
        } else {
            notificationSettings.onPlacementClicked(placement);
        }
        lastClickTime = System.currentTimeMillis();
    }

    /**
     * There is no debounce here. Placements arriving counts as a display through
     * onNotificationDisplayed, not as an interaction.
     */
    public final void handlePlacementIntent(Intent intent) {
        configProvider.onNotificationDisplayed();
        ArrayList<TBPlacement> placements = intent.getParcelableArrayListExtra(NotificationHandler.EXTRA_PLACEMENT_LIST);
        eventTracker.trackPlacements(placements);
        boolean isHotItem = intent.getBooleanExtra(NotificationHandler.EXTRA_IS_HOT_ITEM, false);
        String readMoreCounter = intent.getStringExtra(NotificationHandler.EXTRA_READ_MORE_COUNTER);
        String collapsedLayoutId = intent.getStringExtra(NotificationHandler.EXTRA_COLLAPSED_LAYOUT);
        String expandedLayoutId = intent.getStringExtra(NotificationHandler.EXTRA_EXPANDED_LAYOUT);

        notificationSettings.onPlacementsReceived(placements, collapsedLayoutId, expandedLayoutId, isHotItem, readMoreCounter);
    }

    public final void handleImageIntent(Intent intent) {
        String uri = intent.getStringExtra(NotificationHandler.EXTRA_IMAGE_URI);
        boolean isReadMore = intent.getBooleanExtra(NotificationHandler.EXTRA_IS_READ_MORE, false);
        Throwable e = (Throwable) intent.getSerializableExtra(NotificationHandler.EXTRA_EXCEPTION);

        // The URI may be null, empty or the literal text "null". Only a real URI from a
        // non-read-more notification reaches the settings.
        if (!TextUtils.isEmpty(uri) && !uri.equals("null") && !isReadMore) {
            notificationSettings.onImageReady(uri);
        }

        // The handler receives every result, including failures carrying the exception, labelled
        // with a type only for read-more notifications.
        String type = isReadMore ? "Read more notification type" : null;
        notificationHandler.onImageResult(uri, e, type);
    }

    public final void closeSystemDialogs(Context context) {
        context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }
}
