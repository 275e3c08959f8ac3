/*
 * Picks the video files of one folder by the content type guessed from each file name, and returns
 * them sorted by path.
 */
package com.braranor.browser.dataprovider.video;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class VideoProviderImpl implements IVideoProvider {
    /** The files of dir whose name tells a video type, by name. */
    @Override
    public List<File> getVideos(File dir) {
        List<File> videos = new ArrayList<>();
        // listFiles gives null for a missing or unreadable folder, which yields an empty list.
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                String type = URLConnection.guessContentTypeFromName(file.getName());
                if (file.isFile() && type != null && type.startsWith("video/")) {
                    videos.add(file);
                }
            }
        }
        // Sorting uses File's natural order, which compares full paths.
        Collections.sort(videos);
        return videos;
    }
}
