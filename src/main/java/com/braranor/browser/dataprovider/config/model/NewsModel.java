/*
 * Holds an ordered list of tabs, each with an int id, a title and a url; a missing id reads as 0.
 * RequestApi returns the news document as a raw body rather than this type.
 */
package com.braranor.browser.dataprovider.config.model;

import java.util.List;

/**
 * The news tabs document; the same form is shipped as the default news tabs.
 */
public class NewsModel extends BaseModel {
    private List<TabsConBean> tabs_con;

    public List<TabsConBean> getTabs_con() {
        return tabs_con;
    }

    public static class TabsConBean {
        private int tabId;
        private String title;
        private String url;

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
}
