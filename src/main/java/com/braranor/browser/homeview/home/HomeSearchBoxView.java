/*
 * The home page header, with a cover image, a search box, a code-scan button and a change-cover
 * button. The constructor fetches the home background provider before initViews, because initViews
 * ends by calling loadCover, which reads the saved cover from that provider. A single onClick
 * serves all four clickable children by comparing view references. It turns taps into a
 * search-open bus event, the scanner or its camera dialog, or the cover-changing screen, and logs
 * an analytics event for each. setNightMode changes the cover's opacity and reapplies the box's
 * resources.
 */
package com.braranor.browser.homeview.home;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.braranor.browser.dataprovider.DataProvider;
import com.braranor.browser.dataprovider.backgroundnew.IHomeBgProvider;
import com.braranor.browser.homeview.R;
import com.braranor.browser.homeview.capture.CaptureActivity;
import com.braranor.browser.homeview.home.cover.ChangerCoverActivity;
import com.braranor.browser.mini.BrowserActivity;
import com.braranor.commontools.analytics.UmeAnalytics;
import com.braranor.commontools.bus.AppBus;
import com.braranor.commontools.bus.BusEvent;
import com.braranor.commontools.glide.ImageLoader;
import com.braranor.commontools.permisssion.PermissionsChecker;
import com.braranor.commontools.utils.DensityUtils;
import com.braranor.commontools.utils.PostPathUtils;

import java.io.File;

public class HomeSearchBoxView extends FrameLayout implements View.OnClickListener {
    public Context context;

    public Bitmap bgBitmap;
    public int homeBgColor = Color.parseColor("#4279B9");

    public LinearLayout container;
    public ImageView logoView;

    public ImageView engineView;
    public @ColorInt
    int hintColor;

    public TextView hintView;

    public ImageView codeScanView;

    public TextView coverView;

    public IHomeBgProvider homeBgProvider;

    public boolean nightMode;

    public HomeSearchBoxView(Context context) {
        this(context, null);
    }

    public HomeSearchBoxView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeSearchBoxView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        // Must run before initViews, since loadCover inside it dereferences homeBgProvider.
        homeBgProvider = DataProvider.getInstance().getHomeBgProvider();

        initColors();
        initViews();
    }

    public void setNightMode(boolean nightMode) {
        this.nightMode = nightMode;
        // Night mode dims only the cover image, to 40% opacity. The drawable and color resources
        // set below are the same in both modes.
        float alpha = nightMode ? 0.4f : 1.0f;
        logoView.setAlpha(alpha);
        container.setBackgroundResource(R.drawable.shape_home_search_new_bg);
        hintView.setTextColor(hintColor);
        engineView.setImageResource(R.mipmap.icon_home_search);
        codeScanView.setImageResource(R.mipmap.icon_code_scan_new);
    }

    public void release() {
    }

    public void recycleBackground() {
        if (bgBitmap != null) {
            bgBitmap.recycle();
            bgBitmap = null;
        }
    }

    public final void initColors() {
        // Resolved once here; setNightMode reuses it for the hint text.
        hintColor = ContextCompat.getColor(context, R.color.white_ffffff);
    }

    public final void initViews() {
        LayoutInflater.from(context).inflate(R.layout.layout_home_search_view, this);
        container = findViewById(R.id.home_search_box_container);
        codeScanView = findViewById(R.id.home_code_scan);
        logoView = findViewById(R.id.iv_home_logo);
        hintView = findViewById(R.id.tv_search_hint);
        engineView = findViewById(R.id.iv_search_engine);
        coverView = findViewById(R.id.home_changeCover);
        // This view is the listener for all four children, so onClick tells them apart by
        // reference.
        codeScanView.setOnClickListener(this);
        container.setOnClickListener(this);
        coverView.setOnClickListener(this);
        logoView.setOnClickListener(this);
        // Taking the shorter screen side gives the cover the same width in either orientation.
        int minSide = Math.min(DensityUtils.screenWidth(context), DensityUtils.screenHeight(context));
        ViewGroup.LayoutParams params = logoView.getLayoutParams();
        // Same aspect ratio as the 1080x928 cropped cover
        params.width = minSide;
        // For a 1080 px short side this is 1080 * 0.85925925 = 927.99999, which the int cast
        // truncates to 927.
        params.height = (int) (minSide * 0.85925925F);
        logoView.setLayoutParams(params);
        loadCover();
    }

    public void loadCover() {
        // Precedence: first the user-chosen cover path, then the last server image if its file
        // still exists, otherwise the bundled default image.
        String path = homeBgProvider.getHomeCover();
        String lastServerImageName = homeBgProvider.getLastServerImageName();
        if (!TextUtils.isEmpty(path)) {
            File cover = new File(path);
            ImageLoader.loadImageFromFile(context, cover, 0, logoView);
        } else if (!TextUtils.isEmpty(lastServerImageName) && new File(lastServerImageName).exists()) {
            ImageLoader.loadImageFromFile(context, new File(lastServerImageName), 0, logoView);
        } else {
            logoView.setImageResource(R.mipmap.icon_home_default);
        }
    }

    public View getCoverView() {
        return coverView;
    }

    public int getHomeBgColor() {
        return homeBgColor;
    }

    public View getHomeLogoView() {
        return logoView;
    }

    @Override
    public void onClick(View v) {
        // A search box tap posts the open-search event defined by BrowserActivity and records path
        // code 7.
        if (v == container) {
            AppBus.getInstance().post(new BusEvent(BrowserActivity.EVENT_OPEN_SEARCH));
            UmeAnalytics.logEvent(context, "home_search_box_click");
            PostPathUtils.updateOperatorPath(context, "7");
        } else if (v == codeScanView) {
            // When the camera check returns true, the permission dialog is shown instead of the
            // scanner. home_qrcode_enter is logged only when the scanner starts, while
            // home_qrcode_click and path 8 are logged on every tap.
            if (PermissionsChecker.checkCameraPermission(context)) {
                PermissionsChecker.showCameraDialog(context, nightMode);
            } else {
                CaptureActivity.startCapture(context);
                UmeAnalytics.logEvent(context, "home_qrcode_enter");
            }
            UmeAnalytics.logEvent(context, "home_qrcode_click");
            PostPathUtils.updateOperatorPath(context, "8");
        } else if (v == coverView) {
            ChangerCoverActivity.launch(context);
            // The change-cover button hides itself once used; tapping the logo shows it again.
            coverView.setVisibility(GONE);
            UmeAnalytics.logEvent(context, "home_cover_change");
        } else if (v == logoView) {
            // Each tap on the cover toggles the change-cover button between visible and gone.
            coverView.setVisibility(coverView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        }
    }
}
