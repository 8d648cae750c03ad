/*
 * Animates a black rectangle that shows a bitmap only inside it, growing from a set rectangle to
 * the whole bitmap on show and shrinking from the whole bitmap to that rectangle on hide.
 * setBitmap and setRect must come first, since animateReveal reads the bitmap size and the current
 * rectangle as its start. A reveal ends by making the view INVISIBLE, and a hide ends with a 200
 * ms alpha fade. Both report start and end through the one optional listener, passing whether the
 * run was a reveal.
 */
package com.ixtafen.learn_to_draw.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

public class AnimatorView extends View {

    /**
     * Must be set before any animation, and its pixel space is also the coordinate space of the
     * rectangle.
     */
    private Bitmap bitmap;
    private Paint maskPaint;
    private Paint overlayPaint;
    /**
     * Rectangle edges in bitmap pixels; the animators overwrite them on every frame.
     */
    private float top;
    private float bottom;
    private float left;
    private float right;
    private AnimationListener listener;

    public AnimatorView(Context context) {
        this(context, null);
    }

    public AnimatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnimatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    private void initPaints() {
        maskPaint = new Paint();
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        overlayPaint = new Paint();
        overlayPaint.setColor(Color.BLACK);
        overlayPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Fades alpha from 1 to 0 in 200 ms and then reports the end of a hide, passing false; the
     * view stays at alpha 0 afterwards.
     */
    public void fadeOut() {
        ObjectAnimator alpha = ObjectAnimator
                .ofFloat(AnimatorView.this, "alpha", 1f, 0f);
        alpha.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (listener != null) {
                    listener.onAnimationEnd(false);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

        });
        alpha.setDuration(200);
        alpha.start();
    }

    public void animateReveal(final boolean reveal) {
        // Start values come from the current fields, so after a reveal, which leaves them at the
        // full bitmap, setRect must run again before the next call.
        final float startLeft = this.left;
        final float startTop = this.top;

        final float endRightOffset = bitmap.getWidth() - this.right;
        final float endBottomOffset = bitmap.getHeight() - this.bottom;

        // Value 1 means the set rectangle and 0 the full bitmap, so a reveal runs from 1 to 0 and
        // a hide from 0 to 1.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(reveal ? 1f : 0f, reveal ? 0f
                : 1f);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                // Each edge moves linearly between its set position and the bitmap edge. Example:
                // a 100 by 100 bitmap with rectangle 20, 30, 60, 70 gives offsets 40 and 30, and
                // at value 0.5 the edges are 10, 15, 80 and 85.
                AnimatorView.this.left = value * startLeft;
                AnimatorView.this.top = value * startTop;
                AnimatorView.this.right = bitmap.getWidth() - value * endRightOffset;
                AnimatorView.this.bottom = bitmap.getHeight() - value
                        * endBottomOffset;
                AnimatorView.this.invalidate();
            }
        });
        // A reveal slows toward its end, and a hide speeds up before the fade.
        if (reveal) {
            valueAnimator.setInterpolator(new DecelerateInterpolator(2f));
        } else {
            valueAnimator.setInterpolator(new AccelerateInterpolator());
        }
        valueAnimator.setDuration(300);
        valueAnimator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
                if (listener != null) {
                    listener.onAnimationStart(reveal);
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Only a reveal reports its end here; a hide reports it once the fade finishes.
                if (reveal) {
                    AnimatorView.this.setVisibility(View.INVISIBLE);
                    if (listener != null) {
                        listener.onAnimationEnd(reveal);
                    }
                } else {
                    fadeOut();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

        });
        valueAnimator.start();
    }

    public void show() {
        animateReveal(true);
    }

    public void hide() {
        animateReveal(false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn until a bitmap is set.
        // Both go to a layer of their own, so SRC_IN masks against the rectangle alone and not
        // against what lies under the view.
        if (bitmap != null) {
            int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
            canvas.drawRect(left, top, right, bottom, overlayPaint);
            canvas.drawBitmap(bitmap, 0, 0, maskPaint);
            canvas.restoreToCount(layer);
        }
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setListener(AnimationListener listener) {
        this.listener = listener;
    }

    public interface AnimationListener {
        void onAnimationStart(boolean reveal);

        void onAnimationEnd(boolean reveal);
    }

    /**
     * Coordinates are in bitmap pixels, since onDraw places the bitmap at the view's origin.
     */
    public void setRect(int left, int top, int right, int bottom) {
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.left = left;
    }

}
