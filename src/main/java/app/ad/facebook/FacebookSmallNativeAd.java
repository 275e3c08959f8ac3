/*
 * Follows the same load-then-render flow as FacebookNativeAd, but for the bookmark, history and
 * placement 10 slots, all sharing one compact layout. The constructor maps the placement number to
 * a FacebookAdIds id and starts loading at once. When the SDK reports a load, renderAd inflates
 * ad_facebook_native_item_small, fills the title, body and call to action, stores the layout in
 * adView and only then signals onAdLoaded. Errors, render exceptions and clicks go to the
 * AdCallback. There is no close button, so this class never reports a dismissal.
 */
package app.ad.facebook;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.MediaView;
import com.facebook.ads.MediaViewListener;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdListener;
import com.braranor.browser.euas.R;
import com.braranor.commontools.utils.DensityUtils;

import app.ad.AdCallback;
import app.ad.AdInstance;

import java.util.ArrayList;
import java.util.List;

/**
 * 注释: facebook原生小图广告实现类
 */

public class FacebookSmallNativeAd implements AdInstance {

    public AdCallback listener;

    public Context context;

    /**
     * Null until renderAd finishes. It is typed as View here, unlike the ViewGroup field in
     * FacebookNativeAd.
     */
    public View adView;

    public NativeAd nativeAd;

    //广告位代码
    public String placementId;

    //广告高度，单位px
    public int adHeight;

    public FacebookSmallNativeAd(Context context, @NonNull AdCallback listener, int adPlacement) {
        this.context = context;
        this.listener = listener;
        // Placements 8, 9 and 10 map to the bookmark, history and style 10 ids. Any other number
        // leaves placementId null and no request is made.
        if (adPlacement == 8) {
            placementId = FacebookAdIds.bookmarkNativeId;
        } else if (adPlacement == 9) {
            placementId = FacebookAdIds.historyNativeId;
        } else if (adPlacement == 10) {
            placementId = FacebookAdIds.nativeType10Id;
        }
        loadAd();
    }

    @Override
    public void show() {

    }

    @Override
    public void destroy() {
        // nativeAd is cleared afterwards, so a repeated destroy call does nothing.
        if (nativeAd != null) {
            nativeAd.unregisterView();
            nativeAd.destroy();
            nativeAd = null;
        }
    }

    @Override
    public String getType() {
        return "native";
    }

    @Override
    public String getName() {
        return "facebook";
    }


    public final void loadAd() {
        if (!TextUtils.isEmpty(placementId)) {
            nativeAd = new NativeAd(context, placementId);
            NativeAdBase.NativeLoadAdConfig config = nativeAd.buildLoadAdConfig()
                    .withAdListener(new NativeAdListener() {
                        @Override
                        public void onMediaDownloaded(Ad ad) {

                        }

                        @Override
                        public void onError(Ad ad, AdError adError) {
                            // Forwarding the SDK error is what lets AdSourceLoader try its next
                            // source.
                            if (listener != null)
                                listener.onAdFailed(adError.getErrorCode(), adError.getErrorMessage());
                        }

                        @Override
                        public void onAdLoaded(Ad ad) {
                            try {
                                // If rendering throws, the trace is printed and the listener
                                // hears of a failure.
                                renderAd(ad);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                // Sends the same fixed code -1 and exception string that
                                // FacebookNativeAd uses.
                                if (listener != null) listener.onAdFailed(-1, String.valueOf(ex));
                            }
                        }

                        @Override
                        public void onAdClicked(Ad ad) {
                            if (listener != null) listener.onAdClicked();
                        }

                        @Override
                        public void onLoggingImpression(Ad ad) {

                        }
                    })
                    .build();
            nativeAd.loadAd(config);
        }

    }

    public final void renderAd(Ad ad) {
        // The fixed height is 90 dp, one third of the 270 dp used by FacebookNativeAd.
        adHeight = DensityUtils.dip2px(context, 90f);
        // A single layout serves every placement, with no style switch.
        LinearLayout adLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.ad_facebook_native_item_small, null);
        adLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, adHeight));

        TextView nativeAdTitle = adLayout.findViewById(R.id.native_ad_title);
        TextView nativeAdBody = adLayout.findViewById(R.id.native_ad_body);
        // The media, title, body and call-to-action views are used without a null check. The small
        // layout must define these ids, or the render ends in the catch in onAdLoaded.
        MediaView nativeAdMedia = adLayout.findViewById(R.id.native_ad_media);
        TextView sponsoredLabel = adLayout.findViewById(R.id.native_ad_sponsored_label);
        LinearLayout adChoicesContainer = adLayout.findViewById(R.id.ad_choices_container);
        Button nativeAdCallToAction = adLayout.findViewById(R.id.native_ad_call_to_action);
        nativeAdMedia.setListener(new MediaViewListener() {
            @Override
            public void onVolumeChange(MediaView mediaView, float volume) {

            }

            @Override
            public void onPause(MediaView mediaView) {

            }

            @Override
            public void onPlay(MediaView mediaView) {

            }

            @Override
            public void onComplete(MediaView mediaView) {

            }

            @Override
            public void onEnterFullscreen(MediaView mediaView) {

            }

            @Override
            public void onExitFullscreen(MediaView mediaView) {

            }

            @Override
            public void onFullscreenBackground(MediaView mediaView) {

            }

            @Override
            public void onFullscreenForeground(MediaView mediaView) {

            }
        });

        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        // INVISIBLE keeps the button's space when the ad has no call to action.
        nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);

        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeAd.getAdBodyText());

        List<View> clickableViews = new ArrayList<>();
        // Only the call-to-action button is passed as clickable, against four views in
        // FacebookNativeAd.
        clickableViews.add(nativeAdCallToAction);
        nativeAd.registerViewForInteraction(adLayout, nativeAdMedia, clickableViews);
        // Only the title, body and call to action are tagged here. There is no social context view
        // to fill.
        NativeAdBase.NativeComponentTag.tagView(nativeAdTitle, NativeAdBase.NativeComponentTag.AD_TITLE);
        NativeAdBase.NativeComponentTag.tagView(nativeAdBody, NativeAdBase.NativeComponentTag.AD_BODY);
        NativeAdBase.NativeComponentTag.tagView(nativeAdCallToAction, NativeAdBase.NativeComponentTag.AD_CALL_TO_ACTION);

        // Stored before onAdLoaded, so the callback can read the finished layout.
        this.adView = adLayout;
        if (listener != null) {
            listener.onAdLoaded();
        }
    }
}
