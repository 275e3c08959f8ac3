/*
 * Drives BrowserActivity with a VIEW intent whose page_action extra picks what happens once the
 * page is ready. A page load is simulated by calling the tab's WebViewClient start and finish
 * callbacks by hand and advancing the main looper between them. With mode 3, the pop-up menu must
 * open if the page becomes ready within the retry window, and the action ends after that. With
 * mode 2, the search screen must open unless an open privacy space is active.
 */
package browser.actions;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebViewClient;

import com.braranor.browser.dataprovider.DataProvider;
import com.braranor.browser.mini.BrowserActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import core.tab.BrowserTab;

@RunWith(RobolectricTestRunner.class)
public class BrowserPageActionTest {
    private static final String URL = "http://127.0.0.1:9/page";

    private ActivityController<BrowserActivity> controller;
    private BrowserActivity activity;

    private static Intent view(int mode) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(URL)).putExtra("page_action", mode);
    }

    /** Starts the app with a VIEW intent carrying page_action, past the first launch's intro. */
    private void launch(int mode) {
        controller = Robolectric.buildActivity(BrowserActivity.class, view(mode)).setup();
        activity = controller.get();
        // The intro pager exists only on a first launch, and pressing back dismisses it so the
        // main screen handles the intent.
        if (activity.introPager != null) {
            activity.onBackPressed();
        }
    }

    /** The page starts, and finishes loading after the given delay. */
    private void loadPage(long readyAfterMs) {
        BrowserTab tab = activity.pageManager.getCurrentTab();
        WebViewClient client = shadowOf(tab.getWebView()).getWebViewClient();
        client.onPageStarted(tab.getWebView(), URL, null);
        // Any tries that fall inside this span run while the page is still loading.
        ShadowLooper.idleMainLooper(readyAfterMs, TimeUnit.MILLISECONDS);
        client.onPageFinished(tab.getWebView(), URL);
        // Five seconds is enough for every remaining try to run after the page has finished.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
    }

    @Test
    public void mode3OpensTheMenuOnceThePageIsReadyWithinSixTries() {
        launch(3);
        // 1200 ms: the tries at 0, 500 and 1000 find the page loading, and the try at 1500 finds
        // it ready.
        loadPage(1200);
        assertTrue(activity.menuPresenter.isPopMenuShown());
        // the action has ended: a later page change opens nothing
        activity.menuPresenter.hidePopMenu();
        // A second load with an immediately ready page must open nothing, which shows the action
        // ran only once.
        loadPage(0);
        assertFalse(activity.menuPresenter.isPopMenuShown());
        assertFalse(activity.isSearchShowing());

        // tries at 0, 500, ... 2500 ms; a page ready only after that opens nothing
        launch(3);
        // At 2700 ms the last try, at 2500, still sees a loading page.
        loadPage(2700);
        assertFalse(activity.menuPresenter.isPopMenuShown());
    }

    @Test
    public void mode2OpensTheSearchScreenUnlessThePageIsInAnOpenPrivacySpace() {
        launch(2);
        loadPage(0);
        assertTrue(activity.isSearchShowing());
        assertFalse(activity.menuPresenter.isPopMenuShown());

        // Closing search first means the final check tests only what the new intent does.
        activity.closeSearch();
        DataProvider.getInstance().getPrivacySpaceProvider().savePrivacySpace("7", true);
        DataProvider.getInstance().getPrivacySpaceProvider().openPrivacySpace();
        // newIntent delivers a fresh mode-2 intent to the same activity, now with the privacy
        // space open.
        controller.newIntent(view(2));
        loadPage(0);
        assertFalse(activity.isSearchShowing());
    }
}
