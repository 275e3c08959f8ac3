/*
 * Wraps a list of the database's SearchEngine objects, so Gson fills that class's fields too; the
 * list is null when absent.
 */
package com.braranor.browser.dataprovider.config.model;

import com.braranor.browser.dataprovider.database.SearchEngine;

import java.util.List;

/**
 * The search engines document; the same form is shipped as the default engine list.
 */
public class SearchEngineModel extends BaseModel {
    private List<SearchEngine> list;

    public List<SearchEngine> getList() {
        return list;
    }
}
