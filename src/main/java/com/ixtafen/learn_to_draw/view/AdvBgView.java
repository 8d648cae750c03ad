/*
 * Sizes a banner-ad background image to the full given width and the banner height, or collapses
 * it to 1 px and hides it once a no-ad or VIP purchase is recorded in app state.
 */
package com.ixtafen.learn_to_draw.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.ixtafen.learn_to_draw.AppState;
import com.ixtafen.learn_to_draw.ads.BannerAd;

public class AdvBgView extends ImageView {

    public AdvBgView(Context context) {
        this(context, null);
    }

    public AdvBgView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdvBgView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // Either purchase flag alone hides the view, and the GONE visibility is set from within
        // measurement itself.
        if (AppState.noAdPurchased || AppState.vipPurchased) {
            setMeasuredDimension(widthSize, 1);
            setVisibility(GONE);
        } else {
            setMeasuredDimension(widthSize, BannerAd.Companion.getBannerHeight());
        }
    }

}
