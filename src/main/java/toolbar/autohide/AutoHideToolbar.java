/*
 * Slides a top toolbar and a bottom bar off screen by translationY as the user scrolls vertically
 * with auto-hide on. onTouchEvent turns each vertical move into a delta for moveToolbar and
 * moveBottomBar, which keep the top offset within [-toolbarHeight, 0] and the bottom offset within
 * [0, bottomBarHeight]. On release the settle methods animate a bar left part-way. updateForPage
 * and onOrientationChanged report bar heights to the listener and show or hide the toolbar for
 * fullscreen tabs. Showing the toolbar can also trigger the one-time video guide.
 */
package toolbar.autohide;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.braranor.browser.dataprovider.DataProvider;
import com.braranor.browser.dataprovider.settings.IAppSettings;
import com.braranor.browser.euas.R;

import core.page.PageManager;
import core.tab.BrowserTab;
import guide.GuideManager;

public class AutoHideToolbar {
    /**
     * onToolbarOffset receives the toolbar's new translation (0 when fully shown, -toolbarHeight
     * when hidden). onBarsLaidOut receives the bar heights from updateForPage.
     */
    public interface ToolbarListener {
        /**
         * 工具栏偏移量
         *
         * @param offset 偏移量
         */
        void onToolbarOffset(int offset);

        /**
         * 状态栏布局
         */
        void onBarsLaidOut(int statusHeight, int toolbarHeight, int bottomToolbarHeight);
    }


    public Activity activity;
    public final Context appContext;
    public ToolbarListener listener;
    public View guideTarget;
    public final PageManager pageManager;
    public final View toolbarView;
    /**
     * Not final, because onOrientationChanged replaces it with the landscape or portrait
     * dimension.
     */
    public int toolbarHeight;
    public final int shadowHeight;
    public final View bottomBarView;
    public final int bottomBarHeight;
    public int lastTouchX;
    public int lastTouchY;
    public final IAppSettings appSettings;

    public AutoHideToolbar(Activity activity, PageManager pageManager, View toolbarView,
                           View guideTarget,
                           int toolbarHeightResId,
                           View bottomBarView,
                           int bottomHeightResId) {
        this.activity = activity;
        this.appContext = activity.getApplicationContext();
        this.guideTarget = guideTarget;
        this.pageManager = pageManager;
        this.toolbarView = toolbarView;
        // The constructor reads the heights once from the given resources; shadowHeight comes from
        // a fixed dimension and is used only by snapToolbarPeek.
        this.toolbarHeight = activity.getResources().getDimensionPixelSize(toolbarHeightResId);
        this.shadowHeight = activity.getResources().getDimensionPixelSize(R.dimen.pp);
        this.bottomBarView = bottomBarView;
        this.bottomBarHeight = activity.getResources().getDimensionPixelSize(bottomHeightResId);
        this.appSettings = DataProvider.getInstance().getAppSettings();
    }

    public void setListener(ToolbarListener listener) {
        this.listener = listener;
    }

    /**
     * 按偏移量移动顶部工具栏
     *
     * @param offset 偏移量
     * @return 是否移动
     */
    public final boolean moveToolbar(int offset) {
        // offset is the finger's movement since the last event: negative moves the toolbar up
        // (hiding it), and positive brings it down.
        if (offset == 0) return false;

        boolean toolbarMoved = false;
        int currentOffset = (int) toolbarView.getTranslationY();
        // Moves only if the toolbar has room in that direction. An already-shown toolbar ignores
        // downward drags and returns false without calling the listener.
        if ((offset > 0 && currentOffset < 0) || (offset < 0 && currentOffset > -toolbarHeight)) {
            currentOffset += offset;
            // Clamp example with toolbarHeight 120: from -100, an offset of +30 gives -70, -50
            // gives -120 after clamping, and +150 gives 0.
            if (currentOffset < 0) {
                if (currentOffset <= -toolbarHeight) currentOffset = -toolbarHeight;
            } else {
                currentOffset = 0;
            }
            toolbarView.setTranslationY(currentOffset);
            toolbarMoved = true;

            if (listener != null) {
                listener.onToolbarOffset(currentOffset);
            }
        }
        return toolbarMoved;
    }

