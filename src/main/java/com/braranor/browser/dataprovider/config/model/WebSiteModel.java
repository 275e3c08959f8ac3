/*
 * Carries an int fixedCount, 0 when absent, and an ordered list of sites, each a title, url and
 * icon string.
 */
package com.braranor.browser.dataprovider.config.model;

import java.util.List;

/**
 * The top sites document; the same form is shipped as the default top sites.
 */
public class WebSiteModel extends BaseModel {
    private int fixedCount;
    private List<TopsitesBean> topsites;

    public int getFixedCount() {
        return fixedCount;
    }

    public List<TopsitesBean> getTopsites() {
        return topsites;
    }

    public static class TopsitesBean {
        private String title;
        private String url;
        private String icon;

        /**
         * Lets sites be built in code; Gson can still fill the fields of entries parsed from JSON,
         * as it does not need this constructor.
         */
        public TopsitesBean(String title, String url, String icon) {
            this.title = title;
            this.url = url;
            this.icon = icon;
        }

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }

        public String getIcon() {
            return icon;
        }
    }
}
