/*
 * Carries the same three values SearchBgImpl stores: switch, image url and MD5.
 */
package com.braranor.browser.dataprovider.config.model;

public class SearchBgModel extends BaseModel {
    private boolean toggle;
    private String icon;
    private String md5;

    public boolean isToggle() {
        return toggle;
    }

    public String getIcon() {
        return icon;
    }

    public String getMd5() {
        return md5;
    }
}
