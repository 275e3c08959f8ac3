package app.browser.core.content.model.tab;

import core.tab.BrowserTab;

/**
 * Hears a tab's events; subclasses override what they need.
 */
public class TabObserver {

    /**
     * The tab became current or changed its page.
     *
     * @param last the page has finished loading, or the home page shows
     */
    public void onTabChanged(BrowserTab tabTo, boolean last) {
    }
}
