/*
 * Checks a push config JSON tree level by level: the config's required fields, then the layout
 * object's, then the layout-specific properties'. A config that passes can then be turned into a
 * typed object with Gson.
 */
package push.notifications;

import com.cyratra.android.plus.notifications.push.PushNotificationsConfig;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

/**
 * Checks and reads the push config document.
 */
public class PushConfigParser {

    /**
     * One Gson instance serves every parse.
     */
    private final Gson gson = new Gson();

    /**
     * True when the document has the config's required fields, its layout has the layout's, and
     * the layout's specific properties have theirs.
     */
    public boolean isValid(JsonElement json) {
        // A null tree or one that is not an object fails at once.
        if (json == null || !json.isJsonObject()) return false;
        JsonObject config = json.getAsJsonObject();
        if (!has(config, PushNotificationsConfig.getRequiredFields())) return false;
        JsonElement layout = config.get("pushNotificationsLayout");
        // The layout must be an object and carry its required fields before its layout-specific
        // properties are checked.
        if (!layout.isJsonObject() || !has(layout.getAsJsonObject(), PushNotificationsConfig.PushNotificationsLayout.getRequiredFields())) {
            return false;
        }
        JsonElement specific = layout.getAsJsonObject().get("layoutSpecificProperties");
        return specific.isJsonObject() && has(specific.getAsJsonObject(), PushNotificationsConfig.LayoutSpecificConfigs.getRequiredFields());
    }

    public <T> T parse(JsonElement json, Class<T> type) {
        // Does no checking of its own; call isValid first to reject incomplete documents.
        return gson.fromJson(json, type);
    }

    private static boolean has(JsonObject object, List<String> fields) {
        for (String field : fields) {
            // A key that is present but holds JSON null counts as missing; an empty list of fields
            // passes.
            if (!object.has(field) || object.get(field).isJsonNull()) return false;
        }
        return true;
    }
}
