/*
 * Pairs the home-screen widget's config with its persisted refresh state. It decides whether a
 * refresh is worth doing by checking both the config and the launcher. The widget manager is built
 * once by WidgetManagerProvider and handed out through Callback.
 */
package plus.sdk.core.features.homescreen.widget.manager;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;

import androidx.annotation.NonNull;

import com.cyratra.android.plus.home.screen.widget.TBHomeScreenWidget;
import com.cyratra.android.plus.home.screen.widget.WidgetConfig;

/**
 * The home-screen widget feature: its config and refresh state.
 */
public class WidgetManager {

    private final Context context;
    private final WidgetConfig config;
    private final WidgetRefreshStatus refreshStatus;

    public WidgetManager(Context context, WidgetConfig config) {
        // The application context is kept so this long-lived object holds no Activity; the refresh
        // status reads its preferences through the same context.
        this.context = context.getApplicationContext();
        this.config = config;
        refreshStatus = new WidgetRefreshStatus(this.context);
    }

    public WidgetConfig getConfig() {
        return config;
    }

    public WidgetRefreshStatus getRefreshStatus() {
        return refreshStatus;
    }

    /** Refreshing makes sense when the config allows it and a widget is on the home screen. */
    public boolean isRefreshEnabled() {
        // Asks the system for the IDs of every placed instance of this app's widget provider.
        int[] ids = AppWidgetManager.getInstance(context).getAppWidgetIds(new ComponentName(context, TBHomeScreenWidget.class));
        // False when no widget is on the home screen, even if the config allows refreshing.
        return config.isRefreshEnabled() && ids != null && ids.length > 0;
    }

    public interface Callback {
        void onReady(@NonNull WidgetManager widgetManager);

        void onFailure(@NonNull Throwable throwable);
    }
}
