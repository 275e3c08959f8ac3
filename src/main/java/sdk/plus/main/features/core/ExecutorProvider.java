/*
 * Hands out one Executor that posts each task to the main looper's queue, so tasks run on the main
 * thread one after another, in the order given.
 */
package sdk.plus.main.features.core;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/**
 * Where the features' callbacks run: the main thread.
 */
public class ExecutorProvider {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Executor executor = handler::post;

    public Executor getExecutor() {
        return executor;
    }
}
