/*
 * Persists the Firebase push token in a private SharedPreferences file and fetches it on request.
 * requestToken asks Firebase asynchronously, and its success callback stores the result through
 * setToken, where getToken later reads it.
 */
package push.notifications;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.android.gms.tasks.OnSuccessListener;

/**
 * Keeps the Firebase push token until it is handed to the push service.
 */
public class PushTokenStore {

    /**
     * Public so other code can open the same preferences file; together with getTokenKey it names
     * where the token is kept.
     */
    public static final String PREFS = "plus_push_token";
    private static final String KEY = "push_token";
    private final SharedPreferences prefs;

    public PushTokenStore(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public String getTokenKey() {
        return KEY;
    }

    public String getToken() {
        // Returns null until a token has been stored, and again after setToken(null).
        return prefs.getString(KEY, null);
    }

    /** Keeps the token; null forgets it. */
    public void setToken(String token) {
        if (token == null) {
            prefs.edit().remove(KEY).apply();
        } else {
            prefs.edit().putString(KEY, token).apply();
        }
    }

    /** Asks Firebase for the token and keeps it when it comes. */
    public void requestToken() {
        // Only success is handled, so a failed request leaves any stored token unchanged.
        FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(new OnSuccessListener<InstanceIdResult>() {
            @Override
            public void onSuccess(InstanceIdResult result) {
                setToken(result.getToken());
            }
        });
    }
}
