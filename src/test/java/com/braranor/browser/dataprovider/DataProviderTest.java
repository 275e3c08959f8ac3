/*
 * Checks that the browser's data providers persist what they are given, and what first launch
 * provides before any update. The first test writes through the DataProvider singleton and
 * BrowserDatabaseService. It then builds a new DataProvider and reinitializes the history service
 * on the same context, so every assertion reads stored data rather than memory. Most queries are
 * scoped by a space id; here "0" is the normal space and "7" a privacy space. keywords turns
 * search history rows into keyword lists for comparison.
 */
package com.braranor.browser.dataprovider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;

import com.braranor.browser.dataprovider.config.model.HomeBgModel;
import com.braranor.browser.dataprovider.config.model.NewsModel;
import com.braranor.browser.dataprovider.config.model.SearchEngineModel;
import com.braranor.browser.dataprovider.config.model.TranslationLanguageModel;
import com.braranor.browser.dataprovider.database.DbHelper;
import com.braranor.browser.dataprovider.database.SearchHistory;
import com.braranor.sumebrowser.core.db.Bookmark;
import com.braranor.sumebrowser.core.db.BrowserDatabaseService;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DataProviderTest {
    /**
     * 30 days in milliseconds: 30 * 86400 = 2,592,000 still fits in an int, and multiplying by
     * 1000L in long gives 2,592,000,000. That is above the int maximum of about 2.147 billion, so
     * an int product would overflow.
     */
    private static final long DAYS_30 = 30 * 86400 * 1000L;

    private final Context context = RuntimeEnvironment.getApplication();
    private final Gson gson = new Gson();

    private static List<String> keywords(List<SearchHistory> list) {
        List<String> words = new ArrayList<>();
        for (SearchHistory item : list) {
            words.add(item.getKeyword());
        }
        return words;
    }

    @Test
    public void providersKeepWhatTheyAreGivenAcrossARestart() {
        DataProvider data = DataProvider.getInstance();
        // Two engines; the second one has an empty favicon.
        data.getSearchEngineProvider().updateSearchEngine(gson.fromJson("{\"config_id\":1,\"list\":["
                + "{\"search_engine_name\":\"One\",\"favicon_uri\":\"https://one.test/i.png\",\"search_url\":\"https://one.test/?q=%s\"},"
                + "{\"search_engine_name\":\"Two\",\"favicon_uri\":\"\",\"search_url\":\"https://two.test/?q=%s\"}]}",
                SearchEngineModel.class));
        data.getSearchEngineProvider().setCurrentEngine("Two");
        // The site is added to space "0" only, and is later shown to be absent from space "7".
        data.getWebsiteProvider().addWebsite("Mine", "https://mine.test/", "", true, "0");
        data.getNewsProvider().saveJsonFile("{\"tabs_con\":[{\"tabId\":9,\"title\":\"Nine\",\"url\":\"https://nine.test/\"}]}");
        data.getHomeBgProvider().setHomeCover("/covers/a.jpg");
        data.getHomeBgProvider().setHomeBgData(gson.fromJson("{\"list\":[{\"url\":\"https://bg.test/1.jpg\",\"md5\":\"m\"}]}",
                HomeBgModel.class).getList());
        data.getAppSettings().setNightMode(true);
        data.getAppSettings().setAutoHideToolbar(false);
        data.getAppSettings().setTranslateByParagraph(true);
        data.getAppSettings().setTranslationLanguage(gson.fromJson(
                "{\"translate_language\":\"fr\",\"browser_language\":\"de\"}", TranslationLanguageModel.class));
        // Saving space "7" with true and then opening it makes the privacy space active with that
        // id.
        data.getPrivacySpaceProvider().savePrivacySpace("7", true);
        data.getPrivacySpaceProvider().openPrivacySpace();
        data.getAppDatabase().addSearchHistory("cats", "0");
        data.getAppDatabase().addSearchHistory("dogs", "0");
        data.getAppDatabase().addSearchHistory("owls", "0");
        // Three keywords go into space "0" and one into space "7", so scoped reads and deletes can
        // be told apart.
        data.getAppDatabase().addSearchHistory("secret", "7");
        BrowserDatabaseService history = BrowserDatabaseService.getInstance();
        history.addHistory("https://a.test/", "A", "0");
        history.addHistory("https://b.test/", "B", "0");
        // B is visited twice, so it ranks above A in the most-visited list.
        history.addHistory("https://b.test/", "B", "0");
        // C belongs to space "7" and must not appear in space "0" queries.
        history.addHistory("https://c.test/", "C", "7");
        ContentValues old = new ContentValues();
        old.put("url", "https://old.test/");
        old.put("title", "Old");
        old.put("visits", 50);
        // The row is inserted straight into the table with 50 visits but a time 1 second outside
        // the 30-day window. It is absent from the most-visited list despite its visit count,
        // which is why that list has size 2.
        old.put("time", System.currentTimeMillis() - DAYS_30 - 1000);
        old.put("space", "0");
        DbHelper.get(context).insert("history", null, old);

        // A new instance on the same context has to read everything back from storage.
        DataProvider restarted = new DataProvider(context);
        BrowserDatabaseService.init(context);
        history = BrowserDatabaseService.getInstance();

        assertEquals(2, restarted.getSearchEngineProvider().getAllSearchEngine().size());
        assertEquals("Two", restarted.getSearchEngineProvider().getCurrentEngine().getSearch_engine_name());
        assertTrue(restarted.getWebsiteProvider().isWebsiteExist("https://mine.test/", "0"));
        assertFalse(restarted.getWebsiteProvider().isWebsiteExist("https://mine.test/", "7"));
        NewsModel.TabsConBean tab = restarted.getNewsProvider().getTabsList().get(0);
        assertEquals(9, tab.getTabId());
        assertEquals("Nine", tab.getTitle());
        assertEquals("/covers/a.jpg", restarted.getHomeBgProvider().getHomeCover());
        assertEquals("https://bg.test/1.jpg", restarted.getHomeBgProvider().getHomeBgData().get(0).getUrl());
        assertTrue(restarted.getAppSettings().isNightMode());
        assertFalse(restarted.getAppSettings().isAutoHideToolbar());
        assertTrue(restarted.getAppSettings().getTranslateByParagraph());
        assertEquals("fr", restarted.getAppSettings().getTranslateLanguage());
        assertEquals("de", restarted.getAppSettings().getBrowserLanguage());
        assertTrue(restarted.getPrivacySpaceProvider().isPrivacySpaceEnable());
        assertEquals("7", restarted.getPrivacySpaceProvider().getCurrentPrivacySpaceId());

        // Search history comes back newest first.
        assertEquals(List.of("owls", "dogs", "cats"), keywords(restarted.getAppDatabase().getAllSearchHistory("0")));
        restarted.getAppDatabase().deleteSearchHistoryItem("dogs", "0");
        assertEquals(List.of("owls", "cats"), keywords(restarted.getAppDatabase().getAllSearchHistory("0")));
        // Clearing space "7" leaves the two remaining keywords of space "0" untouched.
        restarted.getAppDatabase().deleteAllSearchHistory("7");
        assertTrue(restarted.getAppDatabase().getAllSearchHistory("7").isEmpty());
        assertEquals(2, restarted.getAppDatabase().getAllSearchHistory("0").size());

        List<Bookmark> mostVisited = history.getHistory(BrowserDatabaseService.MODE_MOST_VISITED, DAYS_30, "0");
        assertEquals(2, mostVisited.size());
        assertEquals("https://b.test/", mostVisited.get(0).getUrl());
        assertEquals("https://a.test/", mostVisited.get(1).getUrl());
        // Matching uses both the URL and the title: the same URL with the title "Other" finds
        // nothing.
        List<Bookmark> match = history.getHistory("https://b.test/", "B", DAYS_30, "0");
        assertEquals(1, match.size());
        assertTrue(history.getHistory("https://b.test/", "Other", DAYS_30, "0").isEmpty());
        // Deleting the B row leaves only A among the most visited.
        history.deleteHistory(match.get(0));
        assertEquals(1, history.getHistory(BrowserDatabaseService.MODE_MOST_VISITED, DAYS_30, "0").size());
    }
    @Test
    public void firstLaunchHasTheShippedDataAndNoPrivacySpace() throws Exception {
        // Runs on data the providers hold before anything is written to them.
        DataProvider data = DataProvider.getInstance();
        String icon = data.getSearchEngineProvider().getCurrentEngine().getFavicon_uri();
        // An unknown current engine falls back to the first one; its icon is a bundled asset.
        data.getSearchEngineProvider().setCurrentEngine("Gone");
        assertEquals(icon, data.getSearchEngineProvider().getCurrentEngine().getFavicon_uri());
        // Opening the asset throws if the file is not bundled, which fails the test.
        context.getAssets().open("engine" + icon.substring(28)).close();
        assertTrue(data.getSearchEngineProvider().getAllSearchEngine().size() > 1);
        assertFalse(data.getWebsiteProvider().getWebsites("0").isEmpty());
        assertTrue(data.getWebsiteProvider().getWebsites("7").isEmpty());
        assertFalse(data.getNewsProvider().getTabsList().isEmpty());

        // A space saved with false exists but is not entered, even after openPrivacySpace: the
        // current id stays "0".
        data.getPrivacySpaceProvider().savePrivacySpace("7", false);
        data.getPrivacySpaceProvider().openPrivacySpace();
        assertEquals("0", data.getPrivacySpaceProvider().getCurrentPrivacySpaceId());
        assertTrue(data.getPrivacySpaceProvider().isHasPrivacySpace(false));
        // Saving with true switches the current id to "7" at once, without calling
        // openPrivacySpace.
        data.getPrivacySpaceProvider().savePrivacySpace("7", true);
        assertEquals("7", data.getPrivacySpaceProvider().getCurrentPrivacySpaceId());
        data.getPrivacySpaceProvider().closePrivacySpace();
        assertEquals("0", data.getPrivacySpaceProvider().getCurrentPrivacySpaceId());
    }
}
