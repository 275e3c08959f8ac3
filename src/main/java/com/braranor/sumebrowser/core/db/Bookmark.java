/*
 * Immutable value for one history table row, filled by BrowserDatabaseService.query in its column
 * order.
 */
package com.braranor.sumebrowser.core.db;

/**
 * A browsing history row.
 */
public class Bookmark {
    /**
     * The row's _id, used to update or delete it.
     */
    private final long id;
    private final String url;
    private final String title;
    private final int visits;
    /**
     * Time of the last visit in milliseconds since the epoch, as written from
     * System.currentTimeMillis.
     */
    private final long time;

    public Bookmark(long id, String url, String title, int visits, long time) {
        this.id = id;
        this.url = url;
        this.title = title;
        this.visits = visits;
        this.time = time;
    }

    public long getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public int getVisits() {
        return visits;
    }

    public long getTime() {
        return time;
    }
}
