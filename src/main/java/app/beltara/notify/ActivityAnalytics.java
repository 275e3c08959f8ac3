/*
 * Counts started activities to notice when the app comes to the foreground, and calls
 * BeltaraHoood.sendAnalytics once for each such change. The location methods only set or keep a
 * boolean flag.
 */
package app.beltara.notify;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.beltara.hoood.BeltaraHoood;

/**
 * Watches the app's activities: each time the app comes to the foreground (its first started
 * activity) the app-open activity is sent. Location tracking is only switched on and off here;
 * reading the location is a device feature this app does not use.
 */
public class ActivityAnalytics implements Application.ActivityLifecycleCallbacks {

    public int startedActivities;
    public boolean locationTracking;

    public void startLocationTracking() {
        locationTracking = true;
    }

    public void stopLocationTracking() {
        locationTracking = false;
    }

    public void resumeLocationServices() {
        if (locationTracking) {
            startLocationTracking();
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // The post-increment compares the count before adding: a start that takes it from 0 to 1
        // sends, and a second start that takes it from 1 to 2 does not.
        if (startedActivities++ == 0) {
            BeltaraHoood.sendAnalytics();
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // The guard keeps an extra stop from driving the count below zero, which would make the
        // next start miss the zero check.
        if (startedActivities > 0) startedActivities--;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
