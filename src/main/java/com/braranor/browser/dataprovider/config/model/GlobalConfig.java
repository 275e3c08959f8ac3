/*
 * Holds seventeen long counters, as many as RequestApi has documents besides this global one, next
 * to the config_id every model inherits. A counter absent from the JSON stays 0, the same value
 * ServerSettings reports before a document came, so a missing counter and a never-fetched document
 * look alike.
 */
package com.braranor.browser.dataprovider.config.model;

/**
 * The global config: the current version of each config document.
 */
public class GlobalConfig extends BaseModel {
    /**
     * Counters are long, and ServerSettings also stores longs, so no value is narrowed between
     * them.
     */
    private long topsites;
    private long setting_searchengines;
    private long news2_config;
    private long settings_config;
    private long version_update;
    private long default_search_engine;
    private long adblock_config;
    private long video_config;
    private long night_mode_config;
    private long ads_config;
    private long suggestion_config;
    private long start_main_page;
    private long game_domain;
    private long search_background_config;
    /**
     * ads_setting sits apart from ads_config; RequestApi has a path for each and ServerSettings a
     * key for each.
     */
    private long ads_setting;
    private long background_image_config;
    private long browser_language_config;

    public long getTopsites() {
        return topsites;
    }

    public long getSetting_searchengines() {
        return setting_searchengines;
    }

    public long getNews2_config() {
        return news2_config;
    }

    public long getSettings_config() {
        return settings_config;
    }

    public long getVersion_update() {
        return version_update;
    }

    public long getDefault_search_engine() {
        return default_search_engine;
    }

    public long getAdblock_config() {
        return adblock_config;
    }

    public long getVideo_config() {
        return video_config;
    }

    public long getNight_mode_config() {
        return night_mode_config;
    }

    public long getAds_config() {
        return ads_config;
    }

    public long getSuggestion_config() {
        return suggestion_config;
    }

    public long getStart_main_page() {
        return start_main_page;
    }

    public long getGame_domain() {
        return game_domain;
    }

    public long getSearch_background_config() {
        return search_background_config;
    }

    public long getAds_setting() {
        return ads_setting;
    }

    public long getBackground_image_config() {
        return background_image_config;
    }

    public long getBrowser_language_config() {
        return browser_language_config;
    }
}
