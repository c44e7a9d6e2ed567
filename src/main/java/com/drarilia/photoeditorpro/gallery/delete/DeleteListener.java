package com.drarilia.photoeditorpro.gallery.delete;

import java.util.List;

/**
 * Both callbacks get the items already handled, including after a cancel.
 */
public interface DeleteListener<T extends DeletableItem> {

    /**
     *  on photos deleted
     * @param deletedItems items deleted
     */
    void onDeleted(List<T> deletedItems);

    /**
     * on delete cancelled
     * @param deletedItems items deleted
     */
    void onCancelled(List<T> deletedItems);

}
