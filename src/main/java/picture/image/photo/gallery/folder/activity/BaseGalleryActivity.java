/*
 * Hosts the gallery's main screen: a toolbar, a bottom photo/album switcher and a container that
 * shows one timeline or album fragment. Which fragment is shown depends on mSortedAction (1 for
 * timeline, 2 for album, persisted under "sorted_action") and on mCurrentSession, a navigation id
 * used as the key into two ArrayMaps of FragmentInfo. Setup runs from onCreate through initData:
 * views are bound, then handleIntent, initPages and, once read storage permission is held,
 * openDefaultPage. Fragments talk back through EventBus HomeEvent messages and through the
 * ISelector they register in onSelectorCreate; selection counts return through onSelectedCount and
 * drive the action-mode bar and the bottom DetailBottomMenu. When launched with a pick action, the
 * activity returns the chosen item's content Uri as its result instead of browsing, and subclasses
 * supply the grid steps through the abstract hooks.
 */
package picture.image.photo.gallery.folder.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.util.ArrayMap;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextPaint;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;

import net.fenberex.android.xmlparser.ExitListener;
import net.fenberex.android.xmlparser.GiftEntity;
import net.fenberex.android.xmlparser.LoadAppInfoListener;
import net.fenberex.android.xmlparser.PromotionSDK;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import picture.image.photo.gallery.folder.ADInit;
import picture.image.photo.gallery.folder.AlbumAllFragment;
import picture.image.photo.gallery.folder.AlbumPhotoFragment;
import picture.image.photo.gallery.folder.MediaSaveService;
import picture.image.photo.gallery.folder.OnCameraPictureCallbackListener;
import picture.image.photo.gallery.folder.R;
import picture.image.photo.gallery.folder.TimeLineFragment;
import picture.image.photo.gallery.folder.TimeLinePhotoFragment;
import picture.image.photo.gallery.folder.ctrls.ADFullistener;
import picture.image.photo.gallery.folder.ctrls.ISelector;
import picture.image.photo.gallery.folder.ctrls.ISelectorCallback;
import picture.image.photo.gallery.folder.ctrls.ISelectorMediator;
import picture.image.photo.gallery.folder.event.HomeEvent;
import picture.image.photo.gallery.folder.models.FragmentInfo;
import picture.image.photo.gallery.folder.models.MediaItem;
import picture.image.photo.gallery.folder.models.PhotoItem;
import picture.image.photo.gallery.folder.models.VideoItem;
import picture.image.photo.gallery.folder.utils.AppConfig;
import picture.image.photo.gallery.folder.utils.CCGUtils;
import picture.image.photo.gallery.folder.utils.SPUtil;
import picture.image.photo.gallery.folder.utils.ServiceUtil;
import picture.image.photo.gallery.folder.utils.Utils;
import picture.image.photo.gallery.folder.widgets.DetailBottomMenu;
import picture.image.photo.gallery.folder.widgets.MoreDetailPopup;
import picture.image.photo.gallery.folder.widgets.WaitingDialog;

/**
 * One instance serves as the selector callback and mediator, promotion-SDK listener, bottom-menu
 * listener, camera callback and the click listener for every control wired up in initView, so most
 * user actions end in a method of this class.
 */
public abstract class BaseGalleryActivity extends AppCompatActivity implements ISelectorCallback, ISelectorMediator, LoadAppInfoListener, DetailBottomMenu.MunuClickListener, ExitListener, View.OnClickListener, ADFullistener, OnCameraPictureCallbackListener {
    private final String TAG = BaseGalleryActivity.class.getSimpleName();
    /**
     * Maps R.id.nav_all_media and R.id.nav_pic to the timeline fragment class, title and tag;
     * filled in initPages and read with mCurrentSession as key whenever mSortedAction is 1.
     */
    private ArrayMap<Integer, FragmentInfo> mTimeLineSections;
    private boolean mIsPickerIntent = false;
    private WaitingDialog mWaitingDialog;
    /**
     * Singular count format; onSelectedCount switches to mSelectCountStrs, the plural format, only
     * when more than one item is selected.
     */
    private String mSelectCountStr;
    private String mSelectCountStrs;
    /**
     * Assigned by onSelectorCreate and set back to null by onSelectorDestroy; OnShare, OnAdd,
     * OnGrid and the select-all clicks call it directly, so they need a fragment to have
     * registered a selector first.
     */
    private ISelector mSelector;
    /**
     * Holds the return of Utils.StatusBarLightMode; setWidgetVisibility colours the status bar
     * view only when it equals 3.
     */
    private int result;
    /**
     * Shared key into both section maps, so switching between timeline and album keeps the same
     * section; saved under SAVESTATE_CURRENT_SESSION.
     */
    private int mCurrentSession;
    /**
     * Only 1 and 2 are handled: openDefaultPage opens nothing for any other value, and the menus,
     * back handling and fragment casts all branch on it.
     */
    private int mSortedAction;
    /**
     * This class never assigns it, so it stays false and setNavVisibility leaves the navigation
     * bar flags out of the final visibility value.
     */
    private boolean mHasNavBar;
    /**
     * Same two keys as mTimeLineSections but pointing at the album fragments; used when
     * mSortedAction is 2.
     */
    private ArrayMap<Integer, FragmentInfo> mAlbumSections;
    /**
     * Filled from the "ALBUM_NAME" intent extra or, failing that, from saved state with "" as
     * default; onPicked returns it with the picked item.
     */
    private String album_name;
    private Menu mMainMenu;
    private Handler mHandler;
    /**
     * Raised by ExitListener and consumed once by Exitwithprogress, so the progress exit runs at
     * most once per exit request.
     */
    private boolean isExiting = false;
    private ActionBar mActionBar;
    /**
     * Set through toggleSettingMenu; in album mode it decides whether action_ok or action_edit is
     * visible, and it makes back press leave album settings before anything else.
     */
    private boolean isAlbumSetting;
    private boolean isGoogle;
    @BindView(R.id.toolbar) Toolbar toolbar;
    @BindView(R.id.action_back_title) TextView action_back_title;
    @BindView(R.id.toolbar_title) TextView toolbarTitle;
    @BindView(R.id.ml_menu_camera) ImageView mlMenuCamera;
    @BindView(R.id.ml_menu_add) ImageView mlMenuAdd;
    @BindView(R.id.img_album) ImageView imgAlbum;
    @BindView(R.id.img_photo) ImageView imgPhoto;

