/*
 * Loads one Google interstitial for a placement and shows it full-screen on request. The
 * constructor fills AdConfig if needed, resolves the unit id from AdIdModel or AdConfig, and then
 * starts the load, passing this object as the load callback. The loaded ad stays in interstitialAd
 * until show hands it to the SDK or a failed load clears it. The loading flag blocks a second
 * request while one is in flight. Load results, dismissal and show failures are passed on to the
 * AdCallback.
 */
package app.ads.google;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.braranor.browser.adview.model.AdIdModel;

import app.ad.AdCallback;
import ad.core.config.manager.AdConfigManager;
import app.ad.AdInstance;

/**
 * google interstitial ad
 */
public class GoogleInterstitialAd extends InterstitialAdLoadCallback implements AdInstance {
    public final Context context;
    public final AdCallback callback;
    public String adUnitId;
    public InterstitialAd interstitialAd;
    /**
     * Set just before InterstitialAd.load and cleared by either load outcome; while it is true,
     * loadAd returns without sending a request.
     */
    public volatile boolean loading = false;

    public GoogleInterstitialAd(Context context, @NonNull AdCallback callback, int placement, boolean isTest) {
        this.context = context;
        this.callback = callback;
        if (!AdConfig.isInitialized()) {
            AdConfig.initialize(this.context);
        }
        // Has to run before loadAd, which returns early while adUnitId is still null.
        resolveAdUnitId(placement, isTest);
        loadAd();
    }

    @Override
    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
        // Clearing loading lets a later loadAd call try again.
        interstitialAd = null;
        loading = false;
        if (callback != null) {
            callback.onAdFailed(loadAdError.getCode(), loadAdError.getMessage());
        }
    }

    @Override
    public void onAdLoaded(@NonNull InterstitialAd ad) {
        // Kept until show uses it.
        interstitialAd = ad;
        loading = false;
        if (callback != null) {
            callback.onAdLoaded();
        }
    }

    @Override
    public void destroy() {

    }

    @Override
    public void show() {
        // Does nothing until a load has succeeded or when context is not an Activity. A loaded ad
        // shows once, so it is cleared after showing.
        if (interstitialAd != null && context instanceof Activity) {
            interstitialAd.setFullScreenContentCallback(fullScreenCallback);
            interstitialAd.show((Activity) context);
            interstitialAd = null;
        }
    }

    @Override
    public String getName() {
        return "google";
    }

    @Override
    public String getType() {
        return "interstitial";
    }

    /**
     * Dismissal and show failures are passed to the callback. Impressions and shown events are
     * ignored.
     */
    public final FullScreenContentCallback fullScreenCallback = new FullScreenContentCallback() {
        @Override
        public void onAdDismissedFullScreenContent() {
            if (callback != null) {
                callback.onAdDismissed();
            }
        }

        @Override
        public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
            if (callback != null) {
                callback.onAdFailed(adError.getCode(), adError.getMessage());
            }
        }

        @Override
        public void onAdImpression() {

        }

        @Override
        public void onAdShowedFullScreenContent() {

        }
    };

    public final void loadAd() {
        if (TextUtils.isEmpty(adUnitId)) {
            return;
        }
        // Limits each HTTP request for this ad to 5000 ms.
        AdRequest adRequest = new AdRequest.Builder().setHttpTimeoutMillis(5000).build();
        // loadAd is public, so calls made while a request is pending are dropped here instead of
        // starting a parallel load.
        if (loading) {
            return;
        }
        loading = true;
        // This object is the InterstitialAdLoadCallback, so the outcome arrives in onAdLoaded or
        // onAdFailedToLoad above.
        InterstitialAd.load(context
                , adUnitId, adRequest, this);
    }

    /**
     * For placements 13, 16, 18 and 19, isTest forces the Alt id from AdConfig and ignores the id
     * from AdIdModel. Otherwise the AdIdModel id is used, falling back to the AdConfig default when
     * it is empty. Placements 14 and 15 always use the AdConfig card ids. Any other placement
     * leaves adUnitId null.
     */
    public final void resolveAdUnitId(int placement, boolean isTest) {
        // Fetched for every placement, though 14, 15 and unmapped placements do not use it.
        AdIdModel adIdModel = AdConfigManager.getInstance().getAdIdModel();
        // Example: for placement 13 with isTest false and an empty model id, the result is
        // webpage1UnitId; with isTest true, the result is webpage1UnitIdAlt even when the model
        // has an id.
        if (placement == 13) {
            String unitId = AdIdModel.getGoogleWebpage1Id(adIdModel);
            if (isTest) {
                unitId = AdConfig.webpage1UnitIdAlt;
            } else if (TextUtils.isEmpty(unitId)) {
                unitId = AdConfig.webpage1UnitId;
            }
            adUnitId = unitId;
        } else {
            if (placement == 16) {
                String unitId = AdIdModel.getGoogleWebpage2Id(adIdModel);
                if (isTest) {
                    unitId = AdConfig.webpage2UnitIdAlt;
                } else if (TextUtils.isEmpty(unitId)) {
                    unitId = AdConfig.webpage2UnitId;
                }
                adUnitId = unitId;
            } else if (placement == 18) {
                String unitId = AdIdModel.getGoogleWebpage3Id(adIdModel);
                if (isTest) {
                    unitId = AdConfig.webpage3UnitIdAlt;
                } else if (TextUtils.isEmpty(unitId)) {
                    unitId = AdConfig.webpage3UnitId;
                }

                adUnitId = unitId;
            } else if (placement == 19) {
                String unitId = AdIdModel.getGoogleWebpage3CountDownId(adIdModel);
                if (isTest) {
                    unitId = AdConfig.webpage3CountDownUnitIdAlt;
                } else if (TextUtils.isEmpty(unitId)) {
                    unitId = AdConfig.webpage3CountDownUnitId;
                }
                adUnitId = unitId;
            } else if (placement == 14) {
                // Card placements do not consult the model; when the matched package branch leaves
                // the card id unset, adUnitId stays null and loadAd does nothing.
                adUnitId = AdConfig.cardUnitId;
            } else if (placement == 15) {
                adUnitId = AdConfig.cardUnitIdAlt;
            }
        }
    }
}
