/*
 * Shows suggestion rows below the search box. requestRecommend reads the privacy space, the
 * suggestion config and the incognito flag on the calling thread. On a background thread it then
 * collects up to five local matches, posts them, fetches the remote words and posts the combined
 * list. Each post returns to the main thread and is shown only if no newer request or cancel came
 * since, as tracked by generation. setRecommendList rebuilds one TextView per row.
 */
package com.braranor.browser.mini.ui.searchinput.recommend;

import android.content.Context;
import android.text.TextUtils;
import android.util.JsonReader;
import android.util.JsonToken;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.braranor.browser.dataprovider.DataProvider;
import com.braranor.browser.dataprovider.config.model.SuggestionModel;
import com.braranor.commontools.executor.ThreadPoolManager;
import com.braranor.commontools.utils.DensityUtils;
import com.braranor.commontools.utils.HandlerUtils;
import com.braranor.sumebrowser.core.db.Bookmark;
import com.braranor.sumebrowser.core.db.BrowserDatabaseService;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import app.core.browser.home.search.input.SearchCallback;
import app.suggest.history.SuggestHelper;
import core.bookmark.BookmarkDatabase;

/**
 * Suggestions for the typed text: matching pages of the browsing history (not in incognito) and
 * the bookmarks, then the words of the suggestion service that the suggestion config names. A tap
 * searches the row's text or opens its address.
 */
public class SearchRecommendView extends LinearLayout {

    /**
     * Caps the history and bookmark rows only; remote words are not capped.
     */
    private static final int MAX_LOCAL = 5;

    private final SearchCallback callback;
    private boolean incognito;
    private boolean nightMode;
    /** Raised by each request and each cancel, so a late answer of an older request is dropped. */
    private int generation;

    public SearchRecommendView(Context context, SearchCallback callback) {
        super(context);
        this.callback = callback;
        setOrientation(VERTICAL);
    }

    public void setIncognito(boolean incognito) {
        this.incognito = incognito;
    }

    public void setNightMode(boolean nightMode) {
        this.nightMode = nightMode;
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(textColor());
        }
    }

    public void cancelRequest() {
        generation++;
    }

    public void requestRecommend(final String text) {
        // Example: typing "a" then "ab" makes requests 1 and 2; when the rows of request 1 arrive,
        // generation is 2, so they are dropped.
        final int request = ++generation;
        final String spaceId = DataProvider.getInstance().getPrivacySpaceProvider().getCurrentPrivacySpaceId();
        final SuggestionModel conf = DataProvider.getInstance().getSuggestionProvider().getSuggestionServerConf();
        // Captured now, so a later setIncognito does not change a request already running.
        final boolean withHistory = !incognito;
        ThreadPoolManager.getInstance().executor(() -> {
            final List<String[]> rows = localMatches(text, spaceId, withHistory);
            // Posts a copy, because rows grows in the next step while the first list may already
            // be on screen.
            post(request, new ArrayList<>(rows));
            rows.addAll(remoteMatches(text, conf));
            post(request, rows);
        });
    }

    /**
     * Each row is {shown text, what a tap searches or opens}; null clears the list.
     */
    public void setRecommendList(List<String[]> rows) {
        // Every call replaces the whole list, so the second post redraws the local rows together
        // with the remote ones.
        removeAllViews();
        if (rows == null) {
            return;
        }
        int padding = DensityUtils.dip2px(getContext(), 16);
        for (final String[] row : rows) {
            TextView item = new TextView(getContext());
            item.setText(row[0]);
            item.setSingleLine(true);
            item.setGravity(Gravity.CENTER_VERTICAL);
            item.setMinHeight(DensityUtils.dip2px(getContext(), 44));
            item.setPadding(padding, 0, padding, 0);
            item.setTextColor(textColor());
            // The callback gets the row's second value, the URL for local rows and the word for
            // remote ones, with the source "recommend".
            item.setOnClickListener(v -> {
                if (callback != null) {
                    callback.onSearch(row[1], "recommend");
                }
            });
            addView(item);
        }
    }

    private void post(final int request, final List<String[]> rows) {
        HandlerUtils.postOnMainThread(() -> {
            // Runs on the main thread, where generation is compared with the number this request
            // took.
            if (request == generation) {
                setRecommendList(rows);
            }
        });
    }

    private int textColor() {
        return ContextCompat.getColor(getContext(), nightMode
                ? com.braranor.commontools.R.color.gray_888888 : com.braranor.browser.euas.R.color.cq);
    }

    private List<String[]> localMatches(String text, String spaceId, boolean withHistory) {
        // Matching ignores case by lowering both sides with the root locale. An empty text is
        // contained in every string, so the first five distinct pages match.
        String key = text.toLowerCase(Locale.ROOT);
        List<Bookmark> pages = new ArrayList<>();
        if (withHistory) {
            // History is added first, so its pages fill the five rows before any bookmark.
            pages.addAll(BrowserDatabaseService.getInstance().getHistory(0, SuggestHelper.historyMaxAge, spaceId));
        }
        pages.addAll(BookmarkDatabase.getInstance(getContext()).getBookmarks(spaceId));
        Set<String> seen = new LinkedHashSet<>();
        List<String[]> rows = new ArrayList<>();
        for (Bookmark page : pages) {
            String url = page.getUrl();
            String title = TextUtils.isEmpty(page.getTitle()) ? url : page.getTitle();
            // seen.add is tested last, so a URL is marked seen only when its row is added; a later
            // page with the same URL is skipped.
            if (rows.size() < MAX_LOCAL && (url.toLowerCase(Locale.ROOT).contains(key)
                    || title.toLowerCase(Locale.ROOT).contains(key)) && seen.add(url)) {
                // A page titled News with url u shows "News  u", and a tap opens u.
                rows.add(new String[]{title + "  " + url, url});
            }
        }
        return rows;
    }

    /**
     * The service answers ["text", ["word", ...]]; a missing config or a failed request gives no
     * words.
     */
    private static List<String[]> remoteMatches(String text, SuggestionModel conf) {
        List<String[]> rows = new ArrayList<>();
        if (conf == null || !conf.isToggle() || TextUtils.isEmpty(conf.getUrl())) {
            return rows;
        }
        HttpURLConnection connection = null;
        try {
            // The config URL is a format string that receives the UTF-8 encoded text.
            connection = (HttpURLConnection) new URL(String.format(conf.getUrl(), URLEncoder.encode(text, "UTF-8")))
                    .openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            try (JsonReader reader = new JsonReader(new InputStreamReader(connection.getInputStream(), "UTF-8"))) {
                reader.beginArray();
                // Skips the first element, the echoed query.
                reader.skipValue();
                reader.beginArray();
                while (reader.hasNext()) {
                    if (reader.peek() == JsonToken.STRING) {
                        String word = reader.nextString();
                        rows.add(new String[]{word, word});
                    } else {
                        reader.skipValue();
                    }
                }
            }
        } catch (Exception e) {
            // Any failure, even midway through reading, yields no words rather than a partial
            // list.
            rows.clear();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return rows;
    }
}
