/*
 * Robolectric tests of the search screen opened from BrowserActivity: submitting text, the
 * empty-field lists of most visited pages and keywords, live suggestions, picking an engine, the
 * helper bar, a copied URL shown as the hint, voice input, and night and incognito modes. Each
 * test seeds the databases or settings for the current privacy space, calls open, and acts on the
 * views of searchInputView. Background loads post their results to the main looper, so every
 * action is followed by settle before the views or stores are checked. Results are read from the
 * WebView shadow's last loaded URL, started intents and the stored search history.
 */
package com.braranor.browser.mini.ui.searchinput;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.speech.RecognizerIntent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.braranor.browser.dataprovider.DataProvider;
import com.braranor.browser.dataprovider.config.model.SuggestionModel;
import com.braranor.browser.dataprovider.database.SearchHistory;
import com.braranor.browser.euas.R;
import com.braranor.browser.mini.BrowserActivity;
import com.braranor.browser.mini.TestBrowserApplication;
import com.braranor.sumebrowser.core.db.BrowserDatabaseService;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import core.AppRuntime;
import core.bookmark.BookmarkDatabase;

@RunWith(RobolectricTestRunner.class)
public class SearchScreenTest {
    private BrowserActivity activity;
    private SearchInputView search;

    private void open() {
        activity = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        activity.openSearch();
        search = activity.searchInputView;
        settle();
    }

    /** Lets the background loads finish and their results reach the views. */
    private static void settle() {
        // Thirty rounds of idling and 20 ms sleeps, about 0.6 s, then a final idle so that work
        // posted during the last sleep also runs.
        for (int i = 0; i < 30; i++) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        ShadowLooper.idleMainLooper();
    }

    private void type(String text) {
        search.searchEdit.setText(text);
        settle();
    }

    private void submit() {
        search.onEditorAction(search.searchEdit, EditorInfo.IME_ACTION_SEARCH, null);
        settle();
    }

    private String loaded() {
        return shadowOf(activity.pageManager.getCurrentTab().getWebView()).getLastLoadedUrl();
    }

    private static String space() {
        return DataProvider.getInstance().getPrivacySpaceProvider().getCurrentPrivacySpaceId();
    }

    private static List<String> history() {
        List<String> keywords = new ArrayList<>();
        for (SearchHistory h : DataProvider.getInstance().getAppDatabase().getAllSearchHistory(space())) {
            keywords.add(h.getKeyword());
        }
        return keywords;
    }

    private static List<String> texts(View view, List<String> out) {
        if (view instanceof TextView && view.isShown()) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }

    /**
     * The list is measured at 1080 wide and up to 1920 tall and laid out so that its view holders
     * exist; a position that does not fit on screen has no holder and the call fails.
     */
    private static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void searchingAWordUsesTheEngineAndKeepsTheKeywordWhileAnAddressOpensAsItIs() {
        open();
        assertTrue(activity.isSearchShowing());
        type("weather");
        submit();
        // The engine's search URL is a format string, so "weather" replaces its placeholder; the
        // keyword is stored and the search screen closes.
        assertEquals(String.format(DataProvider.getInstance().getSearchEngineProvider().getCurrentEngine().getSearch_url(),
                "weather"), loaded());
        assertEquals(List.of("weather"), history());
        assertFalse(activity.isSearchShowing());

        activity.openSearch();
        type("example.org/a");
        submit();
        assertEquals("http://example.org/a", loaded());
        assertEquals(List.of("weather"), history());
    }

