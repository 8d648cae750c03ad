/*
 * Mutable holder for a bitmap and the integer position of its top-left corner. The bitmap is null
 * and both offsets are 0 until set.
 */
package com.ixtafen.learn_to_draw.bean;

import android.graphics.Bitmap;

/**
 * A bitmap to be drawn with its top-left corner at left, top.
 */
public class ImageItem {
	private Bitmap bitmap;
	private int left;
	private int top;

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public int getLeft() {
		return left;
	}

	public void setLeft(int left) {
		this.left = left;
	}

	public int getTop() {
		return top;
	}

	public void setTop(int top) {
		this.top = top;
	}
}
