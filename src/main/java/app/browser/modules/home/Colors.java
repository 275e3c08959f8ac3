/*
 * Constant copies of color resource ids from the app's R class, each under the same name it has in
 * R. As plain int constants they can be used wherever a color id is expected, for example in
 * getColor calls, without importing R.
 */
package app.browser.modules.home;

import com.braranor.browser.euas.R;

/**
 * The home module's color resources under their R names.
 */
public final class Colors {
    public static final int white_ffffff = R.color.white_ffffff;
    public static final int public_night_mode_content = R.color.public_night_mode_content;
    public static final int blue_14A8EE = R.color.blue_14A8EE;
    public static final int public_night_mode_primary = R.color.public_night_mode_primary;
    public static final int dark_6B6B6B = R.color.dark_6B6B6B;
    public static final int public_night_mode_text = R.color.public_night_mode_text;
    public static final int dark_333333 = R.color.dark_333333;
    public static final int dark_ececec = R.color.dark_ececec;
    public static final int public_night_mode_line = R.color.public_night_mode_line;

    private Colors() {
    }
}
