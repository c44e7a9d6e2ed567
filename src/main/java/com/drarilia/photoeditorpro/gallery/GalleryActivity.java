/*
 * Runs a photo picker that shows one album's photos in a four-column grid, a drawer for choosing
 * another album, a horizontal strip of picked photos and a banner ad. A PhotoLoader built with
 * this activity's handler hands its results back as messages. Message 1 carries the album list,
 * which leads to loading the saved or default album. Message 7 carries an album whose photos fill
 * the grid, together with per-photo pick counts. Picks go through onPhotoSelected, which either
 * grows the strip or, depending on editMode and maxSelection, hands the list to EditorHub and
 * launches the editor. The chosen album and the scroll position are stored in FilterState static
 * fields, and a later load reads them back.
 */
package com.drarilia.photoeditorpro.gallery;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.ArrayMap;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.Space;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.drarilia.common.adapter.FooterAdapterWrapper;
import com.drarilia.common.adqueue.AdQueue;
import com.drarilia.common.adqueue.AdUnit;
import com.drarilia.common.ads.BaseAdActivity;
import com.drarilia.common.util.ColorUtils;
import com.drarilia.common.util.DisplayUtils;
import com.drarilia.common.util.EventTracker;
import com.drarilia.common.util.FragmentUtils;
import com.drarilia.common.util.ToastUtils;
import com.drarilia.photoeditorpro.CameraRouter;
import com.drarilia.photoeditorpro.MainEditorActivity;
import com.drarilia.photoeditorpro.R;
import com.drarilia.photoeditorpro.filter.FilterState;
import com.drarilia.photoeditorpro.filter.ModeResolver;
import com.drarilia.photoeditorpro.gallery.adapter.AlbumAdapter;
import com.drarilia.photoeditorpro.gallery.adapter.GalleryEditorAdapter;
import com.drarilia.photoeditorpro.gallery.adapter.SelectedPhotosAdapter;
import com.drarilia.photoeditorpro.gallery.data.Album;
import com.drarilia.photoeditorpro.gallery.data.GalleryPhoto;
import com.drarilia.photoeditorpro.gallery.data.GalleryQueryFactory;
import com.drarilia.photoeditorpro.gallery.data.PhotoLoader;
import com.drarilia.photoeditorpro.gallery.preview.SelectionPreviewFragment;
import com.drarilia.photoeditorpro.model.CellRef;
import com.drarilia.photoeditorpro.model.EditorHub;
import com.drarilia.photoeditorpro.tools.PermissionUtils;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import me.grantland.widget.AutofitTextView;

/**
 * Acts as its own click listener for the next button. It is also the PreviewCallback given to the
 * preview fragment through setPreviewData(this, ...) in openPreview.
 */
public class GalleryActivity extends BaseAdActivity implements View.OnClickListener, SelectionPreviewFragment.PreviewCallback {

    private GalleryEditorAdapter galleryAdapter;
    private SelectedPhotosAdapter selectedAdapter;
    private AlbumAdapter albumAdapter;
    private RecyclerView selectedList;
    private AutofitTextView nextButton;
    private TextView removeAllButton;
    private FrameLayout previewContainer;
    private DrawerLayout drawerLayout;
    private FrameLayout slideLayout;
    private GridLayoutManager gridLayoutManager;

    private RecyclerView galleryList;

    private TextView galleryTip;

    private ViewGroup selectedLayout;

