/*
 * Same two callbacks as BitmapCallbacks: size changes and bitmap ready.
 */
package app.imageedit;

import android.graphics.Bitmap;

public interface BitmapListener {
    public void onSizeChanged(int w, int h);

    public void onBitmapReady(Bitmap bitmap, int x, int[] pixels, int length, int format);
}
