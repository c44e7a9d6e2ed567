/*
 * Builds the capture bar for the camera screen. It sizes itself from the space below the preview
 * bottom reported by the coordinator's state provider. It routes capture, filter and thumbnail
 * taps to the coordinator's listener and shows the newest saved photo as a thumbnail. It also
 * shows or hides a busy indicator through the SaveListener callbacks. Taps are ignored while the
 * state provider reports busy.
 */
package com.drarilia.selfiecamera.app.camera.controls;

import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.BounceInterpolator;
import android.widget.ImageView;

import com.drarilia.common.data.ImageStorage;
import com.drarilia.common.util.EventTracker;
import com.drarilia.common.util.StoragePaths;
import com.drarilia.photoeditorpro.R;
import com.drarilia.selfiecamera.app.component.AppComponents;
import com.drarilia.selfiecamera.app.camera.callback.CameraCallbacks.SaveListener;
import com.drarilia.selfiecamera.app.view.ViewCaptureButton;
import com.bumptech.glide.Glide;

import java.util.List;

public class CameraCaptureFragment extends BaseCameraFragment
        implements View.OnClickListener, SaveListener {

    private ViewCaptureButton captureButton;
    private ImageView previewImage;
    private ImageView filterButton;
    private View contentView;
    private View busyIndicator;

    private String lastPhotoPath;

    private int orientation;

    @Override
    protected void initViews(final View rootView, ViewGroup container) {
        // The container starts as wrap-content; only the branch with enough room below the preview
        // sets a fixed height.
        container.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        contentView = rootView.findViewById(R.id.c3);
        contentView.getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Waits for the first layout with a non-zero size, then removes itself so
                        // the zoom panel is laid out only once.
                        if (contentView.getWidth() > 0 && contentView.getHeight() > 0) {
                            contentView.getViewTreeObserver()
                                    .removeOnGlobalLayoutListener(this);
                            if (coordinator != null) {
                                coordinator.getAdListener().layoutZoomPanel(contentView.getHeight());
                            }
                        }
                    }
                });

        captureButton = contentView.findViewById(R.id.c4);
        previewImage = contentView.findViewById(R.id.d0);
        filterButton = contentView.findViewById(R.id.ci);
        busyIndicator = contentView.findViewById(R.id.d1);

        captureButton.setOnClickListener(this);
        previewImage.setOnClickListener(this);
        filterButton.setOnClickListener(this);

        // If a save is already running when the views are rebuilt, the busy indicator is shown at
        // once.
        if (coordinator != null && coordinator.getStateProvider().isBusy()) {
            onSaveStart();
        }

        if (coordinator != null) {
            int availableSpace = coordinator.getStateProvider().getPreviewBottom();
            int screenHeight = getResources().getDisplayMetrics().heightPixels;
            int requiredSpace = screenHeight - availableSpace;
            Drawable captureDrawable = getResources().getDrawable(R.drawable.lf);
            // The cast applies to density before multiplying, so a density of 2.625 gives a buffer
            // of 2 * 10 = 20, not 26.
            int buffer = (int) getResources().getDisplayMetrics().density * 10;
            int requiredContentHeight = captureDrawable.getIntrinsicHeight() + buffer;

            ViewGroup.MarginLayoutParams params =
                    (ViewGroup.MarginLayoutParams) contentView.getLayoutParams();
            // Example: screen 1920, preview bottom 1440 gives requiredSpace 480. With a 200 px
            // drawable and density 3, requiredContentHeight is 230, so the bar fills the 480 px
            // under the preview with a top margin of 1440.
            if (requiredSpace >= requiredContentHeight) {
                captureButton.setImageDrawable(captureDrawable);
                params.height = requiredSpace;
                params.topMargin = availableSpace;
                params.bottomMargin = 0;
                filterButton.setImageResource(R.drawable.j3);
                container.getLayoutParams().height = params.height;
            } else {
                // Not enough room, so the bar overlays the preview. With requiredSpace 20 and 230
                // needed, the height is 460 and the bottom margin is 60. The top padding of 230
                // puts the controls in the lower half over a transparent background.
                captureButton.setToggled(true, false);
                params.height = requiredContentHeight * 2;
                params.bottomMargin = buffer * 2;
                if (requiredSpace < 0) {
                    // A negative requiredSpace means the preview reaches past the screen bottom.
                    // For -50 the bottom margin grows from 60 to 110.
                    params.bottomMargin += -requiredSpace;
                }
                contentView.setBackgroundColor(0x00000000);
                contentView.setPadding(0, requiredContentHeight, 0, 0);
                filterButton.setImageResource(R.drawable.j8);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (previewImage != null) {
            // The newest image is looked up again on every resume. DiskCacheStrategy.NONE keeps
            // Glide from serving an older cached copy of the file.
            lastPhotoPath = ImageStorage.getLatestImagePath(getContext(),
                    StoragePaths.getPhotoDirectory(getContext()));
            if (lastPhotoPath != null) {
                Glide.with(this).load(lastPhotoPath).dontAnimate()
                        .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE).into(previewImage);
            } else {
                // The placeholder is shown when no saved photo is found.
                previewImage.setImageResource(R.drawable.kc);
            }
        }
    }

    /**
     * Records the orientation and adds the thumbnail and filter button to the caller's list; the
     * capture button is not added.
     */
    public void collectOrientationViews(int orientation, List<View> outViews) {
        this.orientation = orientation;
        outViews.add(previewImage);
        outViews.add(filterButton);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ah;
    }

    @Override
    public void onClick(View v) {
        // coordinator is used here without a null check, so it must be set before any click
        // arrives.
        if (coordinator.getStateProvider().isBusy()) return;

        switch (v.getId()) {
            case R.id.c4:
                EventTracker.trackEvent("Camera", "capture");
                coordinator.getAdListener().pressShutter();
                break;
            case R.id.ci:
                EventTracker.trackEvent("Camera", "filter");
                coordinator.getAdListener().openFilterPanel(this, captureButton);
                break;
            case R.id.d0:
                // With no saved photo, the thumbnail tap bounces the capture button instead of
                // opening the pager.
                if (lastPhotoPath == null) {
                    animateCaptureButton();
                } else {
                    EventTracker.trackEvent("Camera", "preview");
                    coordinator.getAdListener().openPhotoPager();
                }

                break;
        }
    }

    public void animateCaptureButton() {
        // The button jumps to 75% scale and bounces back to full size over 500 ms.
        ViewCompat.setScaleX(captureButton, 0.75f);
        ViewCompat.setScaleY(captureButton, 0.75f);
        ViewCompat.animate(captureButton).scaleX(1f).scaleY(1f).setDuration(500L)
                .setInterpolator(new BounceInterpolator()).start();
    }

    @Override
    public void onSaveStart() {
        // The visibility check skips redundant setVisibility calls when the indicator is already
        // shown.
        if (busyIndicator != null && busyIndicator.getVisibility() != View.VISIBLE) {
            busyIndicator.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onSaveComplete() {
        if (busyIndicator != null && busyIndicator.getVisibility() != View.GONE) {
            busyIndicator.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSavedPath(String path) {
        // A null path keeps the previous lastPhotoPath, so a reload shows the last known photo.
        if (path != null) {
            lastPhotoPath = path;
        }

        // The thumbnail is reloaded only when setting "s" is true, "n" is unset (-1), and getActivity() is
        // non-null and not finishing.
        if (AppComponents.getSource().getUserSettings().getBoolean("s", false) &&
                AppComponents.getSource().getUserSettings().getInt("n", -1) == -1 &&
                getActivity() != null &&
                !getActivity().isFinishing()) {
            Glide.with(this)
                    .load(lastPhotoPath)
                    .dontAnimate()
                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE)
                    .into(previewImage);
        }
        // Runs whether or not the thumbnail was reloaded, so the busy indicator is always hidden
        // after a save result.
        onSaveComplete();
    }
}
