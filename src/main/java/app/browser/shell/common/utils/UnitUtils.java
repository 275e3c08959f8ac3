/*
 * Converts dp to pixels by multiplying by the display density, so 16 dp at density 2.0 gives 32
 * px.
 */
package app.browser.shell.common.utils;

import android.content.Context;

/**
 * Unit conversions.
 */
public final class UnitUtils {

    private UnitUtils() {
    }

    public static float dipToPx(Context context, double dip) {
        return (float) (dip * context.getResources().getDisplayMetrics().density);
    }
}
