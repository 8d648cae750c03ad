/*
 * Keeps two bitmaps of the size given to setSize: a display bitmap that onDraw paints, and a cache
 * bitmap, created on first use, that holds chartlets and a loaded painting. drawChartlet and
 * setPainting write to the cache. redrawCache clears the display and copies the cache back onto
 * it. drawBitmap composites an outside bitmap straight onto the display, erasing instead of
 * painting in eraser mode. setSize must come first, since every path uses its width, height or
 * canvas.
 */
package com.ixtafen.learn_to_draw.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.View;

import com.ixtafen.learn_to_draw.bean.ImageItem;

/**
 * 贴图view
 */

public class PaintingChartletView extends View {

    private int width;
    private int height;
    private Bitmap bitmap;
    private Bitmap cacheBitmap;
    private Canvas canvas;
    private Canvas cacheCanvas;
    private boolean eraserMode = false;

    public PaintingChartletView(Context context) {
        super(context);
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bitmap);

    }

    public void drawChartlet(ImageItem item) {
        // The cache is sized from the values stored by setSize. Chartlets land only in the cache
        // and reach the screen after redrawCache and a redraw.
        if (cacheCanvas == null) {
            cacheBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            cacheCanvas = new Canvas(cacheBitmap);
        }
        cacheCanvas.drawBitmap(item.getBitmap(), item.getLeft(), item.getTop(), null);
    }

    public void redrawCache() {
        // CLEAR wipes to full transparency, so nothing drawn only on the display survives this.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        if (cacheBitmap != null)
            canvas.drawBitmap(cacheBitmap, 0, 0, null);
    }

    public void drawBitmap(Bitmap bitmap) {
        if (!bitmap.isRecycled()) {
            if (eraserMode) {
                Paint eraserPaint = new Paint();
                // DST_OUT removes display pixels in proportion to the source's alpha: an opaque
                // source pixel clears the spot, and a transparent one leaves it.
                eraserPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
                canvas.drawBitmap(bitmap, 0, 0, eraserPaint);
            } else
                canvas.drawBitmap(bitmap, 0, 0, null);
            invalidate();
        }
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public Canvas getCanvas() {
        return canvas;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, 0, 0, null);
        }
    }

    public void setEraserMode(boolean isEraserMode) {
        this.eraserMode = isEraserMode;
    }

    public void setPainting(String path) {
        Bitmap indBitmap = BitmapFactory.decodeFile(path);
        if (cacheCanvas == null) {
            cacheBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            cacheCanvas = new Canvas(cacheBitmap);
        }
        // The painting goes into both bitmaps, unscaled and at the origin, so a later redrawCache
        // keeps it.
        // A file that can't be decoded leaves both as they were.
        if (indBitmap == null) return;
        cacheCanvas.drawBitmap(indBitmap, 0, 0, null);
        canvas.drawBitmap(indBitmap, 0, 0, null);
    }
}
