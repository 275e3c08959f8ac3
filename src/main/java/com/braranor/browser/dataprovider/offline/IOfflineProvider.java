package com.braranor.browser.dataprovider.offline;

/**
 * Pages saved for reading offline.
 */
public interface IOfflineProvider {
    boolean isOfflineExist(String name, String privacySpaceId);

    void insert(String name, String url, String path, long size, String privacySpaceId);
}
