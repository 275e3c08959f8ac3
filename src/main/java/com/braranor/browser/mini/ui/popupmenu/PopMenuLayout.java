/*
 * The main menu panel: ten items in five columns, so two rows, above five buttons. updateState
 * passes the page state to the adapter and marks the privacy space button before repainting.
 */
package com.braranor.browser.mini.ui.popupmenu;

import android.content.Context;

import com.braranor.browser.euas.R;

/**
 * The main menu. Its panel has id a_9, so taps on the panel between items are reported and
 * ignored rather than closing the menu.
 */
public class PopMenuLayout extends MenuPanel {
    static final int[] ITEMS = {
            R.string.menu_add_bookmark, R.drawable.d3,
            R.string.menu_bookmarks, R.drawable.d4,
            R.string.menu_history, R.drawable.d_,
            R.string.menu_downloads, R.drawable.d7,
            R.string.menu_refresh, R.drawable.dd,
            R.string.menu_share, R.drawable.dg,
            R.string.menu_night, R.drawable.da,
            R.string.menu_adblock, R.drawable.d2,
            R.string.menu_remove_ads, R.drawable.de,
            R.string.menu_tools, R.drawable.dh};

    public PopMenuLayout(Context context) {
        super(context, R.layout.menu_pop, 5, ITEMS, new int[]{R.id.v9, R.id.ve, R.id.va, R.id.v0, R.id.v_});
        // Set in the constructor, so MenuPanel always attaches the listener to the panel itself.
        setId(R.id.a_9);
    }

    /** isHomePage disables the page-only items; the privacy space button shows whether it is open. */
    public void updateState(boolean isHomePage, boolean isFullScreen, boolean isPrivacySpaceOpened) {
        adapter.setDisplayFlags(isHomePage, isFullScreen);
        // The selection must change before applyColors, which picks the button color from it;
        // notifyDataSetChanged then redraws the items with the new flags.
        findViewById(R.id.va).setSelected(isPrivacySpaceOpened);
        applyColors();
        adapter.notifyDataSetChanged();
    }
}
