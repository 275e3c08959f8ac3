/*
 * Robolectric tests that drive BrowserActivity's pop-up menu, run with ShadowPageWebView so each
 * test can set page text through its static pageText. Tests open a page in the current tab and tap
 * cells through tap, which opens the main menu and switches to the tools menu when the icon is not
 * in the main grid. They then check dialogs, toasts, message bars, started intents and the app and
 * web settings. Helpers match grid items by icon resource in the BookmarkAdapter behind menu_grid,
 * not by position.
 */
package app.bookmark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.braranor.browser.dataprovider.DataProvider;
import com.braranor.browser.dataprovider.config.model.TranslationLanguageModel;
import com.braranor.browser.euas.R;
import com.braranor.browser.mini.ui.findinpage.FindToolbar;
import com.braranor.browser.mini.BrowserActivity;

import com.google.gson.Gson;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import com.braranor.bookmark.EditActivity;
import com.braranor.bookmark.UniteActivity;
import com.braranor.browser.downloadprovider.SortActivity;
import com.braranor.browser.mini.settings.SettingsActivity;
import com.braranor.browser.mini.settings.adblock.AdblockSettingsActivity;
import com.braranor.browser.mini.settings.adblock.RemoveAdsActivity;
import com.braranor.browser.downloadprovider.DownloadActivity;
import com.braranor.commontools.utils.DensityUtils;
import com.braranor.commontools.utils.SdCardUtils;

import com.braranor.sumebrowser.core.impl.settings.IWebSettings;

