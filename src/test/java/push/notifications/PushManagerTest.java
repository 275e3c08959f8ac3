/*
 * Robolectric tests of PushManager against a fake push server from PushTestSupport. With a valid
 * config, init sends this package's key and later the device data, and reports success through
 * InitCallback; a bad config, or one without this package's key, reports an error. Pushes built by
 * RemoteMessageParser are shown, handed to the app when manual rendering or click handling is on,
 * rejected when invalid, dismissed, or treated as wake signals. Syncing reads the notification
 * channel's state into PushPrefs.
 */
package push.notifications;

import static com.beltara.hoood.PushTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;

import com.beltara.hoood.PushTestSupport;
import com.beltara.hoood.notifications.BeltaraNotificationObject;
import com.cyratra.android.plus.core.PlusFeature;
import com.cyratra.android.plus.notifications.push.models.BreakingNotificationContent;
import com.cyratra.android.plus.notifications.push.models.TBPushRawData;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import beltara.hoood.api.RemoteMessageParser;
import sdk.plus.main.features.core.InitCallback;
import sdk.plus.main.features.core.PlusComponents;
import sdk.push.api.server.PushApiServer;

/** Jobs 1, 3 and 4 of the push feature, through PushManager. */
@RunWith(RobolectricTestRunner.class)
public class PushManagerTest {

