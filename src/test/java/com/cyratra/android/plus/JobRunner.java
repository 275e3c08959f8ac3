/*
 * Runs a JobService as JobScheduler would under Robolectric. run finds the pending JobInfo, builds
 * JobParameters from it by reflection, calls onStartJob, drains the main looper and returns the
 * service so the caller can check its shadow. logged searches ShadowLog output.
 */
package com.cyratra.android.plus;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.Context;
import android.os.Looper;
import android.os.PersistableBundle;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Constructor;

/** Starts a job that is pending in Robolectric's JobScheduler as the system would, and reads the log. */
public final class JobRunner {

    public static <T extends JobService> T run(Class<T> service, int jobId) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        JobInfo info = ((JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getPendingJob(jobId);
        // Fails the test when the code under test never scheduled the job.
        assertNotNull("job " + jobId + " is not scheduled", info);
        T job = Robolectric.setupService(service);
        job.onStartJob(parameters(info));
        // Work that onStartJob posts to the main looper runs only during this idle, so callers see
        // its effects on return.
        shadowOf(Looper.getMainLooper()).idle();
        return job;
    }

    /** True when a logged line holds the text. */
    public static boolean logged(String text) {
        // Matches a substring of any message, whatever its tag or level, and gives false when
        // nothing was logged.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Takes the first public constructor, in reflection's order, that has a PersistableBundle
     * parameter, and fills it by type: the first int gets the job id, later ints get 0, booleans
     * get false, the bundle gets the job's extras and other types get null. Types (int,
     * PersistableBundle, int, boolean) with id 7 give (7, extras, 0, false).
     */
    private static JobParameters parameters(JobInfo info) throws Exception {
        for (Constructor<?> constructor : JobParameters.class.getConstructors()) {
            Class<?>[] types = constructor.getParameterTypes();
            if (!java.util.Arrays.asList(types).contains(PersistableBundle.class)) {
                continue;
            }
            Object[] args = new Object[types.length];
            boolean idSet = false;
            for (int i = 0; i < types.length; i++) {
                if (types[i] == int.class) {
                    args[i] = idSet ? 0 : info.getId();
                    idSet = true;
                } else if (types[i] == boolean.class) {
                    args[i] = false;
                } else if (types[i] == PersistableBundle.class) {
                    args[i] = info.getExtras();
                }
            }
            return (JobParameters) constructor.newInstance(args);
        }
        throw new IllegalStateException("no JobParameters constructor");
    }
}
