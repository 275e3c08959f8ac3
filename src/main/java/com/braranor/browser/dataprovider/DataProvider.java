/*
 * Builds one object of each data provider type from a single Android Context and hands them out
 * through getters. A static instance is created by init and read back with getInstance, so init
 * must run before any caller reaches getInstance. Most providers are built in the constructor; the
 * privacy space and search engine providers are built on the first call to their getters and then
 * reused. All fields are public, so callers can read them or replace them directly as well as
 * through the getters.
 */
package com.braranor.browser.dataprovider;

import android.content.Context;

import com.braranor.browser.dataprovider.adblockwhite.AdblockProviderImpl;
import com.braranor.browser.dataprovider.adblockwhite.IAdblockWhiteProvider;
import com.braranor.browser.dataprovider.background.ISearchBgProvider;
import com.braranor.browser.dataprovider.background.SearchBgImpl;
import com.braranor.browser.dataprovider.backgroundnew.HomeBgImpl;
import com.braranor.browser.dataprovider.backgroundnew.IHomeBgProvider;
import com.braranor.browser.dataprovider.database.AppDatabaseService;
import com.braranor.browser.dataprovider.gamedomain.GameDomainProviderImpl;
import com.braranor.browser.dataprovider.gamedomain.IGameDomainProvider;
import com.braranor.browser.dataprovider.hotsite.HotSiteImpl;
import com.braranor.browser.dataprovider.hotsite.IHotSiteProvider;
import com.braranor.browser.dataprovider.mainpage.IMainPagerProvider;
import com.braranor.browser.dataprovider.mainpage.MainPagerProvider;
import com.braranor.browser.dataprovider.news.INewsProvider;
import com.braranor.browser.dataprovider.news.NewsProvider;
import com.braranor.browser.dataprovider.nightmode.INightModeProvider;
import com.braranor.browser.dataprovider.nightmode.NightModeProvider;
import com.braranor.browser.dataprovider.offline.IOfflineProvider;
import com.braranor.browser.dataprovider.offline.OfflineProvider;
import com.braranor.browser.dataprovider.privacyspace.IPrivacySpaceProvider;
import com.braranor.browser.dataprovider.privacyspace.PrivacySpaceProviderImpl;
import com.braranor.browser.dataprovider.search.searchengine.ISearchEngineProvider;
import com.braranor.browser.dataprovider.search.searchengine.SearchEngineProviderImpl;
import com.braranor.browser.dataprovider.settings.AppSettingsImpl;
import com.braranor.browser.dataprovider.settings.IAppSettings;
import com.braranor.browser.dataprovider.suggestion.ISuggestionProvider;
import com.braranor.browser.dataprovider.suggestion.SuggestionProvider;
import com.braranor.browser.dataprovider.version.IVersionProvider;
import com.braranor.browser.dataprovider.version.VersionProvider;
import com.braranor.browser.dataprovider.video.IVideoProvider;
import com.braranor.browser.dataprovider.video.VideoProviderImpl;
import com.braranor.browser.dataprovider.videosniffing.IVideoSniffingProvider;
import com.braranor.browser.dataprovider.videosniffing.VideoSniffingProviderImpl;
import com.braranor.browser.dataprovider.websites.IWebsiteProvider;
import com.braranor.browser.dataprovider.websites.WebsiteProviderImpl;

/**
 * Callers normally reach this through the static instance, but the constructor is public, so
 * separate instances with their own providers can also be built.
 */
public class DataProvider {
    /**
     * Stays null until init runs, so getInstance returns null before then.
     */
    public static DataProvider instance;
    public AppDatabaseService mAppDatabase;
    public IAppSettings mAppSettings;
    public IWebsiteProvider mWebsiteProvider;
    public IHotSiteProvider mHotSiteProvider;
    public INewsProvider mNewsProvider;
    public IOfflineProvider mOfflineProvider;
    public INightModeProvider mINightModeProvider;
    public IVersionProvider mVersionProvider;
    /**
     * The same Context object is passed to every provider that takes one, so each of them keeps a
     * reference to it.
     */
    public Context mContext;
    /**
     * Not set by the constructor; stays null until getPrivacySpaceProvider is first called, so
     * reading the field directly can give null.
     */
    public IPrivacySpaceProvider mPrivacySpaceProvider;
    /**
     * Also lazy: null until getSearchEngineProvider first runs.
     */
    public ISearchEngineProvider mSearchEngineProvider;
    public IVideoProvider mIVideoProvider;
    public IAdblockWhiteProvider mIAdblockWhiteProvider;
    public ISuggestionProvider mISuggestionProvider;
    public IVideoSniffingProvider mIVideoSniffingProvider;
    public IMainPagerProvider mMainPagerProvider;
    public IGameDomainProvider mGameDomainProvider;
    public ISearchBgProvider mSearchBgProvider;
    public IHomeBgProvider mHomeBgProvider;

