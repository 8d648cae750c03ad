/*
 * Wraps the CategoryDao of the application's shared greenDAO session to add categories and list
 * them.
 */
package com.ixtafen.learn_to_draw.service;

import com.ixtafen.learn_to_draw.MyApplication;
import com.ixtafen.learn_to_draw.dao.CategoryDao;
import com.ixtafen.learn_to_draw.entity.Category;

import java.util.List;

public class CategoryService {
	/**
	 * Taken once per service object from the application singleton, so MyApplication must have its
	 * DAO session ready before any service is constructed.
	 */
	private final CategoryDao dao = MyApplication.getInstance().getDaoSession().getCategoryDao();

	/**
	 * Returns the new row id.
	 */
	public long insert(Category category) {
		return dao.insert(category);
	}

	/**
	 * In insertion order.
	 */
	public List<Category> getCategories() {
		// Sorting by the autoincrement id is what makes the list follow insertion order.
		return dao.queryBuilder().orderAsc(CategoryDao.Properties.Id).list();
	}
}
