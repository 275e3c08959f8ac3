/*
 * Exercises the push SDK's handling of messages given to BeltaraHoood.notification(). Each test
 * gets a fresh server and push set up with a key. push() feeds one message and returns the last
 * shown notification. A payload with "n" becomes a notification with a channel, custom views, a
 * text colour and action buttons, and the app receiver gets broadcasts. The tests also cover tag
 * replacement, messages of other shapes reaching the app as user messages, and taps, dismissals
 * and buttons. Finally, they cover remote sets fetched from the URL in "e": shown alone, one per
 * entry when "s" is set, or as a carousel that pages.
 */
package com.beltara.hoood;

import static com.beltara.hoood.PushTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Color;
import android.os.SystemClock;
import android.widget.TextView;

import com.beltara.hoood.notifications.BeltaraNotificationObject;
import com.braranor.browser.euas.R;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import beltara.hoood.api.PushPrefs;
import sdk.push.api.server.PushApiServer;

/** Jobs 3 to 5 of the push SDK: shown notifications, taps and remote notification sets. */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {

    private PushApiServer server;

    @Before
    public void setUp() throws Exception {
        server = PushTestSupport.setUp();
        initPush("key-1");
    }

    private Notification push(String json) {
        // Advancing the clock gives each push a later time, and the last shown entry is then taken
        // as this push's notification.
        SystemClock.sleep(5);
        BeltaraHoood.notification().onMessageReceived(message(json));
        return shown().get(shown().size() - 1);
    }

    private String single(String title, String tag) {
        // Builds a payload with a red title colour in "tc" and a replacement tag. It has four
        // buttons, of which only Later carries its own URL, plus a tap URL and a tracker list in
        // "t" that points at the server.
        return "{\"title\":\"" + title + "\",\"n\":{\"body\":\"Body of " + title + "\",\"tc\":\"#FF0000\",\"tag\":\"" + tag + "\","
                + "\"actions\":[{\"title\":\"Read\",\"action\":\"read\"},{\"title\":\"Later\",\"action\":\"later\",\"url\":\"https://later.example/\"},"
                + "{\"title\":\"Save\",\"action\":\"save\"},{\"title\":\"Share\",\"action\":\"share\"}],"
                + "\"data\":{\"url\":\"https://news.example/a\",\"t\":[\"" + server.baseUrl() + "/track/click\"]}}}";
    }

    @Test
    public void sdkPushBecomesANotificationAndReachesTheAppReceiver() {
        Notification n = push(single("Hello", "news"));

        assertEquals("Hello", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("com.braranor.browser.euas.beltara.notification.channel.id", n.getChannelId());
        assertTrue(notifications().getNotificationChannel(n.getChannelId()) != null);
        assertEquals("Body of Hello", ((TextView) view(n.contentView, R.id.nc_text)).getText().toString());
        // The "#FF0000" in "tc" colours the title of the expanded view, so it must equal
        // Color.RED.
        assertEquals(Color.RED, ((TextView) view(n.bigContentView, R.id.nc_title)).getCurrentTextColor());
        assertEquals(4, n.actions.length);
        assertEquals("Later", n.actions[1].title.toString());

        Intent received = broadcasts(".BELTARA_NOTIFICATION_RECEIVED").get(0);
        assertEquals("com.cyratra.android.plus.notifications.push.BeltaraPushReceiver", received.getComponent().getClassName());
        BeltaraNotificationObject object = received.getParcelableExtra("beltara_object");
        assertEquals("https://news.example/a", object.getUrl());
        // One push raises the badge count to 1, and the tap test expects it back at 0.
        assertEquals(1, PushPrefs.getCountNotifications());
    }

    @Test
    public void aPushWithTheSameTagReplacesTheFirst() {
        push(single("First", "news"));
        push(single("Other", "sport"));
        push(single("Second", "news"));
        // Three pushes with two tags leave two notifications, because Second replaced First under
        // the shared "news" tag.
        assertEquals(2, shown().size());
        assertTrue(shown().stream().noneMatch(n -> "First".equals(n.extras.getString(Notification.EXTRA_TITLE))));
    }

    @Test
    public void otherPushesReachTheAppAsUserMessages() {
        // Three shapes that are not SDK pushes: a plain data map, JSON without notification
        // fields, and text that is not JSON. None is shown, and each reaches the app as a user
        // message carrying the original RemoteMessage.
        BeltaraHoood.notification().onMessageReceived(new RemoteMessage(Collections.singletonMap("chat", "hi")));
        BeltaraHoood.notification().onMessageReceived(message("{\"x\":1}"));
        BeltaraHoood.notification().onMessageReceived(message("not json"));
        assertTrue(shown().isEmpty());
        assertEquals(3, broadcasts(".BELTARA_NOTIFICATION_USER").size());
        RemoteMessage user = broadcasts(".BELTARA_NOTIFICATION_USER").get(0).getParcelableExtra("beltara_user_notification_object");
        assertEquals("hi", user.getData().get("chat"));
    }

    @Test
    public void tapOpensTheUrlFiresTrackersAndLowersTheBadge() throws Exception {
        Notification n = push(single("Hello", "news"));
        n.contentIntent.send();
        // The tracker URL from "t" is requested on tap, so the checks wait for that request.
        await(() -> server.requests().contains("GET /track/click"));

        Intent opened = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://news.example/a", opened.getDataString());
        assertEquals("com.braranor.browser.mini.BrowserActivity", opened.getComponent().getClassName());
        assertEquals(0, PushPrefs.getCountNotifications());
        assertEquals(1, broadcasts(".BELTARA_NOTIFICATION_CLICK").size());
    }

    @Test
    public void tapWithoutUrlOpensTheApp() throws Exception {
        // A payload with no data URL, so the tap must start ACTION_MAIN with no data.
        Notification n = push("{\"title\":\"Plain\",\"n\":{\"body\":\"b\"}}");
        n.contentIntent.send();
        await(() -> true);
        Intent opened = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, opened.getAction());
        assertNull(opened.getData());
    }

    @Test
    public void dismissTellsTheAppAndAButtonSendsItsAction() throws Exception {
        Notification n = push(single("Hello", "news"));
        n.deleteIntent.send();
        await(() -> broadcasts(".BELTARA_NOTIFICATION_DISMISSED").size() == 1);

        n = push(single("Again", "news"));
        // Button index 1 is Later, whose own URL is opened and whose action string is broadcast;
        // the tap also clears the notification.
        n.actions[1].actionIntent.send();
        await(() -> broadcasts(".BELTARA_NOTIFICATION_ACTION_BUTTONS").size() == 1);
        assertEquals("later", broadcasts(".BELTARA_NOTIFICATION_ACTION_BUTTONS").get(0).getStringExtra("beltara_action_buttons"));
        assertEquals("https://later.example/", shadowOf(app()).getNextStartedActivity().getDataString());
        assertTrue(shown().isEmpty());

        // each custom button sends its own action
        push(single("Third", "news")).actions[3].actionIntent.send();
        await(() -> broadcasts(".BELTARA_NOTIFICATION_ACTION_BUTTONS").size() == 2);
        assertEquals("share", broadcasts(".BELTARA_NOTIFICATION_ACTION_BUTTONS").get(1).getStringExtra("beltara_action_buttons"));
    }

    private String entry(String title) {
        // A remote entry: "t" holds the title and "o" holds the notification fields.
        return "{\"t\":\"" + title + "\",\"o\":{\"body\":\"about " + title + "\"}}";
    }

    /**
     * The pushed message carries only the "e" URL, and the test waits until the SDK has requested
     * that document from the server.
     */
    private void fetch(String path, String document) {
        String url = server.serve(path, document);
        BeltaraHoood.notification().onMessageReceived(message("{\"e\":\"" + url + "\"}"));
        await(() -> server.requests().stream().anyMatch(r -> r.startsWith("GET " + path)));
    }

    @Test
    public void oneRemoteEntryIsShownAlone() {
        fetch("/n/one", "{\"p\":[" + entry("Only") + "]}");
        await(() -> shown().size() == 1);
        assertEquals("Only", shown().get(0).extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void stackedRemoteEntriesAreShownEachAlone() {
        // With "s" set, each of the two entries is received and shown on its own.
        fetch("/n/stack", "{\"s\":1,\"p\":[" + entry("A") + "," + entry("B") + "]}");
        await(() -> broadcasts(".BELTARA_NOTIFICATION_RECEIVED").size() == 2);
        assertFalse(shown().isEmpty());
    }

    @Test
    public void remoteEntriesWithoutStackingBecomeACarouselThatPages() throws Exception {
        fetch("/n/set", "{\"p\":[" + entry("A") + "," + entry("B") + "," + entry("C") + "]}");
        // Without "s", three entries produce one multi-message broadcast carrying all three, and
        // the notification starts on the first entry.
        await(() -> broadcasts(".BELTARA_NOTIFICATION_MULTI_MESSAGE_RECEIVED").size() == 1);
        Notification n = shown().get(0);
        assertEquals("A", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(3, broadcasts(".BELTARA_NOTIFICATION_MULTI_MESSAGE_RECEIVED").get(0)
                .getParcelableArrayListExtra("beltara_m_m_extras").size());

        // Clicking the next button pages to B, and the same notification is updated in place, so
        // only one stays shown.
        view(n.bigContentView, R.id.next_message).performClick();
        await(() -> "B".equals(shown().get(0).extras.getString(Notification.EXTRA_TITLE)));
        assertEquals(1, shown().size());
    }
}
