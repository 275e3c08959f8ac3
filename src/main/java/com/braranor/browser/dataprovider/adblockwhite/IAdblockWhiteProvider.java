package com.braranor.browser.dataprovider.adblockwhite;

import java.io.File;

/**
 * The sites where ads are not blocked.
 */
public interface IAdblockWhiteProvider {
    void saveAdblockWhiteFile(String md5, String downloadUrl, boolean toggle);

    boolean isToggle();

    File getAdblockWhiteFile();
}
