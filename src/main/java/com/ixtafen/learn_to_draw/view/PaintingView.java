/*
 * Runs the drawing and colouring canvas. A stroke is drawn live onto the top layer and merged into
 * the colour or chartlet layer when the finger lifts; while colouring, a bucket tap fills a region
 * bounded by the track. nextStep, skipToEnd and startColoring move the screen from drawing to
 * colouring, and resetPaintState moves it back. Undo and redo keep copies of the colour and
 * chartlet bitmaps. The listener must be set before steps are shown or strokes finish, because it
 * is called without a null check.
 */
package com.ixtafen.learn_to_draw.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.colorjoy.learn.to.draw.glow.comics.R;
import com.ixtafen.learn_to_draw.bean.BaseAction;
import com.ixtafen.learn_to_draw.bean.ImageItem;
import com.ixtafen.learn_to_draw.brush.BaseBrush;
import com.ixtafen.learn_to_draw.brush.Eraser;
import com.ixtafen.learn_to_draw.drawing.FloodFill;
import com.ixtafen.learn_to_draw.drawing.ImageUtils;
import com.ixtafen.learn_to_draw.entity.Image;

import java.io.File;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Random;

/**
 * The square canvas of the painting screen, as wide as the screen. Its layers, from the bottom:
 * the colour layer (the drawn lines while drawing, the fills while colouring), the track (the
 * lines, walls of the bucket, while colouring), the chartlets, the guide and the stroke being
 * drawn. Touches reach it through ScaleChildFrameLayout.
 */
public class PaintingView extends FrameLayout {
	/**
	 * Each undo entry holds two full-size bitmap copies, so this caps memory at ten pairs.
	 */
	private static final int MAX_UNDO = 10;

	public interface PaintingListener {
		void showNextStep();

		void hideSkipToEnd();

		void onDrawOver();

		void onComeToColor();
	}

	/**
	 * Side of the square in pixels: the screen width at construction time; every layer bitmap is
	 * created at this size.
	 */
	private final int size;
	private final SvgView svgView;
	private final PaintingTrackView trackView;
	private final PaintingMainView mainView;
	private final PaintingChartletView chartletView;
	private final PaintingTopView topView;
	private final FloodFill floodFill = new FloodFill();
	/**
	 * Each entry is a pair built by capture: the colour layer copy first, the chartlet layer copy
	 * second.
	 */
	private final Deque<Bitmap[]> undoStack = new ArrayDeque<>();
	private final Deque<Bitmap[]> redoStack = new ArrayDeque<>();
	private PaintingListener listener;
	private BaseBrush<BaseAction> brush;
	private int color = Color.BLACK;
	/**
	 * True when colouring starts from the list; startColoring then draws every svg step as the
	 * lines.
	 */
	private boolean colorMode;
	private boolean bucketMode;
	private boolean eraserMode;
	/**
	 * Set by startColoring and cleared by resetPaintState; bucket fills and the eraser's track
	 * background only happen while it is true.
	 */
	private boolean coloring;
	/**
	 * Set by setImage and used up by the next startColoring, which then keeps the restored layers
	 * instead of building new ones.
	 */
	private boolean imageSet;
	/**
	 * True from the down that started a stroke until its up or cancel; a move outside a stroke is
	 * refused.
	 */
	private boolean drawing;

