/*
 * Wraps one private SharedPreferences file behind static getters and setters for SDK state: stored
 * tokens and ids, tracking strings, counters, a timestamp, flags and string sets. setContext must
 * be called first. Until then getPreferences returns null, the preference setters do nothing, and
 * the getters return their defaults: an empty string, 0, false, an empty set, or true for the
 * first-launch and SDK-enabled flags. Writes use apply, so a later read in this process sees them
 * at once while the disk write happens asynchronously. Some setters remove the key instead of
 * writing an empty or default value.
 */
package beltara.hoood.api;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

public class PushPrefs {
    /**
     * Static and shared process-wide; whatever context is set here is held for as long as the
     * class stays loaded.
     */
    public static Context context;
    /**
     * These key fields are public and non-final, so reassigning one sends later reads and writes
     * to a different entry.
     */
    public static String countNotificationsKey = "beltara_count_notifications";
    public static String locationTimeKey = "beltara_location_time";
    public static String appVersionKey = "beltara_app_version";
    public static String unsubscribedKey = "beltara_unsubscribed";


    /**
     * Replaces any earlier context; passing null sends every preference accessor back to its
     * defaults.
     */
    public static void setContext(Context ctx) {
        context = ctx;
    }

    public static void setUtm(String utmContent) {
        SharedPreferences sharedPreferences = getPreferences();
        if(sharedPreferences != null)
            sharedPreferences.edit().putString("beltara_utm", utmContent).apply();
    }

    public static void setUtmMap(String utmMapJson) {
        SharedPreferences sharedPreferences = getPreferences();
        if(sharedPreferences != null)
            sharedPreferences.edit().putString("beltara_object", utmMapJson).apply();
    }

    public static void setApiKey(String apiKey) {
        SharedPreferences sharedPreferences = getPreferences();
        if(sharedPreferences != null)
            sharedPreferences.edit().putString("beltara_api_key", apiKey).apply();
    }

    public static String getApiKey() {
        SharedPreferences sharedPreferences = getPreferences();

        // An empty string comes back both when the key was never written and when no context is
        // set, so callers can't tell the two apart.
        return sharedPreferences != null ? sharedPreferences.getString("beltara_api_key", "") : "";
    }

    public static String getUtm() {
        SharedPreferences sharedPreferences = getPreferences();

        return sharedPreferences != null ? sharedPreferences.getString("beltara_utm", "") : "";
    }

    public static String getUtmMap() {
        SharedPreferences sharedPreferences = getPreferences();

        return sharedPreferences != null ? sharedPreferences.getString("beltara_object", "") : "";
    }

    public static boolean isFirstLaunch() {
        SharedPreferences sharedPreferences = getPreferences();

        // Defaults to true, so a fresh install, and any call made before setContext, reports a
        // first launch until clearFirstLaunch writes false.
        return sharedPreferences != null ? sharedPreferences.getBoolean("beltara_first_launch", true) : true;
    }

    public static boolean isSdkEnabled() {
        SharedPreferences sharedPreferences = getPreferences();

        return sharedPreferences != null ? sharedPreferences.getBoolean("beltara_enable_sdk", true) : true;
    }

    public static void setPushInitialized(boolean pushInitialized) {
        SharedPreferences sharedPreferences = getPreferences();

        if(sharedPreferences != null)
            sharedPreferences.edit().putBoolean("beltara_push_init", pushInitialized).apply();
    }

    public static boolean isPushInitialized() {
        SharedPreferences sharedPreferences = getPreferences();

        return sharedPreferences != null ? sharedPreferences.getBoolean("beltara_push_init", false) : false;
    }

    public static void clearFirstLaunch() {
        SharedPreferences sharedPreferences = getPreferences();

        if(sharedPreferences != null)
            sharedPreferences.edit().putBoolean("beltara_first_launch", false).apply();
    }

    public static void setRequestCount(int requestCount) {
        SharedPreferences sharedPreferences = getPreferences();

        if(sharedPreferences != null)
            sharedPreferences.edit().putInt("beltara_count_requests", requestCount).apply();
    }

    public static int getRequestCount() {
        SharedPreferences sharedPreferences = getPreferences();

        // 0 means either that nothing was stored or that no context is set.
        return sharedPreferences != null ? sharedPreferences.getInt("beltara_count_requests", 0) : 0;
    }

    public static void setAppVersion(String appVersion) {
        SharedPreferences sharedPreferences = getPreferences();

        if(sharedPreferences != null)
            sharedPreferences.edit().putString(appVersionKey, appVersion).apply();
    }

    public static int getCountNotifications() {
        SharedPreferences sharedPreferences = getPreferences();

        return sharedPreferences != null ? sharedPreferences.getInt(countNotificationsKey, 0) : 0;
    }

    public static void setToken(String token) {
        SharedPreferences sharedPreferences = getPreferences();

        if(sharedPreferences != null)
            sharedPreferences.edit().putString("beltara_token", token).apply();
    }

    public static String getToken() {
        SharedPreferences sharedPreferences = getPreferences();

        return sharedPreferences != null ? sharedPreferences.getString("beltara_token", "") : "";
    }

    public static void setStoredNotifications(String storeNotifications) {
        SharedPreferences sharedPreferences = getPreferences();

        if(sharedPreferences != null)
            sharedPreferences.edit().putString("beltara_stored_notifications", storeNotifications).apply();
    }

