/*
 * Local cover row. The add button is always the row's first child, followed by one tile per file
 * in the cover folder in reverse name order, and the tile whose path equals the stored home cover
 * starts selected. Tapping a tile, or adding a file with addCover, goes through choose. choose
 * stores the tile's path as the home cover only if its image loaded, and always reports the
 * outcome to coverAddListener. Row scrolls are reported to swipeBackListener.
 */
package com.braranor.browser.homeview.home.cover;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.braranor.browser.dataprovider.DataProvider;
import com.braranor.browser.homeview.R;
import com.braranor.browser.homeview.home.listener.CoverAddListener;
import com.braranor.commontools.utils.DensityUtils;
import com.braranor.commontools.utils.SdCardUtils;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;

/**
 * The user's own covers, from the cover folder, newest first, after an add button. Picking one
 * makes it the home cover.
 */
public class CoverLocalView extends CoverListView {

    /** Tells whether a swipe from the screen edge may close the screen: the row is at its start. */
    public interface SwipeBackListener {
        void onSwipeBackStateChanged(boolean atRowStart);
    }

    public CoverAddListener coverAddListener;
    public SwipeBackListener swipeBackListener;
    public final TextView addButton;
    /**
     * Joined directly with file names, so it must end with a path separator.
     */
    public final String coverDir;

    public CoverLocalView(Context context, boolean nightMode) {
        super(context, nightMode, R.string.cover_local);
        addButton = new TextView(context);
        addButton.setText(R.string.cover_add);
        addButton.setGravity(Gravity.CENTER);
        addButton.setTextColor(ContextCompat.getColor(context, nightMode ? R.color.public_night_mode_text : R.color.dark_333333));
        // The same plain background as the tiles, so the button looks like an empty tile.
        addButton.setBackgroundColor(tileColor);
        addButton.setOnClickListener(this);
        LayoutParams lp = new LayoutParams(tileWidth, tileHeight);
        lp.rightMargin = DensityUtils.dip2px(context, 9.0F);
        row.addView(addButton, lp);

        coverDir = SdCardUtils.getHomeCoverLocalPath(context);
        // The stored home cover is an absolute path, compared below against each tile's path.
        String current = DataProvider.getInstance().getHomeBgProvider().getHomeCover();
        String[] names = new File(coverDir).list();
        if (names != null) {
            // Reverse lexical order; this puts the newest file first only where file names sort by
            // time.
            Arrays.sort(names, Collections.reverseOrder());
            for (String name : names) {
                File file = new File(coverDir + name);
                // Appending at the child count keeps the button at index 0. The tag is the
                // absolute path that choose stores.
                ImageView tile = addTile(row.getChildCount(), file, file.getAbsolutePath());
                if (file.getAbsolutePath().equals(current)) {
                    select(tile);
                }
            }
        }
    }

    public void setCoverAddListener(CoverAddListener listener) {
        coverAddListener = listener;
    }

    public void setSwipeBackListener(SwipeBackListener listener) {
        swipeBackListener = listener;
    }

    /** Shows the new cover file (a name in the cover folder) first and picks it. */
    public void addCover(String name) {
        File file = new File(coverDir + name);
        // Index 1 puts the new tile right after the add button. The file must already exist in
        // coverDir for its image to show.
        choose(addTile(1, file, file.getAbsolutePath()));
    }

    public void clearSelection() {
        // Only the marking goes; the stored home cover stays as it is.
        select(null);
    }

    @Override
    void onRowScrolled(int scrollX) {
        if (swipeBackListener != null) {
            // True exactly when the row is scrolled fully to the left.
            swipeBackListener.onSwipeBackStateChanged(scrollX == 0);
        }
    }

    @Override
    public void onClick(View v) {
        // The add button shares this click listener with the tiles, so it is told apart by
        // identity.
        if (v == addButton) {
            if (coverAddListener != null) {
                coverAddListener.onAddCoverClick();
            }
        } else {
            choose(v);
        }
    }

    /** An image that can't be read stays unpicked and the home cover is kept. */
    final void choose(View tile) {
        // addTile and showImage leave the drawable null when the image could not be decoded.
        boolean loaded = ((ImageView) tile).getDrawable() != null;
        if (loaded) {
            select(tile);
            DataProvider.getInstance().getHomeBgProvider().setHomeCover((String) tile.getTag());
        }
        // The listener hears both outcomes; false means the home cover was kept.
        if (coverAddListener != null) {
            coverAddListener.onLocalCoverSelected(loaded);
        }
    }
}
