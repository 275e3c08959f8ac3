/*
 * Checks the geometry each GuideShape draws around a target by replacing Canvas's circle and
 * rounded-rectangle calls with recorders. The xhdpi qualifier gives density 2, so every dp length
 * appears doubled in pixels.
 */
package guide;

import static org.junit.Assert.assertArrayEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xhdpi")
public class GuideShapesTest {

    /** Records what a shape draws. */
    private static class RecordingCanvas extends Canvas {
        /**
         * Only drawCircle and drawRoundRect are overridden; they store their geometry instead of
         * painting, and a rounded rectangle keeps only rx.
         */
        final List<float[]> circles = new ArrayList<>();
        final List<float[]> roundRects = new ArrayList<>();

        RecordingCanvas() {
            // The bitmap only gives the Canvas a surface; the recorders paint nothing on it.
            super(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888));
        }

        @Override
        public void drawCircle(float cx, float cy, float radius, Paint paint) {
            circles.add(new float[]{cx, cy, radius});
        }

        @Override
        public void drawRoundRect(RectF rect, float rx, float ry, Paint paint) {
            roundRects.add(new float[]{rect.left, rect.top, rect.right, rect.bottom, rx});
        }
    }

    private static View target(int left, int top, int right, int bottom) {
        // layout() sets the view's bounds directly, with no parent or measuring, so the shapes see
        // exactly these coordinates.
        View view = new View(RuntimeEnvironment.getApplication());
        view.layout(left, top, right, bottom);
        return view;
    }

    private static RecordingCanvas draw(GuideShape shape, View view) {
        RecordingCanvas canvas = new RecordingCanvas();
        shape.draw(canvas, view, new Paint());
        return canvas;
    }

    /**
     * For the wide 200 x 40 target, the larger half-side is 100 px, at least 34, so
     * AdaptiveRoundShape draws a rectangle over the bounds with 34 px corners.
     */
    @Test
    public void eachShapeDrawsItsHoleForTheTarget() {
        View target = target(100, 40, 160, 80);  // 60 x 40 px at density 2
        // For bounds 100..160 by 40..80, the centre is the midpoint (130, 60), and the radius 20
        // is half the smaller side of 40.
        assertArrayEquals(new float[]{130, 60, 20}, draw(new CircleShape(), target).circles.get(0), 0.01f);
        // half of (smaller side + 8 dp = 16 px)
        assertArrayEquals(new float[]{130, 60, 28}, draw(new OuterCircleShape(), target).circles.get(0), 0.01f);
        // centre moved 4 dp (8 px) left
        assertArrayEquals(new float[]{122, 60, 20}, draw(new ShiftedCircleShape(), target).circles.get(0), 0.01f);
        // larger half-side 30 px is under 17 dp (34 px): a circle
        assertArrayEquals(new float[]{130, 60, 30}, draw(new AdaptiveRoundShape(), target).circles.get(0), 0.01f);
        // a wide target gets a rectangle with 17 dp corners
        assertArrayEquals(new float[]{0, 0, 200, 40, 34},
                draw(new AdaptiveRoundShape(), target(0, 0, 200, 40)).roundRects.get(0), 0.01f);
    }
}
