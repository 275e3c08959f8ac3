/*
 * Looks up a string in the SharedPreferences file named by PushTokenStore.PREFS.
 */
package sdk.plus.main.features.common;

import android.content.Context;
import android.text.TextUtils;

import push.notifications.PushTokenStore;

/**
 * Tells whether a push token is kept under the given key.
 */
public class PushTokenChecker {

    public static boolean isTokenSaved(Context context, String key) {
        // An absent key reads as null, and both null and an empty string count as no token.
        return !TextUtils.isEmpty(context.getSharedPreferences(PushTokenStore.PREFS, Context.MODE_PRIVATE).getString(key, null));
    }
}
