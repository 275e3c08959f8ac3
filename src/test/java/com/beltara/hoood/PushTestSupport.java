/*
 * Shared fixtures for the push tests. setUp starts the local server through point, wipes its
 * records, and resets the static fields of BeltaraHoood and its PushNotifications queue so that
 * tests do not see one another's state. initPush registers a user the way the app does, with
 * callbacks that append response codes to the shared responses list. await runs the Robolectric
 * main looper while polling a condition, which lets tests wait for background requests and their
 * main-thread callbacks. The other helpers read what Robolectric captured: logs, broadcasts and
 * posted notifications.
 */
package com.beltara.hoood;

import static org.junit.Assert.fail;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.google.firebase.messaging.RemoteMessage;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import beltara.hoood.api.ApiClient;
import beltara.hoood.api.PushPrefs;
import sdk.push.api.network.ResponseCallback;
import sdk.push.api.server.PushApiServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Shared setup of the push tests: the push-API stand-in on loopback, a fresh SDK state, and waits
 * for the background requests.
 */
public final class PushTestSupport {

    /**
     * Response codes from the registration callbacks, with -1 for a failure. The list is
     * synchronized because callbacks write it while await conditions read it.
     */
    public static final List<Integer> responses = Collections.synchronizedList(new ArrayList<Integer>());

    public static PushApiServer setUp() throws Exception {
        PushApiServer server = point();
        server.clear();
        BeltaraHoood.mBeltaraBuilder = null;
        // sInitialized false and mSendUser true make the next init register the user from scratch,
        // as on a fresh install.
        BeltaraHoood.mSendUser = true;
        BeltaraHoood.sInitialized = false;
        BeltaraHoood.mTrackMap.clear();
        BeltaraHoood.mUtmMap.clear();
        BeltaraHoood.iBeltaraResponseCallback = null;
        BeltaraHoood.PushNotifications.pendingMessages.clear();
        // readyFlag is cleared together with the queue so that, until push is enabled again,
        // incoming messages are held rather than shown.
        BeltaraHoood.PushNotifications.readyFlag = false;
        responses.clear();
        return server;
    }

    /** Starts the push-API stand-in and points the SDK at it. */
    public static PushApiServer point() throws Exception {
        PushApiServer server = PushApiServer.start();
        // Every endpoint the SDK calls is rewritten to the server's base address; the activity and
        // crash URLs share one endpoint.
        ApiClient.userUrl = server.baseUrl() + "/v2/users?type=mobile";
        ApiClient.activityUrl = ApiClient.crashUrl = server.baseUrl() + "/v2/activity?type=mobile";
        return server;
    }

    /** True when the push feature logged the event. */
    public static boolean logged(String event) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("PushEvents")) {
            // Requiring a space after the event name keeps "init" from matching a message such as
            // "initialized ...".
            if (item.msg.startsWith(event + " ")) return true;
        }
        return false;
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Inits the SDK with push as the app does, and waits until the user is registered. */
    public static String initPush(String apiKey) {
        BeltaraHoood.push().setPushResponse(new ResponseCallback() {
            @Override
            public void onFailure(Exception e) {
                responses.add(-1);
            }

            @Override
            public void onResponse(int responseCode, String response) {
                responses.add(responseCode);
            }
        }).init(apiKey);
        // Blocks for up to 30 seconds until push reports initialized. It then returns the stored
        // token, which tests use as the key into the server's users map.
        await(() -> PushPrefs.isPushInitialized());
        return PushPrefs.getToken();
    }

    public static RemoteMessage message(String notificationJson) {
        // Wraps the JSON as the single "notification" data entry of the message.
        return new RemoteMessage(Collections.singletonMap("notification", notificationJson));
    }

    /** The SDK's broadcasts to the app receiver whose action ends with the given suffix. */
    public static List<Intent> broadcasts(String suffix) {
        List<Intent> found = new ArrayList<>();
        for (Intent intent : shadowOf(app()).getBroadcastIntents()) {
            // Actions can be null. Matching on the suffix lets tests ignore the package part of
            // the action.
            if (intent.getAction() != null && intent.getAction().endsWith(suffix)) found.add(intent);
        }
        return found;
    }

    public static NotificationManager notifications() {
        return (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public static List<Notification> shown() {
        return shadowOf(notifications()).getAllNotifications();
    }

    /** A view of a notification's custom layout. */
    public static <T extends View> T view(android.widget.RemoteViews views, int id) {
        // Inflates the RemoteViews into a real view tree with no parent, so a child can be looked
        // up by id.
        View root = views.apply(app(), null);
        return root.findViewById(id);
    }

    public static void await(Callable<Boolean> condition) {
        // Gives the condition 30 seconds.
        long end = System.currentTimeMillis() + 30000;
        try {
            while (System.currentTimeMillis() < end) {
                // The main looper is idled before every check so that callbacks posted to it have
                // run; without this, a condition set on the main thread would never become true.
                ShadowLooper.idleMainLooper();
                if (condition.call()) return;
                Thread.sleep(20);
            }
        } catch (Exception e) {
            // An exception thrown by the condition ends the wait at once as an AssertionError
            // instead of being retried.
            throw new AssertionError(e);
        }
        fail("condition not met in time");
    }

    private PushTestSupport() {
    }
}
