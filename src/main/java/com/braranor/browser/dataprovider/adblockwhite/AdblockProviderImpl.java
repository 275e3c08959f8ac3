package com.braranor.browser.dataprovider.adblockwhite;

import android.content.Context;
import android.content.SharedPreferences;

import com.braranor.browser.dataprovider.utils.ConfigFiles;

import java.io.File;

public class AdblockProviderImpl implements IAdblockWhiteProvider {
    private final Context context;
    private final SharedPreferences prefs;

    public AdblockProviderImpl(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences("adblock_white", Context.MODE_PRIVATE);
    }

    @Override
    public void saveAdblockWhiteFile(String md5, String downloadUrl, boolean toggle) {
        prefs.edit().putBoolean("toggle", toggle).apply();
        ConfigFiles.download(context, "adblock_white.txt", md5, downloadUrl);
    }

    @Override
    public boolean isToggle() {
        return prefs.getBoolean("toggle", false);
    }

    @Override
    public File getAdblockWhiteFile() {
        return ConfigFiles.file(context, "adblock_white.txt");
    }
}
