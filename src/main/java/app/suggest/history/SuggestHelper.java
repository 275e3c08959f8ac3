/*
 * Builds the "most visited" suggestion list from browsing history in the current privacy space,
 * leaving out search pages and repeated sites. getMostVisited wraps the bookmarks kept by
 * getRecentHistory as suggestion items. getRecentHistory queries the database service and keeps at
 * most ten entries, using isDuplicateSite, which relies on isSearchUrl and searchDomains.
 * removeHistoryEntry deletes the first history record that matches a url and title. Both queries
 * read the shared static historyMaxAge window.
 */
package app.suggest.history;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.braranor.browser.dataprovider.DataProvider;
import com.braranor.commontools.utils.URLUtils;
import com.braranor.sumebrowser.core.db.Bookmark;
import com.braranor.sumebrowser.core.db.BrowserDatabaseService;

import app.suggest.SuggestEntry;
import app.suggest.SuggestItem;

import java.util.ArrayList;
import java.util.List;

public class SuggestHelper {

    /**
     * Thirty days in milliseconds: 30 * 86400 * 1000 = 2,592,000,000. The L suffix makes the
     * multiplication long, because that value is larger than the int maximum of 2,147,483,647. The
     * field is public and not final, so a change by any caller affects both history queries.
     */
    public static long historyMaxAge = 30 * 86400 * 1000L;

    /**
     * isSearchUrl matches these as plain substrings. An entry with a path, such as the yandex.ru
     * one, matches only urls that contain that path.
     */
    public static final String[] searchDomains;

    static {
        searchDomains = new String[]{
                "mplore.com",
                "google.com",
                "bing.com",
                "eportalmobile.com",
                "yahoo.com",
                "searchthis.com",
                "yandex.ru/search",
                "cyratra.com",
                "appsflyer.com",
                "airfind.com",
                "baidu.com",
                "sogou.com",
                "yandex.com",
                "umeweb.com",
        };
    }

    @NonNull
    public static List<SuggestEntry> getMostVisited() {
        List<SuggestEntry> list = new ArrayList<>();

        ArrayList<Bookmark> historyList = getRecentHistory();
        for (int i = 0, historyListSize = historyList.size(); i < historyListSize; i++) {
            Bookmark bookmark = historyList.get(i);
            SuggestItem item = new SuggestItem();
            item.setUrl(bookmark.getUrl());
            item.setTitle(bookmark.getTitle());
            // MostVisitedAdapter checks this type and, for it, looks up an asset icon by the url's
            // top domain.
            item.setType("most_visited");
            list.add(item);
        }

        return list;
    }

    @NonNull
    public static ArrayList<Bookmark> getRecentHistory() {
        ArrayList<Bookmark> filteredList = new ArrayList<>();
        try {
            // Any exception from the providers or the query is printed and swallowed. The method
            // then returns whatever was collected so far, which can be an empty list.
            List<Bookmark> list = BrowserDatabaseService.getInstance().getHistory(3,
                    historyMaxAge, DataProvider.getInstance().getPrivacySpaceProvider().getCurrentPrivacySpaceId());

            for (Bookmark bookmark : list) {
                String url = bookmark.getUrl();
                // The duplicate check runs against the entries already kept, so the first entry of
                // a domain in query order is kept. The size test comes last, so after ten entries
                // the loop keeps running but adds nothing.
                if (!TextUtils.isEmpty(url)
                        && !url.endsWith(".js")
                        && !isDuplicateSite(bookmark, filteredList)
                        && filteredList.size() < 10) {
                    filteredList.add(bookmark);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return filteredList;
    }

    /**
     * Search pages count as duplicates, as do urls whose top domain is empty
     * or already used by an entry of the list.
     */
    public static boolean isDuplicateSite(Bookmark bookmark, ArrayList<Bookmark> list) {
        String candidateUrl = null;
        if (bookmark != null) {
            candidateUrl = bookmark.getUrl();

            // For a null bookmark, candidateUrl stays null. Every stored entry is then skipped by
            // the emptiness check below, and the result is false.
            if (isSearchUrl(candidateUrl)) {
                return true;
            }
        }

        if (list != null && list.size() > 0) {
            String storedUrl;
            for (Bookmark stored : list) {
                if (stored != null) {
                    storedUrl = stored.getUrl();

                    // Stored entries with an empty url never count as a match.
                    if (TextUtils.isEmpty(storedUrl) || TextUtils.isEmpty(candidateUrl)) {
                        continue;
                    }

                    String storedDomain = URLUtils.getTopSiteDomainName(storedUrl);
                    String candidateDomain = URLUtils.getTopSiteDomainName(candidateUrl);
                    // If candidateDomain is empty, this falls through to true against any stored url. Such
                    // a url is kept only while the list is still empty.
                    if (!TextUtils.isEmpty(candidateDomain)
                            && (TextUtils.isEmpty(storedDomain) || !storedDomain.equals(candidateDomain))) {
                        continue;
                    }
                    // This is reached only when both top domains are equal, or when the
                    // candidate's domain is empty.
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isSearchUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            for (int i = 0; i < searchDomains.length; i++) {
                // The match can fall anywhere in the url, including the path or query string.
                if (url.contains(searchDomains[i])) {
                    return true;
                }
            }
        }

        return false;
    }

    public static void removeHistoryEntry(String url, String title, String privacyId) {
        BrowserDatabaseService service = BrowserDatabaseService.getInstance();
        // Looks up history within the same age window. Only the first match is deleted, and a null
        // or empty result deletes nothing.
        final ArrayList<Bookmark> matchHistoryList = service.getHistory(
                url, title, historyMaxAge, privacyId);
        if (matchHistoryList != null && !matchHistoryList.isEmpty()) {
            service.deleteHistory(matchHistoryList.get(0));
        }
    }
}