    @BindView(R.id.tv_album) TextView tvAlbum;
    @BindView(R.id.tv_photo) TextView tvPhoto;
    @BindView(R.id.lay_album) LinearLayout mLay_album;
    @BindView(R.id.lay_photo) LinearLayout mLay_photo;
    @BindView(R.id.action_mode_bar) RelativeLayout actionModeBar;

    @BindView(R.id.action_title) TextView actionTitle;

    @BindView(R.id.action_selectall_cancel) TextView actionSelectallCancel;
    @BindView(R.id.action_selectall) TextView actionSelectall;
    @BindView(R.id.action_back) TextView actionBack;
    @BindView(R.id.menu_unselect) LinearLayout menuUnselect;
    @BindView(R.id.menu_select) DetailBottomMenu menuSelect;
    @BindView(R.id.content) FrameLayout content;
    @BindView(R.id.toolbar_title_blod) TextView toolbarTitleblod;
    @BindView(R.id.clear_picked) FrameLayout mClear_picked;
    View state_bar;
    /**
     * Copied from AppConfig.IS_CAMERA in handleIntent; decides whether back press and onDestroy go
     * through PromotionSDK or simply finish.
     */
    private boolean mIsCamera;
    /**
     * Read from the "CAMERA_INDEX" extra with -1 when absent, and forwarded unchanged in the
     * "onCapturePhotoIntent" event.
     */
    private int mCameraIndex;
    private FrameLayout select_flt;
    private boolean isShowOnFirstTime=true;
    /**
     * Raised when the user is sent to the app settings screen after a denied permission; onStart
     * clears it and rechecks the permission on return.
     */
    private boolean mSkipToSettings;
    /**
     * Opens the delete confirmation through Utils with the current selector, so a selector must be
     * registered before the delete button is used.
     */
    private void DeleteData() {
        Utils.ShowDeleteDialog(this, mSelector);
    }

    /**
     * Stores the flag and invalidates the options menu, so onCreateOptionsMenu runs again and
     * swaps the action_ok and action_edit items for album mode.
     */
    public void toggleSettingMenu(boolean setting) {
        isAlbumSetting = setting;
        invalidateOptionsMenu();
    }

    /**
     * When ADInit.mainAD is loaded, the "FULL_AD_SHOWN" preference is set to true and the activity
     * stays open while it shows; otherwise the activity finishes at once. onDestroy resets that
     * preference to false outside pick mode.
     */
    @Override public void ExitListener() {
        isExiting = true;
        if (ADInit.mainAD!= null&&ADInit.mainAD.isLoaded()) {
            SPUtil.putBoolean(this,"FULL_AD_SHOWN",true);
            ADInit.mainAD.show();
        } else {
            finish();
        }
    }

    /**
     * Both branches give back the field unchanged, so this returns album_name as is, null
     * included.
     */
    public String getAlbumName() {
        if (album_name != null) {
            return album_name;
        }
        return null;
    }
    /**
     * Called for the "GridPick_Add" event before mNewalbum_name is updated from the same event.
     */
    protected abstract void GridPick_Add();
    /**
     * Target folder name taken from the last "GridPick_Add" event; read when request code 34
     * returns with picked Uris.
     */
    private String mNewalbum_name;

    protected abstract void onActionGrid();
    protected abstract void initGridConfig();
    /**
     * Receives the "result_multi_pick" Uris and "adapterData" items when request code 4 returns
     * RESULT_OK.
     */
    protected abstract void startGridEdit(ArrayList<Uri> mUrilist, ArrayList<MediaItem> media);
    /**
     * Receives the Uri list and item list carried by a "timeAllGrid" event; selection mode is
     * ended right after it returns.
     */
    protected abstract void onMultiPickToGrid(ArrayList<Uri> uriList, ArrayList<MediaItem> tempList);
    /**
     * Called for the "gallery_onItemClick" event with the event's message as the name and its temp
     * list.
     */
    protected abstract void MutliGotoAlbumMore(String name,ArrayList<MediaItem> tempList);
    /**
     * Receives the raw result intent when request code 5 returns RESULT_OK.
     */
    protected abstract void handleEditImg(Intent data);

    /**
     * Runs on the main looper passed in from initData. Message 6 ends action mode and message 8
     * shows the top toast; only 8 is sent in this class, by notifyFinishDeleteSelection with an
     * 800 ms delay.
     */
    private class MainHandler extends Handler {
        public MainHandler(Looper looper) {
            super(looper);
        }

        @Override public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 6:
                    DestoryActionMode();
                    break;

