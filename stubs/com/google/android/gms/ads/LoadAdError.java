package com.google.android.gms.ads;

/** Stand-in for the Google Mobile Ads SDK: why a load failed. */
public class LoadAdError extends AdError {
    public LoadAdError(int code, String message) {
        super(code, message);
    }

    /** The failure for a request whose unit id is blank, or null when the id can be filled. */
    public static LoadAdError forUnitId(String adUnitId) {
        return adUnitId != null && !adUnitId.trim().isEmpty() ? null
                : new LoadAdError(AdRequest.ERROR_CODE_INVALID_REQUEST, "No ad unit id");
    }
}
