/*
 * Lists either the bookmarks or the history of the current privacy space in one list view, with an
 * ad slot above it. showPage is the single refresh path: it picks the ad placement, reloads rows
 * from the matching store and maps each row to a title and url pair for display. The click
 * handlers index into rows, so rows must always hold exactly what the list shows, which is why
 * every delete ends with showPage.
 */
package com.braranor.bookmark;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.braranor.browser.dataprovider.DataProvider;
import com.braranor.browser.euas.R;
import com.braranor.commontools.utils.BrowserUtils;
import com.braranor.commonview.swipe.BaseSwipeBackActivity;
import com.braranor.sumebrowser.core.db.Bookmark;
import com.braranor.sumebrowser.core.db.BrowserDatabaseService;

import app.ad.sequence.AdSlot;
import core.bookmark.BookmarkDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * Bookmarks (page 0) and browsing history (page 1) of the current privacy space: a tap opens the
 * entry in the browser, a long press deletes it.
 */
public class UniteActivity extends BaseSwipeBackActivity {
    public static final String EXTRA_PAGE = "page";

    /**
     * 0 for bookmarks; any other value is treated as history.
     */
    public int page;
    public ListView listView;
    public List<Bookmark> rows = new ArrayList<>();
    /** Placements 8 (ad_bookmark) and 9 (ad_history), above the list. */
    public AdSlot listAd;

    public static void start(Context context, int page, boolean fromHome) {
        context.startActivity(new Intent(context, UniteActivity.class).putExtra(EXTRA_PAGE, page));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listView = showTwoPageList(R.string.screens_bookmarks, R.string.screens_history);
        listAd = new AdSlot(findViewById(R.id.screens_ad));
        listView.setOnItemClickListener((parent, view, position, id) -> {
            BrowserUtils.openUrl(this, rows.get(position).getUrl(), false);
            finish();
        });
        listView.setOnItemLongClickListener((parent, view, position, id) -> {
            Bookmark row = rows.get(position);
            if (page == 0) {
                BookmarkDatabase.getInstance(this).deleteBookmark(row.getId());
            } else {
                BrowserDatabaseService.getInstance().deleteHistory(row);
            }
            showPage(page);
            // Returning true consumes the long press, so the item click that opens the url does
            // not also fire.
            return true;
        });
        showPage(getIntent().getIntExtra(EXTRA_PAGE, 0));
    }

    @Override
    protected void onDestroy() {
        listAd.destroy();
        super.onDestroy();
    }

    @Override
    public void showPage(int page) {
        // A new ad loads only when the page changes or no loader is set; the first call from
        // onCreate with page 0 passes on the null loader, while the refresh after a delete keeps
        // the current ad.
        if (this.page != page || listAd.loader == null) {
            listAd.load(this, page == 0 ? 8 : 9);
        }
        this.page = page;
        ((TextView) findViewById(R.id.screens_title)).setText(page == 0 ? R.string.screens_bookmarks : R.string.screens_history);
        String space = DataProvider.getInstance().getPrivacySpaceProvider().getCurrentPrivacySpaceId();
        rows = page == 0 ? BookmarkDatabase.getInstance(this).getBookmarks(space)
                : BrowserDatabaseService.getInstance().getHistory(0, Long.MAX_VALUE, space);
        List<String[]> shown = new ArrayList<>();
        for (Bookmark row : rows) {
            shown.add(new String[]{row.getTitle(), row.getUrl()});
        }
        showRows(listView, shown);
    }
}
