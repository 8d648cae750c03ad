/*
 * Handles each DAO in turn: it moves the existing table aside under a _TEMP name, has the DAO's
 * static createTable build the table afresh, copies the columns both versions share, then drops
 * the copy. A table that does not exist yet is only created.
 */
package com.ixtafen.learn_to_draw.db;

import android.database.Cursor;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Rebuilds each DAO's table in its current form and copies over the rows of the old table,
 * column by column where the names match, so a schema upgrade keeps them.
 */
public class MigrationHelper {

    @SafeVarargs
    public static void migrate(Database db, Class<? extends AbstractDao<?, ?>>... daoClasses) {
        for (Class<? extends AbstractDao<?, ?>> daoClass : daoClasses) {
            DaoConfig config = new DaoConfig(db, daoClass);
            String table = config.tablename;
            String temp = table + "_TEMP";
            List<String> oldColumns = getColumns(db, table);
            if (!oldColumns.isEmpty()) {
                // Removes any table already holding the temp name, so the rename cannot clash with
                // it.
                db.execSQL("DROP TABLE IF EXISTS \"" + temp + "\"");
                db.execSQL("ALTER TABLE \"" + table + "\" RENAME TO \"" + temp + "\"");
            }
            try {
                // Reflection finds the static createTable(Database, boolean) that each DAO
                // declares; true makes the statement use IF NOT EXISTS.
                daoClass.getMethod("createTable", Database.class, boolean.class).invoke(null, db, true);
            } catch (Exception e) {
                throw new RuntimeException("Cannot create table " + table, e);
            }
            if (oldColumns.isEmpty()) continue;
            List<String> kept = new ArrayList<>();
            // Only names present in both schemas are copied. For example, old _id, NAME and new
            // _id, NAME, COLOR copy _id and NAME. Dropped columns lose their data, and added
            // columns get no value from the copy.
            for (String column : config.allColumns) {
                if (oldColumns.contains(column)) kept.add("\"" + column + "\"");
            }
            if (!kept.isEmpty()) {
                String columns = String.join(",", kept);
                db.execSQL("INSERT INTO \"" + table + "\" (" + columns + ") SELECT " + columns + " FROM \"" + temp + "\"");
            }
            db.execSQL("DROP TABLE \"" + temp + "\"");
        }
    }

    private static List<String> getColumns(Database db, String table) {
        List<String> columns = new ArrayList<>();
        Cursor cursor = db.rawQuery("PRAGMA table_info(\"" + table + "\")", null);
        try {
            while (cursor.moveToNext()) {
                columns.add(cursor.getString(cursor.getColumnIndex("name")));
            }
        } finally {
            cursor.close();
        }
        return columns;
    }
}
