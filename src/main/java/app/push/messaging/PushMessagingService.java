package app.push.messaging;

import com.beltara.hoood.BeltaraHoood;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import push.sdk.core.util.Notifier;

/**
 * The app's receiver of push messages and token changes from Firebase Cloud Messaging.
 */
public class PushMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage message) {
        BeltaraHoood.notification().onMessageReceived2(message);
    }

    @Override
    public void onNewToken(String token) {
        BeltaraHoood.notification().onPushToken(token);
        Notifier.sendEventTokenRefresh2(token);
    }
}
