/*
 * Names the chartlet brushes, each pairing a drawable id, the class name of the brush that draws
 * it and a string id; PenEnum.getPenEnum maps any of these class names to the magic pen.
 */
package com.ixtafen.learn_to_draw.widget;

import com.colorjoy.learn.to.draw.glow.comics.R;

/**
 * The chartlet brushes the magic pen can draw with.
 */
public enum MagicPenEnum {
	Bubble(R.drawable.ic_bubble_draw_1, "com.ixtafen.learn_to_draw.brush.Bubble", "magic_bubble");

	private final int resId;
	private final String clsName;
	private final String umengId;

	MagicPenEnum(int resId, String clsName, String umengId) {
		this.resId = resId;
		this.clsName = clsName;
		this.umengId = umengId;
	}

	public int getResId() {
		return resId;
	}

	public String getClsName() {
		return clsName;
	}

	public String getUmengId() {
		return umengId;
	}
}
