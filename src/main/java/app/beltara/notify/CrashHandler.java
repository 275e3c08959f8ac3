/*
 * Installs itself as the default uncaught-exception handler, chained to the handler that was there
 * before. On a crash it passes the stack-trace text to ApiClient.postCrash, then hands the same
 * thread and throwable on.
 */
package app.beltara.notify;

import android.util.Log;

import beltara.hoood.api.ApiClient;

/**
 * Reports an uncaught exception to the push API, then hands it on to the handler that was there
 * before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private final Thread.UncaughtExceptionHandler previous;

    private CrashHandler(Thread.UncaughtExceptionHandler previous) {
        this.previous = previous;
    }

    public static void init() {
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // Repeated init calls install nothing new, so one crash is never reported twice through
        // two chained instances.
        if (!(current instanceof CrashHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(current));
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        ApiClient.postCrash(Log.getStackTraceString(throwable));
        if (previous != null) {
            previous.uncaughtException(thread, throwable);
        }
    }
}
