/*
 * Shows a three-page photo gallery (photos, then either an album list or one folder, then
 * favorites) with a bottom tab bar, a toolbar and two ad banners. onCreate only wires a
 * GalleryMessageHandler to a PhotoLoader. Views and pages are built in onResume, and only once
 * gallery permissions are held. Ads are created in onDelayedLoad, and onResume calls
 * startDelayedLoad while the main banner is still null. The selected index currentTab is shared by
 * pager swipes, tab clicks, the options menu and back handling. FilterState.pendingCount both
 * seeds that index when pages are built and records each tab click.
 */
package com.drarilia.photoeditorpro.gallery;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.drarilia.common.ads.BaseAdActivity;
import com.drarilia.common.adqueue.AdQueue;
import com.drarilia.common.adqueue.AdUnit;
import com.drarilia.common.util.ColorUtils;
import com.drarilia.photoeditorpro.R;
import com.drarilia.photoeditorpro.CameraRouter;
import com.drarilia.photoeditorpro.filter.FilterState;
import com.drarilia.photoeditorpro.gallery.data.PhotoLoader;
import com.drarilia.photoeditorpro.gallery.fragment.GalleryPagerFragment;
import com.drarilia.photoeditorpro.gallery.fragment.album.GalleryAlbumListFragment;
import com.drarilia.photoeditorpro.gallery.control.FragmentCache;
import com.drarilia.photoeditorpro.gallery.control.GalleryController;
import com.drarilia.photoeditorpro.gallery.control.GalleryMessageHandler;
import com.drarilia.photoeditorpro.gallery.control.GalleryPagerAdapter;
import com.drarilia.photoeditorpro.gallery.control.MenuCallbacks;
import com.drarilia.photoeditorpro.gallery.album.FavoriteGalleryFragment;
import com.drarilia.photoeditorpro.gallery.album.FolderDetailFragment;
import com.drarilia.photoeditorpro.gallery.album.GalleryBaseFragment;
import com.drarilia.photoeditorpro.gallery.album.MonthGalleryFragment;
import com.drarilia.photoeditorpro.tools.PermissionHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the pages' view provider, as the controller that swaps pager pages through the
 * FragmentCache, and as the refresh listener that shows or hides the progress bar.
 */
public class GalleryAlbumActivity extends BaseAdActivity implements View.OnClickListener, GalleryBaseFragment.ViewProvider, GalleryController, GalleryMessageHandler.RefreshListener {

    private ProgressBar progressBar;
    /**
     * Shared by every page through attach or bindPresenter, and released in onDestroy.
     */
    private PhotoLoader presenter;
    /**
     * Hosted by this activity and handed to each page together with the presenter.
     */
    private GalleryMessageHandler loader;

    private ViewPager viewPager;
    private Toolbar toolbar;
    /**
     * Holds fragments keyed by tab index; it stays null until initPages runs.
     */
    private FragmentCache pageHolder;
    /**
     * Index of the visible page, from 0 to 2; it drives the tab icons, the menu and back handling.
     */
    private int currentTab = 0;
    /**
     * Comes from the "image_path" extra and is null when the intent lacks it; it is read only when
     * the folder page is chosen.
     */
    private String imagePath = "";

    private TextView photoTab, albumTab, favoriteTab;

    private LinearLayout bottomTabLayout;
    private GalleryPagerAdapter pagerAdapter;

    private AdQueue mainBanner;
    private AdQueue cardBanner;

