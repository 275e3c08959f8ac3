/*
 * Static checks for incoming push data; the validity checks report a failure through the given
 * PushEvents before returning false, so callers only need to branch on the result.
 */
package push.notifications;

import android.text.TextUtils;

import com.beltara.hoood.notifications.BeltaraNotificationObject;
import com.cyratra.android.plus.notifications.push.models.BreakingNotificationContent;

import org.json.JSONObject;

/**
 * Checks of incoming pushes. A failed check is reported as an error event.
 */
public class PushValidator {

    /**
     * The text starts with a " | " separator so it can be appended to another message.
     */
    public static String describe(BeltaraNotificationObject obj) {
        return " | notification id: " + obj.getNotificationId() + ", campaign: " + obj.getCampaignId() + ", title: " + obj.getTitle();
    }

    public static boolean isValidAction(String action) {
        // An exact, case-sensitive match; a null action gives false.
        return "breaking".equals(action) || "wake".equals(action);
    }

    public static boolean isValidWake(JSONObject wakeContent, PushEvents events) {
        // Only a null object fails; the JSON's contents are not checked here.
        if (wakeContent == null) {
            events.trackError("Invalid wake push", "Wake content is not a JSON object", "");
            return false;
        }
        return true;
    }

    /** A breaking push needs a title and a URL to open. */
    public static boolean isValidBreaking(BreakingNotificationContent content, PushEvents events) {
        // TextUtils.isEmpty treats null and "" alike, so either field missing fails the check.
        if (TextUtils.isEmpty(content.getTitle()) || TextUtils.isEmpty(content.getUrl())) {
            events.trackError("Invalid breaking push", "Title: " + content.getTitle() + ", url: " + content.getUrl(), "");
            return false;
        }
        return true;
    }
}
