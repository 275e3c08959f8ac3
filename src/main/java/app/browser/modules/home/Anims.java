/*
 * Constants copying two anim ids from the app's R class, so home-module code can refer to them
 * through this class.
 */
package app.browser.modules.home;

import com.braranor.browser.euas.R;

/**
 * The home module's anim resources under their R names.
 */
public final class Anims {
    public static final int feed_news_enter = R.anim.feed_news_enter;
    public static final int feed_news_exit = R.anim.feed_news_exit;

    private Anims() {
    }
}
