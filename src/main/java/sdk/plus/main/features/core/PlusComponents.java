/*
 * Bundles the objects the plus features share, built once from a context and a parsed JSON config
 * object. Config values are read from the JSON on each getter call instead of being copied out.
 * The inner config classes are small views over that same object, so every view sees the one
 * document. fromAsset parses a bundled asset into that object before the constructor runs.
 */
package sdk.plus.main.features.core;

import android.content.Context;

import com.cyratra.android.global_components.advertisingid.AdvertisingIdInfo;
import com.cyratra.android.plus.common.LocalizationStrings;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import sdk.plus.main.features.common.PushPrefs;

/**
 * What the plus features share: the app's plus config document, stored state, the callback
 * executor, the advertising id, Gson and the localized texts.
 */
public class PlusComponents {

    private final Context context;
    private final JsonObject config;
    private final PushPrefs pushPrefs;
    private final ExecutorProvider executorProvider = new ExecutorProvider();
    private final AdvertisingIdInfo advertisingInfo;
    private final Gson gson = new Gson();
    private final LocalizationStrings localization;

    public PlusComponents(Context context, JsonObject config) {
        // Keeps the application context, so the prefs, advertising id and localization built below
        // do not hold on to a passed-in activity.
        this.context = context.getApplicationContext();
        this.config = config;
        this.pushPrefs = new PushPrefs(this.context);
        this.advertisingInfo = new AdvertisingIdInfo(this.context);
        this.localization = new LocalizationStrings(this.context);
    }

    /** The components for the plus config shipped with the app at the given asset path. */
    public static PlusComponents fromAsset(Context context, String path) throws Exception {
        try (InputStream in = context.getAssets().open(path)) {
            // Throws when the asset is missing or is not JSON, and when its root is an array or a
            // primitive, because getAsJsonObject accepts only an object.
            return new PlusComponents(context, JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject());
        }
    }

    public Context getContext() {
        return context;
    }

    public PushPrefs getPushPrefs() {
        return pushPrefs;
    }

    public ExecutorProvider getExecutorProvider() {
        return executorProvider;
    }

    public AdvertisingIdInfo getAdvertisingInfo() {
        return advertisingInfo;
    }

    public Gson getGson() {
        return gson;
    }

    public LocalizationStrings getLocalization() {
        return localization;
    }

    public String getPublisherId() {
        return string("publisherId");
    }

    public String getLocalizedPublisher() {
        return string("localizedPublisher");
    }

    public PlusConfig getConfig() {
        // A new view on each call; it holds no state of its own, so callers may keep it or drop it
        // freely.
        return new PlusConfig();
    }

    public MonitoringConfig getMonitoringConfig() {
        return new MonitoringConfig();
    }

    private String string(String key) {
        // A missing key gives an empty string, never null. A present key is read with getAsString,
        // so a number comes back as its text: 42 gives "42".
        return config.has(key) ? config.get(key).getAsString() : "";
    }

    /** The features' parts of the config document. */
    public class PlusConfig {

        public JsonElement getPushNotificationsConfig() {
            // Null when the document has no pushNotifications key; otherwise the element is
            // returned as it stands, unparsed.
            return config.get("pushNotifications");
        }

        public CoreConfig getCoreConfig() {
            return new CoreConfig();
        }
    }

    public class CoreConfig {

        /** The config variant the document belongs to. */
        public String getConfigVariant() {
            return string("configVariant");
        }
    }

    public class MonitoringConfig {

        public boolean isSdkMonitorEnabled() {
            // Off unless the key is present and true: {"sdkMonitorEnabled":true} turns it on, and
            // a missing key gives false.
            return config.has("sdkMonitorEnabled") && config.get("sdkMonitorEnabled").getAsBoolean();
        }
    }
}
