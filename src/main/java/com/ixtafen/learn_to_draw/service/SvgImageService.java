/*
 * Stores and queries saved works (Image rows) through the shared greenDAO session.
 */
package com.ixtafen.learn_to_draw.service;

import com.ixtafen.learn_to_draw.MyApplication;
import com.ixtafen.learn_to_draw.dao.ImageDao;
import com.ixtafen.learn_to_draw.entity.Image;

import java.util.List;

public class SvgImageService {
	private final ImageDao dao = MyApplication.getInstance().getDaoSession().getImageDao();

	/**
	 * Returns the new row id.
	 */
	public long insertImage(Image image) {
		return dao.insert(image);
	}

	public void updateImage(Image image) {
		// Finds the row by the image's id, so the image must come from insertImage or a load.
		dao.update(image);
	}

	public Image getImageById(long id) {
		// Null when no row has that id.
		return dao.load(id);
	}

	/**
	 * Every saved work, newest first.
	 */
	public List<Image> getAllWorks() {
		return dao.queryBuilder().orderDesc(ImageDao.Properties.ModifiedTime).list();
	}

	/**
	 * The newest work of the drawing, or null when it has none.
	 */
	public Image getImageBySvgId(long svgId) {
		// Sorting newest first and limiting to one row fetches only the latest work when a drawing
		// has several.
		List<Image> images = dao.queryBuilder().where(ImageDao.Properties.SvgId.eq(svgId))
				.orderDesc(ImageDao.Properties.ModifiedTime).limit(1).list();
		return images.isEmpty() ? null : images.get(0);
	}

	public void delete(Image image) {
		// Removes only the database row; the PNG and layer files it names stay on disk.
		dao.delete(image);
	}
}
