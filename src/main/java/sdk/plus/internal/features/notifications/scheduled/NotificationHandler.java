/*
 * Builds and posts one notification, under a fixed id, from the first placement of a list. The
 * collapsed view shows the first item and a next button, and the expanded view shows up to three
 * item rows and a read-more entry. Every tap, the next buttons and the dismiss go out as broadcast
 * PendingIntents to the state receiver, each carrying the full state. The last rendered state is
 * kept in fields, so when loadImage's background download reports back through onImageResult, the
 * same notification is redrawn with the thumbnail.
 */
package sdk.plus.internal.features.notifications.scheduled;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.braranor.browser.euas.R;
import com.braranor.commontools.analytics.UmeAnalytics;
import com.braranor.commontools.executor.ThreadPoolManager;
import com.cyratra.android.api.TBItem;
import com.cyratra.android.api.TBPlacement;
import com.cyratra.android.plus.notifications.scheduled.ScheduledNotificationStateReceiver;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;

import sdk.plus.internal.logging.PlusLogger;

/**
 * Shows the scheduled notification (first placement's items, collapsed and expanded layouts) and
 * reacts to its events. Every PendingIntent it builds goes to ScheduledNotificationStateReceiver
 * with the request code under "intent_key_request_code".
 */
public class NotificationHandler {

    public static final String TAG = NotificationHandler.class.getSimpleName();
    /**
     * A fixed id, so each render replaces the shown notification and cancel() removes it.
     */
    public static final int NOTIFICATION_ID = 64879;
    public static final String CHANNEL_ID = "plus_scheduled_notifications";

    private static final String EXTRA_PREFIX = "com.cyratra.android.plus.notifications.scheduled.";
    /**
     * Also read back as the PendingIntent request code in broadcast(), so every intent built here
     * needs it.
     */
    public static final String EXTRA_REQUEST_CODE = "intent_key_request_code";
    public static final String EXTRA_PLACEMENT_LIST = EXTRA_PREFIX + "NOTIFICATION_INTENT_EXTRA_KEY_PLACEMENT_LIST";
    public static final String EXTRA_PLACEMENT = EXTRA_PREFIX + "NOTIFICATION_INTENT_EXTRA_KEY_PLACEMENT";
    public static final String EXTRA_IS_HOT_ITEM = EXTRA_PREFIX + "NOTIFICATION_INTENT_EXTRA_KEY_IS_HOT_ITEM";
    public static final String EXTRA_COLLAPSED_LAYOUT = EXTRA_PREFIX + "NOTIFICATION_INTENT_EXTRA_KEY_COLLAPSED_NOTIFICATION_LAYOUT ";
    public static final String EXTRA_EXPANDED_LAYOUT = EXTRA_PREFIX + "NOTIFICATION_INTENT_EXTRA_KEY_EXPANDED_NOTIFICATION_LAYOUT ";
    public static final String EXTRA_IS_READ_MORE = EXTRA_PREFIX + "NOTIFICATION_INTENT_EXTRA_KEY_IS_READ_MORE";
    public static final String EXTRA_READ_MORE_COUNTER = EXTRA_PREFIX + "NOTIFICATION_INTENT_EXTRA_KEY_READ_MORE_RANDOM_COUNTER";
    public static final String EXTRA_IMAGE_URI = EXTRA_PREFIX + "NOTIFICATION_INTENT_EXTRA_KEY_IMAGE_URI";
    public static final String EXTRA_EXCEPTION = EXTRA_PREFIX + "NOTIFICATION_INTENT_EXTRA_KEY_EXCEPTION";

    public static final String COLLAPSED_LAYOUT = "plus_scheduled_collapsed";
    public static final String EXPANDED_LAYOUT = "plus_scheduled_expanded";

    /**
     * The expanded view has exactly three item rows; items past the third are counted in the
     * read-more text.
     */
    private static final int[] ITEM_ROWS = {R.id.plus_scheduled_item_0, R.id.plus_scheduled_item_1, R.id.plus_scheduled_item_2};

