/*
 * Maps Favorite objects to rows of the FAVORITE table for greenDAO. The column order is shared by
 * createTable, the Properties ordinals, the bind indices (ordinal plus one) and the cursor offsets
 * (offset plus ordinal), so a column added or moved must change in all four together. On insert,
 * bindValues fills the statement, and a null id lets SQLite choose the row id, which
 * updateKeyAfterInsert then writes back into the entity. The readEntity overloads go the other
 * way, either building a new Favorite or refreshing one already held.
 */
package com.drarilia.photoeditorpro.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import com.drarilia.photoeditorpro.db.entity.Favorite;

/**
 * DAO for table "FAVORITE" (entity Favorite). Written by hand in the shape greenDAO 3.2.2 generates.
 */
public class ElementFavDao extends AbstractDao<Favorite, Long> {

    public static final String TABLENAME = "FAVORITE";

    /**
     * Properties of entity Favorite.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * "_id" is declared INTEGER PRIMARY KEY, which SQLite treats as the rowid, so an unset id
         * receives a generated value on insert.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Primitive int and long properties map to NOT NULL columns, while the String ones (Path,
         * Cover, Thumbnail, Label) map to nullable TEXT columns.
         */
        public final static Property Year = new Property(1, int.class, "year", false, "YEAR");
        public final static Property Month = new Property(2, int.class, "month", false, "MONTH");
        public final static Property Day = new Property(3, int.class, "day", false, "DAY");
        public final static Property Time = new Property(4, long.class, "time", false, "TIME");
        public final static Property Path = new Property(5, String.class, "path", false, "PATH");
        public final static Property Cover = new Property(6, String.class, "cover", false, "COVER");
        public final static Property Thumbnail = new Property(7, String.class, "thumbnail", false, "THUMBNAIL");
        public final static Property PhotoCount = new Property(8, int.class, "photoCount", false, "PHOTO_COUNT");
        public final static Property Label = new Property(9, String.class, "label", false, "LABEL");
        public final static Property SortOrder = new Property(10, int.class, "sortOrder", false, "SORT_ORDER");
        public final static Property Version = new Property(11, int.class, "version", false, "VERSION");
    }


    public ElementFavDao(DaoConfig config) {
        super(config);
    }

    /**
     * The session variant lets the base DAO reach the DaoSession that owns it.
     */
    public ElementFavDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists the statement does nothing on a database that already has the table,
        // instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"FAVORITE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"YEAR\" INTEGER NOT NULL ," + // 1: year
                "\"MONTH\" INTEGER NOT NULL ," + // 2: month
                "\"DAY\" INTEGER NOT NULL ," + // 3: day
                "\"TIME\" INTEGER NOT NULL ," + // 4: time
                "\"PATH\" TEXT," + // 5: path
                "\"COVER\" TEXT," + // 6: cover
                "\"THUMBNAIL\" TEXT," + // 7: thumbnail
                "\"PHOTO_COUNT\" INTEGER NOT NULL ," + // 8: photoCount
                "\"LABEL\" TEXT," + // 9: label
                "\"SORT_ORDER\" INTEGER NOT NULL ," + // 10: sortOrder
                "\"VERSION\" INTEGER NOT NULL );"); // 11: version
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FAVORITE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Favorite entity) {
        // Statements are reused across entities and null fields below are skipped, not bound, so
        // without clearing, a null path would silently keep the previous entity's path instead of
        // becoming NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // A null id leaves parameter 1 as NULL, which makes SQLite assign a fresh row id.
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getYear());
        stmt.bindLong(3, entity.getMonth());
        stmt.bindLong(4, entity.getDay());
        stmt.bindLong(5, entity.getTime());

        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(6, path);
        }

        String cover = entity.getCover();
        if (cover != null) {
            stmt.bindString(7, cover);
        }

        String thumbnail = entity.getThumbnail();
        if (thumbnail != null) {
            stmt.bindString(8, thumbnail);
        }
        stmt.bindLong(9, entity.getPhotoCount());

        String label = entity.getLabel();
        if (label != null) {
            stmt.bindString(10, label);
        }
        stmt.bindLong(11, entity.getSortOrder());
        stmt.bindLong(12, entity.getVersion());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Favorite entity) {
        // Mirrors the DatabaseStatement overload with the same indices; the two must be edited
        // together.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getYear());
        stmt.bindLong(3, entity.getMonth());
        stmt.bindLong(4, entity.getDay());
        stmt.bindLong(5, entity.getTime());

        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(6, path);
        }

        String cover = entity.getCover();
        if (cover != null) {
            stmt.bindString(7, cover);
        }

        String thumbnail = entity.getThumbnail();
        if (thumbnail != null) {
            stmt.bindString(8, thumbnail);
        }
        stmt.bindLong(9, entity.getPhotoCount());

        String label = entity.getLabel();
        if (label != null) {
            stmt.bindString(10, label);
        }
        stmt.bindLong(11, entity.getSortOrder());
        stmt.bindLong(12, entity.getVersion());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is column 0 of the entity's slice of the cursor; a NULL there reads as a null
        // Long rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Favorite readEntity(Cursor cursor, int offset) {
        // offset lets the entity start at any column of a wider cursor. Only the nullable TEXT
        // columns and the id get an isNull check, because the other columns are NOT NULL in the
        // schema.
        Favorite entity = new Favorite( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // year
            cursor.getInt(offset + 2), // month
            cursor.getInt(offset + 3), // day
            cursor.getLong(offset + 4), // time
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // path
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // cover
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // thumbnail
            cursor.getInt(offset + 8), // photoCount
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // label
            cursor.getInt(offset + 10), // sortOrder
            cursor.getInt(offset + 11) // version
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Favorite entity, int offset) {
        // Overwrites every field of an existing instance in place, in the same column order as the
        // constructor call above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setYear(cursor.getInt(offset + 1));
        entity.setMonth(cursor.getInt(offset + 2));
        entity.setDay(cursor.getInt(offset + 3));
        entity.setTime(cursor.getLong(offset + 4));
        entity.setPath(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setCover(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setThumbnail(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setPhotoCount(cursor.getInt(offset + 8));
        entity.setLabel(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setSortOrder(cursor.getInt(offset + 10));
        entity.setVersion(cursor.getInt(offset + 11));
     }

    @Override
    protected final Long updateKeyAfterInsert(Favorite entity, long rowId) {
        // rowId is what the insert returned. For example, a Favorite inserted with a null id that
        // lands in row 5 leaves this method with its id set to 5.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Favorite entity) {
        // A null entity gives a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Favorite entity) {
        // A non-null id is what counts as already having a key.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
