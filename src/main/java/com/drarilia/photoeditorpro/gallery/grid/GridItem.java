/*
 * One row of the photo grid: a header, a photo or the footer. For a header, data is the header
 * text; for a photo, it is the image path. The same object is handed to deletion code as a
 * DeletableItem.
 */
package com.drarilia.photoeditorpro.gallery.grid;

import com.drarilia.photoeditorpro.gallery.delete.DeletableItem;

import java.util.List;

public class GridItem implements DeletableItem {

    public static final int TYPE_HEADER = 1;
    public static final int TYPE_PHOTO = 2;
    public static final int TYPE_FOOT = 3;
    public final int type;
    public final String data;

    public String label;

    public int sectionIndex = -1;
    public int rowIndex;
    /**
     * Shared selection state: 3 counts as marked, 2 shows an empty circle, and 1 hides the
     * indicator.
     */
    public int selectState;

    public GridItem(int type, String data, int selectState) {
        this.type = type;
        this.data = data;
        this.selectState = selectState;
    }

    /**
     * Index of this row's group header, which GridAdapter's group walks rely on.
     */
    public int headerPosition;

    @Override
    public boolean isMarked() {
        return type != TYPE_FOOT && selectState == 3;
    }

    @Override
    public boolean isGroupHeader() {
        return type == 1;
    }

    @Override
    public String getPath() {
        return data;
    }

    @Override
    public boolean hasChildren() {
        return false;
    }

    @Override
    public List<String> getChildPaths() {
        return null;
    }
}
