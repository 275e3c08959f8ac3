/*
 * Starts PrivacySpaceActivity with an explicit intent whose "mode" extra is "open", "resume" or
 * "create"; the three public methods differ only in that string and all go through start.
 */
package app.privacyspace;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Opens the privacy space's password screen: create a space, open it, or resume an unfinished setup.
 */
public class PrivacySpaceLauncher {
    public static final String EXTRA_MODE = "mode";

    public static void openSpace(Context context) {
        start(context, "open");
    }

    public static void resumeSpace(Activity activity) {
        start(activity, "resume");
    }

    public static void createSpace(Context context) {
        start(context, "create");
    }

    private static void start(Context context, String mode) {
        context.startActivity(new Intent(context, PrivacySpaceActivity.class).putExtra(EXTRA_MODE, mode));
    }
}
