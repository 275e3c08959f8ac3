/*
 * Stores one long version per config document in the server_settings preferences, each under its
 * own string key through the private get and set helpers. Every public getter and setter pair
 * shares one key, so the value a setter writes is what its getter returns, also after a restart
 * once the write has reached disk. Values are never compared or validated here; any long is stored
 * as given.
 */
package com.braranor.browser.dataprovider.config.settings;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The version of each config document the app holds; 0 before the first one came.
 */
public class ServerSettings {
    private final SharedPreferences prefs;

    public ServerSettings(Context context) {
        prefs = context.getSharedPreferences("server_settings", Context.MODE_PRIVATE);
    }

    /**
     * An absent key reads as 0, so a fresh install reports 0 for every document until its setter
     * runs.
     */
    private long get(String key) {
        return prefs.getLong(key, 0);
    }

    /**
     * apply updates memory at once and writes to disk later, so a getter right after a setter
     * already sees the new value; e.g. setWebsiteVersion(5) then getWebsiteVersion() gives 5.
     */
    private void set(String key, long version) {
        prefs.edit().putLong(key, version).apply();
    }

    /**
     * Keys must stay distinct; two pairs on one key would overwrite each other's version.
     */
    public long getChapterTranslateVersion() {
        return get("chapterTranslate");
    }

    public void setChapterTranslateVersion(long version) {
        set("chapterTranslate", version);
    }

    /**
     * Renaming a key string loses the stored value: the getter would read the new key and report 0
     * again.
     */
    public long getWebsiteVersion() {
        return get("website");
    }

    public void setWebsiteVersion(long version) {
        set("website", version);
    }

    public long getSearchEngineVersion() {
        return get("searchEngine");
    }

    public void setSearchEngineVersion(long version) {
        set("searchEngine", version);
    }

    public long getNewsVersion() {
        return get("news");
    }

    public void setNewsVersion(long version) {
        set("news", version);
    }

    public long getSettingVersion() {
        return get("setting");
    }

    public void setSettingVersion(long version) {
        set("setting", version);
    }

    public long getUpdateVersion() {
        return get("update");
    }

    public void setUpdateVersion(long version) {
        set("update", version);
    }

    public long getDefaultEngineVersion() {
        return get("defaultEngine");
    }

    public void setDefaultEngineVersion(long version) {
        set("defaultEngine", version);
    }

    public long getAdblockWhiteVersion() {
        return get("adblockWhite");
    }

    public void setAdblockWhiteVersion(long version) {
        set("adblockWhite", version);
    }

    public long getVideoSniffingVersion() {
        return get("videoSniffing");
    }

    public void setVideoSniffingVersion(long version) {
        set("videoSniffing", version);
    }

    public long getNightModeVersion() {
        return get("nightMode");
    }

    public void setNightModeVersion(long version) {
        set("nightMode", version);
    }

    /**
     * adsConfig and adsSetting are separate keys, so storing one version never moves the other.
     */
    public long getAdsConfigVersion() {
        return get("adsConfig");
    }

    public void setAdsConfigVersion(long version) {
        set("adsConfig", version);
    }

    public long getSuggestionVersion() {
        return get("suggestion");
    }

    public void setSuggestionVersion(long version) {
        set("suggestion", version);
    }

    public long getStartMainPageVersion() {
        return get("startMainPage");
    }

    public void setStartMainPageVersion(long version) {
        set("startMainPage", version);
    }

    public long getGameDomainVersion() {
        return get("gameDomain");
    }

    public void setGameDomainVersion(long version) {
        set("gameDomain", version);
    }

    public long getSearchBackgroundVersion() {
        return get("searchBackground");
    }

    public void setSearchBackgroundVersion(long version) {
        set("searchBackground", version);
    }

    public long getAdsSettingVersion() {
        return get("adsSetting");
    }

    public void setAdsSettingVersion(long version) {
        set("adsSetting", version);
    }

    public long getHomeBackgroundVersion() {
        return get("homeBackground");
    }

    public void setHomeBackgroundVersion(long version) {
        set("homeBackground", version);
    }

    /**
     * Like every getter here, reads 0 until setTranslationLanguageVersion stores a value.
     */
    public long getTranslationLanguageVersion() {
        return get("translationLanguage");
    }

    public void setTranslationLanguageVersion(long version) {
        set("translationLanguage", version);
    }
}
