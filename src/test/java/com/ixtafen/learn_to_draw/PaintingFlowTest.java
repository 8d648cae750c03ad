/*
 * Robolectric tests that drive PaintingActivity through touches, clicks and menu items, then read
 * its bitmaps. They cover the learn steps up to colouring, the bucket, strokes with undo and redo,
 * the eraser, the magic pen, pinch zoom and replacing a palette colour. Drawings come from the
 * database that TestSupport.startApp seeds and are looked up by their asset path. open and findSvg
 * are also used by AdsTest.
 */
package com.ixtafen.learn_to_draw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.os.SystemClock;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.colorjoy.learn.to.draw.glow.comics.R;
import com.ixtafen.learn_to_draw.activity.PaintingActivity;
import com.ixtafen.learn_to_draw.entity.Category;
import com.ixtafen.learn_to_draw.entity.Svg2;
import com.ixtafen.learn_to_draw.service.CategoryService;
import com.ixtafen.learn_to_draw.service.PaletteStore;
import com.ixtafen.learn_to_draw.service.SvgItemService;
import com.ixtafen.learn_to_draw.view.PaintingView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

/**
 * The learn and colour flows of PaintingActivity, opened as the lists open it.
 */
@RunWith(RobolectricTestRunner.class)
public class PaintingFlowTest {
	/**
	 * The colour that house.svg's touched region is expected to take from the bucket; the test
	 * picks no colour first.
	 */
	private static final int GREEN = 0xFF43A047;

	/**
	 * Opens the drawing the way the lists do: its database id goes in as sId, and colorMode
	 * chooses colouring over the learn steps. It then allows 1500 ms of idle time.
	 */
	static PaintingActivity open(String res, boolean colorMode) throws Exception {
		TestSupport.startApp();
		Intent intent = new Intent().putExtra("sId", findSvg(res).getId()).putExtra("colorMode", colorMode);
		PaintingActivity activity = Robolectric.buildActivity(PaintingActivity.class, intent).setup().get();
		TestSupport.idle(1500);
		return activity;
	}

	/**
	 * Scans every category; a path that is not found fails the test with that path as the message.
	 */
	static Svg2 findSvg(String res) {
		for (Category c : new CategoryService().getCategories()) {
			for (Svg2 s : new SvgItemService().getSvgsByCategory(c.getId())) {
				if (s.getRes().equals(res)) return s;
			}
		}
		throw new AssertionError(res);
	}

	static PaintingView painting(PaintingActivity a) {
		return a.findViewById(R.id.painting_view);
	}

	/**
	 * A one-finger stroke through the points, on the layout that holds the canvas.
	 */
	static void stroke(PaintingActivity a, float... xy) {
		ViewGroup frame = (ViewGroup) painting(a).getParent();
		long down = SystemClock.uptimeMillis();
		for (int i = 0; i < xy.length; i += 2) {
			// The first pair is ACTION_DOWN, the last ACTION_UP and the rest ACTION_MOVE, with
			// event times rising by 2 per point. So 8 values give DOWN, MOVE, MOVE, UP, 4 values
			// give a tap at one place, and a single pair sends only DOWN.
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xy.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			frame.dispatchTouchEvent(MotionEvent.obtain(down, down + i, action, xy[i], xy[i + 1], 0));
		}
		TestSupport.idle(100);
	}

	/**
	 * Pixels (every other one) that show more than a trace of colour.
	 */
	static int painted(Bitmap bitmap) {
		int count = 0;
		for (int x = 0; x < bitmap.getWidth(); x += 2) {
			for (int y = 0; y < bitmap.getHeight(); y += 2) {
				// Only alpha above 32 counts, and only every other column and row is sampled, so
				// counts compare only between pictures of the same size.
				if (Color.alpha(bitmap.getPixel(x, y)) > 32) count++;
			}
		}
		return count;
	}

	private static Bitmap picture(View view) {
		// Draws the view as it now looks; the view must already be laid out, since a zero width or
		// height makes createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	static MenuItem menu(PaintingActivity a, int id) {
		return ((Toolbar) a.findViewById(R.id.toolbar)).getMenu().findItem(id);
	}

