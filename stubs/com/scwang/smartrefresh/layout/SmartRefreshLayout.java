package com.scwang.smartrefresh.layout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.listener.SimpleMultiPurposeListener;

/**
 * Stand-in for the pull-to-refresh layout of the SmartRefreshLayout library (its 1.x package is
 * not served). It holds one content child and follows a vertical drag of it: pulling down moves
 * the content and a header in, pulling up moves it and a footer in, and on release both spring
 * back. Every move is reported to the listener, with isDragging true while the finger is down.
 */
public class SmartRefreshLayout extends ViewGroup {

    private final View header;
    private final View footer;
    private View content;
    private SimpleMultiPurposeListener listener;

    private float dragRate = 0.5f;
    private float headerMaxDragRate = 2.5f;
    private float footerMaxDragRate = 2.0f;
    private final int headerHeight;
    private final int footerHeight;
    private final int touchSlop;

    private int spinner;
    private float downX, downY, lastY;
    private boolean dragging;
    private ValueAnimator reboundAnimator;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        headerHeight = (int) (100 * density + 0.5f);
        footerHeight = (int) (60 * density + 0.5f);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        header = new Header(context);
        footer = new Footer(context);
    }

    /**
     * A blank view here, while the library's headers draw a refresh indicator.
     */
    private static class Header extends View implements RefreshHeader {
        Header(Context context) {
            super(context);
        }
    }

    private static class Footer extends View implements RefreshFooter {
        Footer(Context context) {
            super(context);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() > 0) {
            content = getChildAt(0);
        }
        addView(header);
        addView(footer);
    }

    /** Sets the drag rate: how far the content moves per pixel of finger travel. */
    public SmartRefreshLayout setDragRate(float rate) {
        dragRate = rate;
        return this;
    }

    /** Sets the header's maximum drag as a multiple of its height. */
    public SmartRefreshLayout setHeaderMaxDragRate(float rate) {
        headerMaxDragRate = rate;
        return this;
    }

    public SmartRefreshLayout setOnMultiPurposeListener(SimpleMultiPurposeListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = 0;
        if (content != null) {
            measureChild(content, widthMeasureSpec, heightMeasureSpec);
            height = content.getMeasuredHeight();
        }
        int exactWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        header.measure(exactWidth, MeasureSpec.makeMeasureSpec(headerHeight, MeasureSpec.EXACTLY));
        footer.measure(exactWidth, MeasureSpec.makeMeasureSpec(footerHeight, MeasureSpec.EXACTLY));
        setMeasuredDimension(resolveSize(width, widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        if (content != null) {
            content.layout(left, top, left + content.getMeasuredWidth(), top + content.getMeasuredHeight());
        }
        header.layout(0, -headerHeight, r - l, 0);
        footer.layout(0, b - t, r - l, b - t + footerHeight);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                lastY = downY;
                dragging = false;
                if (reboundAnimator != null) {
                    reboundAnimator.cancel();
                }
                return spinner != 0;
            case MotionEvent.ACTION_MOVE:
                return startDragIfVertical(ev);
            default:
                return dragging;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                lastY = downY;
                dragging = spinner != 0;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && !startDragIfVertical(ev)) {
                    return true;
                }
                // Offset grows linearly and is then clamped here, while the library damps the pull
                // so the offset nears its maximum smoothly.
                int next = spinner + Math.round((ev.getY() - lastY) * dragRate);
                lastY = ev.getY();
                next = Math.max(-(int) (footerHeight * footerMaxDragRate),
                        Math.min((int) (headerHeight * headerMaxDragRate), next));
                moveSpinner(next, true);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    moveSpinner(spinner, false);
                    // Always springs back to zero here, while the library, released past the
                    // header height, holds the header open and starts a refresh.
                    springBack();
                }
                return true;
            default:
                return true;
        }
    }

    private boolean startDragIfVertical(MotionEvent ev) {
        float dx = ev.getX() - downX;
        float dy = ev.getY() - downY;
        if (Math.abs(dy) < touchSlop || Math.abs(dy) < Math.abs(dx)) {
            return false;
        }
        // The content keeps drags it can still scroll itself.
        if (content != null && content.canScrollVertically(dy > 0 ? -1 : 1)) {
            return false;
        }
        dragging = true;
        lastY = ev.getY();
        return true;
    }

    private void springBack() {
        reboundAnimator = ValueAnimator.ofInt(spinner, 0);
        reboundAnimator.setDuration(250);
        reboundAnimator.setInterpolator(new DecelerateInterpolator());
        reboundAnimator.addUpdateListener(animation -> moveSpinner((int) animation.getAnimatedValue(), false));
        reboundAnimator.start();
    }

    private void moveSpinner(int offset, boolean isDragging) {
        boolean wasUp = spinner < 0;
        spinner = offset;
        if (content != null) {
            content.setTranslationY(offset);
        }
        header.setTranslationY(Math.max(offset, 0));
        footer.setTranslationY(Math.min(offset, 0));
        if (listener == null) {
            return;
        }
        if (offset > 0 || (offset == 0 && !wasUp)) {
            listener.onHeaderMoving((RefreshHeader) header, isDragging, offset / (float) headerHeight, offset,
                    headerHeight, (int) (headerHeight * (headerMaxDragRate - 1)));
        } else {
            listener.onFooterMoving((RefreshFooter) footer, isDragging, -offset / (float) footerHeight, -offset,
                    footerHeight, (int) (footerHeight * (footerMaxDragRate - 1)));
        }
    }
}
