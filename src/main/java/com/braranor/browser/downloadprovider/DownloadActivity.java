package com.braranor.browser.downloadprovider;

import android.content.Context;
import android.content.Intent;

import com.braranor.commonview.swipe.BaseSwipeBackActivity;

/**
 * Downloads (page 0) and offline pages (page 1). Placeholder until issue 9 brings the screen.
 */
public class DownloadActivity extends BaseSwipeBackActivity {
    public static final String EXTRA_PAGE = "page";

    public static void start(Context context, int page, int downloadId) {
        context.startActivity(new Intent(context, DownloadActivity.class).putExtra(EXTRA_PAGE, page));
    }
}
