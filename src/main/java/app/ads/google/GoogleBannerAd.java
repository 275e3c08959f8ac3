/*
 * Shows an anchored adaptive Google banner for a numbered placement and reports its clicks, loads
 * and failures to an AdCallback. The constructor makes sure AdConfig is filled, maps the placement
 * to a unit id, and starts loading at once. The AdView is created before the response arrives, so
 * getView can return a view that is still empty. destroy releases the view.
 */
package app.ads.google;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

import app.ad.AdCallback;
import app.ad.AdInstance;

public class GoogleBannerAd implements AdInstance {
    public AdView adView;
    public Context context;
    public AdCallback callback;
    public String adUnitId;

    public GoogleBannerAd(Context context, @NonNull AdCallback callback, int placement) {
        this.context = context;
        this.callback = callback;
        // 初始化广告配置
        if (!AdConfig.isInitialized()) {
            AdConfig.initialize(this.context);
        }

        // Placements other than 2, 3, 7 and 11 leave adUnitId null, and loadBanner then does
        // nothing.
        if (placement == 2) {
            adUnitId = AdConfig.bannerUnitId;
        } else if (placement == 3) {
            adUnitId = AdConfig.interstitialUnitId;
        } else if (placement == 7) {
            adUnitId = AdConfig.nativeUnitId;
        } else if (placement == 11) {
            adUnitId = AdConfig.nativeUnitIdAlt;
        }

        // Any exception from creating the view or starting the load is printed and swallowed, so
        // construction still succeeds, and in that case the callback receives nothing.
        try {
            loadBanner();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public View getView() {
        // Null until loadBanner runs with a non-empty id, and null again after destroy.
        return adView;
    }

    public final void loadBanner() {
        if (TextUtils.isEmpty(adUnitId)) {
            return;
        }
        adView = new AdView(context);
        //设置广告单元id
        adView.setAdUnitId(adUnitId);
        AdRequest adRequest = new AdRequest.Builder().build();
        // The size has to be set before loadAd is called. The adaptive size spans the full screen
        // width.
        adView.setAdSize(buildAdSize());
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdClicked() {
                super.onAdClicked();
                if (callback != null) {
                    callback.onAdClicked();
                }
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                if (callback != null) {
                    callback.onAdFailed(loadAdError.getCode(), loadAdError.getMessage());
                }
            }

            @Override
            public void onAdLoaded() {
                if (callback != null) {
                    callback.onAdLoaded();
                }
            }
        });
        adView.loadAd(adRequest);
    }

    @Override
    public void show() {
    }

    @Override
    public String getName() {
        return "google";
    }

    @Override
    public String getType() {
        return "banner";
    }

    @Override
    public void destroy() {
        // Clearing the field makes a second destroy a no-op and keeps getView from returning a
        // destroyed view.
        if (adView != null) {
            adView.destroy();
            adView = null;
        }
    }

    public final AdSize buildAdSize() {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // Converts pixels to dp and truncates; for example, 1080 px at density 2.625 gives 411.43,
        // so the width is 411 dp.
        int adWidth = (int) (displayMetrics.widthPixels / displayMetrics.density);

        // The SDK picks the height for this width in the current orientation, so after a rotation
        // a new size would have to be built.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context,adWidth);
    }
}
