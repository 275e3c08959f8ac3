/*
 * Shows the browser's main pop-up menu and a secondary tools panel inside two containers supplied
 * by the caller, and turns each item tap into a browser action. Taps arrive at onIconClick, which
 * picks one action method by resource id. An action usually logs an analytics key and records an
 * operation code, then works on the current tab, the settings or a new activity, and finally hides
 * a panel. Both layouts are built on first show and refreshed from the tab, web settings and
 * privacy space on each show. Several methods cast the context to Activity or BrowserActivity.
 */
package app.bookmark;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.braranor.bookmark.UniteActivity;
import com.braranor.browser.dataprovider.DataProvider;
import com.braranor.browser.dataprovider.offline.IOfflineProvider;
import com.braranor.browser.dataprovider.privacyspace.IPrivacySpaceProvider;
import com.braranor.browser.dataprovider.settings.IAppSettings;
import com.braranor.browser.downloadprovider.DownloadActivity;
import com.braranor.browser.downloadprovider.SortActivity;
import com.braranor.browser.euas.R;
import com.braranor.browser.mini.BrowserActivity;
import com.braranor.browser.mini.settings.SettingsActivity;
import com.braranor.browser.mini.settings.adblock.AdblockSettingsActivity;
import com.braranor.browser.mini.settings.adblock.RemoveAdsActivity;
import com.braranor.browser.mini.ui.popupmenu.PopMenuLayout;
import com.braranor.browser.mini.ui.popupmenu.ToolsLayout;
import com.braranor.commontools.analytics.UmeAnalytics;
import com.braranor.commontools.bus.AppBus;
import com.braranor.commontools.bus.BusEvent;
import com.braranor.commontools.permisssion.PermissionsChecker;
import com.braranor.commontools.utils.PostPathUtils;
import com.braranor.commontools.utils.SdCardUtils;
import com.braranor.commontools.utils.ShareUtils;
import com.braranor.commontools.utils.TranslateUtils;
import com.braranor.commonview.swipe.BaseSwipeBackActivity;
import com.braranor.sumebrowser.core.impl.settings.IWebSettings;

import app.ad.sequence.AdSlot;
import app.privacyspace.PrivacySpaceLauncher;
import browser.adblock.AdblockUtils;
import common.toast.ToastUtils;
import core.AppRuntime;
import core.callback.ValueCallback;
import core.tab.BrowserTab;
import core.page.PageManager;
import widget.message.DialogFactory;
import widget.message.MessageDialog;

import java.io.File;

/**
 * Acts as the item callback for both layouts and as the click listener of both containers, so a
 * tap that reaches a container itself closes that panel.
 */
public class BrowserPopMenuPresenter implements BookmarkListener, View.OnClickListener {


    public final ViewGroup popMenuContainer;
    public final ViewGroup toolsContainer;
    public IAppSettings appSettings;
    public IPrivacySpaceProvider privacySpaceProvider;
    /**
     * Saved by showPopMenu and reused by goBack and openTools, so the tools panel and the reopened
     * menu sit where the menu was; true anchors the layout at END|TOP, false at END|BOTTOM.
     */
    public boolean menuOnRight;
    /**
     * Both layouts stay null until their first show, and are then created once and kept for reuse.
     */
    public PopMenuLayout popMenuLayout;
    public ToolsLayout toolsMenuLayout;
    /** Placement 11 (ad_main_menu), under the menu's grid while it is open. */
    public AdSlot menuAd;
    /**
     * The root animations run on a container and the popMenu animations on the layout inside it;
     * the tools panel shares the same four.
     */
    public Animation rootEnterAnim;
    public Animation rootExitAnim;
    public Animation popMenuEnterAnim;
    public Animation popMenuExitAnim;
    public IWebSettings webSettings;
    public Context context;
    public final PageManager pageManager;
    public final MenuListener listener;

