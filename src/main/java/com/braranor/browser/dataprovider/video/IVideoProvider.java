/*
 * Lists the video files found directly in a given folder.
 */
package com.braranor.browser.dataprovider.video;

import java.io.File;
import java.util.List;

/**
 * Videos: the video files in a folder.
 */
public interface IVideoProvider {
    List<File> getVideos(File dir);
}
