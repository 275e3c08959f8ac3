/*
 * Animates view properties by collecting change requests and running each batch on one
 * ValueAnimator. Each setter records the property's current value and its distance to the target
 * in pendingChanges and posts startRunnable to the view, so calls made before that runnable runs
 * join the same batch. startAnimators moves the batch into a PendingAnimation keyed by a new
 * animator, and on each frame AnimatorCallbacks writes start plus delta times the animated
 * fraction for every change in it. A new request for a property that is already animating takes
 * that property away from the older batch, and the listener is dropped once no batch is left.
 */
package app.animation;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.Interpolator;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

public class ViewPropertyAnimator extends AnimatorBuilder {
    /**
     * Duration, start delay and interpolator each have a flag, and only flagged values are passed
     * to the animator, so unset ones keep ValueAnimator's defaults.
     */
    public boolean hasDuration = false;
    public long duration;
    public long startDelay = 0;
    public boolean hasStartDelay = false;
    public Interpolator interpolator;
    public boolean hasInterpolator = false;
    /**
     * Shared by all batches and read on each event, so replacing it also affects batches already
     * running; it is cleared when the last running batch ends.
     */
    public Animator.AnimatorListener listener = null;
    /**
     * Weak, so this object does not keep the view alive; each use checks for null, and once the
     * view is gone new changes are queued but no run is posted.
     */
    public final WeakReference<View> viewRef;
    public final ViewActions actions;
    public AnimatorCallbacks callbacks = new AnimatorCallbacks();
    /**
     * Changes requested since the last run; startAnimators empties it.
     */
    public ArrayList<PropertyChange> pendingChanges = new ArrayList<>();

    public Runnable startRunnable = new Runnable() {
        @Override
        public void run() {
            startAnimators();
        }
    };
    /**
     * One entry per started batch that has not ended yet; onAnimationEnd removes it.
     */
    public HashMap<Animator, PendingAnimation> animatorMap = new HashMap<>();

    public ViewPropertyAnimator(View view) {
        this.viewRef = new WeakReference<>(view);
        this.actions=ViewActions.create(view);
    }

    /**
     * Added as both the lifecycle listener and the update listener of every batch animator:
     * lifecycle events go to listener, and frames drive the property writes.
     */
    public class AnimatorCallbacks implements Animator.AnimatorListener, ValueAnimator.AnimatorUpdateListener {
        public AnimatorCallbacks() {
        }

        public void onAnimationCancel(Animator animator) {
            if (listener != null) {
                listener.onAnimationCancel(animator);
            }

        }

        public void onAnimationEnd(Animator animator) {
            if (listener != null) {
                listener.onAnimationEnd(animator);
            }

            // Removing the finished batch before the empty check lets the check tell when every
            // batch is done.
            animatorMap.remove(animator);
            if (animatorMap.isEmpty()) {
                listener = null;
            }

        }

        public void onAnimationRepeat(Animator animator) {
            if (listener != null) {
                listener.onAnimationRepeat(animator);
            }

        }

        public void onAnimationStart(Animator animator) {
            if (listener != null) {
                listener.onAnimationStart(animator);
            }

        }

        public void onAnimationUpdate(ValueAnimator animator) {
            // The interpolated fraction, not the animated value, drives the writes, so the values
            // given to ofFloat do not matter here.
            float fraction = animator.getAnimatedFraction();
            // Every animator carrying these callbacks is put into the map in startAnimators before
            // it starts.
            PendingAnimation pending = animatorMap.get(animator);
            // 511 covers every property bit except 512
            if ((pending.propertyMask & 511) != 0) {
                View view = viewRef.get();
                if (view != null) {
                    view.invalidate();
                }
            }

            ArrayList<PropertyChange> changes = pending.changes;
            if (changes != null) {
                int count = changes.size();

                for (int i = 0; i < count; ++i) {
                    PropertyChange change = changes.get(i);
                    // For example, alpha with start 0.2 and delta 0.8 is written as 0.6 when the
                    // fraction is 0.5.
                    applyProperty(change.property, change.startValue + change.delta * fraction);
                }
            }

            View targetView = viewRef.get();
            if (targetView != null) {
                targetView.invalidate();
            }

        }
    }




@Override
    public AnimatorBuilder setDuration(long duration) {
        // Zero is accepted; only negative values are rejected, and the builder is left unchanged
        // when they are.
        if (duration < 0L) {
            throw new IllegalArgumentException("Animators cannot have negative duration: " + duration);
        } else {
            this.hasDuration = true;
            this.duration = duration;
            return this;
        }
    }

    @Override
    public AnimatorBuilder setInterpolator(Interpolator interpolator) {
        this.hasInterpolator = true;
        this.interpolator = interpolator;
        return this;
    }

