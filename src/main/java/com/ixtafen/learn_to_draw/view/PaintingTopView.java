/*
 * Holds an offscreen bitmap whose canvas other code fetches through getCanvas and draws on, while
 * onDraw only copies that bitmap to the screen. While updateWithoutStop is true, each onDraw
 * requests the next one, so the view redraws every frame until the flag is set back to false. The
 * StrokeListener callbacks do nothing here.
 */
package com.ixtafen.learn_to_draw.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.View;

import com.ixtafen.learn_to_draw.drawing.ImageUtils;

import java.util.List;

/**
 * 最上层的绘画面板.
 */

public class PaintingTopView extends View implements SvgView.StrokeListener{

    private Bitmap bitmap;
    private Canvas canvas;
    private Paint paint;
    private boolean updateWithoutStop;
    private Paint eraserPaint;

    public PaintingTopView(Context context) {
        super(context);
        initPaints();
    }

    private void initPaints() {
        updateWithoutStop = false;
        eraserPaint = new Paint();
        eraserPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        paint = new Paint();
        paint.setColor(Color.RED);
        paint.setStrokeWidth(10);
        paint.setAntiAlias(true);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStyle(Paint.Style.STROKE);
    }

    @Override
    public void onComplete(boolean complete) {
    }

    @Override
    public void onStrokesUpdated(List<ImageUtils.Stroke> strokes, int layerIndex) {
    }

    public void recycleBitmap() {
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
    }

    public void clearCanvas() {
        // Clears to full transparency and redraws at once. setSize must have created the canvas
        // first.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        invalidate();
    }

    public void setSize(int width, int height) {
        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bitmap);
        // Every later draw on this canvas gets anti-aliasing and bitmap filtering, whatever its
        // own paint says.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public Canvas getCanvas() {
        return canvas;
    }

    @Override protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        canvas.drawBitmap(bitmap, 0, 0, null);
        if (updateWithoutStop) {
            invalidate();
        }
    }

    /**
     * Setting true starts the redraw loop by invalidating. Setting false lets the next onDraw end
     * it.
     */
    public void setUpdateWithoutStop(boolean updateWithoutStop) {
        this.updateWithoutStop = updateWithoutStop;
        if (updateWithoutStop) {
            invalidate();
        }
    }
}
