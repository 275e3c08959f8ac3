package com.braranor.browser.downloadprovider;

import android.content.Context;
import android.content.Intent;

import com.braranor.commonview.swipe.BaseSwipeBackActivity;

/**
 * Downloaded files of one kind (videos). Placeholder until issue 9 brings the screen.
 */
public class SortActivity extends BaseSwipeBackActivity {
    public static final String EXTRA_TITLE = "title";

    public static void start(Context context, String title) {
        context.startActivity(new Intent(context, SortActivity.class).putExtra(EXTRA_TITLE, title));
    }
}
