package com.braranor.browser.mini.settings.adblock;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Ad-block settings for a site. Placeholder until issue 9 brings the screen.
 */
public class AdblockSettingsActivity extends Activity {
    public static final String EXTRA_HOST = "host";

    public static void start(Context context, String host) {
        context.startActivity(new Intent(context, AdblockSettingsActivity.class).putExtra(EXTRA_HOST, host));
    }
}
