package com.drarilia.photoeditorpro.gallery.data;

import com.drarilia.photoeditorpro.gallery.delete.DeletableItem;

import java.util.ArrayList;
import java.util.List;

/**
 * One group of photos read from the media store: a folder (path = the folder), the "recent" group
 * (path = the localized recent label), a month section (title = the month) or the favourites.
 * paths are newest first and coverPath is the first of them. As a DeletableItem an album is a
 * group: deleting it deletes its photos and then its album record.
 */
public class Album implements DeletableItem {

    public String path;
    public String coverPath;
    public String title;
    public int count;
    public List<String> paths = new ArrayList<>();
    public boolean selected;

    public Album() {
    }

    public Album(String path, String title) {
        this.path = path;
        this.title = title;
    }

    /**
     * Adds a photo at the end; the first photo added becomes the cover.
     */
    public void addPath(String photoPath) {
        if (coverPath == null) {
            coverPath = photoPath;
        }
        paths.add(photoPath);
        count = paths.size();
    }

    @Override
    public boolean isMarked() {
        return selected;
    }

    @Override
    public String getPath() {
        return path;
    }

    @Override
    public boolean isGroupHeader() {
        return false;
    }

    @Override
    public boolean hasChildren() {
        return true;
    }

    @Override
    public List<String> getChildPaths() {
        return paths;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Album)) return false;
        Album other = (Album) o;
        return (path == null ? other.path == null : path.equals(other.path))
                && (title == null ? other.title == null : title.equals(other.title));
    }

    @Override
    public int hashCode() {
        int h = path == null ? 0 : path.hashCode();
        return 31 * h + (title == null ? 0 : title.hashCode());
    }
}
