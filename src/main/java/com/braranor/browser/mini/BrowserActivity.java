/*
 * Builds the browser window around a PageManager whose current BrowserTab view fills the content
 * area, with AutoHideToolbar sliding the top and bottom bars and ContentFollowsBars keeping the
 * page's padding in step with them. Input comes from view clicks, the app bus, launch intents
 * (VIEW links, push and scheduled notification taps) and activity results, and most of it ends in
 * a URL loaded into the current tab. The search screen is built lazily in searchContainer and
 * answers through the SearchCallback methods. The back key unwinds the open layers in a fixed
 * order, and night mode is cached in nightMode and pushed to the home view, the menus and the
 * search screen.
 */
package com.braranor.browser.mini;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.braranor.browser.dataprovider.DataProvider;
import com.braranor.browser.dataprovider.config.ConfigCenter;
import com.braranor.browser.dataprovider.database.SearchEngine;
import com.braranor.browser.euas.R;
import com.braranor.browser.homeview.HomeView;
import com.braranor.browser.homeview.capture.CaptureResultActivity;
import com.braranor.browser.mini.ui.searchinput.SearchInputView;
import com.braranor.commontools.bus.AppBus;
import com.braranor.commontools.bus.BusEvent;
import com.braranor.commontools.permisssion.PermissionsChecker;
import com.braranor.commontools.utils.URLUtils;
import com.braranor.commontools.utils.VoiceSearchUtils;
import com.cyratra.android.api.TBPlacement;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import app.ad.sequence.AdSlot;
import app.bookmark.BrowserPopMenuPresenter;
import app.browser.core.content.model.tab.TabObserver;
import app.core.browser.home.search.input.SearchCallback;
import app.shared.browser.home.BrowserDelegate;
import app.shared.browser.home.capture.ScanIntentBuilder;
import browser.actions.BrowserPageAction;
import core.AppRuntime;
import core.page.PageManager;
import core.tab.BrowserTab;
import guide.GuideManager;
import guide.GuidePagerAdapter;
import toolbar.autohide.AutoHideToolbar;
import findinpage.FindToolbarController;

import plus.sdk.core.features.notifications.push.PushManagerProvider;
import push.notifications.PushFeature;

/**
 * The browser's main window: the current tab's page between the address bar and the bottom bar,
 * and the containers the search screen, the menus and the find bar open in.
 */
