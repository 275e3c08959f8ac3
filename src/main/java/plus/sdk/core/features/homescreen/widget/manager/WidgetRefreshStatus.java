/*
 * Keeps the last widget refresh time and an item offset in the private "plus_home_widget"
 * preferences, so the widget goes on from where it stopped after a restart.
 */
package plus.sdk.core.features.homescreen.widget.manager;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * When the widget was last refreshed, and which item it starts with.
 */
public class WidgetRefreshStatus {

    private static final String KEY_LAST_REFRESH = "last_refresh_time";
    private static final String KEY_OFFSET = "item_offset";

    private final SharedPreferences prefs;

    public WidgetRefreshStatus(Context context) {
        prefs = context.getSharedPreferences("plus_home_widget", Context.MODE_PRIVATE);
    }

    public long getLastRefreshTime() {
        // 0 until the first refresh.
        return prefs.getLong(KEY_LAST_REFRESH, 0);
    }

    public int getItemOffset() {
        return prefs.getInt(KEY_OFFSET, 0);
    }

    /** Each refresh moves the widget on to the next items. */
    public void onRefreshed() {
        // Time and offset are written in one edit, e.g. offset 2 becomes 3; the offset only grows
        // and is never wrapped here.
        prefs.edit().putLong(KEY_LAST_REFRESH, System.currentTimeMillis()).putInt(KEY_OFFSET, getItemOffset() + 1).apply();
    }
}
