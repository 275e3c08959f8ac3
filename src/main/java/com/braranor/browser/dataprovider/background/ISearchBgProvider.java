/*
 * Declares the stored switch, image url and MD5 of the search background; setIcon and setMd5 must
 * come before updateBitmap, which fetches into getBitmapFile.
 */
package com.braranor.browser.dataprovider.background;

import java.io.File;

/**
 * The search page's background image.
 */
public interface ISearchBgProvider {
    void setToggle(boolean toggle);

    boolean isToggle();

    void setIcon(String iconUrl);

    String getIcon();

    void setMd5(String md5);

    /** Downloads the image at the icon url, kept when its MD5 matches. */
    void updateBitmap();

    File getBitmapFile();
}
