/*
 * Counts recent crashes to decide whether the plus features should be switched off. install puts a
 * handler in front of the existing default uncaught-exception handler, and that handler appends
 * the crash time to a comma-separated list in preferences. isBlocked later reads that list and
 * compares how many times fall inside the configured period with the allowed maximum.
 */
package sdk.plus.internal.features.core.killswitch;

import android.content.Context;
import android.content.SharedPreferences;

import com.cyratra.android.plus.core.kill_switch.FrequentCrashBlockConfig;

/**
 * Blocks the plus features after repeated crashes: install() records each uncaught crash, and
 * isBlocked() is true while the config's number of crashes fall within its period.
 */
public class KillSwitch {

    private static final String PREFS = "plus_kill_switch";
    private static final String KEY_CRASHES = "crash_times";

    public static void install(final Context context) {
        final Context app = context.getApplicationContext();
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable error) {
                // Recorded before the previous handler runs, since that handler usually ends the
                // process.
                recordCrash(app, System.currentTimeMillis());
                if (previous != null) {
                    // With no earlier handler the crash is only recorded.
                    previous.uncaughtException(thread, error);
                }
            }
        });
    }

    public static void recordCrash(Context context, long time) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String crashes = prefs.getString(KEY_CRASHES, "");
        // only the latest crashes matter
        String[] times = crashes.split(",");
        // Keeps at most ten times: with "t1,...,t10" stored, t1 is cut and t11 is appended. An
        // empty value splits into one empty entry, so the first crash is stored alone, with no
        // leading comma.
        if (times.length >= 10) {
            crashes = crashes.substring(crashes.indexOf(',') + 1);
        }
        // commit writes synchronously, unlike apply, so the time reaches disk before the crashing
        // process goes away.
        prefs.edit().putString(KEY_CRASHES, crashes.isEmpty() ? String.valueOf(time) : crashes + "," + time).commit();
    }

    public static boolean isBlocked(Context context, FrequentCrashBlockConfig config) {
        // Without a config the features are never blocked.
        if (config == null) {
            return false;
        }
        String crashes = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_CRASHES, "");
        long since = System.currentTimeMillis() - config.getPeriodMs();
        int recent = 0;
        for (String time : crashes.split(",")) {
            if (!time.isEmpty() && Long.parseLong(time) >= since) {
                recent++;
            }
        }
        // Example: with a period of 60000 ms and a maximum of 3, three stored times within the
        // last minute block. Empty entries are skipped, so an empty list counts 0.
        return recent >= config.getMaxCrashes();
    }
}
