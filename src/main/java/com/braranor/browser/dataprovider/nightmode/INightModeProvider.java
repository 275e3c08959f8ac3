/*
 * Declares downloading the night mode script and locating the stored copy.
 */
package com.braranor.browser.dataprovider.nightmode;

import java.io.File;

/**
 * The night mode script that is injected into pages.
 */
public interface INightModeProvider {
    void saveNightModeFile(String md5, String downloadUrl);

    File getNightModeFile();
}
