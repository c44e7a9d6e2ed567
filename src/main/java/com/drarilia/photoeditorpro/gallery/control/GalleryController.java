/*
 * Declares what a gallery page needs from its container: reading, replacing and adding pager
 * fragments, reaching the ViewPager, checking or clearing the selection, and setting navigation,
 * toolbar and title.
 */
package com.drarilia.photoeditorpro.gallery.control;

import android.support.v4.view.ViewPager;

import com.drarilia.photoeditorpro.gallery.fragment.GalleryPagerFragment;

public interface GalleryController {
    GalleryPagerFragment getItemAt(int position);
    void replaceItem(int position, GalleryPagerFragment data, int direction);
    void addItem(GalleryPagerFragment data);
    ViewPager getViewPager();
    boolean hasSelection();
    void clearSelection();
    void setNavigationVisible(boolean visible);
    void setToolbarVisible(boolean visible);
    void setTitle(String title);
}
