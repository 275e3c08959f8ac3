/*
 * Turns the data payload of a Firebase push message into SDK actions. parseRemoteMessage reads the
 * "notification" entry as JSON and stores any "c" value in the static pendingCampaignId. It then
 * acts on the first key present among "n", "e", "gl" and "bl": it renders a notification, requests
 * one remotely, registers or removes geofences, or asks for beacons. Any other payload is
 * forwarded through Notifier as a custom message. createNotificationObject and
 * buildNotificationObject map JSON fields onto a BeltaraNotificationObject, and parseMultiMessage
 * uses them to render one notification, several stacked ones, or a combined multi-message
 * notification. pendingCampaignId is consumed by the next object built, whichever message that
 * object comes from.
 */
package beltara.hoood.api;

import android.content.Context;
import android.os.SystemClock;
import android.webkit.URLUtil;

import com.google.firebase.messaging.RemoteMessage;
import com.beltara.hoood.BeltaraHoood;
import com.beltara.hoood.notifications.BeltaraNotificationObject;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sdk.push.api.geofence.GeofenceManager;
import app.push.notification.NotificationRenderer;
import push.sdk.core.util.Logger;
import push.sdk.core.util.Notifier;

public class RemoteMessageParser {
    public static final String logTag = "a";
    public Context context;
    /**
     * Static, so all instances share it; buildNotificationObject copies it into the next object it
     * builds and then resets it to empty.
     */
    public static String pendingCampaignId = "";


    public RemoteMessageParser(Context context){
        this.context = context;
    }