    private RecyclerView upDrawerList;
    private TextView slideTip;
    private Toolbar toolbar;
    private AdQueue bannerAd;
    private boolean fromEditor;
    /**
     * Read from EditorHub each time setupViews runs. Modes 3 and 4 send a pick straight back to
     * the editor, and modes 1, 3 and 4 start with an empty selection.
     */
    private int editMode;
    /**
     * Limit checked by isSelectionFull. A value above 1 shows the selected strip with a grid
     * footer, and exactly 1 finishes on the first pick.
     */
    private int maxSelection;
    /**
     * Picked cells in pick order; positions here match positions in selectedAdapter, which is
     * built over this list.
     */
    private List<CellRef> selectedPhotos;
    /**
     * One slot per photo of the shown album, holding how many times that path appears in
     * selectedPhotos. It is rebuilt in showPhotoGroup and stepped by updateCount.
     */
    private int[] selectedCounts;
    // path of the album shown in the grid
    private String currentPath;
    private boolean isAlbumShown;// the album select layout is showing
    /**
     * Null until handler message 1 arrives, so the album menu item checks it and loadDefaultFolder
     * runs only after that message.
     */
    private GalleryPhoto albumList;
    // loads the album list and the photos of an album
    private PhotoLoader presenter;
    /**
     * One instance is reused across resumes: onPause removes it before setupViews adds it again,
     * so the spacing is not stacked twice on the grid.
     */
    GridSpacingDecoration spacingDecoration = new GridSpacingDecoration(4);
    /**
     * Set in onResume once gallery permissions are held; message 10090 shows the empty tip only
     * when it is true.
     */
    private boolean permissionGranted;
    /**
     * Created with the default constructor, so messages are handled on the looper of the thread
     * that builds the activity.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg){
            switch (msg.what){
                case 1:
                    //set up recent photo first;
                    albumList = (GalleryPhoto) msg.obj;
                    // A null saved path falls back to the recent or first album. The drawer then
                    // closes, titled with the saved name, and the grid scrolls back to the saved
                    // position.
                    loadFolder(FilterState.albumPath);
                    toggleAlbumDrawer(false, FilterState.albumName);
                    restoreScrollPosition();
                    break;
                case 7:
                    // The message object is cast to GalleryPhoto, and its album's photos replace
                    // the grid contents.
                    showPhotoGroup(((GalleryPhoto)msg.obj).getAlbum());
                    break;
                case 10090:
                    // Sent by loadDefaultFolder when there are no albums; without permission the
                    // tip stays hidden.
                    if(permissionGranted){
                        galleryTip.setVisibility(View.VISIBLE);
                        galleryTip.setText(R.string.gallery_no_image);
                    }else {
                        galleryTip.setVisibility(View.GONE);
                    }
                    break;
                case 10086:

                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Only the loader and the layout are set up here; views are looked up later in setupViews,
        // which onResume calls after the permission check.
        super.onCreate(savedInstanceState);
        presenter = new PhotoLoader(this, handler);

        // setStatusBarColor exists only from API 21, so older versions keep the theme's bar color.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.setStatusBarColor(ColorUtils.toStatusBarColor(
                    ContextCompat.getColor(getApplicationContext(), R.color.primary_bar_bg_color)));
        }
        setContentView(R.layout.activity_gallery);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // A refused request leaves the gallery for the return target chosen in FilterState. A
        // grant needs no work here, since onResume checks permission itself.
        if (!PermissionUtils.isGranted(requestCode, grantResults)) {
            CameraRouter.getInstance().navigateTo(GalleryActivity.this, FilterState.getReturnTarget(), null);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // setupViews runs on every resume once permission is held, so views and listeners are set
        // up again each time. The layout manager and gallery adapter are created only once.
        if (PermissionUtils.hasPermissions(this, PermissionUtils.GALLERY_PERMISSIONS)) {
            permissionGranted = true;
            setupViews();
            // The banner is created once through the delayed load, then only paused and resumed on
            // later visits.
            if(bannerAd == null) {
                startDelayedLoad();
            }else {
                bannerAd.resume();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // The adapter is detached here and attached again by setupViews on the next resume.
        if(galleryList != null){
            //remove item decoration first
            galleryList.removeItemDecoration(spacingDecoration);
            galleryList.setAdapter(null);
        }

        if(bannerAd != null){
            bannerAd.pause();
        }
        // Any open preview is closed when the screen is left.
        if(FragmentUtils.hasFragment(this, "GFP")){
            SelectionPreviewFragment oldFragment = (SelectionPreviewFragment) FragmentUtils.findFragment(this, "GFP");
            oldFragment.closePreview();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the loader, then destroys the banner and drops the reference to it.
        presenter.destroy();
        if(bannerAd != null){
            bannerAd.destroy(true);
            bannerAd = null;
        }
    }

    private void setupViews() {
        fromEditor = getIntent().getBooleanExtra("activity_from_pe", false);
        // Mode and limit are read again on every setup, so the screen follows EditorHub's current
        // count.
        editMode = EditorHub.getInstance().getCount();
        maxSelection = ModeResolver.resolveMode(editMode);
        galleryTip = findViewById(R.id.photo_gallery_tip);
        slideTip = findViewById(R.id.slidelayout_tip);
        selectedLayout = findViewById(R.id.photo_selected_layout);
        toolbar = findViewById(R.id.toolbar);
        Drawable drawable = getResources().getDrawable(R.drawable.icon_edit_back);
        toolbar.setNavigationIcon(drawable);
        toolbar.setTitleTextColor(getResources().getColor(R.color.main_title_text));
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        galleryList = findViewById(R.id.photo_gallery);
        // The layout manager and adapter survive between setups, so the grid keeps the same
        // manager and only the adapter is reattached.
        if(gridLayoutManager == null) {
            gridLayoutManager = new GridLayoutManager(this, 4);
        }
        galleryList.setLayoutManager(gridLayoutManager);
        if(galleryAdapter == null) {
            galleryAdapter = new GalleryEditorAdapter(GalleryActivity.this);
        }
        //when more than one photo may be chosen, the selected list is shown
        //and a footer space keeps the last row above it
        if (maxSelection > 1) {
            Space gallerySpace = new Space(this);
            // Footer height is the selected strip's dimension plus 3 dp, so the last grid row can
            // scroll clear of the strip.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.gallery_selected_layout_height) + DisplayUtils.dpToPx(3.0F));
            gallerySpace.setLayoutParams(params);
            //wrapper adding the empty last item.
            FooterAdapterWrapper wrapper = new FooterAdapterWrapper<>(galleryAdapter);
            wrapper.addFooterView(gallerySpace);
            galleryList.setAdapter(wrapper);
            selectedLayout.setOnClickListener(this);
        } else {
            selectedLayout.setVisibility(View.GONE);
            galleryList.setAdapter(galleryAdapter);
        }
        galleryList.addItemDecoration(spacingDecoration);
        // On each scroll state change, the first visible child's adapter position and top offset
        // go to FilterState. restoreScrollPosition feeds them back after the album list loads.
        galleryList.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if(gridLayoutManager != null) {
                    View topView = gridLayoutManager.getChildAt(0);
                    if (topView != null) {
                        FilterState.scrollOffset = topView.getTop();
                        FilterState.scrollPosition  = gridLayoutManager.getPosition(topView);
                    }
                }
                super.onScrollStateChanged(recyclerView,newState);

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView,dx,dy);
            }
        });
        drawerLayout = findViewById(R.id.drawlayout);
        // Locked closed so the drawer cannot be swiped open; it opens only through
        // toggleAlbumDrawer.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        slideLayout = findViewById(R.id.slidelayout);
        // add up drawer list
        upDrawerList = findViewById(R.id.up_drawer);
        LinearLayoutManager storyManager = new LinearLayoutManager(this);
        storyManager.setOrientation(LinearLayoutManager.VERTICAL);
        upDrawerList.setLayoutManager(storyManager);
        if(albumAdapter == null) {
            albumAdapter = new AlbumAdapter(this);
        }
        // Picking an album saves it to FilterState, loads it into the grid and closes the drawer
        // with the album's name as title.
        albumAdapter.setOnAlbumSelectListener(new AlbumAdapter.AlbumSelectListener() {
            @Override
            public void onAlbumSelected(String dir, String name) {
                openAlbumPath(dir, name);
            }
        });
        // add selected photo list
        selectedList = findViewById(R.id.photo_selected_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        selectedList.setLayoutManager(linearLayoutManager);
        // Modes 1, 3 and 4 start with an empty list, while other modes continue from EditorHub's
        // items; a null result is then replaced by an empty list.
        switch (editMode) {
            case 1:
            case 3:
            case 4:
                selectedPhotos = new ArrayList<>();
                break;
            default:
                selectedPhotos = EditorHub.getInstance().getItems();
                break;
        }
        if (selectedPhotos == null) {
            selectedPhotos = new ArrayList<>();
        }
        // A new adapter is built on every setup because selectedPhotos may now refer to a
        // different list.
        selectedAdapter = new SelectedPhotosAdapter(this, selectedPhotos);
        selectedList.setAdapter(selectedAdapter);
        // add next button
        nextButton = findViewById(R.id.photo_selected_next);
        nextButton.setOnClickListener(this);
        removeAllButton = findViewById(R.id.photo_remove_all_next);
        removeAllButton.setOnClickListener(this);
        updateNextButton();
        previewContainer = findViewById(R.id.fragment_preview);
        // Runs last, after every view is bound, because handler messages touch galleryTip, the
        // drawer, the toolbar and the adapters.
        presenter.load(GalleryQueryFactory.create(3));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_gallery, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            EventTracker.logEvent("Gallery", "back");
            // Home closes the drawer when it is showing, titling the toolbar with the current
            // folder's last path segment, or Recent when no folder is set. Otherwise home leaves
            // the gallery.
            if (isAlbumShown) {
                toggleAlbumDrawer(false, currentPath == null ? null : getFolderName(currentPath));
            } else {
                CameraRouter.getInstance().navigateTo(GalleryActivity.this, FilterState.getReturnTarget(), null);
            }
            return true;
        } else if (item.getItemId() == R.id.action_camera) {
            EventTracker.logEvent("Gallery", "camera");
            CameraRouter.getInstance().openCamera(GalleryActivity.this);
            return true;
        } else if (item.getItemId() == R.id.action_photolibrary) {
            EventTracker.logEvent("Gallery", "photoalbum");
            // With albums known, the drawer opens and the album adapter gets the list, attached on
            // first use and refreshed after that. Without albums the drawer still opens, showing
            // the no-album tip.
            if (albumList != null && !albumList.isEmpty()) {
                toggleAlbumDrawer(true, null);
                albumAdapter.setAlbums(albumList.albums);
                if (upDrawerList.getAdapter() == null) {
                    upDrawerList.setAdapter(albumAdapter);
                } else {
                    albumAdapter.notifyDataSetChanged();
                }
                return true;
            }else{
                slideTip.setText(R.string.gallery_no_album);
                slideTip.setVisibility(View.VISIBLE);
                toggleAlbumDrawer(true, null);
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    private void restoreScrollPosition() {
        if(this.gridLayoutManager != null) {
            // Uses the position and offset stored at the last scroll state change, so a reopened
            // grid starts at the same row and pixel offset.
            this.gridLayoutManager.scrollToPositionWithOffset(FilterState.scrollPosition, FilterState.scrollOffset);
        }
    }

    private void openAlbumPath(String path, String name) {
        currentPath = path;
        // Saved in FilterState so the next album-list message reopens this album instead of the
        // default.
        FilterState.albumPath = path;
        FilterState.albumName = name;
        loadFolder(currentPath);
        toggleAlbumDrawer(false, name);
    }

    /**
     * Returns the text after the last slash: a/b/Camera gives Camera, a path with no slash gives
     * null, and a path ending in a slash gives an empty string.
     */
    private String getFolderName(String path) {
        int len = path.length();
        int i = path.lastIndexOf("/");
        if (i < 0) { return null; }
        i = i + 1;
        return path.substring(i, len);
    }

