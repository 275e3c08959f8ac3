/*
 * Owns exactly one BrowserTab, created in the constructor, and forwards applySettings and destroy
 * to it. After destroy the tab is null: getCurrentTab returns null, and the other two calls do
 * nothing.
 */
package core.page;

import android.content.Context;

import com.braranor.sumebrowser.core.impl.settings.IWebSettings;

import app.shared.browser.home.IHomeView;
import core.tab.BrowserTab;

/**
 * Holds the browser's tab and tells which one is current.
 */
public class PageManager {
    private BrowserTab currentTab;

    public PageManager(Context context, IHomeView homeView, IWebSettings webSettings) {
        currentTab = new BrowserTab(context, homeView, webSettings);
    }

    public BrowserTab getCurrentTab() {
        return currentTab;
    }

    /** The settings changed: every tab applies them again. */
    public void applySettings() {
        if (currentTab != null) {
            currentTab.refresh();
        }
    }

    public void destroy() {
        if (currentTab != null) {
            currentTab.destroy();
            currentTab = null;
        }
    }
}
