/*
 * Keeps the fixed count in the websites preferences file and hands the per-privacy-space site list
 * to AppDatabaseService. The existence check reads that same list and compares urls.
 */
package com.braranor.browser.dataprovider.websites;

import android.content.Context;
import android.content.SharedPreferences;

import com.braranor.browser.dataprovider.config.model.WebSiteModel;
import com.braranor.browser.dataprovider.database.AppDatabaseService;

import java.util.List;

public class WebsiteProviderImpl implements IWebsiteProvider {
    private final SharedPreferences prefs;
    private final AppDatabaseService database;

    public WebsiteProviderImpl(Context context) {
        prefs = context.getSharedPreferences("websites", Context.MODE_PRIVATE);
        database = new AppDatabaseService(context);
    }

    @Override
    public void setFixedCount(int count) {
        prefs.edit().putInt("fixed_count", count).apply();
    }

    @Override
    public int getFixedCount() {
        // Zero until a count has been stored.
        return prefs.getInt("fixed_count", 0);
    }

    @Override
    public boolean isWebsiteExist(String url, String privacySpaceId) {
        // Each call loads the space's whole list and scans it, so the cost grows with the number
        // of sites.
        for (WebSiteModel.TopsitesBean site : database.getWebsites(privacySpaceId)) {
            // Sites without a url never match, and matching is exact string equality, with no
            // normalising of scheme or trailing slash.
            if (site.getUrl() != null && site.getUrl().equals(url)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void addWebsite(String title, String url, String icon, boolean userAdded, String privacySpaceId) {
        database.addWebsite(new WebSiteModel.TopsitesBean(title, url, icon), userAdded, privacySpaceId);
    }

    @Override
    public List<WebSiteModel.TopsitesBean> getWebsites(String privacySpaceId) {
        return database.getWebsites(privacySpaceId);
    }
}
