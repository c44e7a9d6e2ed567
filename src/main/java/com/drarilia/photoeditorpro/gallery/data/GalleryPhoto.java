package com.drarilia.photoeditorpro.gallery.data;

import android.content.Context;

import com.drarilia.photoeditorpro.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Result of one gallery query. queryType is the type of the query that produced it (1 month, 2
 * recent, 3 album list, 4 folder, 5 favourites); albums holds the groups it found, in order. For
 * the album list the "recent" group, when there are photos, comes first.
 */
public class GalleryPhoto {

    public int queryType;
    public List<Album> albums = new ArrayList<>();

    public GalleryPhoto(int queryType) {
        this.queryType = queryType;
    }

    public boolean isEmpty() {
        return albums == null || albums.isEmpty();
    }

    /**
     * The first (for folder, recent and favourite queries the only) group, or null when empty.
     */
    public Album getAlbum() {
        return isEmpty() ? null : albums.get(0);
    }

    public Album getFolder(int index) {
        return albums.get(index);
    }

    /**
     * The group whose path is the localized recent label, or null when there is none.
     */
    public Album getRecentAlbum(Context context) {
        if (isEmpty()) {
            return null;
        }
        String recent = context.getString(R.string.recent);
        for (Album album : albums) {
            if (recent.equals(album.path)) {
                return album;
            }
        }
        return null;
    }
}
