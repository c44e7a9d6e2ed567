package com.drarilia.photoeditorpro.gallery.data;

/**
 * Query types: 1 photos by month, 2 recent photos, 3 album list, 4 one folder (setPath), 5
 * favourites.
 */
public class GalleryQueryFactory {

    public static GalleryQuery create(int type) {
        return new GalleryQuery(type);
    }
}
