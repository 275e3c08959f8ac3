package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;

/**
 * Stand-in for the pull-to-refresh library's multi-purpose listener, with empty
 * bodies: SmartRefreshLayout reports every header and footer move to it.
 */
public class SimpleMultiPurposeListener {

    /** The header moved: percent = offset / headerHeight; isDragging is false while it springs back. */
    public void onHeaderMoving(RefreshHeader header, boolean isDragging, float percent, int offset,
                  int headerHeight, int extendHeight) {
    }

    /** The footer moved: percent = offset / footerHeight; isDragging is false while it springs back. */
    public void onFooterMoving(RefreshFooter footer, boolean isDragging, float percent, int offset,
                  int footerHeight, int extendHeight) {
    }
}
