/*
 * Gson fills this plain holder from JSON; fields missing there stay false, 0 or null, so a config
 * without a category sends null to fetchPlacement.
 */
package com.cyratra.android.plus.home.screen.widget;

/**
 * Home-screen widget config (read with Gson from assets/plus/home_widget.json).
 */
public class WidgetConfig {

    private boolean isRefreshEnabled;
    private long refreshIntervalMs;
    private String category;

    public boolean isRefreshEnabled() {
        return isRefreshEnabled;
    }

    public long getRefreshInterval() {
        return refreshIntervalMs;
    }

    public String getCategory() {
        return category;
    }
}
