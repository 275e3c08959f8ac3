/*
 * Places the files that config documents point at under files/config, and replaces a file only
 * with a download whose MD5 matches the expected digest. download fetches into NAME.tmp beside the
 * target and renames it over NAME once the digest checks out. Until then, file(context, NAME)
 * points at the old copy or at nothing.
 */
package com.braranor.browser.dataprovider.utils;

import android.content.Context;

import com.braranor.commontools.net.HttpRequest;
import com.braranor.commontools.net.StringCallback;
import com.braranor.commontools.utils.Md5;

import java.io.File;

/**
 * Files that config documents point at (rules, scripts, images), kept under files/config.
 */
public final class ConfigFiles {
    private ConfigFiles() {
    }

    public static File file(Context context, String name) {
        File dir = new File(context.getFilesDir(), "config");
        // mkdirs on every call makes sure the directory exists before a download writes into it;
        // it does nothing when the directory is already there.
        dir.mkdirs();
        return new File(dir, name);
    }

    /** Downloads url and keeps it as name when its MD5 matches; otherwise the old file stays. */
    public static void download(Context context, String name, String md5, String url) {
        // The temporary file sits in the same directory as the target, so the later rename stays
        // within one filesystem.
        File temp = file(context, name + ".tmp");
        HttpRequest.getInstance().downloadFileAsyn(url, temp.getParent(), temp.getName(), new StringCallback() {
            @Override
            public void onSuccess(String path) {
                // A null expected digest always discards the download. The comparison ignores
                // case, so upper-case and lower-case hex digests both match.
                if (md5 != null && md5.equalsIgnoreCase(Md5.md5_file(path))) {
                    temp.renameTo(file(context, name));
                } else {
                    temp.delete();
                }
            }

            @Override
            public void onFailure(int code, String message) {
                // A failed download deletes any partial temporary file, and the current file
                // stays.
                temp.delete();
            }
        });
    }
}
