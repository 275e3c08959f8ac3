/*
 * Builds a menu panel from a layout, a column count, title and icon pairs, and button ids. The
 * constructor turns the pairs into grid items. setMenuItemClickListener then sends grid taps
 * through the adapter, and button taps by their view id, to one listener. applyColors repaints the
 * background and the buttons from the adapter's night flag.
 */
package com.braranor.browser.mini.ui.popupmenu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.braranor.browser.euas.R;

import java.util.ArrayList;

import app.bookmark.BookmarkAdapter;
import app.bookmark.BookmarkItem;
import app.bookmark.BookmarkListener;

/**
 * A menu panel: a grid of items drawn by BookmarkAdapter and a row of buttons. Items report their
 * icon id, buttons their view id, both to the menu item click listener.
 */
abstract class MenuPanel extends LinearLayout {
    final BookmarkAdapter adapter;
    final RecyclerView grid;
    private final int[] buttonIds;

    /** items: pairs of title string id and icon drawable id. */
    MenuPanel(Context context, int layout, int columns, int[] items, int[] buttonIds) {
        super(context);
        this.buttonIds = buttonIds;
        setOrientation(VERTICAL);
        setClickable(true);
        setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        LayoutInflater.from(context).inflate(layout, this, true);
        ArrayList<BookmarkItem> list = new ArrayList<>();
        // items must have an even length, since the loop reads items[i + 1]; an odd length reads
        // past the end.
        for (int i = 0; i < items.length; i += 2) {
            list.add(new BookmarkItem(context.getString(items[i]), items[i + 1]));
        }
        adapter = new BookmarkAdapter(context, list);
        // The layout must hold a view with this id and one for each button id, or later calls here
        // fail on null.
        grid = findViewById(R.id.menu_grid);
        grid.setLayoutManager(new GridLayoutManager(context, columns));
        grid.setAdapter(adapter);
        applyColors();
    }

    public void setMenuItemClickListener(final BookmarkListener listener) {
        adapter.setListener(listener);
        OnClickListener click = v -> listener.onIconClick(v.getId());
        for (int id : buttonIds) {
            findViewById(id).setOnClickListener(click);
        }
        // With an id set, taps on the panel's own background reach the listener too, reported as
        // that id.
        if (getId() != View.NO_ID) {
            setOnClickListener(click);
        }
    }

    public void applyNightMode(boolean nightMode) {
        adapter.setNightMode(nightMode);
        applyColors();
    }

    void applyColors() {
        // The flag is read from the adapter, so applyNightMode must update the adapter before
        // repainting.
        boolean night = adapter.nightMode;
        setBackgroundColor(ContextCompat.getColor(getContext(), night ? R.color.menu_panel_night : R.color.menu_panel_day));
        for (int id : buttonIds) {
            TextView button = findViewById(id);
            // A selected button keeps its highlight color in both day and night mode.
            button.setTextColor(ContextCompat.getColor(getContext(), button.isSelected() ? R.color.menu_icon_on
                    : night ? R.color.fv : R.color.black_333333));
        }
    }
}