    /**
     * Both containers are used at once by setOnClickListener, so they must be non-null here; the
     * settings, privacy space provider and web settings are fetched once and cached for the later
     * toggles and state updates.
     */
    public BrowserPopMenuPresenter(Context context, PageManager pageManager, ViewGroup popMenuContainer, ViewGroup toolsContainer, MenuListener listener) {
        this.context = context;
        this.listener = listener;
        this.pageManager = pageManager;
        this.popMenuContainer = popMenuContainer;
        this.toolsContainer = toolsContainer;
        this.popMenuContainer.setOnClickListener(this);
        this.toolsContainer.setOnClickListener(this);
        DataProvider dataProvider = DataProvider.getInstance();
        appSettings = dataProvider.getAppSettings();
        privacySpaceProvider = dataProvider.getPrivacySpaceProvider();
        webSettings = AppRuntime.getInstance().getWebSettings();
        loadAnimations();
    }

    @Override
    public void onClick(View v) {
        if (v == this.popMenuContainer) {
            hidePopMenu();
        } else if (v == this.toolsContainer) {
            hideToolsMenu();
        }
    }


    @Override
    public void onIconClick(int resId) {

        switch (resId) {
            case R.id.v9:
            case R.id.vb:
                openSettings();
                break;
            case R.id.v_:
                closeMenus();
                break;
            case R.id.ve:
                openVideo();
                break;
            case R.id.v0:
                exit();
                break;
            case R.drawable.d2:
                openAdblock();
                break;
            case R.drawable.d3:
                addBookmark();
                break;
            case R.drawable.d4:
                openBookmarks();
                break;
            case R.drawable.d5:
                clearData();
                break;
            case R.drawable.d6:
                toggleComputerMode();
                break;
            case R.drawable.d7:
                openDownloads();
                break;
            case R.drawable.d8:
                findInPage();
                break;
            case R.drawable.d9:
                toggleFullScreen();
                break;
            case R.drawable.d_:
                openHistory();
                break;
            case R.drawable.da:
                toggleNightMode();
                break;
            case R.drawable.db:
                toggleIncognito();
                break;
            case R.drawable.dc:
                toggleBlockImage();
                break;
            case R.drawable.dd:
                refreshPage();
                break;
            case R.drawable.de:
                openRemoveAds();
                break;
            case R.drawable.df:
                savePage();
                break;
            case R.drawable.dg:
                sharePage();
                break;
            case R.drawable.dh:
                openTools();
                break;
            case R.drawable.di:
                translatePage();
                break;
            case R.id.uu:
                goBack();
                break;
            case R.id.uv:
                toggleBilingual();
                break;
            case R.id.uw:
                closeMenus();
                break;
            case R.id.va:
                togglePrivacySpace();
                break;
            case R.id.a_9:
                onIgnored();
                break;
            default:
                break;


        }
    }

    /**
     * Leaves the tools panel and reopens the main menu on the side stored in menuOnRight.
     */
    public final void goBack() {
        logAnalytics("menu_back");
        recordOperation("36");
        hideToolsMenu();
        showPopMenu(menuOnRight);
    }

