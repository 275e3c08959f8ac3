package com.braranor.browser.mini.settings.adblock;

import android.app.Activity;

/**
 * The remove-ads purchase screen. Placeholder until issue 9 brings the screen.
 */
public class RemoveAdsActivity extends Activity {
}
