/*
 * Checks how the scheduled notification reacts to its own intents. Next and refresh requests
 * redraw it, and a dismiss is logged and deactivates it. An image result puts a picture into the
 * expanded view, and received placements are stored. Item clicks open the browser, or the unlock
 * activity first on a locked device. setUp posts the notification by running the refresh job, and
 * the receiver's static lastRefreshTime and lastClickTime carry debounce state across calls, so
 * tests reset them before acting.
 */
package com.cyratra.android.plus.notifications.scheduled;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.braranor.browser.euas.R;
import com.cyratra.android.api.TBPlacement;
import com.cyratra.android.api.TaboolaApi;
import com.braranor.browser.mini.BrowserActivity;
import com.cyratra.android.plus.JobRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;

import sdk.plus.internal.features.notifications.scheduled.NotificationHandler;
import sdk.plus.internal.features.notifications.scheduled.NotificationSettings;

@RunWith(RobolectricTestRunner.class)
public class ScheduledNotificationStateReceiverTest {

    private Application context;
    private NotificationManager notificationManager;

    @Before
    public void showNotification() throws Exception {
        context = RuntimeEnvironment.getApplication();
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Both statics outlive a test, so they are zeroed before the job runs to keep an earlier
        // test's timestamps from suppressing this one.
        ScheduledNotificationStateReceiver.lastRefreshTime = 0;
        ScheduledNotificationStateReceiver.lastClickTime = 0;
        JobRunner.run(TBNotificationRefreshJob.class, 64879717);
        // Zeroed again after the job, so whatever it stored, the first request in a test is not
        // treated as following a recent refresh.
        ScheduledNotificationStateReceiver.lastRefreshTime = 0;
    }

    private Notification shown() {
        return shadowOf(notificationManager).getNotification(NotificationHandler.NOTIFICATION_ID);
    }

    private View expanded() {
        // Inflates the expanded RemoteViews into a throwaway parent so the test can look up views
        // and click them as the user would.
        return shown().bigContentView.apply(context, new FrameLayout(context));
    }

