/*
 * Connects incoming Firebase messages to an external push library and turns the parsed
 * notifications into app behaviour. init reads and checks the push config, passes on any saved
 * device token, and starts the library with the config's API key. When the library responds, it
 * sends a map of device data and sets the initialized flag, which handleRemoteMessage checks
 * before passing messages on. Parsed notification objects come back through
 * handleNotificationObject: a breaking push goes either to the built-in renderer or to the app as
 * an intent, and a wake push goes to a wake handler. Most collaborators are created or fetched in
 * init, so the other methods expect init to have run first.
 */
package push.notifications;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.beltara.hoood.BeltaraHoood;
import com.beltara.hoood.notifications.BeltaraNotificationObject;
import com.cyratra.android.global_components.advertisingid.AdvertisingIdInfo;
import com.cyratra.android.plus.common.LocalizationStrings;
import com.cyratra.android.plus.common.TBDeviceInfoUtil;
import com.cyratra.android.plus.core.PlusFeature;
import com.cyratra.android.plus.notifications.push.PushNotificationsConfig;
import com.cyratra.android.plus.notifications.push.models.BreakingNotificationContent;
import com.cyratra.android.plus.notifications.push.models.TBPushRawData;

import sdk.plus.main.features.common.PushPrefs;
import sdk.plus.main.features.common.PushTokenChecker;
import sdk.plus.main.features.common.PushUtils;
import sdk.plus.main.features.core.ExecutorProvider;
import sdk.plus.main.features.core.InitCallback;
import sdk.plus.main.features.core.PlusComponents;
import sdk.plus.main.features.core.PlusSdk;
import sdk.plus.main.logging.PlusLogger;
import sdk.push.api.network.ResponseCallback;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * All state fields below are public and mutable, and all but context and tokenStore are first
 * assigned in init.
 */
