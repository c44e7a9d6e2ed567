package com.drarilia.photoeditorpro.gallery.data;

/**
 * What PhotoLoader should read: the query type (1 month, 2 recent, 3 album list, 4 folder, 5
 * favourites) and, for type 4, the folder path.
 */
public class GalleryQuery {

    public final int type;
    public String path;

    public GalleryQuery(int type) {
        this.type = type;
    }

    public GalleryQuery setPath(String path) {
        this.path = path;
        return this;
    }
}
