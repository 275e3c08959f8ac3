/*
 * An image view with two drawing modes chosen by setIcon. One draws the normal image clipped to a
 * centred circle; the other draws a filled circle in a palette colour with a white letter centred
 * on it. setTextIcon picks the colour from the url's hash, so the same url always gets the same
 * colour.
 */
package com.braranor.browser.homeview.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * A round site icon: the icon clipped to a circle, or a coloured circle with a letter when the
 * site has no icon (the colour follows the URL, so a site keeps its colour).
 */
public class CircleImageView extends AppCompatImageView {

    private static final int[] COLORS = {0xFF3F7BD9, 0xFF2EA36B, 0xFFE0703A, 0xFF9A55C9, 0xFFD64553, 0xFF2A9CB0};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path clip = new Path();
    private boolean realIcon = true;
    private String letter = "";
    private int letterColor = COLORS[0];

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIcon(boolean isRealIcon) {
        realIcon = isRealIcon;
        invalidate();
    }

    public void setTextIcon(String text, String url) {
        letter = text == null ? "" : text;
        // The index is the hash modulo the palette size: a hash of 14 gives 14 % 6 = 2, the third
        // colour.
        letterColor = COLORS[Math.abs((url == null ? "" : url).hashCode()) % COLORS.length];
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The circle fits the shorter side and is centred in the view.
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        if (realIcon) {
            clip.reset();
            clip.addCircle(cx, cy, radius, Path.Direction.CW);
            canvas.save();
            // The image is drawn inside the clip, so only the circle shows; restore then lifts the
            // clip.
            canvas.clipPath(clip);
            super.onDraw(canvas);
            canvas.restore();
            return;
        }
        paint.setColor(letterColor);
        canvas.drawCircle(cx, cy, radius, paint);
        paint.setColor(Color.WHITE);
        // The letter's size follows the radius, so it grows with the view.
        paint.setTextSize(radius);
        paint.setTextAlign(Paint.Align.CENTER);
        // Shifting the baseline by half of descent plus ascent centres the letter vertically on
        // cy.
        canvas.drawText(letter, cx, cy - (paint.descent() + paint.ascent()) / 2, paint);
    }
}