	public PaintingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		size = getResources().getDisplayMetrics().widthPixels;
		setBackgroundColor(getResources().getColor(R.color.canvas_color));
		mainView = new PaintingMainView(context);
		trackView = new PaintingTrackView(context);
		chartletView = new PaintingChartletView(context);
		svgView = new SvgView(context);
		topView = new PaintingTopView(context);
		mainView.setSize(size, size);
		trackView.setSize(size, size);
		chartletView.setSize(size, size);
		topView.setSize(size, size);
		// The order of addView is the drawing order, bottom first: colour layer, track, chartlets,
		// guide, live stroke.
		addView(mainView, size, size);
		addView(trackView, size, size);
		addView(chartletView, size, size);
		addView(svgView, size, size);
		addView(topView, size, size);
		svgView.addStrokeListener(mainView);
		svgView.addStrokeListener(topView);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int spec = MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
		// Forces the square on both axes whatever the parent asks, so the view always matches its
		// layer bitmaps.
		super.onMeasure(spec, spec);
	}

	/**
	 * Touches come through ScaleChildFrameLayout, which calls onTouchEvent in this view's own
	 * coordinates.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		return false;
	}

	public float getMinScale() {
		return 1f;
	}

	public void setPaintingListener(PaintingListener listener) {
		this.listener = listener;
	}

	/**
	 * Restores a saved work: lines from A, fills from B, chartlets from C.
	 */
	public void setImage(Image image) {
		// A becomes the track and B the colour layer, which is the colouring state; C is optional
		// and only read when its file exists.
		trackView.setPainting(image.getPathA());
		mainView.setPainting(image.getPathB());
		if (image.getPathC() != null && new File(image.getPathC()).exists()) {
			chartletView.setPainting(image.getPathC());
		}
		imageSet = true;
	}

	/**
	 * Loads the drawing's svg (an asset path) as the guide.
	 */
	public void setSvgResId(String path) {
		svgView.load(path, size, size);
	}

	public void setColorMode(boolean colorMode) {
		this.colorMode = colorMode;
	}

	/**
	 * Creates the brush of that class.
	 */
	@SuppressWarnings("unchecked")
	public void setBrushName(String clsName) {
		try {
			// The class needs a public constructor that takes a Context; any reflection failure,
			// or a class that is not a brush, becomes an IllegalArgumentException.
			brush = (BaseBrush<BaseAction>) Class.forName(clsName).getConstructor(Context.class).newInstance(getContext());
		} catch (ReflectiveOperationException | ClassCastException e) {
			throw new IllegalArgumentException("No brush " + clsName, e);
		}
		brush.setColor(color);
		// An Eraser class switches eraser mode on and any other brush switches it off, so picking
		// a brush always updates the layers' eraser mode too.
		setEraserMode(brush instanceof Eraser);
	}

	public void setBucketMode(boolean bucketMode) {
		this.bucketMode = bucketMode;
	}

	public void setEraserMode(boolean eraserMode) {
		this.eraserMode = eraserMode;
		mainView.setEraserMode(eraserMode);
		chartletView.setEraserMode(eraserMode);
	}

	public void setColor(int color) {
		this.color = color;
		if (brush != null) brush.setColor(color);
	}

	/**
	 * Shows the next step of the guide, then lets the listener offer the one after it, or, at the
	 * last step, go colouring.
	 */
	public void nextStep() {
		svgView.nextStep();
		// With 5 steps the guide is complete after the fifth call, at index 4; an empty guide is
		// complete on the first call and goes straight to colouring.
		if (svgView.isComplete()) {
			listener.hideSkipToEnd();
			listener.onComeToColor();
		} else {
			listener.showNextStep();
		}
	}

	public void skipToEnd() {
		svgView.showAll();
		listener.onComeToColor();
	}

	/**
	 * The lines become the track, the walls of the bucket: the restored lines of a saved work, the
	 * svg's lines when colouring from the list, else the guide's steps shown and the lines drawn.
	 * Unless a saved work was restored, a fresh colour layer starts.
	 */
	public void startColoring() {
		coloring = true;
		if (!imageSet) {
			Bitmap lines = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(lines);
			// Integer.MAX_VALUE as the step limit draws every step; otherwise only the steps shown
			// so far are drawn, and the user's own lines go on top.
			if (colorMode && !svgView.getStrokes().isEmpty()) {
				ImageUtils.drawStrokes(canvas, svgView.getStrokes(), Integer.MAX_VALUE, ImageUtils.linePaint(getContext()));
			} else {
				ImageUtils.drawStrokes(canvas, svgView.getStrokes(), svgView.getLayerIndex(), ImageUtils.linePaint(getContext()));
				canvas.drawBitmap(mainView.getBitmap(), 0, 0, null);
			}
			trackView.setPainting(lines);
			// The lines now live only in the track, and fills start on an empty colour layer.
			mainView.setPainting(null);
		}
		// Cleared here so that startColoring after a resetPaintState builds the track again
		// instead of keeping the restored one.
		imageSet = false;
		// Loaded after the track is set, so the fills are bounded by these lines.
		floodFill.load(trackView.getBitmap());
		// Earlier entries hold layers of the other mode, so both stacks are emptied.
		undoStack.clear();
		redoStack.clear();
	}

	/**
	 * Back to drawing: the lines are the colour layer again and the track is gone.
	 */
	public void resetPaintState() {
		coloring = false;
		bucketMode = false;
		Bitmap lines = trackView.getBitmap();
		// The colour layer gets its own copy of the lines so it can be drawn on; with no track it
		// gets a blank full-size bitmap.
		mainView.setBitmap(lines != null ? lines.copy(Bitmap.Config.ARGB_8888, true)
				: Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888));
		// With the track gone, getTrackBitmap returns null and getDrawingBitmap leaves it out.
		trackView.setBitmap(null);
		trackView.invalidate();
		mainView.invalidate();
		undoStack.clear();
		redoStack.clear();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				// While bucket colouring, a down starts nothing; the fill happens on up, at the
				// point where the finger lifts.
				if (bucketMode && coloring) return true;
				if (brush == null) return false;
				drawing = true;
				// The snapshot is taken before any point is drawn, so undo returns to the state
				// before this stroke.
				pushUndo();
				brush.reset();
				// The colour is chosen once per stroke, so the multicolour entry gives one random
				// colour to the whole stroke, not one per point.
				if (!eraserMode) brush.setColor(paintColor());
				if (brush instanceof Eraser) prepareEraser((Eraser) brush);
				addPoint(x, y);
				return true;
			case MotionEvent.ACTION_MOVE:
				if (!drawing) return false;
				// Points batched into this move event are added first, so fast strokes keep their
				// shape.
				for (int i = 0; i < event.getHistorySize(); i++) {
					addPoint(event.getHistoricalX(i), event.getHistoricalY(i));
				}
				addPoint(x, y);
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// In bucket mode a cancel fills too, the same as an up.
				if (bucketMode && coloring) {
					fill((int) x, (int) y);
				} else if (drawing) {
					addPoint(x, y);
					finishStroke();
				}
				return true;
		}
		return false;
	}

	/**
	 * The colour to paint with; the multicolour entry (transparent) gives a random colour.
	 */
	private int paintColor() {
		if (color != Color.TRANSPARENT) return color;
		// A new Random on each call; each channel is 0 to 255, and Color.rgb keeps alpha opaque.
		Random random = new Random();
		return Color.rgb(random.nextInt(256), random.nextInt(256), random.nextInt(256));
	}

	private void addPoint(float x, float y) {
		brush.addPoint(new BaseAction(x, y));
		// The brush draws its stroke so far onto the top layer at every point; the lower layers
		// only get the stroke in finishStroke.
		brush.draw(topView.getCanvas());
		topView.invalidate();
	}

	/**
	 * The eraser shows what lies under it while erasing: the track, or the guide while drawing.
	 */
	private void prepareEraser(Eraser eraser) {
		// The view's current scale goes to the eraser so that its radius can follow the zoom.
		eraser.setRadiusScale(getScaleX());
		// While colouring, the background is the track; while drawing with at least one step
		// shown, it is the guide up to that step; otherwise there is none.
		if (coloring && trackView.getBitmap() != null) {
			eraser.setBackground(trackView.getBitmap());
		} else if (svgView.getLayerIndex() >= 0) {
			eraser.setBackground(svgView.getStrokes(), svgView.getLayerIndex(), size, size);
		} else {
			eraser.setBackground();
		}
	}

	private void finishStroke() {
		drawing = false;
		Bitmap stroke = topView.getBitmap();
		// An eraser stroke goes to both the colour and chartlet layers so it erases from each; an
		// ordinary stroke goes only to the colour layer, and a chartlet stroke only to the
		// chartlet layer.
		if (eraserMode || !brush.isChartlet()) {
			mainView.finishStroke();
			mainView.drawBitmap(stroke);
		}
		if (eraserMode || brush.isChartlet()) {
			chartletView.drawBitmap(stroke);
		}
		// Cleared only after the merge, ready for the next stroke.
		topView.clearCanvas();
		listener.onDrawOver();
	}

	/**
	 * Fills the region of the track around x, y on the colour layer.
	 */
	private void fill(int x, int y) {
		// On null the tap changes nothing, and because pushUndo comes after this check, no empty
		// undo step is left behind.
		ImageItem item = floodFill.createRegionBitmap(x, y, paintColor());
		if (item == null) return;
		pushUndo();
		mainView.drawChartlet(item);
		listener.onDrawOver();
	}

	private Bitmap[] capture() {
		// Copies rather than the live bitmaps, so later drawing does not change the saved state.
		return new Bitmap[]{mainView.getBitmap().copy(Bitmap.Config.ARGB_8888, true),
				chartletView.getBitmap().copy(Bitmap.Config.ARGB_8888, true)};
	}

	private void pushUndo() {
		undoStack.push(capture());
		// Beyond ten entries the oldest, at the bottom, is dropped; any new action also discards
		// the redo history.
		if (undoStack.size() > MAX_UNDO) undoStack.removeLast();
		redoStack.clear();
	}

	private void restore(Bitmap[] layers) {
		// Both layers are cleared first; otherwise the snapshot would be blended over what is
		// already there.
		mainView.clearCanvas();
		mainView.getCanvas().drawBitmap(layers[0], 0, 0, null);
		chartletView.getCanvas().drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		chartletView.getCanvas().drawBitmap(layers[1], 0, 0, null);
		mainView.invalidate();
		chartletView.invalidate();
	}

	/**
	 * 0: no change of the menu, 1: nothing more to undo, 2: nothing more to undo and redo became
	 * possible, 3: redo became possible.
	 */
	public int undo() {
		return move(undoStack, redoStack);
	}

	/**
	 * As undo, the other way round.
	 */
	public int redo() {
		return move(redoStack, undoStack);
	}

	/**
	 * The current state goes onto the other stack before the snapshot is restored, so the step can
	 * be reversed. For example, undo with 2 undo entries and no redo returns 3, because redo
	 * became possible; the next undo, with 1 entry left, returns 1.
	 */
	private int move(Deque<Bitmap[]> from, Deque<Bitmap[]> to) {
		if (from.isEmpty()) return 0;
		boolean otherWasEmpty = to.isEmpty();
		to.push(capture());
		restore(from.pop());
		if (from.isEmpty()) return otherWasEmpty ? 2 : 1;
		return otherWasEmpty ? 3 : 0;
	}

	/**
	 * The picture as saved to PNG: the canvas colour, the guide while drawing, the colour layer,
	 * the track and the chartlets.
	 */
	public Bitmap getDrawingBitmap(boolean startColor) {
		// A new bitmap on every call, so the caller owns what is returned.
		Bitmap out = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(out);
		canvas.drawColor(getResources().getColor(R.color.canvas_color));
		// While drawing, the guide steps shown so far are flattened in under the colour layer;
		// while colouring they are already part of the track.
		if (!startColor) {
			ImageUtils.drawStrokes(canvas, svgView.getStrokes(), svgView.getLayerIndex(), ImageUtils.linePaint(getContext()));
		}
		canvas.drawBitmap(mainView.getBitmap(), 0, 0, null);
		if (trackView.getBitmap() != null) canvas.drawBitmap(trackView.getBitmap(), 0, 0, null);
		canvas.drawBitmap(chartletView.getBitmap(), 0, 0, null);
		return out;
	}

	/**
	 * This getter and the next two give the layers that setImage reads back as C, B and A.
	 */
	public Bitmap getChartletBitmap() {
		return chartletView.getBitmap();
	}

	public Bitmap getColorBitmap() {
		return mainView.getBitmap();
	}

	/**
	 * Null while drawing.
	 */
	public Bitmap getTrackBitmap() {
		return trackView.getBitmap();
	}

	public void release() {
		// Clearing the stacks drops the references to their bitmap copies.
		floodFill.release();
		undoStack.clear();
		redoStack.clear();
	}
}
