/*
 * Holds the three columns getOfflinePages reads from the offline table; size and time stay in the
 * table.
 */
package com.braranor.browser.dataprovider.offline;

/**
 * A page saved for reading offline: its name, the url it was saved from and the archive's path.
 */
public class OfflinePage {
    public final String name;
    public final String url;
    public final String path;

    public OfflinePage(String name, String url, String path) {
        this.name = name;
        this.url = url;
        this.path = path;
    }
}
