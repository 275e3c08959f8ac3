/*
 * Shows a two-step guide in a centred dialog. show inflates the layout, caches its child views in
 * fields, renders the current step and colours, and then sends the four buttons through one click
 * listener. In that listener, next moves to step two, done returns to step one, and close or skip
 * dismiss the dialog. updateStep and applyTheme read the cached views, and showingSecondStep
 * together with nightMode decides what they display.
 */
package guide;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.braranor.commontools.R;
import com.braranor.dialog.MaterialDialog;

public class DownloadGuideDialog {

    public Activity activity;
    public View rootView;

    /**
     * Fixed at construction; it selects both the theme colours and which pair of step
     * illustrations is used.
     */
    public boolean nightMode = false;
    public LinearLayout backgroundLayout; // 背景
    public ImageView closeButton; // 关闭按钮
    public ImageView illustration; // 示例图片<mipmap>
    public TextView stepNumberView; // 步骤号
    public TextView titleView; // 标题<title_first,title_second>
    public TextView nextButton; // 第一步,下一步<next>
    public LinearLayout secondStepLayout; // 第二步的说明布局
    public TextView doneButton; // 第二步,完成<done>
    public TextView skipButton; // 第一步,以后说<skip>

    public MaterialDialog dialog;
    /**
     * Starts false, and show does not reset it. A second show on the same instance opens on
     * whichever step was last displayed.
     */
    public boolean showingSecondStep;

    public DownloadGuideDialog(Activity activity, boolean nightMode) {
        this.activity = activity;
        this.nightMode = nightMode;
    }

    /**
     * 颜色主题
     */
    public final void applyTheme() {
        // Uses views found in show, so it must run after them.
        rootView.setBackgroundColor(nightMode ? ContextCompat.getColor(activity, R.color.public_night_mode_content) :
                ContextCompat.getColor(activity, com.braranor.browser.euas.R.color.nc));

        backgroundLayout.setBackgroundColor(nightMode ? ContextCompat.getColor(activity, R.color.public_night_mode_content) :
                ContextCompat.getColor(activity, R.color.blue_14A8EE));

        doneButton.setBackgroundResource(nightMode ? R.drawable.shape_btn_shallow_bg_night : R.drawable.shape_btn_shallow_bg);

        closeButton.setImageResource(nightMode ? R.mipmap.icon_dialog_close_night : com.braranor.browser.euas.R.mipmap.he);
    }

    /**
     * 显示
     */
    public void show() {
        // A finishing, destroyed or missing activity makes this return before anything is
        // inflated, so the cached views stay unset.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) return;

        // Inflated with no parent, so the root's own layout parameters are ignored; the dialog
        // builder supplies the container.
        rootView = LayoutInflater.from(activity).inflate(com.braranor.browser.euas.R.layout.bx, null);
        backgroundLayout = rootView.findViewById(com.braranor.browser.euas.R.id.sk);
        closeButton = rootView.findViewById(com.braranor.browser.euas.R.id.ri);
        illustration = rootView.findViewById(com.braranor.browser.euas.R.id.rj);
        stepNumberView = rootView.findViewById(com.braranor.browser.euas.R.id.aai);
        titleView = rootView.findViewById(com.braranor.browser.euas.R.id.aaf);
        nextButton = rootView.findViewById(com.braranor.browser.euas.R.id.aah);
        secondStepLayout = rootView.findViewById(com.braranor.browser.euas.R.id.sh);
        doneButton = rootView.findViewById(com.braranor.browser.euas.R.id.aaj);
        skipButton = rootView.findViewById(com.braranor.browser.euas.R.id.aag);

        updateStep();
        applyTheme();

        // The clicked view is matched by identity against the cached buttons. Done does not close
        // the dialog; it only switches back to step one.
        View.OnClickListener onClickListener = view -> {
            if (view == closeButton) {
                dismiss();
            } else if (view == nextButton) {
                showingSecondStep = true;
                updateStep();
            } else if (view == doneButton) {
                showingSecondStep = false;
                updateStep();
            } else if (view == skipButton) {
                dismiss();
            }
        };

        closeButton.setOnClickListener(onClickListener);
        nextButton.setOnClickListener(onClickListener);
        doneButton.setOnClickListener(onClickListener);
        skipButton.setOnClickListener(onClickListener);

        // Built with setCancelable(false), so the close and skip buttons, which call dismiss, are
        // the way this code ends the dialog.
        MaterialDialog.Builder builder = new MaterialDialog.Builder(activity);
        builder.setGravity(Gravity.CENTER);
        builder.setContentView(rootView, true);
        builder.setCancelable(false);
        dialog = builder.build();
        dialog.show();
    }

    /**
     * 步骤更新
     */
    public final void updateStep() {
        // Picks one of four images: step two or step one, each in a night or a day variant.
        illustration.setImageResource(showingSecondStep
                ? (nightMode ? com.braranor.browser.euas.R.mipmap.h9 : com.braranor.browser.euas.R.mipmap.h8)
                :(nightMode ? com.braranor.browser.euas.R.mipmap.h7 : com.braranor.browser.euas.R.mipmap.h6));
        stepNumberView.setText(showingSecondStep ? "2" : "1");
        titleView.setText(showingSecondStep ? R.string.download_guide_title_second : R.string.download_guide_title_first);
        // Step two hides the next button and shows the second-step layout; step one does the
        // reverse.
        nextButton.setVisibility(showingSecondStep ? View.GONE : View.VISIBLE);
        secondStepLayout.setVisibility(showingSecondStep ? View.VISIBLE : View.GONE);
    }

    /**
     * 隐藏
     */
    public void dismiss() {
        // Same activity check as show, so nothing is dismissed for a finishing or destroyed
        // activity.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) return;
        // Checking for an existing, showing dialog makes a call before show, or a repeated call,
        // do nothing.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
