/*
 * Shows a two-page list. Page 0 lists the download folder's files with their sizes, and page 1
 * lists the current privacy space's offline pages with name and url. showPage records the page and
 * fills the rows; on page 1 it also refreshes offlinePages, which the item click handler reads by
 * row position, so the two must stay in the same order. The download guide dialog opens when
 * GuideManager reports a first visit.
 */
package com.braranor.browser.downloadprovider;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.format.Formatter;
import android.widget.ListView;
import android.widget.TextView;

import com.braranor.browser.dataprovider.DataProvider;
import com.braranor.browser.dataprovider.offline.OfflinePage;
import com.braranor.browser.euas.R;
import com.braranor.commontools.utils.BrowserUtils;
import com.braranor.commontools.utils.SdCardUtils;
import com.braranor.commonview.swipe.BaseSwipeBackActivity;

import guide.DownloadGuideDialog;
import guide.GuideManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The files in the download folder (page 0) and the current privacy space's offline pages (page
 * 1); a tap on an offline page opens it in the browser.
 */
public class DownloadActivity extends BaseSwipeBackActivity {
    public static final String EXTRA_PAGE = "page";

    /**
     * Set only by showPage; the click handler acts only when it is 1.
     */
    public int page;
    public ListView listView;
    /**
     * Row i of page 1 is offlinePages.get(i), so this must be the list the rows were built from.
     */
    public List<OfflinePage> offlinePages = new ArrayList<>();

    public static void start(Context context, int page, int downloadId) {
        // Only the page is passed on; onCreate reads it back from EXTRA_PAGE.
        context.startActivity(new Intent(context, DownloadActivity.class).putExtra(EXTRA_PAGE, page));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listView = showTwoPageList(R.string.screens_downloads, R.string.screens_offline);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            if (page == 1) {
                // The offline page's saved file is opened as a file url rather than its original
                // url, and this screen then closes.
                BrowserUtils.openUrl(this, Uri.fromFile(new File(offlinePages.get(position).path)).toString(), false);
                finish();
            }
        });
        // Without the extra, the downloads page is shown.
        showPage(getIntent().getIntExtra(EXTRA_PAGE, 0));
        if (GuideManager.firstTime(this, "key_guide_download")) {
            // The dialog follows the app's night mode setting.
            new DownloadGuideDialog(this, DataProvider.getInstance().getAppSettings().isNightMode()).show();
        }
    }

    @Override
    public void showPage(int page) {
        this.page = page;
        ((TextView) findViewById(R.id.screens_title)).setText(page == 0 ? R.string.screens_downloads : R.string.screens_offline);
        List<String[]> shown = new ArrayList<>();
        if (page == 0) {
            // A missing or unreadable folder gives null, which leaves the page empty.
            File[] files = new File(SdCardUtils.getDownloadPath(this)).listFiles();
            if (files != null) {
                // Sorted by File's natural order, the full path, so entries appear in lexical
                // order.
                Arrays.sort(files);
                for (File file : files) {
                    shown.add(new String[]{file.getName(), Formatter.formatFileSize(this, file.length())});
                }
            }
        } else {
            // Read afresh each time page 1 is shown, so changes since the last visit appear.
            offlinePages = DataProvider.getInstance().getOfflineProvider()
                    .getOfflinePages(DataProvider.getInstance().getPrivacySpaceProvider().getCurrentPrivacySpaceId());
            for (OfflinePage offlinePage : offlinePages) {
                shown.add(new String[]{offlinePage.name, offlinePage.url});
            }
        }
        showRows(listView, shown);
    }
}
