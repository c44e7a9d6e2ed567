/*
 * Serves the StickerPageFragment list given by StickerFragment to a ViewPager, one page per entry.
 * It keeps the caller's list reference, so later changes to that list are seen by getCount and
 * getPage.
 */
package com.drarilia.photoeditorpro.edit.panel;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class StickerPagerAdapter extends FragmentPagerAdapter {
    private final Set<Integer> itemIds = new HashSet();
    private List<StickerPageFragment> pages;

    @Override
    public Fragment getItem(int position) {
        return getPage(position);
    }

    public StickerPagerAdapter(FragmentManager fm, List<StickerPageFragment> pages) {
        super(fm);
        this.pages = pages;
    }

    public StickerPageFragment getPage(int position) {
        // Returns null for a missing list or an out-of-range position instead of throwing.
        if (pages == null || pages.size() <= position) {
            return null;
        }
        return pages.get(position);
    }


    @Override
    public long getItemId(int position) {
        Fragment fragment = getPage(position);
        if (fragment != null) {
            // FragmentPagerAdapter tags fragments by this id. Mixing in the fragment's hashCode
            // gives a new fragment instance at the same position a different id.
            return ((long) position) | ((long) fragment.hashCode());
        }
        return super.getItemId(position);
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    // -2: position none, pages are always recreated
    @Override
    public int getItemPosition(Object object) {
        return -2;
    }
}
