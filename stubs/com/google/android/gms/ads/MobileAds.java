package com.google.android.gms.ads;

import android.content.Context;

/** Stand-in for the Google Mobile Ads SDK: its start. The stand-in needs no setup;
 * a given listener hears at once that it is ready. */
public class MobileAds {

    public interface OnInitializationCompleteListener {
        /**
         * The listener takes no argument here, whereas the SDK passes it an InitializationStatus.
         */
        void onInitializationComplete();
    }

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        if (listener != null) {
            listener.onInitializationComplete();
        }
    }
}
