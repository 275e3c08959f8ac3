/*
 * Two report callbacks: trackSearch with a keyword and a type, and trackClick with no arguments.
 */
package app.modules.browser.ui.search.suggest;

/**
 * What the search screen's sections report: a keyword to search, or an entry that was opened.
 */
public interface AutocompleteEventTracker {

    void trackSearch(String keyword, String type);

    void trackClick();
}