    @Test
    public void emptyFieldShowsMostVisitedAndHistoryWhoseEntriesOpenSearchAndDelete() throws Exception {
        BrowserDatabaseService db = BrowserDatabaseService.getInstance();
        // Twelve distinct sites, a second page from site1 and a search result page; the assertions
        // below expect 10 rows, no search result page and site1 shown at most once.
        for (int i = 0; i < 12; i++) {
            db.addHistory("https://site" + i + ".example/page", "Site " + i, space());
        }
        db.addHistory("https://site1.example/other", "Site 1 again", space());
        db.addHistory("https://www.google.com/search?q=x", "x - search", space());
        DataProvider.getInstance().getAppDatabase().addSearchHistory("kittens", space());
        DataProvider.getInstance().getAppDatabase().addSearchHistory("puppies", space());
        open();

        RecyclerView most = search.mixedView.mostVisitedView.recyclerView;
        assertEquals(10, most.getAdapter().getItemCount());
        List<String> shown = texts(search.mixedView.mostVisitedView, new ArrayList<>());
        assertFalse(shown.contains("x - search"));
        assertFalse(shown.contains("Site 1 again") && shown.contains("Site 1"));
        RecyclerView keywords = search.mixedView.searchHistoryView.recyclerView;
        assertEquals(2, keywords.getAdapter().getItemCount());
        // two reloads that overlap while the main thread holds the list keep each keyword once
        synchronized (search.mixedView.searchHistoryView.items) {
            search.mixedView.searchHistoryView.loadData();
            search.mixedView.searchHistoryView.loadData();
            // The 300 ms sleep runs while the lock is still held, giving both reloads time to
            // reach it before it is released.
            Thread.sleep(300);
        }
        settle();
        assertEquals(2, keywords.getAdapter().getItemCount());

        // Long-clicking a most-visited row must be handled, and a plain click starts an intent for
        // that site's URL.
        assertTrue(row(most, 1).performLongClick());
        row(most, 0).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertTrue(opened.getDataString().startsWith("https://site"));

        activity.openSearch();
        settle();
        // Tapping a keyword searches for it again and does not add a duplicate, so the history
        // still holds two keywords.
        row(keywords, 0).performClick();
        settle();
        assertTrue(loaded().endsWith("q=" + history().get(0)));
        assertEquals(2, history().size());

        activity.openSearch();
        settle();
        row(keywords, 0).performLongClick();
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        // The first item of the long-click menu removes that one keyword, leaving one.
        shadowOf(menu).clickOnItem(0);
        settle();
        assertEquals(1, history().size());

        // The delete button asks for confirmation, and only the positive button clears every
        // keyword.
        search.mixedView.searchHistoryView.deleteButton.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertTrue(history().isEmpty());
    }

    @Test
    public void typingSuggestsFromHistoryBookmarksAndTheServiceAndClearingGoesBack() {
        // The config server now serves the stubs folder, and the suggestion config points at its
        // suggest endpoint with %s as the query.
        TestBrowserApplication.configServer.setDir(new File("stubs/config-server"));
        DataProvider.getInstance().getSuggestionProvider().setSuggestionServerConf(new Gson().fromJson(
                "{\"toggle\":true,\"url\":\"" + TestBrowserApplication.configServer.url() + "suggest?q=%s\"}",
                SuggestionModel.class));
        BrowserDatabaseService.getInstance().addHistory("https://weatherpage.example/", "My weather page", space());
        BookmarkDatabase.getInstance(activityContext()).addBookmark("Weather bookmark", "https://wx.example/", null, 0, space());
        BrowserDatabaseService.getInstance().addHistory("http://example.org/a", "Example", space());
        BookmarkDatabase.getInstance(activityContext()).addBookmark("Seaweed guide", "http://example.org/a", null, 0, space());
        open();
        type("seaweed");
        // Rows from history and bookmarks read title, two spaces, URL; here "seaweed" is found by
        // the bookmark title.
        assertTrue(texts(search.recommendView, new ArrayList<>()).contains("Seaweed guide  http://example.org/a"));
        type("wea");
        List<String> rows = texts(search.recommendView, new ArrayList<>());
        assertTrue(rows.contains("My weather page  https://weatherpage.example/"));
        assertTrue(rows.contains("Weather bookmark  https://wx.example/"));
        // The service's "weather today" appears beside the history and bookmark matches for "wea",
        // while "news" must not.
        assertTrue(rows.contains("weather today"));
        assertFalse(rows.contains("news"));
        assertTrue(search.recommendScrollView.isShown());

        search.recommendView.getChildAt(rows.indexOf("weather today")).performClick();
        settle();
        // The query is URL-encoded, so the space in the suggestion becomes "+".
        assertTrue(loaded().endsWith("q=weather+today"));

        activity.openSearch();
        type("wea");
        // Clearing the field hides the suggestions and brings back the most visited and history
        // view.
        search.deleteImage.performClick();
        settle();
        assertTrue(search.mixedScrollView.isShown());
        assertFalse(search.recommendScrollView.isShown());
    }

    private static Context activityContext() {
        return org.robolectric.RuntimeEnvironment.getApplication();
    }

