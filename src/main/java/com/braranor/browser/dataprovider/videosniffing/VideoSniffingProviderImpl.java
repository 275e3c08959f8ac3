/*
 * Hands both saving and lookup of the sniffing script to ConfigFiles under the one name
 * video_sniffing.js, so the file written by save is the one that get returns.
 */
package com.braranor.browser.dataprovider.videosniffing;

import android.content.Context;

import com.braranor.browser.dataprovider.utils.ConfigFiles;

import java.io.File;

public class VideoSniffingProviderImpl implements IVideoSniffingProvider {
    private final Context context;

    public VideoSniffingProviderImpl(Context context) {
        this.context = context;
    }

    @Override
    public void saveVideoSniffingFile(String md5, String downloadUrl) {
        ConfigFiles.download(context, "video_sniffing.js", md5, downloadUrl);
    }

    @Override
    public File getVideoSniffingFile() {
        return ConfigFiles.file(context, "video_sniffing.js");
    }
}
