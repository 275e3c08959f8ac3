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
 * A dialog that shows one custom view, built by {@link d_2}.
 */
public class MaterialDialog extends Dialog {

    public MaterialDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * The builder: {@code a(View, boolean)} sets the content (true keeps a margin from the window's
     * sides, false spans the full width), {@code b(int)} the window gravity, {@code c(boolean)}
     * whether back and a tap outside close it, and {@code a()} builds the dialog.
     */
    public static class d_2 {
        private final Context context;
        private View content;
        private boolean withMargin;
        private int gravity = Gravity.CENTER;
        private boolean cancelable = true;

        public d_2(Context context) {
            this.context = context;
        }

        public d_2 a(View content, boolean withMargin) {
            this.content = content;
            this.withMargin = withMargin;
            return this;
        }

        public d_2 b(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public d_2 c(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public MaterialDialog a() {
            MaterialDialog dialog = new MaterialDialog(context);
            if (content != null) {
                dialog.setContentView(content);
            }
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(cancelable);
            Window window = dialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                window.setGravity(gravity);
                WindowManager.LayoutParams params = window.getAttributes();
                int margin = withMargin ? (int) (32 * context.getResources().getDisplayMetrics().density) : 0;
                params.width = context.getResources().getDisplayMetrics().widthPixels - 2 * margin;
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                window.setAttributes(params);
            }
            return dialog;
        }
    }
}
