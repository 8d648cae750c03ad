/*
 * Tests the data services on the test database: saved works through SvgImageService, palette
 * colours through PaletteStore, and DbOpenHelper upgrading a version 1 IMAGE table without losing
 * rows.
 */
package com.ixtafen.learn_to_draw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.ixtafen.learn_to_draw.dao.DaoMaster;
import com.ixtafen.learn_to_draw.db.DbOpenHelper;
import com.ixtafen.learn_to_draw.entity.Image;
import com.ixtafen.learn_to_draw.service.PaletteStore;
import com.ixtafen.learn_to_draw.service.SvgImageService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DataTest {

	/**
	 * Builds an unsaved work whose paths and modified time all come from time, so each row can be
	 * told apart; pathC is left unset.
	 */
	private static Image work(long svgId, long time) {
		Image image = new Image();
		image.setSvgId(svgId);
		image.setPngPath("/works/" + time + ".png");
		image.setPathA("/works/" + time + "a");
		image.setPathB("/works/" + time + "b");
		image.setModifiedTime(time);
		return image;
	}

	@Test
	public void savedWorksRoundTripNewestFirst() {
		SvgImageService service = new SvgImageService();
		long first = service.insertImage(work(7, 100));
		service.insertImage(work(8, 200));
		long third = service.insertImage(work(7, 300));

		Image loaded = service.getImageById(first);
		assertEquals("/works/100a", loaded.getPathA());
		assertNull(loaded.getPathC());
		// For svg 7, the work modified at 300 wins over the one at 100, and an svg with no work
		// gives null.
		assertEquals(third, (long) service.getImageBySvgId(7).getId());
		assertNull(service.getImageBySvgId(9));

		// Raising the first work's time to 400 puts it first in getAllWorks and makes it svg 7's
		// work, so both order by modified time, newest first.
		loaded.setModifiedTime(400);
		service.updateImage(loaded);
		List<Image> works = service.getAllWorks();
		assertEquals(first, (long) works.get(0).getId());
		assertEquals(first, (long) service.getImageBySvgId(7).getId());

		// Deleting that newest work leaves 2 works and hands svg 7 back to the work at 300.
		service.delete(works.get(0));
		assertEquals(2, service.getAllWorks().size());
		assertEquals(third, (long) service.getImageBySvgId(7).getId());
	}

	@Test
	public void paletteUpdateStaysInItsPalette() {
		PaletteStore store = new PaletteStore();
		store.setPalette(new int[]{0xFF000001, 0xFF000002}, 0);
		store.setPalette(new int[]{0xFF000003}, 1);
		long id = store.getColors(0).get(1).getId();
		// Colour ids are matched within a palette: using palette 0's id with palette 1 changes
		// neither palette 1's colour nor the one just set in palette 0.
		store.updateColor(0, id, 0xFF123456);
		store.updateColor(1, id, 0xFF654321);
		assertEquals(0xFF123456, store.getColors(0).get(1).getColor());
		assertEquals(0xFF000003, store.getColors(1).get(0).getColor());
	}

	@Test
	public void upgradeKeepsSavedWorks() {
		String name = "upgrade.db";
		SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(RuntimeEnvironment.getApplication().getDatabasePath(name), null);
		// A version 1 IMAGE table holds only SVG_ID, PNG_PATH and MODIFIED_TIME. Opening it
		// through DbOpenHelper must upgrade it, keep the row and leave the new path columns null.
		old.execSQL("CREATE TABLE \"IMAGE\" (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT, \"SVG_ID\" INTEGER NOT NULL, \"PNG_PATH\" TEXT, \"MODIFIED_TIME\" INTEGER NOT NULL)");
		ContentValues row = new ContentValues();
		row.put("SVG_ID", 5);
		row.put("PNG_PATH", "/works/old.png");
		row.put("MODIFIED_TIME", 42);
		old.insert("IMAGE", null, row);
		old.setVersion(1);
		old.close();

		SQLiteDatabase db = new DbOpenHelper(RuntimeEnvironment.getApplication(), name, null).getWritableDatabase();
		Image image = new DaoMaster(db).newSession().getImageDao().loadAll().get(0);
		assertEquals(5, image.getSvgId());
		assertEquals("/works/old.png", image.getPngPath());
		assertEquals(42, image.getModifiedTime());
		assertNull(image.getPathA());
		db.close();
	}
}
