package com.drarilia.photoeditorpro.gallery.delete;

import java.util.List;

/**
 * The delete items
 */
public interface DeletableItem {

    /**
     * @return true if the given object is marked to delete
     */
    boolean isMarked();

    /**
     * @return return the path of the item
     */
    String getPath();

    /**
     * @return true if this item is a group header
     */
    boolean isGroupHeader();

    /**
     * @return return true if the item has children grouped inside the item
     */
    boolean hasChildren();

    /**
     * @return return a list of paths of the children if the item has children.
     */
    List<String> getChildPaths();
}
