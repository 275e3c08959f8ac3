/*
 * Static helpers the push feature uses to read a push's custom data map, build the raw data and
 * the breaking content shown from it, decide whether pushes may be shown, and act on wake pushes
 * and taps. Missing text keys read as empty strings. A custom "url" overrides the notification's
 * own URL wherever a URL is built.
 */
package push.notifications;

import android.content.Context;
import android.text.TextUtils;

import androidx.core.app.NotificationManagerCompat;

import com.beltara.hoood.BeltaraHoood;
import com.beltara.hoood.notifications.BeltaraNotificationObject;
import com.braranor.commontools.utils.BrowserUtils;
import com.cyratra.android.plus.notifications.push.PushNotificationsConfig;
import com.cyratra.android.plus.notifications.push.models.BreakingNotificationContent;
import com.cyratra.android.plus.notifications.push.models.TBPushRawData;

import org.json.JSONObject;

import java.util.HashMap;

import beltara.hoood.api.PushPrefs;
import sdk.plus.main.features.core.PlusComponents;

/**
 * The push feature's helpers: reading a push's custom data ("action", "content", "url",
 * "button"), building what is shown from it, and opening a tapped push.
 */
public class PushHelper {

    private final PushTokenStore tokenStore;
    private final Context context;

    public PushHelper(PushTokenStore tokenStore, Context context) {
        this.tokenStore = tokenStore;
        this.context = context;
    }

    /** Uses another key for the push service from now on. */
    public void withApiKey(String apiKey) {
        // Writes the key to the push preferences, so it applies to every later use, not only to
        // this helper.
        PushPrefs.setApiKey(apiKey);
    }

    /** Reports the tap and opens the push's URL in the browser. */
    public static void sendClickTracking(PushEvents events, BreakingNotificationContent content, Context context, String clickUrl) {
        // The event is logged before the browser opens, so the tap is recorded even if opening
        // fails.
        events.onUrlOpened(content, clickUrl);
        BrowserUtils.openUrl(context, clickUrl, false);
    }

    public static String getAction(HashMap<String, String> customData) {
        String action = customData.get("action");
        // A missing key gives "" rather than null, so callers can compare without a null check.
        return action != null ? action : "";
    }

    public static String getContent(HashMap<String, String> customData) {
        String content = customData.get("content");
        return content != null ? content : "";
    }

    /** The wake content as a JSON object, or null when it is not one. */
    public static JSONObject parseWakeContent(String content) {
        try {
            // Any exception from parsing, such as for text that is not a JSON object, gives null.
            return new JSONObject(content);
        } catch (Exception e) {
            return null;
        }
    }

    /** A wake push: the feature reports itself awake and sends its device data again. */
    public static void handleWake(PlusComponents components) {
        // Logs the wake event, then asks the tracking SDK to send its device track.
        new PushEvents(components).trackWake();
        BeltaraHoood.sendTrack();
    }

    public static boolean isManualRenderingEnabled(PushNotificationsConfig config) {
        return config.isManualRenderingEnabled();
    }

    public static boolean isFeatureEnabled(PushNotificationsConfig config, Context context) {
        // Both the config switch and the system setting must allow notifications; the user turning
        // notifications off for the app is enough to give false.
        return config.isPushNotificationsFeatureEnabled() && NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    public static TBPushRawData buildRawData(BeltaraNotificationObject obj, HashMap<String, String> customData) {
        // The title, text and banner come from the notification object and the URL from url(); the
        // whole custom map is passed along.
        return new TBPushRawData(obj.getTitle(), obj.getText(), obj.getBannerUrl(), url(obj, customData), customData);
    }

    public static BreakingNotificationContent buildBreakingContent(BeltaraNotificationObject obj, HashMap<String, String> customData, String wakeContent) {
        // The button text comes from the custom data and the icon from the notification object.
        return new BreakingNotificationContent(obj.getTitle(), obj.getText(), obj.getBannerUrl(), url(obj, customData),
                customData.get("button"), obj.getIconUrl());
    }

    private static String url(BeltaraNotificationObject obj, HashMap<String, String> customData) {
        String url = customData.get("url");
        // TextUtils.isEmpty is true for null and "", so a custom "url" of "" falls back to the
        // object's own URL.
        return TextUtils.isEmpty(url) ? obj.getUrl() : url;
    }
}
