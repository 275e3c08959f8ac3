/*
 * Hands out one lazily made PhoneInfo and reports a country code, taken from the SIM and
 * upper-cased, or from the default locale when the SIM gives none.
 */
package com.braranor.commontools.utils;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Locale;

/**
 * Facts about the device.
 */
public final class PhoneInfo {

    private static PhoneInfo instance;

    private PhoneInfo() {
    }

    /**
     * Synchronized so that concurrent first calls make just one instance; the context argument is
     * not kept.
     */
    public static synchronized PhoneInfo getInstance(Context context) {
        if (instance == null) {
            instance = new PhoneInfo();
        }
        return instance;
    }

    /**
     * The SIM's country code, else the locale's.
     */
    public String getCountry(Context context) {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String country = telephony == null ? null : telephony.getSimCountryIso();
        return TextUtils.isEmpty(country) ? Locale.getDefault().getCountry() : country.toUpperCase(Locale.US);
    }
}
