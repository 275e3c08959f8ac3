/*
 * Declares the whitelist switch and the whitelisted host file behind it, read and edited through
 * that same file.
 */
package com.braranor.browser.dataprovider.adblockwhite;

import java.io.File;
import java.util.List;

/**
 * The sites where ads are not blocked.
 */
public interface IAdblockWhiteProvider {
    /**
     * Stores the switch and hands the file's url and MD5 on for download.
     */
    void saveAdblockWhiteFile(String md5, String downloadUrl, boolean toggle);

    boolean isToggle();

    void setToggle(boolean toggle);

    /** The hosts of the whitelist file, one a line. */
    List<String> getWhiteList();

    /** Adds the host to the whitelist file, or takes it off. */
    void setWhite(String host, boolean white);

    File getAdblockWhiteFile();
}
