/*
 * Paints the stroke outline supplied through SvgView.StrokeListener under an offscreen bitmap that
 * other code draws into. onDraw draws the stroke segments straight onto the screen canvas, then
 * the bitmap over them. The paths are skipped once a painting is loaded, unless onComplete
 * reported completion. The empty flag holds back all drawing until strokes, completion or a
 * painting arrive. The pending flag, cleared by finishStroke, turns off eraser mode in drawBitmap.
 * setSize must run before any drawing.
 */
package com.ixtafen.learn_to_draw.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.view.View;

import com.colorjoy.learn.to.draw.glow.comics.R;
import com.ixtafen.learn_to_draw.bean.ImageItem;
import com.ixtafen.learn_to_draw.drawing.ImageUtils;

import java.util.List;

/**
 * 主要的绘画view
 */

public class PaintingMainView extends View implements SvgView.StrokeListener {

    private Bitmap bitmap;
    private Canvas canvas;
    private Paint paint;
    private List<ImageUtils.Stroke> strokes;
    private int layerIndex;
    private boolean empty = true;
    private boolean pending = false;
    private boolean hasPainting = false;
    private boolean eraserMode = false;
    private boolean complete = false;

    public PaintingMainView(Context context) {
        super(context);
    }

    @Override
    public void onStrokesUpdated(List<ImageUtils.Stroke> strokes, int layerIndex) {
        empty = false;
        this.strokes = strokes;
        this.layerIndex = layerIndex;
        invalidate();
    }

    @Override public void onComplete(boolean complete) {
        this.complete = complete;
        empty = false;
        hasPainting = true;
        invalidate();
    }

    public void recycleBitmap() {
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
    }

    public void finishStroke() {
        pending = false;
    }

    public void clearCanvas() {
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
    }

    public void setSize(int width, int height) {
        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bitmap);
        paint = new Paint();
        paint.setColor(getResources().getColor(R.color.svg_line_color));
        paint.setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.svg_lines_width));
        paint.setAntiAlias(true);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStyle(Paint.Style.STROKE);
    }

    /**
     * Right after setPainting, pending and hasPainting are both true, so the first call only
     * redraws. Otherwise it marks a stroke as pending, which makes drawBitmap paint normally even
     * in eraser mode until finishStroke.
     */
    public void beginDrawing() {
        complete = false;
        if (pending && hasPainting) {
            invalidate();
        } else pending = true;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public Canvas getCanvas() {
        return canvas;
    }

    public void drawBitmap(Bitmap bitmap) {
        if (!bitmap.isRecycled()) {
            if (eraserMode && !pending) {
                Paint eraserPaint = new Paint();
                eraserPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
                canvas.drawBitmap(bitmap, 0, 0, eraserPaint);
            } else
                canvas.drawBitmap(bitmap, 0, 0, null);
            invalidate();
        }
    }

    public void drawChartlet(ImageItem imageItem) {
        if (imageItem == null) {
            return;
        }
        if (!imageItem.getBitmap().isRecycled()) {
            canvas.drawBitmap(imageItem.getBitmap(), imageItem.getLeft(), imageItem.getTop(), null);
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!empty) {
            if (!hasPainting || complete) {
                // Example: with layerIndex 2, every segment of strokes 0, 1 and 2 is drawn. The
                // bitmap is drawn afterwards, so its opaque pixels cover the outline.
                for (int i = 0; i < layerIndex + 1; i++) {
                    ImageUtils.Stroke stroke = strokes.get(i);
                    for (int j = 0; j < stroke.size(); j++) {
                        canvas.drawPath(stroke.getSegment(j).path, paint);
                    }
                }
            }
            canvas.drawBitmap(bitmap, 0, 0, null);
        }
    }

    public void setBitmap(Bitmap bitmap) {
        // The given bitmap is kept by reference, so drawing here changes the caller's bitmap. The
        // stroke paint from setSize is kept.
        this.bitmap = bitmap;
        canvas = new Canvas(bitmap);
    }

    public void setEraserMode(boolean isEraserMode) {
        this.eraserMode = isEraserMode;
    }

    public void setPainting(String path) {
        this.empty = false;
        this.pending = true;
        this.hasPainting = true;
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        if (path != null) {
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            if (bitmap != null) {
                // The file is stretched to fill the whole bitmap, ignoring aspect ratio: a 500 by
                // 500 image on a 1000 by 800 canvas is scaled 2 times across and 1.6 times down.
                Rect src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
                Rect bounds = new Rect(0, 0, canvas.getWidth(), canvas.getHeight());
                Paint paint = new Paint();
                paint.setAntiAlias(true);
                paint.setStrokeJoin(Paint.Join.ROUND);
                paint.setStrokeCap(Paint.Cap.ROUND);
                // The filter stays on this canvas for later drawing too. It turns on anti-aliasing
                // and bitmap filtering for every paint until setSize or setBitmap makes a new
                // canvas.
                canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
                canvas.drawBitmap(bitmap, src, bounds, paint);
            }
        }
        // The redraw is queued on the view's message queue. A null path or a file that can't be
        // decoded still leaves the bitmap cleared.
        post(new Runnable() {
            @Override
            public void run() {
                invalidate();
            }
        });
    }
}
