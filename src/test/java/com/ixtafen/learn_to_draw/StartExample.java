/*
 * Takes the screen the splash starts and builds that activity, counts drawings by summing each
 * category's list, and draws the decor view into a bitmap saved as PNG.
 */
package com.ixtafen.learn_to_draw;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.ixtafen.learn_to_draw.entity.Category;
import com.ixtafen.learn_to_draw.service.CategoryService;
import com.ixtafen.learn_to_draw.service.SvgItemService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.FileOutputStream;

/**
 * The start: opens the app from its launcher activity, follows the splash to the main screen,
 * prints what it shows and what the database holds, and writes a picture of the screen to
 * target/start-screen.png. Run it with mvn -q test -Dtest=StartExample.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

	@Test
	public void start() throws Exception {
		Intent next = TestSupport.startApp();
		// The class comes from the started intent's component, so the example shows whatever
		// screen the splash chose.
		Activity main = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
		int drawings = 0;
		for (Category category : new CategoryService().getCategories()) {
			drawings += new SvgItemService().getSvgsByCategory(category.getId()).size();
		}
		System.out.println("Showing: " + main.getClass().getSimpleName());
		System.out.println("Categories: " + new CategoryService().getCategories().size() + ", drawings: " + drawings);
		View root = main.getWindow().getDecorView();
		// createBitmap rejects a zero width or height, so this relies on setup() having laid out
		// the decor view.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The relative path resolves against the working directory, and the target folder must
		// already exist or the stream fails to open.
		try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen: target/start-screen.png");
	}
}
