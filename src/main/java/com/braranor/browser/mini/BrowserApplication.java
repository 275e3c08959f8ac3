package com.braranor.browser.mini;

import android.app.Application;

import com.beltara.hoood.BeltaraHoood;

/**
 * The process start: sets up what the browser needs before its first activity.
 */
public class BrowserApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        new BeltaraHoood(this);
    }
}
