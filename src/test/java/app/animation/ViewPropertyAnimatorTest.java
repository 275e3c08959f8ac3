/*
 * Robolectric test checking that ViewPropertyAnimator batches several property changes into one
 * animation on an attached view. Requests queue in pendingChanges and nothing moves until the main
 * looper runs. Then every property reaches its target together, and the single listener hears one
 * start and one end.
 */
package app.animation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ViewPropertyAnimatorTest {

    @Test
    public void propertiesRequestedInOnePassAnimateTogether() {
        android.app.Activity activity = Robolectric.setupActivity(android.app.Activity.class);
        View view = new View(activity);
        activity.setContentView(new FrameLayout(activity));
        ((FrameLayout) activity.findViewById(android.R.id.content)).addView(view);
        view.setTranslationX(10f);
        List<String> heard = new ArrayList<>();
        ViewPropertyAnimator animator = new ViewPropertyAnimator(view);
        animator.setDuration(300).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator a) {
                heard.add("start");
            }

            @Override
            public void onAnimationEnd(Animator a) {
                heard.add("end");
            }
        });
        animator.setTranslationX(50f).setAlpha(0.2f).setRotation(90f);
        // Three chained setters give three queued changes, one per property.
        assertEquals(3, animator.pendingChanges.size());

        // nothing moves before the batch starts on the view's queue
        assertEquals(10f, view.getTranslationX(), 0.01f);
        // One second of looper time covers the 300 ms duration, so the animation both starts and
        // finishes here.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        assertEquals(50f, view.getTranslationX(), 0.01f);
        assertEquals(0.2f, view.getAlpha(), 0.01f);
        assertEquals(90f, view.getRotation(), 0.01f);
        assertEquals(List.of("start", "end"), heard);
        // An empty animatorMap after the end shows the finished animator is removed rather than
        // kept.
        assertTrue(animator.animatorMap.isEmpty());
    }
}
