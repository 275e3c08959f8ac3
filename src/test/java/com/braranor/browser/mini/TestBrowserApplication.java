/*
 * Replaces BrowserApplication in Robolectric and connects the app to a local ConfigServer before
 * the parent onCreate runs. The server is kept in a static field across every Application the JVM
 * builds, and only the folder it serves changes between them.
 */
package com.braranor.browser.mini;

import com.braranor.browser.dataprovider.DataProvider;
import com.braranor.browser.dataprovider.config.ConfigCenter;

import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.IOException;

import server.config.ConfigServer;

/**
 * The Application Robolectric builds for every test and for the start command in place of
 * BrowserApplication (its "Test" name rule). Before the app starts it points the config setting
 * at the config-server stand-in on loopback. The stand-in serves the folder named by the system
 * property config.server.dir (the start command sets stubs/config-server). Tests get an empty
 * folder: their start-up sync finds nothing, and it has ended, with the log cleared, before the
 * test begins, so a test sees only its own events.
 */
public class TestBrowserApplication extends BrowserApplication {
    /**
     * Created by the first onCreate and reused after that; tests read url() and call setDir on it
     * directly.
     */
    public static ConfigServer configServer;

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
        // Set on every start, so a test that changed the folder earlier does not leave that folder
        // for the next one.
        configServer.setDir(dir != null ? new File(dir) : empty);
        System.setProperty("config.server.url", configServer.url());
        // A test JVM builds one Application per test; the singletons from the last one hold its context.
        DataProvider.instance = null;
        ConfigCenter.instance = null;
        super.onCreate();
        // The wait happens only when no folder is set: it polls every 10 ms for at most 10 seconds
        // for the "interface_request" log and goes on even if that log never appears.
        if (dir == null) {
            long end = System.currentTimeMillis() + 10000;
            while (ShadowLog.getLogsForTag("UmeAnalytics").stream().noneMatch(l -> l.msg.equals("interface_request"))
                    && System.currentTimeMillis() < end) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    throw new IllegalStateException(e);
                }
            }
            ShadowLog.clear();
        }
    }
}
