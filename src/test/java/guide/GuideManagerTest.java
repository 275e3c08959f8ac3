/*
 * Robolectric tests of GuideManager. In a full browser, the home guide's two steps, the video
 * guide and the menu guide each show once and not again after a simulated restart, while a guide
 * never seen still shows after one. The menu overlay, drawn to a bitmap, dims the window except
 * for a hole over its target. Guides are found as overlay views on the decor view, read through
 * their first child's text, and dismissed by tapping the topmost one.
 */
package guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.braranor.browser.euas.R;
import com.braranor.browser.mini.BrowserActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import core.tab.BrowserTab;

/**
 * NATIVE graphics mode makes Canvas drawing produce real pixels, which the overlay test reads
 * back.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GuideManagerTest {

    /**
     * Runs before each test and again partway through one to stand for a new process. The static
     * flags are cleared, so any guide that stays hidden afterwards can only be held back by what
     * GuideManager stored.
     */
    @Before
    public void newProcess() {
        GuideManager.flagsLoaded = false;
        GuideManager.homeGuideShown = false;
        GuideManager.videoGuideShown = false;
        GuideManager.menuGuideShown = false;
        GuideManager.multiWindowGuideShown = false;
    }

    /**
     * Four 80 x 80 px views with ids 1 to 4 serve as guide targets found with findViewById(n); all
     * sit at the content's top-left unless a test moves one.
     */
    static AppCompatActivity activity() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        FrameLayout content = new FrameLayout(activity);
        activity.setContentView(content);
        for (int i = 0; i < 4; i++) {
            View target = new View(activity);
            target.setId(i + 1);
            content.addView(target, new FrameLayout.LayoutParams(80, 80));
        }
        return activity;
    }

    /** Texts of the guide overlays now on the window. */
    static List<String> guides(AppCompatActivity activity) {
        List<String> texts = new ArrayList<>();
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        for (int i = 0; i < decor.getChildCount(); i++) {
            View child = decor.getChildAt(i);
            if (child.getClass().getName().startsWith("com.braranor.browser.mini.ui.guide.Guide")) {
                texts.add(((TextView) ((ViewGroup) child).getChildAt(0)).getText().toString());
            }
        }
        return texts;
    }

    /**
     * Clicks the decor view's last child, which is the most recently added and topmost view, and
     * so the newest overlay when a guide is up.
     */
    static void tapGuide(AppCompatActivity activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        decor.getChildAt(decor.getChildCount() - 1).performClick();
    }

    private static BrowserActivity browser() {
        return Robolectric.buildActivity(BrowserActivity.class).setup().get();
    }

    /**
     * Robolectric's WebView loads nothing, so onPageStarted is called on the tab's client by hand
     * to make the browser react as if a page had begun.
     */
    private static void openPage(BrowserActivity activity) {
        BrowserTab tab = activity.pageManager.getCurrentTab();
        tab.loadUrl("http://127.0.0.1:9/page");
        shadowOf(tab.getWebView()).getWebViewClient().onPageStarted(tab.getWebView(), "http://127.0.0.1:9/page", null);
    }

    @Test
    public void guidesShowOncePerInstallAndNotAfterARestart() {
        BrowserActivity activity = browser();
        // back closes the first launch's intro; the home page shows: the home guide's two steps, one tap each
        assertTrue(guides(activity).isEmpty());
        activity.onBackPressed();
        assertEquals(List.of(activity.getString(R.string.guide_tip_home)), guides(activity));
        tapGuide(activity);
        assertEquals(List.of(activity.getString(R.string.guide_tip_home_search)), guides(activity));
        tapGuide(activity);
        assertTrue(guides(activity).isEmpty());
        // the bars first show on a page: the video guide
        openPage(activity);
        assertEquals(List.of(activity.getString(R.string.guide_tip_video)), guides(activity));
        tapGuide(activity);
        // the first menu open: the menu guide
        activity.findViewById(R.id.abr).performClick();
        assertEquals(List.of(activity.getString(R.string.guide_tip_menu)), guides(activity));
        tapGuide(activity);
        // A second menu open and a second page load after goHome: every flag involved is now set,
        // so nothing shows.
        activity.onBackPressed();
        activity.findViewById(R.id.abr).performClick();
        activity.onBackPressed();
        activity.goHome();
        openPage(activity);
        assertTrue(guides(activity).isEmpty());

        // A second launch shows no intro, so the page and the menu open at once, and none of the
        // guides already seen comes back.
        newProcess();
        BrowserActivity restarted = browser();
        openPage(restarted);
        restarted.findViewById(R.id.abr).performClick();
        assertTrue(guides(restarted).isEmpty());
        // a guide not yet seen still shows once
        GuideManager.showMultiWindowGuide(restarted, restarted.findViewById(R.id.btn_home),
                restarted.findViewById(R.id.ff));
        assertEquals(List.of(restarted.getString(R.string.guide_tip_windows)), guides(restarted));
    }

    @Test
    public void overlayDimsTheWindowWithAHoleOverEachTarget() {
        AppCompatActivity activity = activity();
        // Target 2 is moved to 200, 300 px inside the content, so its hole lies clear of the other
        // three targets at the top-left.
        View target = activity.findViewById(2);
        ((FrameLayout.LayoutParams) target.getLayoutParams()).leftMargin = 200;
        ((FrameLayout.LayoutParams) target.getLayoutParams()).topMargin = 300;
        target.requestLayout();
        GuideManager.showMenuGuide(activity, target);
        // Measuring and laying out the decor by hand at 480 x 800 fixes its size, so every pixel
        // read below falls inside the bitmap.
        View decor = activity.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));

        int[] pos = new int[2];
        target.getLocationInWindow(pos);
        // With the target's left edge at x, the hole sample is taken at its centre (x + 40) and
        // the outside sample at x - 60. Here that is 140 px plus the content's offset, still right
        // of the 80 px targets at the left edge.
        int inHole = bitmap.getPixel(pos[0] + 40, pos[1] + 40);
        int outside = bitmap.getPixel(pos[0] - 60, pos[1] + 40);
        assertNotEquals(outside, inHole);
        // Outside the hole, the pixel must be partly opaque with a blue byte below 0x80, which is
        // a dark tint, and it must differ from the hole pixel.
        assertTrue("dimmed outside the hole", (outside >>> 24) > 0 && (outside & 0xFF) < 0x80);
    }
}
