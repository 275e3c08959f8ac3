/*
 * A single callback that takes a MotionEvent and answers a boolean.
 */
package app.browser.core.web.listener;

import android.view.MotionEvent;

/**
 * Sees every touch event a KWebView receives, before the page handles it.
 */
public interface OnTouchEventListener {
    boolean onTouchEvent(MotionEvent e);
}
