/*
 * Holds the two toolbar back-button selectors: the day one and its night-mode twin.
 */
package app.shared.browser.home;

import com.braranor.browser.euas.R;

/**
 * Drawables under the names the home screens use: each constant is the app's R value.
 */
public final class Drawables {

    public static final int toolbar_back_black_selector = R.drawable.toolbar_back_black_selector;
    public static final int toolbar_back_black_selector_night = R.drawable.toolbar_back_black_selector_night;

    private Drawables() {
    }
}
