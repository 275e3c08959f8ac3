/*
 * Robolectric tests of the browser's auto-hiding bars. On a page, vertical drags move the top and
 * bottom bars along with the content padding, and the bars snap when the finger lifts. Auto-hide
 * being off, full screen, the orientation change and the home page keep them fixed. Each test
 * starts on a loaded page with the guide flags already set, so no guide overlay takes the touches.
 */
package toolbar.autohide;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.braranor.browser.dataprovider.DataProvider;
import com.braranor.browser.euas.R;
import com.braranor.browser.mini.BrowserActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import core.tab.BrowserTab;

@RunWith(RobolectricTestRunner.class)
public class AutoHideToolbarTest {
    private BrowserActivity activity;
    private View top;
    private View bottom;
    private View content;

    @Before
    public void setUp() {
        // Marking the flags loaded and the home and video guides seen keeps their overlays off the
        // window during the drags.
        guide.GuideManager.flagsLoaded = true;
        guide.GuideManager.videoGuideShown = true;
        guide.GuideManager.homeGuideShown = true;
        // Set before the activity is built, so the bars start with auto-hide on.
        DataProvider.getInstance().getAppSettings().setAutoHideToolbar(true);
        activity = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        top = activity.findViewById(R.id.top_toolbar);
        bottom = activity.findViewById(R.id.bottom_bar);
        content = activity.findViewById(R.id.browser_content);
        openPage();
    }

    private void openPage() {
        BrowserTab tab = activity.pageManager.getCurrentTab();
        tab.loadUrl("http://127.0.0.1:9/page");
        shadowOf(tab.getWebView()).getWebViewClient().onPageStarted(tab.getWebView(), "http://127.0.0.1:9/page", null);
    }

    /** A finger moving vertically by dy and lifting; then the snap runs to its end. */
    private void drag(int dy) {
        long t = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 400, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, 400 + dy / 2, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, 400 + dy, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 100, 400 + dy, 0));
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
    }

    /**
     * Shown bars sit at translation 0 with content padding equal to their 48 px height; hidden
     * bars are moved out by 48 and the padding drops to 0.
     */
    private void assertBars(int topY, int bottomY, int padTop, int padBottom) {
        assertEquals(topY, (int) top.getTranslationY());
        assertEquals(bottomY, (int) bottom.getTranslationY());
        assertEquals(padTop, content.getPaddingTop());
        assertEquals(padBottom, content.getPaddingBottom());
    }

    @Test
    public void barsFollowTheFingerOnAPageAndSnapOnRelease() {
        // Both bars hide on release when the finger moved up by at least half their 48 px height:
        // -23 is under 24 and springs back, while -24 and -30 hide. A 10 px move down leaves
        // hidden bars hidden, and 40 brings them back.
        assertBars(0, 0, 48, 48);
        drag(-30);
        assertBars(-48, 48, 0, 0);
        drag(40);
        assertBars(0, 0, 48, 48);
        drag(-23);
        assertBars(0, 0, 48, 48);
        // exactly half hidden: both bars hide
        drag(-24);
        assertBars(-48, 48, 0, 0);
        drag(10);
        assertBars(-48, 48, 0, 0);
        // a new page brings the top bar back
        openPage();
        assertEquals(0, (int) top.getTranslationY());
    }

    @Test
    public void barsStayWithAutoHideOffInFullScreenOrOnTheHomePage() {
        DataProvider.getInstance().getAppSettings().setAutoHideToolbar(false);
        drag(-30);
        assertBars(0, 0, 48, 48);

        DataProvider.getInstance().getAppSettings().setAutoHideToolbar(true);
        // Full screen moves only the top bar out and drops its padding, and drags then change
        // nothing.
        activity.menuPresenter.toggleFullScreen();
        assertBars(-48, 0, 0, 48);
        drag(30);
        drag(-30);
        assertBars(-48, 0, 0, 48);

        activity.menuPresenter.toggleFullScreen();
        assertBars(0, 0, 48, 48);
        // With true passed, the bars stay in place while the padding becomes 40 at the top and 0
        // at the bottom.
        activity.autoHideToolbar.onOrientationChanged(true);
        assertBars(0, 0, 40, 0);
        // On the home page, a drag leaves the top bar where it is.
        activity.goHome();
        drag(-30);
        assertEquals(0, (int) top.getTranslationY());
    }
}
