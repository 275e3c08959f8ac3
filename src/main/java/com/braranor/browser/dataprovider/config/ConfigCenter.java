/*
 * Keeps the browser's server-driven configuration in step with the server. checkUpdate posts
 * request parameters built from RequestParams to a global config endpoint, whose reply carries one
 * version number per config area. On a pool thread, updateServerData compares each number with the
 * one saved in ServerSettings and fetches only the areas whose number went up. Each fetch helper
 * runs its call synchronously, hands the result to the matching provider from DataProvider and
 * reports success, so a stored version is raised only after its data was saved. A separate path
 * downloads the chapter translation script and checks its MD5 before it replaces the current file.
 */
package com.braranor.browser.dataprovider.config;

import android.content.Context;

import com.tencent.mmkv.MMKV;
import com.braranor.browser.dataprovider.DataProvider;
import com.braranor.browser.dataprovider.background.ISearchBgProvider;
import com.braranor.browser.dataprovider.config.api.RestProxy;
import com.braranor.browser.dataprovider.config.model.AdblockModel;
import com.braranor.browser.dataprovider.config.model.BaseModel;
import com.braranor.browser.dataprovider.config.model.GameDomainModel;
import com.braranor.browser.dataprovider.config.model.GlobalConfig;
import com.braranor.browser.dataprovider.config.model.HomeBgModel;
import com.braranor.browser.dataprovider.config.model.NightModeModel;
import com.braranor.browser.dataprovider.config.model.RequestParams;
import com.braranor.browser.dataprovider.config.model.SearchBgModel;
import com.braranor.browser.dataprovider.config.model.SearchEngineModel;
import com.braranor.browser.dataprovider.config.model.SettingModel;
import com.braranor.browser.dataprovider.config.model.SuggestionModel;
import com.braranor.browser.dataprovider.config.model.TranslationLanguageModel;
import com.braranor.browser.dataprovider.config.model.VersionModel;
import com.braranor.browser.dataprovider.config.model.VideoSniffingModel;
import com.braranor.browser.dataprovider.config.model.WebSiteModel;
import com.braranor.browser.dataprovider.config.settings.ServerSettings;
import com.braranor.browser.dataprovider.operator.bean.StartMainPageBean;
import com.braranor.browser.dataprovider.settings.IAppSettings;
import com.braranor.browser.dataprovider.utils.ConversionUtils;
import com.braranor.browser.dataprovider.version.IVersionProvider;
import com.braranor.browser.mini.BrowserActivity;
import com.braranor.commontools.analytics.UmeAnalytics;
import com.braranor.commontools.bus.AppBus;
import com.braranor.commontools.bus.BusEvent;
import com.braranor.commontools.executor.ThreadPoolManager;
import com.braranor.commontools.net.HttpRequest;
import com.braranor.commontools.net.StringCallback;
import com.braranor.commontools.utils.Md5;
import com.braranor.commontools.utils.SdCardUtils;

import ad.core.config.manager.AdConfigManager;

import okhttp3.ResponseBody;

import retrofit2.Callback;
import retrofit2.Call;
import retrofit2.Response;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Used as a process-wide instance: init must run before getInstance, and every fetch depends on
 * checkUpdate having filled requestParams first.
 */
public class ConfigCenter {
    public static final String DEFAULT_PRIVACY_SPACE_ID = "0";

    /**
     * Set only by init; getInstance returns null until init has run.
     */
    public static ConfigCenter instance;

    public Context mContext;
    public DataProvider mDataProvider;
    /**
     * Holds the last applied version of each config area, plus the chapter translation script
     * version; these numbers decide what updateServerData fetches.
     */
    public ServerSettings mServerSettings;

    public RestProxy mRestProxy;
    /**
     * Starts empty with an initial capacity of 16. checkUpdate replaces it with the fields of a
     * fresh RequestParams, and every fetch helper posts this same map, so a fetch made before
     * checkUpdate sends an empty map.
     */
    public Map<String, String> requestParams;

    public static String searchTemporary = "";

    public static ConfigCenter getInstance() {
        return instance;
    }

    public static void init(Context context) {
        // Only the first call creates the instance, so later calls keep the first context.
        // MMKV.initialize still runs on every call.
        if (instance == null) {
            instance = new ConfigCenter(context);
        }
        MMKV.initialize(context);
    }

