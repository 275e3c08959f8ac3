/*
 * Builds the push feature at app start. It reads the plus components from an asset, makes a
 * PushManager, starts its init, and keeps the manager in a static field. The init callback only
 * logs the outcome. getAsync gives the manager out at once, on the caller's thread.
 */
package plus.sdk.core.features.notifications.push;

import android.content.Context;

import androidx.annotation.NonNull;

import com.cyratra.android.plus.core.PlusFeature;

import push.notifications.PushFeature;
import push.notifications.PushManager;
import sdk.plus.main.features.core.InitCallback;
import sdk.plus.main.features.core.PlusComponents;
import sdk.plus.main.logging.PlusLogger;

/**
 * Makes the app's push feature at start, inits it with the plus config shipped with the app, and
 * hands it out.
 */
public class PushManagerProvider {

    public static final String TAG = "PushManagerProvider";
    public static final String CONFIG_ASSET = "push/plus_config.json";
    private static PushManager manager;

    public static void init(Context context) {
        try {
            // If the asset cannot be read, the exception skips to the catch block before any
            // manager is made.
            PlusComponents components = PlusComponents.fromAsset(context, CONFIG_ASSET);
            // The field is set before init runs, so getAsync hands out the manager even while init
            // is still running or after it has failed.
            manager = new PushManager(context.getApplicationContext());
            // The publisher ID comes from the same components that are passed in.
            manager.init(components, components.getPublisherId(), new InitCallback() {
                @Override
                public void onSuccess(PlusFeature feature) {
                    PlusLogger.info(TAG, feature + " ready");
                }

                @Override
                public void onError(PlusFeature feature, Throwable error) {
                    PlusLogger.error(TAG, feature + " failed: " + error);
                }
            });
        } catch (Exception e) {
            PlusLogger.error(TAG, "push config not read: " + e);
        }
    }

    /**
     * Fails only when init never got as far as making the manager.
     */
    public static void getAsync(@NonNull PushFeature.Callback callback) {
        if (manager != null) {
            callback.onReady(manager);
        } else {
            callback.onFailure(new IllegalStateException("Push feature is not created"));
        }
    }
}
