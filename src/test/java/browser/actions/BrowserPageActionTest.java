package browser.actions;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.braranor.browser.dataprovider.DataProvider;
import com.braranor.browser.euas.R;
import com.braranor.browser.mini.BrowserActivity;
import com.braranor.sumebrowser.core.impl.settings.WebSettingsImpl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import core.tab.BrowserTab;

@RunWith(RobolectricTestRunner.class)
public class BrowserPageActionTest {
    private static final String URL = "http://127.0.0.1:9/page";

    private BrowserActivity activity;
    private BrowserTab tab;
    private WebViewClient client;
    private final AtomicInteger ffClicks = new AtomicInteger();
    private final AtomicInteger abrClicks = new AtomicInteger();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        FrameLayout content = activity.findViewById(android.R.id.content);
        View ff = activity.findViewById(R.id.ff);
        if (ff == null) {
            ff = new View(activity);
            ff.setId(R.id.ff);
            content.addView(ff);
        }
        View abr = activity.findViewById(R.id.abr);
        if (abr == null) {
            abr = new View(activity);
            abr.setId(R.id.abr);
            content.addView(abr);
        }
        ff.setOnClickListener(v -> ffClicks.incrementAndGet());
        abr.setOnClickListener(v -> abrClicks.incrementAndGet());
        tab = new BrowserTab(activity, null, new WebSettingsImpl(activity));
        content.addView(tab.getView());
        tab.loadUrl(URL);
        client = shadowOf(tab.getWebView()).getWebViewClient();
    }

    /** Adds the action, starts the page, and has it finish loading after the given delay. */
    private BrowserPageAction startPage(int mode, long readyAfterMs) {
        BrowserPageAction action = new BrowserPageAction(mode, activity);
        tab.addObserver(action);
        client.onPageStarted(tab.getWebView(), URL, null);
        ShadowLooper.idleMainLooper(readyAfterMs, TimeUnit.MILLISECONDS);
        client.onPageFinished(tab.getWebView(), URL);
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        return action;
    }

    @Test
    public void mode3ClicksAbrOnceTheTabIsReadyWithinSixTries() {
        startPage(3, 1200);
        assertEquals(1, abrClicks.get());
        // the observer was removed: a later page change clicks nothing more
        client.onPageStarted(tab.getWebView(), URL, null);
        client.onPageFinished(tab.getWebView(), URL);
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals(1, abrClicks.get());
        assertEquals(0, ffClicks.get());
    }

    @Test
    public void mode3GivesUpAfterTheSixthTry() {
        // tries at 0, 500, ... 2500 ms; the page is ready only after that
        startPage(3, 2700);
        assertEquals(0, abrClicks.get());
        setUp();
        startPage(3, 2400);
        assertEquals(1, abrClicks.get());
    }

    @Test
    public void mode2ClicksFfUnlessThePrivacyCheckInterceptsTheUrl() {
        startPage(2, 0);
        // told once per change while observing: page start only, then removed
        assertEquals(1, ffClicks.get());

        DataProvider.getInstance().getPrivacySpaceProvider().savePrivacySpace("7", true);
        DataProvider.getInstance().getPrivacySpaceProvider().openPrivacySpace();
        int before = ffClicks.get();
        startPage(2, 0);
        assertEquals(before, ffClicks.get());
    }
}