    /**
     * Hides the tools panel first. When checkStoragePermission returns true, only the storage
     * dialog with the save-page request code is shown and nothing is saved; onSavePageRequest can
     * later run this again. Otherwise the page is written as a web archive under the offline
     * directory and recorded.
     */
    public final void savePage() {
        dismissMenu();
        if (PermissionsChecker.checkStoragePermission(context)) {
            PermissionsChecker.showStorageDialog(context, BrowserActivity.SAVE_PAGE_PERMISSION_REQUEST, DataProvider.getInstance().getAppSettings().isNightMode());
        } else {
            BrowserTab tab = pageManager.getCurrentTab();
            logAnalytics("menu_save_page");
            recordOperation("33");
            if (tab != null) {

                // The file name comes from the tab title and is also the key for the duplicate
                // check, so two pages with the same title map to the same offline entry.
                final String fileName = PageFileNames.fromTitle(tab.getTitle());
                final String filePath = SdCardUtils.getOffLinePath(context) + fileName;
                IOfflineProvider offlineProvider = DataProvider.getInstance().getOfflineProvider();
                // Read before the asynchronous save starts, so the record goes to the privacy
                // space that was active when the user asked to save.
                final String privacySpaceId = DataProvider.getInstance().getPrivacySpaceProvider().getCurrentPrivacySpaceId();
                // A name already stored for this space only shows the "already exists" message,
                // and the save is skipped.
                if (offlineProvider.isOfflineExist(fileName, privacySpaceId)) {
                    showMessageDialog(context.getResources().getString(com.braranor.commontools.R.string.edit_already_exist));
                } else {
                    tab.saveWebArchive(filePath, false, new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                            File file = new File(filePath);
                            // The callback's value is ignored; the file on disk decides success.
                            // If no file was written, no record is added and no message is shown.
                            if (file.exists()) {
                                // The record stores the absolute path and byte length of the
                                // written file, along with the URL the tab has when the callback
                                // runs.
                                DataProvider.getInstance().getOfflineProvider().insert(fileName, tab.getUrl(), file.getAbsolutePath(), file.length(), privacySpaceId);
                                showMessageDialog(context.getResources().getString(R.string.ll));
                            }
                        }
                    });
                }
            }
        }
    }

    public final void toggleIncognito() {
        logAnalytics("menu_incognito");
        recordOperation("25");
        // The old value is kept so the toast can describe the state being left, and so it can be
        // negated into the new state.
        boolean wasIncognito = webSettings.isIncognito();
        webSettings.setIncognito(!wasIncognito);
        // Other parts of the activity learn of the change only when the context is
        // BrowserActivity; with any other context only the setting and the toast change.
        if (context instanceof BrowserActivity) {
            ((BrowserActivity) context).onSettingsChanged(new BusEvent(260));
        }
        ToastUtils.show(context, context.getResources().getString(wasIncognito ? R.string.hs : R.string.ff));
        dismissMenu();
    }

    public final void exit() {
        logAnalytics("menu_exit");
        recordOperation("38");
        if (listener != null) {
            listener.onExit();
        }
    }

    public final void toggleBlockImage() {
        // Only Default changes to BlockImage; every other mode falls back to Default, so the
        // toggle always lands on one of these two.
        IWebSettings.BlockImageMode mode = webSettings.getBlockImageMode();
        String toastString = "";
        if (mode == IWebSettings.BlockImageMode.Default) {
            webSettings.setBlockImageMode(IWebSettings.BlockImageMode.BlockImage);
            toastString = context.getResources().getString(com.braranor.commontools.R.string.picture_hide);
        } else {
            webSettings.setBlockImageMode(IWebSettings.BlockImageMode.Default);
            toastString = context.getResources().getString(com.braranor.commontools.R.string.picture_dispaly);
        }
        if (!TextUtils.isEmpty(toastString)) {
            ToastUtils.show(context, toastString);
        }
        logAnalytics("menu_picture_mode");
        recordOperation("30");
        closeMenus();
    }

    public final void refreshPage() {
        logAnalytics("menu_refresh");
        recordOperation("26");
        BrowserTab tab = pageManager.getCurrentTab();
        // With no tab or on the home page, nothing reloads and the menu stays open, though the
        // analytics and operation are still recorded.
        if (tab != null && !tab.isHomePage()) {
            tab.reload();
            closeMenus();
        }
    }

    public final void sharePage() {
        BrowserTab tab = pageManager.getCurrentTab();
        if (tab != null) {
            // The home page has no useful title or URL of its own, so a fixed title string and a
            // home address are shared in its place.
            if (tab.isHomePage()) {
                ShareUtils.sharePage(context, context.getResources().getString(R.string.b8),
                        "http://www.browser-home.example/", context.getString(R.string.q8));
            } else {
                ShareUtils.sharePage(context, tab.getTitle(),
                        tab.getUrl(), context.getString(R.string.q8));
            }
            // Analytics are logged only when a tab exists, but the menu closes either way.
            logAnalytics("menu_share");
            recordOperation("28");
        }
        closeMenus();
    }

    /**
     * 查找
     */
    public final void findInPage() {
        logAnalytics("menu_find_page");
        recordOperation("29");
        BrowserTab tab = pageManager.getCurrentTab();
        // Find in page needs a real page, so on the home page or with no tab the listener is not
        // called and nothing is hidden.
        if (tab != null && !tab.isHomePage()) {
            listener.onFindInPage();
            dismissMenu();
        }
    }

    public final void toggleComputerMode() {
        BrowserTab tab = pageManager.getCurrentTab();
        if (tab != null) {
            // The home page switches mode without a reload; any other page reloads so it is loaded
            // again in the new mode.
            boolean reload = !tab.isHomePage();
            tab.setDesktopMode(!tab.isDesktopMode(), reload);
            logAnalytics("menu_computer");
            recordOperation("39");
        }
        hideToolsMenu();
    }


    public final void togglePrivacySpace() {
        logAnalytics("menu_privasity");
        recordOperation("27");
        IPrivacySpaceProvider privacySpaceProvider = DataProvider.getInstance().getPrivacySpaceProvider();
        // Three cases. An enabled space is closed and a bus event tells the activity. Otherwise
        // isHasPrivacySpace(true) leads to openSpace, isHasPrivacySpace(false) leads to
        // resumeSpace, and when both are false a new space is created.
        if (privacySpaceProvider.isPrivacySpaceEnable()) {
            privacySpaceProvider.closePrivacySpace();
            AppBus.getInstance().post(new BusEvent(BrowserActivity.EVENT_PRIVACY_SPACE_CLOSED));
        } else {
            if (privacySpaceProvider.isHasPrivacySpace(true)) {
                PrivacySpaceLauncher.openSpace((Activity) context);
            } else if (privacySpaceProvider.isHasPrivacySpace(false)) {
                PrivacySpaceLauncher.resumeSpace((Activity) context);
            } else {
                PrivacySpaceLauncher.createSpace(context);
            }
        }
        closeMenus();
    }

    public final void clearData() {
        logAnalytics("menu_clear_data");
        recordOperation("34");
        dismissMenu();
        // Night mode is read from AppRuntime's web settings here, not from the cached appSettings
        // field, so the clear-data screen follows the web setting.
        SettingsActivity.openClearData((Activity) context, AppRuntime.getInstance().getWebSettings().isNightMode());
    }

    public final void addBookmark() {
        logAnalytics("menu_add_bookmark");
        recordOperation("24");
        BrowserTab tab = pageManager.getCurrentTab();
        if (tab != null && !tab.isHomePage()) {
            String title = tab.getTitle();
            // Uses the original URL of the tab, not the current URL, so the bookmark points at the
            // address the page was first requested with.
            String url = tab.getOriginalUrl();
            Bitmap icon = tab.getFavicon();
            boolean isNightMode = webSettings.isNightMode();
            BookmarkEditDialog editDialog = new BookmarkEditDialog(context, isNightMode);
            editDialog.setData(title, url, icon);
            editDialog.show();
            closeMenus();
        }
    }

    /**
     * Hides only the main menu, with its exit animation; the tools panel is left alone.
     */
    public final void closeMenus() {
        hidePopMenu();
    }

    /**
     * Hides only the tools panel; the main menu is left alone.
     */
    public final void dismissMenu() {
        hideToolsMenu();
    }

    /**
     * 翻译网页
     * 英文文章 在线翻译
     * 外文文章|网页 在线翻译
     */
    public final void translatePage() {
        logAnalytics("menu_translate");
        recordOperation("32");
        BrowserTab tab = pageManager.getCurrentTab();
        if (tab != null && !tab.isHomePage()) {
            // The translated page loads in the same tab, replacing the current page, with a URL
            // built from the configured target language and the current URL.
            tab.loadUrl(TranslateUtils.generateTranslateUrl(appSettings.getTranslateLanguage(), tab.getUrl()));
            dismissMenu();
        }
    }

    public final void openTools() {
        logAnalytics("menu_tools");
        recordOperation("23");
        // showToolsMenu hides the main menu first, so only the tools panel is on screen
        // afterwards.
        showToolsMenu(menuOnRight);
    }

    public final void openSettings() {
        logAnalytics("menu_settings");
        recordOperation("37");
        BaseSwipeBackActivity.start(context, SettingsActivity.class);
        // Hides the container at once without the exit animation, as the new activity is starting,
        // and frees the menu ad.
        hidePopMenuContainer();
    }

    public final void openHistory() {
        logAnalytics("menu_history");
        recordOperation("20");
        UniteActivity.start(context, 1, false);
        hidePopMenuContainer();
    }

    public final void openBookmarks() {
        logAnalytics("menu_bookmark");
        recordOperation("19");
        UniteActivity.start(context, 0, false);
        hidePopMenuContainer();
    }

    public final void openDownloads() {
        logAnalytics("menu_download");
        recordOperation("21");
        DownloadActivity.start(context, 0, -1);
        hidePopMenuContainer();
    }

    public final void openVideo() {
        logAnalytics("menu_video");
        recordOperation("40");
        SortActivity.start(context, context.getResources().getString(R.string.sx));
        hidePopMenuContainer();
    }

    public final void openAdblock() {
        logAnalytics("menu_adblock");
        recordOperation("22");
        AdblockSettingsActivity.start(context, AdblockUtils.getHost(context));
        hidePopMenuContainer();
    }

    public final void openRemoveAds() {
        // Unlike the other actions, this one logs its event directly and records no operation
        // code; it closes the menu with the animated hidePopMenu.
        context.startActivity(new Intent(context, RemoveAdsActivity.class));
        UmeAnalytics.logEvent(context, "menu_remove_ads");
        hidePopMenu();
    }

    public final void toggleNightMode() {
        // 保存夜间模式状态
        boolean isNightMode = !appSettings.isNightMode();
        appSettings.setNightMode(isNightMode);
        webSettings.setNightMode(isNightMode);
        listener.onNightModeChanged(isNightMode);

        // 显示状态
        ToastUtils.show(context, context.getResources().getString(isNightMode ? R.string.l1 : R.string.l0));

        logAnalytics("menu_night_mode");
        recordOperation("35");

        hidePopMenuContainer();
    }

    public final void toggleBilingual() {
        logAnalytics("menu_bilingual");
        // A fresh settings object from DataProvider is used here; the local variable hides the
        // cached field of the same name.
        IAppSettings appSettings = DataProvider.getInstance().getAppSettings();
        if (appSettings.getTranslateByParagraph()) {
            appSettings.setTranslateByParagraph(false);
            ToastUtils.show(context, context.getString(com.braranor.commontools.R.string.biligual_feature_disabled));
        } else {
            appSettings.setTranslateByParagraph(true);
            ToastUtils.show(context, context.getString(com.braranor.commontools.R.string.biligual_feature_enable));
            // Only turning the feature on reloads the current tab so the page is loaded again with
            // it on; turning it off leaves the loaded page as it is.
            if (pageManager != null) {
                BrowserTab currentTab = pageManager.getCurrentTab();
                if (currentTab != null) {
                    currentTab.reload();
                }
            }
        }
        hidePopMenuContainer();
    }


    public void showPopMenu(boolean menuOnRight) {
        this.menuOnRight = menuOnRight;
        // menuOnRight is stored before this check, so goBack and openTools still see the requested
        // side even when there is no container.
        if (this.popMenuContainer == null) return;
        if (this.popMenuLayout == null) {
            this.popMenuLayout = new PopMenuLayout(context);
            this.popMenuLayout.setMenuItemClickListener(this);
            this.popMenuContainer.addView(popMenuLayout);
            // The ad slot wraps a view inside the menu layout, so it exists only once the layout
            // has been built.
            menuAd = new AdSlot(popMenuLayout.findViewById(R.id.menu_ad));
        }
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) this.popMenuLayout.getLayoutParams();
        if (menuOnRight) {
            params.gravity = Gravity.END | Gravity.TOP;
        } else {
            params.gravity = Gravity.END | Gravity.BOTTOM;
        }
        this.popMenuLayout.setLayoutParams(params);
        // State is refreshed before the menu becomes visible, so its items match the current tab
        // and settings on every open.
        updatePopMenuState();
        // The ad loads on every show; hidePopMenu and hidePopMenuContainer destroy it, so each
        // opening requests a new one.
        menuAd.load(context, 11);
        this.popMenuContainer.setVisibility(View.VISIBLE);
        this.popMenuContainer.startAnimation(rootEnterAnim);
        this.popMenuLayout.startAnimation(popMenuEnterAnim);
    }

    public void hidePopMenu() {
        // isShown is false when the container or an ancestor is not visible, so a menu that is
        // already hidden is not animated again and its ad is not destroyed twice.
        if (this.popMenuContainer.isShown()) {
            this.popMenuLayout.startAnimation(popMenuExitAnim);
            this.popMenuContainer.startAnimation(rootExitAnim);
            this.popMenuContainer.setVisibility(View.GONE);
            menuAd.destroy();
        }
    }

    public void hidePopMenuContainer() {
        if (this.popMenuContainer.isShown()) {
            this.popMenuContainer.setVisibility(View.GONE);
            menuAd.destroy();
        }
    }

    public void hideToolsMenu() {
        // There is no visibility check, so calling this while the panel is already hidden still
        // runs the root exit animation on the container.
        if (this.toolsContainer == null) return;
        this.toolsContainer.setVisibility(View.GONE);
        this.toolsContainer.startAnimation(rootExitAnim);
    }

    public void showToolsMenu(boolean menuOnRight) {
        // Only one panel is shown at a time: an open main menu is closed, with its animation and
        // ad teardown, before the tools panel appears.
        if (isPopMenuShown()) {
            hidePopMenu();
        }
        if (this.toolsContainer == null) return;
        if (this.toolsMenuLayout == null) {
            this.toolsMenuLayout = new ToolsLayout(context);
            this.toolsMenuLayout.setMenuItemClickListener(this);
            this.toolsContainer.addView(toolsMenuLayout);
        }
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) this.toolsMenuLayout.getLayoutParams();
        if (menuOnRight) {
            params.gravity = Gravity.END | Gravity.TOP;
        } else {
            params.gravity = Gravity.END | Gravity.BOTTOM;
        }
        this.toolsMenuLayout.setLayoutParams(params);
        updateToolsState();
        this.toolsContainer.setVisibility(View.VISIBLE);
        this.toolsContainer.startAnimation(rootEnterAnim);
        this.toolsMenuLayout.startAnimation(popMenuEnterAnim);
    }

    /**
     * Loaded once in the constructor; the show and hide methods reuse these instances and never
     * reload them.
     */
    public final void loadAnimations() {
        this.popMenuEnterAnim = AnimationUtils.loadAnimation(context, R.anim.aw);
        this.popMenuExitAnim = AnimationUtils.loadAnimation(context, R.anim.ax);
        this.rootEnterAnim = AnimationUtils.loadAnimation(context, R.anim.au);
        this.rootExitAnim = AnimationUtils.loadAnimation(context, R.anim.av);
    }

    public final void updateToolsState() {
        BrowserTab currentTab = pageManager.getCurrentTab();
        boolean isEnable = true;
        // isEnable is true when there is no tab or the tab is the home page, and false on an
        // ordinary page; the layout gets this value as it stands.
        if (currentTab != null) {
            isEnable = currentTab.isHomePage();
        }

        // Any mode other than Default counts as blocking images, which matches the two-way switch
        // in toggleBlockImage.
        boolean isBlockImage = (webSettings.getBlockImageMode() != IWebSettings.BlockImageMode.Default);
        boolean isIncognito = webSettings.isIncognito();
        boolean isFullScreen = isFullScreen();
        toolsMenuLayout.updateState(isEnable, isBlockImage, isIncognito, isFullScreen);
    }

    public final void updatePopMenuState() {
        BrowserTab currentTab = pageManager.getCurrentTab();
        boolean isEnable = true;
        if (currentTab != null) {
            isEnable = currentTab.isHomePage();
        }
        boolean isFullScreen = isFullScreen();
        // Read from the provider cached in the constructor, so the menu shows whether a privacy
        // space is open right now.
        boolean isPrivacySpaceOpened = privacySpaceProvider.isPrivacySpaceEnable();
        popMenuLayout.updateState(isEnable, isFullScreen, isPrivacySpaceOpened);
    }

    public final boolean isFullScreen() {
        // The context must be an Activity; another Context type would throw ClassCastException
        // here and in toggleFullScreen.
        Window window = ((Activity) context).getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // OR-ing the flag into the current flags leaves them unchanged only if the bit is already
        // set; if the flags lack the bit, the OR adds it, the result differs from the flags, and
        // the method returns false.
        return (lp.flags | WindowManager.LayoutParams.FLAG_FULLSCREEN) == lp.flags;
    }

    public final void toggleFullScreen() {
        logAnalytics("menu_full_screen");
        recordOperation("66");
        Window window = ((Activity) context).getWindow();
        boolean isFullScreen = isFullScreen();
        // The window flag and BrowserActivity's own full-screen state change together, so the
        // activity is told the opposite of the state read before the change.
        if (isFullScreen) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        ((BrowserActivity) context).setFullScreen(!isFullScreen);
        hideToolsMenu();
    }

    public boolean isPopMenuShown() {
        return popMenuContainer.isShown();
    }

    public boolean isToolsMenuShown() {
        return toolsContainer.isShown();
    }


    /**
     * Shows a message dialog with a button that opens the offline pages list.
     */
    public final void showMessageDialog(String message) {
        // A null or empty message shows nothing. Any exception while building or showing the
        // dialog is caught and dropped, so a failure here leaves the save result silent but does
        // not crash the save callback that may call it.
        if (!TextUtils.isEmpty(message)) {
            try {
                final MessageDialog dialog = DialogFactory.make(context, message, Integer.MAX_VALUE - 1, DialogFactory.TYPE_ACTION);
                dialog.setAction(context.getString(com.braranor.commontools.R.string.offline_view), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The action opens the download screen with index 1 and then cancels the
                        // dialog, so the dialog does not stay behind the new screen.
                        DownloadActivity.start(context, 1, -1);
                        dialog.cancel();
                    }
                });
                dialog.show();
            } catch (Exception e) {
            }
        }
    }

    /*
    * record operation menuDes
    * */
    public final void recordOperation(String menuDes) {
        // Each action passes its own short code string, such as "33" for saving a page, so the
        // tracked operation path shows which menu items were used and in what order.
        PostPathUtils.updateOperatorPath(context, menuDes);
    }

    public final void logAnalytics(String key) {
        UmeAnalytics.logEvent(context, key);
    }

    /**
     * Only layouts that have already been built are updated; a layout still null is skipped.
     */
    public void applyNightMode(boolean isNightMode) {
        if (popMenuLayout != null) {
            popMenuLayout.applyNightMode(isNightMode);
        }
        if (toolsMenuLayout != null) {
            toolsMenuLayout.applyNightMode(isNightMode);
        }
    }

    public void onSavePageRequest() {
        // Runs the whole savePage flow again, including the permission check, for example after
        // the storage permission request has been answered.
        savePage();
    }

    public final void onIgnored() {

    }

    /**
     * Callbacks that the host implements for actions the presenter cannot finish itself: opening
     * find-in-page, reacting to a night mode change and exiting; exit alone checks the listener
     * for null before calling it.
     */
    public interface MenuListener {
        void onFindInPage();

        void onNightModeChanged(boolean isNight);

        void onExit();
    }
}
