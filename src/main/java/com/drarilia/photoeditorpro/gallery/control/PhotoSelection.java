/*
 * Mutable holder pairing an index and a selected flag with the pager fragments before and after
 * it. The constructor copies its arguments into public fields.
 */
package com.drarilia.photoeditorpro.gallery.control;

import com.drarilia.photoeditorpro.gallery.fragment.GalleryPagerFragment;

public class PhotoSelection {
    public int index;

    public boolean selected;

    public GalleryPagerFragment previous;

    public GalleryPagerFragment next;

    public PhotoSelection(int index, boolean selected, GalleryPagerFragment previous, GalleryPagerFragment next) {
        this.index = index;
        this.selected = selected;
        this.previous = previous;
        this.next = next;
    }
}
