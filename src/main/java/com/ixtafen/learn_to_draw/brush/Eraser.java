package com.ixtafen.learn_to_draw.brush;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ComposeShader;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RadialGradient;
import android.graphics.Shader;

import com.colorjoy.learn.to.draw.glow.comics.R;
import com.ixtafen.learn_to_draw.bean.BaseAction;
import com.ixtafen.learn_to_draw.drawing.ImageUtils;

import java.util.List;

/**
 * Eraser brush that paints soft circles which fade from the canvas colour, or from a background
 * image, to transparent. It ignores colour changes. setRadiusScale must be called before drawing,
 * because the radius is 16dp divided by radiusScale, and a scale of 0 makes the float radius
 * infinite.
 */
public class Eraser extends BaseBrush<BaseAction> {
	private static final String TAG = "Eraser";
	private BitmapShader mBitmapShader;
	private float radiusScale;
	private int shaderColor1, shaderColor2;
	private float pointDistance;

	public Eraser(Context context) {
		super(context);
	}

	@Override
	protected void drawCirclePoint(Canvas c) {
		float x = getPosPoint(0).getX();
		float y = getPosPoint(0).getY();
		RadialGradient rg = new RadialGradient(x, y, getRadius(), new int[]{shaderColor1, shaderColor2}, null, Shader.TileMode.CLAMP);
		mPaint.setShader(rg);
		c.drawCircle(x, y, getRadius(), mPaint);
		updateBoundary(x, y, getRadius());
	}

	@Override
	public void drawLinePoint(Canvas c, float x, float y, float pressure) {
		RadialGradient radialGradient = new RadialGradient(x, y, getRadius(),
				new int[]{shaderColor1, shaderColor2}, new float[]{0, 1}, Shader.TileMode.CLAMP);
		if (mBitmapShader != null) {
			// With DST_IN the background image keeps its pixels, but the gradient's alpha masks
			// them, so erasing restores the background with a soft edge.
			mPaint.setShader(new ComposeShader(mBitmapShader, radialGradient, PorterDuff.Mode.DST_IN));
		} else {
			mPaint.setShader(radialGradient);
		}
		c.drawCircle(x, y, getRadius(), mPaint);
		updateBoundary(x, y, getRadius());
	}

	@Override
	protected void initPaint() {
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setDither(true);
		mPaint.setStrokeJoin(Paint.Join.ROUND);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		mPaint.setStyle(Paint.Style.FILL);

		// Gradient fades from the canvas color to the same color fully transparent
		shaderColor1 = mContext.getResources().getColor(R.color.canvas_color);
		// The mask clears the alpha byte, so the same RGB fades to fully transparent.
		shaderColor2 = shaderColor1 & 0x00ffffff;
	}

	@Override
	public void setColor(int color) {
	}

	@Override
	protected float getPointDistance() {
		return pointDistance;
	}

	@Override
	public float getRadius() {
		// Example: 16dp is 48 px at density 3; with a scale of 2 the radius is 24 px.
		return mContext.getResources().getDimension(R.dimen.dimen_16dp) / radiusScale;
	}

	/**
	 * Draws the outline strokes onto a canvas-coloured bitmap the size of the drawing, then uses
	 * it as the shader for erasing.
	 */
	public void setBackground(List<ImageUtils.Stroke> strokes, int size, int width, int height) {
		Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmp);
		canvas.drawColor(mContext.getResources().getColor(R.color.canvas_color));
		Paint paint = new Paint();
		paint.setColor(mContext.getResources().getColor(R.color.svg_line_color));
		paint.setStrokeWidth(mContext.getResources().getDimensionPixelSize(R.dimen.svg_lines_width));
		paint.setAntiAlias(true);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStyle(Paint.Style.STROKE);

		// size is the index of the last stroke included, so strokes must hold at least size+1
		// entries.
		for (int i = 0; i < size + 1; i++) {
			ImageUtils.Stroke stroke = strokes.get(i);
			for (int j = 0; j < stroke.size(); j++) {
				canvas.drawPath(stroke.getSegment(j).path, paint);
			}
		}
		mBitmapShader = new BitmapShader(bmp, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		mPaint.setShader(mBitmapShader);
	}

	public void setRadiusScale(float radiusScale) {
		this.radiusScale = radiusScale;
		// Spacing is a third of the radius; 24 px gives 8.
		pointDistance=getRadius()/3;
	}

	public void setBackground(Bitmap bmp) {
		// Flattens the bitmap onto the canvas colour so that transparent areas erase to that
		// colour. Unlike the stroke overload, this one does not put the shader on the paint
		// straight away.
		Bitmap outBmp = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(outBmp);
		canvas.drawColor(mContext.getResources().getColor(R.color.canvas_color));
		canvas.drawBitmap(bmp, 0, 0, null);
		mBitmapShader = new BitmapShader(outBmp, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
	}

	public void setBackground() {
		// Sets only the paint colour; a bitmap shader set earlier stays in place and drawLinePoint
		// still uses it.
		mPaint.setColor(shaderColor1);
	}

	@Override
	protected boolean isDrawCirclePoint() {
		return false;
	}
}
