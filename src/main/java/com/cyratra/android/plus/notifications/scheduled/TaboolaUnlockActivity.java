/*
 * launch() starts this activity in a new task and can attach a follow-up intent as a parcelable
 * extra. onCreate lets the window show over the lock screen and turn the screen on, then asks the
 * system to dismiss the keyguard. Only a successful dismissal leads to openNext(); a cancel or an
 * error just finishes the activity.
 */
package com.cyratra.android.plus.notifications.scheduled;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;

/**
 * Shown over the lock screen after a tap on the scheduled notification: asks the user to unlock,
 * then starts the given intent (or the app) and closes.
 */
public class TaboolaUnlockActivity extends Activity {

    public static final String EXTRA_NEXT = "com.cyratra.android.plus.notifications.scheduled.UNLOCK_NEXT_INTENT";

    public static void launch(Context context) {
        launch(context, null);
    }

    public static void launch(Context context, Intent next) {
        Intent intent = new Intent(context, TaboolaUnlockActivity.class);
        // NEW_TASK is required because the caller may pass a non-Activity context, such as a
        // service or receiver.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (next != null) {
            intent.putExtra(EXTRA_NEXT, next);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity methods arrived in API 27; older versions get the same effect from window
        // flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setShowWhenLocked(true);
            setTurnScreenOn(true);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            KeyguardManager keyguard = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
            // Shows the unlock prompt on a secured device; a keyguard that is not secure is
            // dismissed without a prompt.
            keyguard.requestDismissKeyguard(this, new KeyguardManager.KeyguardDismissCallback() {
                @Override
                public void onDismissSucceeded() {
                    openNext();
                }

                @Override
                public void onDismissCancelled() {
                    finish();
                }

                @Override
                public void onDismissError() {
                    finish();
                }
            });
        } else {
            // Before API 26 the window flag removes an insecure keyguard, and openNext runs right
            // away without waiting for the user.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
            openNext();
        }
    }

    private void openNext() {
        // Falls back to the app's launcher intent when no follow-up was passed; if that is null as
        // well, the activity only finishes.
        Intent next = getIntent().getParcelableExtra(EXTRA_NEXT);
        if (next == null) {
            next = getPackageManager().getLaunchIntentForPackage(getPackageName());
        }
        if (next != null) {
            startActivity(next);
        }
        // finish() always runs, so this activity never stays behind the one it started.
        finish();
    }
}
