/*
 * Reserves space for a banner ad. The view measures to the full given width and either the banner
 * height or 1 px, depending on purchase flags in app state, an interstitial flag and its own
 * adEnabled attribute read at construction.
 */
package com.ixtafen.learn_to_draw.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import com.ixtafen.learn_to_draw.AppState;
import com.ixtafen.learn_to_draw.R;
import com.ixtafen.learn_to_draw.ads.BannerAd;

public class AdvView extends View {

    /**
     * Set from the adEnabled XML attribute; true unless the layout turns it off.
     */
    private boolean enabled = true;

    public AdvView(Context context) {
        this(context, null);
    }

    public AdvView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdvView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs, defStyleAttr);
    }

    private void readAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        // The attribute array is recycled after the loop, so it must not be read after that point.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.AdvView, defStyleAttr, 0);
        if (array != null) {
            int count = array.getIndexCount();
            for (int i = 0; i < count; i++) {
                int index = array.getIndex(i);
                switch (index) {
                    // The only attribute read; it defaults to true when absent.
                    case R.styleable.AdvView_adEnabled:
                        enabled = array.getBoolean(index, true);
                        break;
                }
            }
            array.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // The view collapses to 1 px only when a no-ad or VIP purchase exists, adEnabled is true
        // and interstitials are blocked; if any of these fails, it keeps the banner height.
        if ((!AppState.noAdPurchased && !AppState.vipPurchased) || !enabled || !AppState.interstitialBlocked) {
            setMeasuredDimension(width, BannerAd.Companion.getBannerHeight());
        } else {
            setMeasuredDimension(width, 1);
        }
    }

}
