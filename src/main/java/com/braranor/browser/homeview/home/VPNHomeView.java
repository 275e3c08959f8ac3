/*
 * A horizontal row with a server label and a toggle icon that forwards taps to a
 * VPNOperatorListener. Taps on the row outside the icon go to onServerClick. Taps on the icon go
 * to onToggle, after a possible switch to the animated drawable and after the icon is disabled.
 * With no listener set, all taps are ignored.
 */
package com.braranor.browser.homeview.home;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.braranor.browser.homeview.R;
import com.braranor.browser.homeview.home.widget.VpnIconDrawable;

public class VPNHomeView extends LinearLayout implements View.OnClickListener {

    public interface VPNOperatorListener {
        void onServerClick();
        void onToggle();
    }

    public Context context;

    public View rootView;

    public TextView serverView;

    public View lineView;

    public ImageView iconView;

    public VpnIconDrawable iconDrawable;

    public VPNOperatorListener operatorListener;

    /**
     * Both flags gate updateIconDrawable; the animation starts only when isLoading is false and
     * isActive is true.
     */
    public boolean isLoading, isActive;

    public VPNHomeView(Context context) {
        this(context, null);
    }

    public VPNHomeView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VPNHomeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        setOrientation(LinearLayout.HORIZONTAL);

        initViews();
    }

    public final void initViews() {
        // Inflating with this view as root and attaching returns this view itself. So rootView is
        // the whole row, and its listener catches taps outside the icon.
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_vpn_home, this);

        serverView = findViewById(R.id.vpn_server);
        lineView = findViewById(R.id.vpn_line);
        iconView = findViewById(R.id.vpn_icon);

        initIconDrawable();
        iconView.setEnabled(true);
        iconView.setOnClickListener(this);
        rootView.setOnClickListener(this);
    }

    public final void initIconDrawable() {
        iconDrawable = new VpnIconDrawable(context, R.mipmap.icon_vpn_connected);
    }

    /**
     * Swaps in the animated drawable only when not loading, when the drawable exists and when the
     * state is active. Any other state leaves the current image untouched.
     */
    public final void updateIconDrawable() {
        if (isLoading) {
            return;
        }
        if (iconDrawable == null) {
            return;
        }
        if (!isActive) {
            return;
        }
        iconView.setImageDrawable(iconDrawable);
        iconDrawable.setAnimating(true);
    }

    @Override
    public void onClick(View v) {
        // This check comes first, so without a listener the icon is not disabled either.
        if (operatorListener == null) {
            return;
        }
        if (v == rootView) {
            operatorListener.onServerClick();
        } else if (v == iconView) {
            // The enabled flag is a one-shot guard. The icon is disabled before onToggle, so
            // repeated taps are ignored while it stays disabled.
            if (iconView.isEnabled()) {
                updateIconDrawable();
                iconView.setEnabled(false);
                operatorListener.onToggle();
            }
        }
    }

    public void setVPNOperatorListener(VPNOperatorListener listener) {
        this.operatorListener = listener;
    }
}
