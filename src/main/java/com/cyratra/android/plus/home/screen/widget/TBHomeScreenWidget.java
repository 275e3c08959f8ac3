/*
 * Both refresh paths, the system's onUpdate and an external updateWidgets call, wait for
 * WidgetManagerProvider to deliver a WidgetManager asynchronously. The code then fetches one
 * placement for the configured category and writes up to three titles into a single RemoteViews
 * shared by every placed widget instance. A rotating item offset from the manager's refresh status
 * picks which items appear, and onRefreshed() is reported only after the views are pushed. A
 * failure to get the manager or to fetch items is only logged, and the widgets keep their old
 * content.
 */
package com.cyratra.android.plus.home.screen.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import androidx.annotation.NonNull;

import com.braranor.browser.euas.R;
import com.cyratra.android.api.TBItem;
import com.cyratra.android.api.TBPlacement;
import com.cyratra.android.api.TaboolaApi;
import com.cyratra.android.plus.home.screen.widget.job.WidgetRefreshJob;

import java.io.IOException;
import java.util.ArrayList;

import plus.sdk.core.features.homescreen.widget.manager.WidgetManager;
import plus.sdk.core.features.homescreen.widget.manager.WidgetManagerProvider;

/**
 * Home-screen widget with recommended items from the Taboola API; a tap opens the item in the
 * browser. Placing the first widget schedules WidgetRefreshJob, removing the last cancels it.
 */
public class TBHomeScreenWidget extends AppWidgetProvider {

    public static final String TAG = TBHomeScreenWidget.class.getSimpleName();

    /**
     * Row view ids in display order. The widget shows at most this many items, and each row's
     * index also serves as its PendingIntent request code.
     */
    private static final int[] ROWS = {R.id.plus_widget_item_0, R.id.plus_widget_item_1, R.id.plus_widget_item_2};

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // The given ids are ignored; update() looks up every placed instance itself and gives all
        // of them the same views.
        updateWidgets(context);
    }

    @Override
    public void onEnabled(final Context context) {
        WidgetManagerProvider.getAsync(new WidgetManager.Callback() {
            @Override
            public void onReady(@NonNull WidgetManager widgetManager) {
                // The interval comes from WidgetConfig in milliseconds. Scheduling waits until the
                // manager is ready, so a failure to get the manager leaves no job scheduled.
                WidgetRefreshJob.scheduleJob(context, widgetManager.getConfig().getRefreshInterval());
            }

            @Override
            public void onFailure(@NonNull Throwable throwable) {
                Log.e(TAG, "onEnabled: " + throwable);
            }
        });
    }

    @Override
    public void onDisabled(Context context) {
        WidgetRefreshJob.cancelJob(context);
    }

    public static void updateWidgets(final Context context) {
        WidgetManagerProvider.getAsync(new WidgetManager.Callback() {
            @Override
            public void onReady(@NonNull WidgetManager widgetManager) {
                update(context, widgetManager);
            }

            @Override
            public void onFailure(@NonNull Throwable throwable) {
                Log.e(TAG, "updateWidgets: " + throwable);
            }
        });
    }

    private static void update(Context context, WidgetManager widgetManager) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        int[] ids = appWidgetManager.getAppWidgetIds(new ComponentName(context, TBHomeScreenWidget.class));
        // With no placed instances there is nothing to draw, so no fetch happens and onRefreshed()
        // is not reported.
        if (ids == null || ids.length == 0) {
            return;
        }
        TBPlacement placement;
        try {
            // An IOException ends the update before any view changes, so the widgets keep their
            // previous items.
            placement = TaboolaApi.getInstance().fetchPlacement(widgetManager.getConfig().getCategory());
        } catch (IOException e) {
            Log.e(TAG, "update: " + e);
            return;
        }
        ArrayList<TBItem> items = placement.getItems();
        int offset = widgetManager.getRefreshStatus().getItemOffset();
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.plus_home_widget);
        for (int i = 0; i < ROWS.length; i++) {
            if (i < items.size()) {
                // The offset rotates through the list with wrap-around: with 5 items and offset 4,
                // the rows show items 4, 0 and 1.
                TBItem item = items.get((offset + i) % items.size());
                views.setViewVisibility(ROWS[i], View.VISIBLE);
                views.setTextViewText(ROWS[i], item.getTitle());
                views.setOnClickPendingIntent(ROWS[i], open(context, i, placement.getName(), item));
            } else {
                // Rows past the item count are hidden, so 2 items fill two rows. An empty list
                // hides all three rows and never reaches the modulo.
                views.setViewVisibility(ROWS[i], View.GONE);
            }
        }
        appWidgetManager.updateAppWidget(ids, views);
        // Reported only after the views are pushed, so a skipped or failed update never reaches
        // it.
        widgetManager.getRefreshStatus().onRefreshed();
    }

    /** The browser's click event for one item, as the scheduled notification sends it. */
    private static PendingIntent open(Context context, int row, String placementName, TBItem item) {
        // The placement in the extras carries only the tapped item, which is why the item index
        // extra is always 0.
        ArrayList<TBItem> clicked = new ArrayList<>();
        clicked.add(item);
        Intent intent = new Intent("com.cyratra.android.plus.notification.NOTIFICATION_CLICK_EVENT");
        intent.setClassName(context.getPackageName(), "com.braranor.browser.mini.BrowserActivity");
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("com.cyratra.android.plus.notifications.scheduled.NOTIFICATION_CLICK_EVENT_PLACEMENT", new TBPlacement(placementName, clicked));
        intent.putExtra("com.cyratra.android.plus.notifications.scheduled.NOTIFICATION_CLICK_EVENT_ITEM_INDEX", 0);
        intent.putExtra("notification_type", "Scheduled");
        // FLAG_UPDATE_CURRENT replaces the extras of an existing matching PendingIntent.
        // FLAG_IMMUTABLE exists from API 23 and is required from API 31.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0);
        // The row number as request code keeps the three PendingIntents apart; with identical
        // intents they would otherwise collapse into one, and the last row's extras would win.
        return PendingIntent.getActivity(context, row, intent, flags);
    }
}
