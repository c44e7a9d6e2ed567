/*
 * Builds one RepositoryProvider whose private implementation creates an AlbumRepository and a
 * FavoriteRepository up front and returns those same objects on every call. The interface getters
 * return the raw Repository type, while the obtain methods return the concrete types.
 * RepositoryLocator keeps one holder, so all its callers share these two instances.
 */
package com.drarilia.photoeditorpro.db.provider;

import com.drarilia.photoeditorpro.db.repository.AlbumRepository;
import com.drarilia.photoeditorpro.db.repository.FavoriteRepository;

public class RepositoryHolder {

    private RepositoryProvider provider;

    public RepositoryHolder(){
        provider = new RepositoryProviderImpl();
    }

    public RepositoryProvider getProvider() {
        return provider;
    }

    private final class RepositoryProviderImpl implements RepositoryProvider {

        private AlbumRepository albumRepository;
        private FavoriteRepository favoriteRepository;

        /**
         * The repositories have no fields, so creating them opens no database; that happens on
         * their first query through DbManager.
         */
        public RepositoryProviderImpl(){
            albumRepository = new AlbumRepository();
            favoriteRepository = new FavoriteRepository();
        }

        @Override
        public RepositoryProvider.Repository getFavoriteRepository() {
            return obtainFavoriteRepository();
        }

        @Override
        public RepositoryProvider.Repository getAlbumRepository() {
            return obtainAlbumRepository();
        }

        public FavoriteRepository obtainFavoriteRepository() {
            return favoriteRepository;
        }

        public AlbumRepository obtainAlbumRepository() {
            return albumRepository;
        }
    }
}
