package com.beltara.hoood;

import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.os.Build;
import android.support.v4.media.session.MediaSessionCompat;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.messaging.RemoteMessage;

import com.google.firebase.FirebaseApp;
import beltara.hoood.api.ApiClient;
import beltara.hoood.api.PushPrefs;
import sdk.push.api.network.ResponseCallback;
import hoood.sdk.core.image.LruImageLoader;
import app.push.notification.NotificationRenderer;
import app.beltara.notify.ActivityAnalytics;
import app.beltara.notify.CrashHandler;
import push.sdk.core.util.Logger;
import push.sdk.core.util.Notifier;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * Nearly all state here is static, so every instance and every static call share one token,
 * builder, track map and UTM map.
 */
public class BeltaraHoood {

    public static final String TAG = "BeltaraHoood";
    public static Context mContext;

    public static Builder mBeltaraBuilder;
    public static PushNotifications mBeltaraNotification;

    public static String mToken;
    /**
     * ConcurrentHashMap rejects null keys and values, so a put with null throws. The catch blocks
     * in the callers swallow it, and nothing is stored.
     */
    public static ConcurrentHashMap<String, Object> mTrackMap = new ConcurrentHashMap<>();
    public static ConcurrentHashMap<String, String> mUtmMap = new ConcurrentHashMap<>();

    public static ActivityAnalytics sBeltaraAnalytics;
    public static ResponseCallback iBeltaraResponseCallback;
    public static LruImageLoader sBeltaraLruImageLoader;
    public static MediaSessionCompat sMediaSessionCompat;
    public static boolean sInitialized = false;

    public static boolean mSendUser = true;
    public BeltaraHoood mBeltaraHoood;

    public BeltaraHoood() {
    }

    /**
     * mBeltaraHoood is a per-instance field, so this guard only stops a second call on the same
     * instance. The real setup happens in the constructor, which writes the static fields.
     */
    public void setContextProvider(Context context) {
        if (context == null) {
            return;
        }
        if (mBeltaraHoood == null) {
            synchronized (BeltaraHoood.class) {
                Logger.info(TAG, "init new");
                mBeltaraHoood = new BeltaraHoood(context);
            }
        } else {
            Logger.info(TAG, "init exist");
        }
    }

