/*
 * Runs the camera screen's control bar: it restores each control's look from the shared settings
 * store and turns taps into settings writes and calls on the coordinator's view listener. Fixed
 * buttons are matched by view id. Submenu items are built at run time by buildIconMenu or
 * buildTextMenu and matched by integer tag. Most handlers follow the same order: persist the new
 * value, tell the listener, call refreshControls so the cached fields and icons follow, then
 * rebuild or close the submenu. Nothing happens until setCoordinator has supplied a coordinator,
 * and taps are dropped while its state provider reports busy.
 */
package com.drarilia.selfiecamera.app.camera.controls;

import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarilia.common.adapter.WrapperAdapter;
import com.drarilia.common.settings.SettingsRegistry.SettingsStore;
import com.drarilia.common.util.DisplayUtils;
import com.drarilia.common.util.EventTracker;
import com.drarilia.common.util.ToastUtils;
import com.drarilia.photoeditorpro.R;
import com.drarilia.selfiecamera.app.animation.FadeInAnimation;
import com.drarilia.selfiecamera.app.animation.ListFadeInAnimation;
import com.drarilia.selfiecamera.app.component.AppComponents;
import com.drarilia.selfiecamera.app.camera.config.CameraConstants;
import com.drarilia.selfiecamera.app.camera.callback.CameraCallbacks;
import com.drarilia.selfiecamera.app.camera.grid.GridItemView;
import com.drarilia.selfiecamera.app.camera.grid.GridLayouts;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Completable;
import io.reactivex.CompletableEmitter;
import io.reactivex.CompletableOnSubscribe;

/**
 * Camera Control Fragment
 */

public class CameraControlsFragment extends BaseCameraFragment implements View.OnClickListener {

    /**
     * Row that holds the run-time submenu items; its tag holds the name of the menu now shown
     * ("more", "ratio" or "retouch"), or null once hidden.
     */
    private ViewGroup submenuContainer;
    /**
     * Marker that showMenu slides under the button that opened the submenu; it is hidden together
     * with the submenu.
     */
    private View ratioPointer;
    private View controlBar;
    private ImageView ratioButton;
    private ImageView retouchButton, switchCameraButton, moreButton;
    private GridItemView gridPreview;

    private ImageView shutterButton;

    /**
     * Cached from settings by refreshControls; buildIconMenu and buildTextMenu read these fields,
     * so they must be refreshed before a menu is rebuilt.
     */
    private boolean retouchOn;
    /**
     * Stored retouch level for the current camera facing; the retouch items write only 0, 1, 3 or
     * 5.
     */
    private int retouchLevel;
    private boolean flashOn;
    private boolean squareCaptureOn;
    private boolean touchCaptureOn;
    /**
     * Self-timer length in milliseconds; toggleTimer moves it through 0, 3000, 5000 and 10000.
     */
    private int timerDuration;
    private float aspectRatio;
    /**
     * Selected grid layout index, or -1 when no grid is chosen and a plain aspect ratio applies.
     */
    private int gridIndex;

    private ViewGroup hintContainer;

    private RecyclerView ratioList;
    private CameraCallbacks.ListenerRegistry coordinator;
    private ViewGroup ratioPanel, gridPanel;
    /**
     * True for any stored ratio other than exactly 1.0; chooses which of the two icon styles
     * refreshControls applies.
     */
    private boolean isNonSquare;

    /**
     * Item views from the last animated submenu build; collectViews hands them out together with
     * the fixed buttons.
     */
    private List<View> gridViews = new ArrayList<>();

    /**
     * Rotation in degrees, set by collectViews, that later-built submenu items receive when it is
     * non-zero.
     */
    private int orientation;

    @Override
    public void setCoordinator(CameraCallbacks.ListenerRegistry coordinator) {
        this.coordinator = coordinator;

    }

    /**
     * 隐藏子菜单
     * hide sub-menu
     *
     * @return boolean isHideSuccess ;
     */
    public boolean hideAllPanels() {
        // Always closes the ratio picker, but the result reports only whether the submenu was
        // open, so a caller can tell whether the call closed anything.
        hideRatioPicker();
        return  hideSubmenu();
    }

    @Override
    protected void initViews(View rootView, ViewGroup container) {

        // Binds the fixed controls and routes their clicks to onClick, where the views without a
        // tag are told apart by these ids.
        controlBar = rootView.findViewById(R.id.cd);
        submenuContainer = rootView.findViewById(R.id.cb);
        ratioPointer = rootView.findViewById(R.id.c8);
        ratioPanel = rootView.findViewById(R.id.c_);
        gridPanel = rootView.findViewById(R.id.c9);
        hintContainer = rootView.findViewById(R.id.qt);
        shutterButton = rootView.findViewById(R.id.c7);
        retouchButton = rootView.findViewById(R.id.cg);
        ratioButton = rootView.findViewById(R.id.cf);
        gridPreview = rootView.findViewById(R.id.cc);
        switchCameraButton = rootView.findViewById(R.id.ch);
        moreButton = rootView.findViewById(R.id.ce);

        shutterButton.setOnClickListener(this);
        retouchButton.setOnClickListener(this);
        ratioButton.setOnClickListener(this);
        switchCameraButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        gridPreview.setOnClickListener(this);

        // Sets the starting icons from settings; this only works if setCoordinator ran first,
        // since refreshControls returns early otherwise.
        refreshControls();
    }

