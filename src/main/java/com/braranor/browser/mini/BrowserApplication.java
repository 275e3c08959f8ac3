/*
 * Runs once per process before any activity and sets up, in order, the data provider, the browser
 * database, the remote config and its update check, the ad configuration, push, scheduled
 * notifications, re-engagement and widgets.
 */
package com.braranor.browser.mini;

import android.app.Application;

import com.beltara.hoood.BeltaraHoood;
import com.braranor.browser.dataprovider.DataProvider;
import com.braranor.browser.dataprovider.config.ConfigCenter;
import com.braranor.sumebrowser.core.db.BrowserDatabaseService;

import ad.core.config.manager.AdConfigManager;
import app.ad.facebook.FacebookAdIds;
import app.ads.google.AdConfig;
import plus.sdk.core.features.notifications.push.PushManagerProvider;

import com.cyratra.android.api.TaboolaApi;

import internal.plus.core.notifications.reengaged.manager.ReEngagedManagerProvider;
import plus.sdk.core.features.homescreen.widget.manager.WidgetManagerProvider;
import sdk.plus.internal.features.notifications.scheduled.ScheduledNotificationManagerProvider;

/**
 * The process start: sets up what the browser needs before its first activity.
 */
public class BrowserApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Set up here so the activities can rely on DataProvider.getInstance.
        DataProvider.init(this);
        BrowserDatabaseService.init(this);
        // ConfigCenter must be initialised before getInstance is used to check for a config
        // update.
        ConfigCenter.init(this);
        ConfigCenter.getInstance().checkUpdate();
        AdConfigManager.init(this);
        FacebookAdIds.configureForPackage(this);
        // The guard keeps the ad config from being initialised a second time.
        if (!AdConfig.isInitialized()) {
            AdConfig.initialize(this);
        }
        new BeltaraHoood(this);
        PushManagerProvider.init(this);
        TaboolaApi.getInstance().init(this);
        ScheduledNotificationManagerProvider.init(this);
        ReEngagedManagerProvider.init(this);
        WidgetManagerProvider.init(this);
    }
}
