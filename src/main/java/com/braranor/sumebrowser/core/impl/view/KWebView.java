/*
 * Wraps WebView so that page events reach a single WebObserver. init() must run first: it installs
 * the private KWebViewClient and KWebChromeClient, which forward each WebView callback and skip
 * the forward while no observer is set. A declined SSL callback falls back to WebViewClient's
 * default. Without an observer, URL overrides return false, so WebView loads the link itself.
 * Touch events go to the listener first and then to WebView's own handling.
 */
package com.braranor.sumebrowser.core.impl.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.braranor.sumebrowser.core.impl.tab.LoadUrlParams;

import app.browser.core.web.listener.OnTouchEventListener;

/**
 * The browser's web view. init() sets up its settings and the clients that report page events to
 * the WebObserver; the touch listener sees every touch before the page does.
 */
public class KWebView extends WebView {

    public interface WebObserver {
        /** True when the observer has decided on the handler; otherwise the load is cancelled. */
        boolean onReceivedSslError(SslErrorHandler handler, SslError error);

        /**
         * Called with the error code from the four-argument onReceivedError; KWebViewClient does
         * not use the returned value.
         */
        boolean onReceivedError(int errorCode);

        /** True cancels the navigation. */
        boolean shouldOverrideUrlLoading(String url, boolean redirect);

        void onProgressChanged(int newProgress);

        void onPageStarted(String url);

        void onPageFinished(String url);

        void onUrlChanged(String url);

        void onReceivedIcon(Bitmap icon);
    }

    /**
     * Null until setObserver is called, and every client callback checks it before forwarding.
     */
    private WebObserver observer;
    private OnTouchEventListener onTouchEventListener;

    public KWebView(Context context) {
        super(context);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void init() {
        WebSettings settings = getSettings();
        // Overview mode with a wide viewport lets pages use their declared viewport width and
        // start zoomed out to fit the screen.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        // Page events are forwarded only once these clients are installed; calling init() again
        // replaces them with fresh instances.
        setWebViewClient(new KWebViewClient());
        setWebChromeClient(new KWebChromeClient());
    }

    public void setObserver(WebObserver observer) {
        this.observer = observer;
    }

    public void setOnTouchEventListener(OnTouchEventListener listener) {
        this.onTouchEventListener = listener;
    }

    public void loadUrl(LoadUrlParams params) {
        loadUrl(params.getUrl());
    }

    public void reloadPage() {
        reload();
    }

    public View getView() {
        return this;
    }

    public boolean isScrollTop() {
        // Using <= rather than == also counts a negative scroll offset as the top.
        return getScrollY() <= 0;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (onTouchEventListener != null) {
            // The listener only observes: its result is ignored, and the event always continues to
            // WebView's own handling.
            onTouchEventListener.onTouchEvent(event);
        }
        return super.onTouchEvent(event);
    }

    private class KWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // Request-based variant: the request's URL and redirect flag go to the observer, and
            // false without an observer lets WebView load the URL.
            return observer != null && observer.shouldOverrideUrlLoading(request.getUrl().toString(), request.isRedirect());
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The older String variant has no redirect information, so redirect is always reported
            // as false.
            return observer != null && observer.shouldOverrideUrlLoading(url, false);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            if (observer != null) observer.onPageStarted(url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (observer != null) observer.onPageFinished(url);
        }

        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            // isReload is not passed on, so a reload reports the same URL again.
            if (observer != null) observer.onUrlChanged(url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Only the error code reaches the observer; the description and failing URL are
            // dropped.
            if (observer != null) observer.onReceivedError(errorCode);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // With no observer, or when it returns false, the default handler runs and cancels the
            // load; true leaves proceed or cancel to the observer.
            if (observer == null || !observer.onReceivedSslError(handler, error)) {
                super.onReceivedSslError(view, handler, error);
            }
        }
    }

    private class KWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // newProgress goes from 0 to 100, as WebChromeClient reports it.
            if (observer != null) observer.onProgressChanged(newProgress);
        }

        @Override
        public void onReceivedIcon(WebView view, Bitmap icon) {
            if (observer != null) observer.onReceivedIcon(icon);
        }
    }
}
