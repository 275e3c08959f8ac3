/*
 * Holds the parsed ad config, one entry per placement with its ordered sources, and getSources
 * finds the entry for a placement number.
 */
package com.braranor.browser.adview.model;

import java.util.List;

/**
 * The server's ads config: for each placement, its ad sources in the order they are tried.
 */
public class AdConModel {
    public List<AdsConBean> ads;

    /**
     * The sources configured for a placement, or null when it has none.
     */
    public List<AdsConBean.AdSourceBean> getSources(int placement) {
        // A linear scan where the first entry wins if a placement appears twice; a missing list or
        // an unknown placement gives null, so callers must check before iterating.
        if (ads != null) {
            for (AdsConBean bean : ads) {
                if (bean.placement == placement) {
                    return bean.sources;
                }
            }
        }
        return null;
    }

    public static class AdsConBean {
        public int placement;
        public List<AdSourceBean> sources;

        public static class AdSourceBean {
            /** "facebook" or "google". */
            public String name;
            /** false turns the source off. */
            public boolean random;

            public String getName() {
                return name;
            }

            public boolean isRandom() {
                return random;
            }
        }
    }
}
