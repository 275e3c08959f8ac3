/*
 * Exercises the push SDK end to end against a local HTTP server under Robolectric. Each test
 * starts from the state that PushTestSupport.setUp resets and drives BeltaraHoood through its
 * public calls. It then waits with await for the background requests before reading the server's
 * recorded users and requests and the stored PushPrefs values. The server and the static SDK
 * fields are shared by every test, so setUp must run first each time.
 */
package com.beltara.hoood;

import static com.beltara.hoood.PushTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import beltara.hoood.api.PushPrefs;
import sdk.push.api.server.PushApiServer;

/** Jobs 1 and 2 of the push SDK: registration, tracking data, UTM, subscription and the switches. */
@RunWith(RobolectricTestRunner.class)
public class PushSdkTest {

    /**
     * Returned by setUp; its users map is keyed by push token and holds the user JSON as it was
     * posted and later patched.
     */
    private PushApiServer server;

    @Before
    public void setUp() throws Exception {
        server = PushTestSupport.setUp();
    }

    /**
     * Counts the recorded requests that start with the prefix, for example "POST /v2/users" for
     * registrations or just "PATCH" for any patch, so a test can show that a call went out exactly
     * once or not at all.
     */
    private long count(String prefix) {
        return server.requests().stream().filter(r -> r.startsWith(prefix)).count();
    }

    @Test
    public void initPostsTheUserOnceAndReportsTheResult() throws Exception {
        String token = initPush("key-1");

        JSONObject user = server.users.get(token);
        assertEquals("key-1", user.getString("api_key"));
        assertEquals("com.braranor.browser.euas", user.getString("package"));
        // Waiting for the 201 from the callback set in initPush makes sure registration has fully
        // answered before the token is handed over a second time.
        await(() -> responses.contains(201));
        // A second token hand-off in the same process sends no second user.
        BeltaraHoood.notification().onPushToken(token);
        assertEquals(1, count("POST /v2/users"));
        assertEquals("1.0", PushPrefs.getAppVersion());
    }

    @Test
    public void failedRegistrationLeavesPushUninitialized() throws Exception {
        // Nothing is expected to listen on port 1 of loopback, so the registration request fails
        // and the callback records -1.
        beltara.hoood.api.ApiClient.userUrl = "http://127.0.0.1:1/v2/users?type=mobile";
        BeltaraHoood.push().setPushResponse(new sdk.push.api.network.ResponseCallback() {
            @Override
            public void onFailure(Exception e) {
                responses.add(-1);
            }

            @Override
            public void onResponse(int responseCode, String response) {
                responses.add(responseCode);
            }
        }).init("key-1");
        // Waits for the failure and for mSendUser to be true again, since that flag is what lets
        // the next token hand-off send the user once more.
        await(() -> responses.contains(-1) && BeltaraHoood.mSendUser);
        assertFalse(PushPrefs.isPushInitialized());
        // After a failure the user is sent again with the next token.
        PushTestSupport.point();
        BeltaraHoood.notification().onPushToken(PushPrefs.getToken());
        await(() -> PushPrefs.isPushInitialized());
        assertEquals(1, count("POST /v2/users"));
    }

    @Test
    public void changedAppVersionIsPatchedOnInit() throws Exception {
        String token = initPush("key-1");
        // The stored version now differs from the app's 1.0, so the next init must bring the
        // server record up to date.
        PushPrefs.setAppVersion("0.9");
        BeltaraHoood.init("key-1");
        // The outcome is one PATCH carrying app_version 1.0 and no new POST, as the following
        // assertion checks.
        await(() -> "1.0".equals(server.users.get(token).optString("app_version")) && count("PATCH") == 1);
        assertEquals(1, count("POST /v2/users"));
    }

    @Test
    public void sendTrackPatchesTheTrackingMap() throws Exception {
        String token = initPush("key-1");
        // track calls only buffer key/value pairs. sendTrack sends them together as a "track"
        // object in one patch, and the stored tracker map is emptied afterwards.
        BeltaraHoood.track("publisher", "demo");
        BeltaraHoood.track("count", 3);
        BeltaraHoood.sendTrack();
        await(() -> server.users.get(token).has("track"));
        JSONObject track = server.users.get(token).getJSONObject("track");
        assertEquals("demo", track.getString("publisher"));
        assertEquals(3, track.getInt("count"));
        assertEquals("", PushPrefs.getTrackerMap());
    }

