package com.google.android.gms.ads;

/** Stand-in for the Google Mobile Ads SDK: one ad request (the stand-in makes no HTTP call, so
 * the timeout is not kept). */
public class AdRequest {
    public static final int ERROR_CODE_INVALID_REQUEST = 1;

    public static class Builder {
        public Builder setHttpTimeoutMillis(int millis) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
