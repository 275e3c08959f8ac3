/*
 * Static helpers that let the push SDK talk to the host app and inspect the device. Most paths
 * start from one manifest meta-data entry naming the host's broadcast receiver class.
 * getNotificationReceiver reads that entry as the broadcast target, and getPackagePrefix strips
 * its last segment to build every intent action string. Each send method resolves the receiver,
 * builds an explicit broadcast with a prefixed action and usually a payload extra, and sends it;
 * when no receiver is configured it logs and drops the event. The rest are independent checks
 * (libraries on the classpath, network, storage, permission, home launcher), a retry counter kept
 * in PushPrefs and badge count syncing.
 */
package push.sdk.core.util;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.messaging.RemoteMessage;
import com.beltara.hoood.BeltaraHoood;
import com.beltara.hoood.notifications.BeltaraNotificationObject;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import beltara.hoood.api.ApiClient;
import beltara.hoood.api.RemoteMessageParser;
import beltara.hoood.api.PushPrefs;

public class Notifier {

    public static final String TAG = "f";

    /**
     * Delivers a click event for one notification to the host's receiver. setComponent makes the
     * broadcast explicit, so only the configured receiver class in this app gets it, while the
     * action lets that receiver tell a click from other events. The object goes under the same
     * extra key that sendMessageReceived uses. A null context does nothing beyond the debug log.
     */
    public static void sendNotificationClicked(Context context, BeltaraNotificationObject notificationObject) {
        Logger.debug(TAG, "sendNotificationClicked() called with: context = [" + context + "], object = [" + notificationObject + "]");
        if (context != null) {
            String className = getNotificationReceiver(context);
            // getNotificationReceiver returns "" rather than null on every failure, so equals
            // here cannot throw.
            if (!className.equals("")) {
                Intent intent = new Intent(getClickAction(context));
                intent.putExtra("beltara_object", notificationObject);
                Logger.info(TAG, "sendNotificationClicked: [" + className + "]");
                intent.setComponent(new ComponentName(context, className));
                context.sendBroadcast(intent);
            } else {
                Logger.error(TAG, "sendNotificationClicked() error");
            }
        }
    }