	/**
	 * house.svg has three learn steps. After them, the button offers colouring, skip is hidden and
	 * no track bitmap exists yet.
	 */
	@Test
	public void learnRunGoesThroughEveryStepToColouring() throws Exception {
		PaintingActivity a = open("svg/house.svg", false);
		TextView next = a.findViewById(R.id.nextstep);
		for (int step = 0; step < 3; step++) {
			assertEquals(View.VISIBLE, next.getVisibility());
			next.performClick();
			TestSupport.idle(100);
		}
		assertEquals(a.getString(R.string.go_coloring), next.getText().toString());
		assertEquals(View.INVISIBLE, a.findViewById(R.id.skip_to_end).getVisibility());
		assertNull(painting(a).getTrackBitmap());

		// The fourth click enters colouring. The bucket tap at (100, 250) then colours that point
		// but not (40, 250), which lies across the line found at x 64.
		next.performClick();
		TestSupport.idle(1500);
		// Nothing was traced: the guide's lines shown are the walls, the house's left wall among them.
		assertTrue(Color.alpha(painting(a).getTrackBitmap().getPixel(64, 250)) > 0);
		a.findViewById(R.id.color_pen_bucket).performClick();
		stroke(a, 100, 250, 100, 250);
		Bitmap colour = painting(a).getColorBitmap();
		assertTrue(Color.alpha(colour.getPixel(100, 250)) > 0);
		assertEquals(0, Color.alpha(colour.getPixel(40, 250)));
	}

	@Test
	public void leavingBeforeStartStopsTheStartBounce() throws Exception {
		TestSupport.startApp();
		Intent intent = new Intent().putExtra("sId", findSvg("svg/cat.svg").getId()).putExtra("colorMode", false);
		ActivityController<PaintingActivity> controller = Robolectric.buildActivity(PaintingActivity.class, intent).setup();
		TestSupport.idle(1500);
		// The handler is private, so reflection reads it before the screen is torn down.
		Field handler = PaintingActivity.class.getDeclaredField("mHandler");
		handler.setAccessible(true);
		Handler bounces = (Handler) handler.get(controller.get());
		controller.pause().stop().destroy();
		TestSupport.idle(2000);
		// After destroy and 2000 ms, 30 checks 100 ms apart must find no JUMP_ANIMATOR message
		// queued, so no bounce keeps re-posting itself.
		for (int i = 0; i < 30; i++) {
			assertFalse(bounces.hasMessages(PaintingActivity.JUMP_ANIMATOR));
			TestSupport.idle(100);
		}
	}

	/**
	 * One step followed by skip must land on the last step, the one offering colouring.
	 */
	@Test
	public void skipToEndOffersColouring() throws Exception {
		PaintingActivity a = open("svg/cat.svg", false);
		a.findViewById(R.id.nextstep).performClick();
		a.findViewById(R.id.skip_to_end).performClick();
		TestSupport.idle(100);
		assertEquals(a.getString(R.string.go_coloring), ((TextView) a.findViewById(R.id.nextstep)).getText().toString());
	}

	@Test
	public void bucketFillsTheTouchedRegionUpToItsLines() throws Exception {
		PaintingActivity a = open("svg/house.svg", true);
		View bucket = a.findViewById(R.id.color_pen_bucket);
		bucket.performClick();
		TestSupport.idle(300);
		// The chosen pen stays out through a new layout.
		Bitmap out = picture(bucket);
		bucket.requestLayout();
		TestSupport.idle(100);
		assertTrue(out.sameAs(picture(bucket)));
		// A tap at (100, 250) fills its region as far as (240, 200), while (150, 250) and (100,
		// 300) beyond its lines stay clear. The combined drawing shows the fill, and saving
		// becomes possible.
		stroke(a, 100, 250, 100, 250);
		Bitmap colour = painting(a).getColorBitmap();
		assertEquals(GREEN, colour.getPixel(100, 250));
		assertEquals(GREEN, colour.getPixel(240, 200));
		assertEquals(0, Color.alpha(colour.getPixel(150, 250)));
		assertEquals(0, Color.alpha(colour.getPixel(100, 300)));
		assertEquals(GREEN, painting(a).getDrawingBitmap(true).getPixel(100, 250));
		assertTrue(menu(a, R.id.menu_save).isEnabled());
	}

