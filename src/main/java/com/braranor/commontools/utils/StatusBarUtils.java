/*
 * Paints the status bar of an activity's window a given colour.
 */
package com.braranor.commontools.utils;

import android.app.Activity;
import android.view.WindowManager;

/**
 * Status bar colouring.
 */
public final class StatusBarUtils {

    private StatusBarUtils() {
    }

    public static void setStatusBarColor(Activity activity, int color) {
        // The window draws the bar's background only with this flag set, so setStatusBarColor has
        // effect.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        activity.getWindow().setStatusBarColor(color);
    }
}
