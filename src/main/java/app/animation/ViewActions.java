/*
 * Wraps one View and passes each get and set of translation, alpha, rotation, scale and position
 * straight to the view's own property methods. The wrapper caches nothing, so a getter reports the
 * view's current value and a setter has the same effect as calling the view directly.
 */
package app.animation;

import android.view.View;

/**
 * Reads and writes the animated properties of one view.
 */
public final class ViewActions {

    private final View view;

    private ViewActions(View view) {
        this.view = view;
    }

    /**
     * Builds a new wrapper on every call; two wrappers of the same view agree because neither
     * keeps state of its own.
     */
    public static ViewActions create(View view) {
        return new ViewActions(view);
    }

    public float getTranslationX() {
        return view.getTranslationX();
    }

    public void setTranslationX(float value) {
        view.setTranslationX(value);
    }

    public float getTranslationY() {
        return view.getTranslationY();
    }

    public void setTranslationY(float value) {
        view.setTranslationY(value);
    }

    public float getAlpha() {
        return view.getAlpha();
    }

    public void setAlpha(float value) {
        view.setAlpha(value);
    }

    public float getRotation() {
        return view.getRotation();
    }

    public void setRotation(float value) {
        view.setRotation(value);
    }

    public float getScaleX() {
        return view.getScaleX();
    }

    public void setScaleX(float value) {
        view.setScaleX(value);
    }

    public float getScaleY() {
        return view.getScaleY();
    }

    public void setScaleY(float value) {
        view.setScaleY(value);
    }

    public float getRotationX() {
        return view.getRotationX();
    }

    public void setRotationX(float value) {
        view.setRotationX(value);
    }

    public float getRotationY() {
        return view.getRotationY();
    }

    public void setRotationY(float value) {
        view.setRotationY(value);
    }

    /**
     * getX and getY include the translation: the view's left or top plus translationX or
     * translationY, so left 100 with translationX 20 gives 120.
     */
    public float getX() {
        return view.getX();
    }

    /**
     * setX moves the view by setting translationX to the given value minus the view's left.
     */
    public void setX(float value) {
        view.setX(value);
    }

    public float getY() {
        return view.getY();
    }

    public void setY(float value) {
        view.setY(value);
    }
}