    @Override
    public AnimatorBuilder setListener(Animator.AnimatorListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public AnimatorBuilder setAlpha(float value) {
        // Each setter passes its property's bit (alpha is 4), which must match the cases in
        // getPropertyValue and applyProperty.
        animateProperty(4, value);
        return this;
    }
    @Override
    public AnimatorBuilder setRotation(float value) {
        animateProperty(8, value);
        return this;
    }

    @Override
    public AnimatorBuilder setTranslationX(float value) {
        animateProperty(1, value);
        return this;
    }

    @Override
    public AnimatorBuilder setTranslationY(float value) {
        animateProperty(2, value);
        return this;
    }

    public final void startAnimators(){
        // Updates read only the fraction, so the single end value just gives the animator a range
        // to run.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(1);
        // The batch keeps a copy and the shared list is cleared, so changes requested while this
        // batch runs start a new batch.
        ArrayList<PropertyChange> pendingCopy = (ArrayList<PropertyChange>) pendingChanges.clone();

        pendingChanges.clear();
        // propertyMask ends as the OR of the batch's bits, e.g. translationX 1 with alpha 4 gives 5.
        int propertyMask = 0;

        int count = pendingCopy.size();
        for (int i = 0; i < count; i++) {
            propertyMask |= pendingCopy.get(i).property;
        }

        animatorMap.put(valueAnimator, new PendingAnimation(propertyMask, pendingCopy));
        valueAnimator.addUpdateListener(callbacks);
        valueAnimator.addListener(callbacks);

        if (hasStartDelay) {
            valueAnimator.setStartDelay(startDelay);
        }
        if (hasDuration) {
            valueAnimator.setDuration(duration);
        }
        if (hasInterpolator) {
            valueAnimator.setInterpolator(interpolator);
        }
        valueAnimator.start();
    }
    /**
     * Start and delta come from the value at request time: alpha at 0.2 with setAlpha(1) gives
     * start 0.2 and delta 0.8.
     */
    public final void animateProperty(int property, float endValue) {
        float currentValue = getPropertyValue(property);
        addChange(property, currentValue, endValue - currentValue);
    }

    public final void addChange(int property, float startValue, float delta) {

        Animator keyToRemove = null;
        if (animatorMap.size() > 0) {


            // consumeProperty runs on each batch in turn and drops this property from every batch
            // it reaches, so only the new change drives it; the first batch left with no
            // properties stops the scan.
            for (Animator animator : animatorMap.keySet()) {
                PendingAnimation pendingAnimation = animatorMap.get(animator);

                if (pendingAnimation.consumeProperty(property) && pendingAnimation.propertyMask == 0) {
                    keyToRemove = animator;
                    break;
                }
            }
            if (keyToRemove != null) {
                // Cancelling happens after the loop, because the end callback removes the animator
                // from animatorMap and would change the key set during the iteration.
                keyToRemove.cancel();
            }
        }


        pendingChanges.add(new PropertyChange(property, startValue, delta));

        View view = viewRef.get();
        if (view != null) {
            // Removing the earlier post first means any number of requests before the next run
            // produce one startAnimators call and one batch.
            view.removeCallbacks(startRunnable);
            view.post(startRunnable);
        }
    }

    /**
     * Properties are single bits from 1 to 512; any other value reads as 0.
     */
    public final float getPropertyValue(int property) {
        switch (property) {
            case 1:
                return actions.getTranslationX();
            case 2:
                return actions.getTranslationY();
            case 4:
                return actions.getAlpha();
            case 8:
                return actions.getRotation();
            case 16:
                return actions.getScaleX();
            case 32:
                return actions.getScaleY();
            case 64:
                return actions.getRotationX();
            case 128:
                return actions.getRotationY();
            case 256:
                return actions.getX();
            case 512:
                return actions.getY();
            default:
                return 0.0F;
        }

    }

    /**
     * Values that match no bit are ignored.
     */
    public final void applyProperty(int property, float value) {

        switch (property) {
            case 1:
                actions.setTranslationX(value);
                break;
            case 2:
                actions.setTranslationY(value);
                break;
            case 4:
                actions.setAlpha(value);
                break;
            case 8:
                actions.setRotation(value);
                break;
            case 16:
                actions.setScaleX(value);
                break;
            case 32:
                actions.setScaleY(value);
                break;
            case 64:
                actions.setRotationX(value);
                break;
            case 128:
                actions.setRotationY(value);
                break;
            case 256:
                actions.setX(value);
                break;
            case 512:
                actions.setY(value);
                break;

        }


    }


    /**
     * One running batch: its changes and the OR of their property bits, both shrinking as later
     * requests take properties over.
     */
    public static class PendingAnimation {
        public ArrayList<PropertyChange> changes;
        public int propertyMask;

        public PendingAnimation(int propertyMask, ArrayList<PropertyChange> changes) {
            this.propertyMask = propertyMask;
            this.changes = changes;
        }

        // Drops the pending change for the property and clears its bit; true if one was found
        public boolean consumeProperty(int property) {

            // The bit check skips the list scan when the batch does not hold the property.
            if ((propertyMask & property) != 0 && null != changes) {
                int count = changes.size();
                for (int i = 0; i < count; i++) {
                    if (changes.get(i).property == property) {
                        // The list is the same one the update loop reads, so the running animator
                        // stops writing this property from its next frame on.
                        changes.remove(i);
                        propertyMask = propertyMask & ~property;
                        return true;
                    }
                }
            }
            return false;
        }
    }

    /**
     * One property's animation, written as startValue + delta × fraction.
     */
    public static class PropertyChange {
        public int property;
        public float startValue, delta;

        public PropertyChange(int property, float startValue, float delta) {
            this.property = property;
            this.startValue = startValue;
            this.delta = delta;
        }
    }


}
