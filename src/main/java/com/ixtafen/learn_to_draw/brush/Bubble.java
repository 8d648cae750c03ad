/*
 * Decoration brush that stamps bubble images. Each call to draw that sees exactly one point stamps
 * one of five bubble bitmaps at that point, rotated at random. The bubble's size is seeded from
 * its position, so the same point always gets the same size. The spacing value pointDistance is
 * recomputed after each stamp.
 */
package com.ixtafen.learn_to_draw.brush;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.colorjoy.learn.to.draw.glow.comics.R;
import com.ixtafen.learn_to_draw.bean.BaseAction;

import java.util.Random;

public class Bubble extends BaseBrush<BaseAction> {
	@SuppressWarnings("unused")
	private static final String TAG = "Car";
	private Paint bitmapPaint = new Paint();
	private Rect srcRect;
	private Rect dstRect;
	private Bitmap[] bitmaps;
	private int size;
	private int range;
	private float pointDistance;

	public Bubble(Context context) {
		super(context);
		bitmapPaint.setAntiAlias(true);
		bitmapPaint.setStrokeJoin(Paint.Join.ROUND);
		bitmapPaint.setStrokeCap(Paint.Cap.ROUND);
		int[] res = {R.drawable.ic_bubble_draw_1, R.drawable.ic_bubble_draw_2, R.drawable.ic_bubble_draw_3,
				R.drawable.ic_bubble_draw_4, R.drawable.ic_bubble_draw_5};
		bitmaps = new Bitmap[res.length];
		for (int i = 0; i < res.length; i++) {
			bitmaps[i] = BitmapFactory.decodeResource(context.getResources(), res[i]);
		}

		srcRect = new Rect(0, 0, bitmaps[0].getWidth(), bitmaps[0].getHeight());
		dstRect = new Rect();
		// The 2dp dimension is cut to whole pixels and multiplied by 8; for example 6 px at
		// density 3 gives 48. The fallback of 16 applies when the pixel value rounds to 0.
		range = (int) (mContext.getResources().getDimension(R.dimen.dimen_2dp)) * 8;
		if (range <= 0) {
			range = 16;
		}
	}

	private boolean isDrawNextPoint() {
		// Compares squared distances, so no square root is needed.
		float dx = (getPosPointFromEnd(0).getX() - lastPoint.getX()) * (getPosPointFromEnd(0).getX() - lastPoint.getX());
		float dy = (getPosPointFromEnd(0).getY() - lastPoint.getY()) * (getPosPointFromEnd(0).getY() - lastPoint.getY());
		return dx + dy > (pointDistance * pointDistance);
	}

	private void updateDstRect() {
		int x, y;
		x = (int) getPosPointFromEnd(0).getX();
		y = (int) getPosPointFromEnd(0).getY();

		// Bubble size is derived from the position so it stays stable for a point
		try {
			// nextInt(range) returns a value from 0 to range-1, so size falls between range and
			// 2*range-1. With range 48, for example, it lies between 48 and 95.
			size = new Random((x * y) << 3).nextInt(range) + range;
		} catch (IllegalArgumentException e) {
			long r = (x * y) << 3;
			if (r <= 0) {
				r = -r;
			}
			size = new Random(r).nextInt(range) + range;
		}
		// size is used as the half-width, so the bubble's side is 2*size.
		dstRect.set(x - size, y - size, x + size, y + size);
		updateBoundary(x, y, size);

	}

	@Override
	public void setColor(int color) {
		super.setColor(color);
	}

	@Override
	public void draw(Canvas canvas) {
		// A stamp is drawn only when exactly one point is held.
		if (size() == 1) {
			updateDstRect();

			canvas.save();
			// The rotation falls between -60 and 59 degrees around the centre of the rectangle.
			float rotate = new Random(System.currentTimeMillis() + dstRect.left * dstRect.top).nextInt(120) - 60;
			canvas.rotate(rotate, (dstRect.left + dstRect.right) / 2f, (dstRect.top + dstRect.bottom) / 2f);
			canvas.drawBitmap(bitmaps[new Random(System.currentTimeMillis() + dstRect.left * dstRect.top).nextInt(bitmaps.length)], srcRect, dstRect, bitmapPaint);
			canvas.restore();

			try {
				// Here size() is always 1, so the seed is always 1<<10, and the value depends only
				// on range. It lies between range/2 and range/2 + 3*range - 1.
				pointDistance = new Random(size() << 10).nextInt(range * 3) + range / 2;
			} catch (IllegalArgumentException e) {
				pointDistance = new Random(size() + 1).nextInt(range * 3) + range / 2;
			}

			// Stores the stamped point for the distance test in isDrawNextPoint.
			lastPoint = getPosPointFromEnd(0);
		}
	}

	@Override
	public boolean isChartlet() {
		return true;
	}
}
