/*
 * Draws the highlight hole for a guide target, in the parent coordinates given by getLeft and
 * getTop. A small view gets a circle, and any other view gets a rounded rectangle over its bounds
 * with 17 dp corners.
 */
package guide;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import app.browser.shell.common.utils.UnitUtils;

/**
 * Guide中的圆角矩形
 */

public class AdaptiveRoundShape  implements GuideShape{
    @Override
    public void draw(Canvas canvas, View targetView, Paint paint) {
        float maxRadius = Math.max(targetView.getWidth(), targetView.getHeight()) / 2.0f;
        float roundRectRadius = UnitUtils.dipToPx(targetView.getContext(), 17.0);

        float cx;
        float cy;
        float radius;
        // Half the larger side is compared with the corner radius. At density 2 the radius is 34
        // px, so a 40x60 px view (half 30) gets a circle of radius 30, while a 100x40 view (half
        // 50) gets the rounded rectangle.
        if (maxRadius < roundRectRadius) {
            radius = maxRadius;
            cx = (targetView.getLeft() + targetView.getRight()) / 2.0f;
            cy = (targetView.getTop() + targetView.getBottom()) / 2.0f;
            canvas.drawCircle(cx, cy, radius, paint);
        } else {
            RectF roundRectF = new RectF(targetView.getLeft(), targetView.getTop(),
                    targetView.getRight(), targetView.getBottom());
            canvas.drawRoundRect(roundRectF, roundRectRadius, roundRectRadius, paint);
        }
    }
}
