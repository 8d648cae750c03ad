/*
 * Holds the guide strokes read from an svg asset, together with a step index. load resets the
 * index to no step, and nextStep or showAll advance it. Each advance passes the strokes and the
 * index to every StrokeListener, then reports completion. onDraw only highlights the current step
 * while the guide is unfinished.
 */
package com.ixtafen.learn_to_draw.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.colorjoy.learn.to.draw.glow.comics.R;
import com.ixtafen.learn_to_draw.drawing.ImageUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The guide: a drawing's svg read into steps, shown one after another. The step being drawn is
 * highlighted; the listeners hear of every step shown and of the end.
 */
public class SvgView extends View {

	public interface StrokeListener {
		void onStrokesUpdated(List<ImageUtils.Stroke> strokes, int layerIndex);

		void onComplete(boolean complete);
	}

	private final List<StrokeListener> listeners = new ArrayList<>();
	private List<ImageUtils.Stroke> strokes = Collections.emptyList();
	/**
	 * -1 means no step is shown; the last valid step is strokes.size() - 1.
	 */
	private int layerIndex = -1;
	private final Paint guidePaint;

	public SvgView(Context context) {
		super(context);
		guidePaint = ImageUtils.linePaint(context);
		guidePaint.setColor(getResources().getColor(R.color.color_accent));
		guidePaint.setAlpha(0x80);
		// Three times the line width at half alpha, so the highlight stands out over the drawn
		// lines.
		guidePaint.setStrokeWidth(guidePaint.getStrokeWidth() * 3);
	}

	public void addStrokeListener(StrokeListener listener) {
		listeners.add(listener);
	}

	/**
	 * Reads the svg asset at path for a width x height canvas; no step is shown yet.
	 */
	public void load(String path, int width, int height) {
		strokes = ImageUtils.readStrokes(getContext(), path, width, height);
		layerIndex = -1;
		invalidate();
	}

	public List<ImageUtils.Stroke> getStrokes() {
		return strokes;
	}

	public int getLayerIndex() {
		return layerIndex;
	}

	public boolean isComplete() {
		// With 4 steps the guide is complete from index 3; an empty guide is complete at once,
		// since -1 >= -1.
		return layerIndex >= strokes.size() - 1;
	}

	/**
	 * Shows the next step; at the last one the guide is complete.
	 */
	public void nextStep() {
		if (isComplete()) return;
		layerIndex++;
		notifyListeners();
	}

	/**
	 * Shows every step at once.
	 */
	public void showAll() {
		// With no strokes this sets -1, the same as no step, yet the guide still counts as
		// complete.
		layerIndex = strokes.size() - 1;
		notifyListeners();
	}

	private void notifyListeners() {
		for (StrokeListener listener : listeners) {
			listener.onStrokesUpdated(strokes, layerIndex);
			// Once the last step is reached, onComplete fires on every notification, for each
			// listener right after its update.
			if (isComplete()) listener.onComplete(true);
		}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Nothing is highlighted before the first step or once the guide is complete.
		if (layerIndex >= 0 && !isComplete()) {
			ImageUtils.Stroke stroke = strokes.get(layerIndex);
			for (int j = 0; j < stroke.size(); j++) {
				canvas.drawPath(stroke.getSegment(j).path, guidePaint);
			}
		}
	}
}
