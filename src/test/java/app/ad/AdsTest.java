/*
 * Runs the app's ad classes under Robolectric against the ad config read from a JSON file. The
 * tests check which ids the ads pick, what they draw, the exact order of their analytics log
 * lines, and how they close or release. Ad loads finish only when the main looper is idled, so
 * each test idles it before reading results. A RecordingCallback's events list records loaded,
 * clicked and dismissed in order, and a static purchase flag is reset after each test.
 */
package app.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.braranor.bookmark.UniteActivity;
import com.braranor.browser.euas.R;
import com.braranor.browser.mini.BrowserActivity;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import ad.core.config.manager.AdConfigManager;
import app.ad.facebook.FacebookAdIds;
import app.ad.facebook.FacebookInterstitialAd;
import app.ad.facebook.FacebookNativeAd;
import app.ad.facebook.FacebookSmallNativeAd;
import app.ads.google.GoogleBannerAd;
import app.ads.google.GoogleInterstitialAd;
import app.ads.google.GoogleNativeAd;
import app.billing.BillingManager;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    /**
     * A plain activity that serves as the context for ads built directly.
     */
    private Activity activity;
    /**
     * JUnit makes a new instance of the class for each test, so each test starts with an empty
     * events list.
     */
    private final RecordingCallback callback = new RecordingCallback();

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The relative path resolves against the working directory the tests run in.
        AdConfigManager.saveAdsConfig(activity, new String(Files.readAllBytes(Paths.get("stubs/config-server/ads_config.json"))));
    }

    @After
    public void tearDown() {
        // The purchase flag is static; resetting it stops a paid state from hiding ads in later
        // tests.
        BillingManager.setPurchaseActive(false);
    }

    /** The app's main window, past the first launch's intro. */
    private static BrowserActivity browser() {
        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        browser.onBackPressed();
        return browser;
    }

    private static List<String> adLog() {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UmeAnalytics")) {
            // Only info-level lines beginning with ad_ count, so other analytics under the same
            // tag do not disturb the exact list checks.
            if (item.type == Log.INFO && item.msg.startsWith("ad_")) {
                lines.add(item.msg);
            }
        }
        return lines;
    }

    @Test
    public void theMenuShowsPlacement11sNativeAdUnderItsGridUntilItCloses() {
        BrowserActivity browser = browser();
        // Opening the menu queues the ad load, so the slot stays hidden until the looper runs.
        browser.findViewById(R.id.abr).performClick();
        ViewGroup slot = browser.menuPresenter.popMenuLayout.findViewById(R.id.menu_ad);
        assertFalse(slot.isShown());
        // Idling the main looper runs the queued load, and the slot then shows.
        ShadowLooper.idleMainLooper();

        assertTrue(slot.isShown());
        // In the template view, child 0 holds the headline and child 2 the call to action.
        TemplateView ad = (TemplateView) slot.getChildAt(0);
        assertEquals("YOUR_EUAS_NATIVE_ALT_AD_UNIT_ID", ((TextView) ad.getChildAt(0)).getText().toString());
        assertEquals("Open", ((TextView) ad.getChildAt(2)).getText().toString());
        // The log must hold exactly one request and then one fill, in that order.
        assertEquals(List.of("ad_main_menu request native google", "ad_main_menu filling native google"), adLog());

        // Back closes the menu, which must empty the slot and drop the loader.
        browser.onBackPressed();
        assertEquals(0, slot.getChildCount());
        assertNull(browser.menuPresenter.menuAd.loader);
    }

    @Test
    public void onceRemoveAdsIsPaidTheMenuShowsNoAdSlot() {
        // Set before the browser is built, so the menu sees a paid state from its first opening.
        BillingManager.setPurchaseActive(true);
        BrowserActivity browser = browser();
        browser.findViewById(R.id.abr).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(browser.menuPresenter.popMenuLayout.findViewById(R.id.menu_ad).isShown());
        // An empty log shows that no request was made at all, not merely that none was filled.
        assertTrue(adLog().isEmpty());
    }

    @Test
    public void bookmarksAndHistoryPagesShowTheSmallRowAboveTheList() {
        UniteActivity screen = Robolectric.buildActivity(UniteActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        ViewGroup slot = screen.findViewById(R.id.screens_ad);
        assertTrue(slot.isShown());
        assertEquals("YOUR_EUAS_BOOKMARK_PLACEMENT_ID", text(slot, R.id.native_ad_title));
        assertEquals("Open", text(slot, R.id.native_ad_call_to_action));
        // The row is 90 dp tall; at density 2 that is Math.round(180.0) = 180 px.
        assertEquals(Math.round(90 * activity.getResources().getDisplayMetrics().density), slot.getChildAt(0).getLayoutParams().height);

        // Switching to the second tab reuses the same slot for the history placement.
        screen.findViewById(R.id.screens_tab1).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("YOUR_EUAS_HISTORY_PLACEMENT_ID", text(slot, R.id.native_ad_title));
        // Both pages' request and fill lines appear in the order the tabs were shown.
        assertEquals(List.of("ad_bookmark request native facebook", "ad_bookmark filling native facebook",
                "ad_history request native facebook", "ad_history filling native facebook"), adLog());
    }

    @Test
    public void aSearchShowsTheWebpageInterstitialAndClosingItDismissesIt() {
        BrowserActivity browser = browser();
        // A typed search sets off the webpage interstitial, which appears once the looper is
        // idled.
        browser.onSearch("weather", "input");
        ShadowLooper.idleMainLooper();

        Dialog dialog = ShadowDialog.getLatestDialog();
        ViewGroup box = dialogBox(dialog);
        assertEquals("YOUR_EUAS_WEBPAGE1_DEFAULT_PLACEMENT_ID", ((TextView) box.getChildAt(0)).getText().toString());
        // Child 1 is the close button; clicking it must close the dialog and leave the loader not
        // showing.
        box.getChildAt(1).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        assertFalse(browser.webpageAd.loader.isShowing());
        assertEquals(List.of("ad_webpage request interstitial facebook", "ad_webpage filling interstitial facebook"), adLog());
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

        // Placement 11 loads on idle and reports loaded exactly once.
        assertEquals(List.of("loaded"), callback.events);
        assertEquals("YOUR_EUAS_NATIVE11_PLACEMENT_ID", text(ad.adView, R.id.native_ad_title));
        assertEquals("Ad for placement YOUR_EUAS_NATIVE11_PLACEMENT_ID", text(ad.adView, R.id.native_ad_body));
        Button action = ad.adView.findViewById(R.id.native_ad_call_to_action);
        assertEquals("Open", action.getText().toString());
        assertEquals(View.VISIBLE, action.getVisibility());
        // The height in the view's layout params must match the height the ad computed.
        assertEquals(ad.adHeight, ad.adView.getLayoutParams().height);

        // The click and the close each add one event after loaded, in that order.
        action.performClick();
        ad.adView.findViewById(R.id.ad_close).performClick();
        assertEquals(List.of("loaded", "clicked", "dismissed"), callback.events);
    }

    @Test
    public void googleBannerGivesItsAdaptiveView() {
        GoogleBannerAd ad = new GoogleBannerAd(activity, callback, 2);
        AdView view = (AdView) ad.getView();
        // The adaptive banner must match the screen width to within 3 px.
        assertEquals(activity.getResources().getDisplayMetrics().widthPixels, view.getLayoutParams().width, 3);
        ShadowLooper.idleMainLooper();

        assertEquals(List.of("loaded"), callback.events);
        assertEquals("YOUR_EUAS_BANNER_AD_UNIT_ID", ((TextView) view.getChildAt(0)).getText().toString());
    }

    @Test
    public void facebookInterstitialIds() {
        // A server setting for webpage1 overrides the config id for placement 13.
        AdConfigManager.saveAdsSetting(activity, "{\"facebook_webpage1_id\":\"SERVER_FB_WEBPAGE1\"}");
        assertEquals("SERVER_FB_WEBPAGE1", new FacebookInterstitialAd(activity, callback, 13, false).placementId);
        // Placement 16 has no server setting, so it keeps the config default.
        assertEquals("YOUR_EUAS_WEBPAGE2_DEFAULT_PLACEMENT_ID", new FacebookInterstitialAd(activity, callback, 16, false).placementId);
        assertEquals("YOUR_EUAS_FILE_DOWNLOAD_PLACEMENT_ID", new FacebookInterstitialAd(activity, callback, 14, true).placementId);
        // A wrapper that reports another package name makes the id lookup switch to that package's
        // ids.
        FacebookAdIds.configureForPackage(new ContextWrapper(activity) {
            @Override
            public String getPackageName() {
                return "com.braranor.browser.northamerica";
            }
        });
        try {
            assertEquals("YOUR_NORTH_AMERICA_FILE_DOWNLOAD_PLACEMENT_ID", new FacebookInterstitialAd(activity, callback, 14, true).placementId);
        } finally {
            // Restores the ids for the real package even if the assertion fails, so later tests
            // see the default set.
            FacebookAdIds.configureForPackage(activity);
        }
        FacebookInterstitialAd ad = new FacebookInterstitialAd(activity, callback, 13, true);
        assertEquals("YOUR_EUAS_WEBPAGE1_TEST_PLACEMENT_ID", ad.placementId);
        // Called without idling the looper first, show() opens no dialog.
        ad.show();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void googleInterstitialIdsAndDismissal() {
        // As above, a server setting overrides the config id for placement 13.
        AdConfigManager.saveAdsSetting(activity, "{\"google_webpage1_id\":\"SERVER_GOOGLE_WEBPAGE1\"}");
        assertEquals("SERVER_GOOGLE_WEBPAGE1", new GoogleInterstitialAd(activity, callback, 13, false).adUnitId);
        assertEquals("YOUR_EUAS_CARD_ALT_AD_UNIT_ID", new GoogleInterstitialAd(activity, callback, 15, false).adUnitId);
        ShadowLooper.idleMainLooper();
        // Clears the events of the two ads above, so only the third ad's loaded and dismissed are
        // checked.
        callback.events.clear();

        GoogleInterstitialAd ad = new GoogleInterstitialAd(activity, callback, 13, true);
        assertEquals("YOUR_EUAS_WEBPAGE1_ALT_AD_UNIT_ID", ad.adUnitId);
        ShadowLooper.idleMainLooper();
        ad.show();

        ViewGroup box = dialogBox(ShadowDialog.getLatestDialog());
        assertEquals("YOUR_EUAS_WEBPAGE1_ALT_AD_UNIT_ID", ((TextView) box.getChildAt(0)).getText().toString());
        // Closing the dialog must report dismissed after loaded.
        box.getChildAt(1).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("loaded", "dismissed"), callback.events);
    }

    @Test
    public void anEmptyIdRequestsNothing() {
        // These slot numbers carry empty ids, so no ad object is made and no callback fires, even
        // after idling.
        FacebookNativeAd facebookNative = new FacebookNativeAd(activity, callback, 5);
        FacebookSmallNativeAd facebookSmall = new FacebookSmallNativeAd(activity, callback, 2);
        FacebookInterstitialAd facebookInterstitial = new FacebookInterstitialAd(activity, callback, 17, false);
        GoogleBannerAd googleBanner = new GoogleBannerAd(activity, callback, 3);
        GoogleInterstitialAd googleInterstitial = new GoogleInterstitialAd(activity, callback, 2, false);
        ShadowLooper.idleMainLooper();

        assertNull(facebookNative.nativeAd);
        assertNull(facebookSmall.nativeAd);
        assertNull(facebookInterstitial.interstitialAd);
        // A banner with no id yields no view at all.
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
        // The first round of destroys releases each ad.
        googleNative.destroy();
        facebookNative.destroy();
        banner.destroy();
        assertNull(facebookNative.nativeAd);
        assertNull(banner.getView());

        // A second destroy must not throw, and it leaves the released state as it was.
        facebookNative.destroy();
        banner.destroy();
        googleNative.destroy();
        assertNull(facebookNative.nativeAd);
        assertTrue(googleNative.destroyed);
    }

    @Test
    public void googleNativeDestroyedBeforeArrivalDropsTheAd() {
        GoogleNativeAd ad = new GoogleNativeAd(activity, callback, 11);
        // Destroying before the looper is idled means the later load result is thrown away without
        // any callback.
        ad.destroy();
        ShadowLooper.idleMainLooper();
        assertNull(ad.getView());
        assertNull(ad.nativeAd);
        assertTrue(callback.events.isEmpty());
    }
}
