/*
 * Receives size changes and a finished bitmap with its pixel data.
 */
package app.imageedit;

import android.graphics.Bitmap;

public interface BitmapCallbacks {
    public void onSizeChanged(int w, int h);

    public void onBitmapReady(Bitmap bitmap, int x, int[] pixels, int length, int format);
}
