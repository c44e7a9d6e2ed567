/*
 * Home screen of a photo editor that lists images from the MediaStore under AppConfig.DIRECTORY
 * through a CursorLoader and shows them one per page in a ViewPager, with the current page's
 * picture drawn behind it as a blurred background. The camera, gallery, grid and share buttons
 * open other activities through startActivityForResult, and onActivityResult dispatches on the
 * request code. Most results turn a content URI into a PhotoItem, which is put at the front of
 * mediaItemList before a follow-up screen opens. An interstitial ad can intercept these actions;
 * interstitialTypeCode and tempUri record what onAdClosed must do once the ad is dismissed.
 * Storage permission gates loadData, and camera permission is requested separately before
 * openCamera.
 */
package com.drarilia.photoeditorpro.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.util.Pools;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.adobe.creativesdk.aviary.AdobeImageIntent;
import com.drarilia.photoeditorpro.R;
import com.drarilia.photoeditorpro.util.CustomDialog;
import com.drarilia.photoeditorpro.util.CustomDialogListener;
import com.drarilia.photoeditorpro.util.ImageUtil;
import com.drarilia.photoeditorpro.util.SystemBarTintManager;
import com.drarilia.photoeditorpro.view.Blur;
import com.drarilia.photoeditorpro.view.GuidePage;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.umeng.analytics.MobclickAgent;

import fz.com.gridlibrary.grid.GridConfig;
import fz.com.gridlibrary.grid.GridEditActivity;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import net.fenberex.android.xmlparser.ExitListener;
import net.fenberex.android.xmlparser.GiftActivity;
import net.fenberex.android.xmlparser.GiftEntity;
import net.fenberex.android.xmlparser.LoadAppInfoListener;
import net.fenberex.android.xmlparser.PromotionSDK;
import net.fenberex.android.xmlparser.splash.SplashParams;

import picture.image.photo.gallery.folder.models.MediaItem;
import picture.image.photo.gallery.folder.models.PhotoItem;
import picture.image.photo.gallery.folder.utils.AppConfig;

/**
 * The activity is its own click handler, promotion callback receiver (app-list load and exit),
 * loader callback for the image cursor and page-change listener, so all of these paths share the
 * fields below.
 */
