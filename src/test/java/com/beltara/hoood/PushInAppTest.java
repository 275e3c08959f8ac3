package com.beltara.hoood;

import static com.beltara.hoood.PushTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;

import com.braranor.browser.mini.BrowserActivity;
import com.google.firebase.messaging.FirebaseMessagingService;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.Set;

import sdk.push.api.server.PushApiServer;

/** Jobs 1, 3 and 4 in the started app, the push coming through the Firebase stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PushInAppTest {

    @Test
    public void pushThroughTheMessagingServiceIsShownAndOpensInTheBrowser() throws Exception {
        PushApiServer server = PushTestSupport.setUp();
        String token = initPush("key-1");
        assertTrue(server.users.containsKey(token));

        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        Robolectric.buildActivity(BrowserActivity.class, launch).setup();
        // The app coming to the foreground sends its first-launch and app-open activity.
        await(() -> server.activities().size() == 2);
        Set<Integer> codes = new HashSet<>();
        for (JSONObject activity : server.activities()) codes.add(activity.getInt("code"));
        assertTrue(codes.contains(201) && codes.contains(205));

        FirebaseMessagingService.deliver(app(), message("{\"title\":\"Breaking\",\"n\":{\"body\":\"b\","
                + "\"data\":{\"url\":\"https://news.example/b\"}}}")).get();
        await(() -> shown().size() == 1);
        Notification n = shown().get(0);
        assertEquals("Breaking", n.extras.getString(Notification.EXTRA_TITLE));

        n.contentIntent.send();
        await(() -> true);
        Intent opened = shadowOf(app()).getNextStartedActivity();
        assertEquals("https://news.example/b", opened.getDataString());
        assertEquals(BrowserActivity.class.getName(), opened.getComponent().getClassName());
    }
}
