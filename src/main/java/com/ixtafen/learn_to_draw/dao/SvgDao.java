/*
 * Maps Svg2 objects to rows of the SVG2 table through greenDAO. createTable and dropTable manage
 * the table, bindValues fills insert and update statements, and readKey and readEntity rebuild
 * objects from cursor rows. The Properties ordinals, the CREATE TABLE column order, the bind
 * indexes and the cursor offsets all follow one sequence: id, num, res, free, categoryId,
 * unlocked. A schema change has to update all four places together.
 */
package com.ixtafen.learn_to_draw.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import com.ixtafen.learn_to_draw.entity.Svg2;

/**
 * DAO for table "SVG2".
*/
public class SvgDao extends AbstractDao<Svg2, Long> {

    public static final String TABLENAME = "SVG2";

    /**
     * Properties of entity Svg2.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * num, free, categoryId and unlocked are primitives, so their columns are NOT NULL and
         * always bound; only res may be NULL.
         */
        public final static Property Num = new Property(1, int.class, "num", false, "NUM");
        public final static Property Res = new Property(2, String.class, "res", false, "RES");
        public final static Property Free = new Property(3, int.class, "free", false, "FREE");
        /**
         * categoryId is a plain integer column, and the table declares no foreign key to CATEGORY.
         */
        public final static Property CategoryId = new Property(4, long.class, "categoryId", false, "CATEGORY_ID");
        public final static Property Unlocked = new Property(5, int.class, "unlocked", false, "UNLOCKED");
    }


    public SvgDao(DaoConfig config) {
        super(config);
    }
    
    public SvgDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Without the IF NOT EXISTS prefix, this statement fails when SVG2 already exists.
        db.execSQL("CREATE TABLE " + constraint + "\"SVG2\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"NUM\" INTEGER NOT NULL ," + // 1: num
                "\"RES\" TEXT ," + // 2: res
                "\"FREE\" INTEGER NOT NULL ," + // 3: free
                "\"CATEGORY_ID\" INTEGER NOT NULL ," + // 4: categoryId
                "\"UNLOCKED\" INTEGER NOT NULL);"); // 5: unlocked
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SVG2\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Svg2 entity) {
        // Clearing first means a null id or res stays unbound and is stored as NULL, and an
        // unbound id gets an AUTOINCREMENT value on insert. Bind indexes are 1-based, one above
        // the ordinal, so res has ordinal 2 and bind index 3.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getNum());
 
        String res = entity.getRes();
        if (res != null) {
            stmt.bindString(3, res);
        }
        stmt.bindLong(4, entity.getFree());
        stmt.bindLong(5, entity.getCategoryId());
        stmt.bindLong(6, entity.getUnlocked());
    }

    /**
     * Same binding for the plain SQLiteStatement path; the two overloads have to be kept
     * identical.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Svg2 entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getNum());
 
        String res = entity.getRes();
        if (res != null) {
            stmt.bindString(3, res);
        }
        stmt.bindLong(4, entity.getFree());
        stmt.bindLong(5, entity.getCategoryId());
        stmt.bindLong(6, entity.getUnlocked());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public Svg2 readEntity(Cursor cursor, int offset) {
        Svg2 entity = new Svg2();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Svg2 entity, int offset) {
        // Each column is read at offset plus its ordinal. Only id and res are checked with isNull,
        // and the int and long columns are read directly because they are NOT NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setNum(cursor.getInt(offset + 1));
        entity.setRes(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setFree(cursor.getInt(offset + 3));
        entity.setCategoryId(cursor.getLong(offset + 4));
        entity.setUnlocked(cursor.getInt(offset + 5));
     }

    @Override
    protected final Long updateKeyAfterInsert(Svg2 entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Svg2 entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Svg2 entity) {
        // An entity whose id is null counts as not yet stored.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
