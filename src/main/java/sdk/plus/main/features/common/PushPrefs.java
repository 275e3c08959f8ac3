/*
 * Keeps one boolean in a private SharedPreferences file, read and written only through this class.
 */
package sdk.plus.main.features.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The push feature's stored state: whether the user has its notifications switched on.
 */
public class PushPrefs {

    private final SharedPreferences prefs;

    public PushPrefs(Context context) {
        prefs = context.getSharedPreferences("plus_push_prefs", Context.MODE_PRIVATE);
    }

    public boolean isPushEnabled() {
        // False until setPushEnabled has stored a value.
        return prefs.getBoolean("push_enabled", false);
    }

    public void setPushEnabled(boolean enabled) {
        // apply changes the in-memory value at once and writes to disk in the background, so a
        // read right after sees the new value.
        prefs.edit().putBoolean("push_enabled", enabled).apply();
    }
}
