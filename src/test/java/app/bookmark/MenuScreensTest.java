/*
 * Robolectric tests for the screens the menu starts, run with ShadowPageWebView. The open helper
 * taps a menu entry, takes the intent the activity queued and builds that screen with Robolectric,
 * so each test works on a fully set-up activity of the expected type; list and row read its
 * screens_list ListView. Data is seeded straight into the databases and providers, usually under
 * the current privacy space plus an "other" space, to show that each screen keeps to the current
 * one. tearDown resets the global purchase flag.
 */
package app.bookmark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.braranor.bookmark.EditActivity;
import com.braranor.bookmark.UniteActivity;
import com.braranor.browser.dataprovider.DataProvider;
import com.braranor.browser.dataprovider.config.model.WebSiteModel;
import com.braranor.browser.dataprovider.privacyspace.IPrivacySpaceProvider;
import com.braranor.browser.dataprovider.settings.IAppSettings;
import com.braranor.browser.downloadprovider.DownloadActivity;
import com.braranor.browser.downloadprovider.SortActivity;
import com.braranor.browser.euas.R;
import com.braranor.browser.homeview.home.AdBlockItemView;
import com.braranor.browser.mini.BrowserActivity;
import com.braranor.browser.mini.settings.SettingsActivity;
import com.braranor.browser.mini.settings.adblock.AdblockSettingsActivity;
import com.braranor.browser.mini.settings.adblock.RemoveAdsActivity;
import com.braranor.commontools.utils.SdCardUtils;
import com.braranor.sumebrowser.core.db.BrowserDatabaseService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Locale;

import app.billing.BillingManager;
import app.privacyspace.PrivacySpaceActivity;
import core.AppRuntime;
import core.bookmark.BookmarkDatabase;

