/*
 * Declares reading the engine list, choosing the current engine, and taking new lists and defaults
 * from the server.
 */
package com.braranor.browser.dataprovider.search.searchengine;

import com.braranor.browser.dataprovider.config.model.SearchEngineModel;
import com.braranor.browser.dataprovider.database.SearchEngine;

import java.util.List;

/**
 * The search engines and the one searches go to.
 */
public interface ISearchEngineProvider {
    List<SearchEngine> getAllSearchEngine();

    /** Never null: falls back to the first engine of the list. */
    SearchEngine getCurrentEngine();

    /**
     * The name is matched without regard to case at read time; a name not in the list makes
     * getCurrentEngine fall back.
     */
    void setCurrentEngine(String name);

    /**
     * A missing or empty list is ignored, and the previous list stays.
     */
    void updateSearchEngine(SearchEngineModel model);

    /** The server's default engine document: {"search_engine_name": NAME}. */
    void setDefaultEngineJson(String json);
}