    private void loadFolder(String path) {
        // Hides any earlier empty tip before loading. A null path falls back to the recent or
        // first album; any other path becomes current and is queried with type 4.
        galleryTip.setVisibility(View.GONE);
        if (path == null) {
            loadDefaultFolder();
        } else {
            currentPath = path;
            presenter.load(GalleryQueryFactory.create(4).setPath(path));
        }
    }

    private void loadDefaultFolder() {
        // Needs albumList to be set. The recent album is shown directly if present. Otherwise the
        // first folder opens through openAlbumPath, which also saves it in FilterState, and with
        // no folders 10090 is posted for the empty tip.
        if(albumList.getRecentAlbum(this) == null){
            if(!albumList.isEmpty()) {
                currentPath = albumList.getFolder(0).path;
                openAlbumPath(currentPath, getFolderName(currentPath));
            }else{
                handler.sendEmptyMessage(10090);
            }
        }else{
            showPhotoGroup(albumList.getRecentAlbum(this));
        }
    }

    private void showPhotoGroup(Album album){
        // A null album shows the empty-photo tip and leaves the grid and counts as they were.
        if(album == null){
            galleryTip.setVisibility(View.VISIBLE);
            galleryTip.setText(R.string.tip_empty_photo);
            return;
        }
        int selectedSize = album.count;
        // Indexes follow album.paths, so the array assumes no more paths than album.count.
        // Example: picks [x, y, x] against paths [y, z, x] give counts [1, 0, 2].
        selectedCounts = new int[selectedSize];
        if (selectedPhotos != null && !selectedPhotos.isEmpty()) {
            ArrayMap<String, Integer> cells = new ArrayMap<>();
            for (CellRef cell : selectedPhotos) {
                String path = cell.path;
                if (cells.containsKey(path)) {
                    int count = cells.get(path);
                    cells.put(path, count + 1);
                } else {
                    cells.put(path, 1);
                }
            }
            int index = 0;
            for (String s:album.paths) {
                // Each picked path is removed once matched, so the scan stops early once all are
                // found. A path listed twice in the album is counted only at its first occurrence.
                if (cells.size() == 0) { break; }
                for (String keySet : cells.keySet()) {
                    if (s.equals(keySet)) {
                        selectedCounts[index] = cells.get(keySet);
                        cells.remove(keySet);
                        break;
                    }
                }
                index++;
            }
        }
        galleryAdapter.setAlbum(album,selectedCounts);
        galleryAdapter.notifyDataSetChanged();
    }

