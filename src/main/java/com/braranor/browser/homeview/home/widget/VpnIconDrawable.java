/*
 * Draws a bitmap scaled to its bounds and rotated about the centre by a stored angle. While
 * animating is set, every draw advances the angle and invalidates itself, so frames keep coming
 * until setAnimating(false) stops them. The icon then keeps its last angle.
 */
package com.braranor.browser.homeview.home.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;

/**
 * The VPN icon: draws the given image and, while animating, turns it a little each frame.
 */
public class VpnIconDrawable extends android.graphics.drawable.Drawable {

    private final Bitmap bitmap;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
    private boolean animating;
    private float degrees;

    public VpnIconDrawable(Context context, int resId) {
        // Null if the resource cannot be decoded. draw then paints nothing, and the intrinsic
        // sizes report -1, meaning none.
        bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
    }

    public void setAnimating(boolean animating) {
        this.animating = animating;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        Rect bounds = getBounds();
        // save and restore keep the rotation from affecting anything drawn after the icon.
        canvas.save();
        canvas.rotate(degrees, bounds.exactCenterX(), bounds.exactCenterY());
        canvas.drawBitmap(bitmap, null, bounds, paint);
        canvas.restore();
        if (animating) {
            // Six degrees per frame makes a full turn every 60 frames. The modulo keeps the angle
            // among the steps 0 to 354.
            degrees = (degrees + 6) % 360;
            // Invalidating from inside draw asks for the next frame, which is what drives the
            // animation.
            invalidateSelf();
        }
    }

    @Override
    public int getIntrinsicWidth() {
        return bitmap == null ? -1 : bitmap.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return bitmap == null ? -1 : bitmap.getHeight();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
