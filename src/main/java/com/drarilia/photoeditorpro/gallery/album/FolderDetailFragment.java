/*
 * Shows the photos of one folder, or the recent list when folderPath holds the recent string, and
 * can first create a new album folder through a naming dialog. loadAlbum picks either the query or
 * the dialog. createAlbum saves the album record and directory and repoints folderPath. back
 * either leaves edit mode, or removes an empty folder and its record before moving to the album
 * list. Edit mode lives in the menu: setBottomVisible swaps the camera and edit items for delete,
 * like and share, and isEditing reads the mode back from the delete item, so prepareMenu must run
 * before either is used.
 */
package com.drarilia.photoeditorpro.gallery.album;

import android.text.InputType;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.drarilia.common.util.EventTracker;
import com.drarilia.common.util.FileUtils;
import com.drarilia.common.util.StoragePaths;
import com.drarilia.common.util.ToastUtils;
import com.drarilia.photoeditorpro.R;
import com.drarilia.photoeditorpro.CameraRouter;
import com.drarilia.photoeditorpro.db.RepositoryLocator;
import com.drarilia.photoeditorpro.db.entity.Album;
import com.drarilia.photoeditorpro.gallery.fragment.album.GalleryAlbumListFragment;
import com.drarilia.photoeditorpro.gallery.control.GalleryMenuIds;
import com.drarilia.photoeditorpro.gallery.data.GalleryQueryFactory;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FolderDetailFragment extends GalleryBaseFragment {
    private MenuItem deleteItem;
    private MenuItem editItem;
    private MenuItem shareItem;
    private MenuItem likeItem;
    private MenuItem cameraItem;

    /**
     * Holds either a directory path or the value of the recent string resource. loadAlbum and
     * getTitleText test for the latter before treating it as a file, and createAlbum overwrites it
     * with the new album's directory.
     */
    private String folderPath;
    /**
     * Set by enableAlbumCreation. It makes loadAlbum open the naming dialog and getTitleText
     * return the create-album title instead of a folder name.
     */
    private boolean creatingAlbum;
    private ImageView emptyImage;
    private TextView emptyTakePhotoText;


    public void setFolderPath(String folderPath) {
        this.folderPath = folderPath;
    }

    public void enableAlbumCreation(){
        creatingAlbum =true;
    }

    public void showEmptyFolder() {
        setEmptyState(true);
    }

    @Override
    public void prepareMenu(Menu menu) {
        // The camera item has no group and order 1, so it comes ahead of the group-1 items with
        // order 2. It starts visible, while like, share and delete start hidden, so the page opens
        // outside edit mode.
        cameraItem = menu.add(Menu.NONE, GalleryMenuIds.CAMERA, 1, R.string.take_photo);
        cameraItem.setIcon(R.drawable.icon_gallery_menu_camera);
        cameraItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        cameraItem.setVisible(true);
        editItem= menu.add(1,GalleryMenuIds.EDIT,2,R.string.editor_edit);
        editItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        // Editing needs photos to select, so the edit item appears only when the page is not in
        // its empty state.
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
    public boolean onPageMenuItemClick(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            back();
            return true;
        } else if (id == GalleryMenuIds.CAMERA){
            EventTracker.track("GalleryAlbum","folder/camera");
            CameraRouter.getInstance().takePhoto(getActivity(),folderPath);
        } else if (id ==GalleryMenuIds.EDIT) {
            EventTracker.track("GalleryAlbum","folder/edit");
            setBottomVisible(true);
            return true;
        } else if (id == GalleryMenuIds.DELETE) {
            EventTracker.track("GalleryAlbum","folder/delete");
            delete();
            return true;
        }else if (id == GalleryMenuIds.LIKE){
            EventTracker.track("GalleryAlbum","folder/like");
            startAddToFavorite();
            return true;
        }else if (id == GalleryMenuIds.SHARE){
            EventTracker.track("GalleryAlbum","folder/share");
            shareSelected();
            return true;
        }
        return false;
    }

    @Override
    public void back() {
        // Back first leaves edit mode, and only a second back leaves the page.
        if (isEditing()){
            setBottomVisible(false);
            return;
        }else {
            boolean hasContent=false;
            if (folderPath!=null){
                File file=new File(folderPath);
                // listFiles returns null when the path is not a readable directory, and that case
                // takes the same branch as an empty folder.
                File[] files = file.listFiles();
                if (files != null && files.length>0){
                    hasContent=true;
                }else {
                    // An empty folder is removed together with its album record
                    FileUtils.deleteDirectory(getActivity(),file);
                    Album album = (Album) RepositoryLocator.getAlbumRepository().findByPath(folderPath);
                    if (album!=null){
                        RepositoryLocator.getAlbumRepository().delete(album);
                    }
                }
            }
            // When navigateNext returns false, a new album list is built around the same loader
            // and delegate. It is asked to reload only when this folder still holds files, for
            // example after photos were taken into it.
            if (!navigateNext()){
                GalleryAlbumListFragment fragment=new GalleryAlbumListFragment();
                fragment.bindPresenter(loader,delegate);
                if (hasContent){
                    fragment.setNeedReload(true);
                }
                switchToPage(fragment,false);
            }
        }
        // The toolbar is hidden on every path through back, including leaving edit mode.
        // onUserVisibleChanged makes it visible again.
        pageHost.setToolbarVisible(false);
        pageHost.clearSelection();
    }

    @Override
    public boolean isEditing() {
        // Before prepareMenu has run there are no items, so the fragment counts as not in edit
        // mode.
        if (deleteItem == null) {
            return false;
        }

        // setBottomVisible shows delete only in edit mode, so its visibility serves as the edit
        // flag.
        return deleteItem.isVisible();
    }

    @Override
    protected void loadAlbum() {
        delegate.setFolderCallback(this);
        // In creation mode nothing is loaded yet. The page shows its empty state behind a dialog
        // that cannot be dismissed, so the user must either save a name or cancel, and cancel runs
        // back to leave the page.
        if (creatingAlbum){
            setEmptyState(true);
            new MaterialDialog.Builder(getActivity()).title(R.string.new_album).titleColorRes(R.color.gallery_create_album_dialog_color)
                    .inputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS).contentColorRes(R.color.black).positiveText(R.string.save).positiveColorRes(R.color.gallery_create_album_dialog_color).negativeText(R.string.cancel)
                    .negativeColorRes(R.color.gallery_create_album_dialog_color).onNegative(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(MaterialDialog dialog, DialogAction which) {
                    back();
                }
            }).input(R.string.entry_name, 0, new MaterialDialog.InputCallback() {
                @Override
                public void onInput(MaterialDialog dialog, CharSequence input) {
                    // The input is trimmed before createAlbum checks it, so a name made only of
                    // spaces fails and also runs back.
                    String newAlbumName = input.toString().trim();
                    if (!createAlbum(newAlbumName)){
                        back();
                    }
                }
            }).cancelable(false).show();
        }else{
            if (folderPath == null) {
                return;
            }

            // The recent page is recognised by comparing against the string resource, not by any
            // path.
            if (folderPath.equals(getString(R.string.recent))) {
                loader.load(GalleryQueryFactory.create(2));
                setTitle(getString(R.string.recent));
            } else {
                // A real folder gets a path-scoped query and the last path segment as title, for
                // example /storage/Pictures/Trip gives Trip.
                loader.load(GalleryQueryFactory.create(4).setPath(folderPath));
                File file = new File(folderPath);
                file.listFiles();
                setTitle(file.getName());
            }
        }
    }

    @Override
    protected void registerDelegate() {
        delegate.setFolderCallback(this);
    }

    @Override
    protected String getTitleText() {
        if (creatingAlbum){
            return getString(R.string.album_create);
        }else{
            if (folderPath == null) {
                return getString(R.string.gallery);
            } else if (folderPath.equals(getString(R.string.recent))) {
                return getString(R.string.recent);
            } else {
                File file = new File(folderPath);
                return file.getName();
            }
        }
    }

    @Override
    protected void setEmptyState(boolean showEmpty) {
        super.setEmptyState(showEmpty);
        // The base state is updated first, but views are touched only while the fragment is alive.
        if (!isAlive()) {
            return;
        }
        // The tip view is inflated once and kept, so later calls only switch visibility between
        // its parts and the recycler.
        if (emptyImage==null){
            View emptyView = getLayoutInflater().inflate(R.layout.fragment_gallery_empty_tip_folder, emptyContainer, false);
            emptyImage = emptyView.findViewById(R.id.gallery_folder_detail_emptyView);
            emptyTakePhotoText = emptyView.findViewById(R.id.gallery_folder_detail_takePhotoText);
            // The fragment itself is the listener, so onClick routes taps on this text to the
            // camera.
            emptyTakePhotoText.setOnClickListener(this);
            showEmptyView(emptyView);
        }
        if (showEmpty) {
            recyclerView.setVisibility(View.GONE);
            emptyImage.setVisibility(View.VISIBLE);
            emptyTakePhotoText.setVisibility(View.VISIBLE);
        }else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyImage.setVisibility(View.GONE);
            emptyTakePhotoText.setVisibility(View.GONE);
        }
    }


    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view.getId()==R.id.gallery_folder_detail_takePhotoText){
            // Uses the current folderPath, which createAlbum sets for a new album.
            CameraRouter.getInstance().takePhoto(getActivity(),folderPath);
        }
    }

    @Override
    protected void onUserVisibleChanged(boolean viewShown) {
        super.onUserVisibleChanged(viewShown);
        // Showing the toolbar waits for the next layout pass. The listener removes itself, so it
        // runs once per visibility change and undoes the hide done in back.
        getView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                getView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
                pageHost.setToolbarVisible(true);
            }
        });
    }

    private boolean createAlbum(String name){
        if (TextUtils.isEmpty(name)){
            ToastUtils.showToast(getContext(),"name null!");
            return false;
        }
        // Strips / : * ? < > | double quote, newline and tab so the name can serve as one
        // directory name; the escaped colon inside the class is just a colon. For example,
        // My:Trip? becomes MyTrip.
        Pattern pattern= Pattern.compile("[/\\:*?<>|\"\n\t]");
        Matcher matcher = pattern.matcher(name);
        name = matcher.replaceAll("");
        // One timestamp is used both to create the record and to save it.
        long timestamp = System.currentTimeMillis();
        Album album = (Album) RepositoryLocator.getAlbumRepository().create(timestamp);
        album.setName(name);
        // The directory sits under the photo directory, for example /x/Photos plus MyTrip gives
        // /x/Photos/MyTrip.
        String path= StoragePaths.getPhotoDir(getContext())+ File.separator+ name;
        album.setPath(path);
        RepositoryLocator.getAlbumRepository().save(album,timestamp);

        File dir=new File(path);
        FileUtils.createDirectory(getContext(),dir);
        setTitle(dir.getName());
        // Repointing folderPath lets the camera item, the take-photo text and back all act on the
        // new directory.
        folderPath=dir.getPath();

        // Every non-empty name reaches this point. Only an empty one returns false and makes the
        // caller run back.
        return true;
    }

    /**
     * Requires prepareMenu to have run, because every menu item is dereferenced without a null
     * check.
     */
    @Override
    public void setBottomVisible(boolean editMode) {
        super.setBottomVisible(editMode);

        // Edit mode swaps camera and edit for delete, like and share, and the two branches set
        // exactly opposite visibilities.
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