/** The screens the menu opens, each started by its menu item. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPageWebView.class)
public class MenuScreensTest {
    BrowserActivity activity;
    BrowserPopMenuPresenter menu;
    IPrivacySpaceProvider spaces;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        menu = activity.menuPresenter;
        spaces = DataProvider.getInstance().getPrivacySpaceProvider();
    }

    @After
    public void tearDown() {
        BillingManager.setPurchaseActive(false);
    }

    /**
     * Taps the menu item (a grid icon, in the tools menu if not in the main one, or a button id)
     * and starts the screen it asks for, if any.
     */
    @SuppressWarnings("unchecked")
    <T extends Activity> T open(int item) {
        // Same routing as BrowserMenuTest.tap: id resources are clicked in popMenuLayout, and
        // icons are looked up in the main grid and, if absent there, in the tools grid reached
        // through the dh cell.
        activity.findViewById(R.id.abr).performClick();
        if ("id".equals(activity.getResources().getResourceTypeName(item))) {
            menu.popMenuLayout.findViewById(item).performClick();
        } else {
            View panel = menu.popMenuLayout;
            if (cell(panel, item) == null) {
                cell(panel, R.drawable.dh).performClick();
                panel = menu.toolsMenuLayout;
            }
            cell(panel, item).performClick();
        }
        // If the click started nothing, open returns null; the privacy space test relies on this
        // when the entry closes an open space.
        ShadowLooper.idleMainLooper();
        Intent started = shadowOf(activity).getNextStartedActivity();
        if (started == null) {
            return null;
        }
        try {
            // The activity class is loaded by name from the intent and built with that intent;
            // because the cast is unchecked, a caller expecting the wrong type fails with
            // ClassCastException at its assignment.
            return (T) Robolectric.buildActivity((Class<T>) Class.forName(started.getComponent().getClassName()), started)
                    .setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    static View cell(View panel, int iconRes) {
        RecyclerView grid = panel.findViewById(R.id.menu_grid);
        // Lays the grid out at an exact width and unbounded height so every row has a view holder;
        // unlike BrowserMenuTest.item it returns null for a missing icon, which open relies on to
        // fall back to the tools menu.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        grid.layout(0, 0, 1080, grid.getMeasuredHeight());
        BookmarkAdapter adapter = (BookmarkAdapter) grid.getAdapter();
        for (int i = 0; i < adapter.items.size(); i++) {
            if (adapter.items.get(i).iconRes == iconRes) {
                return ((BookmarkViewHolder) grid.findViewHolderForAdapterPosition(i)).container;
            }
        }
        return null;
    }

    static ListView list(Activity screen) {
        return screen.findViewById(R.id.screens_list);
    }

    static String row(Activity screen, int position) {
        ListView list = list(screen);
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(android.R.id.text1)).getText() + "|"
                + ((TextView) row.findViewById(android.R.id.text2)).getText();
    }

    static void write(File file) throws IOException {
        try (FileWriter writer = new FileWriter(file)) {
            // Four characters, so the downloads row for a file written here starts with its name,
            // a bar and 4.
            writer.write("data");
        }
    }

    @Test
    public void settingsChangeWhatTheAppReads() {
        IAppSettings app = DataProvider.getInstance().getAppSettings();
        app.setTranslateLanguage("ja");
        SettingsActivity settings = open(R.id.v9);
        // a language the list doesn't offer is shown as it is set
        Spinner translate = settings.findViewById(R.id.screens_translate_lang);
        assertEquals(new Locale("ja").getDisplayLanguage(), translate.getSelectedItem());
        ((Switch) settings.findViewById(R.id.screens_night)).setChecked(true);
        ((Switch) settings.findViewById(R.id.screens_auto_hide)).setChecked(false);
        // Positions are stored as codes: 1 becomes es for the translation language and 3 becomes
        // fr for the browser language.
        translate.setSelection(1);
        ((Spinner) settings.findViewById(R.id.screens_browser_lang)).setSelection(3);
        ShadowLooper.idleMainLooper();
        assertTrue(app.isNightMode());
        // Night mode turned on in the screen reaches the runtime web settings as well as the
        // stored app setting.
        assertTrue(AppRuntime.getInstance().getWebSettings().isNightMode());
        assertFalse(app.isAutoHideToolbar());
        assertEquals("es", app.getTranslateLanguage());
        assertEquals("fr", app.getBrowserLanguage());
    }

    @Test
    public void clearDataClearsTheCurrentSpacesData() {
        String space = spaces.getCurrentPrivacySpaceId();
        BrowserDatabaseService history = BrowserDatabaseService.getInstance();
        history.addHistory("https://a.example/", "A", space);
        // History goes into the current space and into "other"; clearing must empty only the
        // current space's history and search history, and it also removes the cookie.
        history.addHistory("https://b.example/", "B", "other");
        DataProvider.getInstance().getAppDatabase().addSearchHistory("news", space);
        CookieManager.getInstance().setCookie("https://a.example/", "k=v");

        // d5 opens settings with a confirmation dialog already showing; its positive button clears
        // the data, shows a toast and finishes the screen.
        SettingsActivity settings = open(R.drawable.d5);
        AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        assertTrue(history.getHistory(0, Long.MAX_VALUE, space).isEmpty());
        assertEquals(1, history.getHistory(0, Long.MAX_VALUE, "other").size());
        assertTrue(DataProvider.getInstance().getAppDatabase().getAllSearchHistory(space).isEmpty());
        assertNull(CookieManager.getInstance().getCookie("https://a.example/"));
        assertEquals("Browsing data cleared", ShadowToast.getTextOfLatestToast());
        assertTrue(settings.isFinishing());
    }

    @Test
    public void bookmarksAndHistoryOpenAndDelete() {
        String space = spaces.getCurrentPrivacySpaceId();
        BookmarkDatabase.getInstance(activity).addBookmark("Mark", "https://mark.example/", null, 0, space);
        // The "other" bookmark must not appear, so the list holds exactly one row.
        BookmarkDatabase.getInstance(activity).addBookmark("Other", "https://other.example/", null, 0, "other");
        BrowserDatabaseService.getInstance().addHistory("https://seen.example/", "Seen", space);

        UniteActivity bookmarks = open(R.drawable.d4);
        assertEquals(1, list(bookmarks).getCount());
        assertEquals("Mark|https://mark.example/", row(bookmarks, 0));
        // A tap opens the bookmark's URL through an ACTION_VIEW intent, and a long press deletes
        // it from both the list and the database.
        list(bookmarks).performItemClick(null, 0, 0);
        Intent opened = shadowOf(bookmarks).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://mark.example/", opened.getDataString());
        list(bookmarks).getOnItemLongClickListener().onItemLongClick(list(bookmarks), null, 0, 0);
        assertEquals(0, list(bookmarks).getCount());
        assertTrue(BookmarkDatabase.getInstance(activity).getBookmarks(space).isEmpty());

        UniteActivity history = open(R.drawable.d_);
        assertEquals("Seen|https://seen.example/", row(history, 0));
        // History rows are deleted the same way, by a long press.
        list(history).getOnItemLongClickListener().onItemLongClick(list(history), null, 0, 0);
        assertTrue(BrowserDatabaseService.getInstance().getHistory(0, Long.MAX_VALUE, space).isEmpty());
    }

    @Test
    public void editRefusesAnEmptyTitleAndSavesTheBookmark() {
        String space = spaces.getCurrentPrivacySpaceId();
        BookmarkDatabase.getInstance(activity).addBookmark("Old", "https://old.example/", null, 0, space);
        // The edit screen is started through its static start method and rebuilt from the queued
        // intent, so it sees the same extras.
        EditActivity.start(activity, "Old", "https://old.example/", 0, false, false);
        Intent started = shadowOf(activity).getNextStartedActivity();
        EditActivity edit = Robolectric.buildActivity(EditActivity.class, started).setup().get();
        assertEquals("Old", edit.titleEdit.getText().toString());

        edit.titleEdit.setText(" ");
        // A title made of a single space is refused with the edit_empty toast, and the screen
        // stays open.
        edit.findViewById(R.id.screens_ok).performClick();
        assertEquals(activity.getString(R.string.edit_empty), ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());

        edit.titleEdit.setText("New");
        edit.urlEdit.setText("https://new.example/");
        edit.findViewById(R.id.screens_ok).performClick();
        assertTrue(edit.isFinishing());
        // After saving, the first bookmark of the space carries the new title, and the new URL is
        // found.
        assertEquals("New", BookmarkDatabase.getInstance(activity).getBookmarks(space).get(0).getTitle());
        assertTrue(BookmarkDatabase.getInstance(activity).isBookmarkExist("https://new.example/", space));
    }

    @Test
    public void downloadsListFilesAndOfflinePagesOpen() throws IOException {
        write(new File(SdCardUtils.getDownloadPath(activity), "a.pdf"));
        String path = SdCardUtils.getOffLinePath(activity) + "Page.mht";
        // Both offline rows point at the same path, but only the one under the current space may
        // show.
        DataProvider.getInstance().getOfflineProvider().insert("Page.mht", "https://page.example/", path, 4,
                spaces.getCurrentPrivacySpaceId());
        DataProvider.getInstance().getOfflineProvider().insert("Hidden.mht", "https://h.example/", path, 4, "other");

        DownloadActivity downloads = open(R.drawable.d7);
        assertEquals(1, list(downloads).getCount());
        // The first tab lists the downloaded file, with a row starting with its name and its 4
        // byte size; screens_tab1 switches to offline pages.
        assertTrue(row(downloads, 0).startsWith("a.pdf|4"));
        downloads.findViewById(R.id.screens_tab1).performClick();
        assertEquals(1, list(downloads).getCount());
        assertEquals("Page.mht|https://page.example/", row(downloads, 0));
        list(downloads).performItemClick(null, 0, 0);
        // Opening an offline page starts an intent on the file URI of its stored path.
        assertEquals("file://" + path, shadowOf(downloads).getNextStartedActivity().getDataString());
    }

    @Test
    public void videoScreenListsTheVideosUnderItsTitle() throws IOException {
        write(new File(SdCardUtils.getDownloadPath(activity), "clip.mp4"));
        write(new File(SdCardUtils.getDownloadPath(activity), "notes.txt"));
        SortActivity videos = open(R.id.ve);
        // Of the two files written, only the .mp4 one is listed, under the title Videos.
        assertEquals("Videos", ((TextView) videos.findViewById(R.id.screens_title)).getText().toString());
        assertEquals(1, list(videos).getCount());
        assertTrue(row(videos, 0).startsWith("clip.mp4|"));
    }

    @Test
    public void adblockSwitchesChangeTheToggleAndTheSitesWhitelisting() {
        // The page's host, ads.example.org, is what the whitelist switch adds and removes.
        activity.pageManager.getCurrentTab().loadUrl("https://ads.example.org/page");
        AdblockSettingsActivity adblock = open(R.drawable.d2);
        AdBlockItemView count = adblock.findViewById(R.id.screens_white_count);
        Switch white = adblock.findViewById(R.id.screens_adblock_white);
        assertEquals("0", count.dataView.getText().toString());
        assertFalse(white.isChecked());

        ((Switch) adblock.findViewById(R.id.screens_adblock_on)).setChecked(true);
        // Turning adblock on and checking the whitelist switch stores the toggle and the host, and
        // the count view follows each change, from 0 to 1 and back.
        white.setChecked(true);
        assertTrue(DataProvider.getInstance().getIAdblockWhiteProvider().isToggle());
        assertTrue(DataProvider.getInstance().getIAdblockWhiteProvider().getWhiteList().contains("ads.example.org"));
        assertEquals("1", count.dataView.getText().toString());
        white.setChecked(false);
        assertEquals("0", count.dataView.getText().toString());
    }

    @Test
    public void removeAdsStaysUnpaidWithTheStandInStore() {
        RemoveAdsActivity removeAds = open(R.drawable.de);
        ImageView shield = removeAds.findViewById(R.id.screens_shield);
        assertEquals(0, shield.getDrawable().getLevel());
        // The purchase attempt ends with the not-made toast, leaving the purchase flag off and the
        // shield drawable at level 0.
        removeAds.findViewById(R.id.screens_ok).performClick();
        assertEquals("The purchase was not made", ShadowToast.getTextOfLatestToast());
        assertFalse(BillingManager.isPurchaseActive());
        assertEquals(0, shield.getDrawable().getLevel());
    }

    void enter(PrivacySpaceActivity screen, String password) {
        ((EditText) screen.findViewById(R.id.screens_field1)).setText(password);
        screen.findViewById(R.id.screens_ok).performClick();
    }

    @Test
    public void privacySpaceCreateOpenWithPasswordAndClose() {
        // A bookmark and top site stored under space "0" are the ones the home view shows before
        // any privacy space is opened.
        BookmarkDatabase.getInstance(activity).addBookmark("Main", "https://main.example/", null, 0, "0");
        DataProvider.getInstance().getAppDatabase().addWebsite(
                new WebSiteModel.TopsitesBean("Main", "https://main.example/", ""), true, "0");
        activity.homeView.refreshTopSites();
        assertNotNull(activity.homeView.findViewWithTag("https://main.example/"));

        PrivacySpaceActivity create = open(R.id.va);
        // The first entry of 1234 keeps the screen open and already makes a privacy space exist; a
        // differing second entry is rejected with a message to set the password again, and
        // entering 1234 once more still leaves the screen open, so the test finishes it by hand.
        enter(create, "1234");
        assertFalse(create.isFinishing());
        assertTrue(spaces.isHasPrivacySpace(false));
        enter(create, "4321");
        assertEquals("The passwords differ: set the password again", create.messageView.getText().toString());
        enter(create, "1234");
        assertFalse(create.isFinishing());
        create.finish();

        PrivacySpaceActivity resume = open(R.id.va);
        // Once a space exists the entry opens in resume mode, and the right password finishes the
        // screen and enables the space.
        assertEquals("resume", resume.mode);
        enter(resume, "1234");
        assertTrue(resume.isFinishing());
        assertTrue(spaces.isPrivacySpaceEnable());
        UniteActivity inSpace = open(R.drawable.d4);
        // Inside the space the bookmark list is empty, and the top site stored under space "0" is
        // gone from the home view.
        assertEquals(0, list(inSpace).getCount());
        assertNull(activity.homeView.findViewWithTag("https://main.example/"));

        // While the space is enabled, the entry starts no screen and disables the space instead,
        // which brings back the bookmark and top site stored under space "0".
        assertNull(open(R.id.va));
        assertFalse(spaces.isPrivacySpaceEnable());
        assertNotNull(activity.homeView.findViewWithTag("https://main.example/"));
        assertEquals("Main|https://main.example/", row(open(R.drawable.d4), 0));

        PrivacySpaceActivity reopen = open(R.id.va);
        enter(reopen, "0000");
        // A wrong password shows Wrong password and keeps the space disabled; the right one
        // enables it again.
        assertEquals("Wrong password", reopen.messageView.getText().toString());
        assertFalse(spaces.isPrivacySpaceEnable());
        enter(reopen, "1234");
        assertTrue(reopen.isFinishing());
        assertTrue(spaces.isPrivacySpaceEnable());
    }
}
