/*
 * Constant copies of two drawable ids from the app's R class, the back selector and its _night
 * counterpart, under their R names.
 */
package app.browser.modules.home;

import com.braranor.browser.euas.R;

/**
 * The home module's drawable resources under their R names.
 */
public final class Drawables {
    public static final int toolbar_back_black_selector = R.drawable.toolbar_back_black_selector;
    public static final int toolbar_back_black_selector_night = R.drawable.toolbar_back_black_selector_night;

    private Drawables() {
    }
}
