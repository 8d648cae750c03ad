/*
 * Adds, updates and looks up drawings (Svg2 rows) through the shared greenDAO session.
 */
package com.ixtafen.learn_to_draw.service;

import com.ixtafen.learn_to_draw.MyApplication;
import com.ixtafen.learn_to_draw.dao.SvgDao;
import com.ixtafen.learn_to_draw.entity.Svg2;

import java.util.List;

public class SvgItemService {
	private final SvgDao dao = MyApplication.getInstance().getDaoSession().getSvgDao();

	public long add(Svg2 svg) {
		// greenDAO also sets the new id on svg itself.
		return dao.insert(svg);
	}

	public void update(Svg2 svg) {
		dao.update(svg);
	}

	/**
	 * Null when there is no such drawing.
	 */
	public Svg2 getSvgById(long id) {
		return dao.load(id);
	}

	/**
	 * The category's drawings in insertion order.
	 */
	public List<Svg2> getSvgsByCategory(long categoryId) {
		// Sorting by the autoincrement id keeps the drawings in the order they were added; an
		// unknown category gives an empty list.
		return dao.queryBuilder().where(SvgDao.Properties.CategoryId.eq(categoryId))
				.orderAsc(SvgDao.Properties.Id).list();
	}
}
