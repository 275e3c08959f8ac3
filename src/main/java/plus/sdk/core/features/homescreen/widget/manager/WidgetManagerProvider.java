/*
 * Keeps one WidgetManager in a static field, built from an asset read with Gson at app start.
 * getAsync answers at once on the caller's thread, with the manager or with an
 * IllegalStateException while setup has not succeeded.
 */
package plus.sdk.core.features.homescreen.widget.manager;

import android.content.Context;
import android.util.Log;

import com.cyratra.android.plus.home.screen.widget.WidgetConfig;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;

/**
 * Holds the one WidgetManager, set up at app start from assets/plus/home_widget.json.
 */
public class WidgetManagerProvider {

    public static final String CONFIG_ASSET = "plus/home_widget.json";

    /**
     * Null until init reads the config.
     */
    private static WidgetManager manager;

    public static void init(Context context) {
        try (Reader reader = new InputStreamReader(context.getAssets().open(CONFIG_ASSET), "UTF-8")) {
            manager = new WidgetManager(context, new Gson().fromJson(reader, WidgetConfig.class));
        } catch (IOException | RuntimeException e) {
            Log.e("HomeScreenWidget", "config not read", e);
        }
    }

    public static void getAsync(WidgetManager.Callback callback) {
        if (manager != null) {
            callback.onReady(manager);
        } else {
            callback.onFailure(new IllegalStateException("home-screen widget is not set up"));
        }
    }
}
