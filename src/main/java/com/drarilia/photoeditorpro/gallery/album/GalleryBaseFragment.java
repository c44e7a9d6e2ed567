/*
 * Base page for gallery albums. It turns loaded photo data into a sectioned four-column grid,
 * switches between browsing and selection mode, and opens delete, add-to-favourite and preview as
 * overlay fragments. The host calls attach first: subclasses use delegate in registerDelegate and
 * loader in loadAlbum. Loading runs loadAlbum, then the loader's onLoaded callback, which flattens
 * the albums into photoItems and builds an adapter on that list. Deletions and removals edit
 * photoItems in place, and recomputeIndices renumbers it. consumeBack tries the preview, the
 * delete dialog, the favourite dialog and then edit mode, in that order. needsReload, raised by
 * events, puts off reloading until the page is next shown or hidden.
 */
package com.drarilia.photoeditorpro.gallery.album;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;

import com.afollestad.dragselectrecyclerview.DragSelectRecyclerView;
import com.drarilia.common.util.Analytics;
import com.drarilia.common.util.ToastUtils;
import com.drarilia.photoeditorpro.R;
import com.drarilia.photoeditorpro.CameraRouter;
import com.drarilia.photoeditorpro.filter.FilterState;
import com.drarilia.photoeditorpro.gallery.ParcelableRect;
import com.drarilia.photoeditorpro.gallery.StaggeredGridSpacingDecoration;
import com.drarilia.photoeditorpro.gallery.fragment.GalleryPagerFragment;
import com.drarilia.photoeditorpro.gallery.data.Album;
import com.drarilia.photoeditorpro.gallery.data.GalleryPhoto;
import com.drarilia.photoeditorpro.gallery.data.PhotoLoader;
import com.drarilia.photoeditorpro.gallery.control.GalleryHost;
import com.drarilia.photoeditorpro.gallery.control.GalleryMessageHandler;
import com.drarilia.photoeditorpro.gallery.delete.DeleteDialogFragment;
import com.drarilia.photoeditorpro.gallery.delete.DeleteListener;
import com.drarilia.photoeditorpro.gallery.events.EventManager;
import com.drarilia.photoeditorpro.gallery.grid.GridAdapter;
import com.drarilia.photoeditorpro.gallery.grid.GridItem;
import com.drarilia.photoeditorpro.gallery.preview.ImagePreviewFragment;
import com.drarilia.photoeditorpro.tools.ShareProvider;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public abstract class GalleryBaseFragment extends GalleryPagerFragment
        implements View.OnClickListener, DeleteListener<GridItem>, ImagePreviewFragment.Callback, GalleryHost, GalleryMessageHandler.ActionCallback {
    /**
     * Lets the host supply an optional custom view that openPreview hands to the preview fragment.
     */
    public interface ViewProvider {
        View getView();
    }
    protected DragSelectRecyclerView recyclerView;
    /**
     * Flat list of headers (type 1), photos (type 2) and one trailing footer (type 3), shared with
     * the adapter, so every in-place change needs update() to show.
     */
    protected List<GridItem> photoItems;
    protected GridAdapter adapter;
    protected GalleryMessageHandler delegate;
    protected PhotoLoader loader;
    protected ViewProvider viewProvider;
    /**
     * Added once as an item decoration in initViews.
     */
    private StaggeredGridSpacingDecoration selectionHandler = new StaggeredGridSpacingDecoration();
    /**
     * Holds the empty-state view; showEmptyView replaces its content.
     */
    protected ViewGroup emptyContainer;
    /**
     * Starts true so that the first visibility change loads the album.
     */
    protected boolean needsReload = true;

    public void attach(PhotoLoader loader, GalleryMessageHandler delegate) {
        this.loader = loader;
        this.delegate = delegate;
    }

    public void setViewProvider(ViewProvider viewProvider) {
        this.viewProvider = viewProvider;
    }
    protected abstract void loadAlbum();

    protected abstract void registerDelegate();

    protected abstract String getTitleText();

    /**
     * Read by subclasses when they build their menus, to hide actions that need photos.
     */
    protected boolean emptyState;
    protected void setEmptyState(boolean state) {
        emptyState = state;
    }

    protected final void showEmptyView(View parent) {
        emptyContainer.removeAllViews();
        emptyContainer.addView(parent);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void initViews(View pageAndroidView) {
        recyclerView = pageAndroidView.findViewById(R.id.pinned_recycler_view);
        recyclerView.addItemDecoration(selectionHandler);
        // With no item animator, the full notifyDataSetChanged refreshes from update() redraw
        // without animating each item.
        recyclerView.setItemAnimator(null);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                switch (newState) {
                    // Image loading pauses while a fling settles and resumes when scrolling stops;
                    // dragging leaves the current state alone.
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        setGlidePaused(true);
                        break;
                    case RecyclerView.SCROLL_STATE_IDLE:
                        setGlidePaused(false);
                        break;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

            }


        });
        emptyContainer = pageAndroidView.findViewById(R.id.gallery_empty_parent);

    }

    /**
     * Both branches check Glide's current state first, so repeated scroll callbacks do not pause
     * or resume twice.
     */
    private void setGlidePaused(boolean paused) {
        if(paused) {
            if(!Glide.with(this).isPaused()) {
                Glide.with(this).pauseRequests();
            }
        }else{
            if(Glide.with(this).isPaused()) {
                Glide.with(this).resumeRequests();
            }
        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_gallery_photo;
    }

    @Override
    public void setBottomVisible(boolean visible) {
        if (visible) {
            // select state: 1 = not selectable, 2 = selectable
            for (GridItem item : photoItems) {
                // Only items in state 1 are switched to 2; leaving edit mode sets every item back
                // to 1.
                if (item.selectState == 1) {
                    item.selectState = 2;
                }
            }
            // Selection starts at zero, so a page with 12 selectable photos shows "0/12".
            setTitle(String.format("%d/%d", 0, adapter.getSelectableCount()));
            pageHost.setNavigationVisible(true);
            pageHost.setToolbarVisible(true);
        } else {
            for (GridItem item : photoItems) {
                item.selectState = 1;
            }
            setTitle(getTitleText());
            pageHost.setNavigationVisible(false);
            pageHost.setToolbarVisible(false);
        }
        update();
    }

    @Override
    public void delete() {
        int selected = adapter.getSelectedCount();
        if(selected == 0) {
            ToastUtils.show(getContext(),R.string.select_photo_tips);
            return;
        }
        DeleteDialogFragment<GridItem> dialog = new DeleteDialogFragment<>();
        dialog.setResultListener(this);
        // The dialog gathers the marked items from the whole list itself; its result comes back
        // through onDeleted or onCancelled.
        dialog.collectMarkedItems(photoItems);
        Analytics.addFragment(getActivity().getSupportFragmentManager(), R.id.fragment_preview_deleting, dialog, "DD");

    }


    @Override
    public void update() {
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onUserVisibleChanged(boolean visible) {
        super.onUserVisibleChanged(visible);
        if (visible) {
            // Subscribes to events 1 and 2 and registers the subclass's delegate callback each
            // time the page becomes visible.
            registerEvents(1, 2);
            registerDelegate();
            setTitle(getTitleText());
        }
        // This check runs whether the page is being shown or hidden, so a pending reload also
        // happens when it is hidden.
        if (needsReload) {
            reloadPhotos();
        }else if(recyclerView.getAdapter()==null&&adapter!=null) {
            recyclerView.setAdapter(adapter);
        }
    }

    protected final void reloadPhotos() {
        // The flag is cleared before loading, so an event that arrives during the load marks a new
        // reload.
        needsReload = false;
        if(photoItems!=null) {
            // Cleared in place because the adapter holds this same list; reattaching it shows an
            // empty grid until onLoaded builds a new one.
            photoItems.clear();
        }

        if(adapter!=null) {
            recyclerView.setAdapter(adapter);
        }

        loadAlbum();
    }

    @Override
    protected void onPageStop() {
        super.onPageStop();
    }

    @Override
    public void onLoaded(GalleryPhoto album) {
        // The load callback can arrive after the page has gone, so it is ignored then.
        if(!isAlive()) {
            return;
        }
        if (album.isEmpty()) {
            setEmptyState(true);
        } else {
            setEmptyState(false);
            // Only query types 5, 2 and 4 produce a selectable grid; other albums can be browsed
            // but not selected.
            boolean selectable = (album.queryType == 5)
                    ||(album.queryType == 2)
                    ||(album.queryType == 4);
            photoItems = toItems(album.albums);
            // Each successful load gets a new four-column vertical layout manager and a new
            // adapter.
            StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(layoutManager);
            adapter = new GridAdapter(this, recyclerView, photoItems, selectable,this);
            recyclerView.setAdapter(adapter);
        }

    }

    @Override
    public void onLoadEmpty() {
        setEmptyState(true);
    }

    // item types: 1 = section header, 2 = photo, 3 = footer
    private List<GridItem> toItems(List<Album> sections) {
        List<GridItem> items = new ArrayList<>();
        int headerPos = 0, rowIndex = 0, lastSection = -1;
        for (Album section : sections) {
            GridItem header = new GridItem(1, section.title, 1);
            header.label = section.title;
            header.headerPosition = headerPos;
            header.rowIndex = rowIndex++;
            if (lastSection > -1) {
                items.get(lastSection).sectionIndex = headerPos;
            }
            items.add(header);
            lastSection = headerPos;
            for (String photoPath : section.paths) {
                GridItem photo = new GridItem(2, photoPath, 1);
                photo.label = section.title;
                photo.headerPosition = headerPos;
                photo.rowIndex = rowIndex++;
                items.add(photo);
            }
            headerPos = rowIndex;
        }
        // The footer is always appended, so a built list is never empty; isListEmpty treats a lone
        // footer as empty.
        GridItem footer = new GridItem(3, null, 1);
        footer.headerPosition = headerPos;
        footer.rowIndex = rowIndex;
        items.add(footer);
        return items;
    }

    protected void startAddToFavorite() {
        int selected = adapter.getSelectedCount();
        if(selected == 0) {
            ToastUtils.show(getContext(),R.string.select_photo_tips);
            return;
        }
        FavoriteProgressFragment<GridItem> dialog = new FavoriteProgressFragment<>();
        // Mode 0 means add; the fragment counts only marked non-header items.
        dialog.collectMarked(photoItems, 0);
        Analytics.addFragment(getActivity().getSupportFragmentManager(), R.id.fragment_preview_deleting, dialog, "fof");
    }

    /**
     * Renumbers the edited list the same way toItems does. Because headerPos follows rowIndex
     * after every item, each header and the footer get their own index, and photos get the index
     * of the last header before them. After a1 is deleted from the toItems example, header A is 0,
     * a2 is 1, header B is 2, b1 is 3 with headerPosition 2, and A's sectionIndex becomes 2.
     */
    private void recomputeIndices() {
        int headerPos = 0, rowIndex = 0, lastSection = -1, currentSection = 0;
        for (GridItem item : photoItems) {
            switch (item.type) {
                case 1:
                    item.headerPosition = headerPos;
                    item.rowIndex = rowIndex++;
                    if (lastSection > -1) {
                        photoItems.get(lastSection).sectionIndex = headerPos;
                    }
                    lastSection = headerPos;
                    currentSection = headerPos;
                    break;
                case 2:
                    item.headerPosition = currentSection;
                    item.rowIndex = rowIndex++;
                    break;
                case 3:
                    item.headerPosition = headerPos;
                    item.rowIndex = rowIndex++;
                    break;
            }
            headerPos = rowIndex;
        }
    }

    private void removeItems(List<GridItem> deletedItems) {
        // Items are matched by equals; headers whose photos are all deleted stay in the list.
        photoItems.removeAll(deletedItems);

        // Dispatches a type-one event with this page as its payload.
        EventManager.getInstance().dispatchTypeOne(this);
        if (isListEmpty()) {
            update();
            setEmptyState(true);
            setBottomVisible(false);
        } else {
            recomputeIndices();
            update();
            // Selection is reset, so the count starts again at zero against the smaller selectable
            // total.
            setTitle(String.format("%d/%d", 0, adapter.getSelectableCount()));
        }
    }

    private boolean isListEmpty() {
        if (photoItems.isEmpty()) {
            return true;
        }
        // A lone footer is cleared as well, so that the list really is empty afterwards.
        if (photoItems.size() == 1 && photoItems.get(0).type == 3) {
            photoItems.clear();
            return true;
        }
        return false;
    }

    @Override
    public void onCancelled(List<GridItem> deletedItems) {
        // A cancelled delete can still report items that were removed before the cancel; null or
        // empty means nothing changed.
        if(deletedItems==null||deletedItems.isEmpty()) {
            return;
        }
        removeItems(deletedItems);
    }

    @Override
    public void onDeleted(List<GridItem> deletedItems) {
        removeItems(deletedItems);
    }

    protected void shareSelected() {
        int selected = adapter.getSelectedCount();
        if(selected == 0) {
            ToastUtils.show(getContext(), R.string.select_photo_tips);
            return;
        }
        ArrayList<Uri> uris = new ArrayList<>();
        for (GridItem p : adapter.getSelectedList()) {
            Uri uri = ShareProvider.getShareUri(new File(p.data));
            uris.add(uri);
        }
        Intent intent;
        // One photo is sent with ACTION_SEND and a single stream Uri; several are sent with
        // ACTION_SEND_MULTIPLE and the Uri list.
        if (uris.size() == 1) {
            intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_STREAM, uris.get(0));
        } else {
            intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            intent.putExtra(Intent.EXTRA_STREAM, uris);
        }
        intent.setType("image/*");
        startActivityForResult(Intent.createChooser(intent, getString(R.string.title_share_photo)), 16);
    }

    public boolean closeDeleteDialog() {
        // "DD" is the tag delete() uses when it adds the dialog.
        DeleteDialogFragment dialog = (DeleteDialogFragment) Analytics.findFragment(getActivity(), "DD");
        if (dialog != null) {
            dialog.onDeleteCancelled();
            return true;
        }
        return false;
    }

    private boolean dismissFavoriteDialog() {
        // "fof" is the tag startAddToFavorite uses, and FavoriteProgressFragment removes itself by
        // the same tag.
        FavoriteProgressFragment dialog = (FavoriteProgressFragment) Analytics.findFragment(getActivity(), "fof");
        if (dialog != null) {
            dialog.cancelOperation();
            return true;
        }
        return false;
    }

    public void openPreview(RecyclerView view, int curentPos, View sharedElement, List<String> list, int curentIndex) {
        //用getLocationOnScreen获取ParcelableRect值
        ParcelableRect r = new ParcelableRect();
        int[] viewLocation = new int[2];
        sharedElement.getLocationOnScreen(viewLocation);
        // The on-screen bounds of the tapped cell go to the preview fragment through
        // setupWithList.
        r.left = viewLocation[0];
        r.top = viewLocation[1];
        r.width = sharedElement.getWidth();
        r.height = sharedElement.getHeight();

        ImagePreviewFragment previewFragment = new ImagePreviewFragment();
        // The custom view is used only when both the provider and the view it returns exist.
        if (viewProvider != null && viewProvider.getView() != null) {
            previewFragment.setCustomView(viewProvider.getView());
        }
        previewFragment.setupWithList(view, curentPos, list, curentIndex, this);
        Analytics.addFragment(getActivity().getSupportFragmentManager(), R.id.fragment_preview_deleting, previewFragment, "FragmentPreviewImage");
    }

    @Override
    public boolean onBack() {
        ImagePreviewFragment imagePreviewFragment = (ImagePreviewFragment) Analytics.findFragment(getActivity(), "FragmentPreviewImage");
        if (imagePreviewFragment != null) {
            imagePreviewFragment.handleBack();
            return true;
        }
        return false;
    }

    @Override
    public void onClosed() {

    }

    @Override
    public void onPhotoRemoved(String path, boolean isLastPhoto) {
        // Removes the first item whose data equals path. When isLastPhoto is set, the section
        // header carrying the same label is removed too, then the list is renumbered and redrawn.
        GridItem target = null;
        for (int i = 0; i < photoItems.size(); i++) {
            if (path.equals(photoItems.get(i).data)) {
                target = photoItems.get(i);
                photoItems.remove(i);
                break;
            }
        }
        if (isLastPhoto) {
            String label = target.label;
            for (int i = 0; i < photoItems.size(); i++) {
                if (photoItems.get(i).type == 1 && label.equals(photoItems.get(i).label)) {
                    photoItems.remove(i);
                    break;
                }
            }
        }
        recomputeIndices();
        update();
        // If only the footer is left, isListEmpty clears it and the page switches to its empty
        // state.
        if (isListEmpty()) {
            setEmptyState(true);
        }
    }

    @Override
    public boolean consumeBack() {
        // An open preview takes Back first, then the delete dialog, then the favourite dialog,
        // then edit mode; only when none applies does the parent handle it.
        if (onBack()) {
            return true;
        } else if (closeDeleteDialog()) {
            return true;
        } else if (dismissFavoriteDialog()) {
            return true;
        } else if (isEditing()) {
            setBottomVisible(false);
            return true;
        }
        return super.consumeBack();
    }

    @Override
    public void back() {
        // In edit mode, back only leaves edit mode and stays on the page.
        if (isEditing()) {
            setBottomVisible(false);
            return;
        }
        // If navigateNext returns false, CameraRouter logs an event with the pending name taken
        // from FilterState.
        if(!navigateNext()) {
            CameraRouter.getInstance().logEvent(getActivity(), FilterState.popPendingName(), null);
        }
        pageHost.setNavigationVisible(false);
        pageHost.clearSelection();
    }

    @Override
    public void setTitle(String title) {
        pageHost.setTitle(title);
    }

    @Override
    public void onEvent(int eventId, Object o, boolean offScreen) {
        // Off-screen events are dropped entirely, so they do not mark this page for reload.
        if (offScreen) {
            return;
        }
        // event 1 marks the list for reload on the next show
        if (eventId == 1) {
            needsReload = true;
        }
    }
}