    public BeltaraHoood(Context context) {
        try {
            // mContext is assigned even when context is null, which makes a later init return
            // early.
            mContext = context;
            if (context == null) {
                return;
            }
            // Prefs gets the context before anything else, because every later step reads or
            // writes PushPrefs.
            PushPrefs.setContext(context);
            sBeltaraLruImageLoader = new LruImageLoader(context);
            if (Notifier.hasMediaSessionCompat()) {
                sMediaSessionCompat = new MediaSessionCompat(context, TAG);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void init(Builder builder, String apiKey) {
        try {
            // mContext is only set by the BeltaraHoood(Context) constructor. Without that
            // constructor, init returns silently and nothing, including sInitialized, is set.
            if (mContext == null) {
                return;
            }
            sBeltaraAnalytics = new ActivityAnalytics();
            ((Application) getContext().getApplicationContext()).registerActivityLifecycleCallbacks(sBeltaraAnalytics);

            // mToken must be loaded before initPush, which compares it with "" to decide whether
            // to ask Firebase for a token.
            mToken = PushPrefs.getToken();
            mBeltaraBuilder = builder;
            initApiKey(apiKey);
            initPush(mBeltaraBuilder.pushEnabled);
            if (mBeltaraBuilder.crashEnabled) {
                initCrash();
            }
            if (mBeltaraBuilder.beaconsEnabled) {
                initBeacon();
            }
            setUniqueId();
            ApiClient.setPushEnabled(true);

            sInitialized = true;

            // flushPending runs after sInitialized is set and after the builder is stored.
            // Messages kept while push was disabled are then handled again with the flags of this
            // builder.
            notification().flushPending();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The instance is created on first use and then reused.
     */
    public static PushNotifications notification() {
        if (mBeltaraNotification == null) {
            mBeltaraNotification = new PushNotifications();
        }
        return mBeltaraNotification;
    }

    public static void initCrash() {
        Logger.debug(TAG, "initCrash() called");
        CrashHandler.init();
    }

    public static void initBeacon() {
        Logger.debug(TAG, "initBeacon() called");
    }

    public static void setUniqueId() {
        // The ID is created once and kept in Prefs, so it survives restarts. Only an empty stored
        // ID gets replaced.
        if (PushPrefs.getUniqueId().equals("")) {
            String newUniqueId = UUID.randomUUID().toString();
            Logger.info(TAG, "New unique ID is: [" + newUniqueId + "]");
            PushPrefs.setUniqueId(newUniqueId);
        } else {
            Logger.debug(TAG, "Unique ID is: [" + PushPrefs.getUniqueId() + "]");
        }
    }

    public static void initPush(boolean pushEnabled) {
        // When notifications can't be shown, the stored token is unsubscribed and no push setup is
        // done, whatever pushEnabled says.
        if (!NotificationRenderer.canShowNotifications(getContext())) {
            unsubscribeUser(mToken);
            Logger.error(TAG, "Notifications are disabled or channel 'Nimbus Push'!");
            return;
        }
        boolean pushInitialized = PushPrefs.isPushInitialized();
        if (pushEnabled) {
            if (!Notifier.hasFirebase()) return;
            if (!pushInitialized) {
                if (mToken.equals("")) {
                    // Only a success listener is added, so a failed token request sends no user
                    // and stores no token.
                    FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(new OnSuccessListener<InstanceIdResult>() {
                        @Override
                        public void onSuccess(InstanceIdResult instanceIdResult) {
                            mToken = instanceIdResult.getToken();
                            PushPrefs.setToken(mToken);
                            sendUser(mToken);
                        }
                    });
                } else {
                    sendUser(mToken);
                }
            } else {
                //Check subscribe user
                if (PushPrefs.matchesUnsubscribed(mToken)) {
                    subscribeUser(mToken);
                }
                //Check app new version
                if (mContext != null && !PushPrefs.getAppVersion().equals("") && !PushPrefs.getAppVersion().equals(Notifier.getVersionName(mContext)) && !mToken.equals("")) {
                    ApiClient.patchUserAppUpdate(mToken);
                }
            }
        }
    }

    public static void initApiKey(String key) {
        // A null or empty key falls back to the key from the app's metadata. Only a non-empty key
        // is stored, so an earlier stored key stays when both are empty.
        if (key == null || key.equals("")) {
            key = Notifier.getApiKey(getContext());
        }
        Logger.info(TAG, "Api Key set: " + (key != null && !key.equals("")));
        if (key != null && !key.equals("")) {
            PushPrefs.setApiKey(key);
        }
    }

    /**
     * Sends the activity events: 201 and 205 on the first launch of the app, otherwise only 205.
     * Nothing is sent when analytics are disabled in the Builder.
     */
    public static void sendAnalytics() {
        try {
            if (!getBuilder().isAnalyticsDisabled()) {
                if (isSdkEnabled()) {
                    if (PushPrefs.isFirstLaunch()) {
                        // On a first launch with no token, both events wait for the Firebase
                        // token. If that request fails, neither event is sent.
                        if (mToken.equals("") && Notifier.hasFirebase()) {
                            FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(new OnSuccessListener<InstanceIdResult>() {
                                @Override
                                public void onSuccess(InstanceIdResult instanceIdResult) {
                                    mToken = instanceIdResult.getToken();
                                    PushPrefs.setToken(mToken);
                                    ApiClient.postActivity(201);
                                    ApiClient.postActivity(205);
                                }
                            });
                        } else {
                            ApiClient.postActivity(201);
                            ApiClient.postActivity(205);
                        }
                    } else {
                        ApiClient.postActivity(205);
                    }
                } else {
                    Logger.warn(TAG, "sendAnalytics() called," +
                            " but Nimbus Hoood SDK is disabled. Please, re-enable SDK to use Nimbus features.");
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * This method will send the user token to attach the token with your user.
     * The user is sent only once per process.
     */
    public static synchronized void sendUser(String token) {
        try {
            Logger.verbose(TAG, "sendUser() called with: token = [" + token + "]");
            if (!NotificationRenderer.canShowNotifications(getContext())) {
                Logger.error(TAG, "Notifications are disabled or channel 'Nimbus Push'!");
                unsubscribeUser(token);
                return;
            }
            if (!isSdkEnabled()) {
                Logger.warn(TAG, "sendUser() called with: token = [" + token + "]," +
                        " but Nimbus Hoood SDK is disabled. Please, re-enable SDK to use Nimbus features.");
                return;
            }
            // mSendUser turns false on the first call that gets past every check, so the user is
            // posted at most once per process. Later calls return here, including the one from
            // onPushToken after a token refresh. The flag is cleared before postUser and is never
            // set back, even if that request fails.
            if (!mSendUser || token == null) return;
            if (getBuilder().isPushDisabled()) {
                Logger.error(TAG, "Push is disabled!");
                return;
            }
            if (!token.equals(mToken)) {
                mToken = token;
            }
            if (mToken.equals("")) {
                Logger.error(TAG, "Token cannot be empty String!");
                return;
            }

            mSendUser = false;

            Logger.debug(TAG, "FCM token: " + mToken);
            if (mContext != null) {
                PushPrefs.setAppVersion(Notifier.getVersionName(mContext));
            }
            ApiClient.postUser(mToken, iBeltaraResponseCallback);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Marks the user with this token as subscribed.
     */
    public static synchronized void subscribeUser(String token) {
        updateUserSubscriptionStatus(token, true);
    }

    /**
     * Marks the user with this token as unsubscribed.
     */
    public static synchronized void unsubscribeUser(String token) {
        updateUserSubscriptionStatus(token, false);
    }

    /**
     * Sends the subscription status of the user, once push has been initialized.
     */
    public static synchronized void updateUserSubscriptionStatus(String token, boolean subscribed) {
        Logger.debug(TAG, "updateUserSubscriptionStatus() called with: token = [" + token + "], isSubscribed = [" + subscribed + "]");
        try {
            if (token == null) return;
            // Only unsubscribing is skipped for a token already recorded as unsubscribed.
            // Subscribing is sent again every time.
            if (!subscribed && PushPrefs.matchesUnsubscribed(token)) {
                Logger.info(TAG, "This user is already unsubscribed. [" + token + "]");
                return;
            }
            // Nothing is sent before push is initialized, so unsubscribing from initPush or
            // sendUser can be a no-op on a fresh install.
            if (!PushPrefs.isPushInitialized()) {
                Logger.warn(TAG, "This token [" + token + "] hasn't been subscribed.");
                return;
            }
            // Any non-null token passed here replaces mToken, even when the call then stops at the
            // empty-token check.
            if (!token.equals(mToken)) {
                mToken = token;
            }
            if (mToken.equals("")) {
                Logger.error(TAG, "Token cannot be empty String!");
                return;
            }
            ApiClient.setSubscribed(subscribed);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Puts the latitude and longitude into the track map and sends the track map
     * with the current token.
     */
    public static void trackLocation(Location location) {
        try {
            if (getBuilder().isPushDisabled()) {
                Logger.warn(TAG, "Push is disabled!");
                return;
            }
            if (isSdkEnabled()) {
                // lat and lng stay in mTrackMap after this call. Later sendTrack calls send them
                // again until removeTrack clears them.
                mTrackMap.put("lat", location.getLatitude());
                mTrackMap.put("lng", location.getLongitude());

                // The location is stored in the map even when there is no token yet, and only the
                // send is skipped.
                if (mToken != null && !mToken.equals("")) {
                    Logger.info(TAG, "SendLocationUpdate: " + location);
                    ApiClient.patchUserLocationTrack(mToken, new JSONObject(mTrackMap));
                }
            } else {
                Logger.warn(TAG, "trackLocation() called with: location = [" + location + "], but Nimbus Hoood SDK is disabled. Please, re-enable SDK to use Nimbus features.");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Sends the track map with the current token.
     */
    public static void sendTrack(ResponseCallback requestCallback) {
        if (getBuilder().isPushDisabled()) {
            Logger.warn(TAG, "Push is disabled!");
            return;
        }
        if (isSdkEnabled()) {
            if (mToken != null && !mToken.equals("")) {
                try {
                    ApiClient.patchUserExtraTrack(mToken, new JSONObject(mTrackMap), requestCallback);
                } catch (Exception ex) {
                    // A failing send is reported to the server through postCrash, not only
                    // printed.
                    ApiClient.postCrash(ex.getMessage());
                    ex.printStackTrace();
                }
            }
        } else {
            Logger.warn(TAG, "sendTrack() called, , but Nimbus Hoood SDK is disabled. Please, re-enable SDK to use Nimbus features.");
        }
    }

    /**
     * Sends the track map with the current token, without a callback.
     */
    public static void sendTrack() {
        sendTrack(null);
    }

    /**
     * This method will put the value under "utm_" and the key in mUtmMap and store the map.
     */
    public static void setUtm(String key, String value) {
        try {
            Logger.debug(TAG, "Utm key: " + key + ", value: " + value);
            if (getBuilder().isPushDisabled()) {
                Logger.warn(TAG, "Push is disabled!");
                return;
            }
            // Keys get the "utm_" prefix. For example, setUtm("source", "x") stores "utm_source" →
            // "x", and getUtm("source") reads it back.
            mUtmMap.put("utm_" + key, value);
            // The whole map is written to Prefs again on every change, as one JSON string.
            PushPrefs.setUtmMap(new JSONObject(mUtmMap).toString());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * This method will return the value stored under "utm_" and the key, or an empty String.
     */
    public static String getUtm(String key) {
        Logger.debug(TAG, "getUtm() called with: key = [" + key + "]");
        try {
            if (mUtmMap != null && mUtmMap.containsKey("utm_" + key)) {
                return mUtmMap.get("utm_" + key);
            } else {
                return "";
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "";
    }

    /**
     * This method will put key and value in mTrackMap.
     */
    public static void track(String key, String value) {
        try {
            Logger.debug(TAG, "Tracker key: " + key + ", value: " + value);
            if (getBuilder().isPushDisabled()) {
                Logger.warn(TAG, "Push is disabled!");
                return;
            }
            mTrackMap.put(key, value);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * This method will put key and value in mTrackMap.
     */
    public static void track(String key, int value) {
        try {
            Logger.debug(TAG, "Tracker key: " + key + ", value: " + value);
            if (getBuilder().isPushDisabled()) {
                Logger.warn(TAG, "Push is disabled!");
                return;
            }
            mTrackMap.put(key, value);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * This method will put every key of the JSON Object with its value as String in mTrackMap.
     */
    public static void track(JSONObject trackObject) {
        try {
            Logger.debug(TAG, "Tracker key: " + trackObject.length());
            if (getBuilder().isPushDisabled()) {
                Logger.warn(TAG, "Push is disabled!");
                return;
            }
            Iterator<String> keys = trackObject.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // Every value is stored as a String. For example, the number 3 becomes "3" and
                // JSONObject.NULL becomes "null".
                mTrackMap.put(key, String.valueOf(trackObject.get(key)));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * This method will put every entry of the map in mTrackMap.
     * Values that JSONObject cannot wrap are stored as Strings.
     */
    public static void track(HashMap<String, ?> hashMap) {
        try {
            Logger.debug(TAG, "Tracker key: " + hashMap.size());
            if (getBuilder().isPushDisabled()) {
                Logger.warn(TAG, "Push is disabled!");
                return;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                for (Map.Entry<String, ?> entry : hashMap.entrySet()) {
                    // JSONObject.wrap returns null for values it can't represent. Those go through
                    // track(JSONObject), which stores them as String.valueOf(value). Wrappable
                    // values are stored as the objects themselves.
                    if (JSONObject.wrap(entry.getValue()) == null) {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put(entry.getKey(), entry.getValue());
                        BeltaraHoood.track(jsonObject);
                    } else {
                        mTrackMap.put(entry.getKey(), entry.getValue());
                    }
                }
            } else {
                mTrackMap.putAll(hashMap);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * This method will take String key, then remove object from mTrackMap.
     */
    public static void removeTrack(String key) {
        if (mTrackMap != null && mTrackMap.containsKey(key)) {
            mTrackMap.remove(key);
        } else {
            Logger.warn(TAG, "This key not exist!");
        }
    }

    /**
     * This method will clear mTrackMap.
     */
    public static void removeTrack() {
        if (mTrackMap != null) {
            mTrackMap.clear();
        }
    }

    /**
     * This method will take String key, then remove object from mUtmMap and store the map.
     */
    public static void removeUtm(String key) {
        if (mUtmMap != null) {
            if (mUtmMap.containsKey("utm_" + key)) {
                mUtmMap.remove("utm_" + key);
            } else {
                Logger.warn(TAG, "This key not exist!");
            }
            // The map is stored even when the key was absent, so Prefs always matches mUtmMap
            // after this call.
            PushPrefs.setUtmMap(new JSONObject(mUtmMap).toString());
        }
    }

    /**
     * This method will take String key, get the value from mTrackMap.
     */
    public static String getTrack(String key) {
        Logger.debug(TAG, "getTrack() called with: key = [" + key + "]");
        try {
            if (mTrackMap != null && mTrackMap.containsKey(key)) {
                // Values keep their stored type, so a stored latitude comes back as
                // Double.toString, for example "45.0".
                return mTrackMap.get(key).toString();
            } else {
                return "";
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return "";
    }

    /**
     * This method will return String mTrackMap.
     */
    public static String getTrack() {
        if (mTrackMap != null) {
            return mTrackMap.toString();
        } else {
            return "";
        }
    }

    /**
     * This method will return count notifications.
     */
    public static int countNotifications() {
        return PushPrefs.getCountNotifications();
    }

    /**
     * This method will add the count to the notification badge count.
     */
    public static void setCountNotifications(int count) {
        // The count is added to the stored count, not set. With 3 stored and count 2 the badge
        // gets 5, and a negative count lowers it.
        Notifier.setBadgeCount(getContext(), countNotifications() + count);
    }

    /**
     * Starts location features once the ACCESS_FINE_LOCATION permission is granted,
     * when geofence or location tracking is enabled.
     */
    public static void fineLocationPermissionGranted() {
        try {
            if (!isSdkEnabled()) {
                Logger.warn(TAG, "fineLocationPermissionGranted() called" +
                        ", but Nimbus Hoood SDK is disabled. Please, re-enable SDK to use Nimbus features.");
                return;
            }
            Logger.debug(TAG, "fineLocationPermissionGranted() called");
            // Location tracking starts only with the SDK on, geofence or tracking enabled, and the
            // fine location permission granted. sBeltaraAnalytics is null until init has run.
            if (getBuilder().isGeofenceDisabled() && getBuilder().isTrackingDisabled()) {
                Logger.warn(TAG, "Neither geofence or location tracking is enabled in Nimbus Hoood SDK.");
                return;
            }
            if (!Notifier.hasFineLocationPermission(mContext)) {
                Logger.debug(TAG, "fineLocationPermissionGranted() called, but ACCESS_FINE_LOCATION permission not granted!.");
                return;
            }
            if (sBeltaraAnalytics != null) {
                sBeltaraAnalytics.startLocationTracking();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Initializes the SDK with the given api key.
     */
    public static void init(String apiKey) {
        // Going through getBuilder keeps the flags set earlier by push(), crash() and the others
        // on the same builder.
        mBeltaraBuilder = getBuilder();
        mBeltaraBuilder.init(apiKey);
    }

    /**
     * Initializes the SDK with the api key from the app's metadata.
     */
    public static void init() {
        mBeltaraBuilder = getBuilder();
        mBeltaraBuilder.initSdk();
    }

    /**
     * These static helpers change the shared builder and return it, so calls can be chained before
     * init.
     */
    public static Builder push() {
        mBeltaraBuilder = getBuilder();
        mBeltaraBuilder.enablePush();
        return mBeltaraBuilder;
    }

    public static Builder push(boolean foreground) {
        mBeltaraBuilder = getBuilder();
        mBeltaraBuilder.pushForeground(foreground);
        return mBeltaraBuilder;
    }

    /**
     * This method should be used to get the Firebase Cloud Messaging device token from within your app.
     * When no token is stored yet, a token request to Firebase is started in the background.
     */
    public static String getFcmToken() {
        try {
            // On these two paths the returned String is a message, not a token. Callers must tell
            // the two apart.
            if (getBuilder().isPushDisabled()) {
                Logger.error(TAG, "Push is disabled!");
                return "Push is disabled!";
            } else if (!NotificationRenderer.canShowNotifications(getContext())) {
                Logger.error(TAG, "Notifications are disabled or channel 'Nimbus Push'!");
                return "Notifications are disabled or channel 'Nimbus Push'!";
            }
            mToken = PushPrefs.getToken();
            if (!Notifier.hasFirebase()) {
                return mToken;
            }
            // The Firebase request only starts when no token is stored and FirebaseApp.getApps(...) is not
            // empty. Its result is written only to mToken, not to PushPrefs. The next call reloads
            // mToken from Prefs, so a token fetched here is replaced then unless something else
            // has stored it.
            if (mToken.equals("") && !FirebaseApp.getApps(getContext()).isEmpty()) {
                FirebaseInstanceId.getInstance().getInstanceId()
                        .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                            @Override
                            public void onComplete(@NonNull Task<InstanceIdResult> task) {
                                if (!task.isSuccessful()) {
                                    Logger.warn(TAG, "getInstanceId failed: " + task.getException());
                                    return;
                                }
                                if (task.getResult() != null) {
                                    mToken = task.getResult().getToken();
                                    Logger.debug(TAG, "getInstanceId mToken: " + mToken);
                                }
                            }
                        });
            }
            return mToken;
        } catch (Exception ex) {
            ex.printStackTrace();
            return "";
        }
    }

    public static LruImageLoader getBeltaraLruImageLoader() {
        return sBeltaraLruImageLoader;
    }

    public static MediaSessionCompat getMediaSessionCompat() {
        return sMediaSessionCompat;
    }

    public static Builder analytics(boolean analyticsEnabled) {
        mBeltaraBuilder = getBuilder();
        mBeltaraBuilder.setAnalytics(analyticsEnabled);
        return mBeltaraBuilder;
    }

    /**
     * Enables crash reporting.
     */
    public static Builder crash() {
        mBeltaraBuilder = getBuilder();
        mBeltaraBuilder.enableCrash();
        return mBeltaraBuilder;
    }

    public static Builder geofence() {
        mBeltaraBuilder = getBuilder();
        mBeltaraBuilder.enableGeofence();
        return mBeltaraBuilder;
    }

    public static Builder beacons() {
        mBeltaraBuilder = getBuilder();
        mBeltaraBuilder.enableBeacons();
        return mBeltaraBuilder;
    }

    public static Builder trackLocation() {
        mBeltaraBuilder = getBuilder();
        mBeltaraBuilder.enableTracking();
        return mBeltaraBuilder;
    }

    public static Context getContext() {
        return mContext;
    }

    public static Builder getBuilder() {
        if (mBeltaraBuilder == null) {
            mBeltaraBuilder = new Builder();
        }
        return mBeltaraBuilder;
    }

    public static Builder setPushResponse(ResponseCallback response) {
        mBeltaraBuilder = getBuilder();
        mBeltaraBuilder.setPushResponse(response);
        return mBeltaraBuilder;
    }

    public static void resetPushCallback() {
        Logger.debug(TAG, "resetPushCallback() called");
        iBeltaraResponseCallback = null;
    }

    public static void disableSdk() {
        try {
            if (mBeltaraBuilder == null) {
                Logger.warn(TAG, "disableSdk() called, but Nimbus Hoood SDK is disabled. Please, re-enable SDK to use Nimbus features.");
                return;
            }
            // Both enable and disable require a finished init, because they use sBeltaraAnalytics
            // and the application context set up there.
            if (sInitialized) {
                setSdkEnabled(false);
                // Location tracking is stopped only when geofence or tracking was enabled, because
                // only then was it started.
                if (!mBeltaraBuilder.isGeofenceDisabled() || !mBeltaraBuilder.isTrackingDisabled()) {
                    sBeltaraAnalytics.stopLocationTracking();
                }
                ((Application) getContext().getApplicationContext()).unregisterActivityLifecycleCallbacks(sBeltaraAnalytics);
            } else {
                Logger.warn(TAG, "disableSdk() called, but Nimbus Hoood is not initialized.");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void enableSdk() {
        try {
            if (mBeltaraBuilder == null) {
                Logger.warn(TAG, "enableSdk() called, but Nimbus Hoood SDK is disabled. Please, re-enable SDK to use Nimbus features.");
                return;
            }
            if (sInitialized) {
                setSdkEnabled(true);
                ((Application) getContext().getApplicationContext()).registerActivityLifecycleCallbacks(sBeltaraAnalytics);
                if (!mBeltaraBuilder.isGeofenceDisabled() || !mBeltaraBuilder.isTrackingDisabled()) {
                    sBeltaraAnalytics.startLocationTracking();
                    sBeltaraAnalytics.resumeLocationServices();
                }
            } else {
                Logger.warn(TAG, "enableSdk() called, , but Nimbus Hoood is not initialized.");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void setSdkEnabled(boolean isEnabled) {
        Logger.debug(TAG, "setSdkEnabled() called with: isEnabled = [" + isEnabled + "]");
        // Both the ApiClient flag and the builder flag change together. isSdkEnabled reads only
        // the builder.
        ApiClient.setPushEnabled(isEnabled);
        getBuilder().setSdkOn(isEnabled);
    }

    public static boolean isSdkEnabled() {
        return getBuilder().isSdkOn();
    }

    public static class Builder {

        public boolean geofenceEnabled, beaconsEnabled, pushEnabled, crashEnabled, foreground, trackingEnabled, sdkOn;
        public boolean analyticsEnabled;
        public boolean badgeDisabled;

        /**
         * Analytics and sdkOn start on, and every other feature starts off until it is enabled.
         */
        public Builder() {
            analyticsEnabled = true;
            crashEnabled = false;
            pushEnabled = false;
            geofenceEnabled = false;
            beaconsEnabled = false;
            foreground = false;
            trackingEnabled = false;
            sdkOn = true;
        }

        /**
         * Initializes the SDK without an api key, so the key from the app's metadata is used.
         */
        public void initSdk() {
            init(null);
        }

        /**
         * Initializes the SDK with this Builder and the given api key.
         */
        public void init(String apiKey) {
            BeltaraHoood.init(this, apiKey);
        }

        public Builder setAnalytics(boolean analyticsEnabled) {
            this.analyticsEnabled = analyticsEnabled;
            return this;
        }

        public Builder enableGeofence() {
            this.geofenceEnabled = true;
            return this;
        }

        public Builder enableBeacons() {
            this.beaconsEnabled = true;
            return this;
        }

        public Builder enablePush() {
            this.pushEnabled = true;
            return this;
        }

        public Builder enableCrash() {
            this.crashEnabled = true;
            return this;
        }

        public Builder enableTracking() {
            this.trackingEnabled = true;
            return this;
        }

        /**
         * Enables push and sets the foreground flag.
         */
        public Builder pushForeground(boolean foreground) {
            this.foreground = foreground;
            this.pushEnabled = true;
            return this;
        }

        /**
         * Sets the callback for push responses.
         * The callback gets 401 when notifications can't be shown or Firebase is missing,
         * and 201 when the stored token matches the Firebase token of an initialized push.
         */
        public Builder setPushResponse(final ResponseCallback callback) {
            try {
                // The callback is static and shared. sendUser passes it to postUser, and
                // resetPushCallback clears it.
                iBeltaraResponseCallback = callback;
                Logger.debug(TAG, "setPushResponse() Is push initialized: " + PushPrefs.isPushInitialized());

                // Both early exits report 401 with the same message, so the callback can't tell
                // the two reasons apart.
                if (!NotificationRenderer.canShowNotifications(getContext())) {
                    if (iBeltaraResponseCallback != null) {
                        iBeltaraResponseCallback.onResponse(401, "Fail : Firebase is not present!");
                    }
                    return this;
                }
                if (!Notifier.hasFirebase()) {
                    if (iBeltaraResponseCallback != null) {
                        iBeltaraResponseCallback.onResponse(401, "Fail : Firebase is not present!");
                    }
                    return this;
                }
                FirebaseInstanceId.getInstance().getInstanceId()
                        .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                            @Override
                            public void onComplete(@NonNull Task<InstanceIdResult> task) {
                                if (!task.isSuccessful()) {
                                    Logger.warn(TAG, "getInstanceId failed: " + task.getException());
                                    return;
                                }
                                if (task.getResult() != null) {
                                    // 201 is reported only when the Firebase call succeeds, push
                                    // is initialized and the stored token equals the Firebase
                                    // token. In every other case the callback hears nothing from
                                    // this method.
                                    if (PushPrefs.isPushInitialized() && PushPrefs.getToken().equals(task.getResult().getToken())) {
                                        if (iBeltaraResponseCallback != null)
                                            iBeltaraResponseCallback.onResponse(201, "Success");
                                    }
                                }
                            }
                        });
                return this;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return this;
        }

        public final void setSdkOn(boolean isSdkOn) {
            this.sdkOn = isSdkOn;
        }

        public boolean isAnalyticsDisabled() {
            return !analyticsEnabled;
        }

        public boolean isForegroundDisabled() {
            return !foreground;
        }

        public boolean isBeaconsDisabled() {
            return !beaconsEnabled;
        }

        public boolean isCrashDisabled() {
            return !crashEnabled;
        }

        public boolean isGeofenceDisabled() {
            return !geofenceEnabled;
        }

        public boolean isPushDisabled() {
            return !pushEnabled;
        }

        public boolean isTrackingDisabled() {
            return !trackingEnabled;
        }

        public boolean isBadgeDisabled() {
            return badgeDisabled;
        }

        public final boolean isSdkOn() {
            return sdkOn;
        }
    }

    public static class PushNotifications {

        /**
         * These fields are static, so every PushNotifications instance shares the same flags and
         * queue.
         */
        public static boolean tokenReceived = false;
        public static boolean readyFlag = false;
        public static boolean activeFlag = false;
        public static ArrayList<RemoteMessage> pendingMessages = new ArrayList<>();
        public static boolean trackingDisabled = false;

        public PushNotifications() {
        }

        /**
         * Checks whether the message belongs to this SDK.
         */
        public boolean isSdkMessage(RemoteMessage remoteMessage) {
            return Notifier.isSdkMessage(remoteMessage);
        }

        public boolean isActive() {
            return activeFlag;
        }

        /**
         * Stores a new push token and sends the user with it.
         */
        public void onPushToken(String token) {
            try {
                Logger.debug(TAG, "pushToken() called with: token = [" + token + "]");
                // Push is marked not initialized before the new token is stored, so initPush
                // treats the new token as a user that still has to be sent.
                PushPrefs.setPushInitialized(false);
                PushPrefs.setToken(token);
                BeltaraHoood.sendUser(token);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        public boolean isTrackingDisabled() {
            return trackingDisabled;
        }

        /**
         * Once the app has marked the SDK ready, the app shows the SDK's notifications itself, so
         * the SDK only tracks them.
         */
        public boolean isDisplayDisabled() {
            return readyFlag;
        }

        /**
         * Gets the ready flag.
         */
        public boolean isReady() {
            return readyFlag;
        }

        /**
         * Sets the ready flag.
         */
        public void markReady() {
            readyFlag = true;
        }

        /**
         * Shows the notification for a received message.
         * While push is disabled the message is kept until flushPending() is called.
         */
        public void onMessageReceived(RemoteMessage remoteMessage) {
            try {
                if (isSdkEnabled()) {
                    // While push is disabled, messages are queued rather than dropped. While the
                    // SDK is off, they are dropped with a warning.
                    if (BeltaraHoood.getBuilder().isPushDisabled()) {
                        pendingMessages.add(remoteMessage);
                    } else {
                        Notifier.sendNotificationMessage(remoteMessage);
                    }
                } else {
                    Logger.warn(TAG, "onMessageReceived() called with: remoteMessage = [" + remoteMessage + "]," +
                            " but Nimbus Hoood SDK is disabled. Please, re-enable SDK to use Nimbus features.");
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        /**
         * Gets the flag indicating the device token has been received.
         */
        public boolean hasToken() {
            return tokenReceived;
        }

        /**
         * Handles all pending messages again and clears the list.
         */
        public void flushPending() {
            // Each queued message goes through onMessageReceived again, so the current SDK and
            // push flags decide its fate.
            ArrayList<RemoteMessage> messages = new ArrayList<>(pendingMessages);
            pendingMessages.clear();
            for (RemoteMessage msg : messages) {
                this.onMessageReceived(msg);
            }
        }
    }
}
