/*
 * Declares the stored home cover state: a user-picked path, the last server cover, and the server
 * cover list.
 */
package com.braranor.browser.dataprovider.backgroundnew;

import com.braranor.browser.dataprovider.config.model.HomeBgModel;

import java.util.List;

/**
 * The home page cover: the one the user picked, and the covers the server offers.
 */
public interface IHomeBgProvider {
    /** The path of the cover picked from the user's own images, or "". */
    String getHomeCover();

    void setHomeCover(String path);

    /** The path of the last server cover picked, or "". */
    String getLastServerImageName();

    void setLastServerImageName(String path);

    /**
     * Replaces the stored server covers; HomeBgImpl's getHomeBgData never returns null.
     */
    void setHomeBgData(List<HomeBgModel.HomeBgBean> list);

    List<HomeBgModel.HomeBgBean> getHomeBgData();
}
