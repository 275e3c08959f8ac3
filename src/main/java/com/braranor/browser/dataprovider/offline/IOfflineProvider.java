/*
 * Declares checking, storing and listing saved offline pages, each tied to a privacy space.
 */
package com.braranor.browser.dataprovider.offline;

import java.util.List;

/**
 * Pages saved for reading offline.
 */
public interface IOfflineProvider {
    /**
     * Matches on the name within the given space only.
     */
    boolean isOfflineExist(String name, String privacySpaceId);

    void insert(String name, String url, String path, long size, String privacySpaceId);

    /** The space's saved pages, newest first. */
    List<OfflinePage> getOfflinePages(String privacySpaceId);
}
