/*
 * Draws a circle centred on the target's bounds with a radius of half its shorter side, so an
 * 80x48 px view gets radius 24 and the circle stays within the view.
 */
package guide;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/**
 * 圆
 */

public class CircleShape implements GuideShape {
    @Override
    public void draw(Canvas canvas, View targetView, Paint paint) {
        float cx = (targetView.getLeft() + targetView.getRight()) / 2.0f;
        float cy = (targetView.getTop() + targetView.getBottom()) / 2.0f;
        float radius = (float) Math.min(targetView.getWidth(), targetView.getHeight()) / 2;
        canvas.drawCircle(cx, cy, radius, paint);
    }
}
