package com.google.firebase.messaging;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.IBinder;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Stand-in for Firebase Cloud Messaging's service base, and for the push network: deliver() hands
 * a message to the app's service registered for com.google.firebase.MESSAGING_EVENT, on a worker
 * thread as the real service does.
 */
public class FirebaseMessagingService extends Service {

    public static final String ACTION = "com.google.firebase.MESSAGING_EVENT";
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor();

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public static Future<?> deliver(Context context, final RemoteMessage message) {
        final FirebaseMessagingService service = find(context);
        return WORKER.submit(new Runnable() {
            @Override
            public void run() {
                service.onMessageReceived(message);
            }
        });
    }

    public static Future<?> deliverToken(Context context, final String token) {
        final FirebaseMessagingService service = find(context);
        return WORKER.submit(new Runnable() {
            @Override
            public void run() {
                service.onNewToken(token);
            }
        });
    }

    private static FirebaseMessagingService find(Context context) {
        Context app = context.getApplicationContext();
        List<ResolveInfo> services = app.getPackageManager()
                .queryIntentServices(new Intent(ACTION).setPackage(app.getPackageName()), 0);
        if (services.isEmpty()) {
            throw new IllegalStateException("No service for " + ACTION + " in the manifest");
        }
        try {
            // Each delivery makes a fresh instance and only attaches its base context, so onCreate
            // never runs, while Android creates the service once and calls onCreate.
            FirebaseMessagingService service = (FirebaseMessagingService)
                    Class.forName(services.get(0).serviceInfo.name).getDeclaredConstructor().newInstance();
            service.attachBaseContext(app);
            return service;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
