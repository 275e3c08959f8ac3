/*
 * Runs the push feature inside the started app. One push-API server, started per class by point(),
 * receives the app's registration, and pushes come in through FirebaseMessagingService.deliver.
 * Before each test, the once-per-process user send and the tap debounce are reset, the test waits
 * until the push manager is initialized, and the active network is marked as Wi-Fi. The tests
 * check the registration payload, how a breaking push is drawn, what its tap and a quick second
 * tap do, and that a tap while offline shows a toast and starts nothing.
 */
package com.beltara.hoood;

import static com.beltara.hoood.PushTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import com.braranor.browser.mini.BrowserActivity;
import com.cyratra.android.plus.notifications.push.PushNotificationsStateReceiver;
import com.google.firebase.messaging.FirebaseMessagingService;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;

import beltara.hoood.api.PushPrefs;
import plus.sdk.core.features.notifications.push.PushManagerProvider;
import push.notifications.PushFeature;
import sdk.push.api.server.PushApiServer;

/**
 * The push flow in the started app, as the start command runs it: the app registers with the
 * push-API stand-in, and pushes come through the Firebase stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class PushInAppTest {

    private static PushApiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = point();
    }

    @Before
    public void appRegistered() {
        // A new process: the user is sent once per process, and earlier tests used this one.
        BeltaraHoood.mSendUser = true;
        // Zeroing the last tap time lets the first tap in each test pass the debounce, which a tap
        // from an earlier test could otherwise trip.
        PushNotificationsStateReceiver.lastClickTime = 0;
        await(() -> manager().isInitialized());
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        // Tap handling reads these capabilities; the offline test later replaces them with ones
        // that have no transport.
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), wifi);
    }

    private static PushFeature manager() {
        // A one-element array lets the anonymous callback hand back a result. It stays null when
        // onFailure runs, or when onReady has not been called before getAsync returns.
        final PushFeature[] found = new PushFeature[1];
        PushManagerProvider.getAsync(new PushFeature.Callback() {
            @Override
            public void onReady(PushFeature pushFeature) {
                found[0] = pushFeature;
            }

            @Override
            public void onFailure(Throwable throwable) {
            }
        });
        return found[0];
    }

    private Notification deliverBreaking() throws Exception {
        // A real 40 by 20 PNG is served so the notification has an image it can download for its
        // big picture.
        Bitmap bitmap = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        String image = server.serve("/img/storm.png", png.toByteArray());
        // get() blocks until the delivery has been handled.
        FirebaseMessagingService.deliver(app(), message("{\"title\":\"Storm\",\"n\":{\"body\":\"Rain ahead\",\"image\":\"" + image + "\","
                + "\"custom_data\":{\"action\":\"breaking\",\"url\":\"https://news.example/storm\"}}}")).get();
        // The image arrives asynchronously, so the wait also requires EXTRA_PICTURE to be set
        // before the notification is returned.
        await(() -> shown().size() == 1 && shown().get(0).extras.get(Notification.EXTRA_PICTURE) != null);
        return shown().get(0);
    }

    @Test
    public void theAppRegistersWithItsKeyAndDeviceData() throws Exception {
        String token = PushPrefs.getToken();
        // The stored push token is the key for this device's entry in the server's users map.
        assertEquals("euas-push-5b1f3c", server.users.get(token).getString("api_key"));
        // Tracking data reaches the server after registration, so the test waits for it.
        await(() -> server.users.get(token).has("track"));
        assertEquals("braranor-browser", server.users.get(token).getJSONObject("track").getString("publisher"));
    }

    @Test
    public void breakingPushIsShownAndItsTapOpensTheUrlInTheBrowser() throws Exception {
        Notification n = deliverBreaking();
        assertEquals("Breaking News", n.getChannelId());
        assertEquals("Storm", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Rain ahead", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertNotNull(n.extras.get(Notification.EXTRA_PICTURE));

        n.contentIntent.send();
        await(() -> true);
        Intent click = shadowOf(app()).getNextStartedActivity();
        // The tap starts the SDK's click-event intent rather than the URL itself. Giving that
        // intent to BrowserActivity at setup is what produces the VIEW intent checked below.
        assertEquals("com.cyratra.android.plus.notification.NOTIFICATION_CLICK_EVENT", click.getAction());
        assertTrue(logged("push_clicked"));
        // Tapping also removes the notification.
        assertTrue(shown().isEmpty());
        // A second tap within three seconds is ignored.
        n.contentIntent.send();
        await(() -> true);
        // The second tap falls within the debounce window, so no activity is started.
        assertNull(shadowOf(app()).getNextStartedActivity());

        Robolectric.buildActivity(BrowserActivity.class, click).setup();
        Intent opened = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://news.example/storm", opened.getDataString());
        assertEquals(BrowserActivity.class.getName(), opened.getComponent().getClassName());
    }

    @Test
    public void offlineTapShowsTheNoNetworkToast() throws Exception {
        Notification n = deliverBreaking();
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // New capabilities with no transport type make the device count as offline.
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), ShadowNetworkCapabilities.newInstance());
        n.contentIntent.send();
        await(() -> true);
        assertEquals("No network connection", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app()).getNextStartedActivity());
    }
}
