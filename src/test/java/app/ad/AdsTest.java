package app.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import ad.core.config.manager.AdConfigManager;
import app.ad.facebook.FacebookInterstitialAd;
import app.ad.facebook.FacebookNativeAd;
import app.ad.facebook.FacebookSmallNativeAd;
import app.ads.google.GoogleBannerAd;
import app.ads.google.GoogleInterstitialAd;
import app.ads.google.GoogleNativeAd;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    private Activity activity;
    private final RecordingCallback callback = new RecordingCallback();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The stand-in's interstitial screen: its headline, then its close button. */
    private static ViewGroup dialogBox(Dialog dialog) {
        return (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void facebookNativeFillsItsLayout() {
        FacebookNativeAd ad = new FacebookNativeAd(activity, callback, 11);
        ShadowLooper.idleMainLooper();

        assertEquals(List.of("loaded"), callback.events);
        assertEquals("YOUR_EUAS_NATIVE11_PLACEMENT_ID", text(ad.adView, AdViewIds.native_ad_title));
        assertEquals("Ad for placement YOUR_EUAS_NATIVE11_PLACEMENT_ID", text(ad.adView, AdViewIds.native_ad_body));
        Button action = ad.adView.findViewById(AdViewIds.native_ad_call_to_action);
        assertEquals("Open", action.getText().toString());
        assertEquals(View.VISIBLE, action.getVisibility());
        assertEquals(ad.adHeight, ad.adView.getLayoutParams().height);

        action.performClick();
        ad.adView.findViewById(AdViewIds.ad_close).performClick();
        assertEquals(List.of("loaded", "clicked", "dismissed"), callback.events);
    }

    @Test
    public void facebookSmallNativeFillsTheSmallLayout() {
        FacebookSmallNativeAd ad = new FacebookSmallNativeAd(activity, callback, 8);
        ShadowLooper.idleMainLooper();

        assertEquals(List.of("loaded"), callback.events);
        assertEquals("YOUR_EUAS_BOOKMARK_PLACEMENT_ID", text(ad.adView, AdViewIds.native_ad_title));
        assertEquals("Open", text(ad.adView, AdViewIds.native_ad_call_to_action));
        assertEquals(Math.round(90 * activity.getResources().getDisplayMetrics().density), ad.adView.getLayoutParams().height);
    }

    @Test
    public void googleBannerGivesItsAdaptiveView() {
        GoogleBannerAd ad = new GoogleBannerAd(activity, callback, 2);
        AdView view = (AdView) ad.getView();
        assertEquals(activity.getResources().getDisplayMetrics().widthPixels, view.getLayoutParams().width, 3);
        ShadowLooper.idleMainLooper();

        assertEquals(List.of("loaded"), callback.events);
        assertEquals("YOUR_EUAS_BANNER_AD_UNIT_ID", ((TextView) view.getChildAt(0)).getText().toString());
    }

    @Test
    public void googleNativeBindsItsTemplate() {
        GoogleNativeAd ad = new GoogleNativeAd(activity, callback, 7, true);
        assertNull(ad.getView());
        ShadowLooper.idleMainLooper();

        assertEquals(List.of("loaded"), callback.events);
        TemplateView view = (TemplateView) ad.getView();
        assertEquals("YOUR_EUAS_NATIVE_AD_UNIT_ID", ((TextView) view.getChildAt(0)).getText().toString());
        assertEquals("Open", ((TextView) view.getChildAt(2)).getText().toString());
    }

    @Test
    public void facebookInterstitialIdsAndDismissal() {
        AdConfigManager.saveAdsSetting(activity, "{\"facebook_webpage1_id\":\"SERVER_FB_WEBPAGE1\"}");
        assertEquals("SERVER_FB_WEBPAGE1", new FacebookInterstitialAd(activity, callback, 13, false).placementId);
        assertEquals("YOUR_EUAS_WEBPAGE2_DEFAULT_PLACEMENT_ID", new FacebookInterstitialAd(activity, callback, 16, false).placementId);
        assertEquals("YOUR_EUAS_FILE_DOWNLOAD_PLACEMENT_ID", new FacebookInterstitialAd(activity, callback, 14, true).placementId);
        ShadowLooper.idleMainLooper();
        callback.events.clear();

        FacebookInterstitialAd ad = new FacebookInterstitialAd(activity, callback, 13, true);
        assertEquals("YOUR_EUAS_WEBPAGE1_TEST_PLACEMENT_ID", ad.placementId);
        ad.show();
        assertNull(ShadowDialog.getLatestDialog());
        ShadowLooper.idleMainLooper();
        ad.show();

        ViewGroup box = dialogBox(ShadowDialog.getLatestDialog());
        assertEquals("YOUR_EUAS_WEBPAGE1_TEST_PLACEMENT_ID", ((TextView) box.getChildAt(0)).getText().toString());
        box.getChildAt(1).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(List.of("loaded", "dismissed"), callback.events);
    }

    @Test
    public void googleInterstitialIdsAndDismissal() {
        AdConfigManager.saveAdsSetting(activity, "{\"google_webpage1_id\":\"SERVER_GOOGLE_WEBPAGE1\"}");
        assertEquals("SERVER_GOOGLE_WEBPAGE1", new GoogleInterstitialAd(activity, callback, 13, false).adUnitId);
        assertEquals("YOUR_EUAS_CARD_ALT_AD_UNIT_ID", new GoogleInterstitialAd(activity, callback, 15, false).adUnitId);
        ShadowLooper.idleMainLooper();
        callback.events.clear();

        GoogleInterstitialAd ad = new GoogleInterstitialAd(activity, callback, 13, true);
        assertEquals("YOUR_EUAS_WEBPAGE1_ALT_AD_UNIT_ID", ad.adUnitId);
        ShadowLooper.idleMainLooper();
        ad.show();

        ViewGroup box = dialogBox(ShadowDialog.getLatestDialog());
        assertEquals("YOUR_EUAS_WEBPAGE1_ALT_AD_UNIT_ID", ((TextView) box.getChildAt(0)).getText().toString());
        box.getChildAt(1).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("loaded", "dismissed"), callback.events);
    }

    @Test
    public void anEmptyIdRequestsNothing() {
        FacebookNativeAd facebookNative = new FacebookNativeAd(activity, callback, 5);
        FacebookSmallNativeAd facebookSmall = new FacebookSmallNativeAd(activity, callback, 2);
        FacebookInterstitialAd facebookInterstitial = new FacebookInterstitialAd(activity, callback, 17, false);
        GoogleBannerAd googleBanner = new GoogleBannerAd(activity, callback, 3);
        GoogleInterstitialAd googleInterstitial = new GoogleInterstitialAd(activity, callback, 2, false);
        ShadowLooper.idleMainLooper();

        assertNull(facebookNative.nativeAd);
        assertNull(facebookSmall.nativeAd);
        assertNull(facebookInterstitial.interstitialAd);
        assertNull(googleBanner.getView());
        assertFalse(googleInterstitial.loading);
        assertTrue(callback.events.isEmpty());
    }

    @Test
    public void destroyReleasesOnce() {
        FacebookNativeAd facebookNative = new FacebookNativeAd(activity, callback, 2);
        GoogleBannerAd banner = new GoogleBannerAd(activity, callback, 2);
        GoogleNativeAd googleNative = new GoogleNativeAd(activity, callback, 11);
        ShadowLooper.idleMainLooper();
        googleNative.destroy();
        facebookNative.destroy();
        banner.destroy();
        assertNull(facebookNative.nativeAd);
        assertNull(banner.getView());

        facebookNative.destroy();
        banner.destroy();
        googleNative.destroy();
        assertNull(facebookNative.nativeAd);
        assertTrue(googleNative.destroyed);
    }

    @Test
    public void googleNativeDestroyedBeforeArrivalDropsTheAd() {
        GoogleNativeAd ad = new GoogleNativeAd(activity, callback, 11);
        ad.destroy();
        ShadowLooper.idleMainLooper();
        assertNull(ad.getView());
        assertNull(ad.nativeAd);
        assertTrue(callback.events.isEmpty());
    }
}
