/*
 * Stores a downloaded script file of sniffing rules and finds it again.
 */
package com.braranor.browser.dataprovider.videosniffing;

import java.io.File;

/**
 * The rules that find videos in pages.
 */
public interface IVideoSniffingProvider {
    void saveVideoSniffingFile(String md5, String downloadUrl);

    File getVideoSniffingFile();
}
