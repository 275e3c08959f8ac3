/*
 * Declares storing and reading the suggestion settings the server sends.
 */
package com.braranor.browser.dataprovider.suggestion;

import com.braranor.browser.dataprovider.config.model.SuggestionModel;

/**
 * Where search suggestions come from.
 */
public interface ISuggestionProvider {
    /**
     * Replaces any earlier stored setting.
     */
    void setSuggestionServerConf(SuggestionModel model);

    /** The server's setting, or null before one came. */
    SuggestionModel getSuggestionServerConf();
}