public class BrowserActivity extends AppCompatActivity implements AppBus.Subscriber, BrowserDelegate,
        BrowserPopMenuPresenter.MenuListener, SearchCallback {
    /**
     * Bus event codes that onEvent matches; any other code is ignored.
     */
    public static final int EVENT_OPEN_SEARCH = 1027;
    public static final int EVENT_TOP_SITES_CHANGED = 1030;
    public static final int EVENT_PRIVACY_SPACE_CLOSED = 261;
    public static final int EVENT_SHOW_FEED_NEWS = 1031;
    /**
     * The result code a scan returns along with a "qr_url" extra; onActivityResult acts on scan
     * results only when they carry this code.
     */
    public static final int SCAN_RESULT_OK = 101;
    /**
     * Request code for the save-page permission request; onRequestPermissionsResult resumes saving
     * only for this code.
     */
    public static final int SAVE_PAGE_PERMISSION_REQUEST = 18;

    public HomeView homeView;
    public PageManager pageManager;
    public TextView addressBar;
    public FrameLayout searchContainer;
    public SearchInputView searchInputView;
    public LinearLayout popMenuContainer;
    public LinearLayout toolsContainer;
    /**
     * The night mode last applied to the views; onResume compares the stored setting against it so
     * the views are redone only when it changed.
     */
    public boolean nightMode;
    public AutoHideToolbar autoHideToolbar;
    public BrowserPopMenuPresenter menuPresenter;
    public FindToolbarController findToolbarController;
    /**
     * Non-null only while the intro pages are on screen; showHomeGuide and onBackPressed both test
     * it.
     */
    public ViewPager introPager;
    /** Placement 13 (ad_webpage): the interstitial after a search opens its page. */
    public final AdSlot webpageAd = new AdSlot(null);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browser);
        addressBar = findViewById(R.id.ff);
        searchContainer = findViewById(R.id.search_container);
        popMenuContainer = findViewById(R.id.pop_menu_container);
        toolsContainer = findViewById(R.id.tools_container);

        // The home view gets its delegate and night mode before PageManager is built with it.
        homeView = new HomeView(this);
        homeView.setBrowserDelegate(this);
        nightMode = DataProvider.getInstance().getAppSettings().isNightMode();
        homeView.onNightModeChanged(nightMode);

        pageManager = new PageManager(this, homeView, AppRuntime.getInstance().getWebSettings());
        BrowserTab tab = pageManager.getCurrentTab();
        ViewGroup content = findViewById(R.id.browser_content);
        // Only the tab that is current at creation is attached here; its view fills the content
        // frame, whose padding ContentFollowsBars then controls.
        content.addView(tab.getView(), new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        autoHideToolbar = new AutoHideToolbar(this, pageManager, findViewById(R.id.top_toolbar), addressBar,
                R.dimen.toolbar_height, findViewById(R.id.bottom_bar), R.dimen.bottom_bar_height);
        autoHideToolbar.setListener(new ContentFollowsBars(content));
        // The observer keeps the address bar, the bars' layout and the home guide in step with
        // each page the tab shows.
        tab.addObserver(new TabObserver() {
            @Override
            public void onTabChanged(BrowserTab tabTo, boolean last) {
                addressBar.setText(tabTo.getUrl());
                autoHideToolbar.updateForPage(tabTo, isLandscape());
                showHomeGuide(tabTo);
            }
        });

        menuPresenter = new BrowserPopMenuPresenter(this, pageManager, popMenuContainer, toolsContainer, this);
        findToolbarController = new FindToolbarController(this, pageManager, null);
        // A web settings change calls pageManager.applySettings, so a toggle made on the settings
        // screen reaches the pages without waiting for onResume.
        AppRuntime.getInstance().getWebSettings().setOnChangeListener(pageManager::applySettings);

        addressBar.setOnClickListener(v -> openSearch());
        // The menu button opens the pop menu and then asks GuideManager for its guide, anchored to
        // the button.
        findViewById(R.id.abr).setOnClickListener(v -> {
            menuPresenter.showPopMenu(false);
            GuideManager.showMenuGuide(this, v);
        });
        findViewById(R.id.btn_home).setOnClickListener(v -> goHome());
        // Registered here and unregistered first in onDestroy, so onEvent receives bus events only
        // while the views exist.
        AppBus.getInstance().register(this);
        // The launch intent goes through all three handlers; each one ignores intents that are not
        // its own, and onNewIntent repeats them for later intents.
        loadIntentUrl(getIntent());
        handlePushClick(getIntent());
        handleScheduledClick(getIntent());
        // On the first launch the intro covers the window and the home guide waits for closeIntro;
        // on later launches the guide may show at once.
        if (GuideManager.firstTime(this, "key_guide_intro")) {
            showIntro();
        } else {
            showHomeGuide(tab);
        }
    }

    /** The intro pages, on the first launch: a tap on the last one, or back, closes them. */
    private void showIntro() {
        introPager = new ViewPager(this);
        introPager.setBackgroundColor(Color.WHITE);
        // Only the last intro page gets the click that closes the intro.
        introPager.setAdapter(new GuidePagerAdapter(this) {
            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                View page = (View) super.instantiateItem(container, position);
                if (position == getCount() - 1) {
                    page.setOnClickListener(v -> closeIntro());
                }
                return page;
            }
        });
        // addContentView lays the pager over the whole existing layout instead of replacing it.
        addContentView(introPager, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private void closeIntro() {
        ((ViewGroup) introPager.getParent()).removeView(introPager);
        introPager = null;
        showHomeGuide(pageManager.getCurrentTab());
    }

    /** The one-time home guide, when the home page first shows after the intro. */
    private void showHomeGuide(BrowserTab tab) {
        // The guide needs the intro gone, the home page on screen and the home view's search box
        // built; otherwise nothing is shown.
        if (introPager == null && tab.isHomePage() && homeView.searchBoxView != null) {
            GuideManager.showHomeGuide(this, homeView.searchBoxView.container, homeView.homeLogoView,
                    homeView.searchBoxView.codeScanView);
        }
    }

    private boolean isLandscape() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /** The page's padding follows the bars' heights and their slide. */
    private static class ContentFollowsBars implements AutoHideToolbar.ToolbarListener {
        private final View content;
        /**
         * The full top bar height the slide is measured against; it starts as the content's
         * padding until onBarsLaidOut supplies the measured heights.
         */
        private int top;
        private int bottom;

        ContentFollowsBars(View content) {
            this.content = content;
            top = content.getPaddingTop();
            bottom = content.getPaddingBottom();
        }

        @Override
        public void onToolbarOffset(int offset) {
            // The bottom bar slides with the top one, so its share shown is the same.
            int shownTop = Math.max(0, top + offset);
            // Example: top 56, bottom 48, offset -28 gives shownTop 28 and bottom padding 48 * 28
            // / 56 = 24; an offset of -80 clamps both to 0. When top is 0 the share cannot be
            // taken, so the bottom padding stays full.
            content.setPadding(0, shownTop, 0, top == 0 ? bottom : bottom * shownTop / top);
        }

        @Override
        public void onBarsLaidOut(int statusHeight, int toolbarHeight, int bottomToolbarHeight) {
            top = toolbarHeight;
            bottom = bottomToolbarHeight;
            content.setPadding(0, top, 0, bottom);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (autoHideToolbar != null) {
            autoHideToolbar.onTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The toolbar learns only whether the new orientation is landscape.
        autoHideToolbar.onOrientationChanged(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this intent instead of the launch one.
        setIntent(intent);
        loadIntentUrl(intent);
        handlePushClick(intent);
        handleScheduledClick(intent);
    }

    /**
     * BrowserUtils.openUrl and outside links send the URL as ACTION_VIEW data; the int extra
     * page_action 2 opens the search screen on the page, 3 the menu once the page is ready.
     */
    private void loadIntentUrl(Intent intent) {
        Uri data = intent == null ? null : intent.getData();
        // A null intent, a non-VIEW action or missing data loads nothing.
        if (Intent.ACTION_VIEW.equals(intent == null ? null : intent.getAction()) && data != null) {
            int mode = intent.getIntExtra("page_action", 0);
            if (mode == 2 || mode == 3) {
                // The observer is added before loadUrl so it is in place when that page loads; any
                // other page_action, including the default 0, only loads the URL.
                pageManager.getCurrentTab().addObserver(new BrowserPageAction(mode, this));
            }
            pageManager.getCurrentTab().loadUrl(data.toString());
        }
    }

    @Override
    public void onEvent(BusEvent event) {
        switch (event.getCode()) {
            case EVENT_OPEN_SEARCH:
                openSearch();
                break;
            case EVENT_TOP_SITES_CHANGED:
            // Both codes refresh the home view's top sites.
            case EVENT_PRIVACY_SPACE_CLOSED:
                homeView.refreshTopSites();
                break;
            case EVENT_SHOW_FEED_NEWS:
                // The home view stays hidden while the feed shows; onFeedNewsHidden makes it
                // visible again.
                homeView.showFeedNews();
                homeView.setHomeViewVisible(false);
                break;
            default:
                break;
        }
    }

    /** Opens the search screen in searchContainer, with the current page's address as content. */
    public void openSearch() {
        // The search view is built once and kept in searchContainer; later calls only refresh it.
        if (searchInputView == null) {
            searchInputView = new SearchInputView(this);
            searchInputView.setSearchCallback(this);
            searchContainer.addView(searchInputView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        BrowserTab tab = pageManager.getCurrentTab();
        // Each opening re-reads incognito, night mode and the window's full-screen flag, since
        // these can change while the view is hidden.
        searchInputView.setIncognito(AppRuntime.getInstance().getWebSettings().isIncognito());
        searchInputView.setNightView(DataProvider.getInstance().getAppSettings().isNightMode());
        searchInputView.setTopMargins((getWindow().getAttributes().flags
                & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0 ? 1 : 0);
        searchInputView.updateEngineIcon();
        // On the home page the box starts empty; on a web page it holds the page's URL for
        // editing.
        searchInputView.setSearchContent(tab.isHomePage() ? "" : tab.getUrl());
        searchInputView.onShow();
        searchContainer.setVisibility(View.VISIBLE);
    }

    public boolean isSearchShowing() {
        return searchContainer.getVisibility() == View.VISIBLE;
    }

    public void closeSearch() {
        // Does nothing if the search screen was never built or is already hidden; the view stays
        // attached for the next openSearch.
        if (searchInputView != null && isSearchShowing()) {
            searchInputView.hideKeyboard();
            searchInputView.unregisterLayoutListener();
            searchInputView.clearRecommend();
            searchContainer.setVisibility(View.GONE);
        }
    }

    /**
     * A web address opens as it is; other text is searched with the engine picked on the search
     * screen, else the current one, and kept in the search history unless incognito.
     */
    @Override
    public void onSearch(String text, String source) {
        // Empty or null text does nothing and leaves the search screen open.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        if (URLUtils.isValidUrl(text)) {
            // A URL typed without a scheme gets http through withScheme.
            pageManager.getCurrentTab().loadUrl(withScheme(text.trim()));
        } else {
            SearchEngine engine = DataProvider.getInstance().getSearchEngineProvider().getCurrentEngine();
            // An engine whose name matches searchTemporary replaces the current engine; with no
            // match, or with searchTemporary null, the current engine is used.
            for (SearchEngine each : DataProvider.getInstance().getSearchEngineProvider().getAllSearchEngine()) {
                if (each.getSearch_engine_name().equals(ConfigCenter.searchTemporary)) {
                    engine = each;
                }
            }
            // Cleared after every search, so a temporary engine choice lasts for one search only.
            ConfigCenter.searchTemporary = null;
            // The engine's search URL is a format string whose placeholder receives the text
            // form-encoded as UTF-8; for example "a b" is sent as "a+b" and "&" as "%26".
            pageManager.getCurrentTab().loadUrl(String.format(engine.getSearch_url(),
                    URLEncoder.encode(text, StandardCharsets.UTF_8)));
            if (!AppRuntime.getInstance().getWebSettings().isIncognito()) {
                // The history entry is stored under the current privacy space id.
                DataProvider.getInstance().getAppDatabase().addSearchHistory(text,
                        DataProvider.getInstance().getPrivacySpaceProvider().getCurrentPrivacySpaceId());
            }
        }
        // Both branches close the search screen and then load the ad slot with placement 13.
        closeSearch();
        webpageAd.load(this, 13);
    }

    @Override
    public void trackSearch(String keyword, String type) {
        // A tracked search runs as an ordinary search.
        onSearch(keyword, type);
    }

    @Override
    public void trackClick() {
        closeSearch();
    }

    @Override
    public void onCancel() {
        closeSearch();
    }

    @Override
    public void onEngineChanged(String engineName) {
    }

    public void goHome() {
        if (homeView.isFeedNewsShowing()) {
            homeView.hideFeedNews();
        }
        pageManager.getCurrentTab().showHomePage();
    }

    @Override
    public void onFeedNewsHidden() {
        homeView.setHomeViewVisible(true);
    }

    @Override
    public void onFindInPage() {
        findToolbarController.show();
    }

    @Override
    public void onNightModeChanged(boolean isNight) {
        // Stored so that onResume does not apply the same mode again.
        nightMode = isNight;
        homeView.onNightModeChanged(isNight);
        menuPresenter.applyNightMode(isNight);
        if (searchInputView != null) {
            searchInputView.setNightView(isNight);
        }
    }

    @Override
    public void onExit() {
        finish();
    }

    /** A web setting changed (260: incognito): the tabs apply it. */
    public void onSettingsChanged(BusEvent event) {
        pageManager.applySettings();
        // The search view is updated only if it was built; openSearch reads incognito again on
        // every opening anyway.
        if (searchInputView != null) {
            searchInputView.setIncognito(AppRuntime.getInstance().getWebSettings().isIncognito());
        }
    }

    /** The window went in or out of full screen (the menu sets the window flag). */
    public void setFullScreen(boolean fullScreen) {
        // The bars are laid out again for the current page; the parameter only sets the search
        // view's top margin.
        autoHideToolbar.updateForPage(pageManager.getCurrentTab(), isLandscape());
        if (searchInputView != null) {
            searchInputView.setTopMargins(fullScreen ? 1 : 0);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // grantResults is empty when the request is interrupted, so the length check keeps that
        // case from counting as granted.
        if (requestCode == SAVE_PAGE_PERMISSION_REQUEST && grantResults.length > 0
                && PermissionsChecker.hasAllPermissionsGranted(grantResults)) {
            menuPresenter.onSavePageRequest();
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes the topmost open layer in this order: intro, tools menu, pop menu, search,
        // feed, then page history; only when the tab cannot go back does the default handling
        // leave the activity.
        if (introPager != null) {
            closeIntro();
        } else if (menuPresenter.isToolsMenuShown()) {
            menuPresenter.hideToolsMenu();
        } else if (menuPresenter.isPopMenuShown()) {
            menuPresenter.hidePopMenu();
        } else if (isSearchShowing()) {
            closeSearch();
        } else if (homeView.isFeedNewsShowing()) {
            homeView.hideFeedNews();
        } else if (!pageManager.getCurrentTab().goBack()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Voice search results are consumed by VoiceSearchUtils and go no further.
        if (VoiceSearchUtils.onActivityResult(requestCode, resultCode, data)) {
            return;
        }
        if (requestCode == ScanIntentBuilder.REQUEST_CODE && resultCode == SCAN_RESULT_OK && data != null) {
            String text = data.getStringExtra("qr_url");
            if (TextUtils.isEmpty(text)) {
                return;
            }
            // A scanned valid URL loads in the tab; any other scanned text, such as a plain
            // phrase, opens CaptureResultActivity with it.
            if (URLUtils.isValidUrl(text)) {
                pageManager.getCurrentTab().loadUrl(withScheme(text.trim()));
            } else {
                CaptureResultActivity.start(this, text);
            }
        }
    }

    private static String withScheme(String url) {
        return url.contains("://") ? url : "http://" + url;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The settings screen may have changed night mode meanwhile.
        boolean night = DataProvider.getInstance().getAppSettings().isNightMode();
        if (night != nightMode) {
            nightMode = night;
            homeView.onNightModeChanged(night);
            // The pages get the new mode through applySettings.
            pageManager.applySettings();
        }
        homeView.onResume();
    }

    @Override
    protected void onPause() {
        homeView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Unregistering first stops bus events from reaching views that are about to be destroyed.
        AppBus.getInstance().unregister(this);
        webpageAd.destroy();
        homeView.destroy();
        pageManager.destroy();
        super.onDestroy();
    }

    /** A tap on a breaking push: the push feature opens its content URL. */
    private void handlePushClick(Intent intent) {
        // Only notification clicks of type "breaking" pass; "Scheduled" ones go to
        // handleScheduledClick.
        if (intent == null || !"com.cyratra.android.plus.notification.NOTIFICATION_CLICK_EVENT".equals(intent.getAction())
                || !"breaking".equals(intent.getStringExtra("notification_type"))) {
            return;
        }
        // The extras are taken before the asynchronous call, so the callback uses this intent's
        // values.
        final Bundle extras = intent.getExtras();
        PushManagerProvider.getAsync(new PushFeature.Callback() {
            @Override
            public void onReady(@NonNull PushFeature pushFeature) {
                pushFeature.handleClick(extras, BrowserActivity.this);
            }

            @Override
            public void onFailure(@NonNull Throwable throwable) {
            }
        });
    }

    /** A tap on a scheduled notification or the home-screen widget: opens the tapped item. */
    private void handleScheduledClick(Intent intent) {
        if (intent == null || !"com.cyratra.android.plus.notification.NOTIFICATION_CLICK_EVENT".equals(intent.getAction())
                || !"Scheduled".equals(intent.getStringExtra("notification_type"))) {
            return;
        }
        TBPlacement placement = intent.getParcelableExtra("com.cyratra.android.plus.notifications.scheduled.NOTIFICATION_CLICK_EVENT_PLACEMENT");
        // The item index defaults to 0, the first item.
        int index = intent.getIntExtra("com.cyratra.android.plus.notifications.scheduled.NOTIFICATION_CLICK_EVENT_ITEM_INDEX", 0);
        // An item loads only if the placement is present and the index is within its item list.
        if (placement != null && index < placement.getItems().size()) {
            pageManager.getCurrentTab().loadUrl(placement.getItems().get(index).getUrl());
        }
    }
}