	@Test
	public void strokeUndoThenRedo() throws Exception {
		PaintingActivity a = open("svg/sun.svg", true);
		// The colour bitmap stays the same object throughout, so counting it again sees the
		// effects of undo and redo.
		Bitmap colour = painting(a).getColorBitmap();
		assertEquals(0, painted(colour));
		stroke(a, 20, 20, 60, 30, 100, 40, 140, 50);
		int drawn = painted(colour);
		assertTrue(drawn > 0);
		assertTrue(menu(a, R.id.menu_undo).isEnabled());
		assertFalse(menu(a, R.id.menu_redo).isEnabled());

		// Undo must clear every counted pixel and swap which menu item is enabled; redo must then
		// restore exactly the same count.
		a.onOptionsItemSelected(menu(a, R.id.menu_undo));
		TestSupport.idle(100);
		assertEquals(0, painted(colour));
		assertFalse(menu(a, R.id.menu_undo).isEnabled());
		assertTrue(menu(a, R.id.menu_redo).isEnabled());

		a.onOptionsItemSelected(menu(a, R.id.menu_redo));
		TestSupport.idle(100);
		assertEquals(drawn, painted(colour));
		assertTrue(menu(a, R.id.menu_undo).isEnabled());
		assertFalse(menu(a, R.id.menu_redo).isEnabled());
	}

	@Test
	public void eraserRemovesAStroke() throws Exception {
		PaintingActivity a = open("svg/sun.svg", true);
		stroke(a, 20, 20, 60, 20, 100, 20);
		Bitmap colour = painting(a).getColorBitmap();
		int drawn = painted(colour);
		a.findViewById(R.id.color_pen_eraser).performClick();
		// This stroke covers the first one's path from x 10 to 110 at y 20 and must leave fewer
		// than half of its counted pixels.
		stroke(a, 10, 20, 40, 20, 70, 20, 110, 20);
		assertTrue(painted(colour) < drawn / 2);
	}

	@Test
	public void magicPenDrawsChartlets() throws Exception {
		PaintingActivity a = open("svg/tree.svg", true);
		a.findViewById(R.id.color_pen_magic).performClick();
		TestSupport.idle(500);
		stroke(a, 40, 40, 120, 60, 200, 80);
		// Chartlets go to their own bitmap, and the colour bitmap stays empty.
		assertTrue(painted(painting(a).getChartletBitmap()) > 0);
		assertEquals(0, painted(painting(a).getColorBitmap()));
	}

	@Test
	public void pinchZoomsTheCanvasWithinItsLimits() throws Exception {
		PaintingActivity a = open("svg/tree.svg", true);
		PaintingView view = painting(a);
		ViewGroup frame = (ViewGroup) view.getParent();
		long t = SystemClock.uptimeMillis();
		frame.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		// The first two-finger move, with fingers 50 apart, sets the base. 150 apart then gives
		// 150 / 50 = 3, and 1900 apart, which would give 38, is held at 6.
		frame.dispatchTouchEvent(pinch(t, 100, 150));
		frame.dispatchTouchEvent(pinch(t, 100, 250));
		assertEquals(3f, view.getScaleX(), 0.01f);
		frame.dispatchTouchEvent(pinch(t, 100, 2000));
		assertEquals(6f, view.getScaleX(), 0.01f);
	}

	private static MotionEvent pinch(long downTime, float x0, float x1) {
		// A two-pointer ACTION_MOVE with pointer ids 0 and 1, both at y 100; no POINTER_DOWN is
		// sent first.
		MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
		props[1].id = 1;
		MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
		coords[0].x = x0;
		coords[0].y = 100;
		coords[1].x = x1;
		coords[1].y = 100;
		return MotionEvent.obtain(downTime, downTime, MotionEvent.ACTION_MOVE, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	@Test
	public void replacedPaletteColourPersists() throws Exception {
		PaintingActivity a = open("svg/sun.svg", true);
		RecyclerView selector = a.findViewById(R.id.color_selector);
		// Tapping selector position 1 shows a tip whose hand opens the colour picker. Touching the
		// picker half across and 60% down, then confirming, must give palette 0's first stored
		// colour a hue within 5 degrees of 180.
		selector.findViewHolderForAdapterPosition(1).itemView.performClick();
		TestSupport.idle(100);
		Dialog tip = ShadowDialog.getLatestDialog();
		tip.findViewById(R.id.hand).performClick();
		TestSupport.idle(100);
		Dialog picker = ShadowDialog.getLatestDialog();
		View field = picker.findViewById(R.id.color_picker);
		long t = SystemClock.uptimeMillis();
		field.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, field.getWidth() / 2f, field.getHeight() * 0.6f, 0));
		picker.findViewById(R.id.confirm).performClick();
		TestSupport.idle(100);
		int stored = new PaletteStore().getColors(0).get(0).getColor();
		assertTrue(stored != 0xFFE53935);
		float[] hsv = new float[3];
		Color.colorToHSV(stored, hsv);
		assertEquals(180f, hsv[0], 5f);
	}
}