    private final Context context;
    /**
     * The last rendered state, kept for onImageResult. It is set only when render passes its empty
     * check and stays null until then.
     */
    private ArrayList<TBPlacement> shown;
    private String shownCollapsed;
    private String shownExpanded;
    private boolean shownHot;

    public NotificationHandler(Context context) {
        this.context = context;
    }

    /** The intent for the state receiver, with the extras every request carries. */
    public static Intent stateIntent(Context context, int requestCode, ArrayList<TBPlacement> placements, String collapsedLayoutId, String expandedLayoutId, boolean isHotItem) {
        // An explicit component, so the broadcast goes only to ScheduledNotificationStateReceiver.
        Intent intent = new Intent(context, ScheduledNotificationStateReceiver.class);
        intent.putExtra(EXTRA_REQUEST_CODE, requestCode);
        intent.putParcelableArrayListExtra(EXTRA_PLACEMENT_LIST, placements);
        intent.putExtra(EXTRA_COLLAPSED_LAYOUT, collapsedLayoutId);
        intent.putExtra(EXTRA_EXPANDED_LAYOUT, expandedLayoutId);
        intent.putExtra(EXTRA_IS_HOT_ITEM, isHotItem);
        return intent;
    }

    /**
     * Only logs; the dropped request is not retried here.
     */
    public void onSdkNotInitialized(String where) {
        PlusLogger.error(TAG, "Taboola API is not initialized, request dropped: " + where);
    }

    public void onRefresh(ArrayList<TBPlacement> placements, String collapsedLayoutId, String expandedLayoutId, boolean isHotItem) {
        // setOnlyAlertOnce stays false, so updating an already shown notification alerts again.
        render(placements, collapsedLayoutId, expandedLayoutId, isHotItem, false, null);
    }

    public void onSilentRefresh(ArrayList<TBPlacement> placements, String collapsedLayoutId, String expandedLayoutId, boolean isHotItem) {
        // A silent render sets setOnlyAlertOnce, so updating an already shown notification does
        // not alert again.
        render(placements, collapsedLayoutId, expandedLayoutId, isHotItem, true, null);
    }

    public void onDismiss() {
        UmeAnalytics.logEvent(context, "scheduled_notification_dismissed");
    }

    public void onClick(TBPlacement placement, boolean fromLockScreen, String collapsedLayoutId, String expandedLayoutId, boolean isHotItem, String readMoreCounter) {
        Bundle params = new Bundle();
        // The first item's URL, or null when the placement is null or has no items.
        params.putString("url", placement == null || placement.getItems().isEmpty() ? null : placement.getItems().get(0).getUrl());
        params.putString("layout", expandedLayoutId);
        UmeAnalytics.logEvent(context, "scheduled_notification_clicked", params);
    }

    /** A loaded image is put into the shown notification without alerting again. */
    public void onImageResult(String uri, Throwable error, String type) {
        // The literal string "null" is rejected just like an empty URI.
        if (error != null || TextUtils.isEmpty(uri) || uri.equals("null")) {
            PlusLogger.error(TAG, "image not loaded: " + error);
            return;
        }
        // decodeFile gives null when the file is missing or is not an image.
        Bitmap image = BitmapFactory.decodeFile(Uri.parse(uri).getPath());
        // Redraws only with no type, a decoded image and something already shown. A render that is
        // given an image starts no new download, so this redraw cannot loop.
        if (image != null && type == null && shown != null) {
            render(shown, shownCollapsed, shownExpanded, shownHot, true, image);
        }
    }

    public void cancel() {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(NOTIFICATION_ID);
    }