public class HomeActivity extends AppCompatActivity implements View.OnClickListener,
        LoadAppInfoListener, ExitListener, LoaderManager.LoaderCallbacks<Cursor>, ViewPager.OnPageChangeListener {
    private static final String TAG = "HomeActivity";
    /**
     * Passed to both shouldShowSplash checks and to the splash builder; nothing shown here changes
     * it from false.
     */
    private boolean isShowOnFirstTime = false;
    private ViewPager mViewpager;
    public HomeViewPagerAdapter mAdapter;
    /**
     * Last page reported by onPageSelected; onLoadFinished restores it only when it is above 0 and
     * below the new cursor count.
     */
    private int mGalleryPagePosition = 0;
    private static final int PERMISSION_REQUEST_CODE = 1;
    /**
     * Path of the page the adapter last made primary, set by setPrimaryItem and setCurrentPath.
     * The share button and the adapter's click handler open the editor on it only when it is
     * non-null.
     */
    private String currentPath;
    private ImageView mBlurImage;
    /**
     * Every use checks get() for null before drawing into the view, so a lost reference just skips
     * the background update.
     */
    private WeakReference<ImageView> mBlurImageRef;
    /**
     * File name chosen by openCamera for the camera app's output. It is saved in
     * onSaveInstanceState and restored in onCreate, so RESULT_CAPTURE_IMAGE can rebuild the path
     * even if the activity was recreated while the camera ran.
     */
    private String mCameraPhotoTitle;

    /**
     * Items produced by capture, edit and collage results, newest inserted at index 0;
     * getFirstImage reads that index. The pager itself renders the loader's cursor, not this list.
     */
    ArrayList<MediaItem> mediaItemList = new ArrayList<>();
    private LoaderManager mLoaderManager;
    ImageView bgImg;
    private com.google.android.gms.ads.InterstitialAd interstitial;
    private AdView bannarView;
    /**
     * Deferred action for onAdClosed: 0 opens the editor on tempUri, 1 opens the multi-image
     * picker, 2 opens the single-image picker, and 3 only reloads the ad.
     */
    int interstitialTypeCode=0;
    /**
     * True means an editor result is a standalone edit that is added to the list. False means it
     * replaces slot tempPosition of the grid lists and returns to GridEditActivity.
     * fromAdobeToGridEditActivity resets it to true, and onResume relaunches the grid while it is
     * false.
     */
    public boolean isClickThisToAdobeImageIntent = true;
    /**
     * Request code for the detail screen opened by share; its result carries added and deleted
     * items.
     */
    static final int REQUEST_EDIT_EXECUTE = 8;

    /**
     * Activity-result codes. PERMISSION_REQUEST_CODE also equals 1, but permission results arrive
     * in onRequestPermissionsResult, so the two values never meet in one switch.
     */
    private static final int RESULT_CAPTURE_IMAGE = 1;
    private static final int RESULT_OPEN_GALLERY = 2;
    private static final int RESULT_EDIT_PIC = 3;
    private static final int RESULT_PICK_MULTI_IMAGE = 4;
    private static final int RESULT_EDIT_GRID = 5;
    private static final int RESULT_PICK_CHANGE = 6;

    /**
     * Order matters: the status-bar flag is set before the layout is inflated, the splash decision
     * comes next, then views, the promotion SDK and ads. Storage permission and loading run last,
     * and only when no splash is shown.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        if (Build.VERSION.SDK_INT >= 19)
            initNocationBar();
        super.onCreate(savedInstanceState);
        // Brings back the camera file name after recreation; on a fresh start it stays null until
        // openCamera sets it.
        if (savedInstanceState != null) {
            mCameraPhotoTitle = savedInstanceState.getString("camera_photo_title");
        }
        // When the splash is shown, the permission check and loadData at the end of this method
        // are skipped.
        if (PromotionSDK.shouldShowSplash(this, isShowOnFirstTime)) {
            SplashParams splashParams = new SplashParams.Builder()
                    .splashType(0)
                    .backgroundResource(R.color.splashBackgroundColor)
                    .isSplashTopVisibility(false)
                    .agreeTextColor(ContextCompat.getColor(this, R.color.splashTextColor))
                    .privacyTextColor(ContextCompat.getColor(this, R.color.splashPrivacyTextColor))
                    .checkboxCheckedColor(ContextCompat.getColor(this, R.color.splashCheckBoxCheckColor))
                    .checkBoxUnCheckedColor(ContextCompat.getColor(this, R.color.splashCheckBoxUnCheckColor))
                    .isShowOnFirstTime(isShowOnFirstTime)
                    .build();
            PromotionSDK.showSplash(this, splashParams);
        }

        setContentView(R.layout.activity_home);

        // AppConfig is written before any gallery-library screen can be opened, so those screens
        // read these ad keys.
        initGalleryConfig();
        initView();
        // The activity is passed as the load listener, and onAppInfoLoaded forwards the returned
        // list back into PromotionSDK.
        PromotionSDK.init(this, this, "V2/PhotoAppList.xml");
        PromotionSDK.set_Is_Show_Gift_Icon_When_No_New(this, true);
        PromotionSDK.startAppInfoLoadTask(this);

        // A single interstitial is loaded once here and reloaded after each normal close inside
        // onAdClosed.
        interstitial = new com.google.android.gms.ads.InterstitialAd(this);
        interstitial.setAdUnitId(GridConfig.AD_FULL_KEY_LOW);
        // Declared final so the anonymous listener can reuse the same request when it reloads the
        // ad.
        final com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
        interstitial.loadAd(adRequest);
        interstitial.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdClosed() {
                // isEixt is set by ExitListener, so a close during exit hands off to the SDK's
                // exit instead of running a deferred action; in that case no reload happens.
                if(isEixt)
                    PromotionSDK.exitWithProgress(HomeActivity.this);
                else {
                    // Each branch resumes the action that was interrupted when the ad was shown
                    // instead of running directly.
                    if (interstitialTypeCode == 0) {
                    // Type 0 builds the same editor intent as the non-ad branch of
                    // gotoAdobeImageEditor. The output is a new file named from the current time
                    // in milliseconds plus _adobe.jpg inside GridConfig.getPath(), and the result
                    // returns as RESULT_EDIT_PIC.
                    if (tempUri != null) {
                            AdobeImageIntent.Builder builder = new AdobeImageIntent.Builder(HomeActivity.this)
                                    .setData(tempUri)
                                    .saveWithNoChanges(true)
                                    .withOutput(new File(GridConfig.getPath(), System.currentTimeMillis() + "_adobe.jpg"))
                                    .withVibrationEnabled(true)
                                    .withSharedElementTransition(true);
                    Intent i = builder.build();
                    startActivityForResult(i, RESULT_EDIT_PIC);
                        }
                    }else if (interstitialTypeCode == 1) {
                        pickImageMultiFromGallery(RESULT_PICK_MULTI_IMAGE);
                    }else if(interstitialTypeCode == 2) {
                        pickImageFromGallery(RESULT_OPEN_GALLERY);
                    }else if(interstitialTypeCode == 3){
                    }
                    // The shown ad is used up, so a fresh one is requested for the next gated
                    // action.
                    interstitial.loadAd(adRequest);
                }
            }
        });
        findViewById(R.id.promotion_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HomeActivity.this, GiftActivity.class);
                startActivity(intent);
            }
        });
        // Same condition as the splash check above: storage is checked and loading started here
        // only when no splash was shown.
        if (!PromotionSDK.shouldShowSplash(this, isShowOnFirstTime)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                int writeStorageState = ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                int readStorageState = ActivityCompat.checkSelfPermission(this,
                        Manifest.permission.READ_EXTERNAL_STORAGE);
                // The request is made only when neither storage permission is granted; with either
                // one granted, Home runs.
                if (readStorageState  != PackageManager.PERMISSION_GRANTED && writeStorageState != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, PERMISSIONS_CAMERA_AND_STORAGE,
                            PERMISSION_REQUEST_CODE);
                } else {
                    Home();
                }
            } else {
                Home();
            }
        }
    }
    /**
     * Repeats the storage check and then starts the loader. It is also called after returning from
     * the app settings screen.
     */
    private void Home() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int writeStorageState = ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int readStorageState = ActivityCompat.checkSelfPermission(this,
                    Manifest.permission.READ_EXTERNAL_STORAGE);
            if (writeStorageState != PackageManager.PERMISSION_GRANTED && readStorageState != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, PERMISSIONS_CAMERA_AND_STORAGE,
                        PERMISSION_REQUEST_CODE);
            } else {
                loadData();
            }
        } else {
            loadData();
        }
    }

    /**
     * Copies the grid library's ad keys and feature switches into the static AppConfig fields used
     * by the gallery-library activities.
     */
    private void initGalleryConfig() {
        AppConfig.BANNER_AD_HIGHT_KEY = GridConfig.AD_BANNER_KEY_HIGH;
        AppConfig.BANNER_AD_KEY = GridConfig.AD_BANNER_KEY_LOW;
        AppConfig.FULL_AD_HIGHT_KEY = GridConfig.AD_FULL_KEY_HIGH;
        AppConfig.FULL_AD_KEY = GridConfig.AD_FULL_KEY_LOW;
        AppConfig.USE_ADOMBE = true;
        AppConfig.IS_CAMERA = true;
    }

    /**
     * Removes by index from mediaItemList only. An index outside the list throws
     * IndexOutOfBoundsException, and the cursor-backed pager is not refreshed here.
     */
    public void deleteAction(int index) {
        mediaItemList.remove(index);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Both cases follow one pattern: scan the results, show one dialog for the first denial,
        // and continue only when nothing was denied.
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE: {
                // The loop breaks at the first denied entry, so at most one dialog appears. An
                // empty grantResults array leaves allgranted true, so loadData still runs.
                boolean allgranted = true;
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        allgranted = false;
                        // A false rationale after a denial means the system will not prompt again.
                        // The dialog therefore offers the app's settings page (negative) or
                        // closing the activity (positive); otherwise showDialog lets the user
                        // retry.
                        if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                            CustomDialog customDialog = new CustomDialog(this, R.style.MyCustomDialog, getString(R.string.dlg_cancel), getString(R.string.permission), new CustomDialogListener() {
                                @Override
                                public void OnClick(View v) {
                                    switch (v.getId()) {
                                        case R.id.positiveButton:
                                            finish();
                                            break;
                                        case R.id.negativeButton:
                                            // The package URI opens this app's details page in
                                            // system settings. Its return is handled under
                                            // REQUEST_PERMISSION_SETTING, which re-checks storage.
                                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                            Uri uri = Uri.fromParts("package", getApplicationContext().getPackageName(), null);
                                            intent.setData(uri);
                                            startActivityForResult(intent, REQUEST_PERMISSION_SETTING);
                                            break;
                                    }
                                }
                            });
                            customDialog.show();
                        } else {
                            showDialog(1,getString(R.string.dlg_cancel), getString(R.string.permission));
                        }
                        break;
                    }
                }
                if (allgranted) {
                    loadData();
                }
                break;
            }
            // Camera denial uses the same rationale test, but settings open with startActivity, so
            // no result comes back. Only the negative button is handled in that listener.
            case REQUEST_PERMISSION_CAMERA: {
                boolean allgranted = true;
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        allgranted = false;
                        if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                            CustomDialog customDialog = new CustomDialog(this, R.style.MyCustomDialog, getString(R.string.cancel), getString(R.string.permission_camera), new CustomDialogListener() {
                                @Override
                                public void OnClick(View v) {
                                    switch (v.getId()) {
                                        case R.id.negativeButton:
                                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                            Uri uri = Uri.fromParts("package", getApplicationContext().getPackageName(), null);
                                            intent.setData(uri);
                                            startActivity(intent);
                                            break;
                                    }
                                }
                            });
                            customDialog.show();
                        } else {
                            showDialog(2, getString(R.string.cancel), getString(R.string.permission_camera));
                        }
                        break;
                    }
                }
                // With camera access granted, the capture flow starts at once.
                if (allgranted) {
                    openCamera();
                }

                break;
            }
            default:
                break;
        }
    }

    /**
     * A camera value of 1 (storage) makes the positive button finish the activity; a value of 2
     * (camera) makes it do nothing here. The negative button re-requests storage when neither
     * storage permission is held, otherwise it requests CAMERA if that is missing. For example,
     * camera=2 with storage granted and camera denied asks for CAMERA with
     * REQUEST_PERMISSION_CAMERA.
     */
    private void showDialog(final int camera, final String tit, final String content) {
        CustomDialog customDialog = new CustomDialog(this, R.style.MyCustomDialog,tit ,content , new CustomDialogListener() {
            @Override
            public void OnClick(View v) {
                switch (v.getId()) {
                    case R.id.positiveButton:
                        if (camera == 1) {
                            finish();
                        }
                        break;
                    case R.id.negativeButton:
                        int hasCameraPermission = ContextCompat.checkSelfPermission(HomeActivity.this,
                                Manifest.permission.CAMERA);
                        int writeStorageState = ActivityCompat.checkSelfPermission(HomeActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        int readStorageState = ActivityCompat.checkSelfPermission(HomeActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE);
                        if (readStorageState != PackageManager.PERMISSION_GRANTED && writeStorageState != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(HomeActivity.this, PERMISSIONS_CAMERA_AND_STORAGE,
                                    PERMISSION_REQUEST_CODE);
                        } else {
                            if (hasCameraPermission != PackageManager.PERMISSION_GRANTED) {
                                ActivityCompat.requestPermissions(HomeActivity.this, new String[]{Manifest.permission.CAMERA}, REQUEST_PERMISSION_CAMERA);
                            }
                        }
                        break;
                }
            }
        });
        customDialog.show();
    }

    /**
     * Holds the two storage permissions requested together; CAMERA is always requested in its own
     * one-element array.
     */
    private static String[] PERMISSIONS_CAMERA_AND_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };


    /**
     * Kept apart from PERMISSION_REQUEST_CODE so the two permission flows are dispatched
     * separately.
     */
    private static final int REQUEST_PERMISSION_CAMERA = 102;


    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // A null projection returns every column. The LIKE pattern is AppConfig.DIRECTORY plus %,
        // which matches any image whose file path starts with that directory, including
        // subfolders, and rows are sorted most recently modified first.
        return new CursorLoader(this, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null,
                MediaStore.Images.Media.DATA + " LIKE ?", new String[]{AppConfig.DIRECTORY + "%"}, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // A new adapter wraps every delivered cursor; the loader owns the cursor and closes it.
        // For example, a saved page 5 with only 3 rows leaves the pager on page 0. The first-run
        // guide is attempted after each load.
        if (data != null) {
            mAdapter = new HomeViewPagerAdapter(this, data);
            mViewpager.setAdapter(mAdapter);
            int size = data.getCount();
            if (mGalleryPagePosition > 0 && mGalleryPagePosition < size) {
                mViewpager.setCurrentItem(mGalleryPagePosition);
            }
            showGuide();
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // The loader is about to close the cursor, so the pager drops the adapter instead of
        // reading a dead cursor.
        mViewpager.setAdapter(null);
    }

    /**
     * Makes the status bar translucent, then lets the tint manager paint it transparent so the
     * blurred background shows behind it.
     */
    private void initNocationBar() {
        if(Build.VERSION.SDK_INT>=19)
        {
            setTranslucentStatus(true);
        }
        SystemBarTintManager tm = new SystemBarTintManager(this);
        tm.setStatusBarTintEnabled(true);
        tm.setStatusBarTintResource(android.R.color.transparent);
    }

    /**
     * OR-ing or AND-NOT-ing only the translucent-status bit leaves every other window flag
     * unchanged before the attributes are applied again.
     */
    private void setTranslucentStatus(boolean on){
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on)
        {
            winParams.flags |= bits;
        }
        else
        {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for every request code except
        // REQUEST_PERMISSION_SETTING, since the settings screen does not return RESULT_OK.
        if(resultCode==RESULT_OK || requestCode==REQUEST_PERMISSION_SETTING)
        switch (requestCode) {
            // The camera app wrote the full image to the file named by mCameraPhotoTitle. The
            // editor (or the ad ahead of it) starts first with a plain path URI. The file is then
            // inserted into the MediaStore, and the returned row is read to build the item placed
            // at the front of the list.
            case RESULT_CAPTURE_IMAGE:
                Log.e("test", "RESULT_CAPTURE_IMAGE");
                Cursor cursor = null;
                String title = "", capturedPath = "";
                long id = 0, ablumId = 0;
                long size = 0l;
                String ablumName = "";
                try {
                    // Same folder openCamera created and pointed the camera app at.
                    String picctureUrl = GridConfig.getPath() + File.separator + mCameraPhotoTitle;
                    File file = new File(picctureUrl);
                    gotoAdobeImageEditor(Uri.parse(picctureUrl));
                    // insertImage returns the new row's content URI as a string. If it fails, the
                    // parse or query throws and the whole block ends in the catch below, while
                    // finally still closes the cursor.
                    cursor = getContentResolver().query(Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(),
                            file.getAbsolutePath(), file.getName(), file.getName())), null, null, null, null);
                    // For a single-row URI this reads that one row. If no row comes back, the
                    // defaults of 0 and empty strings are used.
                    while (cursor.moveToNext()) {
                        id = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media._ID));
                        size = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.SIZE));
                        title = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME));
                        capturedPath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                        ablumId = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID));
                        ablumName = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
                    }
                    MediaItem mediaItem = new PhotoItem(id, title, capturedPath, ablumId, ablumName, size);
                    mediaItemList.add(0, mediaItem);
                    mAdapter.initCurrentPos();
                    mAdapter.notifyDataSetChanged();
                    // A separate try keeps a blur failure from skipping the list update above;
                    // both views get the same radius-19 blur of the captured file.
                    if (mBlurImageRef.get() != null) {
                        try {
                            mBlurImageRef.get().setImageBitmap(Blur.fastblur(capturedPath, 19));
                            bgImg.setImageBitmap(Blur.fastblur(capturedPath, 19));
                            } catch (Exception e) {
                            }
                    }

                } catch (Exception e) {
                    e.getMessage();
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                break;
            case RESULT_OPEN_GALLERY:
                Log.e("test", "RESULT_OPEN_GALLERY");
                // A picked image goes straight to the editor, passing through the ad gate.
                if (data != null) {
                Uri mImageUri = data.getData();
                    gotoAdobeImageEditor(mImageUri);
                }
                break;
            case RESULT_EDIT_PIC:
                Log.e("test", "RESULT_EDIT_PIC");
                if (data != null) {
                    Bundle bundle = data.getExtras();
                    // getBoolean returns false when the key is absent, so an editor result without
                    // a changed bitmap is ignored entirely.
                    if (bundle != null && bundle.getBoolean("bitmap-changed")) {
                        data.getData().toString();
                        Uri saveImageUri = data.getParcelableExtra("extra-output-uri");
                ImageUtil.scanPhotos(saveImageUri.toString(), this);
                        Cursor editedCursor = getContentResolver().query(Uri.parse(saveImageUri.toString()), null, null, null, null);
                        String editedTitle = "", editedPath = "";
                        long editedId = 0, editedAlbumId = 0;
                        long editedSize = 0l;
                        String editedAlbumName = "";
                while (editedCursor.moveToNext()) {
                            editedId = editedCursor.getLong(editedCursor.getColumnIndex(MediaStore.Images.Media._ID));
                            editedSize = editedCursor.getLong(editedCursor.getColumnIndex(MediaStore.Images.Media.SIZE));
                            editedTitle = editedCursor.getString(editedCursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME));
                            editedPath = editedCursor.getString(editedCursor.getColumnIndex(MediaStore.Images.Media.DATA));
                            editedAlbumId = editedCursor.getLong(editedCursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID));
                            editedAlbumName = editedCursor.getString(editedCursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
                }
                        // Standalone edit: the saved image is prepended and the detail screen
                        // opens at position 0.
                        if (isClickThisToAdobeImageIntent) {
                            MediaItem editedItem = new PhotoItem(editedId, editedTitle, editedPath, editedAlbumId, editedAlbumName, editedSize);
                            mediaItemList.add(0, editedItem);
                            mAdapter.notifyDataSetChanged();
                            share(0, true);
                        } else {
                            // Grid edit: expects tempDataSet and tempList to hold the grid's
                            // images and tempPosition to be a valid index in both. The edited
                            // image replaces that slot in both lists before returning to
                            // GridEditActivity with the editor's result intent.
                            tempDataSet.set(tempPosition, saveImageUri);
                            tempList.set(tempPosition, new PhotoItem(editedId, editedTitle, editedPath, 0L, null, editedSize));
                            fromAdobeToGridEditActivity(data);
                        }
                        editedCursor.close();
                    }
                }
            break;
            case RESULT_PICK_MULTI_IMAGE:
                Log.e("test", "RESULT_PICK_MULTI_IMAGE");
                if (data != null) {
                    // Reuses the returned intent, retargeted at CCGGridActivity, so every extra
                    // from the picker travels on; the collage comes back as RESULT_EDIT_GRID.
                    data.setClass(this, CCGGridActivity.class);
                    data.putParcelableArrayListExtra("adapterData", data.getParcelableArrayListExtra("adapterData"));
                    startActivityForResult(data, RESULT_EDIT_GRID);
                }
                break;
            case RESULT_EDIT_GRID:
                if(data!=null) {
                // The collage URI is read like the other results, prepended, and shown in the
                // detail screen.
                Uri mImageUri = data.getData();
                Cursor collageCursor = getContentResolver().query(Uri.parse(mImageUri.toString()), null, null, null, null);
                String collageTitle="", collagePath="";
                long collageId = 0, collageAlbumId = 0;
                long collageSize = 0l;
                String collageAlbumName = "";
                while (collageCursor.moveToNext()) {
                collageId = collageCursor.getLong(collageCursor.getColumnIndex(MediaStore.Images.Media._ID));
                    collageSize = collageCursor.getLong(collageCursor.getColumnIndex(MediaStore.Images.Media.SIZE));
                    collageTitle = collageCursor.getString(collageCursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME));
                    collagePath = collageCursor.getString(collageCursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    collageAlbumId = collageCursor.getLong(collageCursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID));
                    collageAlbumName = collageCursor.getString(collageCursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
                }
                MediaItem collageItem = new PhotoItem(collageId, collageTitle, collagePath, collageAlbumId, collageAlbumName, collageSize);
                mediaItemList.add(0, collageItem);
                mAdapter.notifyDataSetChanged();
                share(0, true);
                collageCursor.close();
                }
                break;
            case RESULT_PICK_CHANGE:
                Log.e("test", "RESULT_PICK_CHANGE");
                if (data != null) {
                    // Replaces one grid image with a newly picked one, using album id 0 and a null
                    // album name, then relaunches GridEditActivity with the updated lists.
                    Uri mImageUri = data.getData();
                    Cursor pickedCursor = getContentResolver().query(Uri.parse(mImageUri.toString()), null, null, null, null);
                    String pickedTitle="", pickedPath="";
                    long pickedId = 0;
                    long pickedSize = 0l;
                    while (pickedCursor.moveToNext()) {
                        pickedId = pickedCursor.getLong(pickedCursor.getColumnIndex(MediaStore.Images.Media._ID));
                        pickedSize = pickedCursor.getLong(pickedCursor.getColumnIndex(MediaStore.Images.Media.SIZE));
                        pickedTitle = pickedCursor.getString(pickedCursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME));
                        pickedPath = pickedCursor.getString(pickedCursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    }
                    pickedCursor.close();
                    tempDataSet.set(tempPosition, mImageUri);
                    tempList.set(tempPosition, new PhotoItem(pickedId, pickedTitle, pickedPath, 0L, null, pickedSize));
                    fromAdobeToGridEditActivity(data);
                }
                // falls through to the edit result handling
            case REQUEST_EDIT_EXECUTE:
                // The detail screen may return items to add under added_list and URIs it deleted
                // under delete_list.
                if (data != null) {
                    ArrayList<MediaItem> addList = data.getParcelableArrayListExtra("added_list");
                    if (addList != null)
                        mediaItemList.addAll(addList);
                    ArrayList<Uri> deleteUri = data.getParcelableArrayListExtra("delete_list");
                    // Any deletion triggers only a reload. Otherwise the current path and blurred
                    // background are reset to the first list item before the reload and pager
                    // reset.
                    if (deleteUri != null) {
                        loadData();
                    } else {
                        if (mAdapter.getFirstImage() != null)
                            mAdapter.setCurrentPath(mAdapter.getFirstImage().getFilePath());
                        if (mBlurImageRef.get() != null && mAdapter.getFirstImage() != null) {
                            Bitmap bitmap = Blur.fastblur(mAdapter.getFirstImage().getFilePath(), 19);
                            if (bitmap != null) {
                                mBlurImageRef.get().setImageBitmap(bitmap);
                                bgImg.setImageBitmap(bitmap);
                            }
                        }
                        loadData();
                        mAdapter.initCurrentPos();
                        mAdapter.notifyDataSetChanged();
                    }
                }
                break;
            case REQUEST_PERMISSION_SETTING: {
                // Returning from app settings re-checks storage and reloads when it is now
                // granted.
                if (interstitial != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        int writeStorageState = ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        int readStorageState = ActivityCompat.checkSelfPermission(this,
                                Manifest.permission.READ_EXTERNAL_STORAGE);
                        if (readStorageState != PackageManager.PERMISSION_GRANTED && writeStorageState != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(this, PERMISSIONS_CAMERA_AND_STORAGE,
                                    PERMISSION_REQUEST_CODE);
                        } else {
                            Home();
                        }
                    } else {
                        Home();
                    }
                }
                break;
            }
        }
    }

        /**
         * Because getItemPosition returns POSITION_NONE, this rebuilds every page of the pager.
         */
        public void adapterNotify() {
            mAdapter.notifyDataSetChanged();
        }

        /**
         * Sends the two grid lists back to GridEditActivity on the given intent. Nulling the
         * fields afterwards drops only this activity's references, since the intent already holds
         * the lists. Setting the flag to true stops onResume from relaunching the grid again.
         */
        public void fromAdobeToGridEditActivity(Intent intent) {
            intent.setClass(this, GridEditActivity.class);
            intent.putParcelableArrayListExtra("result_multi_pick", tempDataSet);
            intent.putParcelableArrayListExtra("adapterData", tempList);
            startActivityForResult(intent, RESULT_EDIT_GRID);
            tempList = null;
            tempDataSet = null;
            isClickThisToAdobeImageIntent = true;
        }

    public void initView() {

        bgImg = findViewById(R.id.bg_img);

        mViewpager = findViewById(R.id.main_pager);
        // Keeps up to two pages alive on each side of the current one, so the pager's pooled
        // holders are reused as pages leave that window.
        mViewpager.setOffscreenPageLimit(2);
        mViewpager.addOnPageChangeListener(this);

        mBlurImage = findViewById(R.id.blur_img_bg);
        mBlurImageRef = new WeakReference<>(mBlurImage);

        // The banner is created in code and added to the adview container instead of being
        // declared in the layout.
        bannarView = new AdView(this);
        bannarView.setAdUnitId(GridConfig.AD_BANNER_KEY_LOW);
        bannarView.setAdSize(AdSize.SMART_BANNER);
        LinearLayout adsView = findViewById(R.id.adview);
        adsView.addView(bannarView);
        com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
        bannarView.loadAd(adRequest);

    }

    /**
     * Uses loader id 101. initLoader reuses an existing loader with that id, so later calls return
     * the already-registered loader instead of creating another.
     */
    public void loadData() {
        mLoaderManager = getSupportLoaderManager();
        mLoaderManager.initLoader(101, null, HomeActivity.this);
    }


    /**
     * The guide shows once per install: the isFirst default of true is replaced with false through
     * a synchronous commit before the guide appears, so later loads skip it.
     */
    private void showGuide() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences (this);
        if(sharedPreferences.getBoolean("isFirst",true)) {
            SharedPreferences.Editor edit = sharedPreferences.edit();
            edit.putBoolean("isFirst",false);
            edit.commit();
            GuidePage gp = new GuidePage(this);
            gp.show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        PromotionSDK.onResume(this);
        // A false flag means a grid edit is pending, so the grid screen is relaunched with a fresh
        // intent carrying the temp lists.
        if(!isClickThisToAdobeImageIntent)
            fromAdobeToGridEditActivity(new Intent());
    }


    /**
     * super is not called; leaving is handed to PromotionSDK, and the activity finishes or shows
     * an ad from ExitListener.
     */
    @Override
    public void onBackPressed() {
        PromotionSDK.init(null, this, "V2/PhotoAppList.xml");
        PromotionSDK.exitWithRate(this ,true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the pending camera file name across recreation so the capture result can find the
        // file.
        outState.putString("camera_photo_title", mCameraPhotoTitle);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        PromotionSDK.onDes();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.share_btn:
                if (currentPath != null) {
                    gotoAdobeImageEditor(Uri.parse(currentPath));
                }
                break;
            case R.id.camera_btn:
                // Capture needs CAMERA; if it is missing, the permission result handler starts the
                // camera once it is granted.
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_PERMISSION_CAMERA);
                } else {
                    openCamera();
                }
                break;
            case R.id.gallery_btn:
                openGallery();
                break;
            case R.id.grid_btn:
                // The counter is checked before the increment and only when an ad is loaded,
                // because && short-circuits. Starting at 0, the first gated tap shows the ad and
                // leaves 1; the next two loaded taps skip it; the fourth shows it again.
                if(interstitial!=null&&interstitial.isLoaded()&&ishowad++%3==0){
                    interstitialTypeCode = 1;
                    interstitial.show();
                }else
                pickImageMultiFromGallery(RESULT_PICK_MULTI_IMAGE);
                break;
        }
    }

    /**
     * Opens the grid library's multi-image picker; its result arrives under the given request
     * code.
     */
    private void pickImageMultiFromGallery(int requestcode) {
        Intent genIntent = new Intent(this, GridPickActivity.class);
        startActivityForResult(genIntent, requestcode);
    }

    /**
     * Static, so the every-third-time ad count is shared by all gated actions and outlives a
     * single activity instance; ExitListener resets it to 0.
     */
    public static int ishowad=0;

    /**
     * Uses type 3 so closing the ad only reloads it and starts nothing else.
     */
    public void showAdBackFromDetial() {
        if(interstitial!=null&&interstitial.isLoaded()&&ishowad++%3==0){
            interstitialTypeCode = 3;
            interstitial.show();
        }
    }

    private void openCamera() {
        // mkdir creates only the last folder level, and the name is stored before launching so the
        // result handler can rebuild the path.
        File file = new File(GridConfig.getPath());
        mCameraPhotoTitle = ImageUtil.getPhotoFileName();
        if (!file.exists()) {
            file.mkdir();
        }
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        Uri uri = getUriForFile(this, new File(file, mCameraPhotoTitle));
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(intent, RESULT_CAPTURE_IMAGE);
    }

    private Uri getUriForFile(Context context, File file) {
        if (context == null || file == null) {
            throw new NullPointerException();
        }
        Uri uri = null;
        if (Build.VERSION.SDK_INT >= 24) {
            uri = android.support.v4.content.FileProvider.getUriForFile(this, "picture.image.photo.gallery.folder5", file);
        } else {
            uri = Uri.fromFile(file);
        }
        return uri;
    }

    /**
     * The single-image picker is gated by the same shared ad counter, using type 2.
     */
    private void openGallery() {
        if(interstitial!=null&&interstitial.isLoaded()&&ishowad++%3==0){
            interstitialTypeCode = 2;
            interstitial.show();
        }else
        pickImageFromGallery(RESULT_OPEN_GALLERY);
    }

    /**
     * The intent names CCGalleryPickActivity directly, so the pick action and image type are
     * passed to it and do not select another app.
     */
    public void pickImageFromGallery(int REQUEST_CODE) {
        Intent intent = new Intent(this, CCGalleryPickActivity.class);
        intent.setAction(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * Opens the detail screen at the given position, with the result handled as
     * REQUEST_EDIT_EXECUTE. For position 0 the pager first jumps back to its first page and
     * refreshes.
     */
    private void share(int position, boolean isSave) {
        if (mAdapter != null && position == 0) {
            mAdapter.initCurrentPos();
            mAdapter.notifyDataSetChanged();
        }
        Intent detailIntent = CCGalleryDetailActivity.getDetailTimeIntent(HomeActivity.this, 5, true, position);
        startActivityForResult(detailIntent, REQUEST_EDIT_EXECUTE);
    }

    /**
     * Pooled per page. downTime, downX and downY record the touch-down time and point, and are
     * reset after each ACTION_UP so the next gesture starts clean.
     */
    private class PhotoViewHolder {

        /**
         * Reset to 0 after each release, so every tap is measured from its own ACTION_DOWN.
         */
        float upX = 0, upY = 0, downX = 0, downY = 0;
        long downTime = 0;
        final View itemView;
        ImageView photo;
        String path;

        public PhotoViewHolder(View itemView, View.OnClickListener onClickListener) {
            this.itemView = itemView;
            photo = itemView.findViewById(R.id.edit_pic);
            // Returning true on every event keeps this view receiving the rest of the gesture,
            // including the ACTION_UP the tap test needs.
            this.itemView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            downTime = System.currentTimeMillis();
                            downX = event.getX();
                            downY = event.getY();
                            break;
                        case MotionEvent.ACTION_UP:
                            upX = event.getX();
                            upY = event.getY();
                            // a short tap without movement opens the detail view
                            if (System.currentTimeMillis() - downTime < 200 && Math.abs(upX - downX) < dip2px(20) && Math.abs(upY - downY) < dip2px(20)) {
                                // currentPos is -1 until a page becomes primary, so a tap before
                                // that opens nothing. The 20 dp limit is converted per device, for
                                // example 40 px at density 2.0.
                                if (mAdapter != null && mAdapter.getCurrentPos()>=0) {
                                    share(mAdapter.getCurrentPos(), false);
                                }
                            }
                            upX = 0;
                            upY = 0;
                            downX = 0;
                            downY = 0;
                            downTime = 0;
                            break;
                    }
                    return true;
                }
            });
        }

        public void setPath(String path) {
            this.path = path;
        }
    }

    /**
     * One page per cursor row, with views recycled through a holder pool. The primary page sets
     * currentPath and loads the background images for it.
     */
    private class HomeViewPagerAdapter extends PagerAdapter implements View.OnClickListener {
        private Context context;
        private Cursor cursor;
        private LayoutInflater inflater;
        /**
         * Keeps at most 10 released holders; any holder released beyond that is not kept.
         */
        Pools.SimplePool<PhotoViewHolder> photoViewPool;
        /**
         * Starts at -1, meaning no page is primary yet; initCurrentPos forces it to 0.
         */
        private int currentPos;
        /**
         * Guards the background load so it runs once per page change, although the pager may call
         * setPrimaryItem many times for the same page.
         */
        private boolean hasBitmapSuccess;

        public HomeViewPagerAdapter(@NonNull Context context, Cursor data) {
            cursor = data;
            this.context = context;
            inflater = LayoutInflater.from(context);
            photoViewPool = new Pools.SimplePool<PhotoViewHolder>(10);
            currentPos = -1;
            hasBitmapSuccess = false;
        }


        public int getCurrentPos() {
            return currentPos;
        }

        /**
         * Forces the first page, for use after a new item is put at the front; any exception from
         * the pager is only logged.
         */
        public void initCurrentPos() {
            currentPos = 0;
            try {
                mViewpager.setCurrentItem(0);
            } catch (Exception e) {
                Log.e("err", "e"+e);
            }
        }

        public
        @Override
        int getCount() {
            // A closed or missing cursor yields an empty pager instead of an exception.
            if (cursor == null || cursor.isClosed()) {
                return 0;
            }
            return cursor.getCount();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // Pages are represented by their holders, so a page view matches when it is that
            // holder's itemView.
            return o instanceof PhotoViewHolder ? view == ((PhotoViewHolder) o).itemView : view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Reuses a pooled holder when one is free, otherwise inflates a new page. The null
            // parent is fine because the container adds the view on the next line.
            PhotoViewHolder viewHolder = photoViewPool.acquire();
            if (viewHolder == null) {
                final View v = inflater.inflate(R.layout.home_pager_item, null);
                viewHolder = new PhotoViewHolder(v, this);
            }

            container.addView(viewHolder.itemView);
            onBindPhotoViewHolder(viewHolder, position);
            return viewHolder;
        }

        public MediaItem getFirstImage() {

            // Reads the list built from results, not the cursor, so it can differ from what page 0
            // shows.
            return (mediaItemList != null && mediaItemList.size() > 0) ? mediaItemList.get(0) : null;
        }

        private void onBindPhotoViewHolder(PhotoViewHolder holder, int position) {
            // moveToPosition fails when the position is beyond the row count. The holder then
            // keeps whatever path and image it had from its previous use.
            if (cursor.isClosed() || !cursor.moveToPosition(position)) {
                return;
            }
            String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            holder.setPath(path);
            // Glide decodes at most 550x550 per page, so large photos are not loaded at full size.
            Glide.with(context).load(path).override(550, 550).into(holder.photo);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (object instanceof PhotoViewHolder) {
                PhotoViewHolder viewHolder = (PhotoViewHolder) object;
                // The view leaves the container before its holder returns to the pool for
                // instantiateItem to reuse.
                container.removeView(viewHolder.itemView);
                photoViewPool.release(viewHolder);
            }
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
            // For example, the first call for page 2 starts the load and sets the flag; repeated
            // calls for page 2 skip it; moving to page 3 clears the flag and loads again. A null
            // or recycled bitmap clears the flag so the next call retries.
            if (currentPos != position) {
                hasBitmapSuccess = false;
            }
            this.currentPos = position;
            if (object instanceof PhotoViewHolder) {
                if (!hasBitmapSuccess) {
                    hasBitmapSuccess = true;
                    currentPath = ((PhotoViewHolder) object).path;
                    Glide.with(context).load(currentPath).asBitmap().into(new SimpleTarget<Bitmap>(250, 250) {
                        @Override
                        public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                            if (bitmap == null || bitmap.isRecycled()) {
                                hasBitmapSuccess = false;
                                return;
                            }
                            if (mBlurImageRef.get() != null) {
                                // The blur view gets the 250x250 bitmap as loaded, and bgImg gets
                                // a radius-19 blur of it from Blur.doBlur.
                                mBlurImageRef.get().setImageBitmap(bitmap);

                                if (bgImg != null && context != null && bitmap != null) {
                                    bgImg.setImageBitmap(Blur.doBlur(context, bitmap, 19, false));
                                }
                            }
                        }
                    });
                }
            } else {
                // A primary object that is not a holder leaves no editable path, so the share and
                // click actions do nothing.
                currentPath = null;
            }
        }

        public
        @Override
        int getItemPosition(Object object) {
            // Reporting every page as changed makes notifyDataSetChanged destroy and rebuild all
            // pages, so new rows and reordering always show.
            return POSITION_NONE;
        }

        public String getCurrentPath() {
            return currentPath;
        }

        public String getFirstPath() {
            // Moves the shared cursor to row 0; binds reposition the cursor themselves, so this
            // does not disturb them.
            if (cursor.isClosed() || !cursor.moveToPosition(0))
                return null;
            return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
        }

        public void setCurrentPath(String path) {
            currentPath = path;
        }

        @Override
        public void onClick(View v) {
            // Same action as the share button: edit the image on the current page.
            if (currentPath != null) {
                gotoAdobeImageEditor(Uri.parse(currentPath));
            }
        }
    }

    public void gotoAdobeImageEditor(Uri uri) {

        // When the ad is due, the URI is stashed in tempUri and the editor opens only after the ad
        // closes. Otherwise the editor opens now with a new time-named output file, and either way
        // the result returns as RESULT_EDIT_PIC.
        if(interstitial!=null&&interstitial.isLoaded()&&ishowad++%3==0){
            tempUri = uri;
            interstitialTypeCode = 0;
            interstitial.show();
        }else {
            AdobeImageIntent.Builder builder = new AdobeImageIntent.Builder(HomeActivity.this)
                    .setData(uri)
                    .saveWithNoChanges(true)
                    .withOutput(new File(GridConfig.getPath(), System.currentTimeMillis() + "_adobe.jpg"))
                    .withVibrationEnabled(true)
                    .withSharedElementTransition(true);
            Intent i = builder.build();
            startActivityForResult(i, RESULT_EDIT_PIC);
        }
    }
