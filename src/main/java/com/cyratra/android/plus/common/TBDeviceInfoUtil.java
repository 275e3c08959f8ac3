package com.cyratra.android.plus.common;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.Build;

/**
 * Device information for the plus features.
 */
public class TBDeviceInfoUtil {

    public static boolean isDeviceLocked(Context context) {
        KeyguardManager keyguard = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        if (keyguard == null) {
            return false;
        }
        return Build.VERSION.SDK_INT >= 22 ? keyguard.isDeviceLocked() : keyguard.isKeyguardLocked();
    }
}
