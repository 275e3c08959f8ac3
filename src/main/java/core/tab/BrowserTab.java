/*
 * Keeps the home view and a lazily created KWebView in one FrameLayout and switches between them
 * through showPage's visibility changes, so getView returns the same view for the tab's whole
 * life. The web view is built on the first loadUrl and then kept. Its observer updates the ready
 * flag and the favicon, re-applies settings on every page start, records history on finish unless
 * incognito, and notifies TabObservers with last=false at start and last=true at finish. Showing
 * the home page hides the web view without destroying it, while URL and title read as empty and
 * the favicon as null.
 */
package core.tab;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.widget.FrameLayout;

import com.braranor.browser.dataprovider.DataProvider;
import com.braranor.sumebrowser.core.db.BrowserDatabaseService;
import com.braranor.sumebrowser.core.impl.settings.IWebSettings;
import com.braranor.sumebrowser.core.impl.tab.LoadUrlParams;
import com.braranor.sumebrowser.core.impl.view.KWebView;

import app.browser.core.content.model.tab.TabObserver;
import app.browser.core.content.model.util.ObserverList;
import app.shared.browser.home.IHomeView;
import core.callback.ValueCallback;

/**
 * One browser tab: the home page, or a web view for any URL. It applies the web settings to its
 * page and tells its observers when the page changes.
 */
public class BrowserTab {
    /** A desktop browser's user agent, sent in desktop mode. */
    static final String DESKTOP_USER_AGENT = "Mozilla/5.0 (X11; Linux x86_64) AppleWebKit/537.36 "
            + "(KHTML, like Gecko) Chrome/120.0.0.0 Safari/537.36";

    private final Context context;
    private final IHomeView homeView;
    private final IWebSettings webSettings;
    private final FrameLayout container;
    private final ObserverList<TabObserver> observers = new ObserverList<>();

    /**
     * Null until the first loadUrl, and null again after destroy.
     */
    private KWebView webView;
    /**
     * Starts true together with ready, so a new tab shows the home page and reports itself loaded.
     */
    private boolean homePage = true;
    /**
     * False from a load or reload until progress reaches 100 or the page finishes.
     */
    private boolean ready = true;
    private boolean desktopMode;
    private Bitmap favicon;

