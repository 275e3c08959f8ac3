package com.braranor.browser.mini;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.braranor.browser.euas.R;

/**
 * The browser's main window.
 */
public class BrowserActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browser);
    }
}
