/*
 * Keeps the offered version's code, url and name in a private preferences file named
 * version_update, one key per value. Each setter writes asynchronously with apply, and each getter
 * returns the stored value or a default.
 */
package com.braranor.browser.dataprovider.version;

import android.content.Context;
import android.content.SharedPreferences;

public class VersionProvider implements IVersionProvider {
    private final SharedPreferences prefs;

    public VersionProvider(Context context) {
        prefs = context.getSharedPreferences("version_update", Context.MODE_PRIVATE);
    }

    @Override
    public void setVersionCode(int versionCode) {
        prefs.edit().putInt("code", versionCode).apply();
    }

    @Override
    public int getVersionCode() {
        // Zero until setVersionCode has been called.
        return prefs.getInt("code", 0);
    }

    @Override
    public void setVersionUrl(String url) {
        prefs.edit().putString("url", url).apply();
    }

    @Override
    public String getVersionUrl() {
        // An empty string until a url has been stored.
        return prefs.getString("url", "");
    }

    @Override
    public void setVersionName(String name) {
        prefs.edit().putString("name", name).apply();
    }

    @Override
    public String getVersionName() {
        return prefs.getString("name", "");
    }
}
