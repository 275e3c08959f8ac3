/*
 * Persists the scheduled notification's state in one private preferences file, so it outlives the
 * process. It holds the active flag, the last refresh time, the current placements as Gson JSON
 * with their layout ids, hot-item flag and read-more counter, the downloaded image URI, and the
 * URL of the last clicked item. onPlacementsReceived writes a new set and clears the image, and
 * onImageReady later fills the image in. When nothing is stored the getters return false, 0, null
 * or an empty list.
 */
package sdk.plus.internal.features.notifications.scheduled;

import android.content.Context;
import android.content.SharedPreferences;

import com.cyratra.android.api.TBPlacement;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * The scheduled notification's stored state: whether it is shown, when it was last refreshed,
 * the placements it shows, their image and the last clicked item.
 */
public class NotificationSettings {

    private static final String KEY_ACTIVE = "active";
    private static final String KEY_LAST_REFRESH = "last_refresh_time";
    private static final String KEY_PLACEMENTS = "placements";
    private static final String KEY_COLLAPSED_LAYOUT = "collapsed_layout";
    private static final String KEY_EXPANDED_LAYOUT = "expanded_layout";
    private static final String KEY_HOT_ITEM = "hot_item";
    private static final String KEY_READ_MORE = "read_more_counter";
    private static final String KEY_IMAGE = "image_uri";
    private static final String KEY_LAST_CLICKED = "last_clicked_url";

    private final SharedPreferences prefs;
    private final Gson gson = new Gson();

    public NotificationSettings(Context context) {
        prefs = context.getSharedPreferences("plus_scheduled_notification", Context.MODE_PRIVATE);
    }

    public void setActive(boolean active) {
        prefs.edit().putBoolean(KEY_ACTIVE, active).apply();
    }

    public boolean isActive() {
        return prefs.getBoolean(KEY_ACTIVE, false);
    }

    public void onRefreshed() {
        // Sets the active flag and stamps the time in one edit, so both change together.
        prefs.edit().putBoolean(KEY_ACTIVE, true).putLong(KEY_LAST_REFRESH, System.currentTimeMillis()).apply();
    }

    public long getLastRefreshTime() {
        // 0 means the notification was never refreshed.
        return prefs.getLong(KEY_LAST_REFRESH, 0);
    }

    public void onPlacementClicked(TBPlacement placement) {
        // Stores the first item's URL, the item that click() puts in its one-item placement. A
        // null or empty placement leaves the previous URL in place.
        if (placement != null && !placement.getItems().isEmpty()) {
            prefs.edit().putString(KEY_LAST_CLICKED, placement.getItems().get(0).getUrl()).apply();
        }
    }

    public String getLastClickedUrl() {
        return prefs.getString(KEY_LAST_CLICKED, null);
    }

    /** New placements replace the old ones, and their image is not loaded yet. */
    public void onPlacementsReceived(ArrayList<TBPlacement> placements, String collapsedLayoutId, String expandedLayoutId, boolean isHotItem, String readMoreCounter) {
        // Clearing the image in the same edit keeps an old image from being paired with the new
        // placements.
        prefs.edit().putString(KEY_PLACEMENTS, gson.toJson(placements))
                .putString(KEY_COLLAPSED_LAYOUT, collapsedLayoutId)
                .putString(KEY_EXPANDED_LAYOUT, expandedLayoutId)
                .putBoolean(KEY_HOT_ITEM, isHotItem)
                .putString(KEY_READ_MORE, readMoreCounter)
                .remove(KEY_IMAGE)
                .apply();
    }

    public ArrayList<TBPlacement> getPlacements() {
        // With nothing stored, "[]" gives an empty list. A stored "null", written when the list
        // was null, parses to null and is replaced by an empty list.
        ArrayList<TBPlacement> placements = gson.fromJson(prefs.getString(KEY_PLACEMENTS, "[]"), new TypeToken<ArrayList<TBPlacement>>() {
        }.getType());
        return placements == null ? new ArrayList<TBPlacement>() : placements;
    }

    public String getCollapsedLayoutId() {
        return prefs.getString(KEY_COLLAPSED_LAYOUT, null);
    }

    public String getExpandedLayoutId() {
        return prefs.getString(KEY_EXPANDED_LAYOUT, null);
    }

    public boolean isHotItem() {
        return prefs.getBoolean(KEY_HOT_ITEM, false);
    }

    public void onImageReady(String uri) {
        prefs.edit().putString(KEY_IMAGE, uri).apply();
    }

    public String getImageUri() {
        return prefs.getString(KEY_IMAGE, null);
    }
}
