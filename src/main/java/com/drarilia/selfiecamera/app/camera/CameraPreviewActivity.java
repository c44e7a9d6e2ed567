/*
 * Runs the live camera screen: preview layout, filters, zoom, focus, a countdown timer and a
 * multi-cell grid mode, then saves each shot and shows a result screen with share and sticker
 * actions. Control fragments and the touch handler reach it through cameraCoordinator, in which
 * the activity registers itself for every listener role, and it also answers the engine's capture
 * callbacks. A captured frame is scaled on an io thread and then takes one of three routes on the
 * main thread: a straight save for gallery launches, a grid cell in saveGridAsync, or
 * showCapturedPreview followed by saveBitmapAsync. Save results land in resultPath, savedPath,
 * lastPath and AppConstants.tempString, and applyCameraSettings, run on resume, reads those paths
 * to show either the live camera or the last result. Shot timing runs through numbered messages on
 * mHandler, and countdown state through countdownProgress and the capturing flag.
 */
package com.drarilia.selfiecamera.app.camera;

import android.animation.Animator;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.transition.Slide;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import io.reactivex.Observable;

import com.airbnb.lottie.LottieAnimationView;
import com.drarilia.common.ads.BaseAdActivity;
import com.drarilia.common.app.AppContext;
import com.drarilia.common.settings.SettingsRegistry.SettingsStore;
import com.drarilia.common.util.Analytics;
import com.drarilia.common.util.BitmapUtils;
import com.drarilia.common.util.DisplayUtils;
import com.drarilia.common.util.FragmentUtils;
import com.drarilia.common.util.Optional;
import com.drarilia.common.util.ScreenUtils;
import com.drarilia.common.util.StoragePaths;
import com.drarilia.common.util.ToastUtils;
import com.drarilia.common.view.RoundProgressBar;
import com.drarilia.photoeditorpro.MainEditorActivity;
import com.drarilia.photoeditorpro.R;
import com.drarilia.photoeditorpro.filter.FilterManager;
import com.drarilia.photoeditorpro.filter.FilterType;
import com.drarilia.photoeditorpro.gallery.GalleryActivity;
import com.drarilia.photoeditorpro.gallery.GalleryAlbumActivity;
import com.drarilia.photoeditorpro.model.CellRef;
import com.drarilia.photoeditorpro.model.EditorHub;
import com.drarilia.photoeditorpro.model.FilterState;
import com.drarilia.photoeditorpro.tools.PermissionUtils;
import com.drarilia.selfiecamera.app.CameraPreviewGiftActivity;
import com.drarilia.selfiecamera.app.SettingsActivity;
import com.drarilia.selfiecamera.app.animation.BoundsTransition;
import com.drarilia.selfiecamera.app.animation.RotationAnimator;
import com.drarilia.selfiecamera.app.component.AppComponents;
import com.drarilia.selfiecamera.app.helper.AppConstants;
import com.drarilia.selfiecamera.app.helper.FeedbackHelper;
import com.drarilia.selfiecamera.app.helper.ImageConstants;
import com.drarilia.selfiecamera.app.helper.ImageUtils;
import com.drarilia.selfiecamera.app.helper.ViewAnimator;
import com.drarilia.selfiecamera.app.camera.config.CameraConstants;
import com.drarilia.selfiecamera.app.camera.settings.CameraSettings;
import com.drarilia.selfiecamera.app.camera.callback.CameraCallbacks;
import com.drarilia.selfiecamera.app.camera.callback.CameraListenerHub;
import com.drarilia.selfiecamera.app.camera.cameraengine.CameraEngine;
import com.drarilia.selfiecamera.app.camera.cameraengine.CameraGLSurfaceView;
import com.drarilia.selfiecamera.app.camera.controls.AspectPanel;
import com.drarilia.selfiecamera.app.camera.controls.CameraCaptureFragment;
import com.drarilia.selfiecamera.app.camera.controls.CameraControlsFragment;
import com.drarilia.selfiecamera.app.camera.controls.FilterPanel;
import com.drarilia.selfiecamera.app.camera.controls.SharePanel;
import com.drarilia.selfiecamera.app.camera.controls.TouchHintPanel;
import com.drarilia.selfiecamera.app.camera.grid.GridBitmap;
import com.drarilia.selfiecamera.app.camera.grid.GridItemView;
import com.drarilia.selfiecamera.app.camera.grid.GridLayouts;
import com.drarilia.selfiecamera.app.camera.grid.GridSaveView;
import com.drarilia.selfiecamera.app.camera.grid.GridSpec;
import com.drarilia.selfiecamera.app.gallery.PhotoPagerActivity;
import com.drarilia.selfiecamera.app.main.MainActivity;
import com.drarilia.selfiecamera.app.view.ViewCameraFocus;
import com.drarilia.selfiecamera.app.view.ViewNineSquare;
import com.bumptech.glide.Glide;
import com.h6ah4i.android.widget.verticalseekbar.VerticalSeekBar;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import jp.co.cyberagent.android.gpuimage.GPUImageRenderer;

/**
 * Implements every callback role of the hub plus the engine's capture and screen-capture
 * callbacks, so one activity instance answers view, ad, state, touch, capture and exposure calls.
 * readIntentExtras registers it in each role before any fragment is created, and closeTouchHint
 * registers it again as the touch listener.
 */
public class CameraPreviewActivity extends BaseAdActivity implements CameraOrientationManager.OrientationCallback, CameraCallbacks.AdListener, CameraCallbacks.CaptureListener, CameraCallbacks.CameraViewListener, CameraCallbacks.CameraStateProvider, CameraCallbacks.ExposureListener, CameraCallbacks.TouchListener, com.drarilia.selfiecamera.app.camera.cameraengine.CaptureListener, GPUImageRenderer.ScreenCaptureCallback {
    private ViewNineSquare gridOverlay;
    private GridBitmap gridBitmap;
    private GridItemView gridItemView;
    private CameraCallbacks.ListenerRegistry cameraCoordinator;
    private View topBar;
    private CameraGLSurfaceView cameraView;
    private CameraOrientationManager orientationManager;
    private View captureOverlay;
    private RoundProgressBar countdownProgress;
    private RotationAnimator rotationAnimator;
    /**
     * Last angle passed to onOrientationChanged; the capture handlers rotate single shots by it
     * when rotated is set.
     */
    private int deviceOrientation;
    /**
     * Cell rectangles from GridLayouts.getCellRects for the current spec. Its length is the number
     * of shots a grid needs: onGridSaved compares gridCount against it to choose between the next
     * cell and the final save, and showSaveActions hands it to the save view.
     */
    private RectF[] gridRects;
    /**
     * Companion rectangles from getCellRectsAlt: saveGridAsync draws each cell into gridBitmap at
     * these, and startCountdown does nothing once gridCount has reached their count.
     */
    private RectF[] gridRectsAlt;
    private GridSaveView gridSaveView;
    private Random random;
    private View previewContainer;
    /**
     * Grid shots taken in the current sequence. It is raised just before each capture while
     * gridActive, so the shot being saved belongs at index gridCount - 1; showSaveActions,
     * setGridRects and resetCapture set it back to 0.
     */
    private int gridCount = 0;
    private boolean gridActive;
    /**
     * -1 during a normal grid sequence. A value of 0 or more is the single cell picked for a
     * reshoot in the grid save view; saveGridAsync then draws into that cell and onGridSaved saves
     * the whole grid after that one shot.
     */
    private int gridIndex = -1;
    /**
     * Target of an external capture request, read from the "output" extra; copyToOutputUri writes
     * the saved file into it.
     */
    public Uri outputUri;
    /**
     * Preview area in screen pixels, set by layoutPreview from the container's size and margin;
     * captured frames are scaled against it.
     */
    private Rect previewRect;
    private String fileName;
    /**
     * True for 90 and 270 degree orientations (angles that are not a multiple of 180), false for 0
     * and 180; single shots are rotated before saving only when it is true.
     */
    private boolean rotated;
    /**
     * Set by markBusy when a shot starts and cleared by cancelCountdown or a finished save. isBusy
     * reports it once the countdown ring is finished, and pressShutter and openPhotoPager do
     * nothing while it is true.
     */
    private boolean capturing;
    private TouchHandler touchListener;
    /**
     * Time of the last accepted focus tap; onFocusAt ignores taps within 1500 ms of it.
     */
    private long lastFocusTime;
    private TextView filterNameText;
    private TextView countdownText;
    /**
     * True when launched with the IMAGE_CAPTURE action. Saves then end by copying to outputUri and
     * finishing with a result instead of showing the share screen, and back or leaveScreen return
     * RESULT_CANCELED.
     */
    private boolean imageCaptureIntent;
    private String watermarkText;
    private boolean watermarkEnabled;
    public VerticalSeekBar zoomSeekBar;
    public View zoomPanel;
    public TextView zoomText;
    /**
     * Setting "i", read by readSaveToGalleryPref. When it and fromGallery are both false, shots go
     * to the private directory and no media scan is broadcast.
     */
    private boolean saveToGallery;
    /**
     * Directory from the "save_path" extra, used instead of the default when non-empty.
     * saveBitmapAsync and the public branch of saveImageAsync also fall back to the default when
     * it equals the fu string resource, which openEditorOrAlbum stores here when jumpFrom is null.
     */
    private String savePath;
    private int previewWidth;
    private int previewHeight;
    /**
     * Zoom level captured at pinch start; setZoomScale adds to or subtracts from this baseline on
     * every scale event, so the zoom follows the whole gesture rather than each step.
     */
    private int currentZoom;
    private LottieAnimationView giftAnimation;
    private AnimationDrawable giftDrawable;
    private ImageView giftImage;
    /**
     * Filter name from the "filter_type" extra; getFilterFromType matches it, and openFilterPanel
     * empties it so the stored filter applies from then on.
     */
    private String filterType;
    /**
     * Path from the "resultpath" extra. While it or savedPath is set, applyCameraSettings shows
     * that image instead of the live camera; each finished save and each reset clear it.
     */
    private String resultPath;
    /**
     * Fully qualified class name of the launching activity, from "jump_from". returnToJumpActivity
     * and openEditorOrAlbum load it with Class.forName, so it has to name a loadable class for
     * those hand-offs to happen.
     */
    private String jumpFrom;
    /**
     * True when jumpFrom contains either gallery activity name. Single shots then skip the
     * preview, go straight to saveBitmapAsync and, once saved, hand off to the editor or the
     * album.
     */
    private boolean fromGallery;
    private ImageView photoPreview;
    /**
     * Path of the last saved single photo; like resultPath it makes applyCameraSettings show the
     * result screen instead of the camera.
     */
    private String savedPath;
    private ImageView stickerImage;
    public ViewCameraFocus focusView;
    /**
     * Cells handed to EditorHub when a shot is added in the gallery flow; readIntentExtras seeds
     * it from the hub's count, and addPhoto extends or replaces it.
     */
    private List<CellRef> photoList = new ArrayList<>();
    private ExecutorService executor;
    /**
     * Setting "j"; when true, a tap on the preview acts as the shutter through onCaptureTap.
     */
    private boolean tapToCapture;
    /**
     * Path of the last composed grid. A non-null value makes applyCameraSettings reopen the grid
     * save screen instead of the camera; resetCapture and resetAfterGridSelect clear it.
     */
    private String lastPath;

    @Override
    protected int getAdContainerId() {
        return R.id.b3;
    }

    @Override
    protected String getAdPlacement() {
        return "Camera";
    }

    @Override
    protected int getAdType() {
        return 0;
    }

    /**
     * Besides going to the base class, this 1 is the cap that isInterstitialEnabled compares
     * ImageConstants.sampleSize against. onInterstitialClosed raises that counter, so with the
     * counter starting at 0 the first close turns interstitials off.
     */
    @Override
    protected int getAdFlags() {
        return 1;
    }

