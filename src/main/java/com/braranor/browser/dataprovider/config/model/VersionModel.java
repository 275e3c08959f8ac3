/*
 * Carries an int version code, a version name and a download url; a missing code reads as 0 and
 * missing strings as null.
 */
package com.braranor.browser.dataprovider.config.model;

public class VersionModel extends BaseModel {
    private int version_code;
    private String version_name;
    private String download_url;

    public int getVersion_code() {
        return version_code;
    }

    public String getVersion_name() {
        return version_name;
    }

    public String getDownload_url() {
        return download_url;
    }
}
