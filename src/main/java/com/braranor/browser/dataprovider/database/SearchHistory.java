/*
 * Holds one row of search_history as getAllSearchHistory reads it: the keyword and the
 * epoch-millisecond time it was last searched.
 */
package com.braranor.browser.dataprovider.database;

public class SearchHistory {
    private final String keyword;
    private final long time;

    public SearchHistory(String keyword, long time) {
        this.keyword = keyword;
        this.time = time;
    }

    public String getKeyword() {
        return keyword;
    }

    public long getTime() {
        return time;
    }
}
