/*
 * Draws a hue-by-brightness field under a strip that shows the previous and the current colour,
 * and turns touches in the field back into a colour. A picked colour always has full saturation;
 * hsv holds the current colour's position so that the indicator can be drawn.
 */
package com.ixtafen.learn_to_draw.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A colour field: hue runs left to right, brightness top to bottom. Above it, the previous colour
 * stands beside the current one. Touching the field picks the colour under the finger.
 */
public class ColorPicker extends View {
	/**
	 * Fraction of the height taken by the top strip; the field fills the rest.
	 */
	private static final float BAR = 0.2f;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Hue, saturation and value of currentColor; only hue and value place the indicator.
	 */
	private final float[] hsv = {0, 1, 1};
	private int prevColor = Color.BLACK;
	private int currentColor = Color.BLACK;
	private boolean indicatorCircleOnly;
	private ColorChangeListener listener;

	public ColorPicker(Context context) {
		this(context, null);
	}

	public ColorPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		indicatorPaint.setStyle(Paint.Style.STROKE);
		indicatorPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
		indicatorPaint.setColor(Color.WHITE);
	}

	public void setIndicatorCircleOnly(boolean circleOnly) {
		indicatorCircleOnly = circleOnly;
		invalidate();
	}

	public void setListener(ColorChangeListener listener) {
		this.listener = listener;
	}

	public void setPrevColor(int color) {
		prevColor = color;
		// Setting the previous colour also makes it current, so both halves of the strip match
		// until the next pick.
		setCurrentColor(color);
	}

	public void setCurrentColor(int color) {
		currentColor = color;
		Color.colorToHSV(color, hsv);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth();
		int h = getHeight();
		float top = h * BAR;
		paint.setShader(null);
		paint.setColor(prevColor);
		canvas.drawRect(0, 0, w / 2f, top, paint);
		paint.setColor(currentColor);
		canvas.drawRect(w / 2f, 0, w, top, paint);
		int[] hues = new int[7];
		// Seven stops 60 degrees apart, from 0 to 360, so the gradient comes back to red at the
		// right edge.
		for (int i = 0; i < hues.length; i++) {
			hues[i] = Color.HSVToColor(new float[]{i * 60f, 1, 1});
		}
		paint.setShader(new LinearGradient(0, 0, w, 0, hues, null, Shader.TileMode.CLAMP));
		canvas.drawRect(0, top, w, h, paint);
		// A fade from clear to black over the hues darkens the field downward, matching value 1 at
		// the top and 0 at the bottom.
		paint.setShader(new LinearGradient(0, top, 0, h, Color.TRANSPARENT, Color.BLACK, Shader.TileMode.CLAMP));
		canvas.drawRect(0, top, w, h, paint);
		float x = hsv[0] / 360f * w;
		// The inverse of the touch mapping: with h 500 the top is 100, and value 0.5 puts the
		// indicator at 100 + 0.5 * 400 = 300.
		float y = top + (1 - hsv[2]) * (h - top);
		// The radius is a twentieth of the smaller side, and the cross arms reach twice as far.
		float r = Math.min(w, h) / 20f;
		canvas.drawCircle(x, y, r, indicatorPaint);
		if (!indicatorCircleOnly) {
			canvas.drawLine(x - 2 * r, y, x + 2 * r, y, indicatorPaint);
			canvas.drawLine(x, y - 2 * r, x, y + 2 * r, indicatorPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float top = getHeight() * BAR;
		// A touch that starts on the strip is refused, while a drag that starts in the field and
		// moves up is clamped to the field's top.
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN && event.getY() < top) {
			return false;
		}
		// Clamping keeps the hue below 360 and the value between 0 and 1; for example, with width
		// 360, x 400 becomes 359 and so does the hue.
		float x = Math.max(0, Math.min(event.getX(), getWidth() - 1));
		float y = Math.max(top, Math.min(event.getY(), getHeight()));
		float hue = x / getWidth() * 360f;
		float value = 1 - (y - top) / (getHeight() - top);
		setCurrentColor(Color.HSVToColor(new float[]{hue, 1, value}));
		if (listener != null) {
			// The listener hears every down, move and up, not only the final choice.
			listener.onColorChanged(currentColor);
		}
		return true;
	}
}
