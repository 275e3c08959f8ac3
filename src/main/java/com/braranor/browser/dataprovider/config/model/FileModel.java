/*
 * Both strings stay null when the server leaves them out, and every file document, such as the
 * adblock one, gets them from here.
 */
package com.braranor.browser.dataprovider.config.model;

/**
 * A document that points at a file to download, with the file's MD5.
 */
public class FileModel extends BaseModel {
    private String md5;
    private String download_url;

    public String getMd5() {
        return md5;
    }

    public String getDownload_url() {
        return download_url;
    }
}
