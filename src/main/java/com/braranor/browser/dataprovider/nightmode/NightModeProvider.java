/*
 * Delegates to ConfigFiles under the single name night_mode.js, so the download and the lookup
 * always refer to the same file.
 */
package com.braranor.browser.dataprovider.nightmode;

import android.content.Context;

import com.braranor.browser.dataprovider.utils.ConfigFiles;

import java.io.File;

public class NightModeProvider implements INightModeProvider {
    private final Context context;

    public NightModeProvider(Context context) {
        this.context = context;
    }

    @Override
    public void saveNightModeFile(String md5, String downloadUrl) {
        ConfigFiles.download(context, "night_mode.js", md5, downloadUrl);
    }

    @Override
    public File getNightModeFile() {
        // Only builds the path, so the returned file does not exist until a download with a
        // matching MD5 has been renamed into place.
        return ConfigFiles.file(context, "night_mode.js");
    }
}