import app.billing.BillingManager;
import app.privacyspace.PrivacySpaceActivity;
import core.AppRuntime;
import findinpage.FindToolbarObserver;
import core.bookmark.BookmarkDatabase;
import core.tab.BrowserTab;
import widget.message.MessageDialog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPageWebView.class)
public class BrowserMenuTest {
    BrowserActivity activity;
    BrowserPopMenuPresenter menu;
    /**
     * Loaded by openPage; its host news.example.org is what the d2 case expects as EXTRA_HOST, and
     * the share and save tests build expected values from it.
     */
    static final String URL = "https://news.example.org/a";

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        activity.onBackPressed(); // closes the first launch's intro
        menu = activity.menuPresenter;
    }

    @After
    public void tearDown() {
        // The purchase flag is global and menuShowsItemStatesAndClosesOutside turns it on;
        // resetting it keeps it from changing item states in later tests.
        BillingManager.setPurchaseActive(false);
    }

    static boolean has(View panel, int iconRes) {
        for (BookmarkItem item : ((BookmarkAdapter) ((RecyclerView) panel.findViewById(R.id.menu_grid)).getAdapter()).items) {
            if (item.iconRes == iconRes) {
                return true;
            }
        }
        return false;
    }

    static BookmarkViewHolder item(View panel, int iconRes) {
        RecyclerView grid = panel.findViewById(R.id.menu_grid);
        // A grid that was never laid out has no view holders, so findViewHolderForAdapterPosition
        // would return null; an exact 1080 pixel width and unbounded height lay out every row, so
        // any item's holder can be found.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        grid.layout(0, 0, 1080, grid.getMeasuredHeight());
        BookmarkAdapter adapter = (BookmarkAdapter) grid.getAdapter();
        for (int i = 0; i < adapter.items.size(); i++) {
            if (adapter.items.get(i).iconRes == iconRes) {
                return (BookmarkViewHolder) grid.findViewHolderForAdapterPosition(i);
            }
        }
        throw new AssertionError("no item " + iconRes);
    }

    static int level(View panel, int iconRes) {
        return ((ImageView) item(panel, iconRes).iconView).getDrawable().getLevel();
    }

    /** Opens the menu that holds the item (the tools menu through the main one) and taps it. */
    void tap(int iconRes) {
        activity.findViewById(R.id.abr).performClick();
        View panel = menu.popMenuLayout;
        if (!has(panel, iconRes)) {
            // Taps the dh cell of the main grid, after which the item is looked up in
            // toolsMenuLayout instead; an icon in neither panel ends in item's AssertionError.
            item(panel, R.drawable.dh).container.performClick();
            panel = menu.toolsMenuLayout;
        }
        item(panel, iconRes).container.performClick();
        // Runs whatever the click posted to the main looper, so callers can assert right after
        // tap.
        ShadowLooper.idleMainLooper();
    }

    BrowserTab openPage() {
        BrowserTab tab = activity.pageManager.getCurrentTab();
        tab.loadUrl(URL);
        return tab;
    }

    /** The message bar shown over the window's content, or null. */
    MessageDialog message() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Assumes the message bar is the most recently added child of the content view and carries
        // its MessageDialog as the view tag; any other last child yields null.
        View last = content.getChildAt(content.getChildCount() - 1);
        return last.getTag() instanceof MessageDialog ? (MessageDialog) last.getTag() : null;
    }

    @Test
    public void addBookmarkAndSpeedDial() {
        openPage();
        // With a page open, the d3 item brings up a dialog whose ek and d5 fields are both
        // prefilled with the page URL; p4 is hidden on this first open and visible on later ones.
        tap(R.drawable.d3);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(URL, ((TextView) dialog.findViewById(R.id.ek)).getText().toString());
        assertEquals(URL, ((TextView) dialog.findViewById(R.id.d5)).getText().toString());
        assertEquals(View.GONE, dialog.findViewById(R.id.p4).getVisibility());
        ((EditText) dialog.findViewById(R.id.ek)).setText("News");
        dialog.findViewById(R.id.d3).performClick();
        String space = DataProvider.getInstance().getPrivacySpaceProvider().getCurrentPrivacySpaceId();
        assertTrue(BookmarkDatabase.getInstance(activity).isBookmarkExist(URL, space));
        assertEquals("Bookmark added", message().messageView.getText().toString());
        message().actionView.performClick();
        assertEquals(EditActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        tap(R.drawable.d3);
        dialog = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.p4).getVisibility());
        // On the second open d6 in the dialog adds the page to speed dial, after which the home
        // view holds a view tagged with the URL.
        dialog.findViewById(R.id.d6).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Added to speed dial", message().messageView.getText().toString());
        assertNotNull(activity.homeView.findViewWithTag(URL));
        tap(R.drawable.d3);
        dialog = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.p4).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.pc).getVisibility());
    }

    @Test
    public void nightModeFlipsBothSettingsAndTheScreens() {
        activity.openSearch();
        activity.closeSearch();
        // One tap sets night mode in both the stored app settings and the runtime web settings,
        // and pushes it to the home and search views.
        tap(R.drawable.da);
        assertTrue(DataProvider.getInstance().getAppSettings().isNightMode());
        assertTrue(AppRuntime.getInstance().getWebSettings().isNightMode());
        assertEquals("Night mode on", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.homeView.nightMode);
        assertTrue(activity.searchInputView.isNightMode);
        activity.findViewById(R.id.abr).performClick();
        assertEquals(3, level(menu.popMenuLayout, R.drawable.d4));
        // This time da is tapped straight in the main grid, and a second tap turns night mode off
        // with its own toast.
        item(menu.popMenuLayout, R.drawable.da).container.performClick();
        assertFalse(AppRuntime.getInstance().getWebSettings().isNightMode());
        assertEquals("Night mode off", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.homeView.nightMode);
    }

    @Test
    public void modeTogglesFlipTheirSettingAndTheTabFollows() {
        BrowserTab tab = openPage();
        // The tab's WebView settings are kept so each toggle's effect on the live page can be
        // checked.
        WebSettings page = tab.getWebView().getSettings();
        // Each toggle below is checked three ways: the runtime web settings, the toast text, and
        // the page's WebSettings, whose cache mode, network image blocking and user agent follow
        // incognito, image blocking and desktop mode.
        tap(R.drawable.db);
        assertTrue(AppRuntime.getInstance().getWebSettings().isIncognito());
        assertEquals("Incognito mode on", ShadowToast.getTextOfLatestToast());
        assertEquals(WebSettings.LOAD_NO_CACHE, page.getCacheMode());
        tap(R.drawable.dc);
        assertEquals(IWebSettings.BlockImageMode.BlockImage, AppRuntime.getInstance().getWebSettings().getBlockImageMode());
        assertEquals("Images blocked", ShadowToast.getTextOfLatestToast());
        assertTrue(page.getBlockNetworkImage());
        tap(R.drawable.d6);
        assertTrue(tab.isDesktopMode());
        assertTrue(page.getUserAgentString().contains("X11"));
        activity.openSearch();
        activity.closeSearch();
        tap(R.drawable.d9);
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        ShadowLooper.idleMainLooper();
        // After idling, fullscreen is expected to push the search bar container down by exactly
        // the status bar height.
        assertEquals(DensityUtils.statusBarHeight(activity), ((ViewGroup.MarginLayoutParams)
                activity.searchInputView.searchBarContainer.getLayoutParams()).topMargin);
        // Back on the home page the tools grid is opened directly, and the three toggles turned on
        // above all draw at level 2.
        tab.showHomePage();
        activity.findViewById(R.id.abr).performClick();
        item(menu.popMenuLayout, R.drawable.dh).container.performClick();
        assertEquals(2, level(menu.toolsMenuLayout, R.drawable.db));
        assertEquals(2, level(menu.toolsMenuLayout, R.drawable.dc));
        assertEquals(2, level(menu.toolsMenuLayout, R.drawable.d9));
        item(menu.toolsMenuLayout, R.drawable.d9).container.performClick();
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Test
    public void pageActions() {
        BrowserTab tab = openPage();
        ShadowWebView web = shadowOf(tab.getWebView());
        tap(R.drawable.dd);
        assertEquals(1, web.getReloadInvocations());

        tap(R.drawable.dg);
        // Sharing starts a chooser whose wrapped intent carries the text; here it reads URL,
        // newline, URL, and the home page case at the end gives title then URL, so the loaded
        // page's title line equals its URL.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(URL + "\n" + URL, send.getStringExtra(Intent.EXTRA_TEXT));

        // The target language is stored as a TranslationLanguageModel parsed from JSON; the
        // translate item then loads a URL whose u parameter is the page URL and whose tl parameter
        // is the language, here de.
        DataProvider.getInstance().getAppSettings().setTranslationLanguage(
                new Gson().fromJson("{\"translate_language\":\"de\"}", TranslationLanguageModel.class));
        tap(R.drawable.di);
        Uri translated = Uri.parse(web.getLastLoadedUrl());
        assertEquals(URL, translated.getQueryParameter("u"));
        assertEquals("de", translated.getQueryParameter("tl"));

        activity.findViewById(R.id.abr).performClick();
        item(menu.popMenuLayout, R.drawable.dh).container.performClick();
        // uv is clicked by view id inside the tools layout rather than through a grid cell; it
        // turns paragraph translation on and reloads the page, raising the reload count to 2.
        menu.toolsMenuLayout.findViewById(R.id.uv).performClick();
        assertTrue(DataProvider.getInstance().getAppSettings().getTranslateByParagraph());
        assertEquals("Bilingual translation on", ShadowToast.getTextOfLatestToast());
        assertEquals(2, web.getReloadInvocations());

        tab.showHomePage();
        tap(R.drawable.dg);
        send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Browser home\nhttp://www.browser-home.example/", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void findInPage() {
        // Rain and rain both count, so the search ignores case and finds 2 matches: the counter
        // starts at 1/2 and find_next moves it to 2/2.
        ShadowPageWebView.pageText = "Rain today. More rain tomorrow.";
        openPage();
        final StringBuilder heard = new StringBuilder();
        // Records show and hide events in order; the expected trace shown hidden shown proves that
        // both the close button and the second open notify observers.
        activity.findToolbarController.observers.addObserver(new FindToolbarObserver() {
            @Override
            public void onShown() {
                heard.append("shown ");
            }

            @Override
            public void onHidden() {
                heard.append("hidden ");
            }
        });
        tap(R.drawable.d8);
        FindToolbar bar = activity.findToolbarController.toolbar;
        assertEquals(View.VISIBLE, bar.getVisibility());
        ((EditText) bar.findViewById(R.id.find_query)).setText("rain");
        TextView count = bar.findViewById(R.id.find_count);
        assertEquals("1/2", count.getText().toString());
        bar.findViewById(R.id.find_next).performClick();
        assertEquals("2/2", count.getText().toString());
        bar.findViewById(R.id.find_close).performClick();
        assertEquals(View.GONE, bar.getVisibility());
        tap(R.drawable.d8);
        assertSame(bar, activity.findToolbarController.toolbar);
        assertEquals("shown hidden shown ", heard.toString());
    }

    @Test
    public void savePageAsksForStorageThenSavesOnce() throws Exception {
        ShadowPageWebView.pageText = "<html>news</html>";
        openPage();
        tap(R.drawable.df);
        // The first save asks through an AlertDialog; confirming it leads to a runtime permission
        // request with request code 18.
        AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(18, request.requestCode);
        // The permissions are granted on the application shadow, and the result is then delivered
        // to the activity by hand with the same request code and permissions.
        shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        activity.onRequestPermissionsResult(18, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});

        // The file name comes from PageFileNames.fromTitle applied to the URL, inside the offline
        // path; its content must equal the shadow's pageText.
        String name = PageFileNames.fromTitle(URL);
        File saved = new File(SdCardUtils.getOffLinePath(activity) + name);
        assertEquals("<html>news</html>", new String(Files.readAllBytes(saved.toPath())));
        String space = DataProvider.getInstance().getPrivacySpaceProvider().getCurrentPrivacySpaceId();
        assertTrue(DataProvider.getInstance().getOfflineProvider().isOfflineExist(name, space));
        assertEquals("Page saved for offline reading", message().messageView.getText().toString());
        message().actionView.performClick();
        Intent offline = shadowOf(activity).getNextStartedActivity();
        assertEquals(DownloadActivity.class.getName(), offline.getComponent().getClassName());
        assertEquals(1, offline.getIntExtra(DownloadActivity.EXTRA_PAGE, 0));

        saved.delete();
        tap(R.drawable.df);
        // With the file deleted but the offline record kept, a second save still reports Already
        // exists and writes nothing, so the duplicate check follows the record, not the file.
        assertEquals("Already exists", message().messageView.getText().toString());
        assertFalse(saved.exists());
    }

    @Test
    public void itemsStartTheirScreensAndExitFinishes() {
        openPage();
        // Each pair maps a menu entry to the activity it must start; entries are either view ids
        // in the main menu or grid icons reached through tap.
        Object[][] cases = {{R.id.v9, SettingsActivity.class}, {R.drawable.d_, UniteActivity.class},
                {R.drawable.d4, UniteActivity.class}, {R.drawable.d7, DownloadActivity.class},
                {R.id.ve, SortActivity.class}, {R.drawable.d2, AdblockSettingsActivity.class},
                {R.drawable.de, RemoveAdsActivity.class}, {R.drawable.d5, SettingsActivity.class},
                {R.id.va, PrivacySpaceActivity.class}};
        for (Object[] c : cases) {
            int id = (Integer) c[0];
            // getResourceTypeName tells the two kinds apart: id resources are clicked directly in
            // popMenuLayout, drawable ones go through tap's panel search.
            if ("id".equals(activity.getResources().getResourceTypeName(id))) {
                activity.findViewById(R.id.abr).performClick();
                menu.popMenuLayout.findViewById(id).performClick();
            } else {
                tap(id);
            }
            // getNextStartedActivity consumes the queued intent, so each case sees only the
            // activity its own click started.
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(((Class<?>) c[1]).getName(), started.getComponent().getClassName());
            if (id == R.drawable.d2) {
                assertEquals("news.example.org", started.getStringExtra(AdblockSettingsActivity.EXTRA_HOST));
            }
        }
        activity.findViewById(R.id.abr).performClick();
        menu.popMenuLayout.findViewById(R.id.v0).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void menuShowsItemStatesAndClosesOutside() {
        activity.findViewById(R.id.abr).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(menu.isPopMenuShown());
        // home page: page-only items are drawn disabled and do nothing
        assertEquals(1, level(menu.popMenuLayout, R.drawable.d3));
        assertFalse(item(menu.popMenuLayout, R.drawable.d3).container.isClickable());
        item(menu.popMenuLayout, R.drawable.d3).container.performClick();
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(menu.isPopMenuShown());
        assertEquals(0, level(menu.popMenuLayout, R.drawable.d4));
        assertEquals(0, level(menu.popMenuLayout, R.drawable.de));
        // Clicking popMenuContainer closes the menu, and Back closes an open menu instead of
        // finishing the activity.
        menu.popMenuContainer.performClick();
        assertFalse(menu.isPopMenuShown());
        activity.findViewById(R.id.abr).performClick();
        activity.onBackPressed();
        assertFalse(menu.isPopMenuShown());
        assertFalse(activity.isFinishing());

        // An active purchase and an opened privacy space with id 7 change what the reopened menu
        // draws: de moves to level 1 and va is selected.
        BillingManager.setPurchaseActive(true);
        DataProvider.getInstance().getPrivacySpaceProvider().savePrivacySpace("7", true);
        DataProvider.getInstance().getPrivacySpaceProvider().openPrivacySpace();
        activity.findViewById(R.id.abr).performClick();
        assertEquals(1, level(menu.popMenuLayout, R.drawable.de));
        assertTrue(menu.popMenuLayout.findViewById(R.id.va).isSelected());

        // dh swaps the panels, hiding the main menu and showing the tools menu, and uu in the
        // tools layout swaps them back.
        item(menu.popMenuLayout, R.drawable.dh).container.performClick();
        assertFalse(menu.isPopMenuShown());
        assertTrue(menu.isToolsMenuShown());
        assertEquals(0, level(menu.toolsMenuLayout, R.drawable.db));
        menu.toolsMenuLayout.findViewById(R.id.uu).performClick();
        assertTrue(menu.isPopMenuShown());
        assertFalse(menu.isToolsMenuShown());
    }
}
