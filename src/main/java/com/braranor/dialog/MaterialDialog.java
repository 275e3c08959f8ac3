/*
 * Configures a title-less dialog through a builder that collects content, gravity, cancel
 * behaviour and margin, then applies them to a new dialog and its window in build.
 */
package com.braranor.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * A dialog that shows one custom view, built by {@link Builder}.
 */
public class MaterialDialog extends Dialog {

    public MaterialDialog(Context context) {
        super(context);
        // Must run before any content is set, which holds because build sets the content only
        // after construction.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * The builder: {@code setContentView(View, boolean)} sets the content (true keeps a margin from
     * the window's sides, false spans the full width), {@code setGravity(int)} the window gravity,
     * {@code setCancelable(boolean)} whether back and a tap outside close it, and {@code build()}
     * builds the dialog.
     */
    public static class Builder {
        private final Context context;
        private View content;
        private boolean withMargin;
        /**
         * Defaults are centred and cancelable when the builder's setters are not called.
         */
        private int gravity = Gravity.CENTER;
        private boolean cancelable = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setContentView(View content, boolean withMargin) {
            this.content = content;
            this.withMargin = withMargin;
            return this;
        }

        public Builder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public MaterialDialog build() {
            MaterialDialog dialog = new MaterialDialog(context);
            if (content != null) {
                dialog.setContentView(content);
            }
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(cancelable);
            Window window = dialog.getWindow();
            if (window != null) {
                // A transparent window background means only the content view's own drawing shows.
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                window.setGravity(gravity);
                WindowManager.LayoutParams params = window.getAttributes();
                // The margin is 32dp on each side, e.g. at density 2.0 on a screen 1080 px wide
                // the margin is 64 and the width 1080 - 128 = 952; without the margin the width is
                // the full 1080.
                int margin = withMargin ? (int) (32 * context.getResources().getDisplayMetrics().density) : 0;
                params.width = context.getResources().getDisplayMetrics().widthPixels - 2 * margin;
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                // The changed params take effect only once they are set back on the window.
                window.setAttributes(params);
            }
            return dialog;
        }
    }
}
