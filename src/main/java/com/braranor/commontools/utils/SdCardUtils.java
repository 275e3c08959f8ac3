/*
 * Every getter goes through dir with a fixed folder name under getFilesDir, so all four folders
 * share one root in internal storage.
 */
package com.braranor.commontools.utils;

import android.content.Context;

import java.io.File;

/**
 * The app's storage folders; each is made when asked for and ends with a separator.
 */
public final class SdCardUtils {
    private SdCardUtils() {
    }

    private static String dir(Context context, String name) {
        File dir = new File(context.getFilesDir(), name);
        // mkdirs also makes missing parents and does nothing when the folder exists, so repeated
        // calls return the same path.
        dir.mkdirs();
        return dir.getAbsolutePath() + File.separator;
    }

    public static String getTranslateJSPath(Context context) {
        return dir(context, "translate");
    }

    public static String getHomeCoverLocalPath(Context context) {
        return dir(context, "cover");
    }

    public static String getDownloadPath(Context context) {
        return dir(context, "download");
    }

    public static String getOffLinePath(Context context) {
        return dir(context, "offline");
    }
}
