package com.braranor.browser.mini;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.braranor.browser.euas.R;

import plus.sdk.core.features.notifications.push.PushManagerProvider;
import push.notifications.PushFeature;

/**
 * The browser's main window.
 */
public class BrowserActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browser);
        handlePushClick(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handlePushClick(intent);
    }

    /** A tap on a breaking push: the push feature opens its content URL. */
    private void handlePushClick(Intent intent) {
        if (intent == null || !"com.cyratra.android.plus.notification.NOTIFICATION_CLICK_EVENT".equals(intent.getAction())
                || !"breaking".equals(intent.getStringExtra("notification_type"))) {
            return;
        }
        final Bundle extras = intent.getExtras();
        PushManagerProvider.getAsync(new PushFeature.Callback() {
            @Override
            public void onReady(@NonNull PushFeature pushFeature) {
                pushFeature.handleClick(extras, BrowserActivity.this);
            }

            @Override
            public void onFailure(@NonNull Throwable throwable) {
            }
        });
    }
}
