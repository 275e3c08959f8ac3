/*
 * Queues a task on the main looper through one shared handler, so the task runs later on the UI
 * thread even when it is posted from that thread.
 */
package com.braranor.commontools.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs work on the main thread.
 */
public final class HandlerUtils {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private HandlerUtils() {
    }

    public static void postOnMainThread(Runnable task) {
        MAIN.post(task);
    }
}
