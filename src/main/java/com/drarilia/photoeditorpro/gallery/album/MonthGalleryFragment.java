/*
 * Shows all photos in one list titled with the photos string, and sends new photos to the shared
 * photo directory. It uses the same menu scheme as the folder page: prepareMenu builds camera,
 * edit, like, share and delete, setBottomVisible toggles edit mode, and isEditing reads the mode
 * from the delete item. setEmptyState swaps the list for a lazily inflated tip and keeps the menu
 * in step with it.
 */
package com.drarilia.photoeditorpro.gallery.album;

import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.drarilia.common.util.EventTracker;
import com.drarilia.common.util.StoragePaths;
import com.drarilia.photoeditorpro.R;
import com.drarilia.photoeditorpro.CameraRouter;
import com.drarilia.photoeditorpro.gallery.control.GalleryMenuIds;
import com.drarilia.photoeditorpro.gallery.data.GalleryQueryFactory;

public class MonthGalleryFragment extends GalleryBaseFragment {
    private MenuItem deleteItem;
    private MenuItem editItem;
    private MenuItem shareItem;
    private MenuItem likeItem;
    private MenuItem cameraItem;

    private View emptyView;
    private TextView emptyTakePhotoText;

    @Override
    public void prepareMenu(Menu menu) {
        cameraItem = menu.add(Menu.NONE, GalleryMenuIds.CAMERA, 1, R.string.take_photo);
        cameraItem.setIcon(R.drawable.icon_gallery_menu_camera);
        cameraItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        cameraItem.setVisible(true);
        editItem= menu.add(1,GalleryMenuIds.EDIT,2,R.string.editor_edit);
        editItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        // Edit starts hidden while the empty tip shows, since there is nothing to select.
        if (emptyState){
            editItem.setVisible(false);
        }else{
            editItem.setVisible(true);
        }

        likeItem = menu.add(1, GalleryMenuIds.LIKE, 2, R.string.like);
        likeItem.setIcon(R.drawable.icon_gallery_fav_white);
        likeItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        likeItem.setVisible(false);

        shareItem = menu.add(1, GalleryMenuIds.SHARE, 2, R.string.share);
        shareItem.setIcon(R.drawable.icon_gallery_share_white);
        shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        shareItem.setVisible(false);

        deleteItem = menu.add(1, GalleryMenuIds.DELETE, 2, R.string.delete);
        deleteItem.setIcon(R.drawable.icon_gallery_delete_white);
        deleteItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        deleteItem.setVisible(false);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // This page has no folder of its own, so the tip's take-photo text and the camera item
        // both target the shared photo directory.
        if (v.getId() == R.id.gallery_folder_detail_takePhotoText) {
            CameraRouter.getInstance().takePhoto(getActivity(),StoragePaths.getPhotoDir(getActivity()));
        }
    }

    @Override
    public boolean onPageMenuItemClick(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            back();
            return true;
        } else if (id == GalleryMenuIds.CAMERA) {
            EventTracker.track("GalleryAlbum", "month/camera");
            CameraRouter.getInstance().takePhoto(getActivity(), StoragePaths.getPhotoDir(getActivity()));
            return true;
        } else if (id ==GalleryMenuIds.EDIT) {
            EventTracker.track("GalleryAlbum","month/edit");
            setBottomVisible(true);
            return true;
        } else if (id == GalleryMenuIds.DELETE) {
            EventTracker.track("GalleryAlbum","month/delete");
            delete();
            return true;
        }else if (id == GalleryMenuIds.LIKE){
            EventTracker.track("GalleryAlbum","month/like");
            startAddToFavorite();
            return true;
        }else if (id == GalleryMenuIds.SHARE){
            EventTracker.track("GalleryAlbum","month/share");
            shareSelected();
            return true;
        }
        return false;
    }

    @Override
    protected void loadAlbum() {
        // loader may not be set yet. Nothing loads until it is.
        if (loader != null) {
            loader.load(GalleryQueryFactory.create(1));
        }
    }

    @Override
    protected void registerDelegate() {
        // registerDelegate can run before delegate is set, and in that case no month callback is
        // registered.
        if (delegate != null) {
            delegate.setMonthCallback(this);
        }
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.gallery_photos);
    }

    @Override
    protected void setEmptyState(boolean showEmpty) {
        super.setEmptyState(showEmpty);
        if (!isAlive()) {
            return;
        }
        // Inflated once. Unlike the folder page, the whole tip view is shown or hidden rather than
        // its child views.
        if (emptyView==null){
            emptyView = getLayoutInflater().inflate(R.layout.fragment_gallery_empty_tip_folder, emptyContainer, false);
            emptyTakePhotoText = emptyView.findViewById(R.id.gallery_folder_detail_takePhotoText);
            emptyTakePhotoText.setOnClickListener(this);
            showEmptyView(emptyView);
        }
        // Hiding delete here also makes isEditing report false, so an empty list never counts as
        // being in edit mode.
        if (showEmpty) {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            // deleteItem stands in for the whole menu. When it is null, prepareMenu has not run and
            // no item is touched.
            if (deleteItem!=null){
                deleteItem.setVisible(false);
                editItem.setVisible(false);
            }
        }else {
            if (deleteItem!=null){
                // Showing content always leaves edit mode off.
                if (isEditing()) {
                    setBottomVisible(false);
                }
                editItem.setVisible(true);
            }
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean isEditing() {
        if (deleteItem == null) {
            return false;
        }

        // Delete is visible only between setBottomVisible(true) and setBottomVisible(false), so it
        // stands for edit mode.
        return deleteItem.isVisible();
    }

    /**
     * Requires prepareMenu to have run first. The items are used without null checks.
     */
    @Override
    public void setBottomVisible(boolean editMode) {
        super.setBottomVisible(editMode);

        // Edit and browse mode set opposite visibilities, and browse mode restores camera and
        // edit.
        if (editMode) {
            deleteItem.setVisible(true);
            likeItem.setVisible(true);
            shareItem.setVisible(true);
            cameraItem.setVisible(false);
            editItem.setVisible(false);
        } else {
            deleteItem.setVisible(false);
            likeItem.setVisible(false);
            shareItem.setVisible(false);
            cameraItem.setVisible(true);
            editItem.setVisible(true);
        }

    }
}