    /**
     * Builds every provider in turn from the given context; any exception thrown by one
     * constructor aborts the rest, and init then leaves the static instance null.
     */
    public DataProvider(Context context) {
        mContext = context;
        // Settings and database receive the parameter while the later providers receive mContext,
        // but both refer to the same object assigned just above.
        mAppSettings = new AppSettingsImpl(context);
        mAppDatabase = new AppDatabaseService(context);
        mWebsiteProvider = new WebsiteProviderImpl(mContext);
        mHotSiteProvider = new HotSiteImpl(mContext);
        mNewsProvider = new NewsProvider(mContext);
        mOfflineProvider = new OfflineProvider(mContext);
        mVersionProvider = new VersionProvider(mContext);
        // The video provider is the only one built here without a Context.
        mIVideoProvider = new VideoProviderImpl();
        mIAdblockWhiteProvider = new AdblockProviderImpl(mContext);
        mIVideoSniffingProvider = new VideoSniffingProviderImpl(mContext);
        mINightModeProvider = new NightModeProvider(mContext);
        mISuggestionProvider = new SuggestionProvider(mContext);
        mMainPagerProvider = new MainPagerProvider(mContext);
        mGameDomainProvider = new GameDomainProviderImpl(mContext);
        mSearchBgProvider = new SearchBgImpl(mContext);
        mHomeBgProvider = new HomeBgImpl(mContext);
    }

    public static DataProvider getInstance() {
        return instance;
    }

    /**
     * Only the first call creates the instance; later calls do nothing and their context is
     * ignored. For example, init(a) then init(b) leaves every provider built from a.
     */
    public static void init(Context context) {
        if (instance == null) {
            instance = new DataProvider(context);
        }
    }

    public AppDatabaseService getAppDatabase() {
        return mAppDatabase;
    }

    public IAppSettings getAppSettings() {
        return mAppSettings;
    }

    public IVersionProvider getVersionProvider() {
        return mVersionProvider;
    }

    public IWebsiteProvider getWebsiteProvider() {
        return mWebsiteProvider;
    }

    public IHotSiteProvider getHotSiteProvider() {
        return mHotSiteProvider;
    }

    public INewsProvider getNewsProvider() {
        return mNewsProvider;
    }

    public IOfflineProvider getOfflineProvider() {
        return mOfflineProvider;
    }

    public INightModeProvider getNightModeProvider() {
        return mINightModeProvider;
    }

    /**
     * 隐私空间DB操作
     */
    public IPrivacySpaceProvider getPrivacySpaceProvider() {
        // First call builds the provider from mContext and caches it in the field; later calls
        // return that same object.
        if(mPrivacySpaceProvider ==  null)
            mPrivacySpaceProvider = new PrivacySpaceProviderImpl(mContext);
        return mPrivacySpaceProvider;
    }

    /**
     * Same lazy pattern as the privacy space getter: built once on first use and then returned
     * unchanged.
     */
    public ISearchEngineProvider getSearchEngineProvider() {
        if (mSearchEngineProvider == null)
            mSearchEngineProvider = new SearchEngineProviderImpl(mContext);
        return mSearchEngineProvider;
    }

    /**
     * 视频DB操作
     */
    public IVideoProvider getIVideoProvider(){
        return mIVideoProvider;
    }

    /**
     * 广告屏蔽白名单操作
     */
    public IAdblockWhiteProvider getIAdblockWhiteProvider(){
        return mIAdblockWhiteProvider;
    }

    /**
     * This and the remaining getters return the object the constructor stored, so they give
     * non-null results unless other code has replaced the public field.
     */
    public ISuggestionProvider getSuggestionProvider() {
        return mISuggestionProvider;
    }

    public IVideoSniffingProvider getIVideoSniffingProvider(){
        return mIVideoSniffingProvider;
    }


    public IMainPagerProvider getMainPagerProvider() {
        return mMainPagerProvider;
    }

    public IGameDomainProvider getGameDomainProvider() {
        return mGameDomainProvider;
    }

    public ISearchBgProvider getSearchBgProvider() {
        return mSearchBgProvider;
    }

    /**
     * Like the search background getter above, this one returns a provider built eagerly in the
     * constructor, unlike the lazy ones.
     */
    public IHomeBgProvider getHomeBgProvider(){
        return mHomeBgProvider;
    }

}
