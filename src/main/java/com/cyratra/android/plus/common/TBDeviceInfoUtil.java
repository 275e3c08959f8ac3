/*
 * Static helpers that read device state from Android system services and Build. Each returns a
 * fallback, false or an empty string, instead of failing when a service or value is missing.
 */
package com.cyratra.android.plus.common;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Locale;

import sdk.plus.main.features.common.PushPrefs;

/**
 * Device information for the plus features.
 */
public class TBDeviceInfoUtil {

    public static boolean isDeviceLocked(Context context) {
        KeyguardManager keyguard = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        if (keyguard == null) {
            return false;
        }
        // From API 22 this asks whether the device is locked and needs a PIN, pattern or password;
        // earlier versions only check whether the keyguard is locked or showing.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1 ? keyguard.isDeviceLocked() : keyguard.isKeyguardLocked();
    }

    /** The device model. */
    public static String getDeviceModel() {
        return Build.MODEL;
    }

    /** The app's version name, or "" when it can't be read. */
    public static String getAppVersion(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name != null ? name : "";
        } catch (Exception e) {
            return "";
        }
    }

    /** The mobile network operator's name, or "". */
    public static String getCarrierName(Context context) {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String name = telephony != null ? telephony.getNetworkOperatorName() : null;
        return name != null ? name : "";
    }

    /** The SIM's country code, or the locale's country when there is no SIM; never null. */
    public static String getSimCountry(PushPrefs pushPrefs, Context context) {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String country = telephony != null ? telephony.getSimCountryIso() : null;
        // Example: with no SIM, getSimCountryIso() returns "" and a device locale of en_US gives
        // "US"; a SIM reports its code in lowercase, such as "us".
        return TextUtils.isEmpty(country) ? Locale.getDefault().getCountry() : country;
    }
}