    public void collectViews(int orientation, List<View> views) {
        // Stored so that items built later get the same rotation; the list passed in is filled
        // with the fixed buttons plus the current submenu items.
        this.orientation = orientation;
        views.add(retouchButton);
        views.add(ratioButton);
        views.add(gridPreview);
        views.add(switchCameraButton);
        views.add(moreButton);
        views.addAll(gridViews);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes any pending hint fade so hideHintRunnable does not run after the view is gone.
        setHintVisible(false);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.ai;
    }

    /**
     * Reloads every cached setting and then redraws the bar in one of two styles: the square style
     * when the stored ratio is exactly 1.0, and the other style for any other ratio.
     */
    private void refreshControls() {

        if (coordinator == null || coordinator.getStateProvider() == null) {
            return;
        }

        SettingsStore settings = AppComponents.getSource().getSettings();
        // With no stored ratio the default is 9:16, which takes the non-square branch.
        aspectRatio = settings.getFloat("b", CameraConstants.RATIO_9_16);

        isNonSquare
                = aspectRatio != 1.0F;

        // Retouch level is stored per camera facing: key "l" for the front camera and "o"
        // otherwise. The retouch toggle counts as on when that level is non-zero.
        if (settings.getInt("h", CameraConstants.DEFAULT_CAMERA_MODE)
                == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            retouchLevel
                    = settings.getInt("l", CameraConstants.DEFAULT_PREVIEW_MODE);
            retouchOn
                    = settings.getInt("l", CameraConstants.DEFAULT_PREVIEW_MODE) != 0;
        } else {
            retouchLevel
                    = settings.getInt("o", CameraConstants.DEFAULT_PREVIEW_MODE);
            retouchOn
                    = settings.getInt("o", CameraConstants.UNSET_VALUE) != 0;
        }
        flashOn
                = settings.getBoolean("a", false);
        squareCaptureOn=settings.getBoolean("c" ,false);
        touchCaptureOn=settings.getBoolean("j" ,false);
        timerDuration=settings.getInt("m", 0);
        // -1 means no grid is selected; any other value is a GridLayouts index.
        gridIndex=settings.getInt("n", -1/* default grid index */);

        if (!isNonSquare) {
            controlBar.setBackgroundResource(R.color.f0);
            retouchButton.setImageResource(retouchOn ?
                    R.drawable.kt :
                    R.drawable.kr);
            // In the square style the shutter icon is only replaced when no cell is being reshot;
            // during a reshoot it keeps whatever it was showing.
            if (!coordinator.getStateProvider().isReshootingCell()) {
                shutterButton.setImageResource(R.drawable.h3);
            }

            Drawable drawable = getResources().getDrawable(R.drawable.gh);
            // The switch icon is dimmed to alpha 80 of 255 when there is only one camera to switch
            // to.
            if (coordinator.getStateProvider().hasMultipleCameras()) {
                drawable.setAlpha(255);
            } else {
                drawable.setAlpha(80);
            }
            switchCameraButton.setImageDrawable(drawable);

            // With no grid, the ratio button shows the icon for the stored ratio. A ratio matching
            // none of the three constants leaves the previous icon in place.
            if (gridIndex == -1) {
                ratioButton.setVisibility(View.VISIBLE);
                gridPreview.setVisibility(View.GONE);

                if (aspectRatio
                        == CameraConstants.RATIO_SQUARE) {
                    ratioButton.setImageResource(R.drawable.kf);
                } else if (aspectRatio
                        == CameraConstants.RATIO_3_4) {
                    ratioButton.setImageResource(R.drawable.ki);
                } else if (aspectRatio
                        == CameraConstants.RATIO_9_16) {
                    ratioButton.setImageResource(R.drawable.ko);
                }

                // The ratio button is dimmed during a reshoot because onClick ignores ratio and
                // grid taps then.
                if (coordinator.getStateProvider().isReshootingCell()) {
                    ratioButton.setAlpha(80);
                } else {
                    ratioButton.setAlpha(255);
                }
            } else {
                // With a grid selected, the ratio button is replaced by a 24dp square preview
                // drawn from that grid's cell rectangles. GridLayouts is also synced to the stored
                // index.
                ratioButton.setVisibility(View.GONE);
                gridPreview.setVisibility(View.VISIBLE);
                GridLayouts.setGridIndex(gridIndex);
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) gridPreview.getLayoutParams();
                params.width = DisplayUtils.dp(24);
                params.height = params.width;
                gridPreview.setLayoutParams(params);
                RectF[] gridRects = GridLayouts.getGridRects(gridIndex);
                gridPreview.setGridPosition(gridRects);
                gridPreview.setStrokeColor(0xff7d7d7d);
            }

            moreButton.setImageResource(R.drawable.k0);

        } else {
            // Non-square style: no bar background and the second icon set, and the grid preview
            // gets a white stroke (-1 is 0xffffffff) instead of grey.
            controlBar.setBackground(null);
            retouchButton.setImageResource(retouchOn ?
                    R.drawable.ku :
                    R.drawable.ks);

            if (coordinator.getStateProvider().isReshootingCell()) {
                shutterButton.setImageResource(R.drawable.fy);
            } else {
                shutterButton.setImageResource(R.drawable.h5);
            }

            moreButton.setImageResource(R.drawable.k1);

            Drawable drawable = getResources().getDrawable(R.drawable.gi);
            // The check also tests coordinator for null, although the early return at the top of
            // the method already rules that out.
            if (coordinator != null && coordinator.getStateProvider().hasMultipleCameras()) {
                drawable.setAlpha(255);
            } else {
                drawable.setAlpha(80);
            }
            switchCameraButton.setImageDrawable(drawable);

            if (gridIndex == -1) {
                ratioButton.setVisibility(View.VISIBLE);
                gridPreview.setVisibility(View.GONE);

                if (aspectRatio
                        == CameraConstants.RATIO_SQUARE) {
                    ratioButton.setImageResource(R.drawable.kh);
                } else if (aspectRatio
                        == CameraConstants.RATIO_3_4) {
                    ratioButton.setImageResource(R.drawable.kk);
                } else if (aspectRatio
                        == CameraConstants.RATIO_9_16) {
                    ratioButton.setImageResource(R.drawable.kq);
                }

                if (coordinator.getStateProvider().isReshootingCell()) {
                    ratioButton.setAlpha(80);
                }

            } else {
                ratioButton.setVisibility(View.GONE);
                gridPreview.setVisibility(View.VISIBLE);
                GridLayouts.setGridIndex(gridIndex);
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) gridPreview.getLayoutParams();
                params.height = DisplayUtils.dp(24);
                params.width = params.height;
                gridPreview.setLayoutParams(params);
                RectF[] gridRects = GridLayouts.getGridRects(gridIndex);
                gridPreview.setGridPosition(gridRects);
                gridPreview.setStrokeColor(-1);
            }

