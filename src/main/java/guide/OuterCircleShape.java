package guide;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.braranor.commontools.utils.DensityUtils;

/**
 * 小圆点外面的圆
 */
public class OuterCircleShape implements GuideShape {
    @Override
    public void draw(Canvas canvas, View targetView, Paint paint) {
        float cx = (targetView.getLeft() + targetView.getRight()) / 2.0f;
        float cy = (targetView.getTop() + targetView.getBottom()) / 2.0f;
        // Half the smaller side plus 4 dp, so the circle rings the target. Example: a 24 dp square
        // gives a 16 dp radius.
        float radius = (float) (Math.min(targetView.getWidth(), targetView.getHeight())
                + DensityUtils.dip2px(targetView.getContext(), 8.0F)) / 2;
        canvas.drawCircle(cx, cy, radius, paint);
    }
}