    @Test
    public void utmAndTrackKeysSetReadAndRemove() throws Exception {
        // push() must come first: as the next test shows, set and track calls are dropped while
        // push is still disabled after setUp.
        BeltaraHoood.push();
        BeltaraHoood.setUtm("source", "mail");
        assertEquals("mail", BeltaraHoood.getUtm("source"));
        // UTM keys are stored with a "utm_" prefix, so "source" is saved as "utm_source".
        assertEquals("mail", new JSONObject(PushPrefs.getUtmMap()).getString("utm_source"));
        BeltaraHoood.removeUtm("source");
        // A missing key reads back as "", and removing the last key leaves "{}" in storage.
        assertEquals("", BeltaraHoood.getUtm("source"));
        assertEquals("{}", PushPrefs.getUtmMap());

        BeltaraHoood.track(new JSONObject().put("n", 3));
        // Track values read back as strings, so the number 3 becomes "3".
        assertEquals("3", BeltaraHoood.getTrack("n"));
        BeltaraHoood.removeTrack("n");
        assertEquals("", BeltaraHoood.getTrack("n"));
    }

    @Test
    public void utmAndTrackAreIgnoredWhilePushIsDisabled() {
        // push() is never called here, so push is disabled and both setters change nothing.
        BeltaraHoood.setUtm("source", "mail");
        BeltaraHoood.track("k", "v");
        assertEquals("", BeltaraHoood.getUtm("source"));
        assertEquals("", BeltaraHoood.getTrack("k"));
    }

    @Test
    public void unsubscribeAndSubscribeSendAndKeepTheStatus() throws Exception {
        String token = initPush("key-1");
        BeltaraHoood.unsubscribeUser(token);
        // While a user is unsubscribed, PushPrefs.getUnsubscribed holds that token; it is empty
        // again after subscribing.
        await(() -> token.equals(PushPrefs.getUnsubscribed()));
        assertEquals("disabled", server.users.get(token).getString("subscribed"));
        // Already unsubscribed: nothing more is sent.
        BeltaraHoood.unsubscribeUser(token);
        BeltaraHoood.subscribeUser(token);
        await(() -> PushPrefs.getUnsubscribed().isEmpty());
        assertEquals("enabled", server.users.get(token).getString("subscribed"));
        // The repeated unsubscribe sent nothing, so exactly two patches remain: one unsubscribe
        // and one subscribe.
        assertEquals(2, count("PATCH"));
    }

    @Test
    public void sdkOffDropsPushesAndOnSendsTheStatus() throws Exception {
        String token = initPush("key-1");
        // Disabling the SDK patches push to "disabled"; while it is off, incoming messages are
        // neither queued nor shown.
        BeltaraHoood.disableSdk();
        await(() -> !PushPrefs.isSdkEnabled());
        assertEquals("disabled", server.users.get(token).getString("push"));
        BeltaraHoood.notification().onMessageReceived(message("{\"n\":{\"body\":\"b\"},\"title\":\"Off\"}"));
        assertTrue(BeltaraHoood.PushNotifications.pendingMessages.isEmpty());
        assertTrue(shown().isEmpty());

        BeltaraHoood.enableSdk();
        await(() -> PushPrefs.isSdkEnabled());
        assertEquals("enabled", server.users.get(token).getString("push"));
    }

    @Test
    public void pushDisabledQueuesMessagesUntilPushIsEnabled() {
        // getBuilder alone does not enable push, so the messages that follow are held in
        // pendingMessages.
        BeltaraHoood.getBuilder();
        BeltaraHoood.notification().onMessageReceived(message("{\"n\":{\"body\":\"one\"},\"title\":\"First\"}"));
        BeltaraHoood.notification().onMessageReceived(message("{\"n\":{\"body\":\"two\"},\"title\":\"Second\"}"));
        // Flushing while push is still disabled keeps both queued.
        BeltaraHoood.notification().flushPending();
        assertEquals(2, BeltaraHoood.PushNotifications.pendingMessages.size());
        assertTrue(shown().isEmpty());

        // Enabling push through init empties the queue: both held messages are shown and each one
        // is broadcast.
        initPush("key-1");
        assertTrue(BeltaraHoood.PushNotifications.pendingMessages.isEmpty());
        assertFalse(shown().isEmpty());
        assertEquals(2, broadcasts(".BELTARA_NOTIFICATION_RECEIVED").size());
    }
}
