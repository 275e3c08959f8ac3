package com.tencent.mmkv;

import android.content.Context;

import java.io.File;

/**
 * Stand-in for the MMKV key-value store library, whose build isn't served here: only the
 * initialize call (a) that ConfigCenter makes. It makes the store's root folder and returns it.
 */
public class MMKV {
    private static String rootDir;

    public static String a(Context context) {
        File dir = new File(context.getFilesDir(), "mmkv");
        dir.mkdirs();
        rootDir = dir.getAbsolutePath();
        return rootDir;
    }
}
