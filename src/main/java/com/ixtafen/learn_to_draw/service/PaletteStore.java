/*
 * Keeps colour palettes as Color2 rows in the shared greenDAO session: setPalette writes a
 * palette, getColors reads it back in order, and updateColor changes one entry in place.
 */
package com.ixtafen.learn_to_draw.service;

import com.ixtafen.learn_to_draw.MyApplication;
import com.ixtafen.learn_to_draw.dao.ColorDao;
import com.ixtafen.learn_to_draw.entity.Color2;

import java.util.List;

/**
 * The two palettes (type 0 and 1), one row per colour in palette order.
 */
public class PaletteStore {
	private final ColorDao dao = MyApplication.getInstance().getDaoSession().getColorDao();

	/**
	 * Only appends rows and never removes old ones, so calling it twice for the same type doubles
	 * that palette; an empty array writes nothing.
	 */
	public void setPalette(int[] colors, int type) {
		for (int color : colors) {
			Color2 c = new Color2();
			c.setColor(color);
			c.setType(type);
			dao.insert(c);
		}
	}

	public List<Color2> getColors(int type) {
		// Ascending id gives back the order in which setPalette inserted the colours.
		return dao.queryBuilder().where(ColorDao.Properties.Type.eq(type))
				.orderAsc(ColorDao.Properties.Id).list();
	}

	/**
	 * Replaces the colour of row id in palette type.
	 */
	public void updateColor(int type, long id, int color) {
		Color2 c = dao.load(id);
		// The type check keeps a row of the other palette from being changed; a missing id or a
		// type mismatch is silently ignored.
		if (c != null && c.getType() == type) {
			c.setColor(color);
			dao.update(c);
		}
	}
}
