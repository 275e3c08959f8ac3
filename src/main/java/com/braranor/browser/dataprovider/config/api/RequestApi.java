/*
 * Declares the config server's endpoints for Retrofit, which builds the implementation in
 * RestProxy. Every method is a form-encoded POST whose body is the given map's entries, and each
 * path is relative to the client's base url. Most answers are parsed by the Gson converter into a
 * BaseModel subclass; four come back as a raw ResponseBody whose parsing is left to the caller. No
 * request runs until the returned Call is executed or enqueued, and a Call runs only once.
 */
package com.braranor.browser.dataprovider.config.api;

import com.braranor.browser.dataprovider.config.model.AdblockModel;
import com.braranor.browser.dataprovider.config.model.GameDomainModel;
import com.braranor.browser.dataprovider.config.model.GlobalConfig;
import com.braranor.browser.dataprovider.config.model.HomeBgModel;
import com.braranor.browser.dataprovider.config.model.NightModeModel;
import com.braranor.browser.dataprovider.config.model.SearchBgModel;
import com.braranor.browser.dataprovider.config.model.SearchEngineModel;
import com.braranor.browser.dataprovider.config.model.SettingModel;
import com.braranor.browser.dataprovider.config.model.SuggestionModel;
import com.braranor.browser.dataprovider.config.model.TranslationLanguageModel;
import com.braranor.browser.dataprovider.config.model.VersionModel;
import com.braranor.browser.dataprovider.config.model.VideoSniffingModel;
import com.braranor.browser.dataprovider.config.model.WebSiteModel;
import com.braranor.browser.dataprovider.operator.bean.StartMainPageBean;

import java.util.Map;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The config server's documents; each request posts the device's RequestParams as a form.
 */
public interface RequestApi {
    @FormUrlEncoded
    @POST("config/global")
    Call<GlobalConfig> postGlobalConfig(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("config/topsites")
    Call<WebSiteModel> postWebsiteConfig(@FieldMap Map<String, String> params);

    /**
     * Raw body: the caller must read and close it, and malformed JSON here surfaces only when the
     * caller parses it, not in the Call.
     */
    @FormUrlEncoded
    @POST("config/news")
    Call<ResponseBody> postNewsConfig(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("config/settings")
    Call<SettingModel> postSettingsConfig(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("config/version")
    Call<VersionModel> postVersionConfig(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("config/search_engines")
    Call<SearchEngineModel> postSearchEngineConfig(@FieldMap Map<String, String> params);

    /**
     * Also raw, as are ads_config and ads_setting below, so these four share the read-and-close
     * rule.
     */
    @FormUrlEncoded
    @POST("config/default_engine")
    Call<ResponseBody> postDefaultEngineConfig(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("config/adblock")
    Call<AdblockModel> postAdblockWhiteServer(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("config/video_sniffing")
    Call<VideoSniffingModel> postVideoSniffingServer(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("config/night_mode")
    Call<NightModeModel> postNightModeServer(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("config/ads_config")
    Call<ResponseBody> postAdConfServer(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("config/ads_setting")
    Call<ResponseBody> postAdsSettingServer(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("config/suggestion")
    Call<SuggestionModel> postSuggestionConfServer(@FieldMap Map<String, String> params);

    /**
     * The only document whose type comes from the operator package rather than the config models.
     */
    @FormUrlEncoded
    @POST("config/start_page")
    Call<StartMainPageBean> postStartMainPageConfServer(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("config/game_domain")
    Call<GameDomainModel> postGameDomainConfServer(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("config/search_background")
    Call<SearchBgModel> postSearchBackgroundConfServer(@FieldMap Map<String, String> params);

    /**
     * Its HomeBgModel list uses the same HomeBgBean type that IHomeBgProvider stores.
     */
    @FormUrlEncoded
    @POST("config/home_background")
    Call<HomeBgModel> postBackgroundImageConfigServer(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("config/language")
    Call<TranslationLanguageModel> postLanguageSettingServer(@FieldMap Map<String, String> params);
}
