/*
 * A process-wide bus that hands each posted event to every subscriber on the main thread, in
 * registration order.
 */
package com.braranor.commontools.bus;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app-wide event bus: posted events reach every registered subscriber on the main thread.
 */
public final class AppBus {

    public interface Subscriber {
        void onEvent(BusEvent event);
    }

    private static final AppBus INSTANCE = new AppBus();

    /**
     * Copy-on-write, so subscribers may register or unregister during delivery, which keeps going
     * over the list as it was when it began.
     */
    private final List<Subscriber> subscribers = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private AppBus() {
    }

    public static AppBus getInstance() {
        return INSTANCE;
    }

    public void register(Subscriber subscriber) {
        // Registering again is ignored, so no subscriber gets an event twice.
        if (!subscribers.contains(subscriber)) {
            subscribers.add(subscriber);
        }
    }

    public void unregister(Subscriber subscriber) {
        subscribers.remove(subscriber);
    }

    public void post(final BusEvent event) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // On the main thread, delivery happens before post returns; from other threads it is
            // queued and runs later.
            deliver(event);
        } else {
            mainHandler.post(() -> deliver(event));
        }
    }

    private void deliver(BusEvent event) {
        for (Subscriber subscriber : subscribers) {
            subscriber.onEvent(event);
        }
    }
}
