/*
 * The host's side of the search screen; because it extends AutocompleteEventTracker, an
 * implementer also receives trackSearch and trackClick.
 */
package app.core.browser.home.search.input;

import app.modules.browser.ui.search.suggest.AutocompleteEventTracker;

/**
 * The search screen's host: runs a search or opens a URL, closes the screen, follows the engine.
 */
public interface SearchCallback extends AutocompleteEventTracker {

    void onSearch(String text, String source);

    void onCancel();

    void onEngineChanged(String engineName);
}
