package com.google.android.gms.ads.nativead;

/** Stand-in for the Google Mobile Ads SDK: native ad options (the stand-in has none). */
public class NativeAdOptions {

    /**
     * No setters here, unlike the SDK's builder, which sets options such as the AdChoices
     * placement and the media aspect ratio.
     */
    public static class Builder {
        public NativeAdOptions build() {
            return new NativeAdOptions();
        }
    }
}
