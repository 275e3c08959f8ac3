/*
 * Both languages are plain strings, null when the server leaves them out; no code or format is
 * checked here.
 */
package com.braranor.browser.dataprovider.config.model;

/**
 * The language document: the language pages are translated to and the browser's own language.
 */
public class TranslationLanguageModel extends BaseModel {
    private String translate_language;
    private String browser_language;

    public String getTranslate_language() {
        return translate_language;
    }

    public String getBrowser_language() {
        return browser_language;
    }
}