//==========================Promotion================================
    @Override
    public void onAppInfoLoaded(ArrayList<GiftEntity> result) {
        // Hands the loaded entries to the SDK and refreshes its new-item count.
        PromotionSDK.InitAppInfoList(result);
        PromotionSDK.UpdateNewcount(this);
    }

    /**
     * Holds the editor target only between showing an ad with type 0 and onAdClosed.
     */
    private Uri tempUri;
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }
    @Override
    public void onPageSelected(int position) {
        // Remembered so a reload can put the pager back on the same page.
        mGalleryPagePosition = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Rounds to the nearest pixel: 20 dp at density 2.0 gives 40.5, which becomes 40, and at
     * density 1.5 gives 30.5, which becomes 30.
     */
    public int dip2px(float dpValue) {
        final float scale = getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Parallel grid state: the same index in tempList and tempDataSet refers to one grid image,
     * and tempPosition selects the slot being replaced.
     */
    public ArrayList<MediaItem> tempList;
    public ArrayList<Uri> tempDataSet;
    public int tempPosition;
    /**
     * Request code for the app settings screen; onActivityResult handles it even though that
     * screen never returns RESULT_OK.
     */
    private static final int REQUEST_PERMISSION_SETTING = 7;


    /**
     * Once set, any later ad close runs the SDK exit instead of a deferred action.
     */
    boolean isEixt = false;

    /**
     * If the exit ad is due, it is shown and onAdClosed performs the exit; otherwise the activity
     * finishes at once. The counter is reset to 0 either way.
     */
    @Override
    public void ExitListener() {
        isEixt = true;
        if (interstitial.isLoaded() && ishowad++ % 3 == 0) {
            interstitial.show();
        } else {
            finish();
        }
        ishowad = 0;
    }
}