    /**
     * Reads the API key from the app's manifest meta-data. A missing key is turned into a
     * NameNotFoundException on purpose, so it takes the same path as a missing package: stack
     * trace, crash report through ApiClient, and an empty string. If the app has no meta-data
     * bundle, metaData is null, getString throws a NullPointerException, and the generic catch
     * gives the same result.
     */
    public static String getApiKey(Context context) {
        String apiKey = "";
        try {
            ApplicationInfo app = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            apiKey = app.metaData.getString("com.beltara.ApiKey");
            if (apiKey == null) {
                throw new PackageManager.NameNotFoundException("No api key provided.");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            ApiClient.postCrash(e.toString());
            return "";
        } catch (Exception e) {
            e.printStackTrace();
            ApiClient.postCrash(e.toString());
            return "";
        }
        return apiKey;

    }

    @Nullable
    public static String getPackageName(Context context) {
        // Returns the empty string, not null, when the context is null.
        return context != null ? context.getPackageName() : "";
    }

    /**
     * A failing lookup leaves the initial empty string in place, and unlike the meta-data readers
     * this method posts no crash report.
     */
    public static String getVersionName(Context context) {
        String versionName = "";
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * Returns null when the package has no launch intent, so callers must check before using the
     * component.
     */
    public static ComponentName getLaunchComponent(Context context) {
        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launchIntent == null) {
            Logger.error(TAG, "Unable to find launch intent for package " + context.getPackageName());
            return null;
        }
        return launchIntent.getComponent();
    }

    /**
     * Like every other get...Action method, this appends a fixed suffix to getPackagePrefix, so
     * receiver "com.example.push.PushReceiver" gives "com.example.push" followed by the suffix.
     * Each call re-reads the manifest meta-data.
     */
    public static String getUserNotificationAction(Context context) {
        return getPackagePrefix(context) + ".BELTARA_NOTIFICATION_USER";
    }

    /**
     * Returns the fully qualified receiver class name that every send method uses as its target. A
     * missing key only logs and returns an empty string. A missing package or meta-data bundle
     * throws, is reported through ApiClient.postCrash, and also returns an empty string.
     */
    public static String getNotificationReceiver(Context context) {

        Logger.debug(TAG, "getNotificationReceiver() called.");
        String receiver = "";
        try {
            ApplicationInfo app = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            receiver = app.metaData.getString("com.beltara.BeltaraReceiver");
            if (receiver == null) {
                Logger.error(TAG, "No receiver provided.");
                return "";
            }
            Logger.debug(TAG, "getNotificationReceiver() returned: " + receiver);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            ApiClient.postCrash(e.toString());
            return "";
        } catch (Exception e) {
            e.printStackTrace();
            ApiClient.postCrash(e.toString());
            return "";
        }
        return receiver;

    }

    public static String getActionButtonsAction(Context context) {
        return getPackagePrefix(context) + ".BELTARA_NOTIFICATION_ACTION_BUTTONS";
    }

    public static String getClickAction(Context context) {
        return getPackagePrefix(context) + ".BELTARA_NOTIFICATION_CLICK";
    }

    public static String getDismissedAction(Context context) {
        return getPackagePrefix(context) + ".BELTARA_NOTIFICATION_DISMISSED";
    }

    public static String getReceivedAction(Context context) {
        return getPackagePrefix(context) + ".BELTARA_NOTIFICATION_RECEIVED";
    }

    public static String getMultiMessageReceivedAction(Context context) {
        return getPackagePrefix(context) + ".BELTARA_NOTIFICATION_MULTI_MESSAGE_RECEIVED";
    }

    public static String getCustomAction(Context context) {
        return getPackagePrefix(context) + ".BELTARA_NOTIFICATION_CUSTOM_ACTION";
    }

    /**
     * This reads the same meta-data key as the receiver lookup, so every action name depends on
     * that one manifest entry. If it is absent, each action becomes just its suffix with a leading
     * dot, such as ".BELTARA_NOTIFICATION_CLICK".
     */
    public static String getPackagePrefix(Context context) {
        String value = "";
        try {
            ApplicationInfo app = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            value = app.metaData.getString("com.beltara.BeltaraReceiver");
            if (value == null) {
                Logger.error(TAG, "No receiver provided.");
                return "";
            }
            Logger.debug(TAG, "getPackage() Receiver: " + value);
            // Keeps everything before the last dot, so "com.example.push.PushReceiver" gives
            // "com.example.push". For a name with no dot, lastIndexOf returns -1 and substring(0,
            // -1) throws; the generic catch then reports the error and returns an empty string.
            value = value.substring(0, value.lastIndexOf("."));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            ApiClient.postCrash(e.toString());
            return "";
        } catch (Exception e) {
            e.printStackTrace();
            ApiClient.postCrash(e.toString());
            return "";
        }
        return value;
    }

    /**
     * Resolves a MAIN/HOME intent with MATCH_DEFAULT_ONLY to find the default launcher. When no
     * default home app is chosen, Android returns its chooser activity, whose class name contains
     * "resolver". That case and a null resolve both give null.
     */
    public static String getHomePackageName(Context context) {
        if (context == null) return null;
        Intent mainIntent = new Intent(Intent.ACTION_MAIN);
        mainIntent.addCategory(Intent.CATEGORY_HOME);
        ResolveInfo resolveInfo = context.getPackageManager().resolveActivity(mainIntent, PackageManager.MATCH_DEFAULT_ONLY);
        if (resolveInfo != null && !resolveInfo.activityInfo.name.toLowerCase().contains("resolver")) {
            return resolveInfo.activityInfo.packageName;
        } else {
            return null;
        }
    }

    public static String getTokenAction(Context context) {
        return getPackagePrefix(context) + ".BELTARA_NOTIFICATION_TOKEN";
    }

    /**
     * True only when Play services reports SUCCESS and the four classes checked by hasGmsLocation
     * are all present. So an app with Play services but without the location library gets false.
     * The class check runs first because GoogleApiAvailability is one of those classes, and any
     * exception during the checks also yields false.
     */
    public static boolean isPlayServicesAvailable(Context context) {
        if (context == null) return false;
        try {
            if (!hasGmsLocation()) return false;
            if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) != ConnectionResult.SUCCESS) {
                Logger.error(TAG, "Google Play services is unavailable.");
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * On Android P and later, only a cellular, Wi-Fi or Ethernet transport on the active network
     * counts; other transports such as Bluetooth count as unavailable. With no active network,
     * getNetworkCapabilities returns null and the code falls through to false. Older versions use
     * NetworkInfo.isConnected instead. A null context, a missing ConnectivityManager or any
     * exception also gives false.
     */
    public static boolean isNetworkAvailable(Context context) {
        if (context == null) return false;

        try {
            ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connMgr != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    NetworkCapabilities capabilities = connMgr.getNetworkCapabilities(connMgr.getActiveNetwork());
                    if (capabilities != null) {
                        if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR))
                            return true;
                        else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI))
                            return true;
                        else return capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET);
                    }
                } else {
                    NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
                    return networkInfo != null && networkInfo.isConnected();
                }
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Sends the dismissed action with no extras, so the receiver learns that a notification was
     * dismissed but not which one.
     */
    public static void sendNotificationDismissed(Context context) {
        Logger.debug(TAG, "sendNotificationDismissed() called with: context = [" + context + "]");
        if (context != null) {
            String className = getNotificationReceiver(context);
            if (!className.equals("")) {
                Intent intent = new Intent(getDismissedAction(context));
                Logger.info(TAG, "sendNotificationDismissed: [" + className + "]");
                intent.setComponent(new ComponentName(context, className));
                context.sendBroadcast(intent);
            } else {
                Logger.error(TAG, "sendNotificationClicked() error");
            }
        }
    }

    /**
     * Total bytes on the data partition, computed as block count times block size. Both values are
     * held in longs before multiplying, so the int getters used before API 18 cannot overflow the
     * product: 1,000,000 blocks of 4096 bytes give 4,096,000,000. A failed stat returns 0.
     */
    public static long getTotalStorageSize() {
        long blockSize, totalBlocks;
        try {
            StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                blockSize = stat.getBlockSizeLong();
                totalBlocks = stat.getBlockCountLong();
            } else {
                blockSize = stat.getBlockSize();
                totalBlocks = stat.getBlockCount();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }

        return totalBlocks * blockSize;
    }

    /**
     * Looks the class up by name, so the result shows whether MediaSessionCompat is present at
     * runtime without the code linking against it. A missing class is logged and gives false.
     */
    public static boolean hasMediaSessionCompat() {

        try {
            Class.forName("android.support.v4.media.session.MediaSessionCompat");
            return true;
        } catch (ClassNotFoundException e) {
            Logger.error(TAG, "No MediaSessionCompat!" + e);
        }
        return false;
    }

    /**
     * All three Firebase classes must load. The first missing one throws, so the log names only
     * that class and the result is false.
     */
    public static boolean hasFirebase() {
        try {
            Class.forName("com.google.firebase.FirebaseApp");
            Class.forName("com.google.firebase.iid.FirebaseInstanceId");
            Class.forName("com.google.firebase.messaging.FirebaseMessaging");
            return true;
        } catch (ClassNotFoundException e) {
            Logger.error(TAG, "No Firebase Present! " + e);
        }
        return false;
    }

    /**
     * Same class-presence test for the Play services location API and GoogleApiAvailability.
     * isPlayServicesAvailable calls this before it touches GoogleApiAvailability.
     */
    public static boolean hasGmsLocation() {
        try {
            Class.forName("com.google.android.gms.location.FusedLocationProviderClient");
            Class.forName("com.google.android.gms.location.LocationCallback");
            Class.forName("com.google.android.gms.location.LocationRequest");
            Class.forName("com.google.android.gms.common.GoogleApiAvailability");
            return true;
        } catch (ClassNotFoundException e) {
            Logger.error(TAG, "No gms location! " + e);
        }
        return false;
    }

    /**
     * Forwards a refreshed push token to the host receiver under the "token" extra. Unlike the
     * other send methods it takes no context and uses the SDK's global context, so it does nothing
     * while that context is unset.
     */
    public static void sendEventTokenRefresh(String refreshedToken) {
        Logger.debug(TAG, "sendEventTokenRefresh() called with: context = [" + BeltaraHoood.getContext() + "], token = [" + refreshedToken + "]");
        Context context = BeltaraHoood.getContext();
        if (context != null) {
            String className = getNotificationReceiver(BeltaraHoood.getContext());
            if (!className.equals("")) {
                Intent intent = new Intent(getTokenAction(context));
                intent.putExtra("token", refreshedToken);
                intent.setComponent(new ComponentName(context, className));
                context.sendBroadcast(intent);
            } else {
                Logger.error(TAG, "sendNotificationClicked() error");
            }
        }
    }

    /**
     * Hard-coded SDK version. It is unrelated to the host app's version, which getVersionName
     * returns.
     */
    public static String getSdkVersion() {
        return "1.0.13";
    }

    /**
     * Sends several notification objects in one broadcast, as a Parcelable ArrayList under its own
     * extra key. The multi-message action lets the receiver tell this apart from a single received
     * message.
     */
    public static void sendMultiMessageReceived(Context context, ArrayList<BeltaraNotificationObject> beltaraObjects) {
        Logger.debug(TAG, "sendBeltaraMultiMessageReceived() called with: context = [" + context + "]");
        if (context != null) {
            String className = getNotificationReceiver(context);
            if (!className.equals("")) {
                Intent intent = new Intent(getMultiMessageReceivedAction(context));
                intent.putParcelableArrayListExtra("beltara_m_m_extras", beltaraObjects);
                Logger.info(TAG, "sendBeltaraMultiMessageReceived: [" + className + "]");
                intent.setComponent(new ComponentName(context, className));
                context.sendBroadcast(intent);
            } else {
                Logger.error(TAG, "sendNotificationClicked() error");
            }
        }
    }

    /**
     * Single-message counterpart of sendMultiMessageReceived. It shares its extra key with
     * sendNotificationClicked, so the receiver must check the action to know which event arrived.
     */
    public static void sendMessageReceived(Context context, BeltaraNotificationObject beltaraObject) {
        Logger.debug(TAG, "sendBeltaraMessageReceived() called with: context = [" + context + "], object = [" + beltaraObject + "]");
        if (context != null) {
            String className = getNotificationReceiver(context);
            if (!className.equals("")) {
                Intent intent = new Intent(getReceivedAction(context));
                intent.putExtra("beltara_object", beltaraObject);
                Logger.info(TAG, "sendBeltaraMessageReceived: [" + className + "]");
                intent.setComponent(new ComponentName(context, className));
                context.sendBroadcast(intent);
            } else {
                Logger.error(TAG, "sendNotificationClicked() error");
            }
        }
    }

    /**
     * Forwards the Firebase RemoteMessage itself, which is Parcelable, with the user-notification
     * action, and leaves parsing its contents to the host app.
     */
    public static void sendCustomMessageReceived(Context context, RemoteMessage remoteMessage) {
        Logger.debug(TAG, "sendCustomMessageReceived() called with: context = [" + context + "], remoteMessage = [" + remoteMessage + "]");
        if (context != null) {
            String className = getNotificationReceiver(context);
            if (!className.equals("")) {
                Intent intent = new Intent(getUserNotificationAction(context));
                intent.putExtra("beltara_user_notification_object", remoteMessage);
                Logger.info(TAG, "sendCustomMessageReceived: [" + className + "]");
                intent.setComponent(new ComponentName(context, className));
                context.sendBroadcast(intent);
            } else {
                Logger.error(TAG, "sendNotificationClicked() error");
            }
        }
    }

    /**
     * Carries a plain string, unparsed, under the custom-action key with the custom-action suffix.
     */
    public static void sendCustomAction(Context context, String actions) {
        Logger.debug(TAG, "sendBeltaraCustomAction() called with: context = [" + context + "], object = [" + actions + "]");
        if (context != null) {
            String className = getNotificationReceiver(context);
            if (!className.equals("")) {
                Intent intent = new Intent(getCustomAction(context));
                intent.putExtra("beltara_custom_action", actions);
                Logger.info(TAG, "sendBeltaraCustomAction:[" + className + "]");
                intent.setComponent(new ComponentName(context, className));
                context.sendBroadcast(intent);
            } else {
                Logger.error(TAG, "sendNotificationClicked() error");
            }
        }
    }

    /**
     * Same shape as sendCustomAction, but uses the action-buttons suffix and extra key, so the
     * receiver can tell button payloads from custom actions.
     */
    public static void sendActions(Context context, String actions) {
        Logger.debug(TAG, "sendBeltaraActions() called with: context = [" + context + "], object = [" + actions + "]");
        if (context != null) {
            String className = getNotificationReceiver(context);
            if (!className.equals("")) {
                Intent intent = new Intent(getActionButtonsAction(context));
                intent.putExtra("beltara_action_buttons", actions);
                Logger.info(TAG, "sendBeltaraActionButtons: [" + className + "]");
                intent.setComponent(new ComponentName(context, className));
                context.sendBroadcast(intent);
            } else {
                Logger.error(TAG, "sendNotificationClicked() error");
            }
        }
    }

    /**
     * Entry point for an incoming push message. The builder's push-disabled flag is checked first,
     * so a disabled SDK drops the message before any parsing. Otherwise RemoteMessageParser, built
     * with the global context, handles it; a null global context only logs an error.
     */
    public static void sendNotificationMessage(RemoteMessage remoteMessage) {

        Logger.debug(TAG, "sentNotificationMessage() called with: context = [" + BeltaraHoood.getContext() + "], remoteMessage = [" + remoteMessage + "]");
        if (BeltaraHoood.getBuilder().isPushDisabled()) {
            Logger.warn(TAG, "Push is not enabled!");
            return;
        }

        Context context = BeltaraHoood.getContext();
        if (context != null) {
            new RemoteMessageParser(context).parseRemoteMessage(remoteMessage);
        } else {
            Logger.error(TAG, "Context is null!");
        }

    }

    public static String getActionWithoutPrefix(Context context, Intent intent) {

        // The prefix is computed before the action is checked, so the manifest is read even when
        // the intent has no action and null is returned.
        String packagePrefix = getPackagePrefix(context);
        String action = intent.getAction();
        if (action == null) return null;
        // replace removes every occurrence of the prefix, not only a leading one, and the dot
        // after it stays. So "com.example.push.BELTARA_NOTIFICATION_CLICK" becomes
        // ".BELTARA_NOTIFICATION_CLICK". With an empty prefix the action comes back unchanged.
        return action.replace(packagePrefix, "");

    }

    //Assume network info null or not connected
    //Request was not executed
    //So add 1 to the request count
    public static void handleUnknownHostException(Exception e, Context context) {
        // The counter grows only when both hold: no usable network is reported, and the exception
        // text contains the UnknownHostException class name. Matching on toString also catches a
        // wrapper built with such an exception as its cause, because that wrapper's message is the
        // cause's toString.
        if (!isNetworkAvailable(context)) {
            if (e.toString().contains("java.net.UnknownHostException")) {
                PushPrefs.setRequestCount(PushPrefs.getRequestCount() + 1);
            }
        }
    }

    //If the request count exists
    //Execute the requests one by one
    public static void resendErrors(int activityCode) {
        try {

            int totalRequests = PushPrefs.getRequestCount();
            Logger.info(TAG, "Number: " + totalRequests + ", Code: " + activityCode);
            // Resends only when 1 to 9 failures were counted: a count of 3 posts activityCode
            // three times and then resets the count to 0. A count of 0, or of 10 or more, sends
            // nothing and leaves the stored value as it is. Only a number is stored, so every
            // resend uses the current activityCode.
            if (totalRequests > 0 && totalRequests <= 9) {
                for (int iter = 0; iter < totalRequests; iter++) {
                    ApiClient.postActivity(activityCode);
                }
                // The reset comes after the loop. If postActivity throws midway, the catch skips
                // the reset, the full count stays, and the earlier requests go out again on the
                // next call.
                PushPrefs.setRequestCount(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same calculation as getTotalStorageSize but with available blocks, the free space open to
     * apps. Returns 0 on failure.
     */
    public static long getAvailableStorageSize() {
        long blockSize, availableBlocks;
        try {
            StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                blockSize = stat.getBlockSizeLong();
                availableBlocks = stat.getAvailableBlocksLong();
            } else {
                blockSize = stat.getBlockSize();
                availableBlocks = stat.getAvailableBlocks();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
        return availableBlocks * blockSize;
    }

    /**
     * True only when ACCESS_FINE_LOCATION is granted; a null context gives false.
     */
    public static boolean hasFineLocationPermission(Context context) {
        if (context == null) return false;
        boolean granted = false;

        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            granted = true;
        }

        return granted;
    }

    public static void setBadgeCount(Context context, int count) {
        try {
            // The debug line reads the builder and the stored count before the null-context check,
            // so it runs even when the method returns at once.
            Logger.debug(TAG, "setBadgeCount() Disble: " + BeltaraHoood.getBuilder().isBadgeDisabled() + ", Pref: " + PushPrefs.getCountNotifications() + ", Count: " + count);
            if (context == null) return;
            if (BeltaraHoood.getBuilder().isBadgeDisabled()) {
                //Badges disabled: clear the stored count and the badge
                if (PushPrefs.getCountNotifications() != 0) {
                    PushPrefs.setCountNotifications(0);
                    BadgeUpdater.update(context, 0);
                }
                return;
            }

            // Example: with 3 stored, count 3 changes nothing, while count 5 stores 5 and passes 5
            // to BadgeUpdater.
            if (PushPrefs.getCountNotifications() != count && count >= 0) {
                //Only store and apply a changed, non-negative count
                PushPrefs.setCountNotifications(count);
                BadgeUpdater.update(context, count);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Decides whether a push message belongs to this SDK. The data map is wrapped in JSON, and its
     * "notification" entry, a JSON string, is parsed a second time. The message counts as the
     * SDK's when that inner object has at least one of six short keys. A missing "notification"
     * entry returns false at once. A malformed inner string is logged and gives false, and any
     * other exception, such as a null message, is reported with ApiClient.postCrash and also gives
     * false.
     */
    public static boolean isSdkMessage(RemoteMessage remoteMessage) {
        Logger.debug(TAG, "isBeltaraMessage() called with: remoteMessage = [" + remoteMessage + "]");
        try {

            JSONObject messageJson = new JSONObject(remoteMessage.getData());

            if (messageJson.has("notification")) {

                try {

                    JSONObject notificationJson = new JSONObject(messageJson.getString("notification"));

                    Logger.info(TAG, "isBeltaraMessage() JSON: " + notificationJson);

                    boolean hasC = notificationJson.has("c");
                    boolean hasA = notificationJson.has("a");
                    boolean hasN = notificationJson.has("n");
                    boolean hasE = notificationJson.has("e");
                    boolean hasGl = notificationJson.has("gl");
                    boolean hasBl = notificationJson.has("bl");

                    if (hasC || hasA || hasN || hasE || hasGl || hasBl) {
                        return true;
                    }

                } catch (JSONException e) {

                    Logger.debug(TAG, "isBeltaraMessage: Unable to parse remote message", e);
                    e.printStackTrace();
                }
            } else return false;

        } catch (Exception e) {
            ApiClient.postCrash(e.getMessage());
        }
        return false;
    }

    /**
     * Returns null both for the empty string and for text that is not a valid JSON object, so
     * callers must null-check the result.
     */
    public static JSONObject toJsonObject(String string) {
        if (!string.equals("")) {
            try {
                return new JSONObject(string);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

}
