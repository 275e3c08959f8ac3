/*
 * Starts the app's own launcher activity from any context.
 */
package sdk.plus.internal.features.util;

import android.content.Context;
import android.content.Intent;

public class UnlockUtil {

    /** Brings the app to the front on an unlocked device. */
    public static void launchWithoutUnlock(Context context) {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Null when the package has no launcher activity; in that case nothing starts.
        if (launch != null) {
            // NEW_TASK lets a non-activity context start it, and SINGLE_TOP reuses an instance
            // already on top.
            launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            context.startActivity(launch);
        }
    }
}
