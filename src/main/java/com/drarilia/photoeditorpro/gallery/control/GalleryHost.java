/*
 * Declares the host's edit-mode query, bottom-area visibility and title setter.
 */
package com.drarilia.photoeditorpro.gallery.control;

public interface GalleryHost {
    boolean isEditing();
    void setBottomVisible(boolean visible);
    void setTitle(String tabName);
}
