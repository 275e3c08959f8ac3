/*
 * Full-screen news panel: a title bar with a back button, a sliding tab strip and a pager holding
 * one news page per tab. Colors are loaded in the constructor. The child views only exist after
 * inflation, so onFinishInflate binds them, builds the tabs from the data provider's tab list,
 * registers the page listener and loads the animations, in that order, because each step uses
 * fields the earlier one sets. show and hide toggle visibility with an animation, and show also
 * applies light or dark colors. The back button is forwarded to an optional BackListener.
 */
package com.braranor.browser.homeview.tab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.braranor.browser.dataprovider.DataProvider;
import com.braranor.browser.dataprovider.config.model.NewsModel;
import com.braranor.browser.homeview.news.INewsViewProvider;
import com.braranor.browser.homeview.news.celltick.CellTickNewsView;
import com.braranor.commontools.utils.DensityUtils;

import app.browser.modules.home.Anims;
import app.browser.modules.home.Colors;
import app.browser.modules.home.Drawables;
import app.browser.modules.home.Ids;
import app.browser.modules.home.Strings;
import app.browser.modules.home.adapter.NewsPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class FeedNewsView extends LinearLayout implements View.OnClickListener {

    public Context context;


    public SlidingTabLayout tabLayout;
    public ParentViewPager viewPager;
    public NewsPagerAdapter adapter;
    public View tabLine;
    public TextView titleView;
    public ImageView backButton;
    public View toolbarLine;

    public Animation enterAnimation;
    public Animation exitAnimation;

    public BackListener backListener;

    @ColorInt public int darkUnselectedTextColor;

    @ColorInt public int lightBackgroundColor;

    @ColorInt public int darkBackgroundColor;
    @ColorInt public int lightTitleColor;
    @ColorInt public int darkTitleColor;
    @ColorInt public int lightIndicatorColor;
    @ColorInt public int darkIndicatorColor;
    @ColorInt public int lightUnselectedTextColor;
    @ColorInt public int lightDividerColor;
    @ColorInt public int darkDividerColor;
    public ViewPager.OnPageChangeListener pageChangeListener;

    /**
     * May stay null; onClick checks for it before calling onBack.
     */
    public void setFeedNewsBackListener(BackListener backListener) {
        this.backListener = backListener;
    }

    public FeedNewsView(Context context) {
        this(context, null);
    }

    public FeedNewsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Colors are resolved here so they exist before show calls setNightMode. The child views are
     * not bound until onFinishInflate.
     */
    public FeedNewsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        loadColors();
    }

    /**
     * adapter is null until setupTabs has run.
     */
    private void setNightMode(boolean isNight) {
        setBackgroundColor(isNight? darkBackgroundColor : lightBackgroundColor);
        tabLayout.setIndicatorColor(isNight? darkIndicatorColor : lightIndicatorColor);
        // The selected tab text uses the indicator color, so the selected label matches the
        // underline in both modes.
        tabLayout.setTextSelectColor(isNight? darkIndicatorColor : lightIndicatorColor);
        tabLayout.setTextUnselectColor(isNight? darkUnselectedTextColor : lightUnselectedTextColor);
        titleView.setTextColor(isNight ? darkTitleColor : lightTitleColor);
        tabLine.setBackgroundColor(isNight? darkDividerColor : lightDividerColor);
        backButton.setImageResource(isNight? Drawables.toolbar_back_black_selector_night : Drawables.toolbar_back_black_selector);
        if(adapter != null)
            adapter.setNightMode(isNight);
    }

    /**
     * A loading failure is only printed, and the animation fields keep their previous values.
     */
    public final void loadAnimations() {
        try{
            enterAnimation = AnimationUtils.loadAnimation(context, Anims.feed_news_enter);
            exitAnimation = AnimationUtils.loadAnimation(context, Anims.feed_news_exit);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public final void loadColors() {
        lightBackgroundColor = ContextCompat.getColor(context, Colors.white_ffffff);
        darkBackgroundColor = ContextCompat.getColor(context, Colors.public_night_mode_content);
        lightIndicatorColor = ContextCompat.getColor(context, Colors.blue_14A8EE);
        darkIndicatorColor = ContextCompat.getColor(context, Colors.public_night_mode_primary);
        lightUnselectedTextColor = ContextCompat.getColor(context, Colors.dark_6B6B6B);
        darkUnselectedTextColor = ContextCompat.getColor(context, Colors.public_night_mode_text);
        lightTitleColor = ContextCompat.getColor(context, Colors.dark_333333);
        darkTitleColor = ContextCompat.getColor(context, Colors.public_night_mode_text);
        lightDividerColor = ContextCompat.getColor(context, Colors.dark_ececec);
        darkDividerColor = ContextCompat.getColor(context, Colors.public_night_mode_line);
    }

    /**
     * When a page is selected, a TabPage is initialised, which loads its URL only the first time.
     * A CellTickNewsView instead gets its horizontal drags back. The adapter must already be set,
     * which is why setupTabs runs first.
     */
    public final void initPageListener() {
        pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                INewsViewProvider newsView = adapter.getProvider(position);
                if (newsView != null) {
                  if(newsView instanceof TabPage){
                        ((TabPage)newsView).init();
                    }else if (newsView instanceof CellTickNewsView) {
                      viewPager.setCanScrollCellTickView(true);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        };
        viewPager.addOnPageChangeListener(pageChangeListener);
        // The call is posted so the page shown first is also handled once layout has run. For
        // example, if item 0 is a TabPage, its URL is loaded without the user ever switching tabs.
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                pageChangeListener.onPageSelected(viewPager.getCurrentItem());
            }
        });
    }

    /**
     * Returns an empty list when the provider's list is null or empty. Otherwise it builds one
     * TabItem per entry, in the provider's order.
     */
    public List<TabItem> buildTabItems() {
        List<TabItem> tabItems = new ArrayList<>();
        List<NewsModel.TabsConBean> tabsList = DataProvider.getInstance().getNewsProvider().getTabsList();
        if(tabsList!=null && tabsList.size()>0){
            for(NewsModel.TabsConBean tabConBean:tabsList){
                tabItems.add(new TabItem(tabConBean.getTabId(),tabConBean.getTitle(),tabConBean.getUrl()));
            }
        }
        return tabItems;
    }


    public final void initTitle(){
        titleView.setText(Strings.feed_news_title);
        toolbarLine.setVisibility(View.GONE);
    }
    public final void bindViews() {
        tabLayout = findViewById(Ids.home_news_tab_layout);
        viewPager = findViewById(Ids.home_news_view_pager);
        tabLine = findViewById(Ids.home_tab_line);
        titleView = findViewById(Ids.title);
        backButton = findViewById(Ids.back);
        toolbarLine = findViewById(Ids.toolbar_line);
        backButton.setOnClickListener(this);
        initTitle();
    }

    /**
     * Needs setupTabs to have set the adapter. A position with no provider is skipped silently.
     */
    public void refreshCurrentPage() {
        int currentIndex = viewPager.getCurrentItem();
        INewsViewProvider currentPage = adapter.getProvider(currentIndex);
        if(currentPage != null) {
            currentPage.refreshView();
        }
    }

    /**
     * The cast requires this view to sit in a FrameLayout. Setting the top margin to the status
     * bar height starts the panel just below the status bar.
     */
    public final void updateStatusBarMargin(){
        FrameLayout.LayoutParams lp =(FrameLayout.LayoutParams) getLayoutParams();
        lp.topMargin = DensityUtils.statusBarHeight(context);
        setLayoutParams(lp);
    }

    @Override
    public void onClick(View v) {
        if(v == backButton){
            if(backListener!=null){
                backListener.onBack();
            }
        }
    }

    /**
     * Binding must come before setupTabs, and setupTabs before initPageListener, because each step
     * dereferences views or the adapter set by the previous one.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        bindViews();
        setupTabs();
        initPageListener();
        loadAnimations();
    }

    /**
     * With exactly one page there is nothing to swipe to, so a CellTickNewsView always keeps
     * horizontal drags. For example, count 1 with canScroll false still passes true. Otherwise the
     * caller's value is used.
     */
    public void setCanScroll(boolean canScroll) {
        if(adapter != null && adapter.getCount() == 1)
            viewPager.setCanScrollCellTickView(true);
        else
            viewPager.setCanScrollCellTickView(canScroll);
    }

    /**
     * Zero or one tab hides the strip and its divider. The adapter is created even for an empty
     * list, so later adapter calls find it set.
     */
    public final void setupTabs() {
        List<TabItem> tabItems = buildTabItems();
        if (tabItems.size() <= 1) {
            tabLayout.setVisibility(View.GONE);
            tabLine.setVisibility(View.GONE);
        } else {
            tabLayout.setVisibility(View.VISIBLE);
            tabLine.setVisibility(View.VISIBLE);
        }

        adapter = new NewsPagerAdapter(context);
        adapter.setTabItems(tabItems);
        viewPager.setAdapter(adapter);
        tabLayout.setViewPager(viewPager);

        // Starts with CellTickNewsView pages allowed to take horizontal drags.
        viewPager.setCanScrollCellTickView(true);
    }

    /**
     * The status bar margin needs layout params, so show assumes the view is already attached to
     * its FrameLayout parent.
     */
    public void show(boolean isNightMode){
        setVisibility(VISIBLE);
        startAnimation(enterAnimation);
        updateStatusBarMargin();
        setNightMode(isNightMode);
    }

    public void hide() {
        // The exit animation starts before visibility is set to GONE, so it is still drawn.
        startAnimation(exitAnimation);
        setVisibility(GONE);
    }

    public View getView() {
        return this;
    }

    public void applyNightMode(boolean isNight) {
        setNightMode(isNight);
    }

    public interface BackListener{
        public void onBack();
    }
}
