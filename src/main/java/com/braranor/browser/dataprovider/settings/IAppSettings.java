/*
 * Declares getter and setter pairs for the browser's settings, plus one method that takes
 * languages from a server document.
 */
package com.braranor.browser.dataprovider.settings;

import com.braranor.browser.dataprovider.config.model.TranslationLanguageModel;

/**
 * The app's own settings.
 */
public interface IAppSettings {
    boolean isNightMode();

    void setNightMode(boolean nightMode);

    boolean isAutoHideToolbar();

    void setAutoHideToolbar(boolean autoHide);

    /**
     * Defaults to the device's language until one is saved.
     */
    String getTranslateLanguage();

    void setTranslateLanguage(String language);

    /**
     * Defaults to false until set.
     */
    boolean getTranslateByParagraph();

    void setTranslateByParagraph(boolean byParagraph);

    /** The language tag the browser shows its text in; empty for the system's. */
    String getBrowserLanguage();

    void setBrowserLanguage(String language);

    /** Takes the translate and browser languages the server sets. */
    void setTranslationLanguage(TranslationLanguageModel model);

    /**
     * Defaults to false until set.
     */
    boolean isVideoSniffing();

    void setVideoSniffing(boolean enable);

    boolean isTaboolaNotificationEnable();

    void setTaboolaNotificationEnable(boolean enable);

    /**
     * Defaults to false until set.
     */
    boolean isOperatorPathToggle();

    void setOperatorPathToggle(boolean enable);
}
