/*
 * Carries the whitelist switch beside the file url and MD5 of the adblock document.
 */
package com.braranor.browser.dataprovider.config.model;

public class AdblockModel extends FileModel {
    private boolean toggle;

    public boolean isToggle() {
        return toggle;
    }
}
