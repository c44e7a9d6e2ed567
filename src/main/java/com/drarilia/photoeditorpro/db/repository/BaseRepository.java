/*
 * Fixes the public operations of a repository and leaves entity creation, validation, path lookup
 * and the choice of DAO to subclasses. Only insert runs validation. save, delete and getAll go
 * straight to the DAO or to the shared session from DbManager.
 */
package com.drarilia.photoeditorpro.db.repository;

import com.drarilia.photoeditorpro.db.DbManager;
import com.drarilia.photoeditorpro.db.provider.RepositoryProvider;
import com.drarilia.photoeditorpro.greendao.gen.DaoSession;

import java.util.List;

public abstract class BaseRepository<T, K> implements RepositoryProvider.Repository<T, K> {
    /**
     * The argument is passed on as a timestamp for the date fields, not used as a key.
     */
    public T create(long id) {
        return createEntity(id);
    }

    /**
     * Validation throws before anything is written; on success this returns the row id from the
     * session's insert.
     */
    public long insert(T entity, long time) {
        return insertEntity(validateEntity(entity, time));
    }

    /**
     * Inserts or overwrites by key with no validation; the time argument is not read.
     */
    public void save(T entity, long time) {
        getDaoSession().insertOrReplace(entity);
    }

    public void delete(T entity) {
        getDao().delete(entity);
    }

    public List<T> getAll() {
        return getDao().loadAll();
    }

    public T findByPath(String name) {
        return findEntityByName(name);
    }

    protected abstract T createEntity(long time);

    protected abstract T findEntityByName(String name);

    protected abstract T validateEntity(T entity, long time);

    protected abstract org.greenrobot.greendao.AbstractDao<T, K> getDao();

    /**
     * Goes through the session, which picks the DAO from the entity's class, rather than through
     * getDao.
     */
    protected final long insertEntity(T entity){
        return getDaoSession().insert(entity);
    }

    protected final DaoSession getDaoSession() {
        return DbManager.getInstance().getDaoSession();
    }
}
