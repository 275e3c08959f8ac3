/*
 * Constant copies of six view ids from the app's R class, under their R names, so home-module code
 * can find views such as the news tab layout and pager through this class.
 */
package app.browser.modules.home;

import com.braranor.browser.euas.R;

/**
 * The home module's id resources under their R names.
 */
public final class Ids {
    public static final int back = R.id.back;
    public static final int title = R.id.title;
    public static final int toolbar_line = R.id.toolbar_line;
    public static final int home_news_tab_layout = R.id.home_news_tab_layout;
    public static final int home_tab_line = R.id.home_tab_line;
    public static final int home_news_view_pager = R.id.home_news_view_pager;

    private Ids() {
    }
}
