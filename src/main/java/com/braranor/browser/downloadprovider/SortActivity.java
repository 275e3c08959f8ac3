/*
 * Lists the videos of the download folder, with name and formatted size, under the title passed in
 * the start intent. The list is built once in onCreate, and an empty view shows when there are no
 * videos.
 */
package com.braranor.browser.downloadprovider;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.Formatter;
import android.widget.ListView;
import android.widget.TextView;

import com.braranor.browser.dataprovider.DataProvider;
import com.braranor.browser.euas.R;
import com.braranor.commontools.utils.SdCardUtils;
import com.braranor.commonview.swipe.BaseSwipeBackActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The videos of the download folder, under the given title.
 */
public class SortActivity extends BaseSwipeBackActivity {
    public static final String EXTRA_TITLE = "title";

    public static void start(Context context, String title) {
        context.startActivity(new Intent(context, SortActivity.class).putExtra(EXTRA_TITLE, title));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screens_list);
        ((TextView) findViewById(R.id.screens_title)).setText(getIntent().getStringExtra(EXTRA_TITLE));
        ListView listView = findViewById(R.id.screens_list);
        // The ListView shows this view while its rows are empty.
        listView.setEmptyView(findViewById(R.id.screens_empty));
        List<String[]> shown = new ArrayList<>();
        // The provider keeps only files whose name maps to a video content type, and sorts them by
        // path.
        for (File video : DataProvider.getInstance().getIVideoProvider().getVideos(new File(SdCardUtils.getDownloadPath(this)))) {
            // The size is turned into readable text, such as kilobytes or megabytes, for the
            // second column.
            shown.add(new String[]{video.getName(), Formatter.formatFileSize(this, video.length())});
        }
        showRows(listView, shown);
    }
}