    public ConfigCenter(Context context) {
        this.mContext = context;
        requestParams = new HashMap(16);
        mRestProxy = RestProxy.getInstance();
        mServerSettings = new ServerSettings(context);
        mDataProvider = DataProvider.getInstance();
    }

    /**
     * Returns at once. The global config request is queued, and the follow-up work happens in the
     * callback and then on a pool thread. Any exception thrown while building the parameters or
     * queuing the call is dropped, leaving the stored versions untouched.
     */
    public void checkUpdate() {
        try {
            RequestParams params = new RequestParams(mContext);
            // Rebuilt on every check so the fetch calls that follow send the current device
            // parameters.
            requestParams = ConversionUtils.bean2Map(params);
            mRestProxy.getRequestApi().postGlobalConfig(requestParams).enqueue(new Callback<GlobalConfig>() {
                @Override
                public void onResponse(Call<GlobalConfig> call, Response<GlobalConfig> response) {
                    // Logged with the same event name on success and on failure, so it counts
                    // attempts rather than successful replies.
                    UmeAnalytics.logEvent(mContext, "interface_request");
                    GlobalConfig global = response.body();
                    // Retrofit leaves body null for a non-2xx reply, so a failed or empty reply
                    // ends the check without touching any version.
                    if (global == null) {
                        return;
                    }
                    // Moved to a pool thread because updateServerData and the fetch helpers call
                    // execute(), which blocks, and Android rejects network calls on the main
                    // thread, where Retrofit delivers callbacks by default. The areas are
                    // processed first; the translation script request is then issued and runs
                    // asynchronously.
                    ThreadPoolManager.getInstance().executor(() -> {
                        updateServerData(global);
                        updateChapterTranslateJS();
                    });
                }

                @Override
                public void onFailure(Call<GlobalConfig> call, Throwable t) {
                    UmeAnalytics.logEvent(mContext, "interface_request");
                }
            });
        } catch (Exception e) {
        }
    }
    /**
     * Fetches script metadata as JSON: a top-level timestamp, plus download_url and md5 under
     * "tob". A missing key or malformed JSON throws inside the try, and that error is only
     * printed. A failed request does nothing, so the next check tries again.
     */
    private void updateChapterTranslateJS() {
        HttpRequest.getInstance().getForString(RestProxy.baseUrl() + "common/translate_inject_script", new StringCallback() {
            @Override
            public void onSuccess(String json) {
                try {
                    JSONObject object = new JSONObject(json);
                    long version = object.getLong("timestamp");

                    JSONObject objectTob = object.getJSONObject("tob");
                    String downloadUrl = objectTob.getString("download_url");
                    String md5 = objectTob.getString("md5");

                    // Downloads only when the server timestamp is strictly newer. For example, a
                    // saved 500 and a server 700 downloads; a server 500 or 400 is skipped.
                    if(version > mServerSettings.getChapterTranslateVersion()){
                        saveChapterTranslateJS(downloadUrl, md5, version);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int code, String message) {

            }
        });
    }
    /**
     * Downloads into a temporary file first, so a partial or corrupt download never replaces the
     * working chaptertranslate.dat. The saved version changes only after the MD5 matches, so a bad
     * download is retried on the next check.
     */
    public void saveChapterTranslateJS(String url, String md5, long version) {
        try {
            String dir = SdCardUtils.getTranslateJSPath(mContext);
            HttpRequest.getInstance().downloadFileAsyn(url, dir, "chaptertranslateTemp.dat", new StringCallback() {
                @Override
                public void onSuccess(String path) {
                    // The path passed to onSuccess is not used; the temporary file is located
                    // again from dir and its fixed name.
                    File file = new File(dir, "chaptertranslateTemp.dat");
                    if (file.isFile() && file.exists()) {
                        String fileMd5 = Md5.md5_file(file.getAbsolutePath());
                        // The comparison is exact String equality, so the server's md5 must match
                        // the case and format that Md5.md5_file produces. On a mismatch, the
                        // temporary file is deleted and the version is kept.
                        if (!fileMd5.equals(md5)) {
                            file.delete();
                        } else {
                            // Any existing script is deleted first so the verified temporary file
                            // can take its name.
                            File oldfile = new File(dir, "chaptertranslate.dat");
                            if (oldfile.exists()) {
                                oldfile.delete();
                            }
                            file.renameTo(oldfile);
                            mServerSettings.setChapterTranslateVersion(version);
                        }
                    }
                }

                @Override
                public void onFailure(int code, String message) {

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs every config area in a fixed order, each with the same rule: fetch only when the server
     * number is greater than the stored one, and store the new number only when the fetch returns
     * true. For example, topsites 12 against a stored 10 triggers a fetch. If that fetch fails, 10
     * is kept and the next check retries, while the other areas still run. A server value of 10 or
     * lower does nothing. The method blocks on network calls, so it must run off the main thread.
     */
    public void updateServerData(GlobalConfig global) {
        //web data
        long webSiteVersion = global.getTopsites();
        if (webSiteVersion > mServerSettings.getWebsiteVersion()) {
            // Site rows are always saved under DEFAULT_PRIVACY_SPACE_ID, "0".
            if (fetchWebSiteConfig(DEFAULT_PRIVACY_SPACE_ID)) {
                mServerSettings.setWebsiteVersion(webSiteVersion);
            }
        }
        //search engine
        long searchEngineVersion = global.getSetting_searchengines();
        if (searchEngineVersion > mServerSettings.getSearchEngineVersion()) {
            if (fetchSearchEngineConfig()) {
                mServerSettings.setSearchEngineVersion(searchEngineVersion);
            }
        }
        //news
        long newsVersion = global.getNews2_config();
        if (newsVersion > mServerSettings.getNewsVersion()) {
            if (fetchNewsConfig()) {
                mServerSettings.setNewsVersion(newsVersion);
            }
        }
        //settings
        long settingVersion = global.getSettings_config();
        if (settingVersion > mServerSettings.getSettingVersion()) {
            if (fetchSettingConfig()) {
                mServerSettings.setSettingVersion(settingVersion);
            }
        }
        //version update
        long versionUpdate = global.getVersion_update();
        if (versionUpdate > mServerSettings.getUpdateVersion()) {
            if (fetchVersionConfig()) {
                mServerSettings.setUpdateVersion(versionUpdate);
            }
        }
        //default search engine
        long defaultEngineVersion = global.getDefault_search_engine();
        if (defaultEngineVersion > mServerSettings.getDefaultEngineVersion()) {
            if (fetchDefaultEngineConfig()) {
                mServerSettings.setDefaultEngineVersion(defaultEngineVersion);
            }
        }
        //adblock white list
        long adblockWhiteVersion = global.getAdblock_config();
        if (adblockWhiteVersion > mServerSettings.getAdblockWhiteVersion()) {
            if (fetchAdblockWhiteConfig()) {
                mServerSettings.setAdblockWhiteVersion(adblockWhiteVersion);
            }
        }
        //video sniffing
        long videoSniffingVersion = global.getVideo_config();
        if (videoSniffingVersion > mServerSettings.getVideoSniffingVersion()) {
            if (fetchVideoSniffingConfig()) {
                mServerSettings.setVideoSniffingVersion(videoSniffingVersion);
            }
        }
        //night mode
        long nightModeVersion = global.getNight_mode_config();
        if (nightModeVersion > mServerSettings.getNightModeVersion()) {
            if (fetchNightModeConfig()) {
                mServerSettings.setNightModeVersion(nightModeVersion);
            }
        }
        //ads config
        long adsConfigVersion = global.getAds_config();
        if (adsConfigVersion > mServerSettings.getAdsConfigVersion()) {
            if (fetchAdsConfig()) {
                mServerSettings.setAdsConfigVersion(adsConfigVersion);
            }
        }
        //Suggestion
        long suggestionVersion = global.getSuggestion_config();
        if (suggestionVersion > mServerSettings.getSuggestionVersion()) {
            if (fetchSuggestionConf()) {
                mServerSettings.setSuggestionVersion(suggestionVersion);
            }
        }
        // The blocks from here on follow the same compare, fetch and store pattern for the
        // remaining areas.
        long startMainPageVersion = global.getStart_main_page();
        if (startMainPageVersion > mServerSettings.getStartMainPageVersion()) {
            if (fetchStartMainPageConfig()) {
                mServerSettings.setStartMainPageVersion(startMainPageVersion);
            }
        }
        long gameDomainVersion = global.getGame_domain();
        if (gameDomainVersion > mServerSettings.getGameDomainVersion()) {
            if (fetchGameDomainConfig()) {
                mServerSettings.setGameDomainVersion(gameDomainVersion);
            }
        }
        long searchBackgroundVersion = global.getSearch_background_config();
        if (searchBackgroundVersion > mServerSettings.getSearchBackgroundVersion()) {
            if (fetchSearchBackgroundConfig()) {
                mServerSettings.setSearchBackgroundVersion(searchBackgroundVersion);
            }
        }
        long adsSettingVersion = global.getAds_setting();
        if (adsSettingVersion > mServerSettings.getAdsSettingVersion()) {
            if (fetchAdsSettingConfig()) {
                mServerSettings.setAdsSettingVersion(adsSettingVersion);
            }
        }
        long homeBackGroundVersion = global.getBackground_image_config();
        if (homeBackGroundVersion > mServerSettings.getHomeBackgroundVersion()) {
            if (fetchHomeBackgroundConfig()) {
                mServerSettings.setHomeBackgroundVersion(homeBackGroundVersion);
            }
        }
        long translationLanguageVersion = global.getBrowser_language_config();
        if (translationLanguageVersion > mServerSettings.getTranslationLanguageVersion()) {
            // Unlike the other areas, the language fetch accepts any non-null body, so this
            // version advances even when config_id is 0.
            if (fetchLanguageSettingConfig()) {
                mServerSettings.setTranslationLanguageVersion(translationLanguageVersion);
            }
        }
    }

    /**
     * A config_id of 0 is treated as no usable config, so the version is not advanced. The fixed
     * count is set before the sites are inserted, and the bus event is posted last so listeners
     * see the new data.
     */
    private boolean fetchWebSiteConfig(String id) {
        Call<WebSiteModel> call = mRestProxy.getRequestApi().postWebsiteConfig(requestParams);
        WebSiteModel model = (WebSiteModel) getClassModel(call);
        if (model != null && model.getConfig_id() != 0) {
            mDataProvider.getWebsiteProvider().setFixedCount(model.getFixedCount());
            mDataProvider.getAppDatabase().insertWebsiteInTx(model.getTopsites(), id);
            AppBus.getInstance().post(new BusEvent(BrowserActivity.EVENT_TOP_SITES_CHANGED));
            return true;
        }
        return false;
    }

    /**
     * Stores the raw response text rather than a parsed model. body.string() reads the whole body
     * at once, and only IOException is caught here, so a failed read returns false and the old
     * news version stays.
     */
    private boolean fetchNewsConfig() {
        try {
            Call<ResponseBody> call = mRestProxy.getRequestApi().postNewsConfig(requestParams);
            Response<ResponseBody> response = call.execute();
            if (response != null && response.isSuccessful()) {
                ResponseBody body = response.body();
                if (body == null) {
                    return false;
                }
                mDataProvider.getNewsProvider().saveJsonFile(body.string());
                 return true;

            }
        } catch (IOException e) {
        }
       return  false;
    }


    /**
     * Copies three boolean switches from the model into the app settings; no other fields of
     * SettingModel are used.
     */
    private boolean fetchSettingConfig() {
        Call<SettingModel> call = mRestProxy.getRequestApi().postSettingsConfig(requestParams);
        SettingModel model = (SettingModel) getClassModel(call);
        if (model != null && model.getConfig_id() != 0) {
            IAppSettings iAppSettings = mDataProvider.getAppSettings();
            iAppSettings.setVideoSniffing(model.isVideo_sniffing());
            iAppSettings.setTaboolaNotificationEnable(model.isTaboola_notification());
            iAppSettings.setOperatorPathToggle(model.isOperator_path_toggle());
            return true;
        }
        return false;
    }

    /**
     * Records the advertised app version code, name and download URL; nothing here compares them
     * with the installed version.
     */
    private boolean fetchVersionConfig() {
        Call<VersionModel> call = mRestProxy.getRequestApi().postVersionConfig(requestParams);
        VersionModel model = (VersionModel) getClassModel(call);
        if (model != null && model.getConfig_id() != 0) {
            IVersionProvider versionProvider = mDataProvider.getVersionProvider();
            versionProvider.setVersionCode(model.getVersion_code());
            versionProvider.setVersionUrl(model.getDownload_url());
            versionProvider.setVersionName(model.getVersion_name());
            return true;
        }
        return false;
    }

    /**
     * Passes the whole model to the search engine provider, which decides how to apply it.
     */
    private boolean fetchSearchEngineConfig() {
        Call<SearchEngineModel> call = mRestProxy.getRequestApi().postSearchEngineConfig(requestParams);
        SearchEngineModel model = (SearchEngineModel) getClassModel(call);
        if (model != null && model.getConfig_id() != 0) {
            mDataProvider.getSearchEngineProvider().updateSearchEngine(model);
            return true;
        }
        return false;
    }

    /**
     * Stores the raw JSON text of the default engine config. Any exception, including a failed
     * read of the body, becomes a false return.
     */
    private boolean fetchDefaultEngineConfig() {
        try {
            Call<ResponseBody> call = mRestProxy.getRequestApi().postDefaultEngineConfig(requestParams);
            Response<ResponseBody> response = call.execute();
            if (response.isSuccessful()) {
                ResponseBody body = response.body();
                if (body == null) {
                    return false;
                }
                mDataProvider.getSearchEngineProvider().setDefaultEngineJson(body.string());
                return true;
            }
            return false;
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Hands the md5, download URL and toggle to the adblock whitelist provider; this class does
     * not download that file itself.
     */
    private boolean fetchAdblockWhiteConfig() {
        Call<AdblockModel> call = mRestProxy.getRequestApi().postAdblockWhiteServer(requestParams);
        AdblockModel adblockWhiteServer = (AdblockModel) getClassModel(call);
        if (adblockWhiteServer != null && adblockWhiteServer.getConfig_id() != 0) {
            mDataProvider.getIAdblockWhiteProvider().saveAdblockWhiteFile(adblockWhiteServer.getMd5(), adblockWhiteServer.getDownload_url(), adblockWhiteServer.isToggle());
            return true;
        }
        return false;
    }

    /**
     * Hands only the md5 and download URL to the video sniffing provider, under the same config_id
     * rule as the other model fetches.
     */
    private boolean fetchVideoSniffingConfig() {
        Call<VideoSniffingModel> call = mRestProxy.getRequestApi().postVideoSniffingServer(requestParams);
        VideoSniffingModel videoSniffingServer = (VideoSniffingModel) getClassModel(call);
        if (videoSniffingServer != null && videoSniffingServer.getConfig_id() != 0) {
            mDataProvider.getIVideoSniffingProvider().saveVideoSniffingFile(videoSniffingServer.getMd5(), videoSniffingServer.getDownload_url());
            return true;
        }
        return false;
    }

    /**
     * Hands the md5 and download URL to the night mode provider, under the same config_id rule.
     */
    private boolean fetchNightModeConfig() {
        Call<NightModeModel> call = mRestProxy.getRequestApi().postNightModeServer(requestParams);
        NightModeModel nightModeServer = (NightModeModel) getClassModel(call);
        if (nightModeServer != null && nightModeServer.getConfig_id() != 0) {
            mDataProvider.getNightModeProvider().saveNightModeFile(nightModeServer.getMd5(), nightModeServer.getDownload_url());
            return true;
        }
        return false;
    }

    /**
     * Stores the raw ads config text through AdConfigManager; a non-2xx reply or an exception
     * returns false.
     */
    private boolean fetchAdsConfig() {
        try {
            Call<ResponseBody> call = mRestProxy.getRequestApi().postAdConfServer(requestParams);
            Response<ResponseBody> response = call.execute();
            if (response.isSuccessful()) {
                ResponseBody body = response.body();
                if (body == null) {
                    return false;
                }
                AdConfigManager.saveAdsConfig(mContext, body.string());
                return true;
            }
            return false;
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Handles the ads setting the same way as fetchAdsConfig, but with a different endpoint and
     * save method.
     */
    private boolean fetchAdsSettingConfig() {
        try {
            Call<ResponseBody> call = mRestProxy.getRequestApi().postAdsSettingServer(requestParams);
            Response<ResponseBody> response = call.execute();
            if (response.isSuccessful()) {
                ResponseBody body = response.body();
                if (body == null) {
                    return false;
                }
                AdConfigManager.saveAdsSetting(mContext, body.string());
                return true;
            }
            return false;
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * getClassModel already catches network errors, so this catch covers exceptions thrown by the
     * provider call; those are reported as false.
     */
    private boolean fetchSuggestionConf() {
        try {
            Call<SuggestionModel> call = mRestProxy.getRequestApi().postSuggestionConfServer(requestParams);
            SuggestionModel suggestionConfServer = (SuggestionModel) getClassModel(call);
            if (suggestionConfServer != null && suggestionConfServer.getConfig_id() != 0) {
                DataProvider.getInstance().getSuggestionProvider().setSuggestionServerConf(suggestionConfServer);
                return true;
            }
            return false;
        } catch (Exception e) {
        return false;
       }
    }

    /**
     * Passes the whole StartMainPageBean to the main page provider when config_id is non-zero.
     */
    private boolean fetchStartMainPageConfig() {
        try {
            Call<StartMainPageBean> call = mRestProxy.getRequestApi().postStartMainPageConfServer(requestParams);
            StartMainPageBean startMainPageBean = (StartMainPageBean) getClassModel(call);
            if (startMainPageBean != null && startMainPageBean.getConfig_id() != 0) {
                DataProvider.getInstance().getMainPagerProvider().updateServer(startMainPageBean);
                return true;
            }
            return false;
        } catch (Exception e) {
        return false;
       }
    }

    /**
     * Only the domain list from the model is passed on to the game domain provider.
     */
    private boolean fetchGameDomainConfig() {
        try {
            Call<GameDomainModel> call = mRestProxy.getRequestApi().postGameDomainConfServer(requestParams);
            GameDomainModel gameDomainModel = (GameDomainModel) getClassModel(call);
            if (gameDomainModel != null && gameDomainModel.getConfig_id() != 0) {
                DataProvider.getInstance().getGameDomainProvider().updateServerConf(gameDomainModel.getDomains());
                return true;
            }
            return false;
        } catch (Exception e) {
        return false;
        }
    }

    /**
     * The toggle, icon and md5 are set before updateBitmap so that the bitmap update sees the new
     * values.
     */
    private boolean fetchSearchBackgroundConfig() {
        try {
            Call<SearchBgModel> call = mRestProxy.getRequestApi().postSearchBackgroundConfServer(requestParams);
            SearchBgModel searchBgModel = (SearchBgModel) getClassModel(call);
            if (searchBgModel != null && searchBgModel.getConfig_id() != 0) {
                ISearchBgProvider iSearchBgProvider = DataProvider.getInstance().getSearchBgProvider();
                iSearchBgProvider.setToggle(searchBgModel.isToggle());
                iSearchBgProvider.setIcon(searchBgModel.getIcon());
                iSearchBgProvider.setMd5(searchBgModel.getMd5());
                iSearchBgProvider.updateBitmap();
                return true;
            }
            return false;
        } catch (Exception e) {
        return false;
        }
    }

    /**
     * Only the list from the model is handed to the home background provider.
     */
    private boolean fetchHomeBackgroundConfig() {
        try {
            Call<HomeBgModel> call = mRestProxy.getRequestApi().postBackgroundImageConfigServer(requestParams);
            HomeBgModel homebgModel = (HomeBgModel) getClassModel(call);
            if (homebgModel != null && homebgModel.getConfig_id() != 0) {
                DataProvider.getInstance().getHomeBgProvider().setHomeBgData(homebgModel.getList());
                return true;
            }
            return false;
        } catch (Exception e) {
        return false;
        }
    }

    /**
     * Returns true for any non-null model, without the config_id check the other fetches apply.
     */
    private boolean fetchLanguageSettingConfig() {
        try {
            Call<TranslationLanguageModel> call = mRestProxy.getRequestApi().postLanguageSettingServer(requestParams);
            TranslationLanguageModel translationLanguageModel = (TranslationLanguageModel) getClassModel(call);
            if (translationLanguageModel == null) {
                return false;
            }
            DataProvider.getInstance().getAppSettings().setTranslationLanguage(translationLanguageModel);
            return true;
        } catch (Exception e) {
        return false;
        }
    }

    /**
     * Runs the call synchronously and returns its body as a BaseModel. It returns null for a
     * non-2xx reply or any exception, which callers treat as failure, so they keep the old
     * version. The call blocks, so it must not run on the main thread.
     */
    private BaseModel getClassModel(Call call) {
        try {
            Response response = call.execute();
            if (response != null && response.isSuccessful()) {
                return (BaseModel) response.body();
            }
            return null;
        } catch (Exception e) {}
        return null;
    }
}