    private void toggleAlbumDrawer(boolean visible, String name) {
        // Opening leaves the title unchanged; closing sets it to the given name, or to Recent when
        // name is null.
        isAlbumShown = visible;
        if (visible) {
            drawerLayout.openDrawer(slideLayout);
        } else {
            drawerLayout.closeDrawer(slideLayout);
            if (name != null) {
                toolbar.setTitle(name);
            } else {
                toolbar.setTitle(R.string.recent);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes an open preview, then an open drawer. In modes other than 3 and 4 it
        // leaves for the return target. In modes 3 and 4 it resets EditorHub to count 2, not
        // dirty, and reopens the editor with EditorHub's items unchanged.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(FragmentUtils.hasFragment(this, "GFP")){
                SelectionPreviewFragment oldFragment = (SelectionPreviewFragment) FragmentUtils.findFragment(this, "GFP");
                oldFragment.closePreview();
                return true;
            }
            if (drawerLayout.isDrawerOpen(slideLayout)) {
                isAlbumShown = false;
                drawerLayout.closeDrawer(slideLayout);
                return true;
            }
            if (editMode != 3 &&
                    editMode != 4) {
                CameraRouter.getInstance().navigateTo(GalleryActivity.this, FilterState.getReturnTarget(), null);
                return true;
            }
            EditorHub.getInstance().setCount(2);
            EditorHub.getInstance().setDirty(false);
            selectedPhotos = EditorHub.getInstance().getItems();
            finishWithSelection();
        }
        return super.onKeyDown(keyCode, event);
    }

