/*
 * Checks that a TabPage loads its tab URL on init and hands link navigation to BrowserActivity
 * only when the navigation follows a single tap on an anchor. The tap helper sets a
 * SRC_ANCHOR_TYPE hit test result, then sends a down and an up at the same point 40 ms apart.
 * After that the WebViewClient is called directly to play navigations. Each tap allows exactly one
 * navigation to be handed over.
 */
package com.braranor.browser.homeview.tab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.braranor.browser.mini.BrowserActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class TabPageTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private static void tap(TabPage page) {
        // The anchor hit type is set before the touch events arrive, so that it is already the
        // page's hit test result while the touch events are handled.
        shadowOf(page).setHitTestResult(
                ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE, null));
        // Both events share one down time, which makes them a single gesture. The 40 ms gap keeps
        // the press short, so it reads as a tap rather than a long press.
        long t = SystemClock.uptimeMillis();
        page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 20, 20, 0));
    }

    @Test
    public void navigationAfterSingleTapOpensInBrowserOncePerTap() {
        TabPage page = new TabPage(app);
        page.setTabItem(new TabItem(1, "Top", "https://news.example/top"));
        page.init();
        assertEquals("https://news.example/top", shadowOf(page).getLastLoadedUrl());
        WebViewClient client = shadowOf(page).getWebViewClient();

        // Without a tap the page follows its own link.
        assertFalse(client.shouldOverrideUrlLoading(page, "https://news.example/a"));
        assertNull(shadowOf(app).getNextStartedActivity());

        tap(page);
        // After a tap, the page returns true so the WebView does not load the URL itself. It
        // instead starts an ACTION_VIEW intent for that URL, aimed at BrowserActivity by class
        // name.
        assertTrue(client.shouldOverrideUrlLoading(page, "https://news.example/story"));
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://news.example/story", opened.getDataString());
        assertEquals(BrowserActivity.class.getName(), opened.getComponent().getClassName());

        // The tap is used up by that one navigation.
        assertFalse(client.shouldOverrideUrlLoading(page, "https://news.example/next"));
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
