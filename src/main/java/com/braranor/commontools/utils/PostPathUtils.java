/*
 * Keeps one '>'-joined trail of step codes shared by all callers, capped at twenty steps, and
 * sends each new code together with the trail as an analytics event.
 */
package com.braranor.commontools.utils;

import android.content.Context;
import android.os.Bundle;

import com.braranor.commontools.analytics.UmeAnalytics;

/**
 * Records the path a user takes through the app: each step's code is logged with the steps of
 * this run before it.
 */
public final class PostPathUtils {

    private static final int MAX_STEPS = 20;
    private static final StringBuilder path = new StringBuilder();
    private static int steps;

    private PostPathUtils() {
    }

    public static synchronized void updateOperatorPath(Context context, String code) {
        if (steps == MAX_STEPS) {
            // At the cap, the oldest step and its '>' are cut, e.g. "a>b>...>t" becomes "b>...>t"
            // before the new code is added; this relies on '>' appearing only between codes.
            path.delete(0, path.indexOf(">") + 1);
            steps--;
        }
        if (path.length() > 0) {
            path.append('>');
        }
        path.append(code);
        steps++;
        Bundle bundle = new Bundle();
        bundle.putString("code", code);
        bundle.putString("path", path.toString());
        UmeAnalytics.logEvent(context, "operator_path", bundle);
    }
}
