/*
 * Declares storing and reading the start page setting the server sends.
 */
package com.braranor.browser.dataprovider.mainpage;

import com.braranor.browser.dataprovider.operator.bean.StartMainPageBean;

/**
 * The page the browser opens at start.
 */
public interface IMainPagerProvider {
    /**
     * Replaces any earlier stored setting.
     */
    void updateServer(StartMainPageBean bean);

    /** The server's setting, or null before one came. */
    StartMainPageBean getServer();
}
