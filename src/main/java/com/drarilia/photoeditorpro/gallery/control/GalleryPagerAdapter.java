/*
 * Feeds a ViewPager from a caller-owned list of pager fragments and lets single pages be swapped
 * in place. setItemAt records the old fragment's hash code. The next getItemPosition call for that
 * fragment then consumes the record and returns POSITION_NONE, so the pager drops the page.
 */
package com.drarilia.photoeditorpro.gallery.control;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.drarilia.photoeditorpro.gallery.fragment.GalleryPagerFragment;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class GalleryPagerAdapter extends FragmentPagerAdapter {

    private final Set<Integer> removedIds = new HashSet<>();

    private List<GalleryPagerFragment> items;

    @Override
    public Fragment getItem(int position) {
        return getItemAt(position);
    }

    public GalleryPagerAdapter(FragmentManager fragmentManager, List<GalleryPagerFragment> items) {
        super(fragmentManager);
        this.items = items;
    }

    public GalleryPagerFragment getItemAt(int position) {
        if (items != null && items.size() > position) {
            return items.get(position);
        }
        else {
            return null;
        }
    }

    public void setItemAt(int position, GalleryPagerFragment data) {
        if (items != null && items.size() > position) {
            Fragment fragment = items.get(position);
            // Setting the same fragment again records nothing and changes nothing.
            if (fragment.equals(data)) return;
            removedIds.add(fragment.hashCode());
            items.set(position, data);
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        Fragment item = getItemAt(position);
        // OR-ing the position into the hash gives a replacement fragment a new id, so the base
        // adapter builds a new page rather than reusing its cached fragment. For example, hash 8
        // at position 1 gives id 9.
        return item != null ? item.hashCode() | position : super.getItemId(position);
    }

    @Override
    public int getItemPosition(Object object) {
        return removedIds.remove(object.hashCode()) ? POSITION_NONE : POSITION_UNCHANGED;
    }
}