            // In this branch the alpha is set after the grid block, so the dimming follows the
            // reshoot state whether or not a grid is shown.
            if (coordinator.getStateProvider().isReshootingCell()) {
                ratioButton.setAlpha(80);
            } else {
                ratioButton.setAlpha(255);
            }

            moreButton.setImageResource(R.drawable.k1);
        }

    }

    @Override
    public void onClick(View v) {

        // Taps are ignored with no coordinator or while the state provider is busy, so a tap made
        // in that state is lost rather than queued.
        if (coordinator == null) {
            return;
        }

        if (coordinator.getStateProvider().isBusy()) {
            return;
        }

        // Submenu items carry an Integer tag from 1 to 12 set by the builders; fixed buttons have
        // no tag and are handled by view id further down.
        if (v.getTag() != null) {
            switch ((int) v.getTag()) {
                case 1: {
                    // flash
                    EventTracker.logEvent("Camera", "flash");
                    SettingsStore settings = AppComponents.getSource().getSettings();
                    // The stored value is read and inverted here, not the cached flashOn field, so
                    // the toggle follows the persisted state even if the cache is stale.
                    boolean on = settings.getBoolean("a", false);
                    coordinator.getViewListener().setFlash(!on, true );
                    settings.edit().putBoolean("a", !on).apply();
                    // refreshControls must run before showMenu, because buildIconMenu draws the
                    // flash icon from the flashOn field that refreshControls reloads.
                    refreshControls();
                    // Instant mode skips the same-tag toggle check in showMenu, so the "more" menu
                    // stays open and is rebuilt with the new icon instead of closing.
                    showMenu(true, "more", null, 7, 12, 1, 2, 3);
                    break;
                }

                case 2: {
                    // square_capture
                    EventTracker.logEvent("Camera", "square");
                    SettingsStore settings = AppComponents.getSource().getSettings();
                    boolean squareCaptureOn   = settings.getBoolean("c", false);
                    coordinator.getViewListener().setGridOverlayVisible(!squareCaptureOn , true);
                    settings.edit().putBoolean("c",!squareCaptureOn).apply();
                    refreshControls();
                    showMenu(true /* instant */, "more", null, 7, 12, 1, 2, 3);
                    break;
                }

                case 3:
                    // settings
                    EventTracker.logEvent("Camera", "setting");
                    coordinator.getViewListener().openSettings( true);
                    break;

                case 4: {
                    // 1:1
                    EventTracker.logEvent("Camera", "ratio11");
                    SettingsStore settings = AppComponents.getSource().getSettings();

                    // Applying a plain ratio: the listener and settings get the new ratio, the
                    // grid is cleared in the listener, in settings ("n" = -1) and in GridLayouts,
                    // and both menus close.
                    coordinator.getViewListener().setAspectRatio(
                            CameraConstants.RATIO_SQUARE, true);
                    settings.edit().putFloat("b",
                            CameraConstants.RATIO_SQUARE).apply();
                    // Re-read from settings so the field equals what was just persisted before
                    // updateRatioIcons uses it.
                    aspectRatio = settings.getFloat("b", CameraConstants.RATIO_9_16);
                    hideRatioPicker();
                    coordinator.getViewListener().setGridRects(null);
                    // updateRatioIcons finds items 4 to 6 by tag, so it must run before
                    // hideSubmenu; hiding does not remove the views, but a later showMenu does.
                    updateRatioIcons();

                    hideSubmenu();
                    // Choosing a plain ratio drops any grid selection, so refreshControls below
                    // shows the ratio button rather than the grid preview.
                    settings.edit().putInt("n", -1).apply();
                    GridLayouts.setGridIndex(-1);
                    refreshControls();
                    break;
                }
                case 5: {
                    // 3:4
                    EventTracker.logEvent("Camera", "ratio34");
                    SettingsStore settings = AppComponents.getSource().getSettings();

                    coordinator.getViewListener().setAspectRatio(
                            CameraConstants.RATIO_3_4, true);
                    settings.edit().putFloat("b",
                            CameraConstants.RATIO_3_4).apply();
                    aspectRatio = settings.getFloat("b", CameraConstants.RATIO_9_16);
                    hideRatioPicker();
                    coordinator.getViewListener().setGridRects(null);
                    updateRatioIcons();

                    hideSubmenu();
                    settings.edit().putInt("n", -1).apply();
                    GridLayouts.setGridIndex(-1);
                    refreshControls();
                    break;
                }
                case 6: {
                    // 9:16
                    EventTracker.logEvent("Camera", "ratio916");
                    SettingsStore settings = AppComponents.getSource().getSettings();

                    coordinator.getViewListener().setAspectRatio(
                            CameraConstants.RATIO_9_16, true);
                    settings.edit().putFloat("b",
                            CameraConstants.RATIO_9_16).apply();
                    aspectRatio = settings.getFloat("b", CameraConstants.RATIO_9_16);
                    hideRatioPicker();
                    coordinator.getViewListener().setGridRects(null);
                    updateRatioIcons();

                    hideSubmenu();
                    settings.edit().putInt("n", -1).apply();
                    GridLayouts.setGridIndex(-1);
                    refreshControls();
                    break;
                }

                case 7: {
                    EventTracker.logEvent("Camera", "touchcapture");
                    SettingsStore settings = AppComponents.getSource().getSettings();
                    boolean touchOn = settings.getBoolean("j", false);
                    // Key "j" and the listener get the inverted value. The hint is shown for about
                    // four seconds when tap capture turns on and hidden at once when it turns off.
                    coordinator.getViewListener().setTapToCapture(!touchOn);
                    settings.edit().putBoolean("j", !touchOn).apply();
                    refreshControls();
                    setHintVisible(!touchOn);
                    showMenu(true /* instant */, "more", null, 7, 12, 1, 2, 3);
                    break;
                }
                // Retouch items map tag to stored level as 8 to 0, 9 to 1, 10 to 3 and 11 to 5.
                // The level is written under the key for the current facing, sent to the listener,
                // then highlightRetouch marks the tapped item.
                case 8: {
                    // retouch
                    EventTracker.logEvent("Camera", "retouch0");
                    SettingsStore settings = AppComponents.getSource().getSettings();
                    if (settings.getInt("h",
                            CameraConstants.DEFAULT_CAMERA_MODE) == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                        settings.edit().putInt("l", 0).apply();
                    } else {
                        settings.edit().putInt("o", 0).apply();
                    }
                    coordinator.getViewListener().setRetouchLevel(0);
                    // Level 0 shows a fixed string; the other levels show a string with ":1", ":2"
                    // or ":3" added, matching the labels buildTextMenu gives items 9 to 11.
                    ToastUtils.showToast(getContext(), R.string.c9);

                    refreshControls();
                    highlightRetouch(8);
                    break;
                }
                case 9: {
                    // retouch
                    EventTracker.logEvent("Camera", "retouch1");
                    SettingsStore settings = AppComponents.getSource().getSettings();
                    if (settings.getInt("h",
                            CameraConstants.DEFAULT_CAMERA_MODE) == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                        settings.edit().putInt("l", 1).apply();
                    } else {
                        settings.edit().putInt("o",
                                1).apply();
                    }
                    coordinator.getViewListener().setRetouchLevel(1);
                    ToastUtils.showMessage(getContext(), getResources().getString(R.string.c_) + ":1");

                    refreshControls();
                    highlightRetouch(9);
                    break;
                }
                case 10: {
                    // retouch
                    EventTracker.logEvent("Camera", "retouch2");
                    SettingsStore settings = AppComponents.getSource().getSettings();
                    if (settings.getInt("h",
                            CameraConstants.DEFAULT_CAMERA_MODE) == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                        settings.edit().putInt("l", 3).apply();
                    } else {
                        settings.edit().putInt("o",
                                3).apply();
                    }
                    coordinator.getViewListener().setRetouchLevel(3);
                    ToastUtils.showMessage(getContext(), getResources().getString(R.string.c_) + ":2");

                    refreshControls();
                    highlightRetouch(10);
                    break;
                }
                case 11: {
                    // retouch
                    EventTracker.logEvent("Camera", "retouch3");
                    SettingsStore settings = AppComponents.getSource().getSettings();
                    if (settings.getInt("h",
                            CameraConstants.DEFAULT_CAMERA_MODE) == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                        settings.edit().putInt("l", 5).apply();
                    } else {
                        settings.edit().putInt("o",
                                5).apply();
                    }
                    coordinator.getViewListener().setRetouchLevel(5);
                    ToastUtils.showMessage(getContext(), getResources().getString(R.string.c_) + ":3");

                    refreshControls();
                    highlightRetouch(11);
                    break;
                }
                case 12:
                    // timer
                    toggleTimer();
                    break;
            }
        } else {
            SettingsStore settings = AppComponents.getSource().getSettings();
            int viewId = v.getId();
            switch (viewId) {
                // Ratio button: closes the picker and submenu if the picker is open, otherwise
                // opens the ratio submenu (items 4 to 6) together with the grid picker.
                case R.id.cf:
                    // Ratio and grid choices are ignored while a cell is reshot; then the ratio
                    // icon is also drawn at alpha 80 in refreshControls.
                    if (coordinator.getStateProvider().isReshootingCell()) {
                        return;
                    }

                    // Any other control tapped hides the tap-capture hint at once.
                    setHintVisible(false);

                    if (isRatioPickerShown()) {
                        hideSubmenu();
                        hideRatioPicker();
                    } else {
                        showMenu(false, "ratio", v, 4, 5, 6);
                        showRatioPicker(aspectRatio);
                    }
                    break;
                case R.id.c7:

                    // photo or video

                    if (coordinator.getStateProvider().isReshootingCell()) {
                        coordinator.getViewListener().showSaveActions(true);
                    } else {
                        coordinator.getViewListener().leaveScreen();
                    }
                    break;

                // The grid preview button behaves exactly like the ratio button, since only one of
                // the two is visible at a time.
                case R.id.cc:
                    if (coordinator.getStateProvider().isReshootingCell()) {
                        return;
                    }

                    setHintVisible(false);
                    if (isRatioPickerShown()) {
                        hideSubmenu();
                        hideRatioPicker();
                    } else {
                        showMenu(false, "ratio", v, 4, 5, 6);
                        showRatioPicker(aspectRatio);
                    }
                    break;

                case R.id.cg: {
                    // retouch
                    setHintVisible(false);
                    // Closes the grid picker first, then opens or toggles the retouch submenu,
                    // which showMenu builds as text items because its first id is 8.
                    hideRatioPicker();
                    showMenu(false, "retouch", v,
                            8, 9, 10, 11);
                    break;
                }
                case R.id.ch:
                    // camera switch
                    setHintVisible(false);
                    hideSubmenu();
                    hideRatioPicker();
                    EventTracker.logEvent("Camera", "switch");
                    SettingsStore appSettings = AppComponents.getSource().getSettings();
                    int oldFacing
                            = appSettings.getInt("h",
                            CameraConstants.DEFAULT_CAMERA_MODE);
                    // Flips 0 and 1, the Camera facing constants for back and front: 0 becomes 1
                    // and 1 becomes 0.
                    int newFacing = 1 - oldFacing;
                    // Persisted before refreshControls so that it reads the retouch level under
                    // the key for the new facing.
                    appSettings.edit().putInt("h", newFacing).apply();
                    coordinator.getViewListener().switchCamera(newFacing, true);

                    refreshControls();
                    break;

                case R.id.ce:
                    // More
                    hideRatioPicker();
                    // Opens or toggles the "more" submenu: tap capture, timer, flash, square
                    // capture and settings.
                    showMenu(false, "more", v, 7, 12, 1, 2, 3);

                    setHintVisible(false);
                    break;
            }
        }
    }

    /**
     * Showing resets alpha to 1, which undoes an earlier fade, and schedules hideHintRunnable
     * after 3000 ms. Hiding cancels that pending runnable and hides the hint at once.
     */
    private void setHintVisible(boolean visible) {
        if (visible) {
            hintContainer.setVisibility(View.VISIBLE);
            hintContainer.setAlpha(1);
            hintContainer.postDelayed(hideHintRunnable, 3000);
        } else {
            hintContainer.removeCallbacks(hideHintRunnable);
            hintContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Fades the hint to alpha 0 over 1000 ms and sets it to GONE when the fade ends;
     * setHintVisible(true) restores the alpha.
     */
    Runnable hideHintRunnable = new Runnable() {
        @Override
        public void run() {
            ViewCompat.animate(hintContainer).alpha(0).setDuration(1000).setListener(new ViewPropertyAnimatorListener() {
                @Override
                public void onAnimationEnd(View view) {
                    hintContainer.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationStart(View view) {

                }

                @Override
                public void onAnimationCancel(View view) {

                }
            });
        }
    };

    /**
     * Returns false without changes when the submenu is already GONE. Otherwise it hides the
     * submenu and pointer and clears the tag, so the next showMenu with any tag opens a menu
     * rather than toggling it.
     */
    private boolean hideSubmenu() {
        if (submenuContainer.getVisibility() == View.GONE) {
            return false;
        } else {
            submenuContainer.setVisibility(View.GONE);
            submenuContainer.setTag(null);
            ratioPointer.setVisibility(View.GONE);
            return true;
        }
    }

    /**
     * Opens the submenu named by tag, filled with the items in itemId, or closes it when an
     * animated request repeats the menu already shown. listenerView, when given, positions the
     * pointer under that button.
     */
    private void showMenu(boolean noAnimation, String tag, View listenerView, final int... itemId) {
        if (coordinator == null) {
            return;
        }
        // Tags are compared by reference; callers pass string literals, which Java interns, so a
        // second tap on the same button matches and closes the menu.
        if (!noAnimation && submenuContainer.getTag() != null && submenuContainer.getTag() == tag) {
            hideSubmenu();
        } else {
            if (listenerView != null) {
                Rect rect = new Rect();
                listenerView.getGlobalVisibleRect(rect);

                // Centres the pointer on the button. For example, left 100, width 80 and pointer
                // width 20 give 100 + 40 - 10 = 130.
                int x = rect.left + rect.width() / 2 - ratioPointer.getLayoutParams().width / 2;
                // A hidden pointer jumps straight to x; a visible one slides there over 300 ms.
                if (ratioPointer.getVisibility() == View.GONE) {
                    ratioPointer.setVisibility(View.VISIBLE);
                    ViewCompat.setTranslationX(ratioPointer, x);
                } else {
                    ViewCompat.animate(ratioPointer).translationX(x).setDuration(300).start();
                }
            }

            submenuContainer.setTag(tag);
            // Items from the previous menu are removed before the new ones are built, so only one
            // menu's items are ever in the container.
            submenuContainer.removeAllViews();
            submenuContainer.setVisibility(View.VISIBLE);

            if (noAnimation) {
                // The instant path always builds icon items and does not touch gridViews; it is
                // only called to rebuild the "more" menu.
                buildIconMenu(itemId, false);
            } else {
                //两步动画 1 显示父view 2 显示各个小按钮动画
                gridViews = new ArrayList<>();
                Completable.create(new FadeInAnimation(submenuContainer, 2))
                        .andThen(Completable.create(new CompletableOnSubscribe() {
                            @Override
                            public void subscribe(CompletableEmitter emitter) {
                                // A menu whose first id is 8 is the retouch menu and gets text
                                // items; any other menu gets icon items.
                                if (itemId[0] == 8) {
                                    gridViews.addAll(buildTextMenu(itemId, true));
                                } else {
                                    gridViews.addAll(buildIconMenu(itemId, true));
                                }
                                emitter.onComplete();
                            }
                        }))
                        .andThen(Completable.create(new ListFadeInAnimation(gridViews)))
                        .subscribe();
            }
        }
    }

    /**
     * Cycles the timer 0, 3000, 5000, 10000 and back to 0 ms, updating settings, the cached field,
     * the icon tagged 12 and the listener. Off is sent as "-1". A stored value outside these four
     * changes nothing.
     */
    private void toggleTimer() {
        ImageView timerIcon = submenuContainer.findViewWithTag(12);
        SettingsStore settings = AppComponents.getSource().getSettings();
        int duration = settings.getInt("m", 0);
        if (duration == 0) {
            settings.edit().putInt("m", 3 * 1000).apply();
            timerIcon.setImageDrawable(getResources().getDrawable(R.drawable.mc));
            timerDuration = 3 * 1000;
            coordinator.getViewListener().setTimer("3");
        } else if (duration == 3000) {
            settings.edit().putInt("m", 5 * 1000).apply();
            timerIcon.setImageDrawable(getResources().getDrawable(R.drawable.md));
            timerDuration = 5 * 1000;
            coordinator.getViewListener().setTimer("5");
        } else if (duration == 5000) {
            settings.edit().putInt("m", 10 * 1000).apply();
            timerIcon.setImageDrawable(getResources().getDrawable(R.drawable.mb));
            timerDuration = 10 * 1000;
            coordinator.getViewListener().setTimer("10");
        } else if (duration == 10000) {
            settings.edit().putInt("m", 0).apply();
            timerIcon.setImageDrawable(getResources().getDrawable(R.drawable.me));
            timerDuration = 0;
            coordinator.getViewListener().setTimer("-1");
        }
    }

    /**
     * Resets all four retouch items to white text on a faint background, then marks the item whose
     * tag is level in yellow with black text. All of tags 8 to 11 must be in the submenu, as they
     * are right after a retouch item is tapped.
     */
    private void highlightRetouch(int level) {
        //  根据 level 来设置按钮的背景使其高亮
        TextView retouch0 = submenuContainer.findViewWithTag(8);
        TextView retouch1 = submenuContainer.findViewWithTag(9);
        TextView retouch2 = submenuContainer.findViewWithTag(10);
        TextView retouch3 = submenuContainer.findViewWithTag(11);

        retouch0.setTextColor(0xffffffff);
        retouch0.setBackgroundColor(0x1affffff);
        retouch1.setTextColor(0xffffffff);
        retouch1.setBackgroundColor(0x1affffff);
        retouch2.setTextColor(0xffffffff);
        retouch2.setBackgroundColor(0x1affffff);
        retouch3.setTextColor(0xffffffff);
        retouch3.setBackgroundColor(0x1affffff);

        TextView selected = submenuContainer.findViewWithTag(level);
        selected.setBackgroundColor(0xfffffc00);
        selected.setTextColor(0xff000000);
    }


    /**
     * Builds the retouch items as a single row of four equal-width text cells labelled 0 to 3. The
     * cell holding the current level is pre-highlighted the same way highlightRetouch does it.
     */
    private List<View> buildTextMenu(int[] itemId, boolean withAnim) {
        List<View> views = new ArrayList<>();
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        int padding = getResources().getDimensionPixelSize(R.dimen.be);
        int sideMargin = getResources().getDimensionPixelSize(R.dimen.be);

        // Each cell takes a quarter of the screen width left after two margins; for example (1080
        // - 2 * 16) / 4 = 262 px.
        int itemWidth = (DisplayUtils.screenWidth() - 2 * sideMargin) / 4;

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.weight = 1;
        params.height = DisplayUtils.dp(32);
        params.gravity = Gravity.CENTER;
        params.leftMargin = sideMargin;
        params.rightMargin = sideMargin;

        LinearLayout itemLayout = new LinearLayout(getContext());
        itemLayout.setLayoutParams(params);

        // Labels map to levels as "0" to 0, "1" to 1, "2" to 3 and "3" to 5, so a stored level of
        // 3 highlights the cell labelled "2".
        for (int anItemId : itemId) {
            String text = "";
            Drawable drawable = null;
            switch (anItemId) {
                case 8:
                    text = "0";
                    if (retouchLevel == 0) {
                        drawable = getResources().getDrawable(R.drawable.cm);
                    }
                    break;
                case 9:
                    text = "1";
                    if (retouchLevel == 1) {
                        drawable = getResources().getDrawable(R.drawable.cm);
                    }
                    break;
                case 10:
                    text = "2";
                    if (retouchLevel == 3) {
                        drawable = getResources().getDrawable(R.drawable.cm);
                    }
                    break;
                case 11:
                    text = "3";
                    if (retouchLevel == 5) {
                        drawable = getResources().getDrawable(R.drawable.cm);
                    }
                    break;
            }

            TextView itemView = new TextView(getContext());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams.gravity = Gravity.CENTER;
            layoutParams.width = itemWidth;
            itemView.setText(text);
            itemView.setGravity(Gravity.CENTER);
            itemView.setLayoutParams(layoutParams);

            // The drawable is only a marker that this cell is selected; it is never drawn.
            if (drawable != null) {
                itemView.setBackgroundColor(0xfffffc00);
                itemView.setTextColor(0xff000000);
            } else {
                itemView.setTextColor(0xffffffff);
                itemView.setBackgroundColor(0x1affffff);
            }

            itemView.setOnClickListener(this);
            itemView.setTag(anItemId);
            // Animated builds start each item at scale 0; items built without animation appear at
            // full size at once.
            if (withAnim) {
                // 初始化状态
                ViewCompat.setScaleX(itemView, 0);
                ViewCompat.setScaleY(itemView, 0);
            }

            itemLayout.addView(itemView);
            views.add(itemView);

            // New items take the rotation last passed to collectViews, so they match the fixed
            // buttons.
            if (orientation != 0) {
                ViewCompat.setRotation(itemView, orientation);
            }
        }

        submenuContainer.addView(itemLayout);

        return views;
    }

    /**
     * Builds one equal-weight icon cell per id, in the given order, and returns the item views.
     * The icons are chosen from the cached fields loaded by refreshControls.
     */
    private List<View> buildIconMenu(int[] itemId, boolean withAnim) {
        List<View> views = new ArrayList<>();

        // getResources needs an attached fragment, so a detached fragment gets an empty list and
        // no views.
        if (!isAdded()) {
            return views;
        }


        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.weight = 1;

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        int padding = getResources().getDimensionPixelSize(R.dimen.be);

        for (int anItemId : itemId) {
            Drawable drawable = null;
            switch (anItemId) {
                // When flash is not supported the item is skipped by continue: no view is added,
                // so the "more" menu has one cell fewer.
                case 1:
                    if (coordinator.getStateProvider().isFlashSupported()) {
                        drawable = getResources()
                                .getDrawable(flashOn ? R.drawable.jb : R.drawable.ja);
                        drawable.setAlpha(255);
                    } else {
                        Drawable flashIcon =
                                getResources().getDrawable(R.drawable.j_);
                        flashIcon.setAlpha(80);
                        continue;
                    }

                    break;
                case 7:
                    drawable = getResources()
                            .getDrawable(
                                    touchCaptureOn ? R.drawable.mg :R.drawable.mf);
                    break;
                case 2:
                    drawable = getResources().getDrawable(
                            squareCaptureOn ? R.drawable.ka : R.drawable.kb) ;
                    break;
                // Any duration other than 0, 3000 or 5000 gets the 10000 ms icon.
                case 12:

                    //获取定时器的图标
                    int timerDrawableRes;
                    if (timerDuration == 0) {
                        timerDrawableRes = R.drawable.me;
                    } else if (timerDuration ==3000) {
                        timerDrawableRes = R.drawable.mc;
                    } else if (timerDuration == 5000) {
                        timerDrawableRes = R.drawable.md;
                    } else {
                        timerDrawableRes = R.drawable.mb;
                    }
                    drawable = getResources().getDrawable(timerDrawableRes);

                    break;
                case 3:
                    drawable = getResources().getDrawable(R.drawable.le);
                    break;
                // A ratio item is highlighted only when its ratio is stored and no grid is
                // selected; while a grid is active all three show as unselected.
                case 4:
                    drawable = getResources().getDrawable(

                            aspectRatio == CameraConstants.RATIO_SQUARE

                            && gridIndex == -1

                            ? R.drawable.kg : R.drawable.kh);
                    break;
                case 5:
                    drawable = getResources().getDrawable(aspectRatio == CameraConstants.RATIO_3_4 && gridIndex == -1
                            ? R.drawable.kj : R.drawable.kk);
                    break;
                case 6:
                    drawable = getResources().getDrawable(aspectRatio == CameraConstants.RATIO_9_16 && gridIndex == -1
                            ? R.drawable.kp : R.drawable.kq);
                    break;
            }

            FrameLayout itemLayout = new FrameLayout(getContext());
            itemLayout.setLayoutParams(lp);
            ImageView itemView = new ImageView(getContext());
            itemView.setPadding(padding, padding, padding, padding);
            // The Integer tag is what onClick switches on and what toggleTimer, highlightRetouch
            // and updateRatioIcons look up.
            itemView.setTag(anItemId);
            itemView.setImageDrawable(drawable);
            itemView.setOnClickListener(this);
            if (withAnim) {
                // 初始化状态
                ViewCompat.setScaleX(itemView, 0);
                ViewCompat.setScaleY(itemView, 0);
            }
            itemLayout.addView(itemView);
            views.add(itemView);

            if (orientation != 0) {
                ViewCompat.setRotation(itemView, orientation);
            }

            submenuContainer.addView(itemLayout);
        }


        return views;
    }

    /**
     * Re-marks the three ratio items from aspectRatio alone, without the gridIndex check
     * buildIconMenu uses. Items 4 to 6 must be in the submenu.
     */
    private void updateRatioIcons() {
        ImageView ratio11 = submenuContainer.findViewWithTag(4);
        ImageView ratio34 = submenuContainer.findViewWithTag(5);
        ImageView ratio916 = submenuContainer.findViewWithTag(6);
        ratio11.setImageResource(aspectRatio == CameraConstants.RATIO_SQUARE ? R.drawable.kg : R.drawable.kh);
        ratio34.setImageResource(aspectRatio == CameraConstants.RATIO_3_4 ? R.drawable.kj : R.drawable.kk);
        ratio916.setImageResource(aspectRatio == CameraConstants.RATIO_9_16 ? R.drawable.kp : R.drawable.kq);
    }

    /**
     * Shows the grid picker panel and gives its list a new adapter on each call. The adapter is
     * built with the current ratio and marks the current GridLayouts selection.
     */
    private void showRatioPicker(float ratio) {
        ratioPanel.setVisibility(View.VISIBLE);

        // The layout manager (5 columns) and the spacing decoration (30dp top, 18dp left) are
        // added only once, on the first show, because ratioList is kept for the life of the
        // fragment.
        if (ratioList == null) {
            ratioList = gridPanel.findViewById(R.id.ca);
            GridLayoutManager gridLayoutManager
                    = new GridLayoutManager(getActivity(), 5);
            final int verticalSpacing = DisplayUtils.dp(30);
            final int horizontalSpacing = DisplayUtils.dp(18);
            ratioList.setLayoutManager(gridLayoutManager);
            ratioList.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    outRect.top = verticalSpacing;
                    outRect.left = horizontalSpacing;
                }
            });
        }

        GridAdapter ratioListAdapter = new GridAdapter(getActivity(), ratio, GridLayouts.getGridItems());
        ratioListAdapter.setSelectedPosition(GridLayouts.getCurrentGrid());
        ratioListAdapter.setItemClickListener(new GridAdapter.OnGridItemClickListener() {
            @Override
            public void onItemClick(int index) {
                EventTracker.logEvent("Camera", "gridIndex:" + index);
                SettingsStore settings
                        = AppComponents.getSource().getSettings();
                // Picking a grid persists its index, then derives the ratio from the first cell's
                // shape and applies it before sending the rectangles to the listener.
                settings.edit().putInt("n", index).apply();

                GridLayouts.setGridIndex(index);
                RectF[] rects = GridLayouts.getGridRects(index);

                // A first cell as wide as it is tall selects square. For example, 0.5 by 0.5 gives
                // 1. Any other shape selects 3:4.
                if (((rects[0].right - rects[0].left) / (rects[0].bottom - rects[0].top)) == 1) {
                    coordinator.getViewListener().setAspectRatio(
                            CameraConstants.RATIO_SQUARE, true);
                    settings.edit().putFloat("b",
                            CameraConstants.RATIO_SQUARE).apply();
                } else {
                    coordinator.getViewListener().setAspectRatio(
                            CameraConstants.RATIO_3_4, true);
                    settings.edit().putFloat("b",
                            CameraConstants.RATIO_3_4).apply();
                }

                // refreshControls reads the index and ratio just stored, so the bar switches to
                // the grid preview.
                refreshControls();
                aspectRatio = settings.getFloat("b", CameraConstants.RATIO_9_16);

                coordinator.getViewListener().setGridRects(rects);//此步骤在设置比例之后 设置grid

                hideSubmenu();
                hideRatioPicker();
            }
        });

        WrapperAdapter wrappedAdapter = new WrapperAdapter<>(ratioListAdapter);
        ratioList.setAdapter(wrappedAdapter);
    }

    private void hideRatioPicker() {
        if (ratioList != null) {
            // Detaching the adapter drops the one showRatioPicker created; a later show builds a
            // fresh one.
            ratioList.setAdapter(null);
        }
        ratioPanel.setVisibility(View.GONE);
    }

    private boolean isRatioPickerShown () {
        // Only GONE counts as hidden; INVISIBLE still reports the picker as shown.
        return ratioPanel.getVisibility() != View.GONE;
    }

}
