/*
 * Draws one pen or eraser as a view whose body slides vertically over a dark round base.
 * initAttributes loads the layer bitmaps once. Each measure pass fixes a 2:3 size and rebuilds the
 * offscreen bitmaps. setPenOffset repaints the display bitmap that onDraw copies out. An offset of
 * 0 means fully extended and penHeight - penWidth means retracted, and animateOffset drives it
 * through the penOffset property. Clicks ask a RequestListener to start selection, and the magic
 * pen also opens a popup picker.
 */
package com.ixtafen.learn_to_draw.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.PopupWindow;

import com.colorjoy.learn.to.draw.glow.comics.R;
import com.ixtafen.learn_to_draw.util.TouchUtils;
import com.ixtafen.learn_to_draw.widget.PenEnum;
import com.umeng.analytics.MobclickAgent;

public class PenView extends View implements View.OnClickListener, Animator.AnimatorListener {
    private PopupWindow popupWindow;
    private int color;
    /**
     * Vertical shift of the body in pixels, from 0 when extended to penHeight - penWidth when
     * retracted.
     */
    private float offset;
    /**
     * Set only for the eraser, which has just a bottom layer, so colour changes never repaint its
     * body.
     */
    private boolean eraserMode;
    /**
     * Stays null when no penName attribute is given, and the view is then hidden.
     */
    private PenEnum penEnum;
    private int penWidth;
    private int margin;
    private int penHeight;
    private Bitmap bodyBitmap;
    private Canvas bodyCanvas;
    private Rect bounds;
    private Bitmap holeBitmap;
    private Canvas maskCanvas;
    /**
     * Final frame that onDraw copies, written only under the lock on this.
     */
    private Bitmap displayBitmap;
    private RectF arcRect;
    private RectF destRect;
    private Paint fillPaint;
    private Paint clearPaint;
    /**
     * Mutable copy of the colour layer, tinted in place so its shape keeps its alpha but takes the
     * pen colour.
     */
    private Bitmap colorBitmap;
    private Canvas colorCanvas;
    private Bitmap topBitmap;
    private Bitmap bottomBitmap;
    private Bitmap colorfulBitmap;
    private ValueAnimator offsetAnimator;
    /**
     * Marks the target state: true from the start of an extend until a retract starts, not whether
     * an animator is running.
     */
    private boolean animating = false;
    private RequestListener requestListener;

    public interface RequestListener {
        boolean onRequestAnimationStart(PenEnum penEnum, PenView penView);
    }

    public PenView(Context context) {
        this(context, null);
    }

