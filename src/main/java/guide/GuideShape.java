package guide;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/**
 * 引导镂空形状
 */

public interface GuideShape {
    /**
     * 绘制
     */
    void draw(Canvas canvas, View targetView, Paint paint);
}
