package com.braranor.bookmark;

import android.content.Context;
import android.content.Intent;

import com.braranor.commonview.swipe.BaseSwipeBackActivity;

/**
 * Bookmarks (page 0) and history (page 1). Placeholder until issue 9 brings the screen.
 */
public class UniteActivity extends BaseSwipeBackActivity {
    public static final String EXTRA_PAGE = "page";

    public static void start(Context context, int page, boolean fromHome) {
        context.startActivity(new Intent(context, UniteActivity.class).putExtra(EXTRA_PAGE, page));
    }
}