    public PenView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PenView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs, defStyleAttr);
    }

    private void initAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        color = 0xff000000;
        TypedArray a = context.obtainStyledAttributes(attrs, com.ixtafen.learn_to_draw.R.styleable.PenView, defStyleAttr, 0);
        if (a != null) {
            int n = a.getIndexCount();
            for (int i = 0; i < n; i++) {
                int attr = a.getIndex(i);
                switch (attr) {
                    case com.ixtafen.learn_to_draw.R.styleable.PenView_penColor:
                        color = a.getColor(a.getIndex(i), 0xff000000);
                        break;
                    case com.ixtafen.learn_to_draw.R.styleable.PenView_penName: {
                        String cls = a.getString(a.getIndex(i));
                        penEnum = PenEnum.getPenEnum(cls);
                        break;
                    }
                }
            }
            a.recycle();
        }

        // Colour 0 is read by the drawing code as "use the colourful layer" instead of a tint.
        if (penEnum == PenEnum.Magic_Pen) {
            color = 0x00000000;
        }

        if (penEnum == null) {
            setVisibility(GONE);
        } else {
            Bitmap bitmap;
            if (penEnum != PenEnum.Eraser) {
                eraserMode = false;
                bitmap = BitmapFactory.decodeResource(getResources(), penEnum.getColorResId());
                // Decoded resource bitmaps are immutable by default, so the colour layer is copied
                // into an ARGB_8888 bitmap that a Canvas can tint.
                colorBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
                colorCanvas = new Canvas(colorBitmap);
                colorCanvas.drawBitmap(bitmap, 0, 0, null);
                topBitmap = BitmapFactory.decodeResource(getResources(), penEnum.getTopResId());
                colorfulBitmap = BitmapFactory.decodeResource(getResources(), penEnum.getColorfulResId());
            } else {
                eraserMode = true;
            }
            bottomBitmap = BitmapFactory.decodeResource(getResources(), penEnum.getBottomResId());
        }

        fillPaint = new Paint();
        fillPaint.setColor(0xff191919);
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setStrokeJoin(Paint.Join.ROUND);

        // Added to every offset, so even fully extended the body starts this far below the top.
        margin = getResources().getDimensionPixelSize(R.dimen.dimen_12dp);

        setOnClickListener(this);
    }

    private void buildBitmaps() {
        // The body keeps the view's 2:3 shape, e.g. a 200 px wide bottom layer gives a 200 x 300
        // body, with layers drawn unscaled at 0,0.
        bodyBitmap = Bitmap.createBitmap(bottomBitmap.getWidth(), bottomBitmap.getWidth() * 3 / 2, Bitmap.Config.ARGB_8888);
        bodyCanvas = new Canvas(bodyBitmap);
        bounds = new Rect(0, 0, bodyBitmap.getWidth(), bodyBitmap.getHeight());
        bodyCanvas.drawBitmap(bottomBitmap, 0, 0, null);

        // A penWidth square at the bottom of the view, and the filled circle in it forms the base.
        arcRect = new RectF(0, penHeight - penWidth, penWidth, penHeight);

        clearPaint = new Paint(fillPaint);
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        // An opaque penWidth x penWidth/2 strip with the lower half of an ellipse cleared. Drawn
        // with DST_OUT over the lower half of the base, it erases everything there except that
        // half-ellipse, which rounds the pen's bottom.
        holeBitmap = Bitmap.createBitmap(penWidth, penWidth / 2, Bitmap.Config.ARGB_8888);
        Canvas holeCanvas = new Canvas(holeBitmap);
        holeCanvas.drawColor(0xff000000);
        holeCanvas.drawOval(new RectF(0, -penWidth / 2, penWidth, penWidth / 2), clearPaint);

        displayBitmap = Bitmap.createBitmap(penWidth, penHeight, Bitmap.Config.ARGB_8888);
        maskCanvas = new Canvas(displayBitmap);
        maskCanvas.drawArc(arcRect, 0, 360, true, fillPaint);
        maskCanvas.drawBitmap(bodyBitmap, 0, offset + margin, null);
        // After the hole is cut, clearPaint switches from CLEAR to DST_OUT so it masks the display
        // bitmap instead of wiping it.
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        maskCanvas.drawBitmap(holeBitmap, 0, penHeight - penWidth / 2, clearPaint);

        if (!eraserMode) {
            // Colour 0 shows the colourful layer. Any other colour tints the colour layer, stacks
            // it over the bottom layer and puts the top layer last.
            if (color == 0) {
                bodyCanvas.drawBitmap(colorfulBitmap, 0, 0, null);
            } else {
                colorCanvas.drawColor(color, PorterDuff.Mode.SRC_IN);
                bodyCanvas.drawBitmap(colorBitmap, 0, 0, null);
                bodyCanvas.drawBitmap(topBitmap, 0, 0, null);
            }
        }

        // The pen starts retracted, and an extended pen stays extended. This call also paints the
        // first frame, because maskCanvas is now set.
        setPenOffset(animating ? 0 : penHeight - penWidth);
    }

    /**
     * Duration scales with the distance left, up to 100 ms for a full travel. E.g. with penHeight
     * 300 and penWidth 200 the travel is 100, so retracting from offset 40 takes (100 - 40) / 100
     * * 100 = 60 ms and extending from there takes 40 ms.
     */
    private void animateOffset(boolean extend) {
        float end;
        int duration;
        if (!extend) {
            end = penHeight - penWidth;
            duration = (int) (((penHeight - penWidth) - offset) / end * 100);
        } else {
            duration = (int) (offset / (penHeight - penWidth) * 100);
            end = 0;
        }

        // A run still going stops here, so only one animator writes the offset.
        if (offsetAnimator != null) offsetAnimator.cancel();
        // The "penOffset" name makes the animator call setPenOffset each frame, starting from the
        // current offset so a reversed run continues from where the body is.
        offsetAnimator = ObjectAnimator.ofFloat(this, "penOffset", offset, end);
        offsetAnimator.setDuration(duration);
        offsetAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        // The listener callbacks below are empty, so the end of a run changes no state.
        offsetAnimator.addListener(this);
        offsetAnimator.start();
    }

    /**
     * Starts sliding down only when extended and reports whether it did. animating clears at once,
     * so a second call returns false.
     */
    public boolean retract() {
        if (animating) {
            animateOffset(false);
            animating = false;
            return true;
        }
        return false;
    }

    public int getColor() {
        return color;
    }

    public String getPenName() {
        return penEnum.getClsName();
    }

    /**
     * Returns false before any bitmaps exist, since only buildBitmaps sets maskCanvas, and also
     * when already extended.
     */
    public boolean extend() {
        if (maskCanvas == null) {
            return false;
        }
        if (!animating) {
            animateOffset(true);
            animating = true;
            return true;
        }
        return false;
    }

    /**
     * Same guard as extend, but it restarts the extending run even when already extended.
     */
    public boolean extendAlways() {
        if (maskCanvas == null) {
            return false;
        }
        animateOffset(true);
        animating = true;
        return true;
    }

    /**
     * Ignored while retracted. The body is cleared and rebuilt from its layers, then repainted at
     * the current offset. The eraser stores the colour but keeps its look.
     */
    public void setColor(int c) {
        if (!animating) return;
        color = c;
        if (!eraserMode) {
            bodyCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
            if (c == 0) {
                bodyCanvas.drawBitmap(colorfulBitmap, 0, 0, null);
            } else {
                colorCanvas.drawColor(c, PorterDuff.Mode.SRC_IN);
                bodyCanvas.drawBitmap(bottomBitmap, 0, 0, null);
                bodyCanvas.drawBitmap(colorBitmap, 0, 0, null);
                bodyCanvas.drawBitmap(topBitmap, 0, 0, null);
            }
        }
        setPenOffset(offset);
    }

    /**
     * Applies newColor when extended, or when retracted but still holding oldColor. Any other case
     * changes nothing.
     */
    public void setColor(int oldColor, int newColor) {
        if (animating || oldColor == color) {
            color = newColor;
            if (!eraserMode) {
                bodyCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
                if (newColor == 0) {
                    bodyCanvas.drawBitmap(colorfulBitmap, 0, 0, null);
                } else {
                    colorCanvas.drawColor(newColor, PorterDuff.Mode.SRC_IN);
                    bodyCanvas.drawBitmap(bottomBitmap, 0, 0, null);
                    bodyCanvas.drawBitmap(colorBitmap, 0, 0, null);
                    bodyCanvas.drawBitmap(topBitmap, 0, 0, null);
                }
            }
            setPenOffset(offset);
        }
    }

    @Override
    public void onClick(final View v) {
        if (v == null) return;
        // A retracted pen logs an analytics event and asks the listener to start selection.
        // requestListener is used without a null check, so it must be set before the first click.
        if (!animating) {
            MobclickAgent.onEvent(getContext(), penEnum.getUmengId());
            requestListener.onRequestAnimationStart(penEnum, this);
        }
        // The magic pen opens its picker popup on every click, extended or not.
        if (penEnum.equals(PenEnum.Magic_Pen)) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.magic_pen_pop, null);
            final MagicPenView magicPenView = view.findViewById(R.id.magic_pen_view);
            magicPenView.setPenEnum(penEnum);
            // Measured without limits so its natural height is known before the popup is placed.
            view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popupWindow.setOutsideTouchable(false);
            popupWindow.setAnimationStyle(0);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            // The ancestor five levels up is the reference, and the popup's y is that view's top
            // minus the popup height, which puts it just above.
            View parent = (View) getParent().getParent().getParent().getParent().getParent();
            popupWindow.showAtLocation(
                    v,
                    Gravity.TOP,
                    0, parent.getTop() - popupWindow.getContentView().getMeasuredHeight());
            popupWindow.setTouchInterceptor(new OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    // A press outside the touched view hides the picker and is consumed. The
                    // hidden callback below then dismisses the popup.
                    if (event.getAction() == MotionEvent.ACTION_DOWN && !TouchUtils.isTouchInView(view, event)) {
                        magicPenView.hide();
                        return true;
                    } else {
                        return false;
                    }
                }
            });
            magicPenView.setListener(new MagicPenView.MagicPenListener() {

                @Override
                public void onHidden() {
                    popupWindow.dismiss();
                    // Once the popup closes, the listener is asked again to start selection for
                    // this pen, whether or not it is already extended.
                    requestListener.onRequestAnimationStart(penEnum, PenView.this);
                }
            });
            magicPenView.show();
        }
    }

    public void setRequestListener(RequestListener requestListener) {
        this.requestListener = requestListener;
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {

    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }

    /**
     * Locks on this like setPenOffset, so a frame is not copied while another thread repaints the
     * display bitmap.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        synchronized (this) {
            canvas.drawBitmap(displayBitmap, 0, 0, null);
        }
    }

    /**
     * The offset is stored before the check, so a first build reads it. Before any bitmaps exist,
     * this call takes the size from the laid-out view and builds them instead, and buildBitmaps
     * then repaints with its own starting offset.
     */
    public void setPenOffset(float penOffset) {
        offset = penOffset;
        synchronized (this) {
            if (maskCanvas == null) {
                penWidth = getWidth();
                penHeight = getHeight();
                buildBitmaps();
                return;
            }
            maskCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
            maskCanvas.drawArc(arcRect, 0, 360, true, fillPaint);
            // The body is stretched to the view size and moved down by offset + margin. E.g.
            // offset 100 and margin 36 put its top at 136, and the part below the view is clipped.
            int top = (int) (offset + margin);
            destRect = new RectF(0, top, displayBitmap.getWidth(), displayBitmap.getHeight() + top);
            maskCanvas.drawBitmap(bodyBitmap, bounds, destRect, null);
            clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
            maskCanvas.drawBitmap(holeBitmap, 0, penHeight - penWidth / 2, clearPaint);
        }
        invalidate();
    }

    /**
     * Height comes from the spec and width is forced to two thirds of it, e.g. 300 gives 200,
     * whatever width the parent offers. Every measure pass rebuilds the bitmaps, which resets the
     * body to fully extended or retracted.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int width = height * 2 / 3;
        if (height != penHeight || width != penWidth) {
            penHeight = height;
            penWidth = width;
        }
        setMeasuredDimension(penWidth, penHeight);
        buildBitmaps();
    }
}
