/*
 * Loads one Facebook native ad for a style number. When the SDK reports a load, the class inflates
 * a layout, fills it with the ad's assets and keeps it in adView. The constructor maps the style
 * to one of the FacebookAdIds native ids and starts loading at once. Load, error and click events
 * are forwarded to the AdCallback, and a tap on the layout's close button is reported as a
 * dismissal. show is empty, so the visible result is adView, and destroy unregisters the view and
 * releases the SDK object.
 */
package app.ad.facebook;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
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
 * 注释: facebook原生广告实现类
 */

public class FacebookNativeAd implements AdInstance {

    public AdCallback listener;

    public Context context;

    /**
     * Assigned only at the end of renderAd, so it is null until a load succeeds and rendering
     * completes.
     */
    public ViewGroup adView;

    /**
     * destroy sets this to null, so a second destroy call does nothing.
     */
    public NativeAd nativeAd;

    //广告样式
    public int style;

    //广告位代码
    public String placementId;

    //广告高度，单位px
    public int adHeight;

    public FacebookNativeAd(Context context, @NonNull AdCallback listener, int style) {
        this.context = context;
        this.listener = listener;
        this.style = style;
        // Only styles 7, 11, 2 and 3 have an id. Any other style leaves placementId null, loadAd
        // makes no request, and the callback receives no event.
        if (style == 7) {
            placementId = FacebookAdIds.nativeType7Id;
        } else if (style == 11) {
            placementId = FacebookAdIds.nativeType11Id;
        } else if (style == 2) {
            placementId = FacebookAdIds.nativeType2Id;
        } else if (style == 3) {
            placementId = FacebookAdIds.nativeType3Id;
        }
        loadAd();
    }

    @Override
    public void show() {

    }

    @Override
    public void destroy() {
        if (nativeAd != null) {
            // Detaches the ad from the layout registered in renderAd before the SDK object itself
            // is released.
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
                            // This error event, like a render failure below, is what lets
                            // AdSourceLoader move on to its next source.
                            if (listener != null)
                                listener.onAdFailed(adError.getErrorCode(), adError.getErrorMessage());
                        }

                        @Override
                        public void onAdLoaded(Ad ad) {
                            // If rendering throws, the listener hears of a failure.
                            try {
                                // Rendering runs inside the SDK load callback. The AdCallback's
                                // onAdLoaded is called only at the end of renderAd, once the view
                                // is built.
                                renderAd(ad);
                            } catch (Exception ex) {
                                // A fixed code of -1 is sent, with the exception's string form as
                                // the message.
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
        // Every style gets a fixed height of 270 dp, converted to pixels by DensityUtils.dip2px
        // and kept in adHeight.
        adHeight = DensityUtils.dip2px(context, 270f);
        LinearLayout adLayout;
        // Style 6 inflates ad_facebook_native_item_black and style 11 inflates
        // ad_facebook_native_item_menu. Every other style, including 2, 3 and 7, uses
        // ad_facebook_native_item_new.
        if (style == 6) {
            adLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.ad_facebook_native_item_black, null);
        } else if (style == 11) {
            adLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.ad_facebook_native_item_menu, null);
        } else {
            adLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.ad_facebook_native_item_new, null);
        }
        // Width fills the parent and height is fixed to adHeight.
        adLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, adHeight));

        // The title, body, media, sponsored label, social context and call-to-action views are
        // used without a null check. Each of the three layouts must therefore define these ids, or
        // a missing one throws and is reported as a failure.
        TextView nativeAdTitle = adLayout.findViewById(R.id.native_ad_title);
        TextView nativeAdBody = adLayout.findViewById(R.id.native_ad_body);
        MediaView nativeAdMedia = adLayout.findViewById(R.id.native_ad_media);
        TextView sponsoredLabel = adLayout.findViewById(R.id.native_ad_sponsored_label);
        LinearLayout adChoicesContainer = adLayout.findViewById(R.id.ad_choices_container);
        TextView nativeAdSocialContext = adLayout.findViewById(R.id.native_ad_social_context);
        Button nativeAdCallToAction = adLayout.findViewById(R.id.native_ad_call_to_action);
        ImageView close = adLayout.findViewById(R.id.ad_close);
        // The close button is optional. When it is present, a tap reports a dismissal to the
        // callback.
        if (close != null) {
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onAdDismissed();
                    }
                }
            });
        }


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

        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());

        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        // INVISIBLE instead of GONE keeps the button's space in the layout when the ad has no call
        // to action.
        nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);

        // The title view shows the advertiser name.
        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeAd.getAdBodyText());
        sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

        // Only these four views respond to taps. The sponsored label and social context are not in
        // the list.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdCallToAction);
        clickableViews.add(nativeAdMedia);
        clickableViews.add(nativeAdBody);
        clickableViews.add(nativeAdTitle);
        nativeAd.registerViewForInteraction(adLayout, nativeAdMedia, clickableViews);
        // Tags each filled view with its asset role for the SDK.
        NativeAdBase.NativeComponentTag.tagView(nativeAdTitle, NativeAdBase.NativeComponentTag.AD_TITLE);
        NativeAdBase.NativeComponentTag.tagView(nativeAdBody, NativeAdBase.NativeComponentTag.AD_BODY);
        NativeAdBase.NativeComponentTag.tagView(nativeAdSocialContext, NativeAdBase.NativeComponentTag.AD_SOCIAL_CONTEXT);
        NativeAdBase.NativeComponentTag.tagView(nativeAdCallToAction, NativeAdBase.NativeComponentTag.AD_CALL_TO_ACTION);

        // adView is assigned before onAdLoaded, so a callback that reads it finds the finished
        // layout.
        this.adView=adLayout;
        if (listener != null) {
            listener.onAdLoaded();
        }
    }
}
