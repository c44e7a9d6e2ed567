/*
 * Album list page of the gallery pager: a two-column grid of albums with create, edit and delete
 * menu actions. Each time the page becomes visible, it either asks the loader for albums or
 * rebuilds the grid from the last delivered data kept in pendingFolder. It asks the loader when
 * needReload is set, which is the initial state and is also set by event 1. Results arrive through
 * onLoaded or onLoadEmpty. Edit mode is held in the visibility of the delete menu item:
 * setBottomVisible switches it, isEditing reads it, and back leaves it before the default back
 * handling. Deletion goes through a DeleteDialogFragment whose results remove the albums from the
 * adapter.
 */
package com.drarilia.photoeditorpro.gallery.fragment.album;

import android.support.v4.widget.Space;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.drarilia.common.adapter.WrapperAdapter;
import com.drarilia.common.util.Analytics;
import com.drarilia.common.util.DisplayUtils;
import com.drarilia.common.util.EventTracker;
import com.drarilia.common.util.StoragePaths;
import com.drarilia.common.util.ToastUtils;
import com.drarilia.photoeditorpro.R;
import com.drarilia.photoeditorpro.CameraRouter;
import com.drarilia.photoeditorpro.filter.FilterState;
import com.drarilia.photoeditorpro.gallery.GridEdgeSpacingDecoration;
import com.drarilia.photoeditorpro.gallery.album2.AlbumAdapter;
import com.drarilia.photoeditorpro.gallery.data.Album;
import com.drarilia.photoeditorpro.gallery.data.GalleryPhoto;
import com.drarilia.photoeditorpro.gallery.data.GalleryQueryFactory;
import com.drarilia.photoeditorpro.gallery.data.PhotoLoader;
import com.drarilia.photoeditorpro.gallery.events.EventManager;
import com.drarilia.photoeditorpro.gallery.fragment.GalleryPagerFragment;
import com.drarilia.photoeditorpro.gallery.control.GalleryHost;
import com.drarilia.photoeditorpro.gallery.control.GalleryMenuIds;
import com.drarilia.photoeditorpro.gallery.control.GalleryMessageHandler;
import com.drarilia.photoeditorpro.gallery.delete.DeleteDialogFragment;
import com.drarilia.photoeditorpro.gallery.delete.DeleteListener;
import com.drarilia.photoeditorpro.gallery.album.FolderDetailFragment;

import java.util.List;

/**
 * 图库的相册列表页
 * 继承 {@link GalleryPagerFragment}
 */