@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class PushManager extends PushFeature {

    /**
     * Used as the log tag for every log call in this class.
     */
    public static final String TAG = "k";
    /**
     * The only collaborator created in the constructor; it holds the pending device token until
     * sendFirebaseToken forwards and clears it.
     */
    public PushTokenStore tokenStore;
    public PushPrefs pushPrefs;
    /**
     * Written only by the library's response callback, true on a response and false on a failure,
     * and read by handleRemoteMessage to gate incoming messages.
     */
    public boolean initialized;
    public Context context;
    public PushNotificationsConfig config;
    /**
     * Filled by initTrackingKeys with the same key names that sendPushTrackingData puts into its
     * map.
     */
    public HashSet<String> trackingKeys = new HashSet<>();
    public PushHelper pushHelper;
    public PushEvents pushEvents;
    public ExecutorProvider executors;
    public AdvertisingIdInfo advertisingInfo;
    public Gson gson;
    public PlusComponents components;
    public PushRenderer renderer;
    public LocalizationStrings localization;

    /**
     * Stores the context and creates the token store only; everything that needs PlusComponents
     * waits for init.
     */
    public PushManager(@NonNull Context context) {
        this.context = context;
        this.tokenStore = new PushTokenStore(context);
    }

    @Override
    public boolean isInitialized() {
        return initialized;
    }

    @Override
    public boolean syncPushFeature() {

        // The system notification channel state is the source of truth, and the stored preference
        // is compared with it only to detect a change. For example, channel on and pref off tracks
        // an enable and returns true; channel off and pref off tracks nothing beyond the state and
        // returns false.
        boolean isPushEnabled = PushUtils.isNotificationChannelEnabled(context, "Breaking News");
        // Must be read before the write below, or the comparison would always see equal values and
        // no enable or disable event would be tracked.
        boolean isPushPrefEnabled = pushPrefs.isPushEnabled();
        // The current state is tracked on every call, whether or not it changed.
        pushEvents.trackFeatureState(isPushEnabled);
        pushPrefs.setPushEnabled(isPushEnabled);
        if (isPushEnabled) {
            if (!isPushPrefEnabled) {
                pushEvents.trackFeatureEnabled();
                pushPrefs.setPushEnabled(true);
            }
            return true;
        } else {
            if (isPushPrefEnabled) {
                pushEvents.trackFeatureDisabled();
                pushPrefs.setPushEnabled(false);
            }
        }
        return false;
    }

    @Override
    public LocalizationStrings getLocalization() {
        return localization;
    }

    @Override
    public PushNotificationsConfig getPushConfig() {
        return config;
    }

    @Override
    public PushEvents getPushEvents() {
        return pushEvents;
    }

    @Override
    public void init(@NonNull final PlusComponents components, @NonNull final String publisherId, @NonNull final InitCallback callback) {

        // Collaborators are wired before any config check, so they exist even when init reports an
        // error and returns early; config is only assigned when parsing succeeds.
        this.components = components;
        pushEvents = new PushEvents(components);
        pushPrefs = components.getPushPrefs();
        pushHelper = new PushHelper(tokenStore, context);
        renderer = new PushRenderer(context, this, pushHelper);
        executors = components.getExecutorProvider();
        advertisingInfo = components.getAdvertisingInfo();
        gson = components.getGson();
        initTrackingKeys();
        // Assigned only in the valid-config branch; every other path returns, so it is always set
        // by the time the library is started with it.
        final String pushApiKey;
        try {
            localization = components.getLocalization();
            PushConfigParser configParser = new PushConfigParser();
            JsonElement configJson = components.getConfig().getPushNotificationsConfig();
            // Three failure paths each report through onError and return: config JSON that fails
            // isValid, an empty API key, and any exception thrown while parsing, which is wrapped
            // as the cause.
            if (configParser.isValid(configJson)) {
                config = configParser.parse(configJson, PushNotificationsConfig.class);
                pushApiKey = config.getApiKey(context);

                if (TextUtils.isEmpty(pushApiKey)) {
                    callback.onError(PlusFeature.PUSH_NOTIFICATIONS, new Exception("Push config is invalid "));
                    return;
                }
            } else {
                callback.onError(PlusFeature.PUSH_NOTIFICATIONS, new Exception("Push config is invalid "));
                return;
            }
        } catch (Exception exception) {
            PlusLogger.warn(TAG, "error while parsing push config " + exception);
            callback.onError(PlusFeature.PUSH_NOTIFICATIONS, new Exception("error while parsing push config ", exception));
            return;
        }
        // Checked after the config, so when both the config and the publisher id are bad, only the
        // config error is reported.
        if (TextUtils.isEmpty(publisherId)) {
            callback.onError(PlusFeature.PUSH_NOTIFICATIONS, new IllegalStateException("Missing publisher_id to init push"));
            return;
        }
        final String configVariant = components.getConfig().getCoreConfig().getConfigVariant();
        // A token is requested only when none is saved yet; any token the store already holds is
        // then forwarded right away, and sendFirebaseToken clears it after forwarding.
        ensurePushToken(tokenStore, context);
        String deviceToken = tokenStore.getToken();
        if (!TextUtils.isEmpty(deviceToken)) {
            this.sendFirebaseToken(deviceToken);
        }

        BeltaraHoood.Builder pushBuilder = BeltaraHoood.push();
        // Both branches hand the InitCallback to the executor instead of calling it on the
        // library's callback thread.
        pushBuilder.setPushResponse(new ResponseCallback() {
            @Override
            public void onFailure(final Exception exception) {
                PlusLogger.info(TAG, "initPushNotifications error while init push " + exception.getLocalizedMessage(), exception);
                pushEvents.trackInitError(exception);
                initialized = false;
                executors.getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(PlusFeature.PUSH_NOTIFICATIONS, exception);
                    }
                });
            }

            @Override
            public void onResponse(int statusCode, String responseString) {
                PlusLogger.info(TAG, "initPushNotifications.onResponse() called with: code = [" + statusCode + "], response = [" + responseString + "]");

                // The library is marked ready and the tracking data is sent before the flag is set
                // and success is scheduled, so handleRemoteMessage passes messages on only after
                // both have happened.
                BeltaraHoood.notification().markReady();
                sendPushTrackingData(pushPrefs, context, publisherId, components.getLocalizedPublisher(), configVariant);
                initialized = true;

                executors.getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(PlusFeature.PUSH_NOTIFICATIONS);
                    }
                });
            }
        });
        // init returns right after this call; the outcome reaches the caller only through the
        // response callback above.
        pushBuilder.init(pushApiKey);

        PlusLogger.info(TAG, "init: is called using pushApiKey");

        // The service check only logs, so it runs only when SDK monitoring is enabled.
        if (components.getMonitoringConfig().isSdkMonitorEnabled()) {
            checkFirebaseServices();
        }
    }

    @Override
    public PlusSdk withApiKey(String apiKey) {
        // Needs init to have run, since pushHelper is created there; returns this so calls can be
        // chained.
        pushHelper.withApiKey(apiKey);
        return this;
    }

    /**
     * Lists the services in this app's own package that handle the Firebase messaging event action
     * and logs their class names. The set removes duplicate names, and errors for a single entry
     * or for the whole query are swallowed so this diagnostic never breaks init.
     */
    public final void checkFirebaseServices() {
        try {
            Set<String> services = new HashSet<>();
            Intent intent = new Intent("com.google.firebase.MESSAGING_EVENT");
            intent.setPackage(context.getPackageName());
            for (ResolveInfo info : context.getPackageManager().queryIntentServices(intent, 0)) {
                try {
                    services.add(info.serviceInfo.name);
                } catch (Exception e) {
                    // Ignore
                }
            }
            PlusLogger.info(TAG, "init: firebase services => " + services.toString());
        } catch (Exception e) {
            // Ignore
        }
    }

    @Override
    public void dismissPushNotification() {
        try {
            PlusLogger.debug(TAG, "dismissPushNotification");
            // Any failure while dismissing is only logged and never reaches the caller.
            renderer.dismiss();
        } catch (Exception exception) {
            PlusLogger.info(TAG, "dismissNotification: " + exception, exception);
        }
    }

    @Override
    public void handleClick(@NonNull Bundle intentExtras, @NonNull Context context) {
        // The content is read from a parcelable extra; when it is missing or its URL is empty, the
        // click only logs a warning.
        BreakingNotificationContent pushContent =
                intentExtras.getParcelable("com.cyratra.android.plus.notification.NOTIFICATION_INTENT_EXTRA_KEY_PUSH_CONTENT");
        String clickUrl = pushContent != null ? pushContent.getUrl() : null;

        if (!TextUtils.isEmpty(clickUrl)) {
            // With manual click handling, the URL goes to an app activity; otherwise PushHelper
            // handles click tracking for the URL.
            if (config.isManualClickHandlingEnabled()) {
                handleManualClick(pushContent, context);
            } else {
                PushHelper.sendClickTracking(getPushEvents(), pushContent, context, clickUrl);
            }
        } else {
            PlusLogger.warn(TAG, "handleClick: Click url is empty");
        }
    }

    @Override
    public void handleNotificationObject(BeltaraNotificationObject obj) {
        String customDataContent = obj.getCustomData();
        String action = "";
        String wakeContent = "";
        HashMap<String, String> customDataMap = null;
        // Custom data is expected to be a JSON object with string values. customDataMap is
        // assigned only after action and content are read, so a parse error or a failure in either
        // helper leaves it null and sends the object into the first error branch below.
        if (!TextUtils.isEmpty(customDataContent)) {
            try {
                HashMap<String, String> parsedMap = gson.fromJson(customDataContent,
                        new TypeToken<HashMap<String, String>>() {
                        }.getType());
                PlusLogger.info(TAG, "handleNotificationObject, customDataMap = [" + parsedMap.toString() + "]");
                action = PushHelper.getAction(parsedMap);
                wakeContent = PushHelper.getContent(parsedMap);
                customDataMap = parsedMap;
            } catch (Exception e) {
                PlusLogger.info(TAG, "handleNotificationObject | fail to parse push custom data " + e.getMessage(), e);
            }
        }
        // This description of the object is added to each tracked outcome, valid or not.
        String additionalData = PushValidator.describe(obj);
        // Checks run in order: missing custom data, then an invalid action, and only then is the
        // push counted as received and dispatched. For example, empty custom data skips parsing
        // and is tracked as a custom-data error.
        if (customDataMap == null) {
            PlusLogger.error(TAG, "handleNotificationObject | isNotificationObjectValid: customDataContent is invalid");
            pushEvents.trackError("Push object custom data is invalid", "Custom data from Beltara notification object is null" + additionalData, "");

        } else if (!PushValidator.isValidAction(action)) {
            PlusLogger.warn(TAG, "handleBeltaraNotification: Invalid action, push notification will be ignored");
            pushEvents.trackError("Invalid action", "Action: = " + action + additionalData, wakeContent);
        } else {
            pushEvents.trackReceived(obj.getCampaignId(), wakeContent, action, additionalData);
            // Only actions that pass isValidAction reach this switch; a valid action that matches
            // neither case is logged as unknown.
            switch (action) {
                case "breaking":
                    // A breaking push goes to the app as raw data when manual rendering is on;
                    // otherwise it is built and drawn here.
                    if (isManualRenderingEnabled(config)) {
                        renderManualPush(obj, context, customDataMap);
                    } else {
                        renderBreakingPush(obj, wakeContent, customDataMap);
                    }
                    break;

                case "wake":
                    // The wake content string is parsed and validated before the wake handler runs
                    // on the shared components.
                    if (PushValidator.isValidWake(PushHelper.parseWakeContent(wakeContent), pushEvents)) {
                        PushHelper.handleWake(components);
                    } else {
                        PlusLogger.warn(TAG, "handleNotificationObject: Wake push validation failed, wake push will be ignored");
                    }
                    break;

                default:
                    PlusLogger.info(TAG, "handleNotificationObject | Unknown type of push notification");
                    break;
            }
        }
    }

    /**
     * Replaces the set on each call, so calling init again does not build on the previous set.
     */
    public final void initTrackingKeys() {
        trackingKeys = new HashSet<>();
        trackingKeys.add("device_id");
        trackingKeys.add("os_name");
        trackingKeys.add("platform");
        trackingKeys.add("os_version");
        trackingKeys.add("device_model");
        trackingKeys.add("app_version");
        trackingKeys.add("appId");
        trackingKeys.add("device_manufacturer");
        trackingKeys.add("device_brand");
        trackingKeys.add("carrier");
        trackingKeys.add("language");
        trackingKeys.add("adid");
        trackingKeys.add("sdk+(TaboolaPlus)version");
        trackingKeys.add("sdk(TaboolaApi)version");
        trackingKeys.add("simCountry");
        trackingKeys.add("publisher");
        trackingKeys.add("localizedPublisher");
        trackingKeys.add("configVariant");
    }

    public final boolean isManualRenderingEnabled(@NonNull PushNotificationsConfig config) {
        return PushHelper.isManualRenderingEnabled(config);
    }

    public final void renderManualPush(@NonNull BeltaraNotificationObject obj, @NonNull Context context, @NonNull HashMap<String, String> customDataMap) {
        // Raw data is built outside the try block, so an error there reaches the caller, while
        // errors in delivering the intent are only logged.
        TBPushRawData rawData = PushHelper.buildRawData(obj, customDataMap);
        try {
            Intent intent = new Intent("com.cyratra.android.plus.push_notification.PUSH_NOTIFICATION_MANUAL_RENDER");
            intent.putExtra("com.cyratra.android.plus.push_notification.PUSH_NOTIFICATION_MANUAL_RENDER_RAW_DATA", rawData);
            intent.setPackage(context.getPackageName());
            // An activity in this app that handles the manual-render action is preferred; if none
            // resolves, the same intent is sent as a broadcast limited to the app's package. Both
            // paths track the manual render.
            if (context.getPackageManager().resolveActivity(intent, 0) != null) {
                // Starting an activity from a context that is not an activity requires
                // FLAG_ACTIVITY_NEW_TASK; CLEAR_TOP with SINGLE_TOP reuses a matching activity
                // already on top instead of stacking a new one.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_SINGLE_TOP |
                        Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                PlusLogger.info(TAG, "handleManualRendering startActivity" + rawData.toString());

                pushEvents.trackManualRender(rawData);

            } else {
                context.sendBroadcast(intent);
                PlusLogger.info(TAG, "handleManualRendering sendBroadcast" + rawData.toString());

                pushEvents.trackManualRender(rawData);
            }
        } catch (Exception exception) {
            PlusLogger.warn(TAG, exception.getMessage());
        }
    }

    public final void renderBreakingPush(BeltaraNotificationObject obj, String wakeContent, HashMap<String, String> customDataMap) {
        // Content is built from the notification object, the parsed custom data and the wake
        // content; if validation fails, the push is only logged and never rendered.
        BreakingNotificationContent content = PushHelper.buildBreakingContent(obj, customDataMap, wakeContent);
        if (PushValidator.isValidBreaking(content, pushEvents)) {
            renderPush(content);
        } else {
            PlusLogger.warn(TAG, "handleRenderingPushBySdkPlus: Breaking push validation failed, push notification won't be shown");
        }
    }

    public void renderPush(BreakingNotificationContent content) {
        // Render start is tracked before rendering, so every attempt is followed by exactly one
        // success or error event.
        pushEvents.trackRenderStart(content);
        PushRenderer.RenderResult result = renderer.render(content, config);
        if (result.isSuccess()) {

            pushEvents.trackRenderSuccess(content);
        } else {
            PlusLogger.warn(TAG, "Failed to renderContent with error: " + result.getError());
            pushEvents.trackRenderError(content, result.getError());
        }
    }

    public static void ensurePushToken(@NonNull PushTokenStore tokenStore, @NonNull Context context) {
        // request a token only when none is saved yet
        if (!PushTokenChecker.isTokenSaved(context, tokenStore.getTokenKey())) {
            tokenStore.requestToken();
        }
    }

    /**
     * Builds the device data map sent once the library reports a successful init. The advertising
     * id is used for both device_id and adid.
     */
    public final void sendPushTrackingData(PushPrefs pushPrefs, @NonNull Context context, @NonNull String publisherId, @NonNull String localizedPublisher, @NonNull String configVariant) {
        HashMap<String, String> trackMap = new HashMap<>();

        String adId = this.advertisingInfo.getAdvertisingId();
        trackMap.put("device_id", adId);
        trackMap.put("os_name", "Android");
        trackMap.put("platform", "Android");
        trackMap.put("os_version", Build.VERSION.RELEASE);
        trackMap.put("device_model", TBDeviceInfoUtil.getDeviceModel());
        trackMap.put("app_version", TBDeviceInfoUtil.getAppVersion(context));
        trackMap.put("appId", context.getPackageName());
        trackMap.put("device_manufacturer", Build.MANUFACTURER);
        trackMap.put("device_brand", Build.BRAND);
        trackMap.put("carrier", TBDeviceInfoUtil.getCarrierName(context));
        // Upper-casing the language gives values like "EN" for a default locale language of "en".
        trackMap.put("language", Locale.getDefault().getLanguage().toUpperCase());
        trackMap.put("adid", adId);
        trackMap.put("sdk+(TaboolaPlus)version", "2.2.0");
        trackMap.put("sdk(TaboolaApi)version", "2.8.3");
        trackMap.put("simCountry", TBDeviceInfoUtil.getSimCountry(pushPrefs, context).toUpperCase());
        trackMap.put("publisher", publisherId);
        trackMap.put("localizedPublisher", localizedPublisher);
        trackMap.put("configVariant", configVariant);

        // Data is queued with track and then flushed with sendTrack, in that order.
        BeltaraHoood.track(trackMap);
        BeltaraHoood.sendTrack();
        PlusLogger.info(TAG, "sendPushTrackingData() called with: = [" + trackMap.toString() + "]");
    }

    public final void sendFirebaseToken(String token) {
        try {
            // If handing the token over throws, the clear below is skipped, so the store keeps the
            // token.
            BeltaraHoood.notification().onPushToken(token);
            PlusLogger.info(TAG, "sendFirebaseToken() called");
            tokenStore.setToken(null);
        } catch (Exception exception) {
            PlusLogger.info(TAG, "onNewFirebaseToken error " + exception);
        }
    }

    @Override
    public void handleRemoteMessage(@NonNull RemoteMessage remoteMessage) {
        // Messages are dropped with a warning until the library has reported a successful init.
        // Whether the feature is enabled comes from both the config and the context, and the
        // incoming message is tracked either way before it is passed on or ignored.
        PlusLogger.info(TAG, "handleTaboolaPushInternal: ");
        if (isInitialized()) {
            PushNotificationsConfig pushConfig = getPushConfig();
            boolean pushFeatureEnabled = false;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                pushFeatureEnabled = PushHelper.isFeatureEnabled(pushConfig, context);
            }
            pushEvents.trackIncoming(remoteMessage, pushFeatureEnabled);
            if (pushFeatureEnabled) {
                BeltaraHoood.notification().onMessageReceived(remoteMessage);
            } else {
                PlusLogger.debug(TAG, "handleTaboolaPush: Push message ignored because push notifications feature is disabled");
            }
        } else {
            PlusLogger.warn(TAG, "handleTaboolaPush: push manager is not initialized");
        }
    }

    /**
     * Sends the click URL to an app activity that handles the manual-click action. Unlike
     * renderManualPush, it does not check first whether such an activity resolves, so a missing
     * handler shows up as an exception that is only logged.
     */
    public final void handleManualClick(BreakingNotificationContent pushContent, Context context) {
        try {
            PlusLogger.info(TAG, "handleManualClick");
            Intent intent = new Intent("com.cyratra.android.plus.push_notification.PUSH_NOTIFICATION_MANUAL_CLICK");
            intent.putExtra("com.cyratra.android.plus.push_notification.PUSH_NOTIFICATION_URL", pushContent.getUrl());
            intent.setPackage(context.getPackageName());
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP
                    | Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            PlusLogger.info(TAG, "handleManualClick: url was sent to activity");

        } catch (Exception exception) {
            PlusLogger.warn(TAG, exception.getMessage());
        }
    }
}
