/*
 * Builds the browser home page: a pull-to-refresh layout whose vertical content container holds a
 * search box, a VPN bar and a top-sites view, plus a news feed inflated from a stub the first time
 * it is shown. Dragging the header fades and shrinks the logo, top sites and cover together.
 * Releasing the header past 40% of its height posts an open-search bus event, and releasing the
 * footer past 50% posts a show-feed event. Night mode, resume, destroy and feed visibility arrive
 * through the home-view interface and are passed on to the child views. The browser delegate is
 * told when the feed hides.
 */
package com.braranor.browser.homeview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.listener.SimpleMultiPurposeListener;
import com.braranor.browser.homeview.home.HomeSearchBoxView;
import com.braranor.browser.homeview.home.VPNHomeView;
import com.braranor.browser.homeview.tab.FeedNewsView;
import com.braranor.browser.homeview.topsite.TopSiteView;
import com.braranor.browser.mini.BrowserActivity;
import com.braranor.commontools.analytics.UmeAnalytics;
import com.braranor.commontools.bus.AppBus;
import com.braranor.commontools.bus.BusEvent;
import com.braranor.commontools.utils.DensityUtils;

import app.shared.browser.home.BrowserDelegate;
import app.shared.browser.home.IHomeView;
import app.shared.browser.home.Ids;
import app.shared.browser.home.Layouts;
import vpnstub.VpnClient;

/**
 * 首页，增加下拉刷新
 */
public class HomeView extends FrameLayout implements IHomeView, FeedNewsView.BackListener {

    public ViewStub feedNewsViewStub;//新闻等视图
    public LinearLayout contentContainer;//容器

    public SmartRefreshLayout refreshLayout;
    public View homeLogoView;//首页logo
    public HomeSearchBoxView searchBoxView;//首页搜索框
    public TopSiteView topSiteView;//常用站点视图
    public VPNHomeView vpnHomeView;
    public VpnClient vpn = new VpnClient();
    public FeedNewsView feedNewsView;//新闻等视图
    public View coverView;//透明遮罩

    public Context context;
    /**
     * Set only by onNightModeChanged, and read later by the lazily inflated feed and by the logo
     * alpha calculation.
     */
    public boolean nightMode;//夜间模式
    public BrowserDelegate browserDelegate;

    public HomeView(Context context) {
        this(context, null);
    }

