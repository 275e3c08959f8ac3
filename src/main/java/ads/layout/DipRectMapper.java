/*
 * Keeps pixel rectangles for frame, size, bounds and inset together with their dip counterparts.
 * Each setter writes the pixel Rect and then recomputes the matching dip Rect through
 * convertToDips, so each pair stays in step. All eight Rects are created once in the constructor
 * and overwritten in place, and the getters hand out those same instances.
 */
package ads.layout;

import android.content.Context;
import android.graphics.Rect;

import androidx.annotation.NonNull;

import com.mopub.common.util.Dips;

public class DipRectMapper {

    @NonNull
    public final Rect rawBounds;
    @NonNull
    public final Rect boundsDips;
    @NonNull
    public final Rect rawSize;
    @NonNull
    public final Rect sizeDips;
    @NonNull
    public final Rect rawFrame;
    @NonNull
    public final Rect frameDips;
    @NonNull
    public final Rect rawInset;
    @NonNull
    public final Rect insetDips;

    public final float density;

    @NonNull
    public final Context appContext;

    /**
     * context must be non-null, since getApplicationContext is called on it and only the
     * application context is kept.
     */
    public DipRectMapper(Context context, float density){
        appContext = context.getApplicationContext();
        this.density = density;
        rawSize = new Rect();
        sizeDips = new Rect();
        rawBounds = new Rect();
        boundsDips = new Rect();
        rawFrame = new Rect();
        frameDips = new Rect();
        rawInset = new Rect();
        insetDips = new Rect();
    }

    /**
     * Each of the four edges is converted on its own by Dips using appContext, so rounding happens
     * per edge rather than on width and height; dipRect is overwritten and pixelRect is left as it
     * was.
     */
    public final void convertToDips(Rect pixelRect, Rect dipRect) {
        dipRect.set(Dips.pixelsToIntDips(pixelRect.left, appContext),
                Dips.pixelsToIntDips(pixelRect.top, appContext),
                Dips.pixelsToIntDips(pixelRect.right, appContext),
                Dips.pixelsToIntDips(pixelRect.bottom, appContext));
    }


    public void setFrame(int x, int y, int w, int h) {
        // Width and height become the right and bottom edges: setFrame(10, 20, 100, 50) stores
        // (10, 20, 110, 70).
        rawFrame.set(x, y, x+w, y+h);
        convertToDips(rawFrame, frameDips);
    }

    public void setSize(int w, int h) {
        // Size is anchored at the origin, so the right and bottom of the dip rect are the width
        // and height in dips.
        rawSize.set(0, 0, w, h);
        convertToDips(rawSize, sizeDips);
    }

    public void setBounds(int x, int y, int w, int h) {
        rawBounds.set(x, y, x+w, y+h);
        convertToDips(rawBounds, boundsDips);
    }

    public void setInset(int x, int y, int w, int h) {
        rawInset.set(x, y, x+w, y+h);
        convertToDips(rawInset, insetDips);
    }

    /**
     * Returns the live Rect, not a copy, so a caller's changes alter the mapper's state until the
     * next setFrame overwrites it.
     */
    public @NonNull Rect getFrameDips(){
        return frameDips;
    }

    public @NonNull Rect getBoundsDips(){
        return boundsDips;
    }
    public @NonNull Rect getRawBounds(){
        return rawBounds;
    }
    public float getDensity(){
        return density;
    }
    public @NonNull Rect getSizeDips() {
        return sizeDips;
    }

    public @NonNull Rect getInsetDips() {
        return insetDips;
    }

    public @NonNull Rect getRawInset() {
        return rawInset;
    }

}
