package com.braranor.browser.mini;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.braranor.browser.dataprovider.DataProvider;
import com.braranor.browser.euas.R;
import com.braranor.browser.homeview.HomeView;
import com.braranor.browser.homeview.capture.CaptureResultActivity;
import com.braranor.commontools.bus.AppBus;
import com.braranor.commontools.bus.BusEvent;
import com.braranor.commontools.permisssion.PermissionsChecker;
import com.braranor.commontools.utils.URLUtils;

import app.bookmark.BrowserPopMenuPresenter;
import app.browser.core.content.model.tab.TabObserver;
import app.shared.browser.home.BrowserDelegate;
import app.shared.browser.home.capture.ScanIntentBuilder;
import core.AppRuntime;
import core.page.PageManager;
import core.tab.BrowserTab;
import guide.GuideManager;
import toolbar.autohide.AutoHideToolbar;
import findinpage.FindToolbarController;

/**
 * The browser's main window: the current tab's page between the address bar and the bottom bar,
 * and the containers the search screen, the menus and the find bar open in.
 */
public class BrowserActivity extends AppCompatActivity implements AppBus.Subscriber, BrowserDelegate,
        BrowserPopMenuPresenter.MenuListener {
    public static final int EVENT_OPEN_SEARCH = 1027;
    public static final int EVENT_TOP_SITES_CHANGED = 1030;
    public static final int EVENT_SHOW_FEED_NEWS = 1031;
    public static final int SCAN_RESULT_OK = 101;
    public static final int SAVE_PAGE_PERMISSION_REQUEST = 18;

    public HomeView homeView;
    public PageManager pageManager;
    public TextView addressBar;
    public FrameLayout searchContainer;
    public LinearLayout popMenuContainer;
    public LinearLayout toolsContainer;
    public boolean nightMode;
    public AutoHideToolbar autoHideToolbar;
    public BrowserPopMenuPresenter menuPresenter;
    public FindToolbarController findToolbarController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browser);
        addressBar = findViewById(R.id.address_bar);
        searchContainer = findViewById(R.id.search_container);
        popMenuContainer = findViewById(R.id.pop_menu_container);
        toolsContainer = findViewById(R.id.tools_container);

        homeView = new HomeView(this);
        homeView.setBrowserDelegate(this);
        nightMode = DataProvider.getInstance().getAppSettings().isNightMode();
        homeView.onNightModeChanged(nightMode);

        pageManager = new PageManager(this, homeView, AppRuntime.getInstance().getWebSettings());
        BrowserTab tab = pageManager.getCurrentTab();
        ViewGroup content = findViewById(R.id.browser_content);
        content.addView(tab.getView(), new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        autoHideToolbar = new AutoHideToolbar(this, pageManager, findViewById(R.id.top_toolbar), addressBar,
                R.dimen.toolbar_height, findViewById(R.id.bottom_bar), R.dimen.bottom_bar_height);
        autoHideToolbar.setListener(new ContentFollowsBars(content));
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
        AppRuntime.getInstance().getWebSettings().setOnChangeListener(pageManager::applySettings);

        addressBar.setOnClickListener(v -> openSearch());
        findViewById(R.id.btn_menu).setOnClickListener(v -> {
            menuPresenter.showPopMenu(false);
            GuideManager.showMenuGuide(this, v);
        });
        findViewById(R.id.btn_home).setOnClickListener(v -> goHome());
        AppBus.getInstance().register(this);
        loadIntentUrl(getIntent());
        showHomeGuide(tab);
    }

    /** The one-time home guide, when the home page first shows. */
    private void showHomeGuide(BrowserTab tab) {
        if (tab.isHomePage() && homeView.searchBoxView != null) {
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
        autoHideToolbar.onOrientationChanged(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        loadIntentUrl(intent);
    }

    /** BrowserUtils.openUrl and outside links send the URL as ACTION_VIEW data. */
    private void loadIntentUrl(Intent intent) {
        Uri data = intent == null ? null : intent.getData();
        if (Intent.ACTION_VIEW.equals(intent == null ? null : intent.getAction()) && data != null) {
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
                homeView.refreshTopSites();
                break;
            case EVENT_SHOW_FEED_NEWS:
                homeView.showFeedNews();
                homeView.setHomeViewVisible(false);
                break;
            default:
                break;
        }
    }

    /** Opens the search screen in searchContainer. */
    public void openSearch() {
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
        nightMode = isNight;
        homeView.onNightModeChanged(isNight);
        menuPresenter.applyNightMode(isNight);
    }

    @Override
    public void onExit() {
        finish();
    }

    /** A web setting changed (260: incognito): the tabs apply it. */
    public void onSettingsChanged(BusEvent event) {
        pageManager.applySettings();
    }

    /** The window went in or out of full screen (the menu sets the window flag). */
    public void setFullScreen(boolean fullScreen) {
        autoHideToolbar.updateForPage(pageManager.getCurrentTab(), isLandscape());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == SAVE_PAGE_PERMISSION_REQUEST && grantResults.length > 0
                && PermissionsChecker.hasAllPermissionsGranted(grantResults)) {
            menuPresenter.onSavePageRequest();
        }
    }

    @Override
    public void onBackPressed() {
        if (menuPresenter.isToolsMenuShown()) {
            menuPresenter.hideToolsMenu();
        } else if (menuPresenter.isPopMenuShown()) {
            menuPresenter.hidePopMenu();
        } else if (homeView.isFeedNewsShowing()) {
            homeView.hideFeedNews();
        } else if (!pageManager.getCurrentTab().goBack()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ScanIntentBuilder.REQUEST_CODE && resultCode == SCAN_RESULT_OK && data != null) {
            String text = data.getStringExtra("qr_url");
            if (TextUtils.isEmpty(text)) {
                return;
            }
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
        AppBus.getInstance().unregister(this);
        homeView.destroy();
        pageManager.destroy();
        super.onDestroy();
    }
}
