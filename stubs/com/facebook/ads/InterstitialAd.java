package com.facebook.ads;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import adstub.FullScreenAdDialog;

/** Stand-in for the Facebook Audience Network SDK: an interstitial. A load fills when the
 * placement id is not blank (the ad's headline is that id) and fails with NO_FILL otherwise;
 * show() opens a plain full-screen dialog whose closing reports the dismissal. */
public class InterstitialAd implements Ad {
    private final Context context;
    private final String placementId;
    private InterstitialAdExtendedListener listener;
    private boolean loaded;
    private boolean destroyed;
    private Dialog dialog;

    public InterstitialAd(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    public InterstitialLoadAdConfig buildLoadAdConfig() {
        return new InterstitialLoadAdConfig();
    }

    public void loadAd(InterstitialLoadAdConfig config) {
        listener = config.listener;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (destroyed || listener == null) {
                return;
            }
            if (placementId != null && !placementId.trim().isEmpty()) {
                loaded = true;
                listener.onAdLoaded(this);
            } else {
                listener.onError(this, new AdError(AdError.NO_FILL_ERROR_CODE, "No placement id"));
            }
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    /**
     * The SDK's show() returns whether the ad was shown, but this one returns nothing.
     * onLoggingImpression and onAdClicked are never reported here.
     */
    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        dialog = FullScreenAdDialog.show(context, placementId, () -> {
            dialog = null;
            if (listener != null) {
                listener.onInterstitialDismissed(this);
            }
        });
        listener.onInterstitialDisplayed(this);
    }

    public void destroy() {
        destroyed = true;
        loaded = false;
        listener = null;
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /** The load settings; it is its own builder. */
    public static class InterstitialLoadAdConfig {
        private InterstitialAdExtendedListener listener;

        public InterstitialLoadAdConfig withAdListener(InterstitialAdExtendedListener listener) {
            this.listener = listener;
            return this;
        }

        public InterstitialLoadAdConfig build() {
            return this;
        }
    }
}
