/*
 * Maps Album entities to the 13-column ALBUM table, keyed by a nullable Long id stored in _id.
 * Each Property ordinal fixes one column's place, and three pieces follow it: the column order in
 * createTable, the bind index in bindValues (ordinal + 1) and the cursor index in readEntity
 * (offset + ordinal). Changing one of these means changing all of them. An entity inserted without
 * an id leaves the key unbound, so SQLite assigns the row id, and updateKeyAfterInsert writes that
 * id back onto the entity.
 */
package com.drarilia.photoeditorpro.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import com.drarilia.photoeditorpro.db.entity.Album;

/**
 * DAO for table "ALBUM" (entity Album). Written by hand in the shape greenDAO 3.2.2 generates.
 */
public class ElementAlbumDao extends AbstractDao<Album, Long> {

    public static final String TABLENAME = "ALBUM";

    /**
     * Properties of entity Album.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The arguments are ordinal, Java type, field name, primary-key flag and column name. Id
         * is the only key and maps to _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Year, Month, Day, Time, PhotoCount, SortOrder and Version are primitives, so their
         * columns are NOT NULL and readEntity reads them without a null check. The String columns
         * may be null.
         */
        public final static Property Year = new Property(1, int.class, "year", false, "YEAR");
        public final static Property Month = new Property(2, int.class, "month", false, "MONTH");
        public final static Property Day = new Property(3, int.class, "day", false, "DAY");
        public final static Property Time = new Property(4, long.class, "time", false, "TIME");
        public final static Property Name = new Property(5, String.class, "name", false, "NAME");
        public final static Property Path = new Property(6, String.class, "path", false, "PATH");
        public final static Property Cover = new Property(7, String.class, "cover", false, "COVER");
        public final static Property Thumbnail = new Property(8, String.class, "thumbnail", false, "THUMBNAIL");
        public final static Property PhotoCount = new Property(9, int.class, "photoCount", false, "PHOTO_COUNT");
        public final static Property Label = new Property(10, String.class, "label", false, "LABEL");
        public final static Property SortOrder = new Property(11, int.class, "sortOrder", false, "SORT_ORDER");
        public final static Property Version = new Property(12, int.class, "version", false, "VERSION");
    }


    public ElementAlbumDao(DaoConfig config) {
        super(config);
    }

    /**
     * DaoSession uses this constructor, giving the DAO its session. The config-only form above has
     * none.
     */
    public ElementAlbumDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The trailing space makes the concatenation read CREATE TABLE IF NOT EXISTS "ALBUM" (.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // INTEGER PRIMARY KEY makes _id the SQLite row id, so an insert with no bound id gets the
        // next free row number.
        db.execSQL("CREATE TABLE " + constraint + "\"ALBUM\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"YEAR\" INTEGER NOT NULL ," + // 1: year
                "\"MONTH\" INTEGER NOT NULL ," + // 2: month
                "\"DAY\" INTEGER NOT NULL ," + // 3: day
                "\"TIME\" INTEGER NOT NULL ," + // 4: time
                "\"NAME\" TEXT," + // 5: name
                "\"PATH\" TEXT," + // 6: path
                "\"COVER\" TEXT," + // 7: cover
                "\"THUMBNAIL\" TEXT," + // 8: thumbnail
                "\"PHOTO_COUNT\" INTEGER NOT NULL ," + // 9: photoCount
                "\"LABEL\" TEXT," + // 10: label
                "\"SORT_ORDER\" INTEGER NOT NULL ," + // 11: sortOrder
                "\"VERSION\" INTEGER NOT NULL );"); // 12: version
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // For example, ifExists true gives DROP TABLE IF EXISTS "ALBUM".
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ALBUM\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Album entity) {
        // Statements are reused, and null fields below are skipped rather than bound. Without this
        // clear, a null field would keep the previous entity's value at that index.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves parameter 1 as NULL, and SQLite then assigns the row id on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Each index is the column's ordinal plus one; for example, year has ordinal 1 and binds
        // at index 2.
        stmt.bindLong(2, entity.getYear());
        stmt.bindLong(3, entity.getMonth());
        stmt.bindLong(4, entity.getDay());
        stmt.bindLong(5, entity.getTime());

        // A null string is left unbound, so the cleared parameter writes NULL to the column.
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(6, name);
        }

        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(7, path);
        }

        String cover = entity.getCover();
        if (cover != null) {
            stmt.bindString(8, cover);
        }

        String thumbnail = entity.getThumbnail();
        if (thumbnail != null) {
            stmt.bindString(9, thumbnail);
        }
        stmt.bindLong(10, entity.getPhotoCount());

        String label = entity.getLabel();
        if (label != null) {
            stmt.bindString(11, label);
        }
        stmt.bindLong(12, entity.getSortOrder());
        stmt.bindLong(13, entity.getVersion());
    }

    /**
     * Binds the platform SQLiteStatement exactly as the DatabaseStatement overload above does.
     * Both must stay in step with Properties.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Album entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getYear());
        stmt.bindLong(3, entity.getMonth());
        stmt.bindLong(4, entity.getDay());
        stmt.bindLong(5, entity.getTime());

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(6, name);
        }

        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(7, path);
        }

        String cover = entity.getCover();
        if (cover != null) {
            stmt.bindString(8, cover);
        }

        String thumbnail = entity.getThumbnail();
        if (thumbnail != null) {
            stmt.bindString(9, thumbnail);
        }
        stmt.bindLong(10, entity.getPhotoCount());

        String label = entity.getLabel();
        if (label != null) {
            stmt.bindString(11, label);
        }
        stmt.bindLong(12, entity.getSortOrder());
        stmt.bindLong(13, entity.getVersion());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is in the first album column. offset lets the caller read an album whose columns
        // start later in the row, and a NULL id gives null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Album readEntity(Cursor cursor, int offset) {
        // Expects the columns in Properties order starting at offset. Only the nullable columns
        // are checked with isNull.
        Album entity = new Album( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // year
            cursor.getInt(offset + 2), // month
            cursor.getInt(offset + 3), // day
            cursor.getLong(offset + 4), // time
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // name
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // path
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // cover
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // thumbnail
            cursor.getInt(offset + 9), // photoCount
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // label
            cursor.getInt(offset + 11), // sortOrder
            cursor.getInt(offset + 12) // version
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Album entity, int offset) {
        // Refills an existing entity in place, using the same offsets and null rules as the
        // constructor form.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setYear(cursor.getInt(offset + 1));
        entity.setMonth(cursor.getInt(offset + 2));
        entity.setDay(cursor.getInt(offset + 3));
        entity.setTime(cursor.getLong(offset + 4));
        entity.setName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setPath(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setCover(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setThumbnail(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setPhotoCount(cursor.getInt(offset + 9));
        entity.setLabel(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setSortOrder(cursor.getInt(offset + 11));
        entity.setVersion(cursor.getInt(offset + 12));
     }

    @Override
    protected final Long updateKeyAfterInsert(Album entity, long rowId) {
        // The row id SQLite returned becomes the entity's id; for example, row 42 gives getId() ==
        // 42, so later updates and deletes can find the row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Album entity) {
        // A null entity gives a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Album entity) {
        // Unlike getKey, this dereferences entity without a check. A null id means the entity has
        // not been inserted yet.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
