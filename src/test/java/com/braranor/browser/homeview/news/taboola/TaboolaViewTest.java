/*
 * Checks that TaboolaView keeps one FrameLayout as its view and swaps in a newly built
 * TaboolaWidget when night mode changes. Each theme has its own placement and mode strings. The
 * test then calls the widget's WebViewClient directly. A valid URL must open an activity and log
 * one taboola_click event, while a string that is not a link must do neither.
 */
package com.braranor.browser.homeview.news.taboola;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.FrameLayout;

import com.cyratra.android.TaboolaWidget;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class TaboolaViewTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private static long clicksLogged() {
        // Counts taboola_click messages under the UmeAnalytics tag. ShadowLog keeps these for the
        // whole test, so the count is cumulative across calls.
        return ShadowLog.getLogsForTag("UmeAnalytics").stream().filter(l -> l.msg.equals("taboola_click")).count();
    }

    @Test
    public void nightModeRebuildsWidgetAndValidClicksOpenInBrowser() {
        TaboolaView view = new TaboolaView(app, true);
        FrameLayout container = (FrameLayout) view.getView();
        TaboolaWidget dark = (TaboolaWidget) container.getChildAt(0);
        assertEquals("Below Homepage Thumbnails Dark", dark.getPlacement());
        assertEquals("editorial-thumbs-a-lt", dark.getMode());

        // Switching theme keeps the same container but replaces its single child with a new
        // widget; the old widget is not reused.
        view.nightMode(false);
        assertSame(container, view.getView());
        assertEquals(1, container.getChildCount());
        TaboolaWidget light = (TaboolaWidget) container.getChildAt(0);
        assertNotSame(dark, light);
        assertEquals("Below Homepage Thumbnails", light.getPlacement());
        assertEquals("thumbnails-feed-a", light.getMode());

        // Calling shouldOverrideUrlLoading by hand simulates the widget following a story link.
        shadowOf(light).getWebViewClient().shouldOverrideUrlLoading(light, "https://news.example/story");
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals("https://news.example/story", opened.getDataString());
        assertEquals(1, clicksLogged());

        // A string that is not a URL starts nothing and leaves the click count at 1.
        shadowOf(light).getWebViewClient().shouldOverrideUrlLoading(light, "not a link");
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(1, clicksLogged());
    }
}