    /**
     * 隐藏底部工具栏
     */
    public void hideBottomBar() {
        bottomBarView.setTranslationY(bottomBarHeight);
    }

    /**
     * 隐藏顶部工具栏
     */
    public void hideToolbar() {
        // The translation always changes, but the listener hears of it only while auto-hide is
        // enabled.
        toolbarView.setTranslationY(-toolbarHeight);
        if (listener != null) {
            if (appSettings.isAutoHideToolbar()) {
                listener.onToolbarOffset(-toolbarHeight);
            }
        }
    }

    /**
     * 隐藏工具栏
     */
    public void snapToolbarHidden() {
        // Only a toolbar already moved up, even partly, is snapped fully hidden, and the listener
        // is not told.
        if ((int) toolbarView.getTranslationY() < 0) {
            toolbarView.setTranslationY(-toolbarHeight);
        }
    }

    /**
     * 检测底部工具栏是否移动
     *
     * @return true：移动
     */
    public final boolean isBottomBarMoved() {
        // Any non-zero translation counts, so a bar hidden in part or in full keeps following
        // drags even when auto-hide is off.
        return (int) bottomBarView.getTranslationY() != 0;
    }

    /**
     * 显示底部工具栏
     */
    public void showBottomBar() {
        bottomBarView.setTranslationY(0);
    }

    /**
     * 显示顶部工具栏
     */
    public void showToolbar() {
        // Called on every show. GuideManager displays the video guide only once, and the cast
        // requires an AppCompatActivity.
        GuideManager.showVideoGuide((AppCompatActivity) activity, guideTarget);

        toolbarView.setTranslationY(0);
        if (listener != null) {
            if (appSettings.isAutoHideToolbar()) {
                listener.onToolbarOffset(0);
            }
        }
    }

    /**
     * 显示工具栏阴影高度
     */
    public void snapToolbarPeek() {
        // Leaves the shadow strip visible; with toolbarHeight 120 and shadow 6 the toolbar rests
        // at -114.
        if ((int) toolbarView.getTranslationY() < 0) {
            toolbarView.setTranslationY(-toolbarHeight + shadowHeight);
        }
    }

    /**
     * 更新浏览器的状态
     *
     * @param tab      当前选项卡
     * @param isLandscape 是否横屏
     */
    public void updateForPage(BrowserTab tab, boolean isLandscape) {
        // Expects setListener to have been called, because listener is used here without a null
        // check.
        if (tab == null) return;

        boolean autoToolbar = appSettings.isAutoHideToolbar();
        boolean hiddenBars = tab.isFullscreen();
        // The first argument is always -1. A fullscreen tab reports toolbar height 0 and then
        // hides the toolbar. Otherwise landscape reports no bottom bar height, and the toolbar is
        // shown.
        if (hiddenBars) {
            listener.onBarsLaidOut(-1, 0, bottomBarHeight);
        } else {
            if (isLandscape) {
                listener.onBarsLaidOut(-1, toolbarHeight, 0);
            } else {
                listener.onBarsLaidOut(-1, toolbarHeight, bottomBarHeight);
            }
        }

        if (hiddenBars) {
            hideToolbar();
        } else {
            showToolbar();
        }
    }

    /**
     * 工具栏动画
     */
    public final void settleToolbar() {
        // Only a part-way toolbar is animated. With toolbarHeight 120, -60 settles hidden and -59
        // settles shown, since -120 / 2 is -60.
        int currentOffset = (int) toolbarView.getTranslationY();
        if (currentOffset > -toolbarHeight && currentOffset < 0) {
            int endOffset = 0;
            if (currentOffset <= -toolbarHeight / 2) {
                endOffset = -toolbarHeight;
            }
            ValueAnimator animator = ValueAnimator.ofInt(currentOffset, endOffset);
            animator.setDuration(200)
                    .addUpdateListener(animation -> {
                        int toolbarOffset = (int) animation.getAnimatedValue();
                        // Each frame converts the animated absolute value into a delta for
                        // moveToolbar, so clamping and listener updates apply at every step.
                        moveToolbar(toolbarOffset - (int) toolbarView.getTranslationY());
                    });
            animator.start();
        }
    }

