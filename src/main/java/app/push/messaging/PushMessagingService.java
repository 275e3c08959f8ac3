/*
 * Hands every FCM message and every new token to the push feature, which PushManagerProvider
 * supplies through a callback; if the feature can't be obtained, onFailure drops the event without
 * a trace.
 */
package app.push.messaging;

import androidx.annotation.NonNull;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import plus.sdk.core.features.notifications.push.PushManagerProvider;
import push.notifications.PushFeature;
import push.notifications.PushManager;
import push.sdk.core.util.Notifier;

/**
 * The app's receiver of push messages and token changes from Firebase Cloud Messaging: both go to
 * the push feature.
 */
public class PushMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(final RemoteMessage message) {
        PushManagerProvider.getAsync(new PushFeature.Callback() {
            @Override
            public void onReady(@NonNull PushFeature pushFeature) {
                pushFeature.handleRemoteMessage(message);
            }

            @Override
            public void onFailure(@NonNull Throwable throwable) {
            }
        });
    }

    @Override
    public void onNewToken(final String token) {
        PushManagerProvider.getAsync(new PushFeature.Callback() {
            // sendFirebaseToken is reached through PushManager, so this relies on the provider
            // handing out that type.
            @Override
            public void onReady(@NonNull PushFeature pushFeature) {
                ((PushManager) pushFeature).sendFirebaseToken(token);
            }

            @Override
            public void onFailure(@NonNull Throwable throwable) {
            }
        });
        // Runs as soon as getAsync returns, so listeners may hear of the token before the push
        // manager has sent it.
        Notifier.sendEventTokenRefresh(token);
    }
}
