/*
 * Builds a name and key-value pairs for each push feature event and writes them as one info log
 * line under TAG. Nothing else is done with the events. The constructor ignores its components
 * argument, and the class keeps no state, so instances are interchangeable.
 */
package push.notifications;

import android.os.Bundle;

import com.cyratra.android.plus.notifications.push.models.BreakingNotificationContent;
import com.cyratra.android.plus.notifications.push.models.TBPushRawData;
import com.google.firebase.messaging.RemoteMessage;

import sdk.plus.main.features.core.PlusComponents;
import sdk.plus.main.logging.PlusLogger;

/**
 * The push feature's events, logged under the tag "PushEvents".
 */
public class PushEvents {

    public static final String TAG = "PushEvents";

    public PushEvents(PlusComponents components) {
    }

    private void log(String event, String... keysAndValues) {
        // Values are stored as strings, and a null value is stored as null.
        Bundle params = new Bundle();
        // Takes pairs in order, and a trailing key with no value is dropped, e.g. ("a", "1", "b")
        // stores only a=1.
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            params.putString(keysAndValues[i], keysAndValues[i + 1]);
        }
        PlusLogger.info(TAG, event + " " + params);
    }

    private void log(String event, BreakingNotificationContent content, String... more) {
        // Title and URL come first and the extra pairs start at index 4. A null content gives null
        // values rather than an exception.
        String[] all = new String[more.length + 4];
        all[0] = "title";
        all[1] = content != null ? content.getTitle() : null;
        all[2] = "url";
        all[3] = content != null ? content.getUrl() : null;
        System.arraycopy(more, 0, all, 4, more.length);
        log(event, all);
    }

    public void trackFeatureState(boolean enabled) {
        log("push_feature_state", "enabled", String.valueOf(enabled));
    }

    public void trackFeatureEnabled() {
        log("push_feature_enabled");
    }

    public void trackFeatureDisabled() {
        log("push_feature_disabled");
    }

    public void trackInitError(Exception error) {
        log("push_init_error", "error", String.valueOf(error));
    }

    public void trackError(String name, String details, String content) {
        log("push_error", "name", name, "details", details, "content", content);
    }

    public void trackReceived(String id, String content, String action, String additionalData) {
        // The pairs are logged in this order, not the order of the parameters.
        log("push_received", "id", id, "action", action, "content", content, "data", additionalData);
    }

    public void trackIncoming(RemoteMessage message, boolean featureEnabled) {
        log("push_incoming", "message", String.valueOf(message), "feature_enabled", String.valueOf(featureEnabled));
    }

    public void trackManualRender(TBPushRawData rawData) {
        // Unlike the content overloads, this reads rawData directly, so a null rawData throws.
        log("push_manual_render", "title", rawData.getTitle(), "url", rawData.getUrl());
    }

    public void trackRenderStart(BreakingNotificationContent content) {
        log("push_render_start", content);
    }

    public void trackRenderSuccess(BreakingNotificationContent content) {
        log("push_render_success", content);
    }

    public void trackRenderError(BreakingNotificationContent content, String error) {
        log("push_render_error", content, "error", error);
    }

    public void trackWake() {
        log("push_wake");
    }

    public void onNotificationOpened(BreakingNotificationContent content) {
        log("push_opened", content);
    }

    public void onNotificationClicked(BreakingNotificationContent content) {
        log("push_clicked", content);
    }

    public void onUrlOpened(BreakingNotificationContent content, String url) {
        log("push_url_opened", content, "opened", url);
    }
}
