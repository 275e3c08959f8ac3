package com.scwang.smartrefresh.layout.api;

/**
 * Stand-in for the pull-to-refresh library's header contract: the view that
 * SmartRefreshLayout moves in above its content when the content is pulled down.
 */
public interface RefreshHeader {
}
