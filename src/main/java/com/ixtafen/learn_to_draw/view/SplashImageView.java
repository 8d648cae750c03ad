/*
 * Shows the splash title image under a dark grey overlay that shrinks to the right over 1.5 s,
 * revealing the image's own colours from left to right, and then notifies a listener. Each onDraw
 * rebuilds an offscreen bitmap from the source image and the overlay rectangle that the animator
 * narrows.
 */
package com.ixtafen.learn_to_draw.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.appcompat.widget.AppCompatImageView;

import com.colorjoy.learn.to.draw.glow.comics.R;

public class SplashImageView extends AppCompatImageView {
    private Paint mPaint;
    private Bitmap mBitmap;
    private Bitmap srcBitmap;
    private Canvas mCanvas;
    /**
     * Area of the title still painted grey, and only its left edge changes.
     */
    private RectF mRect;
    private SplashAnimationListener mListener;

    public interface SplashAnimationListener {
        void onAnimationEnd();
    }

    public SplashImageView(Context context) {
        this(context, null);
    }

    public SplashImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SplashImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        srcBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.splash_title);
        mBitmap = Bitmap.createBitmap(srcBitmap.getWidth(), srcBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        mCanvas = new Canvas(mBitmap);
        mRect = new RectF(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setAntiAlias(true);
        mPaint.setColor(0xff333333);
        // SRC_IN keeps the title's alpha and replaces its colour with the paint colour, so only
        // the title's opaque shapes turn grey, not its transparent background.
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
    }

    public void startAnimator() {
        ValueAnimator animator = ValueAnimator.ofFloat(0.f, 1.f);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = (float) animation.getAnimatedValue();
                // The left edge moves from 0 to the full width, e.g. at fraction 0.5 only the
                // right half stays grey.
                mRect.left = mBitmap.getWidth() * fraction;
                invalidate();
            }

        });
        animator.setDuration(1500);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (mListener != null) {
                    mListener.onAnimationEnd();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Cleared each frame so grey left from the previous frame does not linger where the
        // rectangle has moved off. super.onDraw is not called, so any image set on the view itself
        // does not appear.
        mCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
        mCanvas.drawBitmap(srcBitmap, 0, 0, null);
        mCanvas.drawRect(mRect, mPaint);
        canvas.drawBitmap(mBitmap, 0, 0, null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size is fixed to the source bitmap whatever the parent offers, matching the unscaled
        // draw at 0,0.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(srcBitmap.getWidth(), srcBitmap.getHeight());
    }

    public void setListener(SplashAnimationListener listener) {
        this.mListener = listener;
    }
}
