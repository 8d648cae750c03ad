/*
 * Each pen pairs the class name of the brush behind it with the drawable ids of its picture's
 * colour, top and bottom layers, plus a string id. Enum constants are single shared instances, so
 * setClsName changes the name every caller of that pen sees. Magic_Pen starts out with the bubble
 * chartlet's class name.
 */
package com.ixtafen.learn_to_draw.widget;

import com.colorjoy.learn.to.draw.glow.comics.R;

/**
 * The pens: each brush's class name and the layers of its pen picture. The bucket fills through
 * FloodFill; the magic pen draws with the chartlet brush picked in MagicPenView.
 */
public enum PenEnum {
	ChuSeXian("com.ixtafen.learn_to_draw.brush.ChuSeXian", R.drawable.pen_color, R.drawable.pen_top, R.drawable.pen_bottom, "pen_line"),
	Crayon("com.ixtafen.learn_to_draw.brush.Crayon", R.drawable.pen_color, R.drawable.pen_top, R.drawable.pen_bottom, "pen_crayon"),
	Bucket("com.ixtafen.learn_to_draw.drawing.FloodFill", R.drawable.pen_color, R.drawable.pen_top, R.drawable.bucket_bottom, "pen_bucket"),
	/**
	 * The eraser passes 0 for its colour and top ids, and 0 is never a valid resource id, so only
	 * its bottom layer names a drawable.
	 */
	Eraser("com.ixtafen.learn_to_draw.brush.Eraser", 0, 0, R.drawable.eraser_bottom, "pen_eraser"),
	Magic_Pen(MagicPenEnum.Bubble.getClsName(), R.drawable.pen_color, R.drawable.pen_top, R.drawable.pen_bottom, "pen_magic");

	private String clsName;
	private final int colorResId;
	private final int topResId;
	private final int bottomResId;
	private final String umengId;

	PenEnum(String clsName, int colorResId, int topResId, int bottomResId, String umengId) {
		this.clsName = clsName;
		this.colorResId = colorResId;
		this.topResId = topResId;
		this.bottomResId = bottomResId;
		this.umengId = umengId;
	}

	/**
	 * The pen of a class name; a chartlet brush's name gives the magic pen. Null when none.
	 */
	public static PenEnum getPenEnum(String cls) {
		for (PenEnum pen : values()) {
			if (pen.clsName.equals(cls)) return pen;
		}
		// Reached when the first loop misses, as after setClsName gives Magic_Pen another
		// chartlet's name, so every chartlet name still maps to the magic pen; a null name matches
		// nothing and gives null.
		for (MagicPenEnum magic : MagicPenEnum.values()) {
			if (magic.getClsName().equals(cls)) return Magic_Pen;
		}
		return null;
	}

	public String getClsName() {
		return clsName;
	}

	public void setClsName(String clsName) {
		this.clsName = clsName;
	}

	public int getColorResId() {
		return colorResId;
	}

	public int getTopResId() {
		return topResId;
	}

	public int getBottomResId() {
		return bottomResId;
	}

	public int getColorfulResId() {
		return R.drawable.pen_colorful;
	}

	public String getUmengId() {
		return umengId;
	}
}
