/*
 * Opens the app's greenDAO database through the generated DaoMaster helper; on a schema upgrade it
 * passes the ImageDao table to MigrationHelper.
 */
package com.ixtafen.learn_to_draw.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.ixtafen.learn_to_draw.dao.DaoMaster;
import com.ixtafen.learn_to_draw.dao.ImageDao;

import org.greenrobot.greendao.database.Database;

public class DbOpenHelper extends DaoMaster.OpenHelper {

    public DbOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        // The old and new version numbers are not consulted, so every upgrade runs this same
        // migration.
        MigrationHelper.migrate(db, ImageDao.class);
    }
}
