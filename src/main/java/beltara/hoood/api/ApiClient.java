/*
 * Sends SDK traffic as ApiRequest objects queued on the shared RequestManager, and turns the
 * replies into updates of PushPrefs and BeltaraHoood state. Each request carries an integer
 * request code, a string argument and a target URL. Most methods only log the outcome, but a few
 * feed one call into another: a failed extra-track upload is saved in PushPrefs and resent after a
 * later activity reply, location uploads are throttled by a stored timestamp, and a beacon reply
 * is parsed into BeaconManager. Several senders first check the SDK-enabled flag and return
 * without queuing anything when it is off.
 */
package beltara.hoood.api;

import android.content.Context;

import com.beltara.hoood.BeltaraHoood;

import sdk.push.api.beacon.BeaconManager;
import sdk.push.api.network.ApiRequest;
import sdk.push.api.network.RequestManager;
import sdk.push.api.network.ResponseCallback;
import push.sdk.core.util.Logger;
import push.sdk.core.util.Notifier;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiClient {
    /**
     * Log tag shared by every Logger call in this class.
     */
    public static final String TAG = "c";
    /**
     * Each URL is built once, when the class is initialized, from the push.api.url system property
     * or the built-in default host. Setting the property later has no effect, but the fields are
     * non-final and can be reassigned.
     */
    public static String userUrl = System.getProperty("push.api.url", "https://t.tracker.example") + "/v2/users?type=mobile";
    public static String activityUrl = System.getProperty("push.api.url", "https://t.tracker.example") + "/v2/activity?type=mobile";
    /**
     * crashUrl is the same string as activityUrl, so crash reports and activity events reach one
     * endpoint and are told apart only by the request code, 599 for crashes.
     */
    public static String crashUrl = System.getProperty("push.api.url", "https://t.tracker.example") + "/v2/activity?type=mobile";

    /**
     * Applies a beacon configuration object. The optional key bla switches BeaconManager on or
     * off, and the optional array bl registers one beacon per entry from its id, ed and distance
     * fields. A missing key leaves that setting as it was.
     */
    public static void parseBeacon(JSONObject jsonObject) {
        Logger.debug(TAG, "parseBeacon() called with: " + "jsonObject = [" + jsonObject + "]");
        try {
            if (jsonObject.has("bla")) {
                BeaconManager.setEnabled(jsonObject.getBoolean("bla"));
            }
            if (jsonObject.has("bl")) {
                JSONArray beacons = jsonObject.getJSONArray("bl");
                // A bad entry, such as one without distance, throws JSONException out of the loop,
                // so entries before it stay registered and those after it are skipped.
                for (int i = 0; i < beacons.length(); ++i) {
                    // The parameter is reused to hold the current entry; nothing reads the outer
                    // object after this point.
                    jsonObject = beacons.getJSONObject(i);
                    BeaconManager.addBeacon(
                            jsonObject.getString("id"),
                            jsonObject.getString("ed"),
                            jsonObject.getLong("distance")
                    );
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            // The broad catch also absorbs non-JSON failures, such as a null argument or an
            // exception from BeaconManager, so they are printed rather than passed to the caller.
            e.printStackTrace();
        }
    }

    /**
     * Code 5 request. Its outcome is only logged, with no retry and no change to PushPrefs.
     */
    public static void patchUserAppUpdate(final String token) {
        Logger.debug(TAG, "patchUserAppUpdate() called with: " + "token = [" + token + "]");

        // The token travels in the string slot of ApiRequest, with code 5 and the users URL.
        RequestManager.getInstance().add(new ApiRequest(BeltaraHoood.getContext(), 5, token, userUrl, new ResponseCallback() {
            @Override
            public void onFailure(Exception e) {
                Logger.error(TAG, "Patch user app update onFailure(): " + e);
                e.printStackTrace();
            }

            @Override
            public void onResponse(int responseCode, String response) {
                Logger.info(TAG, "Patch user app update response code: " + responseCode + ", response: " + response);
            }
        }));
    }

    /**
     * Delegates with the crash switch on, so only the SDK-enabled check can stop the report.
     */
    public static void postCrash(String crash) {
        postCrash(crash, true);
    }

    /**
     * Alias of parseBeacon, called with each beacon reply from askForBeacons.
     */
    public static void processBeacon(JSONObject jsonObject) {
        parseBeacon(jsonObject);
    }

    /**
     * Registers the user with code 0. callback may be null; when present, it is forwarded both
     * outcomes after this class has done its own bookkeeping.
     */
    public static void postUser(final String token, final ResponseCallback callback) {
        Logger.debug(TAG, "postUser() called with: " + "token = [" + token + "]");
        RequestManager.getInstance().add(new ApiRequest(BeltaraHoood.getContext(), 0, token, userUrl, new ResponseCallback() {
            @Override
            public void onFailure(Exception e) {
                // Raises BeltaraHoood.mSendUser on every transport failure, before the caller's
                // callback runs.
                BeltaraHoood.mSendUser = true;
                Logger.error(TAG, "User onFailure(): " + e);
                if (callback != null) {
                    callback.onFailure(e);
                }
                e.printStackTrace();
            }

            @Override
            public void onResponse(int responseCode, String response) {
                Logger.info(TAG, "USER response code: " + responseCode + ", response: " + response);
                // Push counts as initialized only for a 2xx code: 204 stores true, while 304 or
                // 500 stores false, so a later non-2xx reply clears an earlier success.
                PushPrefs.setPushInitialized(responseCode >= 200 && responseCode < 300);
                if (callback != null) {
                    callback.onResponse(responseCode, response);
                    // resetPushCallback runs only when a callback was supplied, and only after
                    // that callback has handled the response.
                    BeltaraHoood.resetPushCallback();
                }
            }
        }));
    }


    /**
     * Uploads trackData with code 3. trackData must not be null, since the failure path calls
     * toString on it.
     */
    public static void patchUserExtraTrack(final String token, final JSONObject trackData, final ResponseCallback callback) {
        Logger.debug(TAG, "patchUserExtraTrack() called with: " + "token = [" + token + "], trackData = [" + trackData + "]");
        RequestManager.getInstance().add(new ApiRequest(BeltaraHoood.getContext(), 3, token, userUrl, new ResponseCallback() {
            @Override
            public void onFailure(Exception e) {
                Logger.error(TAG, "Patch user extra track onFailure(): " + e);
                e.printStackTrace();
                // Saves the payload so postActivity can resend it later; a newer failure
                // overwrites an older saved payload.
                PushPrefs.setTrackerMap(trackData.toString());
                if (callback != null) {
                    callback.onFailure(e);
                }
            }

            @Override
            public void onResponse(int responseCode, String response) {
                // Any HTTP reply, 2xx or not, clears the saved payload, so only transport failures
                // keep it for a retry.
                PushPrefs.setTrackerMap("");
                Logger.info(TAG, "Patch user extra track response code: " + responseCode + ", response: " + response);
                if (callback != null) {
                    callback.onResponse(responseCode, response);
                }
            }
        }, trackData));
    }


    /**
     * Throttled by the time of the last reply. With a stored time of 1,000,000 ms, a call at
     * 1,300,000 is skipped because the sum is not strictly less, while one at 1,300,001 sends.
     */
    public static void patchUserLocationTrack(final String token, JSONObject trackData) {
        Logger.debug(TAG, "patchUserLocationTrack() called with: " + "token = [" + token + "]");

        // Location is sent at most once every five minutes
        long locationTime = PushPrefs.getLocationTime();
        if (locationTime + 300000L < System.currentTimeMillis()) {
            RequestManager.getInstance().add(new ApiRequest(BeltaraHoood.getContext(), 4, token, userUrl, new ResponseCallback() {
                @Override
                public void onFailure(Exception e) {
                    Logger.error(TAG, "Patch user location track onFailure(): " + e);
                    e.printStackTrace();
                }

                @Override
                public void onResponse(int responseCode, String response) {
                    Logger.info(TAG, "Patch user location track response code: " + responseCode + ", response: " + response);
                    // The window restarts only when a reply arrives. Failed sends therefore do not
                    // delay the next attempt, and two calls made before the first reply both go
                    // out.
                    PushPrefs.setLocationTime(System.currentTimeMillis());
                }
            }, trackData));
        }
    }


    /**
     * code is captured by the anonymous callback, which relies on it being effectively final. The
     * token is read from PushPrefs when the request is built, not when it completes.
     */
    public static void postActivity(int code) {
        Logger.debug(TAG, "postActivity() called with: code = [" + code + "]");
        Context context = BeltaraHoood.getContext();
        RequestManager.getInstance().add(new ApiRequest(context, code, PushPrefs.getToken(), activityUrl, new ResponseCallback() {
            @Override
            public void onFailure(Exception e) {
                Logger.error(TAG, "Activity onFailure(): " + e);
                e.printStackTrace();
                // Only code 205 routes its failure to Notifier.handleUnknownHostException, with
                // the captured context.
                if (code == 205) {
                    Notifier.handleUnknownHostException(e, context);
                }
            }

            @Override
            public void onResponse(int responseCode, String response) {
                Logger.info(TAG, "Activity response code: " + responseCode + ", response: " + response);
                // These branches run for any reply code, not only 2xx, so a 500 answer to code 201
                // still clears the first-launch mark.
                if (code == 201) PushPrefs.clearFirstLaunch();
                if (code == 205) Notifier.resendErrors(code);
                // Every activity reply also flushes a tracker payload saved by a failed
                // patchUserExtraTrack. If toJsonObject yields null or an empty object, the resend
                // is skipped. The resend has no callback, and if it fails again the payload is
                // saved again for the next activity reply.
                JSONObject trackData = Notifier.toJsonObject(PushPrefs.getTrackerMap());
                if (trackData != null && trackData.length() > 0)
                    patchUserExtraTrack(PushPrefs.getToken(), trackData, null);
            }
        }));
    }

    /**
     * Sends code with the geofence id in the string slot, to the activity URL; nothing is queued
     * while the SDK is disabled.
     */
    public static void geofenceTransition(final int code, final String id) {
        Logger.debug(TAG, "geofenceTransition() called with: code = [" + code + "], [" + id + "]");

        if (!BeltaraHoood.isSdkEnabled()) {
            Logger.warn(TAG, "geofenceTransition() called with: code = [" + code + "], id = [" + id + "]" +
                    ", but Example SDK is disabled. Please, re-enable SDK to use Example features.");
            return;
        }
        RequestManager.getInstance().add(new ApiRequest(BeltaraHoood.getContext(), code, id, activityUrl, new ResponseCallback() {
            @Override
            public void onFailure(Exception e) {
                Logger.error(TAG, "Geofence onFailure(): " + e);
                e.printStackTrace();
            }

            @Override
            public void onResponse(int responseCode, String response) {
                Logger.info(TAG, "Geofence response code: " + responseCode + ", response: " + response);
            }
        }));
    }


    /**
     * Uses the tracker argument itself as the request URL, with code 1, no context and an empty
     * string argument; the reply is only logged.
     */
    public static void getTracker(String tracker) {
        Logger.debug(TAG, "getTracker() called with: tracker = [" + tracker + "]");
        RequestManager.getInstance().add(new ApiRequest(null, 1, "", tracker, new ResponseCallback() {
            @Override
            public void onFailure(Exception e) {
                Logger.error(TAG, "Tracker onFailure(): " + e);
                e.printStackTrace();
            }

            @Override
            public void onResponse(int responseCode, String response) {
                Logger.info(TAG, "Tracker response code: " + responseCode + ", response: " + response);
            }
        }));
    }


    /**
     * Two gates run in order: isCrashEnabled false returns first, then a disabled SDK returns.
     * Otherwise the error text goes in the string slot with code 599.
     */
    public static void postCrash(final String error, boolean isCrashEnabled) {
        Logger.debug(TAG, "postCrash() called with: " + "[" + isCrashEnabled + "]" + "[" + error + "]");
        if (!isCrashEnabled) {
            Logger.warn(TAG, "postCrash: Crash is not enabled!");
            return;
        }

        if (!BeltaraHoood.isSdkEnabled()) {
            Logger.warn(TAG, "postCrash() called with: message = [" + error + "]" +
                    ", but Example SDK is disabled. Please, re-enable SDK to use Example features.");
            return;
        }

        RequestManager.getInstance().add(new ApiRequest(BeltaraHoood.getContext(), 599, error, crashUrl, new ResponseCallback() {
            @Override
            public void onFailure(Exception e) {
                Logger.error(TAG, "Crash onFailure(): " + e);
                e.printStackTrace();
            }

            @Override
            public void onResponse(int responseCode, String response) {
                Logger.info(TAG, "Crash response code: " + responseCode + ", response: " + response);
            }
        }));
    }

    /**
     * beacons is the URL to query, not beacon data. The builder's beacon switch is checked before
     * the SDK-enabled flag, and either one stops the request.
     */
    public static void askForBeacons(final String beacons) {
        Logger.debug(TAG, "askForBeacons()");
        if (BeltaraHoood.getBuilder().isBeaconsDisabled()) {
            Logger.warn(TAG, "postBeacon: Beacon is not enabled!");

            return;
        }

        if (!BeltaraHoood.isSdkEnabled()) {
            Logger.warn(TAG, "askForBeacons(), but Example SDK is disabled. Please, re-enable SDK to use Example features.");
            return;
        }

        RequestManager.getInstance().add(new ApiRequest(BeltaraHoood.getContext(), 250, "", beacons, new ResponseCallback() {
            @Override
            public void onFailure(Exception e) {
                Logger.error(TAG, "Beacon onFailure(): " + e);
                e.printStackTrace();
            }

            @Override
            public void onResponse(int responseCode, String response) {
                Logger.info(TAG, "Beacon response code: " + responseCode + ", response: " + response);
                try {
                    // The reply body must be a JSON object. An empty or non-object body throws
                    // JSONException, which is only printed, and no beacon is registered.
                    processBeacon(new JSONObject(response));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }));
    }

    /**
     * No request is sent when PushPrefs already holds the wanted value. Otherwise code 240 is
     * sent, and the stored flag changes only once the reply arrives.
     */
    public static void setPushEnabled(boolean enabled) {
        if (PushPrefs.isSdkEnabled() == enabled) return;
        patchUserPushStatus(enabled, 240);
    }

    public static void getNotification(String url, final boolean passUrl) {
        if (url == null) return;
        // The suffix is joined with an ampersand, so url is expected to already contain a query
        // string. finalUrl exists because url is reassigned, and the anonymous class may capture
        // only effectively final locals.
        url = url + "&ver=1.0.3";
        final String finalUrl = url;
        Logger.debug(TAG, "getNotification() called with: " + "url = [" + url + "]");
        RequestManager.getInstance().add(new ApiRequest(null, 2, "", url, new ResponseCallback() {
            @Override
            public void onFailure(Exception e) {
                Logger.error(TAG, "Notification onFailure(): " + e);
                e.printStackTrace();
            }

            @Override
            public void onResponse(int responseCode, String response) {
                Logger.info(TAG, "Notification response code: " + responseCode + ", response: " + response);
                try {
                    JSONObject js;
                    // An empty body means no message and returns without parsing.
                    if (response.length() == 0) return;
                    js = new JSONObject(response);
                    // passUrl decides whether the parser receives the request URL or an empty
                    // string.
                    new RemoteMessageParser(BeltaraHoood.getContext()).parseMultiMessage(js, passUrl ? finalUrl : "");

                } catch (JSONException e) {
                    Logger.error(TAG, "JSONException: " + e.getMessage());
                    e.printStackTrace();
                    // Parse errors are reported through postCrash, which drops them when the SDK
                    // is disabled.
                    ApiClient.postCrash(e.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                    ApiClient.postCrash(e.toString());
                }
            }
        }));
    }

    /**
     * Code 6 selects the subscription branch of patchUserPushStatus.
     */
    public static void setSubscribed(boolean status) {
        patchUserPushStatus(status, 6);
    }

    /**
     * status is sent as the word enabled or disabled. PushPrefs.getToken must not return null,
     * since isEmpty is called on it; with an empty token nothing is sent and no preference
     * changes.
     */
    public static void patchUserPushStatus(final boolean status, final int codeType) {
        final String token = PushPrefs.getToken();

        Logger.debug(TAG, "patchUserPushStatus() called with: token = [" + token + "], status = [" + status + "], codeType = [" + codeType + "]");

        if (token.isEmpty()) {
            Logger.warn(TAG, "patchUserPushStatus() called with: status = [" + status + "], codeType = [" + codeType + "], but token doesn't exists.");
            return;
        }

        RequestManager.getInstance()
                .add(
                        new ApiRequest(
                                BeltaraHoood.getContext(),
                                codeType,
                                status ? "enabled" : "disabled",
                                userUrl,
                                new ResponseCallback() {

                                    @Override
                                    public void onFailure(Exception e) {
                                        // A transport failure changes no preference, unlike a
                                        // non-2xx reply.
                                        Logger.error(TAG, "onFailure:\n", e);
                                    }

                                    @Override
                                    public void onResponse(int responseCode, String response) {
                                        Logger.debug(TAG, "onResponse() called with: codeType = [" + responseCode + "], response = [" + response + "]");
                                        // Code 6 changes the subscription status, any other code the enabled/disabled status
                                        if (codeType == 6) {
                                            if (responseCode >= 200 && responseCode < 300) {
                                                // Subscribing stores an empty string; unsubscribing
                                                // stores the current token.
                                                PushPrefs.setUnsubscribed(status ? "" : token);
                                                Logger.debug(TAG, "Successfully changed subscription status for user with token = [" + token + "]");
                                            } else {
                                                Logger.warn(TAG, "Unable to change subscription status for user with token = [" + token + "]");
                                            }
                                        } else {
                                            if (responseCode >= 200 && responseCode < 300) {
                                                PushPrefs.setSdkEnabled(status);
                                                Logger.debug(TAG, "Successfully changed enabled/disabled status for user with token = [" + token + "]");
                                            } else {
                                                // A non-2xx reply stores the opposite of the
                                                // request: with status true, code 240 and reply 403,
                                                // the stored flag becomes false.
                                                PushPrefs.setSdkEnabled(!status);
                                                Logger.warn(TAG, "Unable to change enabled/disabled status for user with token = [" + token + "]");
                                            }
                                        }
                                    }
                                }
                        )
                );
    }
}
