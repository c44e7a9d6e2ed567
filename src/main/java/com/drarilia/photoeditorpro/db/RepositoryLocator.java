/*
 * Gives static access to the two repositories through a lazily created singleton that owns one
 * RepositoryHolder. Each static getter goes getInstance, then the holder's provider, then that
 * provider's getter, so repeated calls return the same repository objects.
 */
package com.drarilia.photoeditorpro.db;

import com.drarilia.photoeditorpro.db.provider.RepositoryHolder;
import com.drarilia.photoeditorpro.db.provider.RepositoryProvider;
import com.drarilia.photoeditorpro.db.repository.AlbumRepository;
import com.drarilia.photoeditorpro.db.repository.FavoriteRepository;

public class RepositoryLocator {
    private static volatile RepositoryLocator instance;

    private RepositoryHolder holder;

    public static RepositoryLocator getInstance(){
        // Double-checked locking: the volatile field lets the unlocked first check see a fully
        // built instance, and the second check inside the lock stops two threads from both
        // creating one.
        if(null == instance){
            synchronized(RepositoryLocator.class){
                if(null == instance){
                    instance = new RepositoryLocator();

                }
            }
        }

        return instance;
    }

    public RepositoryLocator(){
        holder = new RepositoryHolder();
    }

    public static RepositoryProvider getProvider(){
        return getInstance().holder.getProvider();
    }

    /**
     * The declared return type fixes the provider's type parameter P, so the result is cast here
     * without a compile-time check.
     */
    public static FavoriteRepository getFavoriteRepository(){
        return getProvider().getFavoriteRepository();
    }
    public static AlbumRepository getAlbumRepository(){
        return getProvider().getAlbumRepository();
    }
}
