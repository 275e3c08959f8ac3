/*
 * A scroll view that tells a listener, on each touch-driven scroll step, whether that step pulls
 * past the top.
 */
package com.braranor.browser.mini.ui.searchinput;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A scroll view that reports a pull down past its top as state 1 and any other scroll as state 0.
 */
public class QQScrollView extends ScrollView {

    public interface BounceListener {
        void onBounce(int scrollState);
    }

    private BounceListener bounceListener;

    public QQScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Lets the view over-scroll even when its content fits inside it.
        setOverScrollMode(OVER_SCROLL_ALWAYS);
    }

    public void setBounceListener(BounceListener listener) {
        bounceListener = listener;
    }

    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
                                   int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        // isTouchEvent leaves flings out. From scrollY 0, a deltaY of -30 gives -30, so state 1;
        // from scrollY 100 it gives 70, so state 0.
        if (bounceListener != null && isTouchEvent && deltaY != 0) {
            bounceListener.onBounce(deltaY < 0 && scrollY + deltaY < 0 ? 1 : 0);
        }
        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
                maxOverScrollX, maxOverScrollY, isTouchEvent);
    }
}
