package toolbar.autohide;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.braranor.browser.dataprovider.DataProvider;
import com.braranor.browser.euas.R;
import com.braranor.sumebrowser.core.impl.settings.WebSettingsImpl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import core.page.PageManager;

@RunWith(RobolectricTestRunner.class)
public class AutoHideToolbarTest {
    private AppCompatActivity activity;
    private PageManager pageManager;
    private View top;
    private View bottom;
    private AutoHideToolbar toolbar;
    private final List<String> laidOut = new ArrayList<>();
    private int lastOffset = 1;

    @Before
    public void setUp() {
        guide.GuideManager.flagsLoaded = false;
        guide.GuideManager.videoGuideShown = true;
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        top = new View(activity);
        bottom = new View(activity);
        root.addView(top);
        root.addView(bottom);
        activity.setContentView(root);
        pageManager = new PageManager(activity, null, new WebSettingsImpl(activity));
        pageManager.getCurrentTab().loadUrl("http://127.0.0.1:9/page");
        DataProvider.getInstance().getAppSettings().setAutoHideToolbar(true);
        toolbar = new AutoHideToolbar(activity, pageManager, top, top,
                com.braranor.commontools.R.dimen.toolbar_height, bottom, R.dimen.bottom_bar_height);
        toolbar.setListener(new AutoHideToolbar.ToolbarListener() {
            @Override
            public void onToolbarOffset(int offset) {
                lastOffset = offset;
            }

            @Override
            public void onBarsLaidOut(int statusHeight, int toolbarHeight, int bottomToolbarHeight) {
                laidOut.add(statusHeight + "," + toolbarHeight + "," + bottomToolbarHeight);
            }
        });
        toolbar.updateForPage(pageManager.getCurrentTab(), false);
    }

    /** A finger moving vertically by dy and lifting; then the snap runs to its end. */
    private void drag(int dy) {
        long t = SystemClock.uptimeMillis();
        toolbar.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 400, 0));
        toolbar.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, 400 + dy / 2, 0));
        toolbar.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, 400 + dy, 0));
        toolbar.onTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 100, 400 + dy, 0));
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
    }

    private void assertBars(int topY, int bottomY) {
        assertEquals(topY, (int) top.getTranslationY());
        assertEquals(bottomY, (int) bottom.getTranslationY());
    }

    @Test
    public void barsFollowTheFingerAndSnapOnRelease() {
        assertEquals(List.of("-1,48,48"), laidOut);
        drag(-30);
        assertBars(-48, 48);
        assertEquals(-48, lastOffset);
        drag(40);
        assertBars(0, 0);
        assertEquals(0, lastOffset);
        drag(-23);
        assertBars(0, 0);
        // exactly half hidden: both bars hide
        drag(-24);
        assertBars(-48, 48);
        drag(10);
        assertBars(-48, 48);
    }

    @Test
    public void barsStayWithAutoHideOffInFullScreenOrOnTheHomePage() {
        DataProvider.getInstance().getAppSettings().setAutoHideToolbar(false);
        drag(-30);
        assertBars(0, 0);

        DataProvider.getInstance().getAppSettings().setAutoHideToolbar(true);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        toolbar.updateForPage(pageManager.getCurrentTab(), false);
        assertEquals("-1,0,48", laidOut.get(laidOut.size() - 1));
        assertBars(-48, 0);
        drag(30);
        drag(-30);
        assertBars(-48, 0);

        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        toolbar.onOrientationChanged(true);
        assertEquals("-1,40,0", laidOut.get(laidOut.size() - 1));
        pageManager.getCurrentTab().showHomePage();
        drag(-30);
        assertBars(0, 0);
    }
}
