/*
 * Carries the URL that KWebView.loadUrl(LoadUrlParams) unwraps and hands to WebView.loadUrl.
 */
package com.braranor.sumebrowser.core.impl.tab;

/**
 * A request to load a URL in a KWebView.
 */
public class LoadUrlParams {

    private final String url;

    public LoadUrlParams(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
