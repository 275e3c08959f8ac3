/*
 * Starts a purchase of the "remove_ads" product from the button, and redraws the screen from
 * BillingManager's purchase state after setup and after each attempt.
 */
package com.braranor.browser.mini.settings.adblock;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.braranor.browser.euas.R;
import com.braranor.commonview.swipe.BaseSwipeBackActivity;

import app.billing.BillingManager;
import app.billing.BillingService;

/**
 * The remove-ads purchase screen: the shield and the state of the purchase, and a buy button.
 */
public class RemoveAdsActivity extends BaseSwipeBackActivity {
    public static final String PRODUCT_REMOVE_ADS = "remove_ads";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screens_remove_ads);
        findViewById(R.id.screens_ok).setOnClickListener(v -> {
            // A false result from purchase shows a failure toast; the state is redrawn either way.
            if (!BillingService.purchase(this, PRODUCT_REMOVE_ADS)) {
                Toast.makeText(this, R.string.screens_purchase_failed, Toast.LENGTH_SHORT).show();
            }
            showState();
        });
        showState();
    }

    public void showState() {
        boolean paid = BillingManager.isPurchaseActive();
        ((ImageView) findViewById(R.id.screens_shield)).setImageLevel(paid ? 1 : 0);
        ((TextView) findViewById(R.id.screens_message)).setText(paid ? R.string.screens_ads_removed : R.string.screens_ads_shown);
        findViewById(R.id.screens_ok).setEnabled(!paid);
    }
}
