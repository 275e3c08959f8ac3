package com.braranor.browser.mini.settings;

import android.app.Activity;
import android.content.Intent;

import com.braranor.commonview.swipe.BaseSwipeBackActivity;

/**
 * The settings screen. Placeholder until issue 9 brings the screen.
 */
public class SettingsActivity extends BaseSwipeBackActivity {
    public static final String EXTRA_CLEAR_DATA = "clear_data";
    public static final String EXTRA_NIGHT_MODE = "night_mode";

    /** Opens the settings at clearing browsing data. */
    public static void openClearData(Activity activity, boolean nightMode) {
        activity.startActivity(new Intent(activity, SettingsActivity.class)
                .putExtra(EXTRA_CLEAR_DATA, true).putExtra(EXTRA_NIGHT_MODE, nightMode));
    }
}
