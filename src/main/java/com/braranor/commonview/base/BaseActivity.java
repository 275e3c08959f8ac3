/*
 * Lets subclasses supply a layout resource that onCreate installs as the content right after the
 * base setup.
 */
package com.braranor.commonview.base;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

/**
 * A screen whose content is the layout it names.
 */
public abstract class BaseActivity extends AppCompatActivity {

    public abstract int getLayoutId();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views can be found only after super.onCreate returns in a subclass.
        setContentView(getLayoutId());
    }
}
