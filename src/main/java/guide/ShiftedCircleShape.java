package guide;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.braranor.commontools.utils.DensityUtils;

/**
 * 中心点偏移
 */

public class ShiftedCircleShape implements GuideShape {
    @Override
    public void draw(Canvas canvas, View targetView, Paint paint) {
        // Subtracting 8 dp before halving moves the centre 4 dp left; the radius stays half the
        // smaller side.
        float cx = (targetView.getLeft() + targetView.getRight() -
                DensityUtils.dip2px(targetView.getContext(), 8.0F)) / 2.0f;
        float cy = (targetView.getTop() + targetView.getBottom()) / 2.0f;
        float radius = (float) Math.min(targetView.getWidth(), targetView.getHeight()) / 2;
        canvas.drawCircle(cx, cy, radius, paint);
    }
}
