/*
 * Turns a stroke's touch points into evenly spaced filled circles on a canvas. Callers call reset
 * at the start of each stroke, add points, then call draw, which uses up the pending points.
 * lastPoint and boundary persist between draw calls until the next reset, so spacing continues
 * across batches and boundary covers the whole stroke.
 */
package com.ixtafen.learn_to_draw.brush;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.colorjoy.learn.to.draw.glow.comics.R;
import com.ixtafen.learn_to_draw.bean.BaseAction;

import java.util.ArrayList;
import java.util.List;

/**
 * A brush draws a stroke from touch points. Points are added, then draw stamps the first point of
 * the stroke and, from the last stamped point to each new one, a point every getPointDistance.
 */
public abstract class BaseBrush<T extends BaseAction> {
	protected Context mContext;
	protected Paint mPaint;
	/**
	 * The last point drawn in this stroke; null before the first.
	 */
	protected T lastPoint;
	/**
	 * The union of every circle stamped since the last reset; it is empty right after reset.
	 */
	protected final RectF boundary = new RectF();
	private final List<T> points = new ArrayList<>();

	public BaseBrush(Context context) {
		mContext = context;
		initPaint();
	}

	protected void initPaint() {
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(Color.BLACK);
	}

	/**
	 * Starts a new stroke.
	 */
	public void reset() {
		points.clear();
		lastPoint = null;
		boundary.setEmpty();
	}

	public void addPoint(T point) {
		points.add(point);
	}

	public T getPosPoint(int i) {
		return points.get(i);
	}

	/**
	 * i counts back from the newest pending point, so 0 is the last point added.
	 */
	public T getPosPointFromEnd(int i) {
		return points.get(points.size() - 1 - i);
	}

	/**
	 * The number of points not drawn yet.
	 */
	public int size() {
		return points.size();
	}

	/**
	 * Draws the pending points and drops them.
	 */
	public void draw(Canvas canvas) {
		if (points.isEmpty()) return;
		// Only the first draw after a reset stamps the first point, so a stroke with a single
		// point still leaves one dot.
		if (lastPoint == null) {
			if (isDrawCirclePoint()) {
				drawCirclePoint(canvas);
			} else {
				drawLinePoint(canvas, getPosPoint(0).getX(), getPosPoint(0).getY());
			}
			lastPoint = getPosPoint(0);
		}
		drawLine(canvas);
		points.clear();
	}

	protected void drawLine(Canvas canvas) {
		for (T point : points) {
			float dx = point.getX() - lastPoint.getX();
			float dy = point.getY() - lastPoint.getY();
			float distance = (float) Math.hypot(dx, dy);
			// This is the number of whole spacings between lastPoint and this point. For example,
			// spacing 4 and distance 10 give 2 stamps, at 4 and 8. k starts at 1 because lastPoint
			// itself was already stamped.
			int count = (int) (distance / getPointDistance());
			for (int k = 1; k <= count; k++) {
				float f = k * getPointDistance() / distance;
				drawLinePoint(canvas, lastPoint.getX() + dx * f, lastPoint.getY() + dy * f);
			}
			// lastPoint jumps to the touch point, so the leftover under one spacing (2 in the
			// example) gets no stamp. A point nearer than one spacing leaves lastPoint unchanged,
			// so later points are still measured from the older one.
			if (count > 0) {
				lastPoint = point;
			}
		}
	}

	protected void drawCirclePoint(Canvas canvas) {
		drawLinePoint(canvas, getPosPoint(0).getX(), getPosPoint(0).getY());
	}

	public void drawLinePoint(Canvas canvas, float x, float y) {
		drawLinePoint(canvas, x, y, 1f);
	}

	public void drawLinePoint(Canvas canvas, float x, float y, float pressure) {
		float radius = getRadius() * pressure;
		canvas.drawCircle(x, y, radius, mPaint);
		updateBoundary(x, y, radius);
	}

	/**
	 * Widens the area this stroke has drawn on by a circle of radius r at x, y.
	 */
	protected void updateBoundary(float x, float y, float r) {
		boundary.union(x - r, y - r, x + r, y + r);
	}

	public void setColor(int color) {
		mPaint.setColor(color);
	}

	public float getRadius() {
		return mContext.getResources().getDimension(R.dimen.dimen_4dp);
	}

	/**
	 * Stamps are half a radius apart, so neighbouring circles overlap into a solid line; a radius
	 * of 8 gives a spacing of 4.
	 */
	protected float getPointDistance() {
		return getRadius() / 2;
	}

	protected boolean isDrawCirclePoint() {
		return true;
	}

	/**
	 * Whether the strokes go to the chartlet layer.
	 */
	public boolean isChartlet() {
		return false;
	}
}
