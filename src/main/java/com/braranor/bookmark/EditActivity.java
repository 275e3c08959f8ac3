package com.braranor.bookmark;

import android.content.Context;
import android.content.Intent;

import com.braranor.commonview.swipe.BaseSwipeBackActivity;

/**
 * Edits a bookmark. Placeholder until issue 9 brings the screen.
 */
public class EditActivity extends BaseSwipeBackActivity {
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_URL = "url";

    public static void start(Context context, String title, String url, int type, boolean folder, boolean nightMode) {
        context.startActivity(new Intent(context, EditActivity.class)
                .putExtra(EXTRA_TITLE, title).putExtra(EXTRA_URL, url));
    }
}