    private static void send(PendingIntent intent) throws Exception {
        intent.send();
        // Idling lets the receiver finish handling the intent before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void refreshRendersTheGivenItemsAndIsDebounced() throws Exception {
        View collapsed = shown().contentView.apply(context, new FrameLayout(context));
        collapsed.findViewById(R.id.plus_scheduled_next).performClick(); // 3100: next item, silently
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Five tips for a faster phone", shown().extras.getString(Notification.EXTRA_TITLE));
        // A next-item redraw sets FLAG_ONLY_ALERT_ONCE, so the update replaces the content without
        // alerting again.
        assertTrue((shown().flags & Notification.FLAG_ONLY_ALERT_ONCE) != 0);

        TBPlacement placement = TaboolaApi.getInstance().fetchPlacement("entertainment");
        java.util.ArrayList<TBPlacement> placements = new java.util.ArrayList<>();
        placements.add(placement);
        // Cleared so that the next-item redraw just before does not count as a recent refresh.
        ScheduledNotificationStateReceiver.lastRefreshTime = 0;
        // Request 2200 carries only the entertainment placement, so the notification switches to
        // that placement's item and, with the flag cleared, alerts.
        context.sendBroadcast(NotificationHandler.stateIntent(context, 2200, placements, null, null, false));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Ten films to watch this month", shown().extras.getString(Notification.EXTRA_TITLE));
        assertEquals(0, shown().flags & Notification.FLAG_ONLY_ALERT_ONCE);

        // a second refresh within 500 ms is dropped
        context.sendBroadcast(NotificationHandler.stateIntent(context, 2100, new NotificationSettings(context).getPlacements(), null, null, false));
        shadowOf(Looper.getMainLooper()).idle();
        // The entertainment title is still shown, because the stored placements sent just after
        // were dropped.
        assertEquals("Ten films to watch this month", shown().extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void dismissIsRecordedUnlessWithinTheImageRefreshTime() throws Exception {
        // With a refresh stamped just now, the dismiss counts as part of that refresh: nothing is
        // logged and the settings stay active. With the stamp at 0, the same dismiss is logged and
        // deactivates them.
        ScheduledNotificationStateReceiver.lastRefreshTime = System.currentTimeMillis();
        send(shown().deleteIntent);
        assertFalse(JobRunner.logged("scheduled_notification_dismissed"));
        assertTrue(new NotificationSettings(context).isActive());

        ScheduledNotificationStateReceiver.lastRefreshTime = 0;
        send(shown().deleteIntent);
        assertTrue(JobRunner.logged("scheduled_notification_dismissed"));
        assertFalse(new NotificationSettings(context).isActive());
    }

    @Test
    public void imageResultPutsTheImageIntoTheNotification() throws Exception {
        File file = new File(context.getCacheDir(), "thumb.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A real 4×4 PNG gives the receiver a decodable file behind the URI.
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertNull(((ImageView) expanded().findViewById(R.id.plus_scheduled_image)).getDrawable());

        // Addressed to the receiver by class, with request code 3600 under the key the receiver
        // reads and the image URI as a string.
        Intent result = new Intent(context, ScheduledNotificationStateReceiver.class)
                .putExtra("intent_key_request_code", 3600)
                .putExtra(NotificationHandler.EXTRA_IMAGE_URI, Uri.fromFile(file).toString());
        context.sendBroadcast(result);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Uri.fromFile(file).toString(), new NotificationSettings(context).getImageUri());
        assertTrue(((ImageView) expanded().findViewById(R.id.plus_scheduled_image)).getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void placementsReceivedAreStoredAndTracked() {
        // the job's content fetch sent them (4000) before the refresh
        NotificationSettings settings = new NotificationSettings(context);
        // Set by the content fetch in setUp: two placements, news first, plus the expanded layout
        // id.
        assertEquals("news", settings.getPlacements().get(0).getName());
        assertEquals(2, settings.getPlacements().size());
        assertEquals(NotificationHandler.EXPANDED_LAYOUT, settings.getExpandedLayoutId());
        assertTrue(JobRunner.logged("scheduled_notification_placement"));
    }

    @Test
    public void clickOpensTheItemInTheBrowser() throws Exception {
        send(shown().contentIntent); // 5000
        Intent opened = shadowOf(context).getNextStartedActivity();
        assertEquals("com.cyratra.android.plus.notification.NOTIFICATION_CLICK_EVENT", opened.getAction());
        // The click intent carries the notification type and the clicked placement; that
        // placement's first item URL is also saved as the last clicked URL.
        assertEquals("Scheduled", opened.getStringExtra("notification_type"));
        TBPlacement placement = opened.getParcelableExtra("com.cyratra.android.plus.notifications.scheduled.NOTIFICATION_CLICK_EVENT_PLACEMENT");
        assertEquals("https://news.example/cycling-lanes", placement.getItems().get(0).getUrl());
        assertEquals("https://news.example/cycling-lanes", new NotificationSettings(context).getLastClickedUrl());

        // setup takes the activity through create, start and resume with the click intent, after
        // which its current tab's WebView should have loaded the item URL.
        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class, opened).setup().get();
        assertEquals("https://news.example/cycling-lanes",
                shadowOf(browser.pageManager.getCurrentTab().getWebView()).getLastLoadedUrl());
    }

    @Test
    public void clickOnALockedDeviceGoesThroughTheUnlockActivity() throws Exception {
        KeyguardManager keyguard = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        shadowOf(keyguard).setIsDeviceLocked(true);
        // Both the device-locked and keyguard-locked states report true, so the click sees a
        // locked device whichever one it checks.
        shadowOf(keyguard).setKeyguardLocked(true);
        expanded().findViewById(R.id.plus_scheduled_item_1).performClick(); // 5101
        shadowOf(Looper.getMainLooper()).idle();

        Intent unlock = shadowOf(context).getNextStartedActivity();
        // The unlock activity starts first and carries the real click intent in EXTRA_NEXT; that
        // intent's placement leads with the clicked second row's item.
        assertEquals(TaboolaUnlockActivity.class.getName(), unlock.getComponent().getClassName());
        Intent next = unlock.getParcelableExtra(TaboolaUnlockActivity.EXTRA_NEXT);
        TBPlacement placement = next.getParcelableExtra("com.cyratra.android.plus.notifications.scheduled.NOTIFICATION_CLICK_EVENT_PLACEMENT");
        assertEquals("Five tips for a faster phone", placement.getItems().get(0).getTitle());

        // once the user unlocks, the click goes on to the browser
        TaboolaUnlockActivity activity = Robolectric.buildActivity(TaboolaUnlockActivity.class, unlock).setup().get();
        shadowOf(keyguard).setKeyguardLocked(false);
        // filterEquals compares action, data, type, class and categories but not extras, so this
        // checks that the forwarded intent has the same target.
        assertTrue(next.filterEquals(shadowOf(activity).getNextStartedActivity()));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void requestsBeforeTheApiIsInitialisedAreDropped() throws Exception {
        // TaboolaApi is a shared instance, so finally calls init again to keep later tests from
        // seeing it uninitialised.
        ReflectionHelpers.setField(TaboolaApi.getInstance(), "initialized", false);
        try {
            // Android hands each broadcast to a new receiver instance
            new ScheduledNotificationStateReceiver().onReceive(context, shadowOf(shown().contentIntent).getSavedIntent());
            shadowOf(Looper.getMainLooper()).idle();
            // Nothing is started, and the refusal is logged instead.
            assertNull(shadowOf(context).getNextStartedActivity());
            assertTrue(JobRunner.logged("Taboola API is not initialized"));
        } finally {
            TaboolaApi.getInstance().init(context);
        }
    }
}
