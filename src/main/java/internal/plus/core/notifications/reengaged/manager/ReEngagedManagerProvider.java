/*
 * Keeps one ReEngagedManager in a static field. init reads the settings from an asset with Gson,
 * builds the manager and counts the start as a session. getManager answers at once on the caller's
 * thread, with the manager or with an IllegalStateException while none has been set up.
 */
package internal.plus.core.notifications.reengaged.manager;

import android.content.Context;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;

import internal.plus.core.logging.PlusLogger;

/**
 * Holds the one ReEngagedManager, set up at app start from assets/plus/reengaged_notification.json.
 */
public class ReEngagedManagerProvider {

    public static final String CONFIG_ASSET = "plus/reengaged_notification.json";

    /**
     * Null until an init call reads the config; a later failed init keeps the manager an earlier
     * call built.
     */
    private static ReEngagedManager manager;

    /** Sets the feature up and counts this app start as a session. */
    public static void init(Context context) {
        try (Reader reader = new InputStreamReader(context.getAssets().open(CONFIG_ASSET), "UTF-8")) {
            manager = new ReEngagedManager(context, new Gson().fromJson(reader, ReEngagedSettings.class));
        } catch (IOException | RuntimeException e) {
            PlusLogger.logException("ReEngaged", "config not read", e);
            return;
        }
        // Each init call counts one more session, so init belongs once per app start.
        manager.onAppStart();
    }

    public static void getManager(ReEngagedManager.Callback callback) {
        if (manager != null) {
            callback.onManagerRetrieved(manager);
        } else {
            callback.onManagerRetrieveFailed(new IllegalStateException("re-engagement is not set up"));
        }
    }
}
