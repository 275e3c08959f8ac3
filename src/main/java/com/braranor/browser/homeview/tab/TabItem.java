/*
 * An immutable value that holds a news tab's id, title and url, all set once in the constructor.
 */
package com.braranor.browser.homeview.tab;

/**
 * One tab of the news panel, as the news config lists it.
 */
public class TabItem {

    /**
     * Read back through getTabId; nothing here checks that it is unique.
     */
    private final int tabId;
    private final String title;
    private final String url;

    public TabItem(int tabId, String title, String url) {
        this.tabId = tabId;
        this.title = title;
        this.url = url;
    }

    public int getTabId() {
        return tabId;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
