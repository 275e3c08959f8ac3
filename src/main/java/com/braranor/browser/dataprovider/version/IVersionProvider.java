/*
 * Get and set pairs for the offered version's code, download url and name, stored now and read
 * back later.
 */
package com.braranor.browser.dataprovider.version;

/**
 * The newest app version the server offers.
 */
public interface IVersionProvider {
    void setVersionCode(int versionCode);

    int getVersionCode();

    void setVersionUrl(String url);

    String getVersionUrl();

    void setVersionName(String name);

    String getVersionName();
}
