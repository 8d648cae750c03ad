/*
 * Displays one bitmap that it either builds from a file or receives from outside; it owns no
 * canvas and draws nothing else. setSize only records the size that setPainting(String) uses for
 * the bitmap it builds, so it must be called first.
 */
package com.ixtafen.learn_to_draw.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.view.View;

/**
 * 绘画轨迹view
 */

public class PaintingTrackView extends View {

    private int width;
    private int height;
    private Bitmap bitmap;

    public PaintingTrackView(Context context) {
        super(context);
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void recycleBitmap() {
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, 0, 0, null);
        }
    }

    /**
     * Unlike setPainting(Bitmap), this doesn't request a redraw, so the new bitmap shows at the
     * next onDraw.
     */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setPainting(String path) {
        Bitmap bg = BitmapFactory.decodeFile(path);
        // On success the file is stretched to fill exactly width by height. If it can't be
        // decoded, the view still gets a new transparent bitmap of that size.
        if (bg != null) {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Rect src = new Rect(0, 0, bg.getWidth(), bg.getHeight());
            Rect dst = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeCap(Paint.Cap.ROUND);
            Canvas canvas = new Canvas(bitmap);
            canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
            canvas.drawBitmap(bg, src, dst, paint);
        } else {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        post(new Runnable() {
            @Override
            public void run() {
                invalidate();
            }
        });
    }

    /**
     * The bitmap is kept as given, not resized to the recorded width and height, and the redraw is
     * queued on the view's message queue.
     */
    public void setPainting(Bitmap bitmap) {
        this.bitmap = bitmap;
        post(new Runnable() {
            @Override
            public void run() {
                invalidate();
            }
        });
    }



}
