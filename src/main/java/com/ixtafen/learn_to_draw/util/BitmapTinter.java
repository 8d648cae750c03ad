/*
 * Recolours the opaque shape of a bitmap with one solid colour and leaves the input untouched.
 */
package com.ixtafen.learn_to_draw.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;

public class BitmapTinter {

	/**
	 * A copy of the bitmap in the given colour, keeping its alpha, so only its shape shows.
	 */
	public static Bitmap tint(Bitmap bitmap, int color) {
		Bitmap out = bitmap.copy(Bitmap.Config.ARGB_8888, true);
		// SRC_IN keeps each pixel's alpha and replaces its colour, so transparent areas stay
		// transparent; the canvas needs the mutable copy made above.
		new Canvas(out).drawColor(color, PorterDuff.Mode.SRC_IN);
		return out;
	}
}
