/*
 * Pairs a Category with its list of Svg drawings; the fields are only read here and are null until
 * filled.
 */
package com.ixtafen.learn_to_draw.bean;

import com.ixtafen.learn_to_draw.entity.Category;

import java.util.List;

/**
 * One category of res/raw/resourse with its drawings.
 */
public class Group {
	private Category category;
	private List<Svg> svgs;

	public Category getCategory() {
		return category;
	}

	public List<Svg> getSvgs() {
		return svgs;
	}
}
