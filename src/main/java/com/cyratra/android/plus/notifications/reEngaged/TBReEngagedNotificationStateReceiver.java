/*
 * Handles broadcasts from a re-engagement notification, either its dismissal or a tap on it,
 * telling the manager to remove the notification and the store to record the event. On the first
 * broadcast it fetches the manager asynchronously from ReEngagedManagerProvider, caching the
 * manager and its store in fields before handling the request, and later broadcasts on the same
 * receiver instance reuse them. A tap also brings the app's launcher activity to the front.
 */
package com.cyratra.android.plus.notifications.reEngaged;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import internal.plus.core.logging.PlusLogger;
import internal.plus.core.notifications.reengaged.manager.ReEngagedManager;
import internal.plus.core.notifications.reengaged.manager.ReEngagedManagerProvider;
import internal.plus.core.notifications.reengaged.manager.ReEngagedStore;

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class TBReEngagedNotificationStateReceiver extends BroadcastReceiver {

    public static final String TAG = TBReEngagedNotificationStateReceiver.class.getSimpleName();

    /**
     * Set together with manager inside the provider callback. handleRequest dereferences both, so
     * it must run only after they are assigned.
     */
    public ReEngagedStore store;
    public ReEngagedManager manager;

    @Override
    public void onReceive(final Context context, final Intent intent) {
        // Retrieve the manager asynchronously on first use, then handle the request
        if (manager == null) {
            ReEngagedManagerProvider.getManager(new ReEngagedManager.Callback() {
                @Override
                public void onManagerRetrieved(@NonNull final ReEngagedManager managerInstance) {
                    manager = managerInstance;
                    store = managerInstance.getStore();

                    handleRequest(intent, context);
                }

                @Override
                public void onManagerRetrieveFailed(Throwable e) {
                    // On failure the broadcast is only logged: the notification stays shown and
                    // nothing is recorded in the store.
                    PlusLogger.logError(TAG, "onReceive: failed to handle request onManagerRetrieveFailed " + e.getMessage());
                }
            });
        } else {
            handleRequest(intent, context);
        }
    }

    public final void handleRequest(@NonNull final Intent intent, @NonNull final Context context) {
        // An intent without the extra yields -1, which matches no case and falls through to the
        // logged default branch.
        final int requestCode = intent.getIntExtra(ReEngagedManager.EXTRA_REQUEST_CODE, -1);

        switch (requestCode) {
            case 7100:
                // In both handled branches the notification is removed before the store records
                // the outcome.
                manager.removeNotification();
                store.onNotificationDismissed();
                break;

            case 7000:
                manager.removeNotification();
                store.onNotificationClicked();

                // open application without creating multiple copies of the same activity in the activity stack.
                final String packageName = context.getPackageName();

                // If the package name is empty or no PackageManager is available, the click is
                // still recorded but the app is not opened.
                if (!TextUtils.isEmpty(packageName)) {
                    PackageManager packageManager = context.getPackageManager();

                    if (packageManager != null) {
                        Intent intentApp = packageManager.getLaunchIntentForPackage(packageName);
                        // An app without a launcher activity has no launch intent: nothing opens.
                        if (intentApp == null) break;

                        // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a
                        // receiver's non-activity context. CLEAR_TOP together with SINGLE_TOP
                        // reuses a running launcher activity instead of stacking a new copy on
                        // top.
                        intentApp.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TOP
                                | Intent.FLAG_ACTIVITY_SINGLE_TOP);

                        context.startActivity(intentApp);
                    }
                }

                break;

            default:
                PlusLogger.logError(TAG, "onReceive: illegal request code: " + requestCode);

        }
    }
}
