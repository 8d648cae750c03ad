/*
 * Tests whether a touch lands on a view, either in the parent's coordinates or on screen.
 */
package com.ixtafen.learn_to_draw.util;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

public class TouchUtils {

	/**
	 * Whether the event, in the coordinates of the view's parent, falls on the view as it is
	 * placed and transformed there.
	 */
	public static boolean isTouchInView(View view, MotionEvent event) {
		Rect rect = new Rect();
		view.getHitRect(rect);
		// getHitRect includes the view's translation, scale and rotation within its parent, so the
		// event must already be in the parent's coordinates.
		return rect.contains((int) event.getX(), (int) event.getY());
	}

	/**
	 * Whether the event falls on the view's area on screen.
	 */
	public static boolean isTouchInside(View view, MotionEvent event) {
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		float x = event.getRawX();
		float y = event.getRawY();
		// Left and top edges are inclusive, right and bottom exclusive; for example, a
		// 100-pixel-wide view at screen x 50 accepts x from 50 up to but not including 150.
		return x >= location[0] && x < location[0] + view.getWidth()
				&& y >= location[1] && y < location[1] + view.getHeight();
	}
}