    /**
     * config() maps this app's package name to this key, and the first test checks that the server
     * received exactly it.
     */
    private static final String KEY = "euas-test-key";
    /**
     * Created fresh for each test by PushTestSupport.setUp; its users map is keyed by push token
     * and holds what each device sent.
     */
    private PushApiServer server;
    /**
     * Collects "ok X" or "error X" from the init callback; the first entry is the outcome each
     * test checks.
     */
    private final List<String> results = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = PushTestSupport.setUp();
    }

    /**
     * flags is spliced inside the pushNotifications object just before the api-key entry, so it
     * must end with a comma, as in "\"isManualRenderingEnabled\":true,". An empty string leaves
     * every optional flag out.
     */
    private static String config(String flags) {
        return "{\"publisherId\":\"pub\",\"localizedPublisher\":\"pub-en\",\"configVariant\":\"v2\",\"pushNotifications\":{"
                + "\"isPushNotificationsFeatureEnabled\":true," + flags
                + "\"pushNotificationsApiKey\":{\"com.braranor.browser.euas\":\"" + KEY + "\"},"
                + "\"pushNotificationsLayout\":{\"layoutSpecificProperties\":{\"layout_collapsed_breaking\":{},\"layout_expanded_breaking\":{}}}}}";
    }

    /**
     * init reports through the callback rather than its return value, so start waits for a result
     * before handing back the manager.
     */
    private PushManager start(String configJson) {
        JsonObject json = JsonParser.parseString(configJson).getAsJsonObject();
        PushManager manager = new PushManager(app());
        manager.init(new PlusComponents(app(), json), "pub", new InitCallback() {
            @Override
            public void onSuccess(PlusFeature feature) {
                results.add("ok " + feature);
            }

            @Override
            public void onError(PlusFeature feature, Throwable error) {
                results.add("error " + feature);
            }
        });
        await(() -> !results.isEmpty());
        return manager;
    }

    /**
     * customData is spliced in as raw JSON under n.custom_data, so a content value must be a JSON
     * string, escaped when it holds JSON itself. The message carries the title Storm, a body, and
     * a URL under data.
     */
    private static BeltaraNotificationObject push(String customData) throws Exception {
        return RemoteMessageParser.buildNotificationObject(new JSONObject("{\"title\":\"Storm\",\"n\":{\"body\":\"Rain ahead\","
                + "\"data\":{\"url\":\"https://news.example/storm\"},\"custom_data\":" + customData + "}}"), "t", "title", "n", "");
    }

    @Test
    public void initStartsTheSdkWithThePackageKeyAndSendsTheDeviceData() throws Exception {
        PushManager manager = start(config(""));
        assertEquals("ok PUSH_NOTIFICATIONS", results.get(0));
        assertTrue(manager.isInitialized());
        String token = beltara.hoood.api.PushPrefs.getToken();
        assertEquals(KEY, server.users.get(token).getString("api_key"));
        // The track data reaches the server after the key does, so it is awaited separately.
        await(() -> server.users.get(token).has("track"));
        JSONObject track = server.users.get(token).getJSONObject("track");
        assertEquals("pub", track.getString("publisher"));
        assertEquals("v2", track.getString("configVariant"));
        assertEquals(android.os.Build.BRAND, track.getString("device_brand"));
    }

    @Test
    public void invalidConfigCallsOnError() {
        // This config has no publisher, layout or api-key map, so init fails before anything
        // reaches the server.
        PushManager manager = start("{\"pushNotifications\":{\"isPushNotificationsFeatureEnabled\":true}}");
        assertEquals("error PUSH_NOTIFICATIONS", results.get(0));
        assertFalse(manager.isInitialized());
        assertTrue(server.users.isEmpty());
    }

    @Test
    public void configWithoutThisPackagesKeyCallsOnError() {
        // Renaming the package in the key map leaves a key only for another app, which also ends
        // in onError.
        start(config("").replace("com.braranor.browser.euas", "other.app"));
        assertEquals("error PUSH_NOTIFICATIONS", results.get(0));
    }

    @Test
    public void manualRenderingHandsTheRawDataToTheApp() throws Exception {
        PushManager manager = start(config("\"isManualRenderingEnabled\":true,"));
        // With manual rendering on, the push goes out as a broadcast carrying TBPushRawData with
        // its title and URL, and no notification is posted.
        manager.handleNotificationObject(push("{\"action\":\"breaking\",\"content\":\"{}\"}"));
        Intent render = broadcasts("PUSH_NOTIFICATION_MANUAL_RENDER").get(0);
        TBPushRawData data = render.getParcelableExtra("com.cyratra.android.plus.push_notification.PUSH_NOTIFICATION_MANUAL_RENDER_RAW_DATA");
        assertEquals("Storm", data.getTitle());
        assertEquals("https://news.example/storm", data.getUrl());
        assertTrue(shown().isEmpty());
    }

    @Test
    public void manualClickHandlingSendsTheUrlToTheAppsActivity() {
        PushManager manager = start(config("\"isManualClickHandlingEnabled\":true,"));
        Bundle extras = new Bundle();
        // Only the fourth constructor argument is checked: with manual click handling on, it comes
        // back as the URL extra of the started activity's intent.
        extras.putParcelable(PushRenderer.EXTRA_CONTENT, new BreakingNotificationContent("T", "D", "", "https://news.example/x", "", ""));
        manager.handleClick(extras, app());
        Intent click = shadowOf(app()).getNextStartedActivity();
        assertEquals("com.cyratra.android.plus.push_notification.PUSH_NOTIFICATION_MANUAL_CLICK", click.getAction());
        assertEquals("https://news.example/x", click.getStringExtra("com.cyratra.android.plus.push_notification.PUSH_NOTIFICATION_URL"));
    }

    @Test
    public void invalidPushesAreReportedAndNotShown() throws Exception {
        PushManager manager = start(config(""));
        // An unknown action, and a breaking push with no body or data URL, are both logged as
        // push_error and never shown.
        manager.handleNotificationObject(push("{\"action\":\"promo\"}"));
        manager.handleNotificationObject(RemoteMessageParser.buildNotificationObject(
                new JSONObject("{\"title\":\"No url\",\"n\":{\"custom_data\":{\"action\":\"breaking\"}}}"), "t", "title", "n", ""));
        assertTrue(logged("push_error"));
        assertTrue(shown().isEmpty());
    }

    @Test
    public void syncReportsAndStoresTheChannelState() {
        PushManager manager = start(config(""));
        // At first, sync reports true, stores enabled and logs push_feature_enabled. Once the
        // channel under PushRenderer.CHANNEL_ID has importance none, all three turn to their
        // disabled side.
        assertTrue(manager.syncPushFeature());
        assertTrue(manager.pushPrefs.isPushEnabled());
        assertTrue(logged("push_feature_enabled"));

        notifications().createNotificationChannel(new NotificationChannel(PushRenderer.CHANNEL_ID, "x", NotificationManager.IMPORTANCE_NONE));
        assertFalse(manager.syncPushFeature());
        assertFalse(manager.pushPrefs.isPushEnabled());
        assertTrue(logged("push_feature_disabled"));
    }

    @Test
    public void dismissRemovesTheShownPush() throws Exception {
        PushManager manager = start(config(""));
        manager.handleNotificationObject(push("{\"action\":\"breaking\"}"));
        // A breaking push is posted on PushRenderer.CHANNEL_ID, and dismissPushNotification
        // removes it.
        Notification n = shown().get(0);
        assertEquals(PushRenderer.CHANNEL_ID, n.getChannelId());
        manager.dismissPushNotification();
        assertTrue(shown().isEmpty());
    }

    @Test
    public void wakePushWithValidContentWakesTheFeature() throws Exception {
        PushManager manager = start(config(""));
        // A wake push whose content is not JSON is dropped without push_wake, while one whose
        // content is a JSON object is logged as push_wake. Neither posts a notification.
        manager.handleNotificationObject(push("{\"action\":\"wake\",\"content\":\"oops\"}"));
        assertFalse(logged("push_wake"));
        manager.handleNotificationObject(push("{\"action\":\"wake\",\"content\":\"{\\\"refresh\\\":true}\"}"));
        assertTrue(logged("push_wake"));
        assertTrue(shown().isEmpty());
    }
}
