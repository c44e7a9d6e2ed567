/*
 * Declares getters for the two repositories, each returning whatever Repository subtype the caller
 * expects, plus an empty marker interface that BaseRepository implements.
 */
package com.drarilia.photoeditorpro.db.provider;

public interface RepositoryProvider {
    <P extends Repository> P getFavoriteRepository();
    <P extends Repository> P getAlbumRepository();

    public interface Repository<T, K>{
    }

}
