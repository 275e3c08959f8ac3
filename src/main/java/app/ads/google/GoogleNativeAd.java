/*
 * Loads a Google native ad for a placement and renders it into a native-templates TemplateView
 * inflated from a small or medium layout. The constructor fills AdConfig if needed, maps the
 * placement to a unit id, and starts an AdLoader. The view exists only after an ad arrives, so
 * getView returns null until then. Success is reported from inflateTemplate once the view is
 * built, while failures and clicks come from the AdListener. destroy marks the object so that an
 * ad arriving afterwards is discarded.
 */
package app.ads.google;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;

import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.braranor.browser.euas.R;

import app.templates.NativeTemplateStyleBuilder;
import app.ad.AdCallback;
import app.ad.AdInstance;

public class GoogleNativeAd implements AdInstance {
    public Context context;
    public AdCallback callback;
    public boolean useSmallLayout;
    public String adUnitId;
    public TemplateView templateView;
    public NativeAd nativeAd;
    public boolean destroyed = false;

    public GoogleNativeAd(Context context, @NonNull AdCallback callback, int placement) {
        // Uses the medium layout by default.
        this(context, callback, placement, false);
    }

    public GoogleNativeAd(Context context, @NonNull AdCallback callback, int placement, boolean useSmallLayout) {
        this.context = context;
        this.callback = callback;
        this.useSmallLayout = useSmallLayout;
        if (!AdConfig.isInitialized()) {
            AdConfig.initialize(this.context);
        }

        // Placements other than 2, 3, 7 and 11 leave adUnitId null, so no load starts.
        if (placement == 2) {
            adUnitId = AdConfig.bannerUnitId;
        } else if (placement == 3) {
            adUnitId = AdConfig.interstitialUnitId;
        } else if (placement == 7) {
            adUnitId = AdConfig.nativeUnitId;
        } else if (placement == 11) {
            adUnitId = AdConfig.nativeUnitIdAlt;
        }
        // Exceptions while the load is being set up are swallowed without a callback, leaving the
        // object with no view.
        try {
            loadNativeAd();
        } catch (Exception e) {

        }
    }

    public View getView() {
        // Null until an ad has been received and inflated; it stays null if inflation fails.
        return templateView;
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
        return "native";
    }

    @Override
    public void destroy() {
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        // Set even when no ad has arrived yet, so an ad that arrives later is destroyed in the
        // load handler instead of being kept.
        destroyed = true;
    }

    public final void loadNativeAd() {
        if (TextUtils.isEmpty(adUnitId)) {
            return;
        }

        AdLoader adLoader = new AdLoader.Builder(context, adUnitId)
                .forNativeAd(nativeAd -> {
                    if (destroyed) {
                        nativeAd.destroy();
                    } else {
                        this.nativeAd = nativeAd;
                        inflateTemplate();
                    }
                }).withAdListener(new AdListener() {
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
            }).withNativeAdOptions(new NativeAdOptions.Builder().build())
                .build();
        adLoader.loadAd(new
                AdRequest.Builder()
                .build());


    }

    public final void inflateTemplate() {
        try {
            int layoutId = useSmallLayout
                    ? R.layout.ad_google_advanced_native_small
                    : R.layout.ad_google_advanced_native_medium;
            // Inflating with a null root returns the layout's root view unattached, without
            // applying its XML layout params; the cast requires that root to be a TemplateView.
            TemplateView templateView = (TemplateView) LayoutInflater.from(context).inflate(layoutId, null);
            templateView.setStyles(new NativeTemplateStyleBuilder().build());
            templateView.setNativeAd(nativeAd);
            this.templateView = templateView;
            if (callback != null) {
                callback.onAdLoaded();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                // Inflation or binding errors are reported as code -1 with the exception message,
                // through the same onAdFailed path as load errors.
                callback.onAdFailed(-1, e.getMessage());
            }
        }
    }
}
