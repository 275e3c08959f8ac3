/*
 * Inflates the bar above the keyboard and hands one click listener to all seven of its buttons,
 * which tells them apart by view id.
 */
package com.braranor.browser.mini.ui.searchinput;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.braranor.browser.euas.R;

/**
 * The bar above the keyboard: caret left and right, and buttons that insert common URL parts.
 */
public class SearchHelperView extends LinearLayout {

    private static final int[] BUTTONS = {R.id.a0h, R.id.a0i, R.id.a0j, R.id.a0l, R.id.a0m, R.id.a0n, R.id.a0p};

    public SearchHelperView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.search_helper, this);
    }

    public void setClick(View.OnClickListener listener) {
        // The layout must contain every id here, or findViewById returns null and the call fails.
        for (int id : BUTTONS) {
            findViewById(id).setOnClickListener(listener);
        }
    }
}
