package com.braranor.browser.mini;

import android.app.Application;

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
        TaboolaApi.getInstance().init(this);
        ScheduledNotificationManagerProvider.init(this);
        ReEngagedManagerProvider.init(this);
        WidgetManagerProvider.init(this);
    }
}
