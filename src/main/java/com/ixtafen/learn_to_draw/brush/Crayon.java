/*
 * Bitmap brush that stamps a small crayon texture with a slight offset and a random rotation at
 * each point, giving a grainy line.
 */
package com.ixtafen.learn_to_draw.brush;

import android.content.Context;
import android.graphics.Canvas;

import com.colorjoy.learn.to.draw.glow.comics.R;

import java.util.Random;

public class Crayon extends BaseImgBrush {

	public Crayon(Context context) {
		super(context);
	}

	@Override
	public void drawLinePoint(Canvas c, float x, float y, float pressure) {
		float radius = this.radius * getScale() * pressure;
		// About 0.7dp rounded to the nearest pixel: 3 px per dp gives 2.6, which becomes 2. The
		// minimum of 1 keeps nextInt(2 * value) valid.
		int value = (int) (dimen_1dp * 0.7f + 0.5f);
		if (value <= 0) {
			value = 1;
		}
		// Jitter the stamp position by up to one unit, seeded by the coordinates
		float x1 = x + new Random(((int) x) << 10).nextInt(2 * value) - value;
		float y1 = y + new Random(((int) y) << 10).nextInt(2 * value) - value;

		c.save();
		// The rotation is unseeded, so each stamp gets a new angle.
		c.rotate(new Random().nextInt(360), x, y);
		dstRect.set((int) (x1 - radius), (int) (y1 - radius), (int) (x1 + radius), (int) (y1 + radius));
		c.drawBitmap(mBitmap, srcRect, dstRect, null);
		c.restore();
		// The boundary is padded by value so that it covers the offset stamp.
		updateBoundary(x, y, (int) (radius + value));
	}

	@Override
	protected int getDrawableId() {
		return R.drawable.labi;
	}

	@Override
	protected float getPointDistance() {
		return dimen_1dp;
	}

	@Override
	protected float getScale() {
		return 0.3f;
	}
}