    public BrowserTab(Context context, IHomeView homeView, IWebSettings webSettings) {
        this.context = context;
        this.homeView = homeView;
        this.webSettings = webSettings;
        container = new FrameLayout(context);
        // A null home view is allowed; the tab then has no home content and shows only the web
        // view once one exists.
        if (homeView != null) {
            container.addView(homeView.getView(), new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public View getView() {
        return container;
    }

    public IHomeView getHomeView() {
        return homeView;
    }

    public KWebView getWebView() {
        return webView;
    }

    public boolean isHomePage() {
        return homePage;
    }

    public boolean isReady() {
        return ready;
    }

    public void loadUrl(String url) {
        // A null or empty URL is ignored, and the tab stays on whatever it showed.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        ensureWebView();
        // Settings are applied before the load, so the first request already uses the cache mode
        // and user agent.
        applySettings();
        showPage(false);
        ready = false;
        webView.loadUrl(new LoadUrlParams(url));
    }

    /** Shows the home page; the web page stays behind it for forward use. */
    public void showHomePage() {
        showPage(true);
        ready = true;
        // Reported as a finished change, the same way onPageFinished reports one.
        notifyChanged(true);
    }

    /** Goes back one page, or to the home page from the first one. False on the home page. */
    public boolean goBack() {
        if (homePage) {
            return false;
        }
        // Once no history is left, back returns to the home page rather than leaving the tab.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            showHomePage();
        }
        return true;
    }

    public void reload() {
        // On the home page nothing is reloaded.
        if (!homePage) {
            applySettings();
            ready = false;
            webView.reloadPage();
        }
    }

    /** Re-applies the settings and redraws the page without loading it again. */
    public void refresh() {
        applySettings();
        container.invalidate();
    }

    public String getUrl() {
        if (homePage || webView == null) {
            // An empty string, not null, on the home page or before any load.
            return "";
        }
        return webView.getUrl();
    }

    public String getOriginalUrl() {
        if (homePage || webView == null) {
            return "";
        }
        String original = webView.getOriginalUrl();
        // getOriginalUrl can be null before a page has loaded, so the current URL stands in.
        return original != null ? original : webView.getUrl();
    }

    public String getTitle() {
        if (homePage || webView == null) {
            return "";
        }
        String title = webView.getTitle();
        // Falls back to the URL while the page has no title yet.
        return TextUtils.isEmpty(title) ? webView.getUrl() : title;
    }

    public Bitmap getFavicon() {
        return homePage ? null : favicon;
    }

    public boolean isDesktopMode() {
        return desktopMode;
    }

    public void setDesktopMode(boolean on, boolean reload) {
        // Stored even without a web view; the next loadUrl applies it through applySettings.
        desktopMode = on;
        if (webView != null) {
            applySettings();
            if (reload) {
                // reload() does nothing on the home page, so there the new mode waits for the next
                // load.
                reload();
            }
        }
    }

    public void saveWebArchive(String path, boolean autoname, final ValueCallback<String> callback) {
        if (webView == null) {
            // Without a web view the callback gets null at once, on the calling thread.
            callback.onReceiveValue(null);
            return;
        }
        // The method reference adapts to android.webkit.ValueCallback; WebView passes null when
        // the archive could not be saved.
        webView.saveWebArchive(path, autoname, callback::onReceiveValue);
    }

    /** The window is in full screen, so the bars stay hidden. */
    public boolean isFullscreen() {
        // A non-Activity context has no window to read, so it reports not fullscreen.
        if (!(context instanceof Activity)) {
            return false;
        }
        WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
        return (lp.flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
    }

    public boolean isTouchLocked() {
        return false;
    }

    /** Only a web page lets the bars scroll away. */
    public boolean canHideToolbar() {
        return !homePage;
    }

    public void addObserver(TabObserver observer) {
        observers.addObserver(observer);
    }

    public void removeObserver(TabObserver observer) {
        observers.removeObserver(observer);
    }

    /** Applies incognito, image blocking, night mode and the desktop user agent to the page. */
    public void applySettings() {
        // Before the first load there is nothing to configure; loadUrl calls this again once the
        // view exists.
        if (webView == null) {
            return;
        }
        WebSettings settings = webView.getSettings();
        boolean incognito = webSettings.isIncognito();
        // Incognito skips the HTTP cache and turns off DOM storage and form-data saving,
        // overriding the DOM storage that KWebView.init enables.
        settings.setCacheMode(incognito ? WebSettings.LOAD_NO_CACHE : WebSettings.LOAD_DEFAULT);
        settings.setDomStorageEnabled(!incognito);
        settings.setSaveFormData(!incognito);
        boolean blockImages = webSettings.getBlockImageMode() == IWebSettings.BlockImageMode.BlockImage;
        settings.setLoadsImagesAutomatically(!blockImages);
        // BlockImage mode stops all automatic image loading as well as network images; any other
        // mode allows both.
        settings.setBlockNetworkImage(blockImages);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Force dark exists only from API 29; on older versions night mode leaves the page as
            // it is.
            settings.setForceDark(webSettings.isNightMode() ? WebSettings.FORCE_DARK_ON : WebSettings.FORCE_DARK_OFF);
        }
        // Passing null restores WebView's default user agent when desktop mode is off.
        settings.setUserAgentString(desktopMode ? DESKTOP_USER_AGENT : null);
    }

    public void destroy() {
        if (webView != null) {
            // The view is taken out of the container before destroy, so the layout does not keep a
            // destroyed view; the home view stays.
            container.removeView(webView);
            webView.destroy();
            // Cleared so that a later loadUrl builds a new web view.
            webView = null;
        }
    }

    private void showPage(boolean home) {
        homePage = home;
        if (homeView != null) {
            homeView.getView().setVisibility(home ? View.VISIBLE : View.GONE);
        }
        // The web view is null before the first load; then only the home view changes.
        if (webView != null) {
            webView.setVisibility(home ? View.GONE : View.VISIBLE);
        }
    }

    /** last: the page has finished loading (or the home page shows). */
    private void notifyChanged(boolean last) {
        // Each observer gets this tab and whether the change is final.
        for (TabObserver observer : observers) {
            observer.onTabChanged(this, last);
        }
    }

    private void recordHistory(String url, String title) {
        // History goes to the privacy space that is current when the page finishes, not when it
        // started.
        String spaceId = DataProvider.getInstance().getPrivacySpaceProvider().getCurrentPrivacySpaceId();
        BrowserDatabaseService.getInstance().addHistory(url, title, spaceId);
    }

    private void ensureWebView() {
        if (webView != null) {
            return;
        }
        webView = new KWebView(context);
        webView.init();
        webView.setObserver(new KWebView.WebObserver() {
            @Override
            public boolean onReceivedSslError(SslErrorHandler handler, SslError error) {
                // Returning false makes KWebView fall back to the default handler, which cancels
                // the load.
                return false;
            }

            @Override
            public boolean onReceivedError(int errorCode) {
                return false;
            }

            @Override
            public boolean shouldOverrideUrlLoading(String url, boolean redirect) {
                // Returning false leaves every navigation, redirects included, to the web view.
                return false;
            }

            @Override
            public void onProgressChanged(int newProgress) {
                // ready follows progress, so reaching 100 marks the page done even before
                // onPageFinished arrives.
                ready = newProgress >= 100;
            }

            @Override
            public void onPageStarted(String url) {
                ready = false;
                favicon = null;
                // Settings are re-applied on every page start, including link clicks and
                // redirects, so a setting change takes effect on the next navigation.
                applySettings();
                notifyChanged(false);
            }

            @Override
            public void onPageFinished(String url) {
                ready = true;
                // Incognito pages are never written to history. The title comes from getTitle, so
                // a page without a title is stored under its URL.
                if (!webSettings.isIncognito()) {
                    recordHistory(url, getTitle());
                }
                notifyChanged(true);
            }

            @Override
            public void onUrlChanged(String url) {
            }

            @Override
            public void onReceivedIcon(Bitmap icon) {
                // Kept until the next page start clears it; getFavicon hides it while the home
                // page shows.
                favicon = icon;
            }
        });
        // Added after the home view, so it is drawn above it; showPage's visibility switch decides
        // which one is seen.
        container.addView(webView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
