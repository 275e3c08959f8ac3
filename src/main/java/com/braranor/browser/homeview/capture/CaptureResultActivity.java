/*
 * Shows a scanned text result on its own screen, themed once for night or day mode when the
 * activity is created. The static starter puts the text in the scan_result extra. onCreate reads
 * the mode, colors the toolbar and content, then fills the result view.
 */
package com.braranor.browser.homeview.capture;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.braranor.commonview.base.BaseActivity;

import app.shared.browser.home.Colors;
import app.shared.browser.home.Drawables;
import app.shared.browser.home.Ids;
import app.shared.browser.home.Layouts;
import app.shared.browser.home.Strings;
import core.AppRuntime;

public class CaptureResultActivity extends BaseActivity {

    public View rootView;
    public ImageView backButton;
    public TextView titleView;
    public TextView resultText;
    public View toolbarLine;
    
    public boolean nightMode;

    public static void start(Context context,String scanResult) {
        Intent intent = new Intent(context, CaptureResultActivity.class);
        // Starting an activity from a context that is not an activity needs a new task, so the
        // flag is added only in that case.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("scan_result", scanResult);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return Layouts.activity_capture_result;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        nightMode = AppRuntime.getInstance().getAppSettings().isNightMode();
        // nightMode must be set before both theme methods run. applyContentTheme must also run
        // before the extra is read, because it is the method that binds resultText.
        applyToolbarTheme();
        applyContentTheme();
        if (getIntent() != null) {
            String scanResult = getIntent().getStringExtra("scan_result");
            // A missing or empty extra shows blank text.
            resultText.setText(TextUtils.isEmpty(scanResult) ? "" : scanResult);
        }
    }

    public void onBackClick(View v) {
        finish();
    }

    /**
     * Looks up the toolbar views and picks night or day colors and back icon; the title text is
     * the same in both modes.
     */
    public final void applyToolbarTheme() {
        titleView = findViewById(Ids.title);
        titleView.setText(Strings.qr_code_result);
        titleView.setTextColor(nightMode ? ContextCompat.getColor(this, Colors.public_night_mode_text) :
                ContextCompat.getColor(this, Colors.dark_333333));

        backButton = findViewById(Ids.back);
        backButton.setImageResource(nightMode ? Drawables.toolbar_back_black_selector_night :
                        Drawables.toolbar_back_black_selector);

        toolbarLine = findViewById(Ids.toolbar_line);
        toolbarLine.setBackgroundColor(nightMode ?
                ContextCompat.getColor(this, Colors.public_night_mode_line) :
                ContextCompat.getColor(this, Colors.content_bg_gray));
    }

    
    public final void applyContentTheme() {
        rootView = findViewById(Ids.root_view);
        resultText = findViewById(Ids.tv_scan_result);
        rootView.setBackgroundColor(nightMode ?
                ContextCompat.getColor(this, Colors.public_night_mode_content) :
                ContextCompat.getColor(this, Colors.white_ffffff));
        resultText.setTextColor(nightMode ? 
                ContextCompat.getColor(this, Colors.public_night_mode_text) :
                ContextCompat.getColor(this, Colors.dark_404040));
    }
}
