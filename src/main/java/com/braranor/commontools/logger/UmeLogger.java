/*
 * Formats the message with String.format and writes it at info level under one tag.
 */
package com.braranor.commontools.logger;

import android.util.Log;

/**
 * The app's info log.
 */
public final class UmeLogger {

    private UmeLogger() {
    }

    public static void i(String format, Object... args) {
        Log.i("UmeLogger", String.format(format, args));
    }
}
