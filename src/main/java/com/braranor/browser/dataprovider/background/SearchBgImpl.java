/*
 * Backs the search background with the search_background preferences and a file named
 * search_background.png under ConfigFiles; updateBitmap and getBitmapFile use the same name, so
 * the file read is the one downloaded.
 */
package com.braranor.browser.dataprovider.background;

import android.content.Context;
import android.content.SharedPreferences;

import com.braranor.browser.dataprovider.utils.ConfigFiles;

import java.io.File;

public class SearchBgImpl implements ISearchBgProvider {
    private final Context context;
    private final SharedPreferences prefs;

    public SearchBgImpl(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences("search_background", Context.MODE_PRIVATE);
    }

    @Override
    public void setToggle(boolean toggle) {
        prefs.edit().putBoolean("toggle", toggle).apply();
    }

    @Override
    public boolean isToggle() {
        return prefs.getBoolean("toggle", false);
    }

    @Override
    public void setIcon(String iconUrl) {
        prefs.edit().putString("icon", iconUrl).apply();
    }

    @Override
    public String getIcon() {
        // Empty until setIcon runs, so an early updateBitmap passes an empty url.
        return prefs.getString("icon", "");
    }

    @Override
    public void setMd5(String md5) {
        prefs.edit().putString("md5", md5).apply();
    }

    @Override
    public void updateBitmap() {
        // apply updates the in-memory preferences at once, so an md5 and icon set just before this
        // call are already seen here.
        ConfigFiles.download(context, "search_background.png", prefs.getString("md5", ""), getIcon());
    }

    @Override
    public File getBitmapFile() {
        return ConfigFiles.file(context, "search_background.png");
    }
}
