/*
 * Image view that stretches a bitmap to the full given width and sets its height to keep the
 * bitmap's aspect ratio. Bitmap filtering is switched on or off by the bitmapFilter attribute.
 */
package com.ixtafen.learn_to_draw.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.ixtafen.learn_to_draw.R;

public class FitImageView extends AppCompatImageView {

    /**
     * From the bitmapFilter attribute; false when absent.
     */
    private boolean filter;

    public FitImageView(Context context) {
        this(context, null);
    }

    public FitImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FitImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        filter = false;
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.FitImageView,
                defStyleAttr, 0);
        if (array != null) {
            int count = array.getIndexCount();
            for (int i = 0; i < count; i++) {
                int index = array.getIndex(i);
                switch (index) {
                    case R.styleable.FitImageView_bitmapFilter:
                        filter = array.getBoolean(index, false);
                        break;
                }
            }
            array.recycle();
        }
        // FIT_XY fills the view exactly, and onMeasure keeps the view's aspect ratio equal to the
        // bitmap's, so the image is not distorted beyond rounding.
        setScaleType(ScaleType.FIT_XY);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        Drawable drawable = getDrawable();
        if (drawable != null) {
            // Other drawable kinds keep the size measured by the base class.
            if (drawable instanceof BitmapDrawable) {
                int widthSize = MeasureSpec.getSize(widthMeasureSpec);
                Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                drawable.setFilterBitmap(filter);
                // Integer math truncates. Example: width 333 with a 200 by 150 bitmap gives 333 *
                // 150 / 200 = 249 px.
                setMeasuredDimension(widthSize, widthSize * bitmap.getHeight()
                        / bitmap.getWidth());
            }
        }
    }
}
