package com.cyratra.android.listeners;

import com.cyratra.android.TaboolaWidget;

/**
 * Stand-in for the Taboola SDK's widget listener (the SDK and its service can't be had here).
 */
public interface TaboolaEventListener {

    void taboolaViewResizeHandler(TaboolaWidget widget, int height);

    /** Returns true to let the widget open the item itself, false when the app has handled it. */
    boolean taboolaViewItemClickHandler(String url, boolean isOrganic);
}
