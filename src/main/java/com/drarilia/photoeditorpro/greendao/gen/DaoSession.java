/*
 * Holds one session's album and favourite DAOs. The constructor copies each registered DaoConfig,
 * so the identity scope it attaches belongs to this session alone and not to the master's shared
 * map. It then builds each DAO on its copy and registers it by entity class, so generic session
 * calls on an Album reach ElementAlbumDao and calls on a Favorite reach ElementFavDao.
 */
package com.drarilia.photoeditorpro.greendao.gen;

import com.drarilia.photoeditorpro.db.entity.Album;
import com.drarilia.photoeditorpro.db.entity.Favorite;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

/**
 * {@inheritDoc}
 * Written by hand in the shape greenDAO 3.2.2 generates.
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig elementAlbumDaoConfig;
    private final DaoConfig elementFavDaoConfig;

    private final ElementAlbumDao elementAlbumDao;
    private final ElementFavDao elementFavDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning comes before initIdentityScope, so the scope is set on this session's copy only.
        // A class missing from the map gives null, and this line throws.
        elementAlbumDaoConfig = daoConfigMap.get(ElementAlbumDao.class).clone();
        elementAlbumDaoConfig.initIdentityScope(type);

        elementFavDaoConfig = daoConfigMap.get(ElementFavDao.class).clone();
        elementFavDaoConfig.initIdentityScope(type);

        elementAlbumDao = new ElementAlbumDao(elementAlbumDaoConfig, this);
        elementFavDao = new ElementFavDao(elementFavDaoConfig, this);

        registerDao(Album.class, elementAlbumDao);
        registerDao(Favorite.class, elementFavDao);
    }

    /**
     * Empties both identity caches, so later loads build new entity objects instead of returning
     * cached ones.
     */
    public void clear() {
        elementAlbumDaoConfig.clearIdentityScope();
        elementFavDaoConfig.clearIdentityScope();
    }

    public ElementAlbumDao getElementAlbumDao() {
        return elementAlbumDao;
    }

    public ElementFavDao getElementFavDao() {
        return elementFavDao;
    }
}
