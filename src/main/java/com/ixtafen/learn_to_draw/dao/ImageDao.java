/*
 * Maps Image objects to rows of the IMAGE table through greenDAO. createTable and dropTable manage
 * the table, bindValues fills insert and update statements, and readKey and readEntity rebuild
 * objects from cursor rows. The Properties ordinals, the CREATE TABLE column order, the bind
 * indexes and the cursor offsets all follow one sequence: id, svgId, pngPath, pathA, pathB, pathC,
 * modifiedTime. Adding or moving a column means changing all four places together.
 */
package com.ixtafen.learn_to_draw.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import com.ixtafen.learn_to_draw.entity.Image;

/**
 * DAO for table "IMAGE".
*/
public class ImageDao extends AbstractDao<Image, Long> {

    public static final String TABLENAME = "IMAGE";

    /**
     * Properties of entity Image.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * svgId and modifiedTime are primitive longs, so their columns are INTEGER NOT NULL and
         * are always bound; the four text columns may hold NULL.
         */
        public final static Property SvgId = new Property(1, long.class, "svgId", false, "SVG_ID");
        public final static Property PngPath = new Property(2, String.class, "pngPath", false, "PNG_PATH");
        public final static Property PathA = new Property(3, String.class, "pathA", false, "PATH_A");
        public final static Property PathB = new Property(4, String.class, "pathB", false, "PATH_B");
        public final static Property PathC = new Property(5, String.class, "pathC", false, "PATH_C");
        public final static Property ModifiedTime = new Property(6, long.class, "modifiedTime", false, "MODIFIED_TIME");
    }


    public ImageDao(DaoConfig config) {
        super(config);
    }
    
    public ImageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Without the IF NOT EXISTS prefix, this statement fails when IMAGE already exists.
        db.execSQL("CREATE TABLE " + constraint + "\"IMAGE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"SVG_ID\" INTEGER NOT NULL ," + // 1: svgId
                "\"PNG_PATH\" TEXT ," + // 2: pngPath
                "\"PATH_A\" TEXT ," + // 3: pathA
                "\"PATH_B\" TEXT ," + // 4: pathB
                "\"PATH_C\" TEXT ," + // 5: pathC
                "\"MODIFIED_TIME\" INTEGER NOT NULL);"); // 6: modifiedTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"IMAGE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Image entity) {
        // Clearing first means a null path stays unbound and is stored as NULL. Bind indexes are
        // 1-based, one above the Properties ordinal, so pathA has ordinal 3 and bind index 4.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getSvgId());
 
        String pngPath = entity.getPngPath();
        if (pngPath != null) {
            stmt.bindString(3, pngPath);
        }
 
        String pathA = entity.getPathA();
        if (pathA != null) {
            stmt.bindString(4, pathA);
        }
 
        String pathB = entity.getPathB();
        if (pathB != null) {
            stmt.bindString(5, pathB);
        }
 
        String pathC = entity.getPathC();
        if (pathC != null) {
            stmt.bindString(6, pathC);
        }
        stmt.bindLong(7, entity.getModifiedTime());
    }

    /**
     * Same binding for the plain SQLiteStatement path; the two overloads have to be kept
     * identical.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Image entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getSvgId());
 
        String pngPath = entity.getPngPath();
        if (pngPath != null) {
            stmt.bindString(3, pngPath);
        }
 
        String pathA = entity.getPathA();
        if (pathA != null) {
            stmt.bindString(4, pathA);
        }
 
        String pathB = entity.getPathB();
        if (pathB != null) {
            stmt.bindString(5, pathB);
        }
 
        String pathC = entity.getPathC();
        if (pathC != null) {
            stmt.bindString(6, pathC);
        }
        stmt.bindLong(7, entity.getModifiedTime());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /**
     * Builds a new Image and fills it through the three-argument readEntity, so both read paths
     * share one column mapping.
     */
    @Override
    public Image readEntity(Cursor cursor, int offset) {
        Image entity = new Image();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Image entity, int offset) {
        // Each column is read at offset plus its ordinal, so this entity's columns may start
        // anywhere in the cursor row. The text columns are checked with isNull, while the NOT NULL
        // long columns are read directly.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSvgId(cursor.getLong(offset + 1));
        entity.setPngPath(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPathA(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPathB(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setPathC(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setModifiedTime(cursor.getLong(offset + 6));
     }

    @Override
    protected final Long updateKeyAfterInsert(Image entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Image entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Image entity) {
        // An entity whose id is null counts as not yet stored.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