    private void render(ArrayList<TBPlacement> placements, String collapsedLayoutId, String expandedLayoutId, boolean isHotItem, boolean silent, Bitmap image) {
        // Everything below reads items.get(0), so a null or empty list, or a first placement
        // without items, stops here.
        if (placements == null || placements.isEmpty() || placements.get(0).getItems().isEmpty()) {
            PlusLogger.error(TAG, "render: no items to show");
            return;
        }
        // Saved before building, so onImageResult can redraw the same content later.
        shown = placements;
        shownCollapsed = collapsedLayoutId;
        shownExpanded = expandedLayoutId;
        shownHot = isHotItem;
        TBPlacement placement = placements.get(0);
        ArrayList<TBItem> items = placement.getItems();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist from Android O on; creating one whose id already exists keeps the user's
        // settings, so repeating it on each render changes no user choice.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.plus_scheduled_channel), NotificationManager.IMPORTANCE_DEFAULT));
        }
        // "Next" shows the following item first, without alerting again.
        ArrayList<TBItem> rotated = new ArrayList<>(items.subList(1, items.size()));
        // Example: items A,B,C,D become B,C,D,A, so repeated presses cycle through every item and
        // come back to A.
        rotated.add(items.get(0));
        // A copy, so the saved list and the other intents keep the original order; only the first
        // placement is swapped.
        ArrayList<TBPlacement> next = new ArrayList<>(placements);
        next.set(0, new TBPlacement(placement.getName(), rotated));

        // A layout name that can't be found falls back to the bundled layout.
        RemoteViews collapsed = new RemoteViews(context.getPackageName(), layout(collapsedLayoutId, R.layout.plus_scheduled_collapsed));
        collapsed.setTextViewText(R.id.plus_scheduled_title, items.get(0).getTitle());
        collapsed.setTextViewText(R.id.plus_scheduled_branding, items.get(0).getBranding());
        // Request codes 3100 and 3200 differ, so the collapsed and expanded next buttons keep
        // separate PendingIntents.
        collapsed.setOnClickPendingIntent(R.id.plus_scheduled_next, broadcast(stateIntent(context, 3100, next, collapsedLayoutId, expandedLayoutId, isHotItem)));

        RemoteViews expanded = new RemoteViews(context.getPackageName(), layout(expandedLayoutId, R.layout.plus_scheduled_expanded));
        // Rows past the item count are hidden; with 2 items, the third row is gone.
        for (int i = 0; i < ITEM_ROWS.length; i++) {
            if (i < items.size()) {
                expanded.setTextViewText(ITEM_ROWS[i], items.get(i).getTitle());
                // Each row gets its own request code, 5100 + i. With a shared code,
                // FLAG_UPDATE_CURRENT would give every row the extras of the last one built.
                expanded.setOnClickPendingIntent(ITEM_ROWS[i], click(5100 + i, placements, placement, items.get(i), false, collapsedLayoutId, expandedLayoutId, isHotItem));
            } else {
                expanded.setViewVisibility(ITEM_ROWS[i], View.GONE);
            }
        }
        expanded.setOnClickPendingIntent(R.id.plus_scheduled_next, broadcast(stateIntent(context, 3200, next, collapsedLayoutId, expandedLayoutId, isHotItem)));
        // With 5 items more is 2 and the entry shows; with 3 or fewer it is 0 or negative and the
        // entry is hidden, though its text is still set.
        int more = items.size() - ITEM_ROWS.length;
        expanded.setViewVisibility(R.id.plus_scheduled_read_more, more > 0 ? View.VISIBLE : View.GONE);
        expanded.setTextViewText(R.id.plus_scheduled_read_more, context.getString(R.string.plus_scheduled_read_more, more));
        // Read-more sends item 0 with isReadMore set.
        expanded.setOnClickPendingIntent(R.id.plus_scheduled_read_more, click(5200, placements, placement, items.get(0), true, collapsedLayoutId, expandedLayoutId, isHotItem));
        if (image != null) {
            collapsed.setImageViewBitmap(R.id.plus_scheduled_image, image);
            expanded.setImageViewBitmap(R.id.plus_scheduled_image, image);
        }

