/*
 * Dims the activity's window with holes over chosen views and shows a guide layout on top. Targets
 * and shapes sit in two lists kept in step, so shape i always belongs to target i. show adds a
 * full-window OverlayView to the decor view and reports the first target, or null when there is
 * none. The overlay draws the dim, has each shape clear its target's area, then draws the inflated
 * layout above. A tap removes the overlay first and then reports the step done.
 */
package com.braranor.browser.mini.ui.guide;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

import guide.AdaptiveRoundShape;
import guide.GuideCallback;
import guide.GuideShape;

/**
 * A one-step guide: a dimmed overlay over the whole window with a hole for each target, drawn by
 * the target's shape, and the guide's own layout on top. A tap dismisses it and reports the step
 * done.
 */
public class Guide {

    private static final int DIM_COLOR = 0xB3000000;

    private final AppCompatActivity activity;
    private final List<View> targets = new ArrayList<>();
    private final List<GuideShape> shapes = new ArrayList<>();
    private int layoutRes;
    private GuideCallback callback;
    private OverlayView overlay;

    public Guide(AppCompatActivity activity) {
        this.activity = activity;
    }

    public void setLayout(int layoutRes) {
        this.layoutRes = layoutRes;
    }

    public void setCallback(GuideCallback callback) {
        this.callback = callback;
    }

    /**
     * A null target is skipped along with its shape, so the two lists never drift apart; a null
     * shape falls back to the default round shape.
     */
    public Guide addTarget(View target, GuideShape shape) {
        if (target != null) {
            targets.add(target);
            shapes.add(shape != null ? shape : new AdaptiveRoundShape());
        }
        return this;
    }

    /**
     * Adds each target with the default shape.
     */
    public Guide addTargets(View... views) {
        for (View view : views) {
            addTarget(view, new AdaptiveRoundShape());
        }
        return this;
    }

    /**
     * After dismiss the field still holds the old overlay, but detached, so this is false.
     */
    public boolean isShowing() {
        return overlay != null && overlay.getParent() != null;
    }

    public void show() {
        if (isShowing() || activity.isFinishing()) return;
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        overlay = new OverlayView(activity);
        if (layoutRes != 0) {
            // Inflated with the overlay as parent and attached, so the layout's own params apply;
            // a layout of 0 leaves only the dim and the holes.
            LayoutInflater.from(activity).inflate(layoutRes, overlay, true);
        }
        overlay.setOnClickListener(v -> {
            dismiss();
            if (callback != null) callback.onStepDone();
        });
        decor.addView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        if (callback != null) callback.onStepShown(targets.isEmpty() ? null : targets.get(0));
    }

    public void dismiss() {
        if (isShowing()) {
            ((ViewGroup) overlay.getParent()).removeView(overlay);
        }
    }

    private class OverlayView extends FrameLayout {
        private final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final int[] overlayPos = new int[2];
        private final int[] parentPos = new int[2];

        OverlayView(Context context) {
            super(context);
            // FrameLayout skips onDraw by default; without this neither the dim nor the holes
            // appear.
            setWillNotDraw(false);
            // Clickable so every tap lands on the overlay and none reaches the views beneath it.
            setClickable(true);
            clearPaint.setColor(Color.TRANSPARENT);
            clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Drawing into a separate layer lets the CLEAR paint erase only the dim, so the window
            // beneath shows through each hole.
            int saved = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
            canvas.drawColor(DIM_COLOR);
            getLocationInWindow(overlayPos);
            for (int i = 0; i < targets.size(); i++) {
                View target = targets.get(i);
                // Shapes draw from the target's bounds in its parent, so move to the parent first.
                parentPos[0] = 0;
                parentPos[1] = 0;
                if (target.getParent() instanceof View) {
                    ((View) target.getParent()).getLocationInWindow(parentPos);
                }
                canvas.save();
                // Shifts the canvas from overlay to parent coordinates: with the overlay at window
                // (0, 0) and the parent at (0, 200), the shape is drawn 200 pixels lower.
                canvas.translate(parentPos[0] - overlayPos[0], parentPos[1] - overlayPos[1]);
                shapes.get(i).draw(canvas, target, clearPaint);
                canvas.restore();
            }
            canvas.restoreToCount(saved);
        }
    }
}
