/*
 * Checks app start through TestSupport.startApp: the splash must lead to MainActivity, and seeding
 * the database on first launch must not repeat on a second start.
 */
package com.ixtafen.learn_to_draw;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.ixtafen.learn_to_draw.activity.MainActivity;
import com.ixtafen.learn_to_draw.entity.Category;
import com.ixtafen.learn_to_draw.entity.Svg2;
import com.ixtafen.learn_to_draw.service.CategoryService;
import com.ixtafen.learn_to_draw.service.PaletteStore;
import com.ixtafen.learn_to_draw.service.SvgItemService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@Test
	public void splashOpensTheMainScreen() throws Exception {
		Intent next = TestSupport.startApp();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
	}

	/**
	 * Two starts still give 3 categories and 6 drawings, each under its own category, with the
	 * fish as the second, unfree Animals drawing. Palettes 0 and 1 must hold 10 and 8 colours, so
	 * any repeated seeding would show up in these counts.
	 */
	@Test
	public void firstLaunchFillsTheDatabaseOnce() throws Exception {
		TestSupport.startApp();
		TestSupport.startApp();
		List<Category> categories = new CategoryService().getCategories();
		assertEquals(3, categories.size());
		assertEquals("Animals", categories.get(0).getName());
		int drawings = 0;
		for (Category category : categories) {
			for (Svg2 svg : new SvgItemService().getSvgsByCategory(category.getId())) {
				assertEquals((long) category.getId(), svg.getCategoryId());
				drawings++;
			}
		}
		assertEquals(6, drawings);
		Svg2 fish = new SvgItemService().getSvgsByCategory(categories.get(0).getId()).get(1);
		assertEquals("svg/fish.svg", fish.getRes());
		assertEquals(0, fish.getFree());
		assertEquals(10, new PaletteStore().getColors(0).size());
		assertEquals(8, new PaletteStore().getColors(1).size());
		// 0xFFE53935 is the first seeded colour of palette 0, the same value
		// replacedPaletteColourPersists expects to see replaced.
		assertEquals(0xFFE53935, new PaletteStore().getColors(0).get(0).getColor());
	}
}
