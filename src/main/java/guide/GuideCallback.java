/*
 * Guide callbacks: one when a step is finished, and one carrying the target view when a step is
 * shown.
 */
package guide;

import android.view.View;

/**
 * 引导回调
 */

public interface GuideCallback {
    void onStepDone();
    void onStepShown(View targetView);
}
