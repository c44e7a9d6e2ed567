/*
 * Supplies the favorite-specific steps of BaseRepository. New favorites get their date fields from
 * a timestamp, inserts require only a non-empty path, and lookups match that path. All queries use
 * the DAO taken from the shared DbManager session.
 */
package com.drarilia.photoeditorpro.db.repository;

import android.text.TextUtils;

import com.drarilia.photoeditorpro.db.DbManager;
import com.drarilia.photoeditorpro.db.entity.Favorite;
import com.drarilia.photoeditorpro.greendao.gen.ElementFavDao;

import java.util.List;

public class FavoriteRepository extends BaseRepository<Favorite, Long> {


    @Override
    protected Favorite createEntity(long time) {
        return createFavorite(time);
    }

    /**
     * Needs DbManager.init to have run; the time is formatted as yyyyMMdd and then split into
     * year, month and day by setDate.
     */
    protected Favorite createFavorite(long time){
        Favorite entity = new Favorite();
        entity.setDate(DbManager.getInstance().formatDate(time));
        entity.setTime(time);
        return entity;
    }

    @Override
    protected Favorite findEntityByName(String name) {
        return findFavoriteByName(name);
    }

    @Override
    protected Favorite validateEntity(Favorite entity, long time) {
        return validateFavorite(entity, time);
    }

    /**
     * Null and the empty string both fail TextUtils.isEmpty, so either one throws; the time
     * argument is not read.
     */
    protected Favorite validateFavorite(Favorite entity, long time){
        if (TextUtils.isEmpty(entity.getPath())) {
            throw new RuntimeException("path null");
        }
        return entity;
    }

    @Override
    protected org.greenrobot.greendao.AbstractDao<Favorite, Long> getDao(){
        return getDaoSession().getElementFavDao();
    }

    /**
     * Matches the argument against the Path column; limit(1) returns at most one row, and no match
     * gives null.
     */
    protected Favorite findFavoriteByName(String name) {
        List<Favorite> results = getDao().queryBuilder()
                .where(ElementFavDao.Properties.Path.eq(name)).limit(1).build().list();
        if (null != results && !results.isEmpty()) {
            return results.get(0);
        }
        return null;
    }
}
