/*
 * Tests the news panel FeedNewsView: its tab strip, the page built for each tab, when web pages
 * load, colours per mode, hide and back, and refresh. Each test saves tab JSON through the news
 * provider before inflating the panel layout. The panel goes into a FrameLayout on a bare
 * Activity, and the main looper is drained so work posted during inflation has run. In these tests
 * a url of taboola yields a TaboolaView, the celltick.example address yields a CellTickNewsView,
 * and news.example URLs yield TabPage instances.
 */
package com.braranor.browser.homeview.tab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braranor.browser.dataprovider.DataProvider;
import com.braranor.browser.euas.R;
import com.braranor.browser.homeview.news.celltick.CellTickNewsView;
import com.braranor.browser.homeview.news.taboola.TaboolaView;
import com.braranor.commontools.utils.DensityUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class FeedNewsViewTest {

    private Activity activity;

    /** The panel as HomeView's ViewStub puts it: inflated from its layout into a FrameLayout. */
    private FeedNewsView inflate(String tabsJson) {
        // The tab JSON is saved before inflation because the panel builds its tabs from it while
        // being created. The view is inflated with the FrameLayout as parent, which gives it the
        // FrameLayout.LayoutParams that a later assertion casts to.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        DataProvider.getInstance().getNewsProvider().saveJsonFile(tabsJson);
        FrameLayout parent = new FrameLayout(activity);
        activity.setContentView(parent);
        FeedNewsView view = (FeedNewsView) LayoutInflater.from(activity).inflate(R.layout.layout_feed_news, parent, false);
        parent.addView(view);
        ShadowLooper.idleMainLooper();
        return view;
    }

    private static String tabs(int count) {
        // Builds tab JSON with ids 1 to count, titles "Tab 1" onward and matching news.example
        // URLs. For count 2 this gives two objects joined by one comma, because the separator is
        // added only when i > 1.
        StringBuilder json = new StringBuilder("{\"tabs_con\":[");
        for (int i = 1; i <= count; i++) {
            json.append(i > 1 ? "," : "").append("{\"tabId\":").append(i).append(",\"title\":\"Tab ").append(i)
                    .append("\",\"url\":\"https://news.example/").append(i).append("\"}");
        }
        return json.append("]}").toString();
    }

    @Test
    public void tabStripListsTabsAndSelectedWebTabLoadsOnce() {
        FeedNewsView view = inflate(tabs(3));
        assertEquals(View.VISIBLE, view.tabLayout.getVisibility());
        LinearLayout strip = (LinearLayout) view.tabLayout.getChildAt(0);
        assertEquals(3, strip.getChildCount());
        for (int i = 0; i < 3; i++) {
            assertEquals("Tab " + (i + 1), ((TextView) strip.getChildAt(i)).getText().toString());
        }
        // Only the page shown first loads its URL during inflation; the second page has loaded
        // nothing yet.
        TabPage first = (TabPage) view.adapter.getProvider(0);
        TabPage second = (TabPage) view.adapter.getProvider(1);
        assertEquals("https://news.example/1", shadowOf(first).getLastLoadedUrl());
        assertNull(shadowOf(second).getLastLoadedUrl());

        // Tapping the second title moves the pager to item 1 and triggers that page's first load.
        strip.getChildAt(1).performClick();
        assertEquals(1, view.viewPager.getCurrentItem());
        assertEquals("https://news.example/2", shadowOf(second).getLastLoadedUrl());

        // Selecting the pages again loads nothing more: where the reader went stays.
        first.loadUrl("https://news.example/1/story");
        second.loadUrl("https://news.example/2/story");
        strip.getChildAt(0).performClick();
        strip.getChildAt(1).performClick();
        assertEquals("https://news.example/1/story", shadowOf(first).getLastLoadedUrl());
        assertEquals("https://news.example/2/story", shadowOf(second).getLastLoadedUrl());
    }

    @Test
    public void oneTabHidesStripAndDivider() {
        FeedNewsView view = inflate(tabs(1));
        // With a single tab, both the strip and the divider line are hidden.
        assertEquals(View.GONE, view.tabLayout.getVisibility());
        assertEquals(View.GONE, view.tabLine.getVisibility());
        // With one tab, setCanScroll(false) leaves the pager's cellTickScrollEnabled flag true.
        view.setCanScroll(false);
        assertTrue(view.viewPager.cellTickScrollEnabled);
    }

    @Test
    public void feedTabsGetTheirPagesAndCellTickKeepsDragsWhileAllowed() {
        FeedNewsView view = inflate("{\"tabs_con\":[{\"tabId\":1,\"title\":\"For you\",\"url\":\"taboola\"},"
                + "{\"tabId\":2,\"title\":\"Cards\",\"url\":\"https://celltick.example/cards\"}]}");
        assertTrue(view.adapter.getProvider(0) instanceof TaboolaView);
        CellTickNewsView cards = (CellTickNewsView) view.adapter.getProvider(1);
        // The CellTick page has already loaded its URL even though it is not the page shown first,
        // unlike a second TabPage.
        assertEquals("https://celltick.example/cards", shadowOf(cards).getLastLoadedUrl());
        // ViewPager asks canScroll with dx -10 at point (5, 5). While dragging is allowed, the
        // CellTick page claims the drag so the pager does not turn; after setCanScroll(false) the
        // page gives the drag up.
        assertTrue(view.viewPager.canScroll(cards, true, -10, 5, 5));
        view.setCanScroll(false);
        assertFalse(view.viewPager.canScroll(cards, true, -10, 5, 5));
    }

    @Test
    public void showUsesModeColoursBelowStatusBarHideAndBack() {
        FeedNewsView view = inflate(tabs(2));
        // show(true) applies night colours and sets a top margin equal to the status bar height,
        // so the panel sits below the status bar.
        view.show(true);
        assertEquals(View.VISIBLE, view.getVisibility());
        assertEquals(DensityUtils.statusBarHeight(activity), ((FrameLayout.LayoutParams) view.getLayoutParams()).topMargin);
        assertEquals(activity.getColor(R.color.public_night_mode_content), ((ColorDrawable) view.getBackground()).getColor());
        assertEquals(activity.getColor(R.color.public_night_mode_text), view.titleView.getCurrentTextColor());

        // show(false) switches the same view back to day colours.
        view.show(false);
        assertEquals(activity.getColor(R.color.white_ffffff), ((ColorDrawable) view.getBackground()).getColor());
        assertEquals(activity.getColor(R.color.dark_333333), view.titleView.getCurrentTextColor());

        view.hide();
        assertEquals(View.GONE, view.getVisibility());

        // A one-element array lets the lambda record the call, because captured locals must be
        // effectively final.
        boolean[] back = {false};
        view.setFeedNewsBackListener(() -> back[0] = true);
        view.backButton.performClick();
        assertTrue(back[0]);
    }

    @Test
    public void refreshReloadsOnlyTheShownPage() {
        FeedNewsView view = inflate(tabs(3));
        // setCurrentItem(2) shows the third page. Refresh must reload that page exactly once and
        // leave the first page untouched.
        view.viewPager.setCurrentItem(2);
        view.refreshCurrentPage();
        assertEquals(1, shadowOf((TabPage) view.adapter.getProvider(2)).getReloadInvocations());
        assertEquals(0, shadowOf((TabPage) view.adapter.getProvider(0)).getReloadInvocations());
    }
}
