/*
 * A WebView that stores the settings handed to it, loads the set page URL on fetchContent(), and
 * reloads on refresh(). When auto-resize is on, it wraps its content after each load and routes
 * link clicks to the listener. Of the stored settings, only pageUrl, autoResizeHeight and
 * scrollEnabled change what it shows.
 */
package com.cyratra.android;

import android.content.Context;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cyratra.android.listeners.TaboolaEventListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Taboola SDK's feed widget (the SDK and its service can't be had here): a plain
 * WebView that keeps the feed settings it is given, loads the configured page URL on
 * fetchContent(), reloads on refresh(), and hands each link click to the listener.
 */
public class TaboolaWidget extends WebView {

    private String publisher;
    private String mode;
    private String pageType;
    private String pageUrl;
    private String targetType;
    private String placement;
    private boolean autoResizeHeight = true;
    private boolean scrollEnabled = true;
    private final Map<String, String> extraProperties = new HashMap<>();
    private TaboolaEventListener listener;

    public TaboolaWidget(Context context) {
        super(context);
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return onItemClick(request.getUrl().toString());
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return onItemClick(url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (autoResizeHeight && getLayoutParams() != null) {
                    getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    requestLayout();
                    if (listener != null) listener.taboolaViewResizeHandler(TaboolaWidget.this, getContentHeight());
                }
            }
        });
    }

    /** True cancels the navigation in the widget: the listener has handled the click. */
    private boolean onItemClick(String url) {
        return listener != null && !listener.taboolaViewItemClickHandler(url, true);
    }

    public TaboolaWidget setPublisher(String publisher) {
        this.publisher = publisher;
        return this;
    }

    public TaboolaWidget setMode(String mode) {
        this.mode = mode;
        return this;
    }

    public TaboolaWidget setPageType(String pageType) {
        this.pageType = pageType;
        return this;
    }

    public TaboolaWidget setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
        return this;
    }

    public void setTargetType(String targetType) {
        this.targetType = targetType;
    }

    public void setPlacement(String placement) {
        this.placement = placement;
    }

    public void setAutoResizeHeight(boolean autoResizeHeight) {
        this.autoResizeHeight = autoResizeHeight;
    }

    public void setScrollEnabled(boolean scrollEnabled) {
        this.scrollEnabled = scrollEnabled;
        setVerticalScrollBarEnabled(scrollEnabled);
    }

    public void setTaboolaEventListener(TaboolaEventListener listener) {
        this.listener = listener;
    }

    public void setExtraProperties(HashMap<String, String> properties) {
        extraProperties.putAll(properties);
    }

    public void fetchContent() {
        if (pageUrl != null) loadUrl(pageUrl);
    }

    public void refresh() {
        reload();
    }

    public boolean isScrolledToTop() {
        return getScrollY() <= 0;
    }

    public void onDestroy() {
        listener = null;
        stopLoading();
    }

    @Override
    public void scrollTo(int x, int y) {
        if (scrollEnabled) super.scrollTo(x, y);
    }

    public String getMode() {
        return mode;
    }

    public String getPlacement() {
        return placement;
    }
}
