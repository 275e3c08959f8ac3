/*
 * Lets the browser window drive the home page without knowing its class: lifecycle calls,
 * feed-news visibility and scrolling, top sites and night mode go in, and the root View and the
 * feed state come out.
 */
package app.shared.browser.home;

import android.view.View;

/**
 * The home page as the browser window drives it.
 */
public interface IHomeView {
    void setBrowserDelegate(BrowserDelegate browserDelegate);

    boolean isFeedNewsShowing();

    void setFeedNewsCanScroll(boolean canScroll);

    void refreshTopSites();

    void onNightModeChanged(boolean nightModeOn);

    void onResume();

    void releaseSearchBox();

    void showFeedNews();

    void hideFeedNews();

    void refreshFeedNews();

    void onPause();

    void destroy();

    void setHomeViewVisible(boolean visible);

    View getView();
}
