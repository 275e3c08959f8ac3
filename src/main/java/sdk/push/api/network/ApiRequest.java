/*
 * Builds and sends one HTTP request to the push API and reports the outcome to an optional
 * callback. run picks the verb from the code and builds the JSON body from stored prefs, device
 * details and arg. It sends the request synchronously on the shared OkHttp client and hands back
 * the status and body text. Because it blocks the calling thread, RequestManager runs it on its
 * background thread.
 */
package sdk.push.api.network;

import android.content.Context;
import android.os.Build;

import org.json.JSONObject;

import beltara.hoood.api.PushPrefs;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import push.sdk.core.util.Notifier;

/**
 * One call to the push API. The code picks the method and body: 1, 2 and 250 are GETs of the
 * given URL; 3, 4, 5, 6 and 240 PATCH the user; 0 posts the user; any other code posts an
 * activity (201, 205, 599 and geofence transitions). arg holds the token, a status text, an error
 * text or an id, as the caller's code says.
 */
public class ApiRequest implements Runnable {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * One client for every request, so connections are pooled and reused instead of being made per
     * call.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final Context context;
    private final int code;
    private final String arg;
    private final String url;
    private final ResponseCallback callback;
    /**
     * Only codes 3 and 4 put it in the body; every other code ignores it.
     */
    private final JSONObject data;

    public ApiRequest(Context context, int code, String arg, String url, ResponseCallback callback) {
        this(context, code, arg, url, callback, null);
    }

    public ApiRequest(Context context, int code, String arg, String url, ResponseCallback callback, JSONObject data) {
        this.context = context;
        this.code = code;
        this.arg = arg;
        this.url = url;
        this.callback = callback;
        this.data = data;
    }

    @Override
    public void run() {
        try {
            Request.Builder request = new Request.Builder().url(url);
            // GETs carry no body, so body() is never built for them.
            if (code == 1 || code == 2 || code == 250) {
                request.get();
            } else {
                RequestBody body = RequestBody.create(JSON, body().toString());
                // For example, code 240 with arg "off" sends a PATCH of
                // {"code":240,"token":<stored token>,"status":"off"}, and code 201 sends a POST of
                // {"code":201,"token":arg}.
                if (code == 0 || !isUserUpdate()) {
                    request.post(body);
                } else {
                    request.patch(body);
                }
            }
            // try-with-resources closes the response after its body is read, which releases the
            // connection.
            try (Response response = CLIENT.newCall(request.build()).execute()) {
                String text = response.body() != null ? response.body().string() : "";
                // Every status, including 4xx and 5xx, reaches onResponse; only thrown exceptions
                // go to onFailure.
                if (callback != null) callback.onResponse(response.code(), text);
            }
        } catch (Exception e) {
            if (callback != null) callback.onFailure(e);
        }
    }

    private boolean isUserUpdate() {
        return code == 3 || code == 4 || code == 5 || code == 6 || code == 240;
    }

    private JSONObject body() throws Exception {
        JSONObject json = new JSONObject();
        // Every body carries the code, whatever the case below adds.
        json.put("code", code);
        switch (code) {
            case 0:
                json.put("token", arg);
                json.put("api_key", PushPrefs.getApiKey());
                json.put("unique_id", PushPrefs.getUniqueId());
                json.put("os", "android");
                json.put("os_version", Build.VERSION.RELEASE);
                json.put("device", Build.MODEL);
                json.put("sdk_version", Notifier.getSdkVersion());
                json.put("total_storage", Notifier.getTotalStorageSize());
                json.put("available_storage", Notifier.getAvailableStorageSize());
                JSONObject utm = Notifier.toJsonObject(PushPrefs.getUtmMap());
                // Left out when the utm map yields no JSON object.
                if (utm != null) json.put("utm", utm);
                // Without a context, the package, app version and launcher fields are simply
                // absent.
                if (context != null) {
                    json.put("package", context.getPackageName());
                    json.put("app_version", Notifier.getVersionName(context));
                    json.put("launcher", Notifier.getHomePackageName(context));
                }
                break;
            case 3:
            case 4:
                json.put("token", arg);
                // org.json drops a key that is put with a null value, so a null data leaves out
                // track.
                json.put("track", data);
                break;
            case 5:
                json.put("token", arg);
                if (context != null) json.put("app_version", Notifier.getVersionName(context));
                break;
            case 6:
            case 240:
                // These codes take the token from stored prefs, because arg carries the status
                // text instead.
                json.put("token", PushPrefs.getToken());
                json.put("status", arg);
                break;
            case 201:
            case 205:
                json.put("token", arg);
                break;
            case 599:
                // Same pattern: arg is the error text, so the token comes from prefs.
                json.put("token", PushPrefs.getToken());
                json.put("error", arg);
                break;
            default:
                json.put("token", PushPrefs.getToken());
                json.put("id", arg);
                break;
        }
        return json;
    }
}
