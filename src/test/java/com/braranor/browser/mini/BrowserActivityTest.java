/*
 * Robolectric tests of BrowserActivity's home page and tabs that drive real views with clicks,
 * touch events and back presses, then check view state, started intents, WebView shadows and
 * stored history. A subscriber registered on AppBus before each test records every posted event
 * code, and count reads how many events carried a given code. Each test calls launch first,
 * because launch sets controller, activity and home, which all later steps use.
 */
package com.braranor.browser.mini;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.widget.ImageView;
import android.widget.TextView;

import com.braranor.browser.dataprovider.DataProvider;
import com.braranor.browser.homeview.HomeView;
import com.braranor.browser.homeview.capture.CaptureActivity;
import com.braranor.browser.homeview.capture.CaptureResultActivity;
import com.braranor.browser.homeview.home.cover.ChangerCoverActivity;
import com.braranor.commontools.bus.AppBus;
import com.braranor.commontools.bus.BusEvent;
import com.braranor.sumebrowser.core.db.Bookmark;
import com.braranor.sumebrowser.core.db.BrowserDatabaseService;
import com.braranor.sumebrowser.core.impl.settings.IWebSettings;
import com.braranor.sumebrowser.core.impl.view.KWebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import core.AppRuntime;
import core.tab.BrowserTab;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BrowserActivityTest {
    /**
     * Filled by recorder for the current test only, because setUp registers it and tearDown
     * unregisters it.
     */
    private final List<Integer> events = new ArrayList<>();
    private final AppBus.Subscriber recorder = event -> events.add(event.getCode());
    private ActivityController<BrowserActivity> controller;
    private BrowserActivity activity;
    private HomeView home;

    @Before
    public void setUp() {
        AppBus.getInstance().register(recorder);
    }

    @After
    public void tearDown() {
        AppBus.getInstance().unregister(recorder);
    }

    private void launch() {
        controller = Robolectric.buildActivity(BrowserActivity.class).setup();
        activity = controller.get();
        home = activity.homeView;
        // When an intro pager exists, one back press is sent before any test step runs.
        if (activity.introPager != null) {
            activity.onBackPressed();
        }
    }

    /**
     * Counts how many times one code was posted since this test registered the recorder; for
     * example, events [1027, 1031, 1027] give 2 for 1027.
     */
    private int count(int code) {
        int n = 0;
        for (int e : events) {
            if (e == code) n++;
        }
        return n;
    }

    /** Drags the home page's content by dy pixels (finger travel after the touch slop) and lets go. */
    private void drag(float startY, float dy, boolean release) {
        View layout = home.refreshLayout;
        long t = SystemClock.uptimeMillis();
        // The first move travels 40 px in the drag's direction to pass the touch slop, so the
        // second move adds exactly dy of content travel; for dy = 20 from y 300 the events fall at
        // 300, 340 and 360.
        float slop = Math.signum(dy) * 40;
        send(layout, t, MotionEvent.ACTION_DOWN, startY);
        send(layout, t, MotionEvent.ACTION_MOVE, startY + slop);
        send(layout, t, MotionEvent.ACTION_MOVE, startY + slop + dy);
        // Leaving the finger down lets a test read the mid-drag alpha and scale before it lifts.
        if (release) {
            send(layout, t, MotionEvent.ACTION_UP, startY + slop + dy);
        }
    }

    private static void send(View view, long time, int action, float y) {
        // Every event uses x = 10 and the same timestamp; only y changes between DOWN, MOVE and
        // UP.
        MotionEvent event = MotionEvent.obtain(time, time, action, 10, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * Collects the text of every TextView that is actually on screen, in depth-first order, so
     * hidden rows do not count as shown.
     */
    private static List<String> texts(View view, List<String> out) {
        if (view instanceof TextView && view.isShown()) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }

    @Test
    public void opensOnHomePageWithLogoSearchBoxButtonsAndTopSites() {
        launch();
        BrowserTab tab = activity.pageManager.getCurrentTab();
        assertTrue(tab.isHomePage());
        assertTrue(home.isShown());
        ImageView logo = (ImageView) home.homeLogoView;
        assertNotNull(logo.getDrawable());
        assertTrue(home.searchBoxView.engineView.isShown());
        assertEquals("Search or type URL", home.searchBoxView.hintView.getText().toString());
        assertTrue(home.searchBoxView.codeScanView.isShown());
        assertTrue(home.coverView.isShown());
        List<String> sites = texts(home.topSiteView, new ArrayList<>());
        String spaceId = DataProvider.getInstance().getPrivacySpaceProvider().getCurrentPrivacySpaceId();
        // The top sites must include the title of the first website stored for the current privacy
        // space.
        assertTrue(sites.contains(DataProvider.getInstance().getWebsiteProvider().getWebsites(spaceId).get(0).getTitle()));
    }

    @Test
    public void logoShowsSavedCoverElseBundledDefault() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Points the last server image at a path that does not exist, so the logo has to fall back
        // to the bundled icon_home_default.
        DataProvider.getInstance().getHomeBgProvider().setLastServerImageName("/no/such/cover.png");
        launch();
        ImageView logo = (ImageView) home.homeLogoView;
        assertEquals(com.braranor.browser.euas.R.mipmap.icon_home_default,
                shadowOf(logo.getDrawable()).getCreatedFromResId());
        // The first activity is destroyed so that the second launch reads the cover set below.
        controller.pause().stop().destroy();

        File cover = new File(app.getFilesDir(), "cover.png");
        Bitmap red = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(cover)) {
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        DataProvider.getInstance().getHomeBgProvider().setHomeCover(cover.getAbsolutePath());
        launch();
        logo = (ImageView) home.homeLogoView;
        // The cover is decoded off the main thread, so this polls up to 100 times at 20 ms, about
        // two seconds, until a BitmapDrawable appears.
        for (int i = 0; i < 100 && !(logo.getDrawable() instanceof BitmapDrawable); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        Bitmap shown = ((BitmapDrawable) logo.getDrawable()).getBitmap();
        // Checking the centre pixel of the 8×8 all-red image confirms that the logo shows this
        // file and not the default.
        assertEquals(Color.RED, shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
    }

    @Test
    public void pullDownPastThresholdOpensSearchOnceAndFadesHome() {
        launch();
        // The header height in pixels is 100 dp times the density; the drags below are fractions
        // of it.
        float headerHeight = 100 * activity.getResources().getDisplayMetrics().density;
        // At 20 % of the header the finger stays down, so the top sites are at half alpha and the
        // logo scale is 1 − 0.2 / 8 = 0.975.
        drag(300, headerHeight * 0.2f, false);
        assertEquals(0.5f, home.topSiteView.getAlpha(), 0.02f);
        assertEquals(1 - 0.2f / 8, home.homeLogoView.getScaleX(), 0.01f);
        // The UP event is sent at y 300; the one-second idle lets the release animation finish
        // before the code-1027 count is checked.
        send(home.refreshLayout, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 300);
        ShadowLooper.idleMainLooper(1000, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(0, count(1027));

        // At 50 % of the header the logo is fully transparent and the cover shrinks to 0.95;
        // releasing from there must post code 1027 exactly once and restore the top sites to full
        // alpha.
        drag(300, headerHeight * 0.5f, false);
        assertEquals(0f, home.homeLogoView.getAlpha(), 0f);
        assertEquals(0.95f, home.coverView.getScaleX(), 0.001f);
        send(home.refreshLayout, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 300);
        ShadowLooper.idleMainLooper(1000, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(1, count(1027));
        assertEquals(1f, home.topSiteView.getAlpha(), 0.001f);
    }

    @Test
    public void pullUpShowsNewsPanelAndBackHidesIt() {
        launch();
        // Pulling up by 60 % of the 60 dp footer and releasing must post code 1031 once and show
        // the news panel over the hidden content.
        float footerHeight = 60 * activity.getResources().getDisplayMetrics().density;
        drag(400, -footerHeight * 0.6f, true);
        ShadowLooper.idleMainLooper(1000, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(1, count(1031));
        assertTrue(home.isFeedNewsShowing());
        assertEquals(View.INVISIBLE, home.contentContainer.getVisibility());

        // Back only closes the panel; the activity must not finish.
        activity.onBackPressed();
        ShadowLooper.idleMainLooper(1000, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertFalse(home.isFeedNewsShowing());
        assertEquals(View.VISIBLE, home.contentContainer.getVisibility());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void searchBoxLogoCoverAndScanButtonsActOnTap() {
        launch();
        Application app = RuntimeEnvironment.getApplication();
        // A tap on the search box container posts code 1027 once, the same code the pull-down
        // records.
        home.searchBoxView.container.performClick();
        assertEquals(1, count(1027));

        // Two logo taps hide the cover and then show it again.
        home.homeLogoView.performClick();
        assertEquals(View.GONE, home.coverView.getVisibility());
        home.homeLogoView.performClick();
        assertEquals(View.VISIBLE, home.coverView.getVisibility());
        home.coverView.performClick();
        assertEquals(ChangerCoverActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        home.searchBoxView.codeScanView.performClick();
        // Without the camera permission the scan button opens a dialog and starts no activity; the
        // null check also depends on 414 having already taken the cover intent off the queue.
        assertNotNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(activity).getNextStartedActivity());

        ShadowDialog.getLatestDialog().dismiss();
        // Once the permission is granted, the same tap starts CaptureActivity for a result.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        home.searchBoxView.codeScanView.performClick();
        assertEquals(CaptureActivity.class.getName(),
                shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    private String tapFirstTopSiteAndDeliver() {
        ViewGroup row = (ViewGroup) home.topSiteView.getChildAt(0);
        // The tile does not load the page itself: it starts an ACTION_VIEW intent, and newIntent
        // hands that intent back to the activity as the system would.
        row.getChildAt(0).performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        controller.newIntent(open);
        return open.getDataString();
    }

    @Test
    public void topSiteTapLoadsPageInTabAndRecordsHistory() {
        launch();
        String url = tapFirstTopSiteAndDeliver();
        BrowserTab tab = activity.pageManager.getCurrentTab();
        KWebView webView = tab.getWebView();
        assertFalse(tab.isHomePage());
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());

        // The shadow WebView only records loads, so onPageFinished is called by hand to run the
        // client's finished-page handling, which here records history and updates the address bar.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, url);
        String spaceId = DataProvider.getInstance().getPrivacySpaceProvider().getCurrentPrivacySpaceId();
        List<Bookmark> history = BrowserDatabaseService.getInstance().getHistory(3, 60_000, spaceId);
        assertEquals(url, history.get(0).getUrl());
        assertEquals(url, activity.addressBar.getText().toString());

        // With no earlier entry in the WebView's history, back returns the tab to the home page.
        activity.onBackPressed();
        assertTrue(tab.isHomePage());
    }

    @Test
    public void tabAppliesWebSettingsAndGoesBackBeforeHome() {
        launch();
        // The block-image mode is set before the tab exists, so the new WebView's settings have to
        // pick it up.
        AppRuntime.getInstance().getWebSettings().setBlockImageMode(IWebSettings.BlockImageMode.BlockImage);
        tapFirstTopSiteAndDeliver();
        BrowserTab tab = activity.pageManager.getCurrentTab();
        WebSettings settings = tab.getWebView().getSettings();
        assertTrue(settings.getBlockNetworkImage());
        assertFalse(settings.getLoadsImagesAutomatically());

        tab.setDesktopMode(true, true);
        // Desktop mode switches the user agent to one containing "X11".
        assertTrue(settings.getUserAgentString().contains("X11"));
        AppRuntime.getInstance().getWebSettings().setBlockImageMode(IWebSettings.BlockImageMode.Default);
        // Loading a URL after the mode changes back to Default reapplies the settings, so network
        // images are allowed again.
        tab.loadUrl("https://example.test/second");
        assertFalse(settings.getBlockNetworkImage());
        // Two pushed history entries let the WebView go back once: the first back press stays in
        // the tab and the second, with nothing earlier, goes home.
        shadowOf(tab.getWebView()).pushEntryToHistory("https://example.test/first");
        shadowOf(tab.getWebView()).pushEntryToHistory("https://example.test/second");

        activity.onBackPressed();
        assertFalse(tab.isHomePage());
        activity.onBackPressed();
        assertTrue(tab.isHomePage());
    }

    @Test
    public void incognitoPagesStayOutOfHistory() {
        launch();
        AppRuntime.getInstance().getWebSettings().setIncognito(true);
        String url = tapFirstTopSiteAndDeliver();
        KWebView webView = activity.pageManager.getCurrentTab().getWebView();
        shadowOf(webView).getWebViewClient().onPageFinished(webView, url);
        String spaceId = DataProvider.getInstance().getPrivacySpaceProvider().getCurrentPrivacySpaceId();
        // Even after onPageFinished runs, an incognito page leaves the history of the current
        // space empty.
        assertTrue(BrowserDatabaseService.getInstance().getHistory(3, 60_000, spaceId).isEmpty());
    }

    @Test
    public void topSitesFromConfigSyncAppearWithoutRestart() {
        launch();
        String spaceId = DataProvider.getInstance().getPrivacySpaceProvider().getCurrentPrivacySpaceId();
        DataProvider.getInstance().getWebsiteProvider().addWebsite("Example Site", "https://example.test/", "", true, spaceId);
        // A website added directly to the provider does not appear until code 1030 is posted on
        // the bus, which makes the top sites show it without a new activity.
        assertFalse(texts(home.topSiteView, new ArrayList<>()).contains("Example Site"));
        AppBus.getInstance().post(new BusEvent(1030));
        assertTrue(texts(home.topSiteView, new ArrayList<>()).contains("Example Site"));
    }

    @Test
    public void scanResultOpensUrlOrShowsText() {
        launch();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        home.searchBoxView.codeScanView.performClick();
        Intent scan = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(scan, 101, new Intent().putExtra("qr_url", "example.test/page"));
        assertEquals("http://example.test/page",
                shadowOf(activity.pageManager.getCurrentTab().getWebView()).getLastLoadedUrl());

        home.searchBoxView.codeScanView.performClick();
        scan = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(scan, 101, new Intent().putExtra("qr_url", "just some text"));
        Intent shown = shadowOf(activity).getNextStartedActivity();
        assertEquals(CaptureResultActivity.class.getName(), shown.getComponent().getClassName());
    }

    @Test
    public void nightModeFromSettingsDimsLogo() {
        launch();
        assertEquals(1f, home.homeLogoView.getAlpha(), 0f);
        DataProvider.getInstance().getAppSettings().setNightMode(true);
        // Pausing and resuming reapplies the night-mode setting, which dims the logo from alpha 1
        // to 0.4.
        controller.pause().resume();
        assertEquals(0.4f, home.homeLogoView.getAlpha(), 0.001f);
    }
}
