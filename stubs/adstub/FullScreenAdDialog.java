/*
 * Builds and shows a full-screen white dialog with a black headline and a Close button; any
 * dismissal, by the button or by back, runs onDismiss.
 */
package adstub;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in part shared by the ad network stand-ins (com.facebook.ads, com.google.android.gms.ads):
 * the plain full-screen interstitial, its headline and a close button. Closing it (the button or
 * back) runs onDismiss.
 */
public final class FullScreenAdDialog {

    private FullScreenAdDialog() {
    }

    public static Dialog show(Context context, String headline, Runnable onDismiss) {
        Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        box.setBackgroundColor(Color.WHITE);
        TextView title = new TextView(context);
        title.setText(headline);
        title.setTextColor(Color.BLACK);
        title.setTextSize(20);
        Button close = new Button(context);
        close.setText("Close");
        close.setOnClickListener(v -> dialog.dismiss());
        box.addView(title);
        box.addView(close);
        dialog.setContentView(box);
        dialog.setOnDismissListener(d -> onDismiss.run());
        dialog.show();
        return dialog;
    }
}
