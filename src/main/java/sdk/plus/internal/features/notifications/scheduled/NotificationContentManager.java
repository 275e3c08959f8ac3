/*
 * Fetches one placement per category from the Taboola API and, if any have items, broadcasts them
 * to ScheduledNotificationStateReceiver as two requests in a fixed order before reporting success
 * to the callback. removeNotifications undoes the shown state by cancelling the notification
 * through NotificationHandler and marking the stored settings inactive.
 */
package sdk.plus.internal.features.notifications.scheduled;

import android.content.Context;

import com.cyratra.android.api.TBPlacement;
import com.cyratra.android.api.TaboolaApi;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Fetches the scheduled notification's content from the Taboola API and hands it to the state
 * receiver (placements received, then a refresh that shows them); removes the notification.
 */
public class NotificationContentManager {

    private final Context context;
    private final NotificationSettings settings;
    private final NotificationHandler handler;

    public NotificationContentManager(Context context, NotificationSettings settings, NotificationHandler handler) {
        this.context = context;
        this.settings = settings;
        this.handler = handler;
    }

    public void refreshContent(List<String> categories, RefreshCallback callback) {
        ArrayList<TBPlacement> placements = new ArrayList<>();
        try {
            // Categories are fetched one after another on the calling thread; placements without
            // items are dropped.
            for (String category : categories) {
                TBPlacement placement = TaboolaApi.getInstance().fetchPlacement(category);
                if (!placement.getItems().isEmpty()) {
                    placements.add(placement);
                }
            }
        } catch (IOException e) {
            // One failed fetch fails the whole refresh, and placements already fetched are
            // discarded.
            callback.onRefreshFailed(e);
            return;
        }
        if (placements.isEmpty()) {
            // Also reached with an empty category list, or when every placement came back without
            // items.
            callback.onRefreshFailed(new IOException("no content for " + categories));
            return;
        }
        String collapsed = NotificationHandler.COLLAPSED_LAYOUT;
        String expanded = NotificationHandler.EXPANDED_LAYOUT;
        // Only the first request carries a read-more counter: the first placement's item count as
        // a string, so 5 items give "5".
        context.sendBroadcast(NotificationHandler.stateIntent(context, 4000, placements, collapsed, expanded, false)
                .putExtra(NotificationHandler.EXTRA_READ_MORE_COUNTER, String.valueOf(placements.get(0).getItems().size())));
        context.sendBroadcast(NotificationHandler.stateIntent(context, 2100, placements, collapsed, expanded, false));
        // Called once both broadcasts are sent, not once the receiver has handled them.
        callback.onRefreshed();
    }

    public void removeNotifications() {
        handler.cancel();
        settings.setActive(false);
    }
}