    private boolean permissionGranted;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        // The handler gets its host before the PhotoLoader that receives it is built.
        loader = new GalleryMessageHandler();
        loader.setHost(this);
        presenter = new PhotoLoader(this, loader);
        imagePath = getIntent().getStringExtra("image_path");

        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().setStatusBarColor(ColorUtils.toStatusBarColor(ContextCompat.getColor(getApplicationContext(), R.color.primary_bar_bg_color)));
        }

        // Only the layout is set here; views are looked up later in initViews, after the
        // permission check.
        setContentView(R.layout.activity_gallery_album);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // On denial, CameraRouter logs an event under the name popped from FilterState. On a grant
        // nothing happens here; onResume does the setup when the activity resumes.
        if (!PermissionHelper.isGranted(requestCode, grantResults)) {
            CameraRouter.getInstance().logEvent(this, FilterState.popPendingName(), null);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Without the permissions the screen stays bare: there are no pages and no ads.
        if ((PermissionHelper.hasPermissions(this, PermissionHelper.GALLERY_PERMISSIONS))) {


            permissionGranted = true;
            // Stops later resumes from building the pages a second time.
            if (!isPagerReady()) initViews();
            // The first resume with permission schedules the ads; later resumes only restart the
            // banners that already exist.
            if (mainBanner == null) startDelayedLoad();
            else {
                mainBanner.resume();
                if (cardBanner != null) {
                    cardBanner.resume();
                }
            }
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mainBanner != null) {
            mainBanner.pause();
        }

        if (cardBanner != null) {
            cardBanner.pause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // presenter is never null here because onCreate always creates it.
        presenter.destroy();

        if (mainBanner != null) {
            mainBanner.destroy(true);
            mainBanner = null;
        }

        if (cardBanner != null) {
            cardBanner.destroy(true);
            cardBanner = null;
        }
    }


    /**
     * A non-null adapter means initViews and initPages have already run.
     */
    private boolean isPagerReady() {
        return pagerAdapter != null;
    }

    /**
     * Needs viewPager from initViews. Page 0 is always the month grid and page 2 is always
     * favorites. Page 1 depends on the last tab and on imagePath.
     */
    private void initPages() {

        pageHolder = new FragmentCache();
        MonthGalleryFragment monthFragment = new MonthGalleryFragment();
        FavoriteGalleryFragment favoriteFragment = new FavoriteGalleryFragment();
        monthFragment.attach(presenter, loader);
        favoriteFragment.attach(presenter, loader);

        List<GalleryPagerFragment> fragments = new ArrayList<>();
        fragments.add(monthFragment);
        monthFragment.setViewProvider(this);

        // The folder page is chosen only when the album tab was last selected and a path was
        // passed. For example, "/a/b/c.jpg" opens folder "/a/b", while a directory path is used as
        // it is.
        if((FilterState.pendingCount == 1)    && (imagePath != null)) {

            FolderDetailFragment folderFragment = new FolderDetailFragment();
            folderFragment.attach(presenter, loader);

            // The localized "recent" label is not a file path, so it is passed through unchanged.
            if(imagePath.equals(getString(R.string.recent))) {
                folderFragment.setFolderPath(imagePath);
            }
            else{
                File file = new File(imagePath);
                if(file.isDirectory()) {
                    folderFragment.setFolderPath(file.getPath());
                }
                else {
                    folderFragment.setFolderPath(file.getParent());
                }
            }

            folderFragment.setViewProvider(this);


            fragments.add(folderFragment);
        }
        else {
            GalleryAlbumListFragment albumListFragment = new GalleryAlbumListFragment();
            albumListFragment.bindPresenter(presenter, loader);
            fragments.add(albumListFragment);
        }

        fragments.add(favoriteFragment);
        pagerAdapter = new GalleryPagerAdapter(getSupportFragmentManager(), fragments);
        // A limit of 3 keeps all three pages alive while the user swipes between them.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(pagerAdapter);
        pagerAdapter.notifyDataSetChanged();
        // Reopens the tab that onClick last stored, which is 0, 1 or 2.
        currentTab = FilterState.pendingCount;
        viewPager.setCurrentItem(currentTab);
        // Rebuilds the menu for the page that is now current.
        invalidateOptionsMenu();

    }

    /**
     * Must run before initPages, which uses viewPager, and before updateTabIcons, which uses the
     * tab views.
     */
    private void initViews() {

        progressBar = findViewById(R.id.progressbar);
        viewPager = findViewById(R.id.viewPagerId);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }


            @Override
            public void onPageSelected(int position) {
                // Keeps currentTab in step with swipes, so the icons, menu and back handling
                // follow the visible page.
                currentTab = position;
                updateTabIcons();
            }

            @Override
            public void onPageScrollStateChanged(int position) {

            }
        });
        toolbar = findViewById(R.id.toolbar);
        Drawable upArrow = getResources().getDrawable(R.drawable.icon_edit_back);

        toolbar.setNavigationIcon(upArrow);
        toolbar.setTitleTextColor(getResources().getColor(R.color.main_title_text));
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        // setSupportActionBar has just been called, so the action bar is not null here.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        photoTab = findViewById(R.id.photoTab);
        photoTab.setOnClickListener(this);
        albumTab = findViewById(R.id.albumTab);
        albumTab.setOnClickListener(this);
        favoriteTab = findViewById(R.id.favoriteTab);
        favoriteTab.setOnClickListener(this);

        bottomTabLayout = findViewById(R.id.bottomTabLayout);

        initPages();
        updateTabIcons();
    }

    /**
     * Marks exactly one tab as selected. A currentTab outside 0 to 2 leaves the icons unchanged.
     */
    private void updateTabIcons() {
        if (currentTab == 0) {
            photoTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_gallery_photos_selected, 0, 0);
            albumTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_gallery_albums, 0, 0);
            favoriteTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_gallery_fav, 0, 0);
        } else if (currentTab == 1) {
            photoTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_gallery_photos, 0, 0);
            albumTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_gallery_albums_selected, 0, 0);
            favoriteTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_gallery_fav, 0, 0);
        } else if (currentTab == 2) {
            photoTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_gallery_photos, 0, 0);
            albumTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_gallery_albums, 0, 0);
            favoriteTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_gallery_fav_selected, 0, 0);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Before the pages exist no menu is shown; after that, the current page fills the menu.
        if (pagerAdapter == null) return false;
        MenuCallbacks menuCallbacks = pagerAdapter.getItemAt(currentTab);
        if (menuCallbacks != null) {
            menuCallbacks.prepareMenu(menu);
            Drawable moreIcon = getResources().getDrawable(R.drawable.icon_gallery_more);
            toolbar.setOverflowIcon(moreIcon);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(android.view.MenuItem menuItem) {
        if (pagerAdapter == null) return false;
        MenuCallbacks menuCallbacks = pagerAdapter.getItemAt(currentTab);
        if (menuCallbacks != null) menuCallbacks.onPageMenuItemClick(menuItem);
        // The page's handling has no effect on the return value; the base class decides it.
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public boolean onKeyDown(int i, KeyEvent keyevent) {
        // 4 is the back key
        if (i != 4) return super.onKeyDown(i, keyevent);
        // Until the pager exists, the back key gets default handling.
        if (pagerAdapter == null) return super.onKeyDown(i, keyevent);
        GalleryPagerFragment mGalleryPagerFragment = pagerAdapter.getItemAt(currentTab);
        // When the page does not consume back, its back() is called and the key is still reported
        // handled. The activity's default back behaviour is then skipped.
        if (mGalleryPagerFragment.consumeBack()) return true;
        mGalleryPagerFragment.back();
        return true;
    }

    @Override
    public void onClick(View view) {

        int viewId = view.getId();
        // Each tab writes its index to both currentTab and FilterState.pendingCount, so a later
        // initPages reopens the same tab.
        if (viewId == R.id.photoTab) {
            currentTab = 0;
            FilterState.pendingCount = 0;
            viewPager.setCurrentItem(0);
            setTitle(getString(R.string.gallery_photos));
        } else if (viewId == R.id.albumTab) {
            currentTab = 1;
            FilterState.pendingCount = 1;
            viewPager.setCurrentItem(1);
            setTitle(getString(R.string.album));
        } else if (viewId == R.id.favoriteTab) {
            currentTab = 2;
            FilterState.pendingCount = 2;
            viewPager.setCurrentItem(2);
            setTitle(getString(R.string.favourite));
        }
        invalidateOptionsMenu();
        updateTabIcons();
    }

    @Override
    public ViewPager getViewPager() {
        return viewPager;
    }

    @Override
    public void replaceItem(int i, GalleryPagerFragment mGalleryPagerFragment, int j) {
        // The page size j is set on the new fragment before it is placed at index i.
        if (pagerAdapter != null) {
            mGalleryPagerFragment.setPageSize(j);
            pagerAdapter.setItemAt(i, mGalleryPagerFragment);
        }
    }

    @Override
    public void addItem(GalleryPagerFragment mGalleryPagerFragment) {
        // Stores the fragment under the current tab; getItemAt reads from the same key, so both
        // must run while the same tab is selected.
        if (pageHolder != null) pageHolder.pushFragment(getCurrentItem(), mGalleryPagerFragment);
    }

    @Override
    public GalleryPagerFragment getItemAt(int index) {
        // The index argument goes to setPageSize and is not used for the lookup, which uses the
        // current tab.
        GalleryPagerFragment pagerFragment = (GalleryPagerFragment) pageHolder.popFragment(getCurrentItem());
        if (pagerFragment != null) pagerFragment.setPageSize(index);
        return pagerFragment;
    }


    public int getCurrentItem() {
        return currentTab;
    }

    @Override
    public void setTitle(String title) {
        toolbar.setTitle(title);
    }

    @Override
    public void setNavigationVisible(boolean selection) {
        if (selection) {
            toolbar.setTitleTextColor(getResources().getColor(R.color.white));
            toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.icon_gallery_cancel_white));
            toolbar.setBackground(getResources().getDrawable(R.color.primary_bar_bg_selected_color));
        } else {
            toolbar.setTitleTextColor(getResources().getColor(R.color.main_title_text));
            toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.icon_edit_back));
            toolbar.setBackground(getResources().getDrawable(R.color.primary_bar_bg_color));

        }

    }

    @Override
    public void setToolbarVisible(boolean visible) {
        // True slides the bottom tab bar down by its own height and false slides it back to 0,
        // each over 200 ms.
        if (visible) ViewCompat.animate(bottomTabLayout).translationY(bottomTabLayout.getHeight()).setDuration(200).start();
        else ViewCompat.animate(bottomTabLayout).translationY(0).setDuration(200).start();
    }

    @Override
    public void clearSelection() {
        invalidateOptionsMenu();
    }

    @Override
    public void onProgress(int progress) {
        // The progress value is ignored; this call only makes the bar visible, and refresh hides
        // it again.
        if (progressBar.getVisibility() != View.VISIBLE) progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void refresh() {
        if (progressBar.getVisibility() != View.GONE) progressBar.setVisibility(View.GONE);
    }

    @Override
    public boolean hasSelection() {
        return false;
    }

    @Override
    public void onDelayedLoad() {
        // Each queue gets one unit with three ids from CameraRouter. The main banner is shown at
        // once in bannerIdLayout; the card banner is only loaded and is handed out later through
        // getView.
        ArrayList<AdUnit> mainAdUnits = new ArrayList<>();
        mainAdUnits.add(new AdUnit(new String[]{CameraRouter.getInstance().getLabel11(),
                CameraRouter.getInstance().getLabel12(),
                CameraRouter.getInstance().getLabel13()}, 104, 1));

        mainBanner = new AdQueue(mainAdUnits, 1, "mainEditorBanner");
        mainBanner.loadNext(this);
        ViewGroup ll = findViewById(R.id.bannerIdLayout);
        mainBanner.show(ll);

        ArrayList<AdUnit> cardAdUnits = new ArrayList<>();
        cardAdUnits.add(new AdUnit(new String[]{CameraRouter.getInstance().getLabel14(),
                CameraRouter.getInstance().getLabel15(),
                CameraRouter.getInstance().getLabel16()}, 104, 1));

        cardBanner = new AdQueue(cardAdUnits, 2, "GalleryAlbumCard");
        cardBanner.loadNext(this);

    }

    @Override
    public View getView() {
        // Returns null until the card ad has loaded, so callers must handle a null view.
        if (cardBanner == null) return null;
        return (cardBanner != null && cardBanner.isLoaded()) ? cardBanner.getView() : null;
    }

    @Override
    protected String getAdPlacement() {
        return "GalleryAlbumActivity";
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
