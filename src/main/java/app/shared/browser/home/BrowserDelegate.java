/*
 * One callback through which the home page reports that its news feed was hidden.
 */
package app.shared.browser.home;

/**
 * What the home page tells the browser window.
 */
public interface BrowserDelegate {
    void onFeedNewsHidden();
}
