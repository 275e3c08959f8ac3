/*
 * Base for cover rows. The constructor builds a title above a horizontal scroll view holding row,
 * and subclasses fill row through addTile, which decodes a downsampled thumbnail with showImage.
 * Selection shows only as background colour: each tile is padded so its background forms a frame,
 * and select swaps the frame colour between the old and the new tile. Scroll offsets reach
 * subclasses through onRowScrolled.
 */
package com.braranor.browser.homeview.home.cover;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.braranor.browser.homeview.R;
import com.braranor.commontools.utils.DensityUtils;

import java.io.File;

/**
 * A titled, horizontally scrolling row of cover tiles, one of which may be selected. Tiles keep
 * the cover's aspect ratio (1080x928); a tile without an image shows its plain background.
 */
abstract class CoverListView extends LinearLayout implements View.OnClickListener {

    /**
     * Holds the tiles plus any extra views a subclass adds; addTile's index counts all of them.
     */
    final LinearLayout row;
    final int tileWidth;
    final int tileHeight;
    final int tileColor;
    final int selectedColor;
    /**
     * The one tile drawn with selectedColor, or null; only select changes it.
     */
    View selected;

    CoverListView(Context context, boolean nightMode, int titleRes) {
        super(context);
        setOrientation(VERTICAL);
        int pad = DensityUtils.dip2px(context, 16.0F);
        TextView title = new TextView(context);
        title.setText(titleRes);
        title.setTextColor(ContextCompat.getColor(context, nightMode ? R.color.public_night_mode_text : R.color.dark_333333));
        title.setPadding(pad, pad, pad, pad / 2);
        addView(title);
        // Subclassing the scroll view is what lets it see scroll changes, which it forwards as the
        // new left offset.
        HorizontalScrollView scroller = new HorizontalScrollView(context) {
            @Override
            protected void onScrollChanged(int l, int t, int oldl, int oldt) {
                super.onScrollChanged(l, t, oldl, oldt);
                onRowScrolled(l);
            }
        };
        scroller.setHorizontalScrollBarEnabled(false);
        row = new LinearLayout(context);
        row.setPadding(pad, 0, pad, 0);
        scroller.addView(row);
        addView(scroller);
        tileWidth = DensityUtils.dip2px(context, 100.0F);
        // Keeps the 1080x928 ratio: a 300 px tile width gives 300 × 0.85925925 ≈ 257.8, truncated
        // to 257.
        tileHeight = (int) (tileWidth * 0.85925925F);
        tileColor = ContextCompat.getColor(context, nightMode ? R.color.public_night_mode_line : R.color.content_bg_gray);
        selectedColor = ContextCompat.getColor(context, R.color.scan_cover_selected);
    }

    /**
     * No-op by default; called on every horizontal scroll with the row's offset, which is 0 at its
     * start.
     */
    void onRowScrolled(int scrollX) {
    }

    /** Adds a tile at index whose tag is the cover's path or url. */
    final ImageView addTile(int index, File image, Object tag) {
        ImageView tile = new ImageView(getContext());
        int border = DensityUtils.dip2px(getContext(), 3.0F);
        // The padding leaves a frame of background colour around the image, and select recolours
        // that frame.
        tile.setPadding(border, border, border, border);
        tile.setScaleType(ImageView.ScaleType.CENTER_CROP);
        tile.setBackgroundColor(tileColor);
        tile.setTag(tag);
        tile.setOnClickListener(this);
        // A missing or unreadable image leaves the tile without a drawable, which subclasses check
        // to spot a failed load.
        showImage(tile, image);
        LayoutParams lp = new LayoutParams(tileWidth, tileHeight);
        // The gap between tiles is three borders, 9 dp.
        lp.rightMargin = border * 3;
        row.addView(tile, index, lp);
        return tile;
    }

    /** Shows a thumbnail of the file; false when there is no readable image. */
    final boolean showImage(ImageView tile, File image) {
        if (image == null || !image.isFile()) {
            return false;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the image size, so no pixels are loaded before the sample size
        // is known.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(image.getAbsolutePath(), options);
        // Shrinks by a whole factor close to the tile width: 1080 px over a 300 px tile gives 3,
        // so the bitmap is 360 px wide. max keeps the factor at 1 when the image is narrower than
        // the tile or its size could not be read.
        options.inSampleSize = Math.max(1, options.outWidth / tileWidth);
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(image.getAbsolutePath(), options);
        // Null when the file is not a decodable image; the tile keeps whatever it showed before.
        if (bitmap == null) {
            return false;
        }
        tile.setImageBitmap(bitmap);
        return true;
    }

    final void select(View tile) {
        // The old tile returns to the plain colour before the new one is marked, and passing null
        // only clears.
        if (selected != null) {
            selected.setBackgroundColor(tileColor);
        }
        selected = tile;
        if (tile != null) {
            tile.setBackgroundColor(selectedColor);
        }
    }
}
