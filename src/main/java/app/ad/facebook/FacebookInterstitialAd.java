/*
 * Wraps one Facebook InterstitialAd as an AdInstance. The constructor picks a placement id from
 * the slot number and test flag, then starts loading at once. The SDK's load, error, click and
 * dismissal callbacks are forwarded to the AdCallback given at construction, which is how
 * AdSourceLoader learns whether it can call show or must try its next source. show does nothing
 * until the SDK reports the ad as loaded, and destroy releases the SDK object if one was created.
 */
package app.ad.facebook;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdExtendedListener;
import com.braranor.browser.adview.model.AdIdModel;

import app.ad.AdCallback;
import ad.core.config.manager.AdConfigManager;
import app.ad.AdInstance;

/**
 * 注释: facebook插屏广告实现类
 */

public class FacebookInterstitialAd implements AdInstance {

    /**
     * Receives the forwarded SDK events. Every call site checks it for null, even though the
     * constructor parameter is marked NonNull.
     */
    public AdCallback listener;

    public Context context;

    /**
     * Stays null when the resolved placement id is empty, because loadAd then creates nothing.
     */
    public InterstitialAd interstitialAd;

    //广告位代码
    public String placementId;

    public FacebookInterstitialAd(Context context, @NonNull AdCallback listener, int placement, boolean isTest) {
        this.context = context;
        this.listener = listener;
        // Must run before loadAd, which reads placementId and skips the request when it is empty.
        resolvePlacementId(placement, isTest);
        loadAd();
    }

    @Override
    public void destroy() {
        // The check is needed because interstitialAd is null when no id was resolved.
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
    }

    @Override
    public String getType() {
        return "interstitial";
    }

    @Override
    public String getName() {
        return "facebook";
    }

    @Override
    public void show() {
        // A call made before the SDK has loaded the ad, or after a failed load, is ignored.
        if (interstitialAd != null && interstitialAd.isAdLoaded()) {
            interstitialAd.show();
        }
    }

    public final void loadAd() {
        if (!TextUtils.isEmpty(placementId)) {
            interstitialAd = new InterstitialAd(context, placementId);
            // Only the loaded, error, click and dismissed events reach the callback. The other
            // listener methods, including the rewarded ones, are empty.
            InterstitialAd.InterstitialLoadAdConfig loadAdConfig = interstitialAd.buildLoadAdConfig()
                    .withAdListener(new InterstitialAdExtendedListener() {
                        @Override
                        public void onInterstitialActivityDestroyed() {

                        }

                        @Override
                        public void onInterstitialDisplayed(Ad ad) {

                        }

                        @Override
                        public void onInterstitialDismissed(Ad ad) {
                            if (listener != null) listener.onAdDismissed();
                        }

                        @Override
                        public void onError(Ad ad, AdError adError) {
                            // The SDK's error code and message are passed through unchanged.
                            // AdSourceLoader reacts to this call by trying its next source.
                            if (listener != null)
                                listener.onAdFailed(adError.getErrorCode(), adError.getErrorMessage());
                        }

                        @Override
                        public void onAdLoaded(Ad ad) {
                            if (listener != null) listener.onAdLoaded();
                        }

                        @Override
                        public void onAdClicked(Ad ad) {
                            if (listener != null) listener.onAdClicked();
                        }

                        @Override
                        public void onLoggingImpression(Ad ad) {

                        }

                        @Override
                        public void onRewardedAdCompleted() {

                        }

                        @Override
                        public void onRewardedAdServerSucceeded() {

                        }

                        @Override
                        public void onRewardedAdServerFailed() {

                        }
                    })
                    .build();
            // Loading is asynchronous, and the result arrives through the listener built above.
            interstitialAd.loadAd(loadAdConfig);
        }
    }

    public final void resolvePlacementId(int placement, boolean isTest) {
        // Placements 13, 16, 18 and 19 use the id from AdIdModel and fall back to the
        // FacebookAdIds default when that id is empty. A test request always uses the
        // FacebookAdIds test id instead. Placements 14 and 15 read FacebookAdIds directly, test or
        // not, and any other number leaves placementId null. For example, placement 16 with isTest
        // false and an empty remote id resolves to webpage2DefaultId.
        AdIdModel adIdModel = AdConfigManager.getInstance().getAdIdModel();
        if (placement == 13) {
            String id = AdIdModel.getFacebookWebpage1Id(adIdModel);
            // In test mode the id just read from AdIdModel is discarded.
            if (isTest) {
                id = FacebookAdIds.webpage1TestId;
            } else {
                if (TextUtils.isEmpty(id))
                    id = FacebookAdIds.webpage1DefaultId;
            }
            placementId = id;
        } else if (placement == 16) {
            String id = AdIdModel.getFacebookWebpage2Id(adIdModel);
            if (isTest) {
                id = FacebookAdIds.webpage2TestId;
            } else {
                if (TextUtils.isEmpty(id))
                    id = FacebookAdIds.webpage2DefaultId;
            }
            placementId = id;
        } else if (placement == 18) {
            String id = AdIdModel.getFacebookWebpage3Id(adIdModel);
            if (isTest) {
                id = FacebookAdIds.webpage3TestId;
            } else {
                if (TextUtils.isEmpty(id))
                    id = FacebookAdIds.webpage3DefaultId;
            }
            placementId = id;
        } else if (placement == 19) {
            String id = AdIdModel.getFacebookWebpage3CountDownId(adIdModel);
            if (isTest) {
                id = FacebookAdIds.countdownTestId;
            } else {
                if (TextUtils.isEmpty(id))
                    id = FacebookAdIds.countdownDefaultId;
            }
            placementId = id;
        } else if (placement == 14) {
            placementId = FacebookAdIds.fileDownloadId;
        } else if (placement == 15) {
            placementId = FacebookAdIds.gameId;
        }

    }
}
