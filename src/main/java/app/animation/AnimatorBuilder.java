/*
 * Abstract builder for one view's property animation. Every setter returns the builder, so the
 * duration, interpolator, listener and the target alpha, rotation and translation values can be
 * chained in one expression.
 */
package app.animation;

import android.animation.Animator;
import android.view.animation.Interpolator;

/**
 * Chained property animation requests for one view.
 */
public abstract class AnimatorBuilder {

    public abstract AnimatorBuilder setDuration(long duration);

    public abstract AnimatorBuilder setInterpolator(Interpolator interpolator);

    public abstract AnimatorBuilder setListener(Animator.AnimatorListener listener);

    public abstract AnimatorBuilder setAlpha(float value);

    public abstract AnimatorBuilder setRotation(float value);

    public abstract AnimatorBuilder setTranslationX(float value);

    public abstract AnimatorBuilder setTranslationY(float value);
}