    /**
     * An array entry with a "c" key is added as a geofence, and an entry without it removes the
     * geofence with that "id"; "id" is required in both cases. Any parse failure ends the loop, so
     * entries after a bad one are skipped while those before it stay applied.
     */
    public final void parseGeofence(JSONArray geofencesArray) {
        Logger.debug(logTag, "parseGeofence() called with: geofencesArray = [" + geofencesArray + "]");
        GeofenceManager.init(context);
        try {
            long expiration;
            double latitude, longitude;
            float radius;
            for (int i = 0; i < geofencesArray.length(); i++) {
                JSONObject geofenceObject = geofencesArray.getJSONObject(i);
                String geofenceId = geofenceObject.getString("id");
                if (geofenceObject.has("c")) {
                    // "r" is read with getInt and then widened to float, so a fractional radius
                    // such as 150.7 arrives as 150.
                    radius = geofenceObject.getInt("r");
                    expiration = geofenceObject.getInt("ed");
                    // Only the first string of the "c" array is used, split on a comma with
                    // optional spaces around it: "45.1, 19.8" gives latitude 45.1 and longitude
                    // 19.8. A string with no comma leaves one element, and coordinates[1] then
                    // throws into the catch below.
                    String[] coordinates = geofenceObject.getJSONArray("c").getString(0).split("\\s*,\\s*");
                    latitude = Double.valueOf(coordinates[0]);
                    longitude = Double.valueOf(coordinates[1]);
                    if (geofenceObject.has("p")) {
                        // Each "p" element is read as a string into the trigger list; without "p",
                        // the geofence is added with no trigger list.
                        JSONArray triggerArray = geofenceObject.getJSONArray("p");
                        ArrayList<String> triggers = new ArrayList<>(triggerArray.length());
                        for (int t = 0; t < triggerArray.length(); t++) {
                            triggers.add(triggerArray.getString(t));
                        }
                        GeofenceManager.addGeofenceWithTriggers(geofenceId, latitude, longitude, radius, expiration, triggers);
                    } else {
                        GeofenceManager.addGeofence(geofenceId, latitude, longitude, radius, expiration);
                    }
                } else {
                    ArrayList<String> geofenceList = new ArrayList<>();
                    geofenceList.add(geofenceId);
                    GeofenceManager.removeGeofences(geofenceList);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void parseRemoteMessage(RemoteMessage remoteMessage) {
        try {
            // getData is a map of strings, so "notification" arrives as text and is parsed again
            // into its own JSONObject on the next line.
            JSONObject jsonObject = new JSONObject(remoteMessage.getData());
            if(jsonObject.has("notification")){
                JSONObject jsonNotification = new JSONObject(jsonObject.getString("notification"));
                Logger.debug(logTag, "parseRemoteMessage() JSON: " + jsonNotification);
                if (jsonNotification.has("c")) {
                    // Set before dispatch, so the object built by the "n" branch carries this
                    // value; for the other branches it stays pending for whichever object is built
                    // next.
                    pendingCampaignId = jsonNotification.getString("c");
                    Notifier.sendCustomAction(BeltaraHoood.getContext(), pendingCampaignId);
                }
                // Only the first key present among "n", "e", "gl" and "bl" is handled, in that
                // order: a payload with both "n" and "gl" renders a notification and ignores the
                // geofences.
                if (jsonNotification.has("n")) {
                    parseNotification("n", jsonNotification);
                } else if (jsonNotification.has("e")) {
                    parseNotification("e", jsonNotification);
                } else if (jsonNotification.has("gl")) {
                    // Geofences are skipped when the builder's isGeofenceDisabled() is true, when Play services are
                    // unavailable, or when fine location permission is missing. Only the last case
                    // is logged.
                    if (BeltaraHoood.getBuilder().isGeofenceDisabled()) {
                        return;
                    }
                    if (!Notifier.isPlayServicesAvailable(context)) {
                        return;
                    }
                    if (!Notifier.hasFineLocationPermission(context)) {
                        Logger.error(logTag, "initGeofence: Please, enable location permission!");
                        return;
                    }
                    parseGeofence(jsonNotification.getJSONArray("gl"));
                } else if (jsonNotification.has("bl")) {
                    ApiClient.askForBeacons(jsonNotification.getString("bl"));
                }  else {
                    // A notification object with none of the known keys is forwarded unchanged,
                    // the same as a message without "notification".
                    Notifier.sendCustomMessageReceived(context, remoteMessage);
                }
            } else {
                Notifier.sendCustomMessageReceived(context, remoteMessage);
            }
        } catch (Exception e) {
            // Any exception, from malformed JSON or from a branch, is posted as a crash, and the
            // raw message is still forwarded, even if a branch had already acted before throwing.
            ApiClient.postCrash(e.getMessage());
            Notifier.sendCustomMessageReceived(context, remoteMessage);
        }

    }

    /**
     * Only "n" is rendered here. For "e" the object is requested remotely and
     * createNotificationObject returns null, so nothing is shown at this point.
     */
    public final void parseNotification(String key, JSONObject jsonNotification) {
        Logger.debugUntagged("parse() called with: type = [" + key + "], jsonObject = [" + jsonNotification + "]");
        BeltaraNotificationObject beltaraNotificationObject = createNotificationObject(key, jsonNotification, "");

        if (beltaraNotificationObject != null) {
            Logger.info(logTag, "BeltaraNotificationObject is not NULL.");
            if (key.equals("n")) {
                new NotificationRenderer(context).renderSingleNotification(beltaraNotificationObject, false);
                // The badge is set to the stored count plus one, and the stored count is not
                // changed here: a stored 3 shows 4.
                Notifier.setBadgeCount(context, PushPrefs.getCountNotifications() + 1);
            }
        }
    }

    /**
     * repeat is passed to every object built, and "p" must be an array when present.
     */
    public void parseMultiMessage(JSONObject jsonObject, String repeat) throws JSONException {
        Logger.debug(logTag, "parseMultiMessage() called with: jsonObject = [" + jsonObject + "]");
        // If there is no multimessage (p) object
        if (!jsonObject.has("p")) {
            Logger.warnUntagged("JSON doesn't have ['p'] object!");
            return;
        }
        JSONArray jsonArr = jsonObject.getJSONArray("p");

        // If there are no notifications, do nothing
        if (jsonArr.length() == 0) {
            Logger.warn(logTag, "parseMultiMessage: Empty notification objects array! Not rendering notifications.");
            return;
        }

        // A single element is rendered as one notification whether or not "s" is present.
        if (jsonArr.length() == 1) {
            // If there is only one json object, render as single notification
            BeltaraNotificationObject beltaraNotificationObject = createNotificationObject("p", jsonArr.getJSONObject(0), repeat);
            new NotificationRenderer(context).renderSingleNotification(beltaraNotificationObject, false);
            // Objects built with key "p" are not reported inside createNotificationObject, so
            // each one is reported here. Key "n" reports itself there.
            Notifier.sendMessageReceived(BeltaraHoood.getContext(), beltaraNotificationObject);
            Notifier.setBadgeCount(context, PushPrefs.getCountNotifications() + 1);
        } else {
            // If the key 's' exist, display the notifications stacked
            if (jsonObject.has("s")) {
                for (int j = 0; j < jsonArr.length(); j++) {
                    BeltaraNotificationObject beltaraNotificationObject = createNotificationObject("p", jsonArr.getJSONObject(j), repeat);
                    new NotificationRenderer(context).renderSingleNotification(beltaraNotificationObject, true);
                    Notifier.sendMessageReceived(BeltaraHoood.getContext(), beltaraNotificationObject);
                }
                Notifier.setBadgeCount(context, PushPrefs.getCountNotifications() + 1);
            } else {
                // Render multimessage notification
                ArrayList<BeltaraNotificationObject> multimessageObjectArrayList = new ArrayList<>();

                // Populate multimessage array list
                for (int i = 0; i < jsonArr.length(); i++) {
                    // Objects are built in array order, so the first entry becomes
                    // mainNotification; each build consumes pendingCampaignId, so only the first
                    // object gets a pending campaign value.
                    multimessageObjectArrayList.add(createNotificationObject("p", jsonArr.getJSONObject(i), repeat));
                }

                BeltaraNotificationObject mainNotification = multimessageObjectArrayList.get(0);

                // Render multimessage notification
                new NotificationRenderer(context).createMultiMessageNotification(multimessageObjectArrayList, mainNotification, jsonArr.length());
                // The whole list is reported in one call, not once per object.
                Notifier.sendMultiMessageReceived(context, multimessageObjectArrayList);
                Notifier.setBadgeCount(context, PushPrefs.getCountNotifications() + 1);
            }
        }
    }

    /**
     * registerViewTracker runs first for every key, including unknown ones, so a "v" URL is
     * fetched even when null is returned. Exceptions are printed, posted as crashes and turned
     * into null, so callers get null both for unknown keys and for malformed JSON.
     */
    public static BeltaraNotificationObject createNotificationObject(String key, JSONObject jsonObject, String repeat) {
        Logger.debug(logTag, "createNotificationObject() json type: [" + key + "], Json object: "
                + jsonObject + "], repeat on click: [" + repeat + "]");

        try {
            registerViewTracker(jsonObject);

            BeltaraNotificationObject beltaraNotificationObject;

            switch (key) {
                case "n":
                    // For "n", the keys are "t" for impression trackers, "title" for the title and
                    // "n" for the content, while "p" uses "i", "t" and "o"; so "t" holds trackers
                    // in one shape and the title in the other.
                    beltaraNotificationObject = buildNotificationObject(jsonObject, "t", "title", "n", repeat);
                    // Reported here, which is why parseNotification does not report it again.
                    Notifier.sendMessageReceived(BeltaraHoood.getContext(), beltaraNotificationObject);
                    return beltaraNotificationObject;
                case "e":
                    // Without an "e" entry inside the object, nothing is requested; "adex"
                    // defaults to false when absent.
                    if (jsonObject.has("e")) {
                        boolean adex = false;
                        if (jsonObject.has("adex")) {
                            adex = jsonObject.getBoolean("adex");
                        }
                        ApiClient.getNotification(jsonObject.getString("e"), adex);
                    }
                    return null;
                case "p":
                    return buildNotificationObject(jsonObject, "i", "t", "o", repeat);
            }

            // if NOT registered type, return null
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            ApiClient.postCrash(e.toString());
            return null;
        }
    }

    public static void registerViewTracker(JSONObject jsonObject) throws JSONException {
        if (jsonObject.has("v")) {
            String trackerUrl = jsonObject.getString("v");
            Logger.info(logTag, "View tracker: " + trackerUrl);
            // Only strings that URLUtil.isValidUrl accepts are fetched; any other value is just
            // logged.
            if (trackerUrl != null && URLUtil.isValidUrl(trackerUrl))
                ApiClient.getTracker(trackerUrl);
        }
    }

    /**
     * impressionTrackersKey, titleKey and contentKey name the JSON keys for impression trackers, title and
     * content, so one builder serves both payload shapes. Absent optional fields leave the object
     * unchanged, and a field of the wrong type throws JSONException.
     */
    public static BeltaraNotificationObject buildNotificationObject(
            JSONObject jsonObject, String impressionTrackersKey, String titleKey, String contentKey,
            String repeatOnClick) throws JSONException {
        BeltaraNotificationObject beltaraNotificationObject = new BeltaraNotificationObject();

        // The whole JSON is kept, including fields this method does not map.
        beltaraNotificationObject.setRawJson(jsonObject.toString());

        beltaraNotificationObject.setCampaignId(pendingCampaignId);
        // Cleared right after use, so a campaign value attaches to one object only.
        pendingCampaignId = "";

        beltaraNotificationObject.setRepeatUrl(repeatOnClick);
        // The id comes from uptime in milliseconds cast to int, not from the payload.
        beltaraNotificationObject.setNotificationId((int) SystemClock.uptimeMillis());

        // Imp trackers
        if (jsonObject.has(impressionTrackersKey)) {
            JSONArray impTrackerJson = jsonObject.getJSONArray(impressionTrackersKey);
            ArrayList<String> impTrackerArray = new ArrayList<>();
            for (int i = 0; i < impTrackerJson.length(); i++) {
                String impTracker = impTrackerJson.getString(i);
                Logger.info(logTag, "Imp tracker: " + impTracker);
                impTrackerArray.add(impTracker);
            }
            beltaraNotificationObject.setImpressionTrackers(impTrackerArray);
        }
        // Title
        if (jsonObject.has(titleKey)) {
            beltaraNotificationObject.setTitle(jsonObject.getString(titleKey));
        }
        // Notification content
        if (jsonObject.has(contentKey)) {
            // Object / notification content
            JSONObject objectJson = jsonObject.getJSONObject(contentKey);

            // Image
            if (objectJson.has("image")) {
                beltaraNotificationObject.setBannerUrl(objectJson.getString("image"));
            }
            // Icon
            if (objectJson.has("icon")) {
                beltaraNotificationObject.setIconUrl(objectJson.getString("icon"));
            }
            // Body
            if (objectJson.has("body")) {
                beltaraNotificationObject.setText(objectJson.getString("body"));
            }
            // Actions
            if (objectJson.has("actions")) {
                beltaraNotificationObject.setActions(objectJson.getJSONArray("actions").toString());
            }
            // isSilent
            if (objectJson.has("silent")) {
                // Booleans are stored as ints: "silent" true gives sound mode 1 and false gives 0,
                // and "renotify" below works the same way.
                beltaraNotificationObject.setSoundMode(objectJson.getBoolean("silent") ? 1 : 0);
            }
            // Action color
            if (objectJson.has("ac")) {
                beltaraNotificationObject.setNameColor(objectJson.getString("ac"));
            }
            //Title color
            if (objectJson.has("tc")) {
                beltaraNotificationObject.setTitleColor(objectJson.getString("tc"));
            }
            //Description color
            if (objectJson.has("dc")) {
                beltaraNotificationObject.setTextColor(objectJson.getString("dc"));
            }
            if (objectJson.has("cl")){
                // Layout types are read with getInt, so they must be numeric.
                beltaraNotificationObject.setCollapsedLayoutType(objectJson.getInt("cl"));
            }
            if (objectJson.has("el")){
                beltaraNotificationObject.setExpandedLayoutType(objectJson.getInt("el"));
            }
            // Custom vibrate array
            if (objectJson.has("vibrate")) {
                JSONArray vibrateJsonArr = objectJson.getJSONArray("vibrate");
                // An empty "vibrate" array sets a zero-length pattern rather than leaving the
                // pattern unset.
                long[] vibrateArr = new long[vibrateJsonArr.length()];
                for (int k = 0; k < vibrateJsonArr.length(); k++) {
                    vibrateArr[k] = vibrateJsonArr.getLong(k);
                }
                beltaraNotificationObject.setVibrationPattern(vibrateArr);
            }
            // Sound
            if (objectJson.has("sound")) {
                beltaraNotificationObject.setSoundName(objectJson.getString("sound"));
            }
            // Notification Tag
            if (objectJson.has("tag")) {
                beltaraNotificationObject.setTag(objectJson.getString("tag"));
            }
            // Enable/disable notification sound for updates
            if (objectJson.has("renotify")) {
                beltaraNotificationObject.setRenotify(objectJson.getBoolean("renotify") ? 1 : 0);
            }
            // Object data (url and click trackers)
            if (objectJson.has("data")) {
                JSONObject objectDataJson = objectJson.getJSONObject("data");
                if (objectDataJson.has("url")) {
                    beltaraNotificationObject.setUrl(objectDataJson.getString("url"));
                }
                // Inside "data", "t" holds click trackers, unlike the top-level "t".
                if (objectDataJson.has("t")) {
                    JSONArray clickTrackerJson = objectDataJson.getJSONArray("t");
                    ArrayList<String> clickTrackerArray = new ArrayList<>();
                    for (int j = 0; j < clickTrackerJson.length(); j++) {
                        String clickTracker = clickTrackerJson.getString(j);
                        Logger.info(logTag, "Click tracker: " + clickTracker);
                        clickTrackerArray.add(clickTracker);
                    }
                    beltaraNotificationObject.setClickTrackers(clickTrackerArray);
                }
            }
            if (objectJson.has("st")) {
                beltaraNotificationObject.setMediaStyle(objectJson.getString("st"));
            }
            // indicator (multimessage)
            if (objectJson.has("in")) {
                beltaraNotificationObject.setMultiMessageIcon(objectJson.getString("in"));
            } else {
                // Default value
                beltaraNotificationObject.setMultiMessageIcon("beltara_multimessage_indicator");
            }
            // arrowNext (multimessage)
            if (objectJson.has("an")) {
                beltaraNotificationObject.setNextArrowIcon(objectJson.getString("an"));
            } else {
                // Default value
                beltaraNotificationObject.setNextArrowIcon("beltara_multimessage_arrow_next");
            }
            // arrowPrevious (multimessage)
            if (objectJson.has("ap")) {
                beltaraNotificationObject.setPreviousArrowIcon(objectJson.getString("ap"));
            } else {
                // Default value
                beltaraNotificationObject.setPreviousArrowIcon("beltara_multimessage_arrow_previous");
            }
            if (objectJson.has("tid")) {
                beltaraNotificationObject.setTrackingUrl(objectJson.getString("tid"));
            }
        }
        return beltaraNotificationObject;
    }
}
