/*
 * The tools panel: eight items in four columns, so two rows, above three buttons.
 */
package com.braranor.browser.mini.ui.popupmenu;

import android.content.Context;

import com.braranor.browser.euas.R;

/**
 * The tools menu, opened from the main menu's tools item; its back button returns there.
 */
public class ToolsLayout extends MenuPanel {
    static final int[] ITEMS = {
            R.string.menu_find, R.drawable.d8,
            R.string.menu_save_page, R.drawable.df,
            R.string.menu_translate, R.drawable.di,
            R.string.menu_desktop, R.drawable.d6,
            R.string.menu_full_screen, R.drawable.d9,
            R.string.menu_incognito, R.drawable.db,
            R.string.menu_block_images, R.drawable.dc,
            R.string.menu_clear_data, R.drawable.d5};

    public ToolsLayout(Context context) {
        // No id is set, so taps on the panel background reach no listener; setClickable still
        // keeps them from falling through.
        super(context, R.layout.menu_tools, 4, ITEMS, new int[]{R.id.uu, R.id.uv, R.id.uw});
    }

    /** isHomePage disables the page-only items; the other flags show their items as on. */
    public void updateState(boolean isHomePage, boolean isBlockImage, boolean isIncognito, boolean isFullScreen) {
        // Button colors are not touched here; only the grid is redrawn with the new flags.
        adapter.setDisplayFlagsFull(isHomePage, isBlockImage, isIncognito, isFullScreen);
        adapter.notifyDataSetChanged();
    }
}
