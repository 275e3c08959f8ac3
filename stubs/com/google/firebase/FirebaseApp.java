package com.google.firebase;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for Firebase's app registry: getApps(context) lists the initialized Firebase apps, here
 * the one default app of the given application.
 */
public class FirebaseApp {

    public static List<String> getApps(Context context) {
        if (context == null) return new ArrayList<>();
        // This stub always lists the default app, while Firebase lists only the apps initialized
        // so far.
        return Collections.singletonList("[DEFAULT]");
    }
}
