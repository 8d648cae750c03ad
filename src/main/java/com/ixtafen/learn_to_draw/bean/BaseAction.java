/*
 * Immutable x, y pair from which BaseBrush strokes are built; BaseBrush's type bound lets
 * subclasses carry more per point.
 */
package com.ixtafen.learn_to_draw.bean;

/**
 * One touch point of a stroke.
 */
public class BaseAction {
	private final float x;
	private final float y;

	public BaseAction(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}
}
