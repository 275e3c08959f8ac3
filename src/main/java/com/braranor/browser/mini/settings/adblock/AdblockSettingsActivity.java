/*
 * Binds two switches to the ad-block white provider: one for the global toggle and, when start
 * passed a host, one that adds that host to the whitelist or removes it. The whitelist size is
 * shown on open and read again after each whitelist change.
 */
package com.braranor.browser.mini.settings.adblock;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Switch;

import com.braranor.browser.dataprovider.DataProvider;
import com.braranor.browser.dataprovider.adblockwhite.IAdblockWhiteProvider;
import com.braranor.browser.euas.R;
import com.braranor.browser.homeview.home.AdBlockItemView;
import com.braranor.commonview.swipe.BaseSwipeBackActivity;

/**
 * Whether ads are blocked, and whether the given site is on the whitelist; shows the whitelist's size.
 */
public class AdblockSettingsActivity extends BaseSwipeBackActivity {
    public static final String EXTRA_HOST = "host";

    public AdBlockItemView whiteCount;

    public static void start(Context context, String host) {
        context.startActivity(new Intent(context, AdblockSettingsActivity.class).putExtra(EXTRA_HOST, host));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screens_adblock);
        IAdblockWhiteProvider provider = DataProvider.getInstance().getIAdblockWhiteProvider();
        // A null or empty host hides the whitelist switch and ends setup early, leaving only the
        // global toggle.
        String host = getIntent().getStringExtra(EXTRA_HOST);
        whiteCount = findViewById(R.id.screens_white_count);
        whiteCount.setContent(String.valueOf(provider.getWhiteList().size()));
        Switch on = findViewById(R.id.screens_adblock_on);
        on.setChecked(provider.isToggle());
        on.setOnCheckedChangeListener((v, checked) -> provider.setToggle(checked));
        Switch white = findViewById(R.id.screens_adblock_white);
        if (TextUtils.isEmpty(host)) {
            white.setVisibility(View.GONE);
            return;
        }
        white.setText(getString(R.string.screens_adblock_allow, host));
        // The switch starts checked when the host is already on the whitelist.
        white.setChecked(provider.getWhiteList().contains(host));
        white.setOnCheckedChangeListener((v, checked) -> {
            provider.setWhite(host, checked);
            // The count is read again after setWhite, so it follows the change.
            whiteCount.setContent(String.valueOf(provider.getWhiteList().size()));
        });
    }
}
