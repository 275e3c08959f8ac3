package com.braranor.browser.mini;

import com.braranor.browser.dataprovider.DataProvider;
import com.braranor.browser.dataprovider.config.ConfigCenter;

import java.io.File;
import java.io.IOException;

import server.config.ConfigServer;

/**
 * The Application Robolectric builds for every test and for the start command in place of
 * BrowserApplication (its "Test" name rule). Before the app starts it points the config setting
 * at the config-server stand-in on loopback. The stand-in serves the folder named by the system
 * property config.server.dir (the start command sets stubs/config-server); tests get an empty
 * folder, so their start-up sync finds nothing, until a test serves a folder itself.
 */
public class TestBrowserApplication extends BrowserApplication {
    public static ConfigServer configServer;
    /** The stand-in's request count when the last app started. */
    public static int startRequests;

    @Override
    public void onCreate() {
        File empty = new File("target/config-server-empty");
        empty.mkdirs();
        try {
            if (configServer == null) {
                configServer = new ConfigServer(empty, 0);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        String dir = System.getProperty("config.server.dir");
        configServer.setDir(dir != null ? new File(dir) : empty);
        System.setProperty("config.server.url", configServer.url());
        // A test JVM builds one Application per test; the singletons from the last one hold its context.
        DataProvider.instance = null;
        ConfigCenter.instance = null;
        startRequests = configServer.requests().size();
        super.onCreate();
    }
}
