package com.google.android.gms.common;

import android.content.Context;

/**
 * Stand-in for Play services' availability check. This stand-in is there, so it answers
 * SUCCESS for any context.
 */
public class GoogleApiAvailability {

    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    public int isGooglePlayServicesAvailable(Context context) {
        // Any non-null context gets SUCCESS here, while Play services checks the device.
        return context != null ? ConnectionResult.SUCCESS : ConnectionResult.SERVICE_MISSING;
    }
}
