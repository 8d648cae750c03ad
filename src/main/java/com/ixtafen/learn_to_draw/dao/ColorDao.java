/*
 * Maps Color2 objects to rows of the COLOR2 table through greenDAO. createTable and dropTable
 * manage the table, bindValues fills insert and update statements, and readKey and readEntity
 * rebuild objects from cursor rows. The Properties ordinals, the column order in CREATE TABLE, the
 * bind indexes and the cursor offsets all follow the same order: id, color, type. Any column
 * change has to touch all of them together.
 */
package com.ixtafen.learn_to_draw.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import com.ixtafen.learn_to_draw.entity.Color2;

/**
 * DAO for table "COLOR2".
*/
public class ColorDao extends AbstractDao<Color2, Long> {

    public static final String TABLENAME = "COLOR2";

    /**
     * Properties of entity Color2.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Color = new Property(1, int.class, "color", false, "COLOR");
        public final static Property Type = new Property(2, int.class, "type", false, "TYPE");
    }


    public ColorDao(DaoConfig config) {
        super(config);
    }
    
    public ColorDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Without the IF NOT EXISTS prefix, this statement fails when COLOR2 already exists.
        db.execSQL("CREATE TABLE " + constraint + "\"COLOR2\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"COLOR\" INTEGER NOT NULL ," + // 1: color
                "\"TYPE\" INTEGER NOT NULL);"); // 2: type
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"COLOR2\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Color2 entity) {
        // color and type are primitives, so they are always bound and never NULL, which matches
        // their NOT NULL columns. A null id is left unbound after clearBindings, so SQLite assigns
        // one on insert.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getColor());
        stmt.bindLong(3, entity.getType());
    }

    /**
     * Same binding for the plain SQLiteStatement path; the two overloads have to be kept
     * identical.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Color2 entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getColor());
        stmt.bindLong(3, entity.getType());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public Color2 readEntity(Cursor cursor, int offset) {
        Color2 entity = new Color2();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Color2 entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        // getInt needs no null check here because the NOT NULL columns always hold a value;
        // offsets + 1 and + 2 follow the Properties ordinals.
        entity.setColor(cursor.getInt(offset + 1));
        entity.setType(cursor.getInt(offset + 2));
     }

    @Override
    protected final Long updateKeyAfterInsert(Color2 entity, long rowId) {
        // Writes the row id SQLite assigned back into the entity after an insert, so hasKey is
        // true from then on.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Color2 entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Color2 entity) {
        // An entity whose id is null counts as not yet stored.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
