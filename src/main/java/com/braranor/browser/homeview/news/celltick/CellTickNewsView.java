/*
 * A web view news page that loads its url as soon as it is built. Refreshing reloads the page, it
 * never counts as empty, and night mode changes nothing.
 */
package com.braranor.browser.homeview.news.celltick;

import android.content.Context;

import com.braranor.browser.homeview.news.INewsViewProvider;
import com.braranor.sumebrowser.core.impl.tab.LoadUrlParams;
import com.braranor.sumebrowser.core.impl.view.KWebView;

/**
 * A news page whose content scrolls sideways itself (card carousels): a web view on the tab's URL.
 * While the pager allows it, horizontal drags stay with this page instead of turning the pager.
 */
public class CellTickNewsView extends KWebView implements INewsViewProvider {

    public CellTickNewsView(Context context, String url) {
        super(context);
        // init runs before the first load is issued.
        init();
        loadUrl(new LoadUrlParams(url));
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public void nightMode(boolean isNight) {
    }

    @Override
    public void refreshView() {
        reloadPage();
    }
}
