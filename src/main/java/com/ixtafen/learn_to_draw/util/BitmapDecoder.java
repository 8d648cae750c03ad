/*
 * Decodes an image from a file descriptor, down-sampled to near a requested size. A bounds-only
 * pass reads the dimensions, calculateInSampleSize picks a power-of-two factor, and a second pass
 * decodes at that factor.
 */
package com.ixtafen.learn_to_draw.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileDescriptor;

public class BitmapDecoder {

	/**
	 * Doubles the factor while both half-dimensions divided by it still meet the request. Example:
	 * 4000x3000 for 500x500 gives halves 2000x1500; the factor goes 1, 2, 4 and stops there,
	 * because 1500/4 = 375 < 500. A zero request returns 1.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		if (reqWidth == 0 || reqHeight == 0) {
			return 1;
		}
		int inSampleSize = 1;
		int height = options.outHeight;
		int width = options.outWidth;

		if (height > reqHeight || width > reqWidth) {
			final int halfHeight = height / 2;
			final int halfWidth = width / 2;
			while (halfHeight / inSampleSize >= reqHeight && halfWidth / inSampleSize >= reqWidth) {
				inSampleSize *= 2;
			}
		}

		return inSampleSize;
	}

	public static Bitmap decodeSampledBitmap(FileDescriptor fd, int reqWidth, int reqHeight) {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFileDescriptor(fd, null, options);

		options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

		options.inJustDecodeBounds = false;
		// Returns null when the decode fails.
		return BitmapFactory.decodeFileDescriptor(fd, null, options);
	}
}
