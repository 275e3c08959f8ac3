/*
 * Groups colour resource ids for the home screens in one holder that can't be instantiated; the
 * night-mode colours sit beside the plain text, line, background and content colours.
 */
package app.shared.browser.home;

import com.braranor.browser.euas.R;

/**
 * Colours under the names the home screens use: each constant is the app's R value.
 */
public final class Colors {

    public static final int public_night_mode_text = R.color.public_night_mode_text;
    public static final int dark_333333 = R.color.dark_333333;
    public static final int public_night_mode_line = R.color.public_night_mode_line;
    public static final int content_bg_gray = R.color.content_bg_gray;
    public static final int public_night_mode_content = R.color.public_night_mode_content;
    public static final int white_ffffff = R.color.white_ffffff;
    public static final int dark_404040 = R.color.dark_404040;

    private Colors() {
    }
}
