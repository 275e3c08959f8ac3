package com.google.android.gms.ads;

/** Stand-in for the Google Mobile Ads SDK: a banner's or native ad's events. */
public class AdListener {
    public void onAdClicked() {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }

    public void onAdLoaded() {
    }
}
