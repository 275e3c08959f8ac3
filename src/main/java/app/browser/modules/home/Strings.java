/*
 * A constant copy of one string id from the app's R class.
 */
package app.browser.modules.home;

import com.braranor.browser.euas.R;

/**
 * The home module's string resources under their R names.
 */
public final class Strings {
    public static final int feed_news_title = R.string.feed_news_title;

    private Strings() {
    }
}