    /**
     * 滑动事件处理
     */
    public boolean onTouchEvent(MotionEvent event) {
        // A missing tab or a touch-locked tab leaves the bars untouched.
        BrowserTab tab = pageManager.getCurrentTab();
        if (tab != null && !tab.isTouchLocked()) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_POINTER_DOWN: {
                    lastTouchX = (int) event.getX();
                    lastTouchY = (int) event.getY();
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    // Only moves that are more vertical than horizontal move the bars, and both
                    // bars get the same delta so they hide or show together.
                    if (Math.abs(((int) event.getX()) - lastTouchX) <
                            Math.abs(((int) event.getY()) - lastTouchY)) {
                        // A bar already moved off zero keeps responding to drags even in
                        // fullscreen or with auto-hide off, so it can still be brought back.
                        // Otherwise the tab must allow hiding and auto-hide must be on.
                        if (isBottomBarMoved()) {
                            moveToolbar((int) (event.getY() - lastTouchY));
                            moveBottomBar((int) (event.getY() - lastTouchY));
                        } else if (!tab.isFullscreen() && tab.canHideToolbar() && appSettings.isAutoHideToolbar()) {
                            moveToolbar((int) (event.getY() - lastTouchY));
                            moveBottomBar((int) (event.getY() - lastTouchY));
                        }
                    }
                    // The baseline updates on every move, including ignored ones, so each delta
                    // covers only one event.
                    lastTouchX = (int) event.getX();
                    lastTouchY = (int) event.getY();
                    break;
                }
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL: {
                    // On release or cancel the bars settle under the same conditions as dragging,
                    // except canHideToolbar is not checked.
                    if (isBottomBarMoved()) {
                        settleToolbar();
                        settleBottomBar();
                    } else if (!tab.isFullscreen() &&
                            appSettings.isAutoHideToolbar()) {
                        settleToolbar();
                        settleBottomBar();
                    }
                    lastTouchX = 0;
                    lastTouchY = 0;
                }
            }
        }
        // Always false, so the event is observed here but never consumed.
        return false;
    }

    /**
     * 切换屏幕
     *
     * @param landscape 是否横屏
     */
    public void onOrientationChanged(boolean landscape) {
        // Replaces the height taken from the constructor's resource id with the fixed landscape or
        // portrait dimension, then re-reports the layout for the current tab.
        toolbarHeight = appContext.getResources().getDimensionPixelSize(
                landscape ? com.braranor.commontools.R.dimen.horizontal_toolbar_height : com.braranor.commontools.R.dimen.toolbar_height);
        updateForPage(pageManager.getCurrentTab(), landscape);
    }

    /**
     * 按偏移量移动底部工具栏
     */
    public final boolean moveBottomBar(int offset) {
        if (offset == 0) return false;

        boolean bottomBarMoved = false;
        int currentOffset = (int) bottomBarView.getTranslationY();
        // The bottom bar moves opposite to the sign used for the toolbar: a negative delta hides
        // it by increasing the translation. Example with bottomBarHeight 100: from 20, an offset
        // of -30 gives 50, and +40 gives 0 after clamping.
        if ((offset > 0 && currentOffset > 0) || (offset < 0 && currentOffset < bottomBarHeight)) {
            currentOffset -= offset;
            if (currentOffset >= bottomBarHeight) {
                currentOffset = bottomBarHeight;
            } else if (currentOffset > 0) {
            } else {
                currentOffset = 0;
            }
            bottomBarView.setTranslationY(currentOffset);
            bottomBarMoved = true;
        }

        return bottomBarMoved;
    }

    /**
     * Runs only while the bottom bar is part-way. endOffset is 0 from half its height down (offset
     * 50 of 100) and bottomBarHeight above that (offset 49 of 100).
     */
    public final void settleBottomBar() {
        int currentOffset = (int) bottomBarView.getTranslationY();
        if (currentOffset > 0 && currentOffset < bottomBarHeight) {
            int endOffset = bottomBarHeight;
            if (currentOffset >= bottomBarHeight / 2) {
                endOffset = 0;
            }
            ValueAnimator animator = ValueAnimator.ofInt(endOffset, currentOffset);
            animator.setDuration(200)
                    .addUpdateListener(animation -> moveBottomBar(((Integer) animation.getAnimatedValue())
                            - (int) bottomBarView.getTranslationY()));
            animator.start();
        }
    }
}