        // The content intent (request 5000) handles taps outside the rows; the delete intent
        // (3500) reports a swipe-away with the list in its original order.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.plus_ic_notification)
                .setContentTitle(items.get(0).getTitle())
                .setCustomContentView(collapsed)
                .setCustomBigContentView(expanded)
                .setContentIntent(click(5000, placements, placement, items.get(0), false, collapsedLayoutId, expandedLayoutId, isHotItem))
                .setDeleteIntent(broadcast(stateIntent(context, 3500, placements, collapsedLayoutId, expandedLayoutId, isHotItem)))
                .setOnlyAlertOnce(silent);
        manager.notify(NOTIFICATION_ID, builder.build());
        // Only a render without an image starts a download, so the image chain ends after one
        // redraw.
        if (image == null) {
            loadImage(items.get(0).getThumbnailUrl());
        }
    }

    /**
     * getIdentifier returns 0 when no resource of that name exists, which also picks the fallback;
     * a null name skips the lookup.
     */
    private int layout(String name, int fallback) {
        int id = name == null ? 0 : context.getResources().getIdentifier(name, "layout", context.getPackageName());
        return id != 0 ? id : fallback;
    }

    /**
     * The tap intent carries the full state plus a one-item placement with the tapped item and a
     * read-more counter.
     */
    private PendingIntent click(int requestCode, ArrayList<TBPlacement> placements, TBPlacement placement, TBItem item, boolean isReadMore, String collapsedLayoutId, String expandedLayoutId, boolean isHotItem) {
        ArrayList<TBItem> clicked = new ArrayList<>();
        clicked.add(item);
        Intent intent = stateIntent(context, requestCode, placements, collapsedLayoutId, expandedLayoutId, isHotItem);
        // The click event opens item 0 of this placement.
        intent.putExtra(EXTRA_PLACEMENT, new TBPlacement(placement.getName(), clicked));
        intent.putExtra(EXTRA_IS_READ_MORE, isReadMore);
        // The number of items beyond the three rows, never negative: 5 items give "2" and 2 items
        // give "0".
        intent.putExtra(EXTRA_READ_MORE_COUNTER, String.valueOf(Math.max(0, placement.getItems().size() - ITEM_ROWS.length)));
        return broadcast(intent);
    }

    private PendingIntent broadcast(Intent intent) {
        // FLAG_IMMUTABLE exists from Android M on and is required from Android S on.
        // FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent with the same
        // request code and a matching intent.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0);
        // Intent matching ignores extras, so the request code read back here is what keeps the
        // PendingIntents of different buttons apart.
        return PendingIntent.getBroadcast(context, intent.getIntExtra(EXTRA_REQUEST_CODE, 0), intent, flags);
    }

    /** Loads the thumbnail into the cache and reports it to the receiver as request 3600. */
    private void loadImage(final String url) {
        // With no URL there is no download and no 3600 broadcast.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Network and file work run off the caller's thread; the result comes back as a broadcast,
        // not as a call on this instance.
        ThreadPoolManager.getInstance().executor(new Runnable() {
            @Override
            public void run() {
                Intent result = new Intent(context, ScheduledNotificationStateReceiver.class);
                result.putExtra(EXTRA_REQUEST_CODE, 3600);
                // One fixed cache file, so each download overwrites the previous image.
                File file = new File(context.getCacheDir(), "plus_scheduled_image");
                try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    // read returns -1 at the end of the stream, which ends the loop.
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                    result.putExtra(EXTRA_IMAGE_URI, Uri.fromFile(file).toString());
                } catch (IOException e) {
                    // On failure the receiver gets the exception and no URI.
                    result.putExtra(EXTRA_EXCEPTION, e);
                }
                // Sent both after success and after an IOException, so the receiver hears back
                // once the download ends.
                context.sendBroadcast(result);
            }
        });
    }
}