    @Test
    public void pickingAnotherEngineChangesTheIconAndTheNextSearch() {
        open();
        search.engineLayout.performClick();
        PopupWindow popup = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        RecyclerView engines = popup.getContentView().findViewById(R.id.a16);
        int count = engines.getAdapter().getItemCount();
        assertEquals(DataProvider.getInstance().getSearchEngineProvider().getAllSearchEngine().size(), count);
        // The qe view of a row is shown only for the current engine, here the first one.
        assertTrue(row(engines, 0).findViewById(R.id.qe).isShown());
        assertFalse(row(engines, 1).findViewById(R.id.qe).isShown());

        android.graphics.drawable.Drawable before = search.engineIcon.getDrawable();
        row(engines, 1).performClick();
        assertFalse(popup.isShowing());
        // Picking engine 1 closes the popup, replaces the icon drawable and makes the next search
        // use that engine's URL format.
        assertTrue(before != search.engineIcon.getDrawable());
        type("news");
        submit();
        String second = DataProvider.getInstance().getSearchEngineProvider().getAllSearchEngine().get(1).getSearch_url();
        assertEquals(String.format(second, "news"), loaded());
    }

    @Test
    public void helperBarInsertsAtTheCaretAndMovesItWithinTheText() {
        open();
        search.searchEdit.setText("ab");
        search.searchEdit.setSelection(1);
        // With "ab" and the caret at 1, a0n inserts ".com" at the caret, giving "a.comb" with the
        // caret moved 4 places to 5.
        search.helperView.findViewById(R.id.a0n).performClick();
        assertEquals("a.comb", search.searchEdit.getText().toString());
        assertEquals(5, search.searchEdit.getSelectionStart());
        search.searchEdit.setSelection(6);
        // a0i moves the caret forward by one but not past the end (6 stays 6); a0h does not go
        // below 0, and a0i then moves from 0 to 1.
        search.helperView.findViewById(R.id.a0i).performClick();
        assertEquals(6, search.searchEdit.getSelectionStart());
        search.searchEdit.setSelection(0);
        search.helperView.findViewById(R.id.a0h).performClick();
        assertEquals(0, search.searchEdit.getSelectionStart());
        search.helperView.findViewById(R.id.a0i).performClick();
        assertEquals(1, search.searchEdit.getSelectionStart());
    }

    @Test
    public void aCopiedUrlBecomesTheHintOnceAndAnEmptySearchOpensIt() {
        ClipboardManager clipboard = (ClipboardManager) activityContext().getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("", "https://copied.example/page"));
        open();
        // A URL on the clipboard becomes the field's hint, and submitting the empty field loads
        // that URL.
        assertEquals("https://copied.example/page", search.searchEdit.getHint().toString());
        submit();
        assertEquals("https://copied.example/page", loaded());

        activity.goHome();
        activity.openSearch();
        settle();
        // The hint is used only once: reopening the search after going home shows the normal
        // search hint.
        assertEquals(activity.getString(R.string.search_hint), search.searchEdit.getHint().toString());
    }

    @Test
    public void voiceSearchPutsTheFirstResultIntoTheField() {
        open();
        search.voiceImage.performClick();
        Intent voice = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, voice.getAction());
        ArrayList<String> results = new ArrayList<>(List.of("first result", "second"));
        // Only the first recognised result, "first result", is put into the field.
        shadowOf(activity).receiveResult(voice, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, results));
        assertEquals("first result", search.searchEdit.getText().toString());
    }

    @Test
    public void nightModeAndIncognitoReachTheScreenAndItsSections() {
        BrowserDatabaseService.getInstance().addHistory("https://weatherpage.example/", "My weather page", space());
        DataProvider.getInstance().getAppSettings().setNightMode(true);
        AppRuntime.getInstance().getWebSettings().setIncognito(true);
        open();
        int night = activity.getColor(com.braranor.commontools.R.color.black_202020);
        assertEquals(night, ((ColorDrawable) search.searchBarContainer.getBackground()).getColor());
        assertEquals(night, ((ColorDrawable) search.mixedScrollView.getBackground()).getColor());
        assertTrue(search.mixedView.searchHistoryView.nightMode);
        type("wea");
        // In incognito nothing is suggested, even though a history title matches "wea", and
        // submitting a search stores no keyword.
        assertTrue(texts(search.recommendView, new ArrayList<>()).isEmpty());
        type("weather");
        submit();
        assertTrue(history().isEmpty());
    }
}