    public static String getStoredNotifications() {
        SharedPreferences sharedPreferences = getPreferences();

        return sharedPreferences != null ? sharedPreferences.getString("beltara_stored_notifications", "") : "";
    }

    public static void setTrackerMap(String trackerMap) {
        SharedPreferences sharedPreferences = getPreferences();

        if(sharedPreferences != null)
            sharedPreferences.edit().putString("beltara_tracker_map", trackerMap).apply();
    }
    public static void setUniqueId(String uniqueId) {
        SharedPreferences sharedPreferences = getPreferences();

        if(sharedPreferences != null)
            sharedPreferences.edit().putString("beltara_unique_id", uniqueId).apply();
    }
    public static void setUnsubscribed(String unsubscribedId) {
        SharedPreferences sharedPreferences = getPreferences();

        // With a context set, unsubscribedId must not be null, because equals is called on it;
        // without a context it is never touched.
        if(sharedPreferences != null){
            // An empty id removes the key rather than storing an empty string; getUnsubscribed
            // yields an empty string in both cases.
            if(unsubscribedId.equals("")){
                sharedPreferences.edit().remove(unsubscribedKey).apply();
            } else {
                sharedPreferences.edit().putString(unsubscribedKey, unsubscribedId).apply();
            }
        }
    }

    public static String getTrackerMap() {
        SharedPreferences sharedPreferences = getPreferences();

        return sharedPreferences != null ? sharedPreferences.getString("beltara_tracker_map", "") : "";
    }
    public static String getUniqueId() {
        SharedPreferences sharedPreferences = getPreferences();

        return sharedPreferences != null ? sharedPreferences.getString("beltara_unique_id", "") : "";
    }
    public static String getUnsubscribed() {
        SharedPreferences sharedPreferences = getPreferences();

        return sharedPreferences != null ? sharedPreferences.getString(unsubscribedKey, "") : "";
    }
    public static long getLocationTime() {
        SharedPreferences sharedPreferences = getPreferences();

        // 0 means that no time has been stored.
        return sharedPreferences != null ? sharedPreferences.getLong(locationTimeKey, 0) : 0;
    }
    public static void setLocationTime(long locationTime) {
        SharedPreferences sharedPreferences = getPreferences();

        if(sharedPreferences != null)
            sharedPreferences.edit().putLong(locationTimeKey, locationTime).apply();
    }
    public static void setCountNotifications(int countNotifications) {
        SharedPreferences sharedPreferences = getPreferences();

        if(sharedPreferences != null)
            sharedPreferences.edit().putInt(countNotificationsKey, countNotifications).apply();
    }

    public static String getAppVersion() {
        SharedPreferences sharedPreferences = getPreferences();

        return sharedPreferences != null ? sharedPreferences.getString(appVersionKey, "") : "";
    }

    public static SharedPreferences getPreferences() {
        // The file is looked up on every call rather than cached here; the platform keeps one
        // instance per file name, so repeated lookups return the same object.
        return context == null ? null : context.getSharedPreferences("beltara_shared_preferences", Context.MODE_PRIVATE);
    }

    /**
     * An empty token always matches. A non-empty token matches only the stored one, so nothing non-empty
     * matches while no token is stored. token must not be null.
     */
    public static boolean matchesUnsubscribed(String token) {
        if(token.equals("")){
            return true;
        } else {
            return token.equals(getUnsubscribed());
        }
    }

    public static void setSdkEnabled(boolean isEnabled) {
        SharedPreferences sharedPreferences = getPreferences();
        // Returns early when the flag already has the requested value, so nothing is written.
        if(sharedPreferences != null && isEnabled != isSdkEnabled()){
            // Enabling removes the key so that isSdkEnabled falls back to its default of true,
            // while disabling stores an explicit false.
            if (isEnabled) {
                sharedPreferences.edit().remove("beltara_enable_sdk").apply();
            } else {
                sharedPreferences.edit().putBoolean("beltara_enable_sdk", false).apply();
            }
        }
    }

    public static void setStringSet(String key, Set<String> valueSet){
        SharedPreferences sharedPreferences = getPreferences();
        if(sharedPreferences != null){
            // valueSet must not be null. An empty set removes the key instead of being stored, and
            // getStringSet then returns a new empty HashSet.
            if(valueSet.size() > 0) {
                sharedPreferences.edit().putStringSet(key, valueSet).apply();
            } else {
                sharedPreferences.edit().remove(key).apply();
            }
        }
    }
    public static void removeFromSet(String key, String value){
        // Copy: the set returned by SharedPreferences must not be modified in place
        Set<String> oldSet = new HashSet<>(getStringSet(key));
        // Removing a value that isn't present leaves the set as it was, but it is still written
        // back; removing the last value deletes the key through setStringSet.
        oldSet.remove(value);
        setStringSet(key, oldSet);
    }

    public static Set<String> getStringSet(String key){
        SharedPreferences sharedPreferences = getPreferences();
        // With no context or no stored entry, the result is a new empty HashSet, which callers may
        // change freely.
        return sharedPreferences != null ? sharedPreferences.getStringSet(key, new HashSet<>()): new HashSet<>();
    }

    public static String joinKey(String country, String provider, String folderName){
        // Joins the three parts with underscores and no escaping: joinKey("de", "p", "f") gives
        // "de_p_f", and a null argument appears as the text "null".
        return country + "_" +
                provider + "_" +
                folderName;
    }
}