    public void openPreview(List<String> paths, int index){
        SelectionPreviewFragment fragment = new SelectionPreviewFragment();
        fragment.setPreviewData(this, paths, index);

        // With a single pick the selected strip is hidden, so the preview container drops its
        // margins. The strip background changes while the preview is up, and onPreviewClosed
        // restores it.
        if (maxSelection <= 1) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) previewContainer.getLayoutParams();
            layoutParams.setMargins(0, 0, 0, 0);
            previewContainer.setLayoutParams(layoutParams);
        }
        selectedLayout.setBackgroundResource(R.color.editor_gallery_main_bg);
        FragmentUtils.addFragment(this, R.id.fragment_preview, fragment, "GFP");
    }

    public void addPhoto(String originalPath) {
        // The new cell is built from the original path and goes through the same per-mode handling
        // as a grid pick.
        if (isSelectionFull()) {
            showMaxSelectionTip();
        } else {
            onPhotoSelected(new CellRef(originalPath));
        }
    }

    public void removePhoto(String originalPath) {
        // Removes only the first cell whose original path matches. It then lowers that path's grid
        // count, tells any open preview to show the cell's path and notifies the strip at the
        // removed index.
        SelectionPreviewFragment preview = (SelectionPreviewFragment) FragmentUtils.findFragment(this, "GFP");
        for (int i = 0; i < selectedPhotos.size(); i++) {
            CellRef cell = selectedPhotos.get(i);
            if (cell.getOriginalPath().equals(originalPath)) {
                selectedPhotos.remove(cell);
                updateCount(originalPath,false);
                if (preview != null) {
                    preview.showPhoto(cell.path);
                }
                updateSelectedUi(originalPath, i, false);
                break;
            }
        }
    }

    private void updateSelectedUi(String originalPath, int index, boolean add) {
        // An empty path redraws the whole grid; otherwise only the grid item at that path's
        // adapter position is redrawn.
        if (TextUtils.isEmpty(originalPath)) {
            if (galleryAdapter != null) {
                galleryAdapter.notifyDataSetChanged();
            }
        } else {
            if (galleryAdapter != null && galleryAdapter.getPaths() != null) {
                int adapterIndex = galleryAdapter.getPaths().indexOf(originalPath);
                galleryAdapter.notifyItemChanged(adapterIndex);
            }
        }
        // An added cell is announced at its index and scrolled into view in the strip.
        if (add) {
            selectedAdapter.notifyItemInserted(index);
            selectedList.scrollToPosition(index);
        } else {
            selectedAdapter.notifyItemRemoved(index);
        }
        updateNextButton();
    }

    private void updateNextButton() {
        if (selectedPhotos == null) {
            return;
        }
        // Label is the select string, " 1-15 " and the photos string; with picks it gains the
        // count, for example "  (3)" for three.
        String remove_all = getString(R.string.select) + " 1-15 " + getString(R.string.photos);
        // The next button is styled as active only while at least one photo is picked.
        if(selectedPhotos.isEmpty()){
            //if selected photos is empty, the selected label need select tips
            removeAllButton.setText(remove_all);
            nextButton.setTextColor(getResources().getColor(R.color.editor_gallery_selected_next));
            nextButton.setBackground(null);
        }else{
            nextButton.setTextColor(getResources().getColor(R.color.white));
            nextButton.setBackgroundResource(R.drawable.gallery_next_bg);
            remove_all += String.format("  (%d)", selectedPhotos.size());
            removeAllButton.setText(remove_all);
        }
    }

    private void replaceSelection(String originalPath) {
        // Mode 3: the first EditorHub item flagged markedForReplace takes the new path and loses
        // its flag. Every other item stays, and the editor reopens with the whole list at count 2,
        // not dirty.
        List<CellRef> items = EditorHub.getInstance().getItems();
        for(CellRef cell:items){
            if(cell.markedForReplace){
                cell.markedForReplace = false;
                cell.setPath(originalPath);
                break;
            }
        }
        selectedPhotos = items;
        EditorHub.getInstance().setCount(2);
        EditorHub.getInstance().setDirty(false);
        finishWithSelection();
    }

    private void finishWithSelection() {
        // The list goes to the editor through EditorHub rather than through the launch call, and
        // this activity's Glide requests are stopped before leaving.
        EditorHub.getInstance().setItems(selectedPhotos);
        Glide.with(this).onStop();
        MainEditorActivity.launchEditorWithMode(this, null, -1, false,getClass().getName());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.photo_selected_next) {
            // Next does nothing with no picks. Otherwise it replaces the counts with a zeroed
            // array sized to the grid adapter, marks EditorHub dirty and opens the editor.
            if(selectedPhotos.isEmpty()){
                //just return
                return;
            }
            selectedCounts = new int[galleryAdapter.getItemCount()];
            EditorHub.getInstance().setDirty(true);
            finishWithSelection();
        }else if(v.getId() == R.id.photo_remove_all_next){
            //do nothing
        }else if (v.getId() == R.id.photo_selected_layout){
            //do nothing
        }
    }

    @Override
    public void onDelayedLoad() {
        // Builds one ad unit listing three banner ids in order, wraps it in a queue and shows it
        // in the banner container. The non-null bannerAd then makes onResume only resume it.
        ArrayList<AdUnit> adUnits = new ArrayList<>();
        adUnits.add(new AdUnit(new String[]
                {   CameraRouter.getInstance().getBannerAdId(),
                    CameraRouter.getInstance().getBannerAdIdBackup(),
                    CameraRouter.getInstance().getBannerAdIdFallback(),
                },
                104, 1));
        bannerAd = new AdQueue(adUnits, 1, "mainEditorBanner");
        bannerAd.loadNext(this);
        ViewGroup banner = findViewById(R.id.bannerIdLayout);
        bannerAd.show(banner);
    }

    @Override
    public boolean isSelectionFull() {
        // With a limit of 9, nine picks make this true, and addPhoto then shows the limit toast
        // instead of adding a tenth.
        return selectedPhotos.size() >= maxSelection;
    }

    public int getMaxSelection() {
        return maxSelection;

    }

    @Override
    public void showMaxSelectionTip() {
        // The toast text is the grid_max string with the limit filled in.
        ToastUtils.show(this,getString(R.string.grid_max,getMaxSelection()));
    }

    @Override
    public void onPhotoSelected(CellRef cell) {
        // Mode 3 replaces the marked editor item and mode 4 appends to EditorHub's items; both
        // return to the editor at once. Other modes add to selectedPhotos and finish straight away
        // when the limit is 1. Otherwise they update the grid count and the strip at the new last
        // index.
        switch (editMode) {
            case 3:
                replaceSelection(cell.path);
                break;
            case 4:
                List<CellRef> items = EditorHub.getInstance().getItems();
                items.add(cell);
                selectedPhotos = items;
                EditorHub.getInstance().setCount(2);
                EditorHub.getInstance().setDirty(true);
                finishWithSelection();
                break;
            default:
                selectedPhotos.add(cell);
                //单选直接完成选择
                if (maxSelection == 1) {
                    EditorHub.getInstance().setDirty(true);
                    finishWithSelection();
                    return;
                }
                updateCount(cell.path,true);
                updateSelectedUi(cell.path, selectedPhotos.size() - 1, true);
                break;
        }
    }

    @Override
    public int[] getSelectionCounts() {
        return selectedCounts;
    }

    @Override
    public void onPreviewClosed(){
        // Removes the preview fragment and restores the strip background that openPreview changed.
        FragmentUtils.removeFragment(getSupportFragmentManager(), "GFP");
        selectedLayout.setBackgroundResource(R.color.editor_gallery_selected_bg);
    }

    /**
     * 未选择与预览选择同步数量
     * @param originalPath 点击操作的Item
     * @param add 加1或者减1
     */
    private void updateCount(String originalPath,boolean add){
        // Steps the count at the first grid position holding the path. Nothing changes when the
        // adapter has no paths or the path is not among them.
        if(galleryAdapter == null || galleryAdapter.getPaths() == null) {
            return;
        }
        for (int i = 0; i < galleryAdapter.getPaths().size(); i++) {
            if (!originalPath.equals(galleryAdapter.getPaths().get(i))){
                continue;
            }
            if(add){
                selectedCounts[i] = selectedCounts[i] + 1;
            } else{
                selectedCounts[i] = selectedCounts[i] - 1;
            }
            break;
        }
    }

    @Override
    protected String getAdPlacement() {
        return "GalleryActivity";
    }

    @Override
    protected int getAdContainerId() {
        return 0;
    }

    @Override
    protected int getAdType() {
        return 0;
    }
}
