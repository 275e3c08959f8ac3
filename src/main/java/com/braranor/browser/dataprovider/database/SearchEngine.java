/*
 * Holds one engine as Gson reads it from the engine list documents. The snake_case field names
 * must match the document's keys, and with no setters, instances come only from parsing.
 */
package com.braranor.browser.dataprovider.database;

/**
 * A search engine: its name, its icon (http(s) or file:///android_asset/engine/FILE) and its
 * search url, where %s stands for the encoded query.
 */
public class SearchEngine {
    private String search_engine_name;
    private String favicon_uri;
    private String search_url;

    public String getSearch_engine_name() {
        return search_engine_name;
    }

    public String getFavicon_uri() {
        return favicon_uri;
    }

    public String getSearch_url() {
        return search_url;
    }
}
