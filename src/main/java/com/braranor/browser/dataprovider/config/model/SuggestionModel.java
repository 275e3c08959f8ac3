/*
 * A missing toggle reads as false and a missing url as null.
 */
package com.braranor.browser.dataprovider.config.model;

/**
 * Where search suggestions come from: a url with %s for the typed text.
 */
public class SuggestionModel extends BaseModel {
    private boolean toggle;
    private String url;

    public boolean isToggle() {
        return toggle;
    }

    public String getUrl() {
        return url;
    }
}
