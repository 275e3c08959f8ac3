/*
 * Builds a scrolling news-feed widget inside a FrameLayout and exposes that container as a news
 * page. The constructor calls initTaboola, which configures the widget from the app package name
 * and the night-mode flag. It then fetches content, logs a display event and puts the widget into
 * the container. A tap on a valid URL logs a click and opens the URL in the browser. nightMode
 * tears the widget down with destroy and builds a fresh one, so every style change repeats the
 * whole setup, including the fetch and the display event.
 */
package com.braranor.browser.homeview.news.taboola;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.cyratra.android.TaboolaWidget;
import com.cyratra.android.listeners.TaboolaEventListener;
import com.braranor.browser.homeview.news.INewsViewProvider;
import com.braranor.commontools.analytics.UmeAnalytics;
import com.braranor.commontools.utils.BrowserUtils;
import com.braranor.commontools.utils.URLUtils;

import java.util.HashMap;

public class TaboolaView implements INewsViewProvider {

    public Context mContext;
    public FrameLayout mTaboolaViewContainer;
    public TaboolaWidget mTaboolaWidget;
    public boolean mNightMode;
    public TaboolaView(Context context,boolean isDark) {
        mContext = context;
        mNightMode = isDark;
        mTaboolaViewContainer = new FrameLayout(context);
        initTaboola();
    }

    private void initTaboola() {
        mTaboolaWidget = new TaboolaWidget(mContext);

        // The package name picks one of two configurations. The first always uses the same mode
        // and computes the page URL. The second picks its mode from the night-mode flag and uses a
        // fixed page URL.
        if("com.braranor.browser.newage".equals(mContext.getPackageName())){
            mTaboolaWidget.setPublisher("TABOOLA_PUBLISHER_ID_FEED")
                    .setMode("thumbs-stream")
                    .setPageType("home")
                    .setPageUrl(TaboolaUtils.getNewsPageUrl(mContext))
                    .setTargetType("mix");
            // Night mode only switches the placement name to its dark variant. The same rule is
            // repeated in the other branch.
            if(!mNightMode)
                mTaboolaWidget.setPlacement("Below Homepage Thumbnails");
            else
                mTaboolaWidget.setPlacement("Below Homepage Thumbnails Dark");
        }else{
            mTaboolaWidget.setPublisher("TABOOLA_PUBLISHER_ID_BROWSER")
                    .setMode(mNightMode?"editorial-thumbs-a-lt":"thumbnails-feed-a")
                    .setPageType("home")
                    .setPageUrl("http://news.example/mx")
                    .setTargetType("mix");
            if(!mNightMode)
                mTaboolaWidget.setPlacement("Below Homepage Thumbnails");
            else
                mTaboolaWidget.setPlacement("Below Homepage Thumbnails Dark");
        }
        // Auto-resize is off and scrolling is on, so the widget scrolls its own content inside the
        // match-parent container. isScrollTop reports on that scroll position.
        mTaboolaWidget.setAutoResizeHeight(false);
        mTaboolaWidget.setScrollEnabled(true);
        mTaboolaWidget.setTaboolaEventListener(new TaboolaEventListener() {
            @Override
            public void taboolaViewResizeHandler(TaboolaWidget taboolaWidget, int height) {

            }

            @Override
            public boolean taboolaViewItemClickHandler(String url, boolean isOrganic) {
                // Only valid URLs are logged and opened; an invalid one is ignored. The handler
                // returns false in both cases.
                if(URLUtils.isValidUrl(url)){
                    postClickEvent();
                    BrowserUtils.openUrl(mContext,url,false,false);
                }
                return false;
            }
        });
        HashMap<String, String> map = new HashMap<>();
        map.put("allowNonOrganicClickOverride", "true");
        map.put("keepDependencies", "true");
        map.put("user_opt_out", "false");
        mTaboolaWidget.setExtraProperties(map);

        // This runs on every rebuild, so each nightMode call fetches content again and logs
        // another display event.
        mTaboolaWidget.fetchContent();
        mTaboolaWidget.getSettings().setTextZoom(100);
        postDisplayEvent();

        // Clearing the container first means a rebuild from nightMode leaves exactly one widget in
        // it, not the old one alongside the new one.
        mTaboolaViewContainer.removeAllViews();
        mTaboolaViewContainer.addView(mTaboolaWidget,new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT));
    }

    private void postClickEvent() {
        UmeAnalytics.logEvent(mContext,"taboola_click");
    }

    private void postDisplayEvent() {
        UmeAnalytics.logEvent(mContext,"taboola_display");
    }

    @Override
    public View getView() {
        return mTaboolaViewContainer;
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public boolean isScrollTop() {
        return mTaboolaWidget != null && mTaboolaWidget.isScrolledToTop();
    }

    @Override
    public void nightMode(boolean isNight) {
        // The flag is stored before rebuilding because initTaboola reads it to choose the mode and
        // placement.
        mNightMode = isNight;
        if(mTaboolaWidget != null){
            destroy();
            initTaboola();
        }
    }

    @Override
    public void destroy() {
        // Any exception during teardown is caught and printed, so nightMode still goes on to build
        // the new widget.
        try{
            mTaboolaWidget.onDestroy();
            // The widget is detached from its container before being destroyed.
            ViewParent parent = mTaboolaWidget.getParent();
            if (null != parent) {
                ((ViewGroup) parent).removeView(mTaboolaWidget);
            }
            mTaboolaWidget.setVisibility(View.GONE);
            mTaboolaWidget.removeAllViews();
            mTaboolaWidget.destroy();
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public void refreshView() {
        if(mTaboolaWidget != null)
            mTaboolaWidget.refresh();
    }
}
