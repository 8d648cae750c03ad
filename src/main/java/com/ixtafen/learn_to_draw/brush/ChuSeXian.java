package com.ixtafen.learn_to_draw.brush;

import android.content.Context;
import android.graphics.Canvas;

import com.colorjoy.learn.to.draw.glow.comics.R;
import com.ixtafen.learn_to_draw.bean.BaseAction;

/**
 * Line brush whose radius is fixed at half the SVG outline width. It draws no circle at the
 * stroke's start and spaces points 1 unit apart.
 */
public class ChuSeXian extends BaseBrush<BaseAction> {
	private float lineRadius;
	
	public ChuSeXian(Context context) {
		super(context);
		// For example, a line width of 6 px gives a radius of 3.0.
		lineRadius = mContext.getResources().getDimensionPixelSize(R.dimen.svg_lines_width) / 2f;
	}

	@Override
	protected void drawLine(Canvas c) {
		super.drawLine(c);
	}

	@Override
	protected boolean isDrawCirclePoint() {
		return false;
	}

	@Override
	protected float getPointDistance() {
		return 1;
	}

	@Override
	public float getRadius() {
		return lineRadius;
	}
}
