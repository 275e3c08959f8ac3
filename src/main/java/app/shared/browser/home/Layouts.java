/*
 * Holds the three layouts the home screens inflate: the custom scanner, the scan result screen and
 * the home view.
 */
package app.shared.browser.home;

import com.braranor.browser.euas.R;

/**
 * Layouts under the names the home screens use: each constant is the app's R value.
 */
public final class Layouts {

    public static final int activity_custom_scanner = R.layout.activity_custom_scanner;
    public static final int activity_capture_result = R.layout.activity_capture_result;
    public static final int view_home = R.layout.view_home;

    private Layouts() {
    }
}
