/*
 * What the news panel asks of each page: its view, state checks, night mode, refresh and teardown.
 */
package com.braranor.browser.homeview.news;

import android.view.View;

/**
 * One page of the news panel.
 */
public interface INewsViewProvider {

    View getView();

    boolean isEmpty();

    boolean isScrollTop();

    void nightMode(boolean isNight);

    void destroy();

    void refreshView();
}