public class GalleryAlbumListFragment extends GalleryPagerFragment
        implements View.OnClickListener,
        AlbumCallback,
        /* 删除弹窗需要的回调*/
        DeleteListener<Album>,
        GalleryHost ,
        GalleryMessageHandler.ActionCallback{

    /**
     * Set by bindPresenter, asked to load albums when the page is shown, and handed on to the
     * FolderDetailFragment pages this page opens.
     */
    private PhotoLoader albumPresenter;
    /**
     * Also set by bindPresenter; on the first show this page registers itself with it as the album
     * list callback.
     */
    private GalleryMessageHandler eventHub;

    private MenuItem createItem;
    private MenuItem editItem;
    /**
     * All three items are created in prepareMenu. The delete item's visibility also serves as the
     * edit-mode flag that isEditing reads.
     */
    private MenuItem deleteItem;

    private TextView takePhotoText;
    private ImageView emptyImage;

    private ViewGroup emptyParent;

    private ProgressBar progressBar;
    private RecyclerView albumRecycler;
    private GridEdgeSpacingDecoration spaceDecoration;
    private AlbumAdapter albumAdapter;
    private WrapperAdapter wrapperAdapter;
    private GridLayoutManager layoutManager;

    private View rootView;

    /**
     * Last data from onLoaded; reused to rebuild the list when the page shows again without a
     * reload.
     */
    private GalleryPhoto pendingFolder = null;

    /**
     * Saved whenever the scroll state changes and restored by the next setupRecycler, so a rebuilt
     * grid opens at the same place.
     */
    private int scrollOffsetTop = 0;
    private int firstVisiblePosition = 0;

    /**
     * Starts true so the first show loads. It is cleared when a load starts and set again by event
     * 1 or by setNeedReload.
     */
    protected boolean needReload = true;

    @Override protected void initViews(View view) {
        rootView = view;
        albumRecycler = view.findViewById(R.id.albumRecyclerView);
        // Spacing for two columns, matching the grid's span count, with 4 dp converted to pixels.
        spaceDecoration = new GridEdgeSpacingDecoration(2, DisplayUtils.dpToPx(4.0F), false);
    }

    /**
     * @param loader 相册数据的加载者
     * @param eventHub 图库事件的分发者
     */
    public void bindPresenter(PhotoLoader loader, GalleryMessageHandler eventHub) {
        albumPresenter = loader;
        this.eventHub = eventHub;
    }

    public void setNeedReload(boolean needReload) {
        this.needReload = needReload;
    }

    /**
     * Rebuilds the whole list each time: a new layout manager, decoration, adapter and footer,
     * then it fills the adapter when albumFolder is given. It runs on every load result and on
     * every show without a reload, so it must not rely on earlier state.
     */
    private void setupRecycler(View view, GalleryPhoto albumFolder) {
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setVisibility(View.GONE);
        emptyParent = view.findViewById(R.id.gallery_empty_parent);
        layoutManager = new GridLayoutManager(getActivity(), 2);
        if (layoutManager != null) {
            // The saved position is requested before the manager is attached, and it is applied
            // when the grid is next laid out.
            layoutManager.scrollToPositionWithOffset(firstVisiblePosition, scrollOffsetTop);
        }
        albumRecycler.setLayoutManager(layoutManager);
        // Removing before adding keeps the decoration from being applied twice when the list is
        // rebuilt on the same RecyclerView.
        albumRecycler.removeItemDecoration(spaceDecoration);
        albumRecycler.addItemDecoration(spaceDecoration);

        albumAdapter = new AlbumAdapter(getActivity());
        albumAdapter.setSelectionListener(this);
        albumAdapter.setClickListener(this);
        wrapperAdapter = new WrapperAdapter<>(albumAdapter);
        // A footer spacer as tall as the edit_bottom_height dimension adds empty room after the
        // last row of albums.
        Space space = new Space(getContext());
        space.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(R.dimen.edit_bottom_height)
        ));
        wrapperAdapter.addFooterView(space);
        // 接下来是装入数据
        albumRecycler.setAdapter(wrapperAdapter);
        albumRecycler.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // 记录滚动位置, 重建列表时恢复
                if (layoutManager != null) {
                    // Child 0 is the first attached view. Its top, which is negative when it is
                    // partly scrolled off, and its adapter position are saved as the restore
                    // point.
                    View firstChild = layoutManager.getChildAt(0);
                    if (firstChild != null) {
                        scrollOffsetTop = firstChild.getTop();
                        firstVisiblePosition = layoutManager.getPosition(firstChild);
                    }
                }
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        albumRecycler.setItemAnimator(new DefaultItemAnimator());
        if (albumFolder != null) {
            // The adapter is filled with the albums list from the delivered data; the footer stays
            // with the wrapper.
            albumAdapter.setItems(albumFolder.albums);
            albumAdapter.notifyDataSetChanged();
        }
    }

    @Override protected int getLayoutId() {
        return R.layout.fragment_gallery_album;
    }

    @Override public void onDestroyView() {
        super.onDestroyView();
        if (albumRecycler != null) {
            // Detaching the adapter lets the old adapter go with the view; the next show or load
            // builds a new one.
            albumRecycler.setAdapter(null);
            albumAdapter = null;
        }
    }

    /**
     * 页面可见时刷新, 需要时重新加载相册
     */
    @Override
    protected void onUserVisibleChanged(boolean isFirstLoad) {
        super.onUserVisibleChanged(isFirstLoad);
        if (isFirstLoad) {
            // Event 1 and the callback hookup are set up only on the first show; registerEvents
            // would ignore later calls anyway.
            registerEvents(1);
            eventHub.setAlbumListCallback(this);
        }
        pageHost.setTitle(getActivity().getString(R.string.album));

        // The reload path drops the old adapter and does not rebuild the list itself; onLoaded
        // rebuilds it from the delivered data.
        if (needReload) {
            needReload = false;

            // 重新加载时丢弃原来的 adapter
            if (albumAdapter != null) {
                albumRecycler.setAdapter(null);
                albumAdapter.clear();
                albumAdapter = null;
            }
            albumPresenter.load(GalleryQueryFactory.create(3));
        }
        else {
            // pendingFolder may still be null here if no load has delivered data yet;
            // setupRecycler then builds an empty grid.
            setupRecycler(rootView, pendingFolder);
        }
    }

    /**
     * 列表离开的时候移除间距装饰
     */
    @Override
    protected void onPageStop() {
        super.onPageStop();
        // Removed on every stop and added again by setupRecycler on the next show.
        albumRecycler.removeItemDecoration(spaceDecoration);
    }

    @Override public void update() {
        if (albumAdapter != null) {
            albumAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void delete() {
        // With no selection, only a tip is shown. Otherwise the selected albums go to a delete
        // dialog shown under the tag "DD", which is the same tag dismissDeleteDialog looks up.
        if (albumAdapter == null) {
            return;
        }
        List<Album> list = albumAdapter.getSelectedItems();
        if (list.isEmpty()) {
            ToastUtils.showToast(getContext() ,getString(R.string.select_album_tips));
        }
        else {
            DeleteDialogFragment<Album> deleteDialog = new DeleteDialogFragment<>();
            deleteDialog.setResultListener(this);
            deleteDialog.collectMarkedItems(list);
            Analytics.showDialog(getActivity().getSupportFragmentManager(), R.id.fragment_preview_deleting, deleteDialog, "DD");
        }
    }

    // des:初始化对应的菜单项
    @Override
    public void prepareMenu(Menu menu) {
        // Create and edit appear only in the overflow and start visible; delete always sits on the
        // toolbar but stays hidden until edit mode.
        createItem = menu.add(Menu.FIRST, GalleryMenuIds.CREATE_ALBUM, 1, R.string.album_create);
        createItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        createItem.setVisible(true);
        editItem = menu.add(Menu.FIRST, GalleryMenuIds.EDIT_ALBUM, 2, R.string.album_edit);
        editItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        editItem.setVisible(true);
        deleteItem = menu.add(Menu.FIRST, GalleryMenuIds.DELETE, 2, R.string.delete);
        deleteItem.setIcon(R.drawable.icon_gallery_delete_white);
        deleteItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        deleteItem.setVisible(false);
    }

    @Override
    public boolean onPageMenuItemClick(MenuItem item) {
        int id = item.getItemId();
        // The home button goes to back(), which leaves edit mode first when it is active.
        if (id == android.R.id.home) {
            back();
            return true;
        }
        else if (id == GalleryMenuIds.CREATE_ALBUM) {
            EventTracker.track("GalleryAlbum", "album/create");
            openCreateAlbum();
            return true;
        }
        else if (id == GalleryMenuIds.EDIT_ALBUM) {// 进入编辑状态
            EventTracker.track("GalleryAlbum", "album/edit");
            setBottomVisible(true);
            return true;
        }
        else if (id == GalleryMenuIds.DELETE) {
            EventTracker.track("GalleryAlbum", "album/delete");
            delete();
            return true;
        }
        return false;
    }

    @Override public boolean isEditing() {
        // Before prepareMenu has run there is no delete item, and the page counts as not editing.
        return deleteItem == null ? false : deleteItem.isVisible();
    }

    /**
     * 设置标题.
     * @param title
     */
    @Override public void setTitle(String title) {
        pageHost.setTitle(title);
    }

    /**
     * 切换编辑状态: 编辑时只显示删除菜单, 退出时恢复菜单并清除选中.
     */
    @Override
    public void setBottomVisible(boolean visible) {
        if (visible) {
            deleteItem.setVisible(true);
            editItem.setVisible(false);
            createItem.setVisible(false);
            if (albumAdapter != null) {
                // The count uses albumAdapter rather than the wrapper, so the footer is not
                // counted: 12 albums give the title "0/12".
                pageHost.setTitle(String.format("%d/%d", 0, albumAdapter.getItemCount()));
            }
            pageHost.setToolbarVisible(true);
            pageHost.setNavigationVisible(true);
        }
        else {
            deleteItem.setVisible(false);
            editItem.setVisible(true);
            createItem.setVisible(true);
            pageHost.setTitle(getActivity().getString(R.string.album));
            pageHost.setToolbarVisible(false);
            pageHost.setNavigationVisible(false);
            if (albumAdapter != null) {
                albumAdapter.clearSelection();
            }
        }
        // Rebinds the items so they redraw for the new mode; after leaving edit mode this also
        // shows the cleared selection.
        update();
    }

    @Override
    public void onLoaded(GalleryPhoto data) {
        // Kept so that later shows without a reload can rebuild the grid from the same data.
        pendingFolder = data;
        setupRecycler(rootView, pendingFolder);
    }

    @Override public void onLoadEmpty() {
        showEmptyPanel();
    }

    @Override
    public boolean consumeBack() {
        // An open delete dialog is cancelled first, and the back press is consumed there.
        if (dismissDeleteDialog()) {
            return true;
        }
        return super.consumeBack();
    }

    // des:编辑状态下先退出编辑
    @Override
    public void back() {
        if(isEditing()) {
            setBottomVisible(false);
        }
        else {
            CameraRouter.getInstance().logEvent(getActivity(), FilterState.popPendingName(), null);
        }
    }

    @Override
    public void createAlbum(String folderPath) {
        FolderDetailFragment fragment = new FolderDetailFragment();
        // The detail page shares this page's loader and event hub, then replaces this page at the
        // current pager position.
        fragment.attach(albumPresenter, eventHub);
        fragment.setFolderPath(folderPath);
        switchToPage(fragment, true);
        pageHost.setToolbarVisible(true);
        pageHost.clearSelection();
    }

    private void openCreateAlbum() {
        FolderDetailFragment fragment = new FolderDetailFragment();
        fragment.attach(albumPresenter, eventHub);
        // Same steps as createAlbum, except the detail page starts in album-creation mode instead
        // of receiving a folder path.
        fragment.enableAlbumCreation();
        switchToPage(fragment, true);
        pageHost.setToolbarVisible(true);
        pageHost.clearSelection();
    }

    @Override
    public void onEvent(int eventId, Object data, boolean detached) {
        // Events delivered while detached are ignored. Event 1 only marks the list as stale, and
        // the reload happens on the next show.
        if (detached) {
            return;
        }
        if (eventId == 1) {
            needReload = true;
        }
    }

    /**
     * 删除完成后的回调.
     * @param deleted
     */
    @Override
    public void onDeleted(List<Album> deleted) {
        removeAlbums(deleted);
    }

    @Override
    public void onCancelled(List<Album> toDelete) {
        // Albums already deleted before the cancel are still removed; with none, nothing changes.
        if (!toDelete.isEmpty()) {
            removeAlbums(toDelete);
        }
    }

    /**
     * 从列表中移除文件夹并刷新.
     * @param list
     */
    private void removeAlbums(List<Album> list) {
        for (Album album : list) {
            // Each removal is notified separately, and the items after it are marked as changed so
            // their bound positions stay correct.
            int position = albumAdapter.removeItem(album);
            albumAdapter.notifyItemRemoved(position);
            // The second argument is the number of items after position: with 10 items left and
            // position 3, it is 7.
            albumAdapter.notifyItemRangeChanged(position, albumAdapter.getItemCount() - position);
        }
        // One dispatch after the whole batch, not one per album.
        EventManager.getInstance().dispatchTypeOne(this);
    }

    /**
     * dismiss 删除的弹窗
     *
     * @return 弹窗存在时返回 true
     */
    public boolean dismissDeleteDialog() {
        DeleteDialogFragment<?> fragment = (DeleteDialogFragment<?>) Analytics.findDialog(
                getActivity(), "DD"
        );
        if (fragment != null) {
            // The dialog is cancelled through its own cancel method rather than just being closed,
            // so any cancel result goes through onCancelled.
            fragment.onDeleteCancelled();
            return true;
        }
        return false;
    }

    // des:显示空的内容
    private void showEmptyPanel() {
        // The empty panel is inflated only once; a non-null emptyImage shows it is already in
        // place, and later calls only switch visibility.
        if (emptyImage == null) {
            emptyParent = rootView.findViewById(R.id.gallery_empty_parent);
            View view = getLayoutInflater().inflate(R.layout.fragment_gallery_empty_tip_folder, null, false);
            emptyImage = view.findViewById(R.id.gallery_folder_detail_emptyView);
            takePhotoText = view.findViewById(R.id.gallery_folder_detail_takePhotoText);
            takePhotoText.setOnClickListener(this);
            emptyParent.removeAllViews();
            emptyParent.addView(view);
        }
        // While the panel shows, the edit action is hidden and the grid is taken out of the
        // layout.
        editItem.setVisible(false);
        albumRecycler.setVisibility(View.GONE);
        emptyImage.setVisibility(View.VISIBLE);
        takePhotoText.setVisibility(View.VISIBLE);
    }

    @Override public void onClick(View v) {
        // Only the empty panel's take-photo text is handled here. The adapter also reports clicks
        // to this method, and those views fall through.
        if (v.getId() == R.id.gallery_folder_detail_takePhotoText) {
            CameraRouter.getInstance().openLink(getActivity(), StoragePaths.getCameraLink(getActivity()));
        }
    }
}
