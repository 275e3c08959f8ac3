/*
 * Holds the start page document as Gson reads it, on top of BaseModel's fields. toggle reads false
 * and url null when the document lacks them.
 */
package com.braranor.browser.dataprovider.operator.bean;

import com.braranor.browser.dataprovider.config.model.BaseModel;

/**
 * The start page document: whether the browser opens a page at start, and which.
 */
public class StartMainPageBean extends BaseModel {
    private boolean toggle;
    private String url;

    public boolean isToggle() {
        return toggle;
    }

    public String getUrl() {
        return url;
    }
}
