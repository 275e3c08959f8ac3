package com.braranor.browser.mini;

import android.app.Application;

import com.braranor.browser.dataprovider.DataProvider;
import com.braranor.sumebrowser.core.db.BrowserDatabaseService;

/**
 * The process start: sets up what the browser needs before its first activity.
 */
public class BrowserApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        DataProvider.init(this);
        BrowserDatabaseService.init(this);
    }
}
