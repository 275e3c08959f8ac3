/*
 * Wraps the private "common_sp" preference file; each getInstance call returns a new wrapper over
 * the same file, so every wrapper sees the same values.
 */
package com.braranor.commontools.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's small preference store.
 */
public final class SPUtils {

    private final SharedPreferences prefs;

    private SPUtils(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("common_sp", Context.MODE_PRIVATE);
    }

    public static SPUtils getInstance(Context context) {
        return new SPUtils(context);
    }

    /** Whether a permission dialog is up. */
    public boolean isDialogShow() {
        return prefs.getBoolean("dialog_show", false);
    }

    public void setDialogShow(boolean show) {
        // apply updates the in-memory value at once and saves it to disk in the background, so an
        // immediate isDialogShow already sees it.
        prefs.edit().putBoolean("dialog_show", show).apply();
    }
}
