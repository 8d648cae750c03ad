/*
 * Base class for brushes that stamp a bitmap along a stroke. The subclass chooses the drawable,
 * and each point draws the whole bitmap scaled into a square centred on that point, then widens
 * the drawn boundary. Changing the colour tints the stored bitmap.
 */
package com.ixtafen.learn_to_draw.brush;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;

import com.colorjoy.learn.to.draw.glow.comics.R;
import com.ixtafen.learn_to_draw.bean.BaseAction;
import com.ixtafen.learn_to_draw.util.BitmapTinter;

public abstract class BaseImgBrush extends BaseBrush<BaseAction> {

	@SuppressWarnings("unused")
	private static final String TAG = "BaseImgBrush";
	protected Bitmap mBitmap;
	protected RectF dstRect;
	protected Rect srcRect;
	protected int radius;
	protected float dimen_1dp;

	public BaseImgBrush(Context context) {
		super(context);
		// getDrawableId runs inside this constructor, before any subclass fields are set, so
		// implementations must not depend on their own instance fields.
		mBitmap = BitmapFactory.decodeResource(mContext.getResources(), getDrawableId());
		srcRect = new Rect(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
		dstRect = new RectF();
		// The radius comes from the width only, and the whole bitmap is drawn into a square, so a
		// bitmap that is not square is stretched.
		radius = mBitmap.getWidth() / 2;
		dimen_1dp = mContext.getResources().getDimension(R.dimen.dimen_1dp);
	}

	protected abstract int getDrawableId();

	protected float getScale() {
		return 0.75f;
	}

	@Override
	protected void drawCirclePoint(Canvas c) {
		// The start point is drawn as one ordinary stamp through the three-argument overload.
		drawLinePoint(c, getPosPoint(0).getX(), getPosPoint(0).getY());
	}

	@Override
	public void drawLinePoint(Canvas c, float x, float y, float pressure) {
		// Example: a 40 px wide bitmap gives radius 20; at scale 0.75 and pressure 1 the result is
		// 15, so the stamp is 30 by 30 px.
		float radius = this.radius * getScale() * pressure;
		dstRect.set(x - radius, y - radius, x + radius, y + radius);
		c.drawBitmap(mBitmap, srcRect, dstRect, null);
		updateBoundary(x, y, radius);

	}

	@Override
	public void setColor(int color) {
		super.setColor(color);
		// The tinted result replaces mBitmap, so each later colour change tints the bitmap left by
		// the previous one.
		mBitmap = BitmapTinter.tint(mBitmap, color);
	}

	@Override
	protected float getPointDistance() {
		return 2f;
	}

	@Override
	public boolean isDrawCirclePoint() {
		return false;
	}

}
