/*
 * Abstract push notifications feature. Receivers and the app get an instance through Callback,
 * send it incoming remote messages, notification objects and taps, and read its config,
 * localization and event logger. init takes the components, a publisher ID and a callback that
 * reports success or failure. markClickHandled is the only concrete method, and it is built on
 * dismissPushNotification.
 */
package push.notifications;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.beltara.hoood.notifications.BeltaraNotificationObject;
import com.cyratra.android.plus.common.LocalizationStrings;
import com.cyratra.android.plus.notifications.push.PushNotificationsConfig;
import com.google.firebase.messaging.RemoteMessage;

import sdk.plus.main.features.core.InitCallback;
import sdk.plus.main.features.core.PlusComponents;
import sdk.plus.main.features.core.PlusSdk;

/**
 * The push notifications feature as its receivers and the app see it.
 */
public abstract class PushFeature implements PlusSdk {

    /** Hands out the feature once it is there. */
    public interface Callback {
        void onReady(@NonNull PushFeature pushFeature);

        void onFailure(@NonNull Throwable throwable);
    }

    public abstract boolean isInitialized();

    /** Reads whether the push channel is on, reports a change and keeps it; returns it. */
    public abstract boolean syncPushFeature();

    public abstract LocalizationStrings getLocalization();

    public abstract PushNotificationsConfig getPushConfig();

    public abstract PushEvents getPushEvents();

    public abstract void init(@NonNull PlusComponents components, @NonNull String publisherId, @NonNull InitCallback callback);

    public abstract void dismissPushNotification();

    public abstract void handleClick(@NonNull Bundle intentExtras, @NonNull Context context);

    public abstract void handleNotificationObject(BeltaraNotificationObject obj);

    public abstract void handleRemoteMessage(@NonNull RemoteMessage remoteMessage);

    /** A tap on the shown push was handled: the push goes away. */
    public void markClickHandled() {
        dismissPushNotification();
    }
}
