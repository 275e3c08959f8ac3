/*
 * Lazily creates one shared instance whose single worker thread runs queued requests in the order
 * they were added.
 */
package sdk.push.api.network;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the push API requests one after another on a background thread. Callbacks run on that
 * thread too, so they may load images or render notifications.
 */
public class RequestManager {

    private static RequestManager instance;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static synchronized RequestManager getInstance() {
        if (instance == null) {
            instance = new RequestManager();
        }
        return instance;
    }

    public void add(ApiRequest request) {
        // With only one thread, a slow request or slow callback delays every request queued behind
        // it.
        executor.execute(request);
    }
}
