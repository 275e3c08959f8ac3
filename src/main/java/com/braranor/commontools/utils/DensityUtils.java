/*
 * Converts dp to pixels and reads the screen size and status bar height from the context's display
 * metrics.
 */
package com.braranor.commontools.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen density and size helpers.
 */
public final class DensityUtils {

    private DensityUtils() {
    }

    public static int dip2px(Context context, float dip) {
        // Adding 0.5 before the int cast rounds to the nearest pixel: 10dp at density 2.625 is
        // 26.25 + 0.5 = 26.75, which gives 26.
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5F);
    }

    public static int screenWidth(Context context) {
        return metrics(context).widthPixels;
    }

    public static int screenHeight(Context context) {
        return metrics(context).heightPixels;
    }

    public static int statusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // When the platform dimen is not found (id 0), it falls back to 24dp converted to pixels.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : dip2px(context, 24.0F);
    }

    private static DisplayMetrics metrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }
}
