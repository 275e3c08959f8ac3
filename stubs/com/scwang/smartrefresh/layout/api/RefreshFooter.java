package com.scwang.smartrefresh.layout.api;

/**
 * Stand-in for the pull-to-refresh library's footer contract: the view that
 * SmartRefreshLayout moves in below its content when the content is pulled up.
 */
public interface RefreshFooter {
}