    /**
     * Lottie plays finished since the last restart; animationHandler pauses after the second one
     * and restarts three seconds later.
     */
    private int giftAnimationCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the layout is set; the deletion itself happens on a background thread and at
        // most once per process id.
        cleanOldFiles();
        setContentView(R.layout.a1);
        // After a restore, every fragment the fragment manager brought back is removed. The
        // screen's fragments receive the coordinator through setCoordinator when created here, so
        // applyCameraSettings in onResume builds the panels anew. commitNow completes the removal
        // before any later transaction replaces a container.
        if (savedInstanceState != null) {
            List<Fragment> fs = getSupportFragmentManager().getFragments();
            if (fs != null) {
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                for (Fragment f : fs) {
                    ft.remove(f);
                }
                ft.commitNow();
            }
        }
        // Intent data and the hub have to exist before initViews, which hands cameraCoordinator
        // and touchListener to the views.
        readIntentExtras();
        initViews();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Denial leaves for the main screen; a grant opens the camera with the same setup onResume
        // uses.
        if (!PermissionUtils.isGranted(requestCode, grantResults)) {
            returnToMain();
        } else {
            applyCameraSettings(true);
        }
    }

    /**
     * True only when both paths exist and differ. With resultPath "b.jpg" and tempString "a.jpg"
     * it is true; equal paths or a null tempString give false. hasNewResultPath exposes the same
     * check to the fragments.
     */
    private boolean isResultPathCurrent() {
        return resultPath != null && AppConstants.tempString != null && !AppConstants.tempString.equals(resultPath);
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            resultPath = intent.getStringExtra("resultpath");
            jumpFrom = intent.getStringExtra("jump_from");
            if (jumpFrom != null) {
                // Plain substring tests, so either gallery class name anywhere in jumpFrom counts
                // as a gallery launch.
                fromGallery = jumpFrom.contains("GalleryActivity") || jumpFrom.contains("GalleryAlbumActivity");
            }
            savePath = intent.getStringExtra("save_path");
            filterType = intent.getStringExtra("filter_type");
        }
        imageCaptureIntent = false;
        // A capture request from another app must carry an "output" Uri. Without extras, or
        // without that Uri, the activity finishes with RESULT_CANCELED. finish() does not end
        // this method, so the rest of the setup still runs and initViews still finds its fields
        // set.
        if (intent != null && intent.getAction() != null && intent.getAction().equals("android.media.action.IMAGE_CAPTURE")) {
            imageCaptureIntent = true;
            if (intent.getExtras() != null) {
                outputUri = intent.getExtras().getParcelable("output");
                if (outputUri == null) {
                    setResult(RESULT_CANCELED);
                    finish();
                }
            } else {
                setResult(RESULT_CANCELED);
                finish();
            }
        }
        // A new path from the intent becomes the shared AppConstants.tempString, so the same check
        // with the same intent is false afterwards, and the photo directory is shown in a toast.
        if (isResultPathCurrent()) {
            AppConstants.tempString = resultPath;
            ToastUtils.show(this, "" + StoragePaths.getPhotoDir(AppContext.getContext()));
        }
        // previewRect stays empty until layoutPreview sizes the preview.
        previewRect = new Rect();
        // The hub is created and given this activity in all six roles before any fragment exists;
        // fragments only receive it through setCoordinator.
        cameraCoordinator = new CameraListenerHub();
        cameraCoordinator.setViewListener(this);
        cameraCoordinator.setAdListener(this);
        cameraCoordinator.setStateProvider(this);
        cameraCoordinator.setTouchListener(this);
        cameraCoordinator.setCaptureListener(this);
        cameraCoordinator.setExposureListener(this);
        touchListener = new TouchHandler(cameraCoordinator, this);
        rotationAnimator = new RotationAnimator();
        // Singleton orientation source; applyCameraSettings starts it and onPause stops it.
        orientationManager = CameraOrientationManager.getInstance(this);
        // EditorHub's count picks the starting cell list: 2 continues with the hub's current
        // items, 1, 3 and 4 start empty, and any other count keeps the empty list the field was
        // created with. addPhoto reads the same count again when a photo is added.
        switch (EditorHub.getInstance().getCount()) {
            case 1:
            case 3:
            case 4: {
                photoList = new ArrayList<>();
                break;
            }
            case 2: {
                photoList = EditorHub.getInstance().getItems();
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * The bar is inverted: progress equals max minus zoom. With a max of 30, dragging to progress
     * 10 sets zoom 20, and full progress means zoom 0, where applyCameraSettings puts it. Only
     * user drags reach the camera, and the label then shows getCurrentZoom after the change.
     */
    private SeekBar.OnSeekBarChangeListener createZoomSeekListener() {
        return new SeekBar.OnSeekBarChangeListener() {
            private boolean progressPositive;
            private int lastZoomValue;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser && CameraPreviewActivity.this.cameraView != null) {
                    CameraPreviewActivity.this.cameraView.setZoom(CameraPreviewActivity.this.zoomSeekBar.getMax() - progress);
                    lastZoomValue = CameraPreviewActivity.this.zoomSeekBar.getMax() - progress;
                    CameraPreviewActivity.this.currentZoom = CameraPreviewActivity.this.cameraView.getCurrentZoom();
                    CameraPreviewActivity.this.zoomText.setText(String.valueOf(CameraPreviewActivity.this.currentZoom));
                }
                if (progress == 0) {
                    if (progressPositive) {
                        progressPositive = false;
                    }
                } else {
                    if (!progressPositive) {
                        progressPositive = true;
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Dragging cancels the pending message 4 and release schedules it again 2.5 s
                // later; onPinchEnd and onFocusAt use the same message and delay.
                CameraPreviewActivity.this.mHandler.removeMessages(4);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                CameraPreviewActivity.this.mHandler.sendEmptyMessageDelayed(4, 2500L);
            }
        };
    }

    /**
     * Every view lookup happens here once, and the fields are used without null checks afterwards,
     * so the layout has to contain each id; giftImage is the one lookup made only when a gift
     * drawable exists.
     */
    private void initViews() {
        topBar = findViewById(R.id.c2);
        cameraView = findViewById(R.id.d2);
        captureOverlay = findViewById(R.id.d3);
        gridOverlay = findViewById(R.id.cx);
        focusView = findViewById(R.id.cs);
        focusView.setCoordinator(cameraCoordinator);
        zoomPanel = findViewById(R.id.d7);
        zoomText = findViewById(R.id.d8);
        zoomSeekBar = zoomPanel.findViewById(R.id.d6);
        zoomSeekBar.setProgressDrawable(getResources().getDrawable(R.drawable.cs));
        previewContainer = findViewById(R.id.d5);
        zoomSeekBar.setOnSeekBarChangeListener(createZoomSeekListener());
        photoPreview = findViewById(R.id.c6);
        gridSaveView = findViewById(R.id.c5);
        gridItemView = findViewById(R.id.cu);
        countdownProgress = findViewById(R.id.d4);
        countdownText = findViewById(R.id.qf);
        filterNameText = findViewById(R.id.cr);
        filterNameText.setVisibility(View.GONE);
        // Touches on the preview go to TouchHandler, which readIntentExtras built with the hub and
        // this activity.
        cameraView.setOnTouchListener(touchListener);
        stickerImage = findViewById(R.id.fw);

        giftAnimation = findViewById(R.id.h_);
        // Each Lottie play stops at its end, and the end listener sends message 3 to
        // animationHandler, which counts plays and pauses after two.
        giftAnimation.loop(false);
        giftAnimation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CameraPreviewActivity.this, CameraPreviewGiftActivity.class);
                CameraPreviewActivity.this.startActivity(intent);
            }
        });
        giftAnimation.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                CameraPreviewActivity.this.animationHandler.sendEmptyMessage(3);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        // createGiftDrawable returns null in one draw out of six. The Lottie view then stays in
        // use and giftImage is never looked up, which is why later code checks giftImage for null.
        // Otherwise the frame animation in giftImage takes the Lottie view's place.
        giftDrawable = createGiftDrawable();
        if (giftDrawable != null) {
            giftAnimation.setVisibility(View.GONE);
            giftImage = findViewById(R.id.le);
            giftImage.setImageDrawable(giftDrawable);
            giftImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(CameraPreviewActivity.this, CameraPreviewGiftActivity.class);
                    CameraPreviewActivity.this.startActivity(intent);
                }
            });
        }
    }

    /**
     * Already-visible views are left alone, so repeated calls don't restart the 400 ms fade-in.
     */
    public void animateIn(View view) {
        if (view.getVisibility() == View.VISIBLE) {
            return;
        }
        view.setVisibility(View.VISIBLE);
        ViewAnimator.animate(view, 1f, 400, null);
    }

    /**
     * Already-gone views are skipped; otherwise the view goes GONE and its alpha is animated to 0
     * over 400 ms.
     */
    public void animateOut(View view) {
        if (view.getVisibility() == View.GONE) {
            return;
        }
        view.setVisibility(View.GONE);
        ViewAnimator.animate(view, 0f, 400, null);
    }

    /**
     * The controls fragment goes in the lower container under tag "fc", which onKeyDown,
     * onFocusAt, pressShutter and onOrientationChanged look up.
     */
    private void addCameraFragment() {
        CameraControlsFragment cameraControlsFragment = new CameraControlsFragment();
        cameraControlsFragment.setCoordinator(cameraCoordinator);
        commitFragment(R.id.cv, cameraControlsFragment, "fc");
    }

    /**
     * Replaces whatever is in container res. A finishing activity gets no transaction, and
     * commitAllowingStateLoss lets a commit made after state saving go through instead of
     * throwing; any IllegalStateException that still occurs is printed and dropped.
     */
    private void commitFragment(int res, Fragment fragment, String tag) {
        if (isFinishing()) {
            return;
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(res, fragment, tag);
        try {
            ft.commitAllowingStateLoss();
        } catch (IllegalStateException ignored) {
            ignored.printStackTrace();
        }
    }

    private boolean hasFragment(String tag) {
        return getSupportFragmentManager().findFragmentByTag(tag) != null;
    }

    public Fragment findFragment(String tag) {
        return getSupportFragmentManager().findFragmentByTag(tag);
    }

    /**
     * Returns true when a fragment with the tag was found and its removal was submitted, even if
     * the commit threw; false for a null tag, a finishing activity or no match.
     */
    private boolean removeFragment(String tag) {
        if (isFinishing() || tag == null) {
            return false;
        }
        Fragment frag = getSupportFragmentManager().findFragmentByTag(tag);
        if (frag != null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.remove(frag);
            try {
                ft.commitAllowingStateLoss();
            } catch (IllegalStateException ignored) {
                ignored.printStackTrace();
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Decides what the screen shows. With resultPath or savedPath set it lays out and shows that
     * image; with lastPath set it reopens the grid save screen; otherwise it sets up the live
     * camera, reopening it first when flag is true. The grid, timer, label and rating steps after
     * this branch run in all three cases, except when opening the camera failed, which returns
     * early.
     */
    private void applyCameraSettings(boolean flag) {
        orientationManager.start(this);
        SettingsStore settings = AppComponents.getSource().getSettings();
        if (resultPath == null && savedPath == null) {
            if (lastPath != null) {
                showSaveActions();
            } else {
                // Square and 3:4 both open the camera at the 3:4 ratio; the square crop comes from
                // layoutPreview. A stored value matching neither constant leaves the camera as it
                // is and counts as opened.
                float ratio = settings.getFloat("b", CameraConstants.RATIO_9_16);
                boolean opened = true;
                if (flag) {
                    if (ratio == CameraConstants.RATIO_SQUARE || ratio == CameraConstants.RATIO_3_4) {
                        opened = this.setupCameraRatio(CameraConstants.RATIO_3_4);
                    } else if (ratio == CameraConstants.RATIO_9_16) {
                        opened = this.setupCameraRatio(CameraConstants.RATIO_9_16);
                    }
                }
                if (!opened) {
                    FeedbackHelper.showCameraError(this);
                    return;
                }
                // Layout, grid overlay and flash come from the stored settings, each with flag
                // false, so setAspectRatio doesn't reopen the camera and setFlash doesn't check
                // support.
                resetPreviewState();
                setAspectRatio(settings.getFloat("b", CameraConstants.RATIO_9_16), false);
                setGridOverlayVisible(settings.getBoolean("c", false), false);
                setFlash(settings.getBoolean("a", false), false);
                addCameraFragment();
                readSaveToGalleryPref();
                findViewById(R.id.c6).setVisibility(View.GONE);
                cameraView.setVisibility(View.VISIBLE);
                // The zoom bar's range follows the engine, and progress at max means zoom 0
                // because the bar is inverted.
                zoomSeekBar.setMax(cameraView.getMaxZoom());
                zoomSeekBar.setProgress(zoomSeekBar.getMax());
            }
        } else {
            layoutPreview(settings.getFloat("b", CameraConstants.RATIO_9_16));
            showPreviewImage(null);
        }
        tapToCapture = settings.getBoolean("j", false);
        // Setting "n" is the grid layout index, -1 meaning off. Otherwise the 50 dp thumbnail is
        // shown with the cell to shoot highlighted (gridIndex when reshooting, else 0), and both
        // rectangle sets for the spec are loaded.
        int gridVal = settings.getInt("n", -1);
        if (gridVal == -1) {
            gridItemView.setVisibility(View.GONE);
            gridActive = false;
        } else {
            RectF[] rectFS = GridLayouts.getGridRects(gridVal);
            GridLayouts.setGridIndex(gridVal);
            GridSpec spec = GridLayouts.getCurrentSpec();
            FrameLayout.LayoutParams ds = (FrameLayout.LayoutParams) gridItemView.getLayoutParams();
            ds.width = DisplayUtils.dpToPx(50f);
            ds.height = ds.width;
            gridItemView.setLayoutParams(ds);
            gridActive = true;
            gridItemView.setRectFillIndex(gridIndex < 0 ? 0 : gridIndex);
            gridItemView.setVisibility(View.VISIBLE);
            gridItemView.setGridPosition(rectFS);
            gridItemView.invalidate();
            gridRects = GridLayouts.getCellRects(spec);
            gridRectsAlt = GridLayouts.getCellRectsAlt(spec);
        }
        // The countdown ring is shown only when setting "m" is above 0; pressShutter treats a
        // hidden ring like a finished one.
        int countdown = settings.getInt("m", 0);
        if (countdown > 0) {
            countdownProgress.setVisibility(View.VISIBLE);
        } else {
            countdownProgress.setVisibility(View.GONE);
        }
        this.updateFilterLabel();
        maybeShowRating();
    }

    /**
     * Reopens the camera at ratio f with the current filter and beauty mode. Watermark text and
     * flag are refreshed here as well, so they follow the settings as of the last reopen. The
     * return value is reopenCamera's result, and the callbacks are attached after it.
     */
    private boolean setupCameraRatio(float f) {
        cameraView.setRatio(f);
        watermarkText = AppComponents.getSource().getSettings().getString("q", "");
        watermarkEnabled = AppComponents.getSource().getSettings().getBoolean("p", false);
        int filter = AppComponents.getSource().getSettings().getInt("g", FilterType.FILTER_DEFAULT);
        int captureFromIntent = getFilterFromType();
        // A filter named in the launch intent overrides the stored one. openFilterPanel clears
        // filterType, so this only holds until the filter panel is first opened.
        if (captureFromIntent != FilterType.FILTER_NONE) {
            filter = captureFromIntent;
        }
        // The chosen filter is pushed into FilterManager's history before it is set on the engine.
        FilterManager.pushHistory(FilterManager.findFilter(filter), true);
        cameraView.setFilter(filter);
        // Setting "h" decides which beauty key applies: 1 reads "l", anything else reads "o".
        // switchCamera makes the same choice from the camera id.
        int mode = AppComponents.getSource().getSettings().getInt("h", CameraConstants.DEFAULT_CAMERA_MODE) == 1 ? AppComponents.getSource().getSettings().getInt("l", CameraConstants.DEFAULT_PREVIEW_MODE) : AppComponents.getSource().getSettings().getInt("o", 0);
        cameraView.setBeautyOnly(mode);
        boolean flag = cameraView.reopenCamera();
        cameraView.setCameraCallBack(this);
        cameraView.setScreenCaptureCameraCallBack(this);
        return flag;
    }

    private void readSaveToGalleryPref() {
        saveToGallery = AppComponents.getSource().getSettings().getBoolean("i", true);
    }

    /**
     * Adds the touch hint panel at most once: only with the default filter, the 9:16 ratio and
     * counter "b" at exactly 1, which onPhotoSaved stores after the first single photo. Counter
     * "a" is cleared right after, so the hint is not offered again. resetCapture calls this after
     * each return to the camera.
     */
    private void showGuideIfNeeded() {
        int filterType = AppComponents.getSource().getSettings().getInt("g", FilterType.FILTER_DEFAULT);
        int saveCount = AppComponents.getSource().getCounters().getInt("b", 0);
        if (filterType == FilterType.FILTER_DEFAULT && saveCount == 1 && AppComponents.getSource().getSettings().getFloat("b", CameraConstants.RATIO_9_16) == CameraConstants.RATIO_9_16) {
            SettingsStore counters = AppComponents.getSource().getCounters();
            if (counters.getBoolean("a", true)) {
                TouchHintPanel touchHintPanel = new TouchHintPanel();
                touchHintPanel.setCoordinator(cameraCoordinator);
                commitFragment(R.id.ct, touchHintPanel, "fcn");
                counters.edit().putBoolean("a", false).apply();
            }
        }
    }

    /**
     * Sets "f" before showing the dialog, so it appears at most once. It also needs
     * AppConstants.launchCount, which pressShutter increments, at 3 or more and
     * FeedbackHelper.isRestrictedRegion to return true.
     */
    private void maybeShowRating() {
        SettingsStore prefs = AppComponents.getSource().getSettings();
        boolean rated = prefs.getBoolean("f", false);
        String country = Locale.getDefault().getCountry();
        if (!rated && AppConstants.launchCount >= 3 && FeedbackHelper.isRestrictedRegion()) {
            prefs.edit().putBoolean("f", true).apply();
            FeedbackHelper.showRateDialog(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Without the camera permission nothing opens here; onRequestPermissionsResult opens the
        // camera once it is granted.
        if (PermissionUtils.hasPermission(this, PermissionUtils.CAMERA_PERMISSION)) {
            applyCameraSettings(true);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A running countdown is cancelled and reset so no capture fires while the camera is
        // paused.
        if (countdownProgress.isInProgress()) {
            cancelCountdown();
            countdownProgress.reset();
        }
        orientationManager.stop();
        cameraView.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes every pending mHandler message and callback, resetRunnable included, then
        // releases the grid bitmaps and detaches the engine callbacks.
        mHandler.removeCallbacksAndMessages(null);
        mHandler.removeCallbacks(resetRunnable);
        if (gridBitmap != null) {
            gridBitmap.destroy();
        }
        if (gridSaveView != null) {
            gridSaveView.destroy();
        }
        if (cameraView != null) {
            cameraView.setCameraCallBack(null);
            cameraView.setScreenCaptureCameraCallBack(null);
        }
        Glide.get(this).clearMemory();
    }

    @Override
    public void onWindowFocusChanged(boolean isFocus) {
        super.onWindowFocusChanged(isFocus);
        // Only in full-screen mode; both focus gain and focus loss reapply the flags and hide the
        // system UI.
        if (ScreenUtils.isFullScreen()) {
            DisplayUtils.setFullScreenFlags(this, isFocus);
            DisplayUtils.hideSystemUi(this);
        }
    }

    /**
     * Receives the captured frame; null sends message 3 to mHandler. Otherwise the frame is scaled
     * to previewRect on an io thread and routed on the main thread: gallery shots without a grid
     * are saved at once, grid shots go to saveGridAsync, and the rest go to showCapturedPreview,
     * which also saves them.
     */
    @Override
    public void onBitmapCaptured(Bitmap bitmap) {
        if (bitmap == null) {
            mHandler.sendEmptyMessage(3);
        } else {
            Observable.just(bitmap).map(new io.reactivex.functions.Function() {
                @Override
                public Object apply(Object value) {
                    return processBitmap((Bitmap) value);
                }

                public Optional<Bitmap> processBitmap(Bitmap bitmap) {
                    Bitmap scalled = ImageUtils.scaleBitmap(bitmap, previewRect, -1, 0, CameraPreviewActivity.this.mHandler);
                    // Mirroring applies only when setting "t" is false and the camera reports
                    // isFrontCamera. A null or recycled mirror result keeps the unmirrored bitmap.
                    if (!AppComponents.getSource().getSettings().getBoolean("t", true)) {
                        if (CameraPreviewActivity.this.cameraView.isFrontCamera()) {
                            Bitmap mirrored = BitmapUtils.mirrorBitmap(scalled);
                            if (mirrored != null && !mirrored.isRecycled()) {
                                scalled = mirrored;
                            }
                        }
                    }
                    return Optional.of(scalled);
                }
            }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new io.reactivex.functions.Consumer() {
                @Override
                public void accept(Object value) {
                    handleBitmap((Optional<Bitmap>) value);
                }

                public void handleBitmap(Optional<Bitmap> optional) {
                    if (!optional.isPresent()) {
                        mHandler.sendEmptyMessage(3);
                    } else {
                        Bitmap scaled = optional.get();
                        // Rotation comes before the watermark, so the mark is drawn on the upright
                        // image. Grid cells get neither; saveImageAsync watermarks the composed
                        // grid once.
                        if (fromGallery && !gridActive) {
                            if (rotated) {
                                scaled = BitmapUtils.rotateBitmap(scaled, CameraPreviewActivity.this.deviceOrientation);
                            }
                            if (watermarkEnabled) {
                                BitmapUtils.addWatermark(scaled, watermarkText);
                            }
                            CameraPreviewActivity.this.saveBitmapAsync(scaled);
                        } else if (gridActive) {
                            saveGridAsync(scaled);
                        } else {
                            if (rotated) {
                                scaled = BitmapUtils.rotateBitmap(scaled, CameraPreviewActivity.this.deviceOrientation);
                            }
                            if (watermarkEnabled) {
                                BitmapUtils.addWatermark(scaled, watermarkText);
                            }
                            CameraPreviewActivity.this.showCapturedPreview(scaled);
                        }
                    }
                }
            });
        }
    }

    /**
     * Same flow as onBitmapCaptured, but without the front-camera mirroring step.
     */
    @Override
    public void onBitmapCapturedRaw(Bitmap bitmap) {
        if (bitmap == null) {
            mHandler.sendEmptyMessage(3);
        } else {
            Observable.just(bitmap).map(new io.reactivex.functions.Function() {
                @Override
                public Object apply(Object value) {
                    return processBitmap((Bitmap) value);
                }

                public Optional<Bitmap> processBitmap(Bitmap bitmap) {
                    return Optional.of(ImageUtils.scaleBitmap(bitmap, previewRect, -1, 0, mHandler));
                }
            }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new io.reactivex.functions.Consumer() {
                @Override
                public void accept(Object value) {
                    handleBitmap((Optional<Bitmap>) value);
                }

                public void handleBitmap(Optional<Bitmap> optional) {
                    if (!optional.isPresent()) {
                        mHandler.sendEmptyMessage(3);
                    } else {
                        Bitmap scaled = optional.get();
                        if (fromGallery && !gridActive) {
                            if (rotated) {
                                scaled = BitmapUtils.rotateBitmap(scaled, CameraPreviewActivity.this.deviceOrientation);
                            }
                            if (watermarkEnabled) {
                                BitmapUtils.addWatermark(scaled, watermarkText);
                            }
                            CameraPreviewActivity.this.saveBitmapAsync(scaled);
                        } else if (gridActive) {
                            saveGridAsync(scaled);
                        } else {
                            if (rotated) {
                                scaled = BitmapUtils.rotateBitmap(scaled, CameraPreviewActivity.this.deviceOrientation);
                            }
                            if (watermarkEnabled) {
                                BitmapUtils.addWatermark(scaled, watermarkText);
                            }
                            CameraPreviewActivity.this.showCapturedPreview(scaled);
                        }
                    }
                }
            });
        }
    }

    /**
     * true puts the focus ring in its focusing state, false ends it. Message 6 is removed first so
     * only one stays pending, then scheduled 2.5 s out; onPreviewTouch and onFocusAt do the same.
     */
    @Override
    public void onAutoFocusComplete(boolean flag) {
        if (flag) {
            focusView.onFocusStart();
        } else {
            focusView.onFocusEnd();
        }
        mHandler.removeMessages(6);
        mHandler.sendEmptyMessageDelayed(6, 2500L);
    }

    /**
     * Draws one grid cell and also writes that cell alone to the temp directory that cleanOldFiles
     * empties. resetFlash runs first on the main thread, the drawing and writing on an io thread.
     * The cell's path goes to onGridSaved; a failure shows a toast and clears the busy state.
     */
    private void saveGridAsync(final Bitmap bitmap) {
        cameraView.resetFlash();
        Observable.create(new io.reactivex.ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(io.reactivex.ObservableEmitter<String> emitter) {
                GridSpec grid = GridLayouts.getCurrentSpec();
                if (!gridBitmap.hasBitmap()) {
                    // The grid bitmap is allocated lazily at cell size times the layout: a 1080 x
                    // 1440 cell in a 2 x 2 grid gives 2160 x 2880. A failed allocation stops
                    // before anything is drawn.
                    gridBitmap.reset(bitmap.getWidth() * grid.columns, bitmap.getHeight() * grid.row);
                    if (!gridBitmap.create()) {
                        emitter.onError(new Throwable());
                        return;
                    }
                }
                // gridCount was raised just before the capture, so the first shot of a sequence
                // (gridCount 1) lands in cell 0 and the third in cell 2; a reshoot uses gridIndex
                // instead.
                gridBitmap.drawCell(bitmap, gridRectsAlt, gridIndex >= 0 ? gridIndex : gridCount - 1, 0.0f, 0.0f);
                String tempPath = StoragePaths.getPhotoDir(AppContext.getContext()) + StoragePaths.TEMP_DIR_NAME;
                // fileName is also returned by getFileName, so it always holds the name most
                // recently set by any save path.
                fileName = "SC_Time_" + System.currentTimeMillis() + ".jpg";
                String cellPath = ImageUtils.saveBitmapToFile(bitmap, tempPath, fileName, Bitmap.CompressFormat.JPEG, mHandler, true);
                if (cellPath != null) {
                    emitter.onNext(cellPath);
                } else {
                    emitter.onError(new Throwable());
                }
                emitter.onComplete();
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new io.reactivex.functions.Consumer() {
            @Override
            public void accept(Object value) {
                onResult((String) value);
            }

            public void onResult(String filePath) {
                onGridSaved(filePath);
            }
        }, new io.reactivex.functions.Consumer() {
            @Override
            public void accept(Object value) {
                onError((Throwable) value);
            }

            public void onError(Throwable throwable) {
                ToastUtils.show(CameraPreviewActivity.this, "Grid Photo Failed, Restart app");
                cancelCountdown();
            }
        });
    }

    /**
     * Every grid shot leaves gridCount at 1 or more. A 0 here means showSaveActions or
     * setGridRects reset it while this save was running, so the result only ends the busy state.
     */
    public void onGridSaved(String filePath) {
        if (gridCount == 0) {
            cancelCountdown();
        } else {
            if (cameraCoordinator.getSaveListener() != null) {
                cameraCoordinator.getSaveListener().onSavedPath(filePath);
            }
            reportSaveEvent();
            // More cells remain when gridCount is below the cell count and no single cell is being
            // reshot: the next cell is highlighted and, with a timer set, the next countdown
            // starts at once; without one the busy flag clears and the user shoots again. With
            // four cells the fourth shot makes gridCount 4 and takes the else branch, as does any
            // reshoot.
            if (gridCount != gridRects.length && gridIndex < 0) {
                gridItemView.setRectFillIndex(gridCount);
                int countdown = AppComponents.getSource().getSettings().getInt("m", 0);
                if (countdown > 0) {
                    startCountdown();
                } else {
                    capturing = false;
                }
            } else {
                // The composed grid is saved and the flag cleared right away; onSaved handles the
                // rest when the file is written.
                saveImageAsync();
                capturing = false;
            }
        }
    }

    /**
     * Grid result screen: the preview gives way to share and aspect panels, and gridSaveView shows
     * the grid from lastPath. A square spec gets a screen-width square 50 dp down; other specs get
     * full width and width / aspect height, so aspect 0.75 on a 1080 px screen gives 1440.
     * gridCount goes to 0, which onGridSaved reads as the sequence being over.
     */
    public void showSaveActions() {
        cameraView.setVisibility(View.GONE);
        SharePanel sharePanel = new SharePanel();
        sharePanel.setCoordinator(cameraCoordinator);
        AspectPanel aspectPanel = new AspectPanel();
        aspectPanel.setCoordinator(cameraCoordinator);
        commitFragment(R.id.c2, sharePanel, "FragmentCameraSaveAction");
        commitFragment(R.id.cv, aspectPanel, "FragmentCameraSaveConfig");
        sharePanel.showProgress();
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) gridSaveView.getLayoutParams();
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        GridSpec spec = GridLayouts.getCurrentSpec();
        int screenHeight = getResources().getDisplayMetrics().heightPixels;
        screenHeight = ScreenUtils.adjustHeight(screenHeight);
        int bitmapWidth = gridBitmap.getBitmap().getWidth();
        int bitmapHeight = gridBitmap.getBitmap().getHeight();
        float width = 1.0f * screenWidth;
        if (spec.aspect == 1.0f) {
            params.topMargin = (int) (50.f * getResources().getDisplayMetrics().density);
            params.height = getResources().getDisplayMetrics().widthPixels;
            params.width = getResources().getDisplayMetrics().widthPixels;
        } else {
            params.height = (int) (width / spec.aspect);
            params.width = screenWidth;
            params.topMargin = 0;
        }
        gridSaveView.setLayoutParams(params);
        // Picking a cell starts a reshoot of that cell only; back discards the grid and returns to
        // the camera.
        gridSaveView.setGridViewListener(new GridSaveView.GridSaveListener() {
            @Override
            public void onCellChosen(int index) {
                gridIndex = index;
                resetAfterGridSelect();
            }

            @Override
            public void back() {
                resetCapture();
            }
        });
        gridCount = 0;
        gridSaveView.setVisibility(View.VISIBLE);
        gridSaveView.loadPhoto(gridRects, lastPath);
        countdownProgress.setVisibility(View.GONE);
    }

    /**
     * Saves the composed grid on an io thread, watermarking it first when enabled. With neither
     * saveToGallery nor fromGallery it goes to savePath or the private directory, and fileName
     * takes the second entry saveWithTimestamp returns. Otherwise it goes to savePath, or to the
     * photo directory when savePath is empty or the fu string. A null path emits nothing, so
     * onSaved does not run.
     */
    public void saveImageAsync() {
        Observable.create(new io.reactivex.ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(io.reactivex.ObservableEmitter<String> emitter) {
                if (watermarkEnabled) {
                    BitmapUtils.addWatermark(gridBitmap.getBitmap(), watermarkText);
                }
                String filePath;
                if (!saveToGallery && !fromGallery) {
                    filePath = StoragePaths.getPrivateDir(AppContext.getContext());
                    String directory;
                    String chosenPath = savePath != null && !savePath.isEmpty() ? savePath : filePath;
                    ArrayList<String> rawResult = gridBitmap.saveWithTimestamp(chosenPath, mHandler);
                    directory = rawResult.get(0);
                    fileName = rawResult.get(1);
                    filePath = directory + File.separator + fileName;
                } else {
                    String photoDir = StoragePaths.getPhotoDir(AppContext.getContext());
                    String chosenPath = savePath != null && !savePath.isEmpty() && !savePath.equals(getString(R.string.fu)) ? savePath : photoDir;
                    filePath = gridBitmap.save(mHandler, chosenPath);
                }

                if (filePath != null) {
                    emitter.onNext(filePath);
                }
                emitter.onComplete();
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new io.reactivex.functions.Consumer() {
            @Override
            public void accept(Object value) {
                onResult((String) value);
            }

            public void onResult(String filePath) {
                onSaved(filePath);
            }
        });
    }

    /**
     * Finishes a grid save. For an external capture request the file is copied to outputUri and
     * the activity ends. Otherwise public saves get a media scan and hide the share panel's
     * progress, the path goes into lastPath and tempString, resultPath is cleared, and any pending
     * shutter trigger (resetRunnable, message 1) is dropped. Gallery launches then hand off;
     * others show the grid save screen again when "s" is false or a grid is set.
     */
    private void onSaved(String result) {
        boolean navigate = AppComponents.getSource().getSettings().getBoolean("k", false);
        // When setting "k" is true the flash is left as it is; otherwise the engine resets it.
        if (cameraView != null && !navigate) {
            cameraView.resetFlash();
        }
        if (imageCaptureIntent) {
            copyToOutputUri(result);
        } else {
            Uri res = Uri.fromFile(new File(result));
            if (saveToGallery || fromGallery) {
                ToastUtils.show(this, "" + StoragePaths.getPhotoDir(AppContext.getContext()));
                sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", res));
                Fragment action = findFragment("FragmentCameraSaveAction");
                if (action != null && action instanceof SharePanel) {
                    ((SharePanel) action).hideProgress();
                }
            }
            if (cameraCoordinator.getSaveListener() != null) {
                cameraCoordinator.getSaveListener().onSavedPath(result);
            }
            capturing = false;
            lastPath = result;
            AppConstants.tempString = result;
            resultPath = null;
            reportSaveEvent();
            mHandler.removeCallbacks(resetRunnable);
            mHandler.removeMessages(1);
            if (fromGallery) {
                openEditorOrAlbum(result);
            } else if (!AppComponents.getSource().getSettings().getBoolean("s", false)
                    || AppComponents.getSource().getSettings().getInt("n", -1) != -1) {
                showSaveActions();
                showStickerButton(result);
            }
        }
    }

    /**
     * Saves one photo on an io thread. The directory is private when neither saveToGallery nor
     * fromGallery is set and the photo directory otherwise, but a non-empty savePath other than
     * the fu string replaces either. Private saves are named SC_Time_ plus the current
     * milliseconds and recorded in fileName; public saves let ImageUtils.saveBitmap pick the name
     * and leave fileName unchanged. Success tags the EXIF make and calls onPhotoSaved; failure
     * clears the busy state and hides the share panel's progress.
     */
    private void saveBitmapAsync(final Bitmap bitmap) {
        Observable.create(new io.reactivex.ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(io.reactivex.ObservableEmitter<String> emitter) {
                String targetPath = !saveToGallery && !fromGallery ? StoragePaths.getPrivateDir(AppContext.getContext())
                        : StoragePaths.getPhotoDir(AppContext.getContext());
                String customPath = savePath != null && !savePath.isEmpty() && !savePath.equals(getString(R.string.fu))
                        ? savePath : targetPath;
                String savedFile;
                if (!saveToGallery && !fromGallery) {
                    fileName = "SC_Time_" + System.currentTimeMillis() + ".jpg";
                    savedFile = ImageUtils.saveBitmapToFile(bitmap, customPath, fileName, Bitmap.CompressFormat.JPEG, mHandler, false);
                } else {
                    savedFile = ImageUtils.saveBitmap(bitmap, customPath, mHandler, false);
                }
                if (savedFile != null) {
                    emitter.onNext(savedFile);
                } else {
                    emitter.onError(new Throwable());
                }
                emitter.onComplete();
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new io.reactivex.functions.Consumer() {
            @Override
            public void accept(Object value) {
                onResult((String) value);
            }

            public void onResult(String filePath) {
                ImageUtils.setExifMake(filePath);
                onPhotoSaved(filePath);
            }
        }, new io.reactivex.functions.Consumer() {
            @Override
            public void accept(Object value) {
                cancelCountdown();
                Fragment action = findFragment("FragmentCameraSaveAction");
                if (action instanceof SharePanel) {
                    ((SharePanel) action).hideProgress();
                }
            }
        });
    }

    /**
     * Shows the shot while it saves, unless setting "s" is true with no grid set, in which case it
     * only saves. Square shots get the screen width and a 50 dp top margin; others get full width
     * and width / ratio height. Portrait shots sit at the top and landscape ones are centred: on a
     * 1080 x 1920 screen a 1440 x 1080 shot is 810 px high and sits 960 - 405 = 555 px down.
     */
    public void showCapturedPreview(Bitmap bitmap) {
        if (!AppComponents.getSource().getSettings().getBoolean("s", false)
                || AppComponents.getSource().getSettings().getInt("n", -1) != -1) {
            cameraView.setVisibility(View.GONE);
            SharePanel sharePanel = new SharePanel();
            sharePanel.setCoordinator(cameraCoordinator);
            AspectPanel aspectPanel = new AspectPanel();
            aspectPanel.setCoordinator(cameraCoordinator);
            commitFragment(R.id.c2, sharePanel, "FragmentCameraSaveAction");
            commitFragment(R.id.cv, aspectPanel, "FragmentCameraSaveConfig");
            sharePanel.showProgress();
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) photoPreview.getLayoutParams();
            SettingsStore settings = AppComponents.getSource().getSettings();
            float ratio = (float) bitmap.getWidth() * 1.0f / (float) bitmap.getHeight();
            int width = getResources().getDisplayMetrics().widthPixels;
            int height = getResources().getDisplayMetrics().heightPixels;
            if (ScreenUtils.isFullScreen()) {
                height = ScreenUtils.adjustHeight(height);
            }
            int bitmapWidth = bitmap.getWidth();
            int bitmapHeight = bitmap.getHeight();
            float scaledHeight = (float) bitmapHeight / bitmapWidth * width;
            if (ratio == 1.0f) {
                params.topMargin = (int) (50.f * getResources().getDisplayMetrics().density);
                params.height = getResources().getDisplayMetrics().widthPixels;
                params.width = getResources().getDisplayMetrics().widthPixels;
            } else {
                params.height = (int) ((float) width / ratio);
                params.width = width;
                params.topMargin = bitmapWidth < bitmapHeight ? 0 : height / 2 - (int) (scaledHeight / 2.0f);
            }
            photoPreview.setLayoutParams(params);
            if (bitmap != null && !bitmap.isRecycled()) {
                photoPreview.setImageBitmap(bitmap);
            }
            photoPreview.setVisibility(View.VISIBLE);
        }
        saveBitmapAsync(bitmap);
    }

    /**
     * Finishes a single-photo save. It follows onSaved, but records savedPath instead of lastPath
     * and adds one to counter "b", which showGuideIfNeeded reads. With savedPath set, a later
     * applyCameraSettings shows this photo instead of the camera until resetCapture clears it. The
     * share panels are already in place from showCapturedPreview, so only the sticker button is
     * added here.
     */
    public void onPhotoSaved(String filePath) {
        resetPreviewState();
        SettingsStore prefs = AppComponents.getSource().getSettings();
        boolean navigate = prefs.getBoolean("k", false);
        if (cameraView != null && !navigate) {
            cameraView.resetFlash();
        }
        if (imageCaptureIntent) {
            copyToOutputUri(filePath);
        } else {
            Uri res = Uri.fromFile(new File(filePath));
            if (saveToGallery || fromGallery) {
                ToastUtils.show(this, "" + StoragePaths.getPhotoDir(AppContext.getContext()));
                sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", res));
                if (!AppComponents.getSource().getSettings().getBoolean("s", false)
                        || AppComponents.getSource().getSettings().getInt("n", -1) != -1) {
                    Fragment action = findFragment("FragmentCameraSaveAction");
                    if (action != null && action instanceof SharePanel) {
                        ((SharePanel) action).hideProgress();
                    }
                }
            }
            if (cameraCoordinator.getSaveListener() != null) {
                cameraCoordinator.getSaveListener().onSavedPath(filePath);
            }
            capturing = false;
            savedPath = filePath;
            AppConstants.tempString = filePath;
            resultPath = null;
            reportSaveEvent();

            // Read, increment and write back; the default is 0, so the first save stores 1.
            int savedCount = AppComponents.getSource().getCounters().getInt("b", 0);
            AppComponents.getSource().getCounters().edit().putInt("b", ++savedCount).apply();

            if (fromGallery) {
                openEditorOrAlbum(filePath);
            } else if (!AppComponents.getSource().getSettings().getBoolean("s", false)
                    || AppComponents.getSource().getSettings().getInt("n", -1) != -1) {
                showStickerButton(filePath);
            }

            mHandler.removeCallbacks(resetRunnable);
            mHandler.removeMessages(1);
        }
    }

    /**
     * Copies the saved file to outputUri on an io thread, then on the main thread sets RESULT_OK
     * when the copy worked and RESULT_CANCELED when one of the caught exceptions occurred,
     * finishing either way. The whole file is read into one buffer sized by available().
     */
    private void copyToOutputUri(String srcPath) {
        Observable.just(srcPath).map(new io.reactivex.functions.Function() {
            @Override
            public Object apply(Object value) {
                return copyToUri((String) value);
            }

            public Optional<Boolean> copyToUri(String srcPath) {
                FileInputStream inputStream = null;
                OutputStream outputStream = null;
                try {
                    inputStream = new FileInputStream(new File(srcPath));
                    byte[] buffer = new byte[inputStream.available()];
                    inputStream.read(buffer);
                    inputStream.close();
                    outputStream = getContentResolver().openOutputStream(outputUri);
                    outputStream.write(buffer);
                    outputStream.close();
                } catch (FileNotFoundException ignored) {
                    ignored.printStackTrace();
                    return Optional.of(false);
                } catch (IOException badFile) {
                    badFile.printStackTrace();
                    return Optional.of(false);
                } catch (NullPointerException authFailed) {
                    authFailed.printStackTrace();
                    return Optional.of(false);
                } catch (SecurityException secEx) {
                    secEx.printStackTrace();
                    return Optional.of(false);
                } finally {
                    // Both streams are closed again here; on the failure paths this is their only
                    // close.
                    closeQuietly(inputStream);
                    closeQuietly(outputStream);
                }
                return Optional.of(true);
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new io.reactivex.functions.Consumer() {
            @Override
            public void accept(Object value) {
                handleResult((Optional<Boolean>) value);
            }

            public void handleResult(Optional<Boolean> optional) {
                if (!optional.isPresent()) {
                    finish();
                } else {
                    Boolean result = optional.get();
                    if (result) {
                        setResult(RESULT_OK);
                    } else {
                        setResult(RESULT_CANCELED);
                    }
                    finish();
                }
            }
        });
    }

    /**
     * Logs a Save/Success event with the stored ratio, beauty level "l", setting "k" as "quality",
     * the label of CameraSettings' capture mode (set by applyFilter) and the grid index.
     * onGridSaved calls it per cell, and onSaved and onPhotoSaved once per finished save.
     */
    private void reportSaveEvent() {
        SettingsStore prefs = AppComponents.getSource().getSettings();
        float v = prefs.getFloat("b", CameraConstants.RATIO_9_16);
        int beauty = prefs.getInt("l", CameraConstants.DEFAULT_PREVIEW_MODE);
        boolean navigate = prefs.getBoolean("k", false);
        String label = FilterManager.findFilter(CameraSettings.getInstance().getCaptureMode()).label;
        HashMap<String, String> params = new HashMap<>();
        params.put("quality", Boolean.toString(navigate));
        params.put("ratio", Float.toString(v));
        params.put("beauty", Integer.toString(beauty));
        params.put("filter", label);
        params.put("grid", Integer.toString(GridLayouts.getCurrentGrid()));

        Log.e("save:", "yes");

        Analytics.logEventWithParams("Save", "Success", params);
    }

    /**
     * Sets the capture flag and tells the save listener, the capture fragment registered in
     * setAspectRatio or on back navigation.
     */
    public void markBusy() {
        capturing = true;
        if (cameraCoordinator.getSaveListener() != null) {
            cameraCoordinator.getSaveListener().onSaveStart();
        }
    }

    /**
     * Only clears the busy flag and tells the save listener the save finished; callers stop, pause
     * or reset the countdown ring themselves.
     */
    public void cancelCountdown() {
        capturing = false;
        if (cameraCoordinator.getSaveListener() != null) {
            cameraCoordinator.getSaveListener().onSaveComplete();
        }
    }

    /**
     * Starts the next shot, after the timer when setting "m" is above 0 or at once otherwise; both
     * paths flash captureOverlay, fading it from 1 to 0 over 500 ms. Nothing happens once
     * gridCount has reached the cell count, e.g. 4 of 4. gridCount is raised before each grid
     * capture so saveGridAsync can address the cell as gridCount - 1. With setting "k", a pending
     * capture is cancelled and a high-quality one taken.
     */
    public void startCountdown() {
        if (gridRectsAlt == null || gridRectsAlt.length > gridCount) {
            SettingsStore prefs = AppComponents.getSource().getSettings();
            int countdown = prefs.getInt("m", 0);
            if (countdown > 0) {
                ViewCompat.setAlpha(captureOverlay, 1.f);
                ViewCompat.animate(captureOverlay).alpha(0.0f).setDuration(500L);
                countdownProgress.setMax(countdown);
                countdownProgress.setOnProgressFinishLiestenr(new RoundProgressBar.OnFinishListener() {
                    @Override
                    public void onFinish() {
                        countdownProgress.setProgress(0);
                        if (cameraView != null) {
                            boolean hqMode = AppComponents.getSource().getSettings().getBoolean("k", false);
                            if (CameraPreviewActivity.this.gridActive) {
                                CameraPreviewActivity.this.gridCount++;
                            }
                            if (hqMode) {
                                cameraView.cancelCapture();
                                cameraView.captureHighQualityPhoto();
                            } else {
                                cameraView.capturePhoto();
                            }
                        }
                    }
                });
                countdownProgress.start();
            } else {
                ViewCompat.setAlpha(captureOverlay, 1.f);
                ViewCompat.animate(captureOverlay).alpha(0.0f).setDuration(500L);
                if (cameraView != null) {
                    boolean hqMode = AppComponents.getSource().getSettings().getBoolean("k", false);
                    if (this.gridActive) {
                        this.gridCount++;
                    }
                    if (hqMode) {
                        cameraView.cancelCapture();
                        cameraView.captureHighQualityPhoto();
                    } else {
                        cameraView.capturePhoto();
                    }
                }
            }
        }
    }

    /**
     * Opens settings and closes this screen; the argument is ignored.
     */
    @Override
    public void openSettings(boolean ignored) {
        Intent intent = new Intent(this, SettingsActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.r, R.anim.t);
        finish();
    }

    /**
     * on is the flash setting. With checkSupport set and isFlashSupported false, message 7 goes
     * out instead; otherwise the flash setting applies at once.
     */
    @Override
    public void setFlash(boolean on, boolean checkSupport) {
        if (checkSupport && !isFlashSupported()) {
            mHandler.sendEmptyMessage(7);
        } else {
            cameraView.setFlashEnabled(on);
        }
    }

    /**
     * Sizes the preview container for ratio, taken as width over height. Square uses the screen
     * width for both sides below a top margin from dimension bf; others use full width and width /
     * ratio height, so 0.75 on a 1080 px screen gives 1440. In full screen, ratios other than 3:4
     * take the adjusted screen height instead. previewRect, the preview size fields and the grid
     * bitmap's size follow from the result.
     */
    private void layoutPreview(float ratio) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) previewContainer.getLayoutParams();
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        int screenHeight = getResources().getDisplayMetrics().heightPixels;
        if (ratio == CameraConstants.RATIO_SQUARE) {
            int height = getResources().getDimensionPixelSize(R.dimen.bf);
            params.width = screenWidth;
            params.topMargin = height;
            params.height = screenWidth;
        } else {
            params.width = screenWidth;
            params.topMargin = 0;
            params.height = (int) ((float) screenWidth / ratio);
            if (ScreenUtils.isFullScreen() && ratio != CameraConstants.RATIO_3_4) {
                params.height = ScreenUtils.adjustHeight(screenHeight);
            }
        }
        // previewRect runs from the top margin to margin plus height: a square 1080 px preview
        // under a 150 px margin gives (0, 150, 1080, 1230).
        previewRect.set(0, params.topMargin, params.width, params.height + params.topMargin);
        FrameLayout.LayoutParams countdownParam = (FrameLayout.LayoutParams) countdownText.getLayoutParams();
        if (ratio == CameraConstants.RATIO_9_16) {
            Drawable drawable = getResources().getDrawable(R.drawable.lf);
            // In 9:16 the timer text is raised by (10 x density + icon height) x 2. The density is
            // cast to int before multiplying, so a density of 2.75 counts as 2 and gives (20 +
            // icon height) x 2.
            countdownParam.bottomMargin = ((int) getResources().getDisplayMetrics().density * 10 + drawable.getIntrinsicHeight()) * 2;

        } else {
            countdownParam.bottomMargin = 0;
        }
        previewWidth = params.width;
        previewHeight = params.height - params.topMargin;
        if (gridBitmap == null) {
            gridBitmap = new GridBitmap(params.width, params.height);
        } else {
            gridBitmap.reset(params.width, params.height);
        }
    }

    /**
     * Moves the filter name label down by 50 x (int) density plus 20 dp; at density 3 the first
     * term is 150 px.
     */
    private void positionFilterLabel() {
        Drawable drawable = getResources().getDrawable(R.drawable.lf);
        int spaceAbove = (int) getResources().getDisplayMetrics().density * 50;
        int topMargin = spaceAbove + DisplayUtils.dpToPx(20f);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) filterNameText.getLayoutParams();
        params.gravity = Gravity.CENTER_VERTICAL;
        params.topMargin = topMargin;
    }

    private void resetFilterLabel() {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) filterNameText.getLayoutParams();
        params.gravity = Gravity.CENTER_VERTICAL;
        params.topMargin = 0;
    }

    /**
     * The label is moved down whenever a timer or a grid is configured and returned to a zero
     * margin otherwise.
     */
    private void updateFilterLabel() {
        SettingsStore prefs = AppComponents.getSource().getSettings();
        int gridVal = prefs.getInt("n", -1);
        int countdownVal = prefs.getInt("m", 0);
        if (countdownVal > 0 || gridVal != -1) {
            positionFilterLabel();
        } else {
            resetFilterLabel();
        }
    }

    /**
     * Applies a new preview ratio and installs a fresh capture fragment. With flag set, the camera
     * reopens only when moving between the 3:4 family (square or 3:4) and 9:16; square to 3:4
     * needs only a new layout. A failed reopen shows the camera error and changes nothing else.
     * The label update runs 200 ms later.
     */
    @Override
    public void setAspectRatio(float activeWeight, boolean flag) {
        if (flag) {
            SettingsStore prefs = AppComponents.getSource().getSettings();
            float oldWeight = prefs.getFloat("b", CameraConstants.RATIO_9_16);
            boolean valid = true;
            if (activeWeight == CameraConstants.RATIO_SQUARE || activeWeight == CameraConstants.RATIO_3_4) {
                if (!(oldWeight == CameraConstants.RATIO_SQUARE || oldWeight == CameraConstants.RATIO_3_4)) {
                    valid = setupCameraRatio(CameraConstants.RATIO_3_4);
                }
            } else if (activeWeight == CameraConstants.RATIO_9_16 && oldWeight != CameraConstants.RATIO_9_16) {
                valid = setupCameraRatio(CameraConstants.RATIO_9_16);
            }
            if (!valid) {
                FeedbackHelper.showCameraError(this);
                return;
            }
        }
        layoutPreview(activeWeight);
        CameraCaptureFragment captureFragment = new CameraCaptureFragment();
        captureFragment.setCoordinator(cameraCoordinator);
        // The new fragment becomes the save listener before its commit, so markBusy and
        // cancelCountdown reach it from here on.
        cameraCoordinator.setSaveListener(captureFragment);
        commitFragment(R.id.c2, captureFragment, "fa");
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                updateFilterLabel();
            }
        }, 200);
    }

    @Override
    public void setGridOverlayVisible(boolean visible, boolean ignored) {
        gridOverlay.setVisible(visible);
    }

    /**
     * cameraId is the camera to open. With checkSupport set and only one camera, message 8 goes
     * out instead. Otherwise the beauty key is chosen by cameraId (1 reads "l", else "o"), the
     * camera restarts and the flash setting is applied again.
     */
    @Override
    public void switchCamera(int cameraId, boolean checkSupport) {
        if (checkSupport && !hasMultipleCameras()) {
            mHandler.sendEmptyMessage(8);
        } else {
            SettingsStore prefs = AppComponents.getSource().getSettings();
            int beauty = cameraId == 1 ? prefs.getInt("l", CameraConstants.DEFAULT_PREVIEW_MODE) : prefs.getInt("o", 0);
            cameraView.setBeautyOnly(beauty);
            cameraView.pause();
            cameraView.openCamera(cameraId);
            cameraView.setCameraCallBack(this);
            setFlash(prefs.getBoolean("a", false), false);
        }
    }

    @Override
    public void setRetouchLevel(int mode) {
        if (mode != cameraView.getBeautyLevel()) {
            cameraView.setBeauty(mode);
        }
    }

    @Override
    public void setTapToCapture(boolean enabled) {
        tapToCapture = enabled;
    }

    @Override
    public void leaveScreen() {
        // Leaves the screen: external requests get RESULT_CANCELED, and everything else goes back
        // to MainActivity.
        if (imageCaptureIntent) {
            setResult(RESULT_CANCELED);
            finish();
        } else {
            returnToMain();
        }
    }

    @Override
    public void setGridRects(RectF[] rects) {
        // null or a single rectangle means no grid. Either way the shot counter and reshoot index
        // are reset, so a sequence does not carry over a layout change.
        if (rects == null || rects.length == 1) {
            gridActive = false;
            gridItemView.setVisibility(View.GONE);
        } else {
            GridSpec spec = GridLayouts.getCurrentSpec();
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) gridItemView.getLayoutParams();
            params.width = DisplayUtils.dpToPx(50f);
            params.height = params.width;
            gridItemView.setLayoutParams(params);
            gridActive = true;
            gridItemView.setGridPosition(rects);
            gridItemView.setRectFillIndex(0);
            gridRects = GridLayouts.getCellRects(spec);
            gridRectsAlt = GridLayouts.getCellRectsAlt(spec);
            countdownProgress.reset();
        }
        this.updateFilterLabel();
        gridCount = 0;
        gridIndex = -1;
    }

    /**
     * Shows the grid save screen; with skipSave false it also saves the grid.
     */
    @Override
    public void showSaveActions(boolean skipSave) {
        showSaveActions();
        if (!skipSave) {
            saveImageAsync();
        }
    }

    @Override
    public void setTimer(String s) {
        countdownText.setAlpha(1.0f);
        Analytics.logEvent("Camera", "time:" + s);
        if (s.equals("-1")) {
            countdownText.setText("OFF");
            countdownProgress.setVisibility(View.GONE);
        } else {
            countdownText.setText(s);
            countdownProgress.setVisibility(View.VISIBLE);
        }
        this.updateFilterLabel();
        ViewCompat.animate(countdownText).alpha(0.0f).setDuration(1000L);
    }

    /**
     * Substring match on the intent's filter name; a name containing "Sierra" wins over one
     * containing "Eva". null or empty gives FILTER_NONE, which setupCameraRatio reads as no
     * override.
     */
    public int getFilterFromType() {
        if (filterType != null) {
            if (filterType.contains("Sierra")) {
                return FilterType.FILTER_SIERRA;
            } else if (filterType.contains("Eva")) {
                return FilterType.FILTER_EVA;
            }
        }
        return FilterType.FILTER_NONE;
    }

    /**
     * Sizes the zoom bar to 70 % of the shorter preview side and derives the panel's top margin
     * from the space left over. With a 1080 x 1920 preview the bar is 756 px. Then (1920 - 756) /
     * 2 = 582, and 582 * 1080 / 1920 gives 327. The halving is integer division, done before the
     * float scaling. panelHeight is not used.
     */
    @Override
    public void layoutZoomPanel(int panelHeight) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) previewContainer.getLayoutParams();
        int size = (int) (0.7f * Math.min(params.width, params.height));
        ViewGroup.MarginLayoutParams barParams = (ViewGroup.MarginLayoutParams) zoomPanel.findViewById(R.id.d9).getLayoutParams();
        barParams.height = size;
        ViewGroup.MarginLayoutParams panelParams = (ViewGroup.MarginLayoutParams) zoomPanel.getLayoutParams();
        panelParams.topMargin = (int) ((float) ((params.height - size) / 2 * params.width) * 1.0f / params.height);
        zoomPanel.setLayoutParams(panelParams);
    }

    /**
     * The shutter has three states. With the countdown finished or its ring hidden, it starts a
     * shot unless one is in progress: panels, hint and filter panel close, the busy flag is set
     * and the overlay appears. A stopped countdown resumes, and a running one pauses and clears
     * the busy flag.
     */
    @Override
    public void pressShutter() {
        if (countdownProgress.isFinished() || !countdownProgress.isShown()) {
            if (isBusy()) {
                return;
            }
            // hideAllPanels' result is ignored here; the shot goes ahead either way.
            CameraControlsFragment controlsFragment = (CameraControlsFragment) findFragment("fc");
            if (controlsFragment != null) {
                controlsFragment.hideAllPanels();
            }
            closeTouchHint(false);
            markBusy();
            hideFilterFragment();
            captureOverlay.setVisibility(View.VISIBLE);
            SettingsStore prefs = AppComponents.getSource().getSettings();
            boolean navigate = prefs.getBoolean("k", false);
            // With the flash on and setting "k" false, focus is locked first and resetRunnable
            // sends message 1 one second later; otherwise message 1 goes out now. onSaved and
            // onPhotoSaved remove both.
            if (navigate || cameraView == null || !cameraView.isFlashOn()) {
                mHandler.sendEmptyMessage(1);
            } else {
                cameraView.lockFocus();
                mHandler.postDelayed(resetRunnable, 1000L);
            }
            // Counts shutter presses for maybeShowRating.
            ++AppConstants.launchCount;
        } else if (countdownProgress.isStopped()) {
            markBusy();
            countdownProgress.resume();
        } else {
            cancelCountdown();
            countdownProgress.pause();
        }
    }

    @Override
    public void openPhotoPager() {
        // Opens the photo pager only when no shot is in progress, then closes this screen.
        if (!isBusy()) {
            Intent intent = new Intent(this, PhotoPagerActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.r, R.anim.t);
            finish();
            ++AppConstants.sessionCount;
        }
    }

    /**
     * Closing the filter panel reruns setAspectRatio with flag false, which swaps in a new capture
     * fragment without reopening the camera. Returns whether the panel was open.
     */
    public boolean hideFilterFragment() {
        if (hasFragment("ff")) {
            SettingsStore prefs = AppComponents.getSource().getSettings();
            float ratio = prefs.getFloat("b", CameraConstants.RATIO_9_16);
            this.setAspectRatio(ratio, false);
            return true;
        }
        return false;
    }

    @Override
    public void openFilterPanel(Fragment fragment, View view) {
        if (isFinishing()) {
            return;
        }
        // Emptying filterType ends the intent's filter override; the panel preselects the engine's
        // current filter.
        filterType = "";
        final FilterPanel filterPanel = new FilterPanel();
        filterPanel.selectFilter(cameraView.getFilterTypeIdId());
        filterPanel.setCoordinator(cameraCoordinator);
        if (DisplayUtils.supportsTransitions()) {
            swapFragmentsWithSlide(fragment, filterPanel, view, "ff", false);
        } else {
            commitFragment(R.id.c2, filterPanel, "ff");
        }
    }

    /**
     * Replaces the top container with to, with 150 ms slides. Normally from leaves upward and to
     * enters from the bottom; reverseTransition swaps the edges. transition is shared with the
     * incoming fragment under the name from string es.
     */
    private void swapFragmentsWithSlide(Fragment from, Fragment to, View transition, String name, boolean reverseTransition) {
        Slide left = new Slide(Gravity.TOP);
        left.setDuration(150L);
        Slide right = new Slide(Gravity.BOTTOM);
        right.setDuration(150L);
        if (reverseTransition) {
            from.setExitTransition(right);
            from.setSharedElementReturnTransition(new BoundsTransition());
            to.setEnterTransition(left);
            to.setSharedElementEnterTransition(new BoundsTransition());
        } else {
            from.setExitTransition(left);
            from.setSharedElementReturnTransition(new BoundsTransition());
            to.setEnterTransition(right);
            to.setSharedElementEnterTransition(new BoundsTransition());
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.addSharedElement(transition, getResources().getString(R.string.es)).replace(R.id.c2, to, name);
        try {
            ft.commitAllowingStateLoss();
        } catch (IllegalStateException ignored) {
            ignored.printStackTrace();
        }
    }

    /**
     * Persists the filter in "g", applies it to the engine and to CameraSettings, then slides its
     * name across the screen. direction 3 moves from 20 % of the width to 80 % minus the text
     * width, 5 the other way; on a 1080 px screen with 200 px text that is 216 to 664. Other
     * directions leave both ends at 0. Cancelling the running animation first lets quick swipes
     * restart it.
     */
    @Override
    public void applyFilter(FilterState filter, int direction) {
        AppComponents.getSource().getSettings().edit().putInt("g", filter.type).apply();
        cameraView.setFilterAndRefresh(filter.type);
        CameraSettings.getInstance().setCaptureMode(filter.type);
        filterNameText.setText(filter.label);
        ViewCompat.animate(filterNameText).cancel();
        filterNameText.setVisibility(View.VISIBLE);
        int shadowColor = getResources().getColor(R.color.a8);
        int shadowRadius = DisplayUtils.dpToPx(1f);
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        int startX = 0;
        int showSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        filterNameText.measure(showSpec, showSpec);
        int textWidth = filterNameText.getMeasuredWidth();
        int endX = 0;
        switch (direction) {
            case 3: {
                filterNameText.setShadowLayer(shadowRadius, 5, 5, shadowColor);
                startX = (int) (0.2f * screenWidth);
                endX = (int) (0.8f * screenWidth) - textWidth;
                break;
            }
            case 5: {
                filterNameText.setShadowLayer(shadowRadius, -5, 5, shadowColor);
                startX = (int) (0.8f * screenWidth) - textWidth;
                endX = (int) (0.2f * screenWidth);
                break;
            }
        }
        ViewCompat.setTranslationX(filterNameText, startX);
        // 850 ms with CenterEaseInterpolator, so the label slows near the middle; it is hidden
        // when the animation ends.
        ViewCompat.animate(filterNameText).translationX(endX).setDuration(850L).setListener((ViewPropertyAnimatorListener) null).setInterpolator(new CenterEaseInterpolator())
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        filterNameText.setVisibility(View.GONE);
                    }
                }).start();
    }

    @Override
    public void setExposure(float value) {
        cameraView.setExposure(value);
    }

    /**
     * Records the angle, then rotates the orientation-aware views that the controls and capture
     * fragments add to the list, for whichever of them is present.
     */
    @Override
    public void onOrientationChanged(int orientation) {
        rotated = Math.abs(orientation % 180) >= 1;
        deviceOrientation = orientation;
        ArrayList<View> views = new ArrayList<View>();
        int rotation = rotationAnimator.computeRotation(orientation);
        // The fragments receive the value from RotationAnimator.computeRotation, while rotateViews
        // gets the raw angle.
        CameraControlsFragment controlsFragment = (CameraControlsFragment) FragmentUtils.findFragment(this, "fc");
        if (controlsFragment != null) {
            controlsFragment.collectViews(rotation, views);
        }

        CameraCaptureFragment captureFragment = (CameraCaptureFragment) FragmentUtils.findFragment(this, "fa");
        if (captureFragment != null) {
            captureFragment.collectOrientationViews(rotation, views);
        }

        rotationAnimator.rotateViews(orientation, views);
    }

    @Override
    public void discardCapture() {
        resetCapture();
    }

    @Override
    public void actionShowAd(View view) {
        showBannerAd(view);
    }

    /**
     * Volume up and down, camera, enter and media next and previous all act as the shutter. Back
     * closes one thing per press, in this order: the filter panel, a running countdown, open
     * control panels, the save screen, the touch hint. Only then does it leave the activity.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN:
            case KeyEvent.KEYCODE_CAMERA:
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_MEDIA_NEXT:
            case KeyEvent.KEYCODE_MEDIA_PREVIOUS: {
                pressShutter();
                return true;
            }
            case KeyEvent.KEYCODE_BACK: {
                // Back from the filter panel swaps a capture fragment in again, with the reverse
                // slide when transitions are supported; the new fragment becomes the save listener
                // first.
                if (hasFragment("ff")) {
                    if (DisplayUtils.supportsTransitions()) {
                        FilterPanel filterPanel = (FilterPanel) findFragment("ff");
                        CameraCaptureFragment captureFragment = new CameraCaptureFragment();
                        captureFragment.setCoordinator(cameraCoordinator);
                        cameraCoordinator.setSaveListener(captureFragment);
                        swapFragmentsWithSlide(filterPanel, captureFragment, filterPanel.getCaptureButton(), "fa", true);
                    } else {
                        CameraCaptureFragment captureFragment = new CameraCaptureFragment();
                        captureFragment.setCoordinator(cameraCoordinator);
                        cameraCoordinator.setSaveListener(captureFragment);
                        commitFragment(R.id.c2, captureFragment, "fa");
                    }
                    return true;
                } else if (countdownProgress.isInProgress()) {
                    cancelCountdown();
                    countdownProgress.reset();
                    return true;
                } else {
                    CameraControlsFragment controlsFragment = (CameraControlsFragment) findFragment("fc");
                    if (controlsFragment != null && controlsFragment.hideAllPanels()) {
                        return true;
                    } else if ((SharePanel) findFragment("FragmentCameraSaveAction") != null) {
                        resetCapture();
                        return true;
                    } else if ((TouchHintPanel) findFragment("fcn") != null) {
                        closeTouchHint(false);
                        return true;
                    } else if (imageCaptureIntent) {
                        setResult(RESULT_CANCELED);
                        finish();
                        return true;
                    } else if (fromGallery) {
                        returnToJumpActivity();
                    } else {
                        returnToMain();
                    }
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private void returnToMain() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.q, R.anim.u);
        finish();
    }

    /**
     * Goes back to the activity named by jumpFrom; the album also receives savePath as
     * "image_path". If the class can't be loaded the error is printed and this screen stays open.
     */
    private void returnToJumpActivity() {
        try {
            Class target = Class.forName(jumpFrom);
            Intent intent = new Intent(this, target);
            if (target == GalleryAlbumActivity.class) {
                intent.putExtra("image_path", savePath);
            }

            startActivity(intent);
            overridePendingTransition(R.anim.q, R.anim.u);
            finish();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs after a gallery-launched save. With no jumpFrom the album opens and savePath becomes
     * the fu string, which is then passed as "image_path" instead of the photo path. A
     * GalleryActivity launch adds the photo to the editor's list and opens the editor; any other
     * class leads nowhere.
     */
    private void openEditorOrAlbum(String path) {
        try {
            Class target;
            if (jumpFrom == null) {
                target = GalleryAlbumActivity.class;
                savePath = getString(R.string.fu);
            } else {
                target = Class.forName(jumpFrom);
            }

            if (target == GalleryActivity.class) {
                addPhoto(new CellRef(path));
                EditorHub.getInstance().setDirty(true);
                EditorHub.getInstance().setItems(photoList);
                MainEditorActivity.launchEditorWithMode(this, null, -1, false, jumpFrom);
            } else if (target == GalleryAlbumActivity.class) {
                Intent intent = new Intent(this, GalleryAlbumActivity.class);
                intent.putExtra("image_path", savePath.equals(getString(R.string.fu)) ? savePath : path);
                startActivity(intent);
                overridePendingTransition(R.anim.q, R.anim.u);
                finish();
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * EditorHub's count picks how the new cell is merged: 3 fills the marked cell, 4 appends to
     * the hub's list and sets the count to 2, and any other count appends to photoList.
     */
    public void addPhoto(CellRef photo) {
        switch (EditorHub.getInstance().getCount()) {
            case 3: {
                replacePhoto(photo.path);
                return;
            }
            case 4: {
                List<CellRef> photos = EditorHub.getInstance().getItems();
                photos.add(photo);
                photoList = photos;
                EditorHub.getInstance().setCount(2);
                break;
            }
            default: {
                photoList.add(photo);
                break;
            }
        }
    }

    /**
     * Only the first cell with markedForReplace gets the path and loses its mark. With no marked
     * cell the path is dropped, but the count still becomes 2.
     */
    private void replacePhoto(String photo) {
        List<CellRef> photos = EditorHub.getInstance().getItems();
        for (CellRef cell : photos) {
            if (cell.markedForReplace) {
                cell.markedForReplace = false;
                cell.setPath(photo);
                break;
            }
        }

        photoList = photos;
        EditorHub.getInstance().setCount(2);
    }

    /**
     * Returns false while the countdown ring is not finished, whatever capturing holds; otherwise
     * it returns capturing.
     */
    @Override
    public boolean isBusy() {
        if (!countdownProgress.isFinished()) {
            return false;
        }
        return capturing;
    }

    @Override
    public boolean isFlashSupported() {
        return cameraView.isFlashSupported();
    }

    @Override
    public boolean hasMultipleCameras() {
        return cameraView.hasMultipleCameras();
    }

    @Override
    public int getPreviewBottom() {
        // Bottom edge of the preview in its parent: height plus top margin, e.g. 1080 + 150 = 1230
        // for a square preview.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) previewContainer.getLayoutParams();
        return params.height + params.topMargin;
    }

    @Override
    public String getFileName() {
        return fileName;
    }

    @Override
    public boolean hasNewResultPath() {
        return isResultPathCurrent();
    }

    @Override
    public boolean isReshootingCell() {
        return gridIndex >= 0;
    }

    @Override
    public void resetFocus() {
        // Only the back camera's focus is reset.
        if (cameraView != null && !cameraView.isFrontCamera()) {
            cameraView.resetFocus();
        }

    }

    @Override
    public int onPreviewTouch(MotionEvent event) {
        // Returns 1 when the focus view is active and took the touch, pushing its message 6
        // timeout 2.5 s ahead; -1 otherwise.
        if (focusView.isActive()) {
            focusView.handleTouch(event);
            mHandler.removeMessages(6);
            mHandler.sendEmptyMessageDelayed(6, 2500L);
            return 1;
        }
        return -1;
    }

    @Override
    public void onPinchStart() {
        if (cameraView != null) {
            // The zoom at pinch start is the baseline setZoomScale works from; the bar only
            // appears when the engine reports zoom support.
            currentZoom = cameraView.getCurrentZoom();
            if (cameraView.isZoomSupportedFlag()) {
                animateIn(zoomSeekBar);
            }
        }

    }

    @Override
    public void onPinchEnd() {
        if (cameraView != null && cameraView.isZoomSupportedFlag()) {
            mHandler.sendEmptyMessageDelayed(4, 2500L);
        }

    }

    /**
     * Ignores taps within 1500 ms of the last accepted one. If the controls had panels open, the
     * tap only closes them. Otherwise an open filter panel is swapped back to the capture
     * fragment, the focus ring is drawn at the tap with y shifted by the preview's top margin, and
     * the camera focuses there. Messages 4 and 6 restart at 2.5 s, and only this branch updates
     * lastFocusTime.
     */
    @Override
    public void onFocusAt(float x, float y) {
        if (cameraView != null) {
            if (System.currentTimeMillis() - lastFocusTime <= 1500L) {
                return;
            }
            cameraView.resetFocus();
            CameraControlsFragment controlsFragment = (CameraControlsFragment) findFragment("fc");
            if (controlsFragment == null || !controlsFragment.hideAllPanels()) {
                if (hasFragment("ff")) {
                    if (DisplayUtils.supportsTransitions()) {
                        FilterPanel filterPanel = (FilterPanel) findFragment("ff");
                        CameraCaptureFragment captureFragment = new CameraCaptureFragment();
                        captureFragment.setCoordinator(cameraCoordinator);
                        cameraCoordinator.setSaveListener(captureFragment);
                        swapFragmentsWithSlide(filterPanel, captureFragment, filterPanel.getCaptureButton(), "fa", true);
                    } else {
                        CameraCaptureFragment captureFragment = new CameraCaptureFragment();
                        captureFragment.setCoordinator(cameraCoordinator);
                        cameraCoordinator.setSaveListener(captureFragment);
                        commitFragment(R.id.c2, captureFragment, "fa");
                    }
                }

                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) previewContainer.getLayoutParams();
                focusView.showFocus((int) x, (int) y - params.topMargin);
                cameraView.focusAt(x, y);
                animateIn(zoomPanel);
                mHandler.removeMessages(4);
                mHandler.removeMessages(6);
                mHandler.sendEmptyMessageDelayed(4, 2500L);
                mHandler.sendEmptyMessageDelayed(6, 2500L);
                lastFocusTime = System.currentTimeMillis();
            }
        }
    }

    /**
     * step is a tenth of the maximum zoom. Scales of 1 or more add scale x step to the pinch-start
     * zoom; smaller scales subtract step / scale. With a maximum of 60 and a start of 10, scale
     * 1.2 gives 17.2, set as 17, and scale 0.5 gives -2, clamped to 0. The label shows the
     * truncated value and the inverted bar follows what the engine reports.
     */
    @Override
    public void setZoomScale(float scale) {
        float step = (float) (cameraView.getMaxZoom()) / 10.f;
        float zoom;
        if (scale >= 1.0F) {
            zoom = currentZoom + scale * step;
        } else {
            zoom = currentZoom - step / scale;
        }
        if (zoom < 0.0F) {
            zoom = 0.0F;
        } else if (zoom > cameraView.getMaxZoom()) {
            zoom = cameraView.getMaxZoom();
        }
        int zoomRoundInt = (int) zoom;
        cameraView.setZoom(zoomRoundInt);
        animateIn(zoomPanel);
        zoomText.setText(String.valueOf(zoomRoundInt));
        mHandler.removeMessages(4);
        zoomSeekBar.setProgress(cameraView.getMaxZoom() - cameraView.getCurrentZoom());
    }

    /**
     * direction takes the same codes as applyFilter. 3 picks the next filter, or a random one
     * when the panel is closed. 5 picks the previous one. Other values do nothing.
     */
    @Override
    public void onSwipe(int direction) {
        switch (direction) {
            case 3: {
                FilterState nextFilter;
                if (hasFragment("ff")) {
                    nextFilter = FilterManager.nextFilter(cameraView.getFilterTypeIdId());
                    ((FilterPanel) findFragment("ff")).selectFilter(nextFilter.type);
                } else {
                    nextFilter = FilterManager.pickRandomFilter(cameraView.getFilterTypeIdId());
                }
                applyFilter(nextFilter, direction);
                break;
            }
            case 5: {
                FilterState prevFilter;
                if (hasFragment("ff")) {
                    prevFilter = FilterManager.previousFilter(cameraView.getFilterTypeIdId());
                    ((FilterPanel) findFragment("ff")).selectFilter(prevFilter.type);
                } else {
                    prevFilter = FilterManager.popPreviousFilter(cameraView.getFilterTypeIdId());
                }
                applyFilter(prevFilter, direction);
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onCaptureTap() {
        if (tapToCapture) {
            pressShutter();
        }
    }

    @Override
    public boolean isTapToCapture() {
        return tapToCapture;
    }

    /**
     * Receives the numbered messages sent throughout this activity (1, 3, 4, 6, 7, 8). As a field
     * initializer it exists before onCreate runs.
     */
    private Handler mHandler = new CameraHandler(this);
    /**
     * Sends message 1, the same message pressShutter sends directly; it is posted one second after
     * lockFocus when the flash is on.
     */
    private Runnable resetRunnable = new Runnable() {
        @Override
        public void run() {
            mHandler.sendEmptyMessage(1);
        }
    };

    /**
     * Returns to the live camera to reshoot the cell in gridIndex. Unlike resetCapture it keeps
     * gridIndex, gridCount and the grid bitmap, so the new shot is drawn into the existing grid.
     * Clearing the three paths makes applyCameraSettings take the camera branch, and the camera is
     * reopened only if it is closed.
     */
    private void resetAfterGridSelect() {
        resultPath = null;
        savedPath = null;
        lastPath = null;
        stickerImage.setImageDrawable(null);
        stickerImage.setVisibility(View.GONE);
        giftAnimation.setVisibility(View.GONE);
        giftAnimation.pauseAnimation();
        if (giftImage != null) {
            giftImage.setVisibility(View.GONE);
        }
        this.giftAnimationCount = 0;
        cameraView.setVisibility(View.VISIBLE);
        gridSaveView.setVisibility(View.GONE);
        gridItemView.setReSelected(true);
        gridItemView.setRectFillIndex(gridIndex);
        countdownProgress.setVisibility(View.GONE);
        applyCameraSettings(!cameraView.isCameraOpen());
    }

    /**
     * Discards the result and returns to an empty camera: paths cleared, previews and both grid
     * bitmaps released, gridIndex -1 and gridCount 0. It then reapplies the settings, reopening
     * the camera only if it is closed, and may offer the touch hint.
     */
    private void resetCapture() {
        gridIndex = -1;
        stickerImage.setImageDrawable(null);
        stickerImage.setVisibility(View.GONE);
        giftAnimation.setVisibility(View.GONE);
        giftAnimation.pauseAnimation();
        if (giftImage != null) {
            giftImage.setVisibility(View.GONE);
        }
        this.giftAnimationCount = 0;
        resetPreviewState();
        resultPath = null;
        savedPath = null;
        lastPath = null;
        cameraView.setVisibility(View.VISIBLE);
        photoPreview.setImageBitmap(null);
        photoPreview.setVisibility(View.GONE);
        gridSaveView.destroy();
        gridBitmap.destroy();
        countdownProgress.setVisibility(View.GONE);
        gridItemView.setRectFillIndex(0);
        gridItemView.setReSelected(false);
        gridCount = 0;
        applyCameraSettings(!cameraView.isCameraOpen());
        showGuideIfNeeded();
    }

    /**
     * Shows a two-frame button looping at 250 ms that, when tapped, logs, releases EditorHub and
     * opens the editor for path in mode 2; the gift animation starts with it. A null path shows
     * nothing.
     */
    private void showStickerButton(final String path) {
        if (path == null) {
            return;
        }
        final AnimationDrawable stickerAnimation = new AnimationDrawable();
        stickerAnimation.addFrame(getResources().getDrawable(R.drawable.os), 250);
        stickerAnimation.addFrame(getResources().getDrawable(R.drawable.ok), 250);
        stickerAnimation.setOneShot(false);
        stickerImage.setImageDrawable(stickerAnimation);
        stickerAnimation.start();
        stickerImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Analytics.logEvent("Camera", "sticker");
                stickerAnimation.stop();
                stickerImage.setImageDrawable(null);
                stickerImage.setVisibility(View.GONE);
                boolean toGallery = AppComponents.getSource().getSettings().getBoolean("i", true);
                EditorHub.releaseAll();
                MainEditorActivity.launchEditor(CameraPreviewActivity.this, path, 2, toGallery);
            }
        });
        stickerImage.setVisibility(View.VISIBLE);
        showGiftAnimation();
    }

    /**
     * The frame animation is used when createGiftDrawable produced one; otherwise the Lottie view
     * plays, unless it is already shown.
     */
    private void showGiftAnimation() {
        if (giftDrawable != null) {
            giftImage.setVisibility(View.VISIBLE);
            giftDrawable.start();
        } else if (!giftAnimation.isShown()) {
            giftAnimation.playAnimation();
            giftAnimation.setVisibility(View.VISIBLE);
        }
    }

    /**
     * One draw in six (randomFrame 5) returns null, leaving the Lottie view in use. Otherwise two
     * different frames from the six are picked and alternate every 900 ms.
     */
    private AnimationDrawable createGiftDrawable() {
        int[] resids = {R.drawable.bi, R.drawable.bj, R.drawable.bk,
                R.drawable.bl, R.drawable.bm, R.drawable.bn};
        random = new Random();
        int randomFrame = random.nextInt(6); // 0 - 5
        if (randomFrame == 5) {
            return null;
        }
        int a = randomIndexExcept(resids.length, -1);
        int b = randomIndexExcept(resids.length, a);
        AnimationDrawable drawable = new AnimationDrawable();
        drawable.addFrame(getResources().getDrawable(resids[a]), 900);
        drawable.addFrame(getResources().getDrawable(resids[b]), 900);
        drawable.setOneShot(false);
        return drawable;
    }

    /**
     * Draws again until the index differs from exclude; with bound 6 and a real exclusion each
     * draw succeeds with chance 5/6. An exclude of -1 never matches, so the first draw is kept.
     */
    private int randomIndexExcept(int bound, int exclude) {
        int index = random.nextInt(bound);
        if (index == exclude) {
            return randomIndexExcept(bound, exclude);
        }
        return index;
    }

    /**
     * Result screen for savedPath, or resultPath when savedPath is null. With no grid set the
     * ratio comes from the image file's own size, otherwise from setting "b"; a 3000 x 4000 file
     * gives 0.75 and a 1080 x 1440 view on a 1080 px screen. Glide loads the file without disk
     * caching, the camera pauses and hides, and the sticker button appears.
     */
    private void showPreviewImage(String path) {
        SharePanel sharePanel = new SharePanel();
        sharePanel.setCoordinator(cameraCoordinator);
        AspectPanel aspectPanel = new AspectPanel();
        aspectPanel.setCoordinator(cameraCoordinator);
        commitFragment(R.id.c2, sharePanel, "FragmentCameraSaveAction");
        commitFragment(R.id.cv, aspectPanel, "FragmentCameraSaveConfig");
        ImageView preView = findViewById(R.id.c6);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) preView.getLayoutParams();
        SettingsStore prefs = AppComponents.getSource().getSettings();
        float ratio = prefs.getFloat("b", CameraConstants.RATIO_9_16);
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        int saveGrid = prefs.getInt("n", -1);
        if ((savedPath != null || resultPath != null) && saveGrid == -1) {
            String filePath;
            if (savedPath != null) {
                filePath = savedPath;
            } else {
                filePath = resultPath;
            }
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = false;
            BitmapFactory.decodeFile(filePath, opts);

            ratio = (float) opts.outWidth / opts.outHeight;
        }

        if (ratio == 1.0f) {
            params.topMargin = (int) (50.f * getResources().getDisplayMetrics().density);
            params.height = getResources().getDisplayMetrics().widthPixels;
            params.width = getResources().getDisplayMetrics().widthPixels;
        } else {
            params.height = (int) (screenWidth / ratio);
            params.width = screenWidth;
            params.topMargin = 0;
        }
        preView.setLayoutParams(params);
        if (savedPath != null) {
            Glide.with(this).load(savedPath).dontAnimate().diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE).into(preView);
        } else {
            Glide.with(this).load(resultPath).dontAnimate().diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE).into(preView);
        }
        cameraView.pause();
        cameraView.setVisibility(View.GONE);
        preView.setVisibility(View.VISIBLE);
        showStickerButton(savedPath != null ? savedPath : resultPath);
    }

    /**
     * Shows the touch hint about 200 ms after the call: a 100 ms timer, then a main-thread step
     * delayed another 100 ms, then the panel's show on the main thread if the panel still exists.
     */
    @Override
    public void showTouchHint() {
        io.reactivex.Completable.timer(100L, TimeUnit.MILLISECONDS).andThen(io.reactivex.Completable.create(new io.reactivex.CompletableOnSubscribe() {
            @Override
            public void subscribe(io.reactivex.CompletableEmitter emitter) {
                emitter.onComplete();
            }
        }).subscribeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).delay(100L, TimeUnit.MILLISECONDS)).andThen(io.reactivex.Completable.create(new io.reactivex.CompletableOnSubscribe() {
            @Override
            public void subscribe(io.reactivex.CompletableEmitter emitter) {
                TouchHintPanel touchHintPanel = (TouchHintPanel) findFragment("fcn");
                if (touchHintPanel != null) {
                    touchHintPanel.show();
                }
                emitter.onComplete();
            }
        }).subscribeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())).subscribe();
    }

    @Override
    public void onHintSwipe(int direction) {
        onSwipe(direction);
    }

    /**
     * Removes the hint and registers this activity as the touch listener again; capture true then
     * presses the shutter.
     */
    @Override
    public void closeTouchHint(boolean capture) {
        removeFragment("fcn");
        cameraCoordinator.setTouchListener(this);
        if (capture) {
            pressShutter();
        }
    }

    /**
     * Stores the current process id in this activity's preferences; cleanOldFiles compares against
     * it.
     */
    private void savePid() {
        int pid = android.os.Process.myPid();
        getPreferences(MODE_PRIVATE).edit().putInt(AppConstants.processIdKey, pid).apply();
    }

    private static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // Clears the temporary grid files once per process.
    private void cleanOldFiles() {
        // A stored id equal to the current process means the cleanup already ran in this process.
        // The id is saved only after the deletion, on the worker thread, and shutdown lets that
        // single task finish before the thread ends.
        SharedPreferences cache = getPreferences(MODE_PRIVATE);
        int oldPid = cache.getInt(AppConstants.processIdKey, 0);
        if (oldPid == android.os.Process.myPid()) {
            return;
        }
        executor = Executors.newSingleThreadExecutor();
        final String path = StoragePaths.getPhotoDir(this);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                deleteFilesIn(path + StoragePaths.TEMP_DIR_NAME);
                savePid();
            }
        });
        executor.shutdown();
    }

    /**
     * Deletes the plain files directly inside path; subdirectories and their contents stay. A
     * missing path, a non-directory or a null listing does nothing.
     */
    private void deleteFilesIn(String path) {
        File directory = new File(path);
        if (!directory.exists()) {
            return;
        }
        if (!directory.isDirectory()) {
            return;
        }
        String[] children = directory.list();
        if (children == null) {
            return;
        }
        for(int i = 0; i < children.length; i++) {
            File file = new File(path + File.separator + children[i]);
            if (file.isFile()) {
                file.delete();
            }
        }
    }

    /**
     * Maps t to (4t - 2)^3 / 16 + 0.5: 0 gives 0, 0.5 gives 0.5 and 1 gives 1. The slope is 3 at
     * both ends and 0 at the middle, so the motion is fast at the start and end and nearly stops
     * in the centre.
     */
    public static class CenterEaseInterpolator implements Interpolator {
        @Override
        public float getInterpolation(float input) {
            float shifted = input * 4.f - 2.0F;
            return shifted * shifted * shifted / 16.f + 0.5F;
        }
    }

    /**
     * Handler for the Lottie gift loop, bound to the looper of the thread that creates the
     * activity. Message 3 arrives at each play's end: the second end pauses and schedules 1 three
     * seconds later, an earlier end plays again. 1 resets the count and plays; 2 pauses.
     */
    private Handler animationHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    giftAnimationCount = 0;
                    giftAnimation.playAnimation();
                    break;
                }
                case 3: {
                    giftAnimationCount++;
                    if (giftAnimationCount == 2) {
                        giftAnimation.pauseAnimation();
                        sendEmptyMessageDelayed(1, 3000L);
                    } else {
                        giftAnimation.playAnimation();
                    }
                    break;
                }
                case 2: {
                    giftAnimation.pauseAnimation();
                    break;
                }
                default: {
                    break;
                }
            }
        }
    };

    /**
     * Counts closed interstitials in ImageConstants.sampleSize; isInterstitialEnabled compares the
     * same counter with getAdFlags.
     */
    @Override
    protected void onInterstitialClosed() {
        ImageConstants.sampleSize++;
    }

    @Override
    protected boolean isInterstitialEnabled() {
        return ImageConstants.sampleSize < getAdFlags();
    }

    private void resetPreviewState() {
    }
}
