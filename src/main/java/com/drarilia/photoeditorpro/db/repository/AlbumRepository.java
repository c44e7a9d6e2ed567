/*
 * Supplies the album-specific steps of BaseRepository. New albums get their date fields from a
 * timestamp, inserts require a name and a path, and lookups match the stored path. The public
 * methods in the base class call into these overrides, and all database work goes through the
 * shared session from DbManager.
 */
package com.drarilia.photoeditorpro.db.repository;

import android.text.TextUtils;

import com.drarilia.photoeditorpro.db.DbManager;
import com.drarilia.photoeditorpro.db.entity.Album;
import com.drarilia.photoeditorpro.greendao.gen.ElementAlbumDao;

import java.util.List;

public class AlbumRepository extends BaseRepository<Album, Long> {

    @Override
    protected Album createEntity(long time) {
        return createAlbum(time);
    }

    /**
     * Needs DbManager.init to have run, because getInstance returns null before that.
     */
    protected Album createAlbum(long time){
        Album album = new Album();
        album.setDate(DbManager.getInstance().formatDate(time));

        album.setTime(time);
        return album;
    }

    @Override
    protected Album findEntityByName(String name) {
        return findAlbumByName(name);
    }

    @Override
    protected Album validateEntity(Album entity, long time) {
        return validateAlbum(entity, time);
    }

    /**
     * TextUtils.isEmpty treats null and the empty string alike, so either one rejects the album;
     * the time argument is not read.
     */
    protected Album validateAlbum(Album entity, long time){
        if (TextUtils.isEmpty(entity.getName())) {
            throw new RuntimeException("album name null");
        }
        if (TextUtils.isEmpty(entity.getPath())) {
            throw new RuntimeException("album path null");
        }
        return entity;
    }

    @Override
    protected org.greenrobot.greendao.AbstractDao<Album, Long> getDao(){
        return getDaoSession().getElementAlbumDao();
    }

    protected Album findAlbumByName(String name) {
        // Compares the argument against the Path column; limit(1) returns at most one row, and no
        // match gives null.
        List<Album> albums = getDao().queryBuilder().where(ElementAlbumDao.Properties
                .Path.eq(name)).limit(1).build().list();
        if (albums != null && !albums.isEmpty()) {
            return albums.get(0);
        }
        return null;
    }
}
