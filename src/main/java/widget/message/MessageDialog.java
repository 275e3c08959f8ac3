/*
 * Builds a horizontal bar of views in code and attaches it at the bottom of the activity's content
 * FrameLayout. show adds the bar and posts dismiss to run after the duration. cancel removes both
 * the pending dismiss and the bar, so either the timer or a caller may end it.
 */
package widget.message;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.braranor.browser.euas.R;
import com.braranor.commontools.utils.DensityUtils;

/**
 * A message bar shown over the bottom of the activity's content; it goes away after its duration
 * or on {@link #cancel()}. The context must be an Activity.
 */
public class MessageDialog {
    public final LinearLayout bar;
    public final TextView messageView;
    public final TextView actionView;
    private final Activity activity;
    private final int durationMs;
    private final int type;
    /**
     * One Runnable instance, so removeCallbacks in cancel matches the one posted in show.
     */
    private final Runnable dismiss = this::cancel;

    MessageDialog(Context context, String message, int durationMs, int type) {
        // Any context that is not an Activity fails here with a ClassCastException.
        this.activity = (Activity) context;
        this.durationMs = durationMs;
        this.type = type;
        int pad = DensityUtils.dip2px(context, 14);
        bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setPadding(pad, pad, pad, pad);
        bar.setBackgroundColor(ContextCompat.getColor(context, R.color.message_bg));
        // Clickable, so taps on the bar are consumed and do not reach the views underneath.
        bar.setClickable(true);
        // The tag lets code that holds only the view find its MessageDialog.
        bar.setTag(this);
        messageView = new TextView(context);
        messageView.setText(message);
        messageView.setTextColor(0xFFFFFFFF);
        // Zero width with weight 1 makes the text take all the room the action leaves.
        bar.addView(messageView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        actionView = new TextView(context);
        actionView.setTextColor(ContextCompat.getColor(context, R.color.message_action));
        actionView.setPadding(pad, 0, 0, 0);
        // Hidden until setAction shows it, so plain messages show text only.
        actionView.setVisibility(View.GONE);
        bar.addView(actionView);
    }

    /** Shows the action button (type 2 only) with the given text. */
    public void setAction(String text, View.OnClickListener listener) {
        // Type 0 dialogs ignore the call, so their action stays hidden.
        if (type != DialogFactory.TYPE_ACTION) {
            return;
        }
        actionView.setText(text);
        actionView.setOnClickListener(listener);
        actionView.setVisibility(View.VISIBLE);
    }

    public void show() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        // The bar must not already have a parent; calling show again while it is showing makes
        // addView throw.
        content.addView(bar, params);
        // The timer starts only when the bar is added, so the duration counts from show and not
        // from construction.
        bar.postDelayed(dismiss, durationMs);
    }

    public boolean isShowing() {
        // True only while the bar is attached, whether the timer or cancel removes it.
        return bar.getParent() != null;
    }

    public void cancel() {
        // Removing the callback first stops a pending timer from firing after a manual cancel. A
        // second cancel finds no parent and does nothing more.
        bar.removeCallbacks(dismiss);
        if (bar.getParent() != null) {
            ((ViewGroup) bar.getParent()).removeView(bar);
        }
    }
}
