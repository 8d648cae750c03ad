/*
 * Draws a color swatch from three stacked resource images: a bottom layer, a color-mask layer
 * tinted to the chosen color and a top layer. They are composited into one offscreen bitmap that
 * onDraw copies to the screen. The view measures to that bitmap's size whatever its parent asks,
 * and setColor rebuilds the composite.
 */
package com.ixtafen.learn_to_draw.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.View;

import com.colorjoy.learn.to.draw.glow.comics.R;

public class ColorView extends View {

    private Bitmap bottomBitmap, colorBitmap, topBitmap;
    private Bitmap composedBitmap;
    private Canvas composedCanvas, colorCanvas;

    public ColorView(Context context) {
        this(context, null);
    }

    public ColorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadBitmaps();
    }

    private void loadBitmaps() {
        bottomBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.color_bottom);
        // Offscreen result, sized by the bottom image; it starts with only the bottom layer, so
        // before setColor only that image shows.
        composedBitmap = Bitmap.createBitmap(bottomBitmap.getWidth(), bottomBitmap.getHeight(),
                Bitmap.Config.ARGB_8888);
        composedCanvas = new Canvas(composedBitmap);
        composedCanvas.drawBitmap(bottomBitmap, 0, 0, null);

        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.color_color);
        // A mutable copy of the mask image, since tinting paints into it.
        colorBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
                Bitmap.Config.ARGB_8888);
        colorCanvas = new Canvas(colorBitmap);
        colorCanvas.drawBitmap(bitmap, 0, 0, null);

        topBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.color_top);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(composedBitmap, 0, 0, null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int w = composedBitmap.getWidth();
        int h = composedBitmap.getHeight();
        setMeasuredDimension(w, h);
    }

    public void setColor(int color) {
        // The composite is cleared and rebuilt in layer order on each call. SRC_IN keeps the
        // mask's alpha and replaces its color, so tinting the same copy again still follows the
        // original shape.
        composedCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        composedCanvas.drawBitmap(bottomBitmap, 0, 0, null);
        colorCanvas.drawColor(color, PorterDuff.Mode.SRC_IN);
        composedCanvas.drawBitmap(colorBitmap, 0, 0, null);
        composedCanvas.drawBitmap(topBitmap, 0, 0, null);
        invalidate();
    }

}
