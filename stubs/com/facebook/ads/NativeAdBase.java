package com.facebook.ads;

import android.view.View;

/** Stand-in for the Facebook Audience Network SDK: what all native ads share. */
public abstract class NativeAdBase implements Ad {

    /** The load settings; it is its own builder. */
    public static class NativeLoadAdConfig {
        NativeAdListener listener;

        public NativeLoadAdConfig withAdListener(NativeAdListener listener) {
            this.listener = listener;
            return this;
        }

        public NativeLoadAdConfig build() {
            return this;
        }
    }

    /** Marks which part of the ad a view shows. */
    public enum NativeComponentTag {
        AD_TITLE, AD_BODY, AD_SOCIAL_CONTEXT, AD_CALL_TO_ACTION;

        /** The stand-in does not track components. */
        public static void tagView(View view, NativeComponentTag tag) {
        }
    }
}
