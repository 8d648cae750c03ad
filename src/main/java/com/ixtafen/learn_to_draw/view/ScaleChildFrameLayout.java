/*
 * Lets the user pinch-zoom and pan the painting view inside it while one-finger strokes still
 * reach that view. One-finger events are forwarded to the painting view with coordinates mapped
 * back through its scale and translation. A second finger ends the forwarded stroke with a forced
 * UP and switches to pinching. Pinch state lives in fields from the first two-finger move until a
 * pointer lifts or a scale limit is hit.
 */
package com.ixtafen.learn_to_draw.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.colorjoy.learn.to.draw.glow.comics.R;
import com.ixtafen.learn_to_draw.util.TouchUtils;

public class ScaleChildFrameLayout extends FrameLayout {
    private PaintingView paintingView;

    /**
     * Added to each scaled-down coordinate to map it into the painting view's unscaled space, and
     * recomputed on each down inside that view.
     */
    float anchorX;
    float anchorY;
    /**
     * The start fields hold the baseline of the current pinch, taken on its first two-finger move.
     */
    float startScale;
    double startDistance;
    float startTranslationX;
    float startTranslationY;
    /**
     * Distance of the first pinch midpoint from the view's centre, in unscaled units.
     */
    float pivotOffsetX;
    float pivotOffsetY;
    float midX;
    float midY;

    /**
     * pinching means a baseline is set, and forwarding means the current one-finger stroke is
     * being passed to the painting view.
     */
    boolean pinching = false;
    boolean forwarding = false;

    public ScaleChildFrameLayout(Context context) {
        this(context, null);
    }

    public ScaleChildFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScaleChildFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Children are usually added after the constructor runs, so this can be null, and the
        // touch handlers look it up again.
        paintingView = findViewById(R.id.painting_view);
    }

    /**
     * Maps the first pointer by undoing the view's scale about its centre. forceUp turns any event
     * into ACTION_UP so the view ends its stroke.
     */
    private MotionEvent transformEvent(MotionEvent event, boolean forceUp) {
        return MotionEvent.obtain(
                event.getDownTime(),
                event.getEventTime(),
                forceUp ? MotionEvent.ACTION_UP : event.getAction(),
                event.getX() / paintingView.getScaleX() + anchorX,
                event.getY() / paintingView.getScaleY() + anchorY,
                event.getMetaState());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Lets ACTION_DOWN reach children and claims every later event of the gesture for this
        // layout.
        return ev.getActionMasked() != MotionEvent.ACTION_DOWN;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (paintingView == null) {
                    paintingView = findViewById(R.id.painting_view);
                }
                if (TouchUtils.isTouchInView(paintingView, event)) {
                    forwarding = true;
                    // x / scale + anchor equals (x - screen centre) / scale + width / 2. E.g.
                    // width 400, left 0, no translation, scale 2: the anchor is 100 and a touch at
                    // 300 maps to 250. The Y anchor also divides by scaleX because this layout
                    // sets both scales to the same value.
                    anchorX = paintingView.getWidth() / 2f - (paintingView.getLeft() + paintingView.getTranslationX() + paintingView.getWidth() / 2f) / paintingView.getScaleX();
                    anchorY = paintingView.getHeight() / 2f - (paintingView.getTop() + paintingView.getTranslationY() + paintingView.getHeight() / 2f) / paintingView.getScaleX();
                    paintingView.onTouchEvent(transformEvent(event, false));
                }
                return true;

            case MotionEvent.ACTION_MOVE: {
                if (event.getPointerCount() > 1) {
                    if (forwarding) {
                        paintingView.onTouchEvent(transformEvent(event, true));
                        forwarding = false;
                    }

                    float x = event.getX(0) - event.getX(1);
                    float y = event.getY(0) - event.getY(1);
                    PaintingView view;
                    if ((view = paintingView) == null) {
                        view = paintingView = findViewById(R.id.painting_view);
                    }

                    if (!pinching) {
                        // The first two-finger move only records the baseline and changes nothing
                        // on screen.
                        startScale = view.getScaleX();
                        startDistance = Math.sqrt(x*x + y*y);
                        midX = (event.getX(0) + event.getX(1)) / 2;
                        midY = (event.getY(0) + event.getY(1)) / 2;
                        pivotOffsetX = (midX - (view.getTranslationX() + view.getWidth() / 2f + view.getLeft())) / startScale;
                        pivotOffsetY = (midY - (view.getTranslationY() + view.getHeight() / 2f + view.getTop())) / startScale;
                        startTranslationX = view.getTranslationX();
                        startTranslationY = view.getTranslationY();
                        pinching = true;
                    } else {
                        // The new scale is the finger spread ratio times the starting scale,
                        // clamped between the view's minimum and 6. Hitting a limit drops the
                        // baseline, so the next move starts a fresh pinch.
                        float scale = (float)(Math.sqrt(x*x + y*y) / startDistance) * startScale;
                        if (scale < paintingView.getMinScale()) {
                            scale = paintingView.getMinScale();
                            pinching = false;
                        } else if (scale > 6f) {
                            scale = 6f;
                            pinching = false;
                        }
                        view.setScaleX(scale);
                        view.setScaleY(scale);
                        // Follows the midpoint's movement and adds pivotOffset * (startScale -
                        // scale) so the content under the first midpoint stays put. E.g. a point
                        // 50 units right of centre at scale 1 sits 100 px right at scale 2, and
                        // the -50 term pulls it back.
                        view.setTranslationX((event.getX(0) + event.getX(1)) / 2 - midX + startTranslationX + pivotOffsetX * (startScale - scale));
                        view.setTranslationY((event.getY(0) + event.getY(1)) / 2 - midY + startTranslationY + pivotOffsetY * (startScale - scale));
                    }
                    return true;
                } else {
                    // With one finger the stroke keeps flowing to the painting view only if it
                    // began inside it.
                    if (forwarding) {
                        paintingView.onTouchEvent(transformEvent(event, false));
                    }
                }
                return false;
            }

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_CANCEL:
                if (forwarding) {
                    paintingView.onTouchEvent(transformEvent(event, true));
                }
                // Any pointer lifting, or a cancel, ends both forwarding and pinching, so a later
                // pinch takes a new baseline.
                forwarding = false;
                pinching = false;
                return false;
        }
        return false;
    }
}
