/*
 * Sees every touch before the views do: a down within 24dp of the left edge is remembered, and the
 * matching up closes the screen when the finger travelled far enough to the right.
 */
package com.braranor.commonview.base;

import android.view.MotionEvent;

import com.braranor.commontools.utils.DensityUtils;

/**
 * A screen that closes on a swipe to the right starting at its left edge, while swipe-back is
 * enabled (the default).
 */
public abstract class BaseStatusBarActivity extends BaseActivity {

    private boolean swipeBackEnable = true;
    private float downX = -1;
    private float downY;

    public void setSwipeBackEnable(boolean enable) {
        swipeBackEnable = enable;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            boolean atEdge = ev.getX() < DensityUtils.dip2px(this, 24.0F);
            // A downX of -1 marks a down outside the edge or made while swipe-back is disabled,
            // and the up check rejects it.
            downX = swipeBackEnable && atEdge ? ev.getX() : -1;
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP && downX >= 0 && swipeBackEnable) {
            float dx = ev.getX() - downX;
            // The swipe must cover more than a third of the window width and over twice its
            // vertical travel, e.g. at width 1080, dx 400 with dy 150 passes (400 > 360 and 400 >
            // 300).
            if (dx > getWindow().getDecorView().getWidth() / 3f && dx > 2 * Math.abs(ev.getY() - downY)) {
                finish();
                // The up is consumed, so it is not delivered to the views.
                return true;
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
