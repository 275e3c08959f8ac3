package com.google.android.gms.ads.nativead;

/** Stand-in for the Google Mobile Ads SDK: a loaded native ad. Its headline is the
 * unit id it was requested with; performClick reports a click until it is destroyed. */
public class NativeAd {
    private final String headline;
    private Runnable onClick;

    public NativeAd(String headline, Runnable onClick) {
        this.headline = headline;
        this.onClick = onClick;
    }

    public String getHeadline() {
        return headline;
    }

    public String getBody() {
        return "Ad for unit " + headline;
    }

    /**
     * Always "Open" in this stub; the SDK returns the ad's own call-to-action text.
     */
    public String getCallToAction() {
        return "Open";
    }

    public void performClick() {
        if (onClick != null) {
            onClick.run();
        }
    }

    public void destroy() {
        onClick = null;
    }

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }
}
