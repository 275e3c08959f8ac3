/*
 * Robolectric tests for how AdSourceLoader falls back through the ad sources configured for a
 * placement. Each test saves an ads JSON config through AdConfigManager and builds a loader from
 * the manager's parsed sources plus a listener that appends to events. It then calls
 * loadNextSource and checks the events, the loader's currentAd and sourceIndex, and the INFO lines
 * logged under the UmeAnalytics tag. AdConfig.nativeUnitIdAlt is static, so setUp saves it and
 * tearDown restores it.
 */
package app.ad.sequence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.util.Log;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import ad.core.config.manager.AdConfigManager;
import app.ad.facebook.FacebookAdIds;
import app.ad.facebook.FacebookNativeAd;
import app.ads.google.AdConfig;

@RunWith(RobolectricTestRunner.class)
public class AdSourceLoaderTest {
    private Activity activity;
    private final List<String> events = new ArrayList<>();
    private final AdSequenceListener listener = new AdSequenceListener() {
        @Override
        public void onAdLoaded() {
            events.add("loaded");
        }

        @Override
        public void onAdFailed(int error) {
            events.add("failed " + error);
        }

        @Override
        public void onAdDismissed() {
            events.add("dismissed");
        }
    };
    private String googleMenuId;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        googleMenuId = AdConfig.nativeUnitIdAlt;
    }

    @After
    public void tearDown() {
        // Restores the unit id so a blanked value cannot leak into later tests that read the same
        // static field.
        AdConfig.nativeUnitIdAlt = googleMenuId;
    }

    private AdSourceLoader menuLoader(String sources) {
        // Placement 11 is written into the JSON and must match the number passed to getAdSources
        // and AdSourceLoader below; sources is spliced in raw, so it must be a valid JSON array.
        AdConfigManager.saveAdsConfig(activity, "{\"ads\":[{\"placement\":11,\"sources\":" + sources + "}]}");
        return new AdSourceLoader(activity, 11, AdConfigManager.getInstance().getAdSources(11), listener);
    }

    private List<String> adLog() {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UmeAnalytics")) {
            if (item.type == Log.INFO) {
                lines.add(item.msg);
            }
        }
        return lines;
    }

    @Test
    public void failedSourceMovesToTheNext() {
        AdConfig.nativeUnitIdAlt = " ";
        AdSourceLoader loader = menuLoader("[{\"name\":\"google\",\"random\":true},{\"name\":\"facebook\",\"random\":true}]");
        loader.loadNextSource();
        // The fallback is only seen after idling the main looper, so the first source's failure is
        // expected to arrive through it; events then holds only loaded, with no failure entry for
        // the passed-over source.
        ShadowLooper.idleMainLooper();

        assertTrue(loader.currentAd instanceof FacebookNativeAd);
        assertEquals(List.of("loaded"), events);
        assertEquals(FacebookAdIds.nativeType11Id, ((FacebookNativeAd) loader.currentAd).placementId);
        assertEquals("ad_main_menu filling native facebook", adLog().get(adLog().size() - 1));
    }

    @Test
    public void sourcesTurnedOffOrWithoutAdClassAreSkipped() {
        AdSourceLoader loader = menuLoader("[{\"name\":\"google\",\"random\":false},{\"name\":\"unknown\",\"random\":true},"
                + "{\"name\":\"facebook\",\"random\":true}]");
        loader.loadNextSource();
        assertTrue(loader.currentAd instanceof FacebookNativeAd);
        // Sources 0 (turned off) and 1 (unknown name) are passed over and source 2 loads, leaving
        // sourceIndex one past it at 3; this path needs no looper idling.
        assertEquals(3, loader.sourceIndex);
    }

    @Test
    public void lastFailureIsReportedUpward() {
        AdConfig.nativeUnitIdAlt = " ";
        AdSourceLoader loader = menuLoader("[{\"name\":\"facebook\",\"random\":false},{\"name\":\"google\",\"random\":true}]");
        loader.loadNextSource();
        ShadowLooper.idleMainLooper();

        // The first source is off and the second fails, so exactly one failure reaches the
        // listener, and with nothing filled show returns false.
        assertEquals(List.of("failed -1"), events);
        assertFalse(loader.isFilled());
        assertFalse(loader.show());
    }

    @Test
    public void noConfigForThePlacementFails() {
        AdConfigManager.saveAdsConfig(activity, "{\"ads\":[]}");
        new AdSourceLoader(activity, 8, AdConfigManager.getInstance().getAdSources(8), listener).loadNextSource();
        assertEquals(List.of("failed -1"), events);
    }
}