    public HomeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // The layout is inflated into this view before initViews runs, because initViews looks up
        // the stub, container and refresh layout in that tree.
        LayoutInflater.from(context).inflate(Layouts.view_home, this);
        initViews();
    }

    /**
     * Call order matters: the search box goes to index 0 and top sites to index 1. The VPN bar is
     * then inserted at index 1, which pushes top sites to index 2, so the final order is search
     * box, VPN bar, top sites.
     */
    public final void initViews() {
        feedNewsViewStub = findViewById(Ids.feed_news_view_stub);
        contentContainer = findViewById(Ids.home_content_container);
        refreshLayout = findViewById(Ids.homeRefreshLayout);
        addSearchBox();
        addTopSites();
        addVpnBar();
        // 设置下拉状态监听
        setupRefreshListener();
    }

    public final void addSearchBox() {
        searchBoxView = new HomeSearchBoxView(context);
        // The search box owns the logo and cover; this view keeps references to them only to
        // animate them during pulls.
        homeLogoView = searchBoxView.getHomeLogoView();
        coverView = searchBoxView.getCoverView();
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        contentContainer.addView(searchBoxView, 0, lp);
    }

    public final void addTopSites() {
        topSiteView = new TopSiteView(context);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.topMargin = DensityUtils.dip2px(context, 25.0f);
        contentContainer.addView(topSiteView, 1, lp);
    }

    /** The VPN bar between the search box and the top sites. */
    public final void addVpnBar() {
        vpnHomeView = new VPNHomeView(context);
        vpnHomeView.setVPNOperatorListener(new VPNHomeView.VPNOperatorListener() {
            @Override
            public void onServerClick() {
                // Each tap moves the client to its next server and shows the text that call
                // returns.
                vpnHomeView.serverView.setText(vpn.nextServer());
            }

            @Override
            public void onToggle() {
                vpnHomeView.isLoading = true;
                // One completion callback serves both directions. The connected flag becomes
                // isActive, the icon is re-enabled and redrawn, and on a false result its
                // animation is also stopped.
                VpnClient.Callback done = connected -> {
                    vpnHomeView.isLoading = false;
                    vpnHomeView.isActive = connected;
                    vpnHomeView.iconView.setEnabled(true);
                    vpnHomeView.updateIconDrawable();
                    if (!connected) {
                        vpnHomeView.iconDrawable.setAnimating(false);
                    }
                };
                if (vpnHomeView.isActive) {
                    vpn.disconnect(done);
                } else {
                    vpn.connect(done);
                }
            }
        });
        contentContainer.addView(vpnHomeView, 1, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    /**
     * The last percent seen while dragging, read once the finger lifts to decide whether the pull
     * went far enough.
     */
    public float pullDownOffset;//下拉偏移值
    public float pullUpOffset;//上拉偏移值

    public final void setupRefreshListener() {
        // The drag follows the finger one to one, and the header can be pulled to 1.5 times its
        // height, so percent can go above 1.
        refreshLayout.setDragRate(1.0f);
        refreshLayout.setHeaderMaxDragRate(1.5f);
        refreshLayout.setOnMultiPurposeListener(new SimpleMultiPurposeListener() {

            @Override
            public void onHeaderMoving(RefreshHeader header, boolean isDragging, float percent, int offset,
                                int headerHeight, int extendHeight) {
                updateAlpha(percent, isDragging);
                updateScale(percent, isDragging);
                // Non-dragging callbacks keep arriving while the header springs back. Resetting
                // the stored offset to 0 makes the search event post only once per pull. For
                // example, a release at 0.55 posts it, and a release at 0.3 does nothing.
                if (isDragging) {
                    pullDownOffset=percent;
                } else if (pullDownOffset >= 0.4) {
                    AppBus.getInstance().post(new BusEvent(BrowserActivity.EVENT_OPEN_SEARCH));
                    pullDownOffset=0.0f;
                    UmeAnalytics.logEvent(context, "home_pull_down");
                }
            }

            @Override
            public void onFooterMoving(RefreshFooter footer,
                                   boolean isDragging, float percent, int offset,
                                   int footerHeight, int extendHeight) {
                // Same pattern as the header, with a 0.5 threshold; the stored value is cleared so
                // the rebound cannot post the event a second time.
                if (isDragging) {
                    pullUpOffset=percent;
                } else {
                    if (pullUpOffset>= 0.5) {
                        AppBus.getInstance().post(new BusEvent(BrowserActivity.EVENT_SHOW_FEED_NEWS));
                        pullUpOffset=0.0f;
                        UmeAnalytics.logEvent(context, "home_pull_up");
                    }
                }
            }
        });
    }

    /**
     * While dragging past 0.4 the views are fully hidden; otherwise alpha falls linearly to 0 at
     * 0.4. At percent 0.1, alpha is 0.25, so top sites and cover get 0.75. In night mode the logo
     * gets 0.4 - 0.25 = 0.15, because at rest it starts from 0.4.
     */
    public final void updateAlpha(float percent, boolean isDragging) {
        if (isDragging && percent > 0.4) {
            homeLogoView.setAlpha(0.0f);
            topSiteView.setAlpha(0.0f);
            coverView.setAlpha(0.0f);
        } else {
            float alpha = percent / 0.4f;
            float remainAlpha = 1.0f - alpha;
            if (nightMode) {
                homeLogoView.setAlpha(0.4f - alpha);
            } else {
                homeLogoView.setAlpha(remainAlpha);
            }
            topSiteView.setAlpha(remainAlpha);
            coverView.setAlpha(remainAlpha);
        }
    }

    /**
     * Scale shrinks by percent/8, so it reaches 0.95 exactly at 0.4, matching the fixed value used
     * past that point while dragging. After release, larger percents shrink it further; 1.5 gives
     * 0.8125.
     */
    public final void updateScale(float percent, boolean isDragging) {
        if (isDragging && percent > 0.4) {
            homeLogoView.setScaleX(0.95f);
            homeLogoView.setScaleY(0.95f);
            topSiteView.setScaleX(0.95f);
            topSiteView.setScaleY(0.95f);
            coverView.setScaleX(0.95f);
            coverView.setScaleY(0.95f);
        } else {
            float scale = 1.0f - ( percent / 8.0f);
            homeLogoView.setScaleX(scale);
            homeLogoView.setScaleY(scale);
            topSiteView.setScaleX(scale);
            topSiteView.setScaleY(scale);
            coverView.setScaleY(scale);
            coverView.setScaleX(scale);
        }
    }

    @Override
    public void setBrowserDelegate(BrowserDelegate browserDelegate) {
        this.browserDelegate = browserDelegate;
    }

    public int getHomeBgColor() {
        if (searchBoxView != null) {
            return searchBoxView.getHomeBgColor();
        }
        return 0;
    }

    @Override
    public boolean isFeedNewsShowing() {
        return feedNewsView != null && feedNewsView.getVisibility() == View.VISIBLE;
    }

    @Override
    public void setFeedNewsCanScroll(boolean canScroll) {
        if (feedNewsView != null) {
            feedNewsView.setCanScroll(canScroll);
        }
    }

    @Override
    public void refreshTopSites() {
        if (topSiteView != null) {
            topSiteView.refreshSites();
        }
    }

    @Override
    public void onNightModeChanged(boolean nightModeOn) {
        this.nightMode = nightModeOn;
        searchBoxView.setNightMode(nightMode);
        if (topSiteView != null) {
            topSiteView.setNightMode(nightModeOn);
        }

        // A hidden feed is skipped because showFeedNews passes the current mode whenever the feed
        // is shown again.
        if (feedNewsView != null && feedNewsView.isShown()) {
            feedNewsView.applyNightMode(nightModeOn);
        }
    }

    @Override
    public void onResume() {
        searchBoxView.loadCover();
    }

    @Override
    public void releaseSearchBox() {
        if (searchBoxView != null) {
            searchBoxView.release();
        }
    }

    @Override
    public void showFeedNews() {
        // A ViewStub can inflate only once, since it replaces itself in the layout. The null check
        // inflates on first show, registers this view for the feed's back presses, and reuses the
        // feed afterwards.
        if (feedNewsView == null) {
            feedNewsView = (FeedNewsView) feedNewsViewStub.inflate();
            feedNewsView.setFeedNewsBackListener(this);
        }
        feedNewsView.show(nightMode);
    }

    @Override
    public void hideFeedNews() {
        // The delegate is notified even when the feed was never inflated.
        if (feedNewsView != null) {
            feedNewsView.hide();
        }
        if (browserDelegate != null) {
            browserDelegate.onFeedNewsHidden();
        }
    }

    @Override
    public void refreshFeedNews() {
        if (feedNewsView != null) {
            feedNewsView.refreshCurrentPage();
        }
    }

    @Override
    public void onPause() {

    }

    @Override
    public void destroy() {
        // Cleared first, so a later hideFeedNews no longer calls back into the browser.
        browserDelegate = null;
        if (topSiteView != null) {
            topSiteView.destroy();
        }
        if (searchBoxView != null) {
            searchBoxView.recycleBackground();
        }
    }

    @Override
    public void setHomeViewVisible(boolean visible) {
        // INVISIBLE rather than GONE keeps the container laid out and only stops it from drawing.
        contentContainer.setVisibility(visible ? VISIBLE : INVISIBLE);
    }


    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onBack() {
        hideFeedNews();
    }

}