                case 8:
                    Utils.showTopToast(content, R.string.hint_finish_delete_selection);
                    break;
            }
        }
    }

    /**
     * Acts only while the action bar is shown: it hides the bar, then clears the selection and
     * stops the selector's select mode.
     */
    private void DestoryActionMode() {
        if (IsSelectMode()) {
            actionModeBar.setVisibility(View.GONE);
            ClearSelectAll(true);
        }
    }

    /**
     * Resets the bottom menu's grid state and writes a zero count into the title. The selector is
     * stopped only when stopSelect is true. In timeline mode the current fragment, found by its
     * tag, clears its own selection and the bottom menus swap back. In album mode only the first
     * steps run.
     */
    private void ClearSelectAll(boolean stopSelect) {
        menuSelect.setGridEnable(0);
        actionTitle.setText(String.format(mSelectCountStr, 0));

        if (mSelector != null && stopSelect) {
            mSelector.stopSelectMode();
        }

        if (mSortedAction == 1) {
            FragmentInfo fInfo = mTimeLineSections.get(mCurrentSession);
            if (AppConfig.TIME_PHOTO.equals(fInfo.getTag())) {
                TimeLinePhotoFragment fragment = (TimeLinePhotoFragment) getFragmentByTag(fInfo);
                fragment.clearSelectAll();
                ChangeBottomMenu(false);
            } else if (AppConfig.TIME_ALL.equals(fInfo.getTag())) {
                TimeLineFragment fragment = (TimeLineFragment) getFragmentByTag(fInfo);
                fragment.clearSelectAll();
                ChangeBottomMenu(false);
            }
        }
    }

    /**
     * EventBus delivers these on the main thread because the activity registers in initData and
     * unregisters in onDestroy; tags not listed here are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(HomeEvent event) {
        switch (event.getTag()) {
            case "Gallery_toggleSettingMenu":
                toggleSettingMenu(event.isFlag());
                break;
            case "gallery_onItemClick":
                String name = event.getMessage();
                ArrayList<MediaItem> list = event.getTempList();
                MutliGotoAlbumMore(name,list);
                break;

            case "timeAllGrid":
                ArrayList<Uri> mUrilist = event.getUriList();
                ArrayList<MediaItem> media = event.getTempList();
                onMultiPickToGrid(mUrilist,media);
                // After the grid hand-off, selection mode ends the same way a back press would end
                // it.
                if (IsSelectMode()) {
                    actionModeBar.setVisibility(View.GONE);
                    ClearSelectAll(true);
                }
                break;

            case "Gallery_saveCapturePhoto":
                final File tempUri = event.getFile();
                // The file is saved in the background through MediaSaveService. A non-null saved
                // item triggers the "addCaptureMediaItem" broadcast so the lists reload; a null
                // result sends nothing.
                saveCapturePhotoBackground(tempUri, new MediaSaveService.OnMediaSavedListener() {
                    @Override
                    public void onMediaSaved(MediaItem result) {
                        if (result != null) {
                            final ArrayList<MediaItem> list = new ArrayList<>();
                            list.add(result);

                            CCGUtils.sendHomeEvent("addCaptureMediaItem");
                        }
                    }
                });
                break;

            case "GridPick_Add":
                //初始化 GridPick
                GridPick_Add();
                mNewalbum_name = event.getMessage();
                break;

        }
    }

    /**
     * The selector handles the add before action mode is torn down, because DestoryActionMode may
     * stop the selector's select mode.
     */
    @Override public void OnAdd() {
        mSelector.onAdd();
        DestoryActionMode();
    }

    /**
     * Shared by all three permission requests in this class and checked in
     * onRequestPermissionsResult.
     */
    private static final int REQUEST_READ_STORAGE_PERMISSION = 101;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData(savedInstanceState);
    }

    /**
     * The order matters. The layout is set before ButterKnife binds. initView must run before
     * handleIntent, which uses state_bar and mActionBar, and initPages must run before any page
     * opens, because openDefaultPage reads the section maps and mSortedAction. Without read
     * permission, opening the first page is deferred to onRequestPermissionsResult or to onStart
     * after a settings visit.
     */
    private void initData(Bundle savedInstanceState) {
        setContentView(R.layout.activity_ccgallery_main);
        EventBus.getDefault().register(this);
        ButterKnife.bind(this);
        initGridConfig();
        Utils.initialize(this);
        // The promotion SDK is initialised and its app list loaded only outside the camera build;
        // onAppInfoLoaded receives the result.
        if (!AppConfig.IS_CAMERA) {
            PromotionSDK.init(this, this, "V2/PhotoAppList.xml");
            PromotionSDK.startAppInfoLoadTask(this);
        }
        isGoogle = PromotionSDK.isInstallGooglePlay(this);
        mHandler = new MainHandler(getMainLooper());

        initView();
        handleIntent();
        initPages(savedInstanceState);

        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermission();
        } else {
            // On a fresh start a page is opened. On a restore the fragment manager brings back the
            // fragment, so only the session, the toolbar title and the left icons are restored.
            if (savedInstanceState == null) {
                openDefaultPage();
            } else {
                mCurrentSession = savedInstanceState.getInt(SAVESTATE_CURRENT_SESSION, R.id.nav_all_media);
                if (mSortedAction == 1) {
                    if (!mIsPickerIntent) {
                        toolbarTitleblod.setText(getString(R.string.menu_media_pic));
                    }
                    flashToolbarLeft(true);
                } else if (mSortedAction == 2) {
                    if (!mIsPickerIntent) {
                        toolbarTitleblod.setText(getString(R.string.menu_album));
                    }
                    flashToolbarLeft(false);
                }
            }
        }
        setNavVisibility(true);
        ServiceUtil.initStateBar(this, state_bar);
        //----------插屏
        ADInit.initAD(this);
    }

    /**
     * If a rationale is due, a dialog is shown first: its OK button requests read and write
     * storage, and its exit button finishes. Otherwise both permissions are requested directly.
     */
    private void requestPermission() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.no_permission);
            builder.setMessage(R.string.no_permission_sum);
            builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    ActivityCompat.requestPermissions(BaseGalleryActivity.this, new String[] {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_READ_STORAGE_PERMISSION);
                }
            });
            builder.setNegativeButton(R.string.exit, new DialogInterface.OnClickListener() {
                @Override public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();
        } else {
            ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_READ_STORAGE_PERMISSION);
        }
    }

    /**
     * Builds one system UI flag value. Example on Jelly Bean or later with visible true:
     * LAYOUT_STABLE plus VISIBLE, FLAG_FULLSCREEN cleared and a translucent status bar added. With
     * visible false it adds FULLSCREEN, plus IMMERSIVE on KitKat or later, and the navbar bits
     * LOW_PROFILE and HIDE_NAVIGATION, which join the value only when mHasNavBar is true.
     */
    public void setNavVisibility(boolean visible) {
        int visibility = 0;
        int navbar = 0;
        if (Utils.isJellyBeanOrLater()) {
            visibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            navbar = View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
        }
        if (!visible) {
            navbar = navbar | View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            if (Utils.isKitKatOrLater()) {
                visibility |= View.SYSTEM_UI_FLAG_IMMERSIVE;
            }
            visibility |= View.SYSTEM_UI_FLAG_FULLSCREEN;
        }
        if (visible) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            visibility |= View.SYSTEM_UI_FLAG_VISIBLE;
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        if (mHasNavBar) {
            visibility |= navbar;
        }
        getWindow().getDecorView().setSystemUiVisibility(visibility);
        setWidgetVisibility(visible);
    }

    /**
     * Does nothing until a selector is registered. The bottom menu starts disabled and
     * onSelectedCount enables it once something is selected. Fragments are told to skip list
     * animations, and the select menu replaces the unselect menu.
     */
    @Override public void toggleSelectMode() {
        if (mSelector != null) {
            mSelector.startSelectMode();
            menuSelect.setmEnable(false);
            startActionMode();
            CCGUtils.sendHomeEvent("onNeedlessListItemAnimation");
            ChangeBottomMenu(true);
        }
    }

    /**
     * Shows the bar only when it is hidden, starting with select-all visible and its cancel
     * counterpart hidden.
     */
    private void startActionMode() {
        if (!IsSelectMode()) {
            actionModeBar.setVisibility(View.VISIBLE);
            actionSelectall.setVisibility(View.VISIBLE);
            actionSelectallCancel.setVisibility(View.GONE);
        }
    }

    private void handleIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            mIsCamera = AppConfig.IS_CAMERA;
            mCameraIndex = intent.getIntExtra("CAMERA_INDEX", -1);
            String action = intent.getAction();
            if (action != null) {
                mIsPickerIntent = Intent.ACTION_PICK.equalsIgnoreCase(action) || "android.intent.action.grid.PICK".equalsIgnoreCase(action) || AppConfig.ACTION_GALLERY.equals(action);
                if (mIsPickerIntent) {
                    String type = Utils.ensureNotNull(intent.getType());
                    if (type.startsWith("vnd.android.cursor.dir/")) {
                        if (type.endsWith("/image")) {
                            intent.setType("image/*");
                        }
                        if (type.endsWith("/video")) {
                            intent.setType("video/*");
                        }
                    }
                }
            }
        }
        // Pick mode uses the primary colour, a plain title instead of the bold one, and a toolbar
        // navigation click that finishes without a result.
        if (mIsPickerIntent) {
            state_bar.setBackgroundColor(AppConfig.PRIMARY_COLOR);
            toolbar.setBackgroundColor(AppConfig.PRIMARY_COLOR);
            mActionBar.setDisplayHomeAsUpEnabled(false);
            TextPaint tp = actionTitle.getPaint();
            tp.setFakeBoldText(false);
            toolbarTitleblod.setVisibility(View.GONE);
            toolbarTitle.setVisibility(View.VISIBLE);
            toolbarTitle.setText(R.string.title_gallery_picker);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    finish();
                }
            });
        } else {
            toolbarTitleblod.setVisibility(View.VISIBLE);
            toolbarTitle.setVisibility(View.GONE);
        }
    }

    /**
     * Caches the singular and plural count formats used by onSelectedCount and ClearSelectAll. It
     * also routes every toolbar, switcher and action-bar control to onClick and hides the detail
     * and edit entries of the bottom menu.
     */
    private void initView() {
        state_bar = findViewById(R.id.state_bar);
        setSupportActionBar(toolbar);
        mActionBar = getSupportActionBar();
        mSelectCountStr = getResources().getString(R.string.menu_selected);
        mSelectCountStrs = getResources().getString(R.string.menu_selecteds);
        menuSelect.hideDetail();
        menuSelect.hideEdit();
        mActionBar.setDisplayShowTitleEnabled(false);
        mWaitingDialog = WaitingDialog.build(this);
        menuSelect.setListener( this);
        mLay_album.setOnClickListener(this);
        mLay_photo.setOnClickListener(this);
        mClear_picked.setOnClickListener(this);
        mlMenuAdd.setOnClickListener(this);
        action_back_title.setOnClickListener(this);

        tvPhoto.setOnClickListener(this);

        mlMenuCamera.setOnClickListener(this);

        imgAlbum.setOnClickListener(this);
        imgPhoto.setOnClickListener(this);

        actionSelectallCancel.setOnClickListener(this);
        actionSelectall.setOnClickListener(this);
        actionBack.setOnClickListener(this);
        tvAlbum.setOnClickListener(this);
    }

    private void initPages(Bundle savedInstanceState) {
        mTimeLineSections = new ArrayMap<>();
        mTimeLineSections.put(R.id.nav_all_media, new FragmentInfo(TimeLineFragment.class, R.string.section_title_all, AppConfig.TIME_ALL, null));
        mTimeLineSections.put(R.id.nav_pic, new FragmentInfo(TimeLinePhotoFragment.class, R.string.section_title_pic, AppConfig.TIME_PHOTO, null));
        mAlbumSections = new ArrayMap<>();
        mAlbumSections.put(R.id.nav_all_media, new FragmentInfo(AlbumAllFragment.class, R.string.section_title_all, AppConfig.ALBUM_ALL, null));
        mAlbumSections.put(R.id.nav_pic, new FragmentInfo(AlbumPhotoFragment.class, R.string.section_title_pic, AppConfig.ALBUM_PHOTO, null));

        // The intent extra wins. Only when it is absent are the saved album name ("" if none) and
        // the saved pick flag used, so a restored picker keeps its mode.
        album_name = getIntent().getStringExtra("ALBUM_NAME");
        if (album_name == null) {
            album_name = savedInstanceState == null ? "" : savedInstanceState.getString("ALBUM_NAME", "");
            if (savedInstanceState != null) mIsPickerIntent = savedInstanceState.getBoolean(SAVESTATE_PICK, false);
        }
        if (mIsPickerIntent) {
            String type = getIntent().getType();
            if (type != null) {
                if ("image/*".equals(type)) {
                    mCurrentSession = R.id.nav_pic;
                } else {
                    mCurrentSession = R.id.nav_all_media;
                }
            } else {
                if (getIntent().getAction().equals("android.intent.action.grid.PICK")) {
                    mCurrentSession = R.id.nav_pic;
                } else {
                    mCurrentSession = R.id.nav_all_media;
                }
            }
            action_back_title.setVisibility(View.VISIBLE);
            mlMenuCamera.setVisibility(View.GONE);
            mlMenuAdd.setVisibility(View.GONE);
        } else {
            if (AppConfig.USE_ADOMBE) {
                mCurrentSession = R.id.nav_pic;
            } else {
                mCurrentSession = R.id.nav_all_media;
            }
          }

        // The last switcher choice is read back with 1 as default, and the four switcher views are
        // marked to match it.
        mSortedAction = SPUtil.getInt(this, "sorted_action", 1);
        if (mSortedAction == 1) {
            tvPhoto.setSelected(true);
            tvAlbum.setSelected(false);
            imgAlbum.setSelected(false);
            imgPhoto.setSelected(true);
        } else if (mSortedAction == 2) {
            tvPhoto.setSelected(false);
            tvAlbum.setSelected(true);
            imgAlbum.setSelected(true);
            imgPhoto.setSelected(false);
        }
    }

    /**
     * The fragment is created from the class stored in FragmentInfo and committed under
     * FragmentInfo's tag, which is the key getFragmentByTag later uses to find it.
     * commitAllowingStateLoss lets this run from the permission result and onStart paths.
     */
    private void openDefaultPage() {

        FragmentInfo fInfo = null;
        if (mSortedAction == 1) {
            fInfo = mTimeLineSections.get(mCurrentSession);
        } else if (mSortedAction == 2) {
            fInfo = mAlbumSections.get(mCurrentSession);
        }
        if (fInfo != null) {
            Fragment f = Fragment.instantiate(this, fInfo.getClss().getName());
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment, f, fInfo.getTag()).commitAllowingStateLoss();
            if (mSortedAction == 1) {
                if (!mIsPickerIntent) {
                    toolbarTitleblod.setText(getString(R.string.menu_media_pic));
                }
                flashToolbarLeft(true);
            } else if (mSortedAction == 2) {
                if (!mIsPickerIntent) {
                    toolbarTitleblod.setText(getString(R.string.menu_album));
                }
                flashToolbarLeft(false);
            }
        }
    }

    /**
     * The session is always saved. The album name and the pick flag are saved only in pick mode,
     * and initPages reads them back when the intent has no album name.
     */
    @Override protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(SAVESTATE_CURRENT_SESSION, mCurrentSession);
        if (mIsPickerIntent) {
            if (album_name != null) {
                outState.putString("ALBUM_NAME", album_name);
            }
            outState.putBoolean(SAVESTATE_PICK, true);
        }
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // In pick mode any RESULT_OK carrying data is passed straight back to the caller.
        // RESULT_OK without data finishes only for request code 19.
        if (mIsPickerIntent) {
            if ((resultCode == RESULT_OK) && (data != null)) {
                setResult(RESULT_OK, data);
                finish();
            } else if ((resultCode == RESULT_OK) && (requestCode == 19)) {
                finish();
            }
        } else {
            if (resultCode == RESULT_OK) {
                switch (requestCode) {
                    case 5:
                        handleEditImg( data);
                        break;
                    case 4:
                        ArrayList<Uri> uriList = data.getParcelableArrayListExtra("result_multi_pick");
                        ArrayList<MediaItem> media = data.getParcelableArrayListExtra("adapterData");
                        startGridEdit(uriList, media);
                        break;
                    case 9:
                        // "update_album" is sent only when the returned delete_list or added_list
                        // is non-empty. For example, two deleted items and no added_list give one
                        // broadcast; both lists empty give none.
                        Boolean isAdd = false;
                        Boolean isDelete = false;
                        if(data!=null){
                            ArrayList<MediaItem> deletedList = data.getParcelableArrayListExtra("delete_list");
                            if(!(deletedList==null||deletedList.size()==0)){
                                isDelete = true;
                            }
                            ArrayList<MediaItem> addedList = data.getParcelableArrayListExtra("added_list");
                            if(!(addedList==null||addedList.size()==0)){
                                isAdd = true;
                            }
                        }
                        if(isAdd||isDelete){
                            CCGUtils.sendHomeEvent("update_album");
                        }
                        break;
                    case 34:
                        if (data != null) {
                            final ArrayList<Uri> mUrilist = data.getParcelableArrayListExtra("result_multi_pick");
                            if (mUrilist != null) {
                                // The target folder is the name stored by the last "GridPick_Add"
                                // event. The loop copies each picked item on a pool thread while
                                // the waiting dialog is shown. The index j is passed along with
                                // each item.
                                final String floder = mNewalbum_name;
                                mWaitingDialog.show();
                                AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                                    @Override
                                    public void run() {
                                for (int j = 0; j < mUrilist.size(); j++) {
                                    Uri uri = mUrilist.get(j);
                                    String str_uri = uri.toString();
                                    // Each Uri is classified by whether its string contains the
                                    // image or the video base Uri from AppConfig; a Uri matching
                                    // neither is skipped and nothing is copied for it.
                                    if (str_uri.contains(AppConfig.I_URI.toString())) {
                                        PhotoItem photoItem = (PhotoItem) CCGUtils.QueryPhoto(BaseGalleryActivity.this, uri);
                                        CCGUtils.CopyFileToFloder(BaseGalleryActivity.this, photoItem, -1L, floder, j, true);
                                    } else if (str_uri.contains(AppConfig.V_URI.toString())) {
                                        VideoItem videoItem = (VideoItem) CCGUtils.QueryVideo(BaseGalleryActivity.this, uri);
                                        CCGUtils.CopyFileToFloder(BaseGalleryActivity.this, videoItem, -1L, floder, j, true);
                                    }
                                }
                                        // The dialog and the refresh broadcast touch the UI, so
                                        // they are posted back to the main thread once, after
                                        // every Uri has been processed.
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                mWaitingDialog.dismiss();

                                CCGUtils.sendHomeEvent("update_album");
                                            }
                                        });
                                    }
                                });
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Looks up the fragment committed under the FragmentInfo tag. The fragment manager returns
     * null when no fragment with that tag has been added, and callers cast and use the result
     * directly.
     */
    private Fragment getFragmentByTag(FragmentInfo fInfo) {
        return getSupportFragmentManager().findFragmentByTag(fInfo.getTag());
    }

    /**
     * Only grantResults[0], the read permission, decides the outcome. When it is denied and no
     * rationale is due anymore, OK sends the user to the app's settings page and sets
     * mSkipToSettings; otherwise OK asks again. Exit finishes the activity.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (REQUEST_READ_STORAGE_PERMISSION == requestCode && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openDefaultPage();
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.apply_permission);
                builder.setIcon(R.mipmap.logo);
                builder.setMessage(R.string.no_permission_sum);
                builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (!ActivityCompat.shouldShowRequestPermissionRationale(BaseGalleryActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                            startActivity(CCGUtils.getAppDetailSettingsIntent(BaseGalleryActivity.this, getPackageName()));
                            mSkipToSettings = true;
                        } else {
                            ActivityCompat.requestPermissions(BaseGalleryActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_READ_STORAGE_PERMISSION);
                        }
                    }
                });
                builder.setNegativeButton(R.string.exit, new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
                AlertDialog dialog = builder.create();
                dialog.show();
            }
        }
    }

    /**
     * MediaSaveService is bound on every start and unbound in onStop, and Glide follows the same
     * start and stop pair. The settings flag is cleared before the check, so returning from
     * settings is handled once: with permission the page opens, without it the activity finishes.
     */
    @Override protected void onStart() {
        super.onStart();
        Intent intent = new Intent(this, MediaSaveService.class);
        ServiceUtil.BindService(this, intent);
        Glide.with(this).onStart();


        if (mSkipToSettings) {
            mSkipToSettings = false;
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                openDefaultPage();
            } else {
                finish();
            }
        }
    }

    /**
     * Invalidating the menu here makes onCreateOptionsMenu reflect any mode or settings change
     * made while the activity was paused.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB) @Override protected void onResume() {
        super.onResume();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            invalidateOptionsMenu();
        }

        MobclickAgent.onResume(this);


    }

    @Override protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override protected void onStop() {
        super.onStop();
        ServiceUtil.UnBindService(this);
        Glide.with(this).onStop();
    }

    @Override public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        Glide.get(this).trimMemory(level);
    }

    /**
     * action_edit is the timeline item and action_ok the album item. Pick mode hides both,
     * timeline mode shows only action_edit, and album mode shows action_ok while in settings and
     * action_edit otherwise.
     */
    @Override public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.ccgallery_ab_all_media_menu, menu);
        mMainMenu = menu;
        MenuItem timeline = mMainMenu.findItem(R.id.action_edit);
        MenuItem album =  mMainMenu.findItem(R.id.action_ok);
        if (mIsPickerIntent) {
            album.setVisible(false);
            timeline.setVisible(false);
        } else {
            if (mSortedAction == 1) {
                album.setVisible(false);
                timeline.setVisible(true);
            } else if (mSortedAction == 2) {
                album.setVisible(isAlbumSetting);
                timeline.setVisible(!isAlbumSetting);
            }
        }
        return true;
    }

    /**
     * Both items do the same thing: in timeline mode they enter selection, in album mode they
     * toggle the album fragment's settings. The grid action is ignored while selecting.
     */
    @Override public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_edit || id == R.id.action_ok) {
            if (mSortedAction == 1) {
                toggleSelectMode();
            } else if (mSortedAction == 2) {
                toggleSetting();
            }
        } else if (id == R.id.action_grid) {
            if (!IsSelectMode()) {
                onActionGrid();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Selection mode is inferred from the action bar being shown rather than kept in a flag;
     * isShown is also false while the view or any ancestor is hidden or detached.
     */
    private boolean IsSelectMode() {
        return actionModeBar != null ? actionModeBar.isShown() : false;
    }

    /**
     * Forwards to whichever album fragment is current, told apart by its tag, ALBUM_ALL or
     * ALBUM_PHOTO.
     */
    private void toggleSetting() {
        if (mSortedAction == 2) {
            FragmentInfo fInfo = mAlbumSections.get(mCurrentSession);
            String tag = fInfo.getTag();
            if (AppConfig.ALBUM_ALL.equals(tag)) {
                AlbumAllFragment f = (AlbumAllFragment) getFragmentByTag(fInfo);
                f.toggleSetting();
            } else if (AppConfig.ALBUM_PHOTO.equals(tag)) {
                AlbumPhotoFragment f = (AlbumPhotoFragment) getFragmentByTag(fInfo);
                f.toggleSetting();
            }
        }
    }

    /**
     * Acts only on a real change. The field is set before OpenPage because OpenPage persists it.
     */
    private void MenuClickPhoto() {
        if (mSortedAction != 1) {
            mSortedAction = 1;
            OpenPage(mSortedAction);
        }
    }

    /**
     * The parameter shadows the field but receives the same value. mCurrentSession is kept, so the
     * same section opens in the other map. Timeline mode also resets album settings through
     * toggleSettingMenu(false), which refreshes the menu, and the choice is saved so the next
     * launch opens the same mode.
     */
    private void OpenPage(int mSortedAction) {
        FragmentInfo fInfo = null;
        if (mSortedAction == 1) {
            if (mTimeLineSections != null) {
                fInfo = mTimeLineSections.get(mCurrentSession);
            }
            if (!mIsPickerIntent) {
                toolbarTitleblod.setText(getString(R.string.menu_media_pic));
            }
            flashToolbarLeft(true);

            toggleSettingMenu(false);
        } else if (mSortedAction == 2) {
            if (mAlbumSections != null) {
                fInfo = mAlbumSections.get(mCurrentSession);
            }
            if (!mIsPickerIntent) {
                toolbarTitleblod.setText(getString(R.string.menu_album));
            }
            flashToolbarLeft(false);

            invalidateOptionsMenu();
        }
        Fragment f = Fragment.instantiate(this, fInfo.getClss().getName());
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment, f, fInfo.getTag()).commitAllowingStateLoss();
        SPUtil.puInt(this, "sorted_action", mSortedAction);
    }

    /**
     * Mirror of MenuClickPhoto for album mode (2).
     */
    private void MenuClickAlbum() {
        if (mSortedAction != 2) {
            mSortedAction = 2;
            OpenPage(mSortedAction);
        }
    }

    /**
     * Outside pick mode exactly one left icon is visible: camera for photos, add for albums. Pick
     * mode hides both.
     */
    private void flashToolbarLeft(boolean isPhoto) {
        if (mIsPickerIntent) {
            mlMenuCamera.setVisibility(View.GONE);
            mlMenuAdd.setVisibility(View.GONE);
        } else {
            mlMenuCamera.setVisibility(isPhoto ? View.VISIBLE : View.GONE);
            mlMenuAdd.setVisibility(isPhoto ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Back is handled in order: pick mode uses the default behaviour, then an open selection is
     * ended, then album settings are left, then the current album fragment may consume it. Only
     * after that does the camera build finish, while other builds exit through
     * PromotionSDK.exitWithRate.
     */
    @Override public void onBackPressed() {
        if (mIsPickerIntent) {
            super.onBackPressed();
        } else {
            if (IsSelectMode()) {
                actionModeBar.setVisibility(View.GONE);
                ClearSelectAll(true);
            } else {
                if (isAlbumSetting) {
                    toggleSetting();
                } else {
                    if (mSortedAction == 2 && mAlbumSections != null) {
                        FragmentInfo fInfo = mAlbumSections.get(mCurrentSession);
                        if (fInfo != null) {
                            String tag = fInfo.getTag();
                            boolean flag = false;
                            if (AppConfig.ALBUM_ALL.equals(tag)) {
                                AlbumAllFragment f = (AlbumAllFragment) getFragmentByTag(fInfo);
                                flag = f.onBackPressed();
                            } else if (AppConfig.ALBUM_PHOTO.equals(tag)) {
                                AlbumPhotoFragment f = (AlbumPhotoFragment) getFragmentByTag(fInfo);
                                flag = f.onBackPressed();
                            }
                            if (flag) {
                                return;
                            }
                        }
                    }

                    if (!mIsCamera) {
                        PromotionSDK.init(null, this, null);
                        PromotionSDK.exitWithRate(this);
                    }else{
                        finish();
                    }
                }
            }
        }
    }

    /**
     * The status bar view shows only when visible and Utils.isLoppli hold, and it gets
     * STATEBAR_COLOR on API 21 or later only when StatusBarLightMode returned 3.
     */
    void setWidgetVisibility(boolean visible) {
        result = Utils.StatusBarLightMode(this, true);
        state_bar.setVisibility(visible && Utils.isLoppli() ? View.VISIBLE : View.GONE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {  //21版本以上
            if (result == 3) {
                state_bar.setBackgroundColor(AppConfig.STATEBAR_COLOR);
            }
        }
    }

    /**
     * Unregisters the EventBus subscription made in initData. Outside pick mode it resets the
     * "FULL_AD_SHOWN" flag that ExitListener sets.
     */
    @Override protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (!mIsPickerIntent) {
            SPUtil.putBoolean(this, "FULL_AD_SHOWN", false);
        }
        Utils.clearImageMemoryCache(this);
        if (!mIsCamera) {
            PromotionSDK.onDes();
        }
    }

    private static final String SAVESTATE_PICK = "saveState_PICK";
    private static final String SAVESTATE_CURRENT_SESSION = "saveState_current_session";

    /**
     * Passes the file, listener and content resolver to ServiceUtil; the listener receives the
     * saved item, or null.
     */
    public void saveCapturePhotoBackground(File tempUri, MediaSaveService.OnMediaSavedListener listener) {
        ServiceUtil.saveCapturePhotoBackground(tempUri, listener, getContentResolver());
    }

    @Override public void onActivityReenter(int resultCode, Intent data) {
        super.onActivityReenter(resultCode, data);
    }

    /**
     * Exactly one of the two bottom menus is visible. Only entering selection in timeline mode
     * notifies the fragment; leaving relies on ClearSelectAll having called clearSelectAll.
     */
    private void ChangeBottomMenu(boolean isSelected) {
        menuSelect.setVisibility(isSelected ? View.VISIBLE : View.GONE);
        menuUnselect.setVisibility(isSelected ? View.GONE : View.VISIBLE);
        if (isSelected && (mSortedAction == 1)) {
            FragmentInfo fInfo = mTimeLineSections.get(mCurrentSession);
            if (AppConfig.TIME_PHOTO.equals(fInfo.getTag())) {
                TimeLinePhotoFragment f = (TimeLinePhotoFragment) getFragmentByTag(fInfo);
                f.toggleSelect(isSelected);
            } else if (AppConfig.TIME_ALL.equals(fInfo.getTag())) {
                TimeLineFragment f = (TimeLineFragment) getFragmentByTag(fInfo);
                f.toggleSelect(isSelected);
            }
        }

    }

    /**
     * Ignored unless the action bar is shown. More is enabled only for exactly one selection.
     * Example in timeline mode: count 10 with selectedSize 10 shows select-all-cancel,
     * selectedSize 3 shows select-all, and 0 selected disables the menu. In album mode, non-zero
     * counts update only the title and the grid and more buttons.
     */
    @Override public void onSelectedCount(int count, int selectedSize, int gridAble) {
        if (IsSelectMode()) {
            actionTitle.setText(String.format(selectedSize > 1 ? mSelectCountStrs : mSelectCountStr, selectedSize));
            menuSelect.setGridEnable(gridAble);
            if (selectedSize == 1) {
                menuSelect.setMoreEnable(true);
            } else {
                menuSelect.setMoreEnable(false);
            }

            if (selectedSize == 0) {
                actionSelectall.setVisibility(View.VISIBLE);
                actionSelectallCancel.setVisibility(View.GONE);
                menuSelect.setmEnable(false);
            } else {
                if (mSortedAction == 1) {
                    if (!menuSelect.ismEnable()) {
                        menuSelect.setmEnable(true);
                    }
                    if (count == 0 || count != selectedSize) {
                        actionSelectall.setVisibility(View.VISIBLE);
                        actionSelectallCancel.setVisibility(View.GONE);
                    } else if (count != 0 && count == selectedSize) {
                        actionSelectall.setVisibility(View.GONE);
                        actionSelectallCancel.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    /**
     * Dialog shown while the selector runs its select-all task and dismissed in
     * onSelectAllTaskCompleted.
     */
    @Override public void onSelectAllTaskBegin() {
        mWaitingDialog.show();
    }

    @Override public void onSelectAllTaskCompleted() {
        mWaitingDialog.dismiss();
    }

    /**
     * With nothing left to select, fragments are told and selection mode is closed.
     */
    @Override public void notifyNoMediaItemToSelect() {
        CCGUtils.sendHomeEvent("onNoMediaItemToSelect");
        DestoryActionMode();
    }

    @Override public void notifyHasMediaItemToSelect() {
        CCGUtils.sendHomeEvent("onHasMediaItemToSelect");
    }

    @Override public void notifyBeginDeleteSelection() {
        CCGUtils.sendHomeEvent("onNeedListItemAnimation");
    }

    /**
     * Any pending toast message is replaced, so deletions that finish close together produce one
     * toast 800 ms after the last. The list reload and path broadcasts are then sent.
     */
    @Override public void notifyFinishDeleteSelection() {
        DestoryActionMode();

        if (mHandler.hasMessages(8)) {
            mHandler.removeMessages(8);
        }
        mHandler.sendEmptyMessageDelayed(8, 800);
        CCGUtils.sendHomeEvent("addCaptureMediaItem");
        CCGUtils.sendHomeEvent("path_change");
    }

    /**
     * Registers this activity as the selector's callback, so counts and delete notifications come
     * back here.
     */
    @Override public void onSelectorCreate(ISelector selector) {
        mSelector = selector;
        mSelector.setSelectorCallback(this);
    }

    @Override public void onSelectorDestroy() {
        mSelector = null;
    }

    @Override public boolean isMediaPickerMode() {
        return mIsPickerIntent;
    }

    /**
     * Multi-pick is never active here, and getMultiMediadata always returns a new empty list.
     */
    @Override public boolean isMultiMediaPickerMode() {
        return false;
    }

    @Override public ArrayList<MediaItem> getMultiMediadata() {
        return new ArrayList<>();
    }

    /**
     * Media type 1 is read as a PhotoItem and 2 as a VideoItem to take its content Uri; any other
     * type returns RESULT_OK with no data Uri. The album name is added whenever it is non-null, ""
     * included.
     */
    @Override public void onPicked(MediaItem mediaItem) {
        Intent data = new Intent();
        if (mediaItem.getMediaType() == 1) {
            data.setData(((PhotoItem) mediaItem).getContentUri());
        } else if (mediaItem.getMediaType() == 2) {
            data.setData(((VideoItem) mediaItem).getContentUri());
        }
        if (album_name != null) {
            data.putExtra("ALBUM_NAME", album_name);
        }
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * Hands the loaded list to the SDK and refreshes the menu with it.
     */
    @Override public void onAppInfoLoaded(ArrayList<GiftEntity> result) {
        PromotionSDK.InitAppInfoList(result);
        invalidateOptionsMenu();
    }

    /**
     * Forwards to the current timeline fragment; calls are ignored in album mode.
     */
    @Override public void selectTimeAlbum(long dateToken, boolean selectAll, int position) {
        if (mSortedAction == 1) {
            FragmentInfo fInfo = mTimeLineSections.get(mCurrentSession);
            if (AppConfig.TIME_PHOTO.equals(fInfo.getTag())) {
                TimeLinePhotoFragment fragment = (TimeLinePhotoFragment) getFragmentByTag(fInfo);
                fragment.selectTimeAlbum(dateToken, selectAll, position);
            } else if (AppConfig.TIME_ALL.equals(fInfo.getTag())) {
                TimeLineFragment fragment = (TimeLineFragment) getFragmentByTag(fInfo);
                fragment.selectTimeAlbum(dateToken, selectAll, position);
            }
        }
    }

    @Override public void OnShare() {
        mSelector.onShare();
    }

    @Override public void OnEdit() {
    }

    @Override public void OnDetail() {
    }

    @Override public void OnDelete() {
        DeleteData();
    }

    /**
     * 1 runs the selector's grid action, while 2 and 3 only show the matching tip toast; other
     * values do nothing.
     */
    @Override public void OnGrid(int ableGrid) {
        switch (ableGrid) {
            case 1:
                mSelector.OnGrid();
                break;
            case 2:
                Utils.showToast(this, getString(R.string.tip_video_not_support));
                break;

            case 3:
                Utils.showToast(this, getString(R.string.tip_size_not_support));
                break;
        }
    }

    @Override public void onClick(View v) {
        int id = v.getId();
        // Camera taps are ignored during selection. isCameraEight decides between the direct
        // picture callback and an "onCapturePhotoIntent" event carrying the camera flag and index.
        if (id == R.id.ml_menu_camera) {
            if (!IsSelectMode()) {
                if (isCameraEight()) {
                    onCameraPictureCallback();
                } else {
                    CCGUtils.sendHomeEvent("onCapturePhotoIntent", mIsCamera, mCameraIndex);
                }
            }

        } else if (id == R.id.ml_menu_add) {
            // The add button is only visible in album mode and forwards to the current album
            // fragment's onAddClick.
            if (mSortedAction == 2) {
                FragmentInfo fInfo = mAlbumSections.get(mCurrentSession);
                String tag = fInfo.getTag();
                if (AppConfig.ALBUM_ALL.equals(tag)) {
                    AlbumAllFragment f1 = (AlbumAllFragment) getFragmentByTag(fInfo);
                    f1.onAddClick();
                } else if (AppConfig.ALBUM_PHOTO.equals(tag)) {
                    AlbumPhotoFragment f2 = (AlbumPhotoFragment) getFragmentByTag(fInfo);
                    f2.onAddClick();
                }
            }
        } else if ((id == R.id.tv_photo) || (id == R.id.img_photo) || (id == R.id.lay_photo)) {
            tvPhoto.setSelected(true);
            tvAlbum.setSelected(false);
            imgPhoto.setSelected(true);
            imgAlbum.setSelected(false);
            MenuClickPhoto();
        } else if (id==R.id.tv_album||id == R.id.img_album||id==R.id.lay_album) {
            tvAlbum.setSelected(true);
            tvPhoto.setSelected(false);
            imgPhoto.setSelected(false);
            imgAlbum.setSelected(true);
            MenuClickAlbum();
        } else if ( (id == R.id.action_back) || (id == R.id.action_back_title)) {
            onBackPressed();
        } else if (id == R.id.action_selectall) {
            mSelector.actionSelectAll();
        } else if (id == R.id.action_selectall_cancel) {
            mSelector.cancelSelectAll();
        }
    }


    /**
     * Does nothing unless ExitListener ran first, and clears the flag so a repeated call cannot
     * start a second progress exit.
     */
    @Override public void Exitwithprogress() {
        if (isExiting) {
            isExiting = false;
            PromotionSDK.exitWithProgress(this);
        }
    }

    @Override public void onMore(boolean hasEdit) {
        // Requires exactly one selected item. A new popup is built for it and shown anchored to
        // the bottom menu, with the menu's height passed along.
        if (mSelector != null && mSelector.getSelected().size() == 1) {
            MoreDetailPopup moreDetailPopup = new MoreDetailPopup(this, false, mSelector.getSelected().get(0));
            if (moreDetailPopup != null && moreDetailPopup.isShowing()) {
                moreDetailPopup.hidePopup();
            } else {
                moreDetailPopup.showLocation(menuSelect, menuSelect.getHeight());
            }
        }
    }

    @Override public boolean onPopDissmiss() {
        return false;
    }

}
