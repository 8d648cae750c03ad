/*
 * Writes a bitmap to a file as PNG and reports failure with a false return instead of an
 * exception.
 */
package com.ixtafen.learn_to_draw.util;

import android.graphics.Bitmap;

import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapSaver {

	/**
	 * Writes the bitmap to path as PNG; false when it can't be written.
	 */
	public static boolean saveBitmap(Bitmap bitmap, String path) {
		try (FileOutputStream out = new FileOutputStream(path)) {
			// PNG is lossless, so the quality of 100 has no effect; try-with-resources closes the
			// stream even when compress fails.
			return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}
}
