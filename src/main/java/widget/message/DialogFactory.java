/*
 * Creates MessageDialog instances, filling in a default duration.
 */
package widget.message;

import android.content.Context;

/**
 * Makes the app's one message: a bar at the bottom of the screen with a text and, for type 2, an
 * action button.
 */
public class DialogFactory {
    public static final int TYPE_PLAIN = 0;
    public static final int TYPE_ACTION = 2;
    static final int DEFAULT_DURATION = 2000;

    /**
     * @param durationMs how long it stays, 0 for the default
     * @param type       0 plain, 2 with an action button
     */
    public static MessageDialog make(Context context, String message, int durationMs, int type) {
        // Zero or a negative duration falls back to 2000 ms, so make(ctx, "Saved", 0, 2) stays for
        // 2 seconds. Types other than 2 never show the action.
        return new MessageDialog(context, message, durationMs > 0 ? durationMs : DEFAULT_DURATION, type);
    }
}
