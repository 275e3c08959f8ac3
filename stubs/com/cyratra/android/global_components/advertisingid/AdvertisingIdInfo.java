package com.cyratra.android.global_components.advertisingid;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Stand-in for the Play services advertising id: a random id made once per install and kept.
 */
public class AdvertisingIdInfo {

    private final SharedPreferences prefs;

    public AdvertisingIdInfo(Context context) {
        prefs = context.getSharedPreferences("advertising_id", Context.MODE_PRIVATE);
    }

    public String getAdvertisingId() {
        String id = prefs.getString("id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("id", id).apply();
        }
        return id;
    }
}
