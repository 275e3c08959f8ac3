/*
 * Top-site storage: a fixed-count setting, plus per-privacy-space site lists that can be read,
 * checked for a url and extended.
 */
package com.braranor.browser.dataprovider.websites;

import com.braranor.browser.dataprovider.config.model.WebSiteModel;

import java.util.List;

/**
 * The home page's top sites.
 */
public interface IWebsiteProvider {
    void setFixedCount(int count);

    int getFixedCount();

    boolean isWebsiteExist(String url, String privacySpaceId);

    void addWebsite(String title, String url, String icon, boolean userAdded, String privacySpaceId);

    List<WebSiteModel.TopsitesBean> getWebsites(String privacySpaceId);
}
