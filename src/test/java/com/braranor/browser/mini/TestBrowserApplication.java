package com.braranor.browser.mini;

import com.braranor.browser.dataprovider.DataProvider;

/**
 * The Application Robolectric builds for every test and for the start command in place of
 * BrowserApplication (its "Test" name rule): each test's app gets its own data singletons.
 */
public class TestBrowserApplication extends BrowserApplication {

    @Override
    public void onCreate() {
        // A test JVM builds one Application per test; the singletons from the last one hold its context.
        DataProvider.instance = null;
        super.onCreate();
    }
}
