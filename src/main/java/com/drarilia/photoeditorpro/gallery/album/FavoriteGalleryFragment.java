/*
 * Shows the favourites album as a gallery page and keeps its Edit and Delete menu items in step
 * with the page's state. prepareMenu creates both items, and setBottomVisible switches between
 * them, so a visible Delete item is what isEditing reports as edit mode. setEmptyState swaps the
 * grid for a lazily inflated empty tip and hides both items. Event 2 only raises needsReload, and
 * onClosed does the deferred reload.
 */
package com.drarilia.photoeditorpro.gallery.album;

import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.drarilia.common.util.EventTracker;
import com.drarilia.photoeditorpro.R;
import com.drarilia.photoeditorpro.gallery.data.GalleryQueryFactory;
import com.drarilia.photoeditorpro.gallery.control.GalleryMenuIds;

public class FavoriteGalleryFragment extends GalleryBaseFragment {
    /**
     * Inflated once, on the first setEmptyState call made while the page is alive, and only shown
     * or hidden after that.
     */
    private View emptyView;
    /**
     * Both menu items stay null until prepareMenu runs; setBottomVisible uses them without a null
     * check, so prepareMenu must have run before edit mode is toggled.
     */
    private MenuItem deleteMenuItem;
    private MenuItem editMenuItem;

    @Override
    public void prepareMenu(Menu menu) {
        editMenuItem = menu.add(1, GalleryMenuIds.MENU_EDIT, 2, R.string.editor_edit);
        editMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        // emptyState is recorded by the base setEmptyState even when the page is not alive, so a
        // menu rebuilt later still hides Edit for an empty album.
        if (emptyState) {
            editMenuItem.setVisible(false);
        } else {
            editMenuItem.setVisible(true);
        }

        // Delete starts hidden and becomes visible only through setBottomVisible(true), which also
        // hides Edit.
        deleteMenuItem = menu.add(1, GalleryMenuIds.MENU_DELETE, 2, R.string.delete);
        deleteMenuItem.setIcon(R.drawable.icon_gallery_delete_white);
        deleteMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        deleteMenuItem.setVisible(false);

    }

    @Override
    public boolean onPageMenuItemClick(MenuItem item) {
        int ID = item.getItemId();
        if (ID == android.R.id.home) {
            this.back();
            return true;
        }
        else if (ID == GalleryMenuIds.MENU_EDIT) {
            // Edit enters selection mode, which makes items selectable and swaps Edit for Delete.
            this.setBottomVisible(true);
            return true;
        } else if (ID == GalleryMenuIds.MENU_DELETE) {
            EventTracker.track("GalleryAlbum", "fav/delete");
            this.delete();
            return true;
        }
        return false;
    }

    @Override
    protected void loadAlbum() {
        // The base onLoaded treats query type 5 as selectable, together with 2 and 4, which is
        // what lets favourites be picked for deletion.
        loader.load(GalleryQueryFactory.create(5));
    }

    @Override
    protected void registerDelegate() {
        delegate.setFavoriteCallback(this);
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.favourite);
    }

    @Override
    public boolean isEditing() {
        // Edit mode is read from the Delete item's visibility, so before prepareMenu has run the
        // page counts as not editing.
        return deleteMenuItem == null ? false : deleteMenuItem.isVisible();
    }

    @Override
    protected void setEmptyState(boolean state) {
        super.setEmptyState(state);
        if(!isAlive()) {
            return;
        }
        // The empty tip is added to emptyContainer through showEmptyView, which first removes
        // whatever that container held.
        if(emptyView==null) {
            emptyView = getLayoutInflater().inflate( R.layout.fragment_gallery_empty_tip_fav, emptyContainer,false);
            showEmptyView(emptyView);
        }
        if(state) {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            if(deleteMenuItem!=null) {
                deleteMenuItem.setVisible(false);
                editMenuItem.setVisible(false);
            }
        }else{
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            if(deleteMenuItem!=null) {
                // Leaving edit mode through setBottomVisible(false) also resets every item's
                // select state and restores the title, not just the menu items.
                if (isEditing()) {
                    setBottomVisible(false);
                }
                deleteMenuItem.setVisible(false);
                editMenuItem.setVisible(true);
            }
        }
    }

    @Override
    public void setBottomVisible(boolean visible) {
        super.setBottomVisible(visible);
        if (visible) {
            deleteMenuItem.setVisible(true);
            editMenuItem.setVisible(false);
        } else {
            deleteMenuItem.setVisible(false);
            editMenuItem.setVisible(true);
        }
    }

    @Override
    public void onEvent(int eventId, Object o, boolean offScreen) {
        // event 2 only marks the list for reload
        if (eventId == 2) {
            needsReload = true;
        } else {
            // Other events go to the base handler, where event 1 also sets needsReload unless it
            // arrives off-screen.
            super.onEvent(eventId, o, offScreen);
        }
    }

    @Override
    public void onClosed() {
        // The reload that event 2 deferred happens here, once the page is closed.
        if (needsReload) {
            reloadPhotos();
        }
    }
}
