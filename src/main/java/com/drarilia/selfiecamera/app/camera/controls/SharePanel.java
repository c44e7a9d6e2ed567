/*
 * Builds the panel shown after a shot and handles its close, edit, share, app-specific share and
 * save buttons. initViews sizes the panel to the height left below the preview, shows an ad
 * container when that height is large, reports the laid-out height to the coordinator once, and
 * loads the image storage for the save directory. Share taps reload that storage and hand its
 * latest image to ImageTools. When auto-save is off, the save button copies the temporary capture
 * into the save directory on a background task, then asks the media scanner to index it and
 * changes the button icon.
 */
package com.drarilia.selfiecamera.app.camera.controls;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.drarilia.common.data.ImageStorage;
import com.drarilia.common.task.BackgroundTask;
import com.drarilia.common.app.AppContext;
import com.drarilia.common.util.DisplayUtils;
import com.drarilia.common.util.FileUtils;
import com.drarilia.common.util.StoragePaths;
import com.drarilia.common.util.ToastUtils;
import com.drarilia.common.util.EventTracker;
import com.drarilia.photoeditorpro.MainEditorActivity;
import com.drarilia.photoeditorpro.R;
import com.drarilia.photoeditorpro.model.EditorHub;
import com.drarilia.photoeditorpro.tools.ImageTools;
import com.drarilia.selfiecamera.app.component.AppComponents;
import com.drarilia.selfiecamera.app.helper.AppConstants;

import java.io.File;

// control for image after having a shot
public class SharePanel extends BaseCameraFragment implements View.OnClickListener {
    /**
     * Indexes the images in the save directory. It stays null when its constructor throws, and
     * both share buttons then do nothing.
     */
    private ImageStorage shareItem;

    private ProgressBar progressBar;
    private ImageView autoSaveMode;
    private View rootView;
    /**
     * Taken from preference "i", default true. It decides whether the save button copies the image
     * or only reports the folder.
     */
    private boolean doAutoSave;


    @Override
    protected void initViews(View rootView, ViewGroup layoutPanel) {
        layoutPanel.getLayoutParams().height = (ViewGroup.LayoutParams.WRAP_CONTENT);

        this.rootView = rootView;

        // Runs on the first layout pass where both the root and the coordinator exist, then
        // removes itself, so the height is reported once.
        this.rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {

                if (SharePanel.this.rootView != null && coordinator != null) {
                    SharePanel.this.rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                    // report the laid-out panel height
                    coordinator.getAdListener().layoutZoomPanel(SharePanel.this.rootView.getHeight());
                }
            }
        });

        // A failing storage load is only logged, and the panel is still built.
        try {
            shareItem = new ImageStorage(StoragePaths.getSaveDir(getActivity()));
            shareItem.load(AppContext.getContext());

        } catch (Exception e) {
            e.printStackTrace();
        }

        if (coordinator != null) {

            int topMargin = coordinator.getStateProvider().getPreviewBottom();

            int maxContentSpace = getResources().getDisplayMetrics().heightPixels - topMargin;

            Drawable instagramHintDrawable = getResources().getDrawable(R.drawable.lf);
            // The cast applies to density before the multiply, so it truncates: at density 2.625
            // this is 2 × 10 = 20 px.
            int minimalFreeSpace = (int) getResources().getDisplayMetrics().density * 10;
            // The minimum height is the hint drawable plus that free margin.
            int requireSpace = instagramHintDrawable.getIntrinsicHeight() + minimalFreeSpace;

            ViewGroup.MarginLayoutParams rootLp = (ViewGroup.MarginLayoutParams) rootView.getLayoutParams();

            // When there is enough room, the panel fills everything below the preview; a 1920 px
            // screen with the preview ending at 1200 gives 720 px.
            if (maxContentSpace >= requireSpace) {


                rootLp.height = (maxContentSpace);
                rootLp.topMargin = (topMargin);
                rootLp.bottomMargin = (0);

                // should we display an ad panel?
                if (maxContentSpace > (int) getResources().getDisplayMetrics().density * 50 * 2) {

                    // show the ad container
                    rootView.findViewById(R.id.b3).setVisibility(View.VISIBLE);

                    // The ad container is shown only when the space exceeds 100 px times the
                    // truncated density, which is 300 px at density 3. The listener is then handed
                    // the root view.
                    coordinator.getAdListener().actionShowAd(rootView);
                }

            } else {
                // not enough space to spread out the control
                // setup content
                rootLp.height = (requireSpace);

                // bottom margin
                rootLp.bottomMargin = (minimalFreeSpace * 2);

                // Negative space means the preview ends below the screen bottom. The overflow is
                // added to the bottom margin, so -50 px adds 50 px.
                if (maxContentSpace < 0) {
                    rootLp.bottomMargin = (rootLp.bottomMargin + (-maxContentSpace));
                }

                rootView.setBackground(null);
                rootView.findViewById(R.id.il).setBackground(null);
            }
        }

        progressBar = rootView.findViewById(R.id.my);

        ImageView closeButton = rootView.findViewById(R.id.bz);
        ImageView editButton = rootView.findViewById(R.id.mr);

        autoSaveMode = rootView.findViewById(R.id.mw);
        ImageView instagramShareButton = rootView.findViewById(R.id.mu);
        ImageView generalShareButton = rootView.findViewById(R.id.mz);

        closeButton.setOnClickListener(this);
        editButton.setOnClickListener(this);
        generalShareButton.setOnClickListener(this);

        // only when Instagram is installed
        if (DisplayUtils.isAppInstalled(AppContext.getContext(), "com.instagram.android")) {
            FrameLayout instagramHolder = rootView.findViewById(R.id.mv);
            instagramHolder.setVisibility(View.VISIBLE);
            instagramShareButton.setOnClickListener(this);
        }

        autoSaveMode.setOnClickListener(this);
        // This is read on each initViews. The save button changes only its icon and never this
        // flag.
        doAutoSave = AppComponents.getSource().getPreferences().getBoolean("i",
                true);

        // show save mode
        if (doAutoSave
                || (coordinator != null && coordinator.getStateProvider().hasNewResultPath())) {
            // Hides the R.id.mx view and shows icon m7 when auto-save is on or the state provider
            // reports a new result path. A tap still follows doAutoSave either way.
            rootView.findViewById(R.id.mx).setVisibility(View.GONE);
            autoSaveMode.setImageResource(R.drawable.m7);
        } else {
            autoSaveMode.setImageResource(R.drawable.m6);
        }
        closeButton.setImageResource(R.drawable.ez);

        editButton.setImageResource(R.drawable.fo);

        instagramShareButton.setImageResource(R.drawable.lp);
        generalShareButton.setImageResource(R.drawable.m9);
    }

    public void showProgress() {

        // isShown also requires every ancestor to be visible, so this sets VISIBLE again whenever
        // a parent is hidden.
        if (progressBar != null && !progressBar.isShown()) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    public void hideProgress() {
        if (progressBar != null && progressBar.isShown()) {
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {

        // Every click is ignored while getActivity() returns null.
        if (getActivity() == null) {
            return;
        }

        switch (v.getId()) {
            case R.id.bz:
                // Editor resources are released before the capture is discarded or the editor is
                // opened.
                EditorHub.releaseAll();

                if (coordinator.getAdListener() != null) {
                    coordinator.getAdListener().discardCapture();
                }
                break;
            case R.id.mr:
                EditorHub.releaseAll();


                EventTracker.logEvent("Camera", "editphoto");
                // Opens the editor on AppConstants.tempString and passes on the auto-save flag.
                MainEditorActivity.launchEditor(getActivity(), AppConstants.tempString, -1, doAutoSave);

                break;
            case R.id.mz:

                EventTracker.logEvent("Camera", "share");
                if (shareItem == null) break;

                // Shares only when storage holds at least one image, and then always the latest
                // one, as the folder holds it now (the photo is saved after the panel opens).
                shareItem.load(AppContext.getContext());
                if (shareItem.getCount() > 0) {
                    ImageTools.shareImage(getActivity(), -1, shareItem
                            .getLatest().getUri(), shareItem.getLatest().getFilePath());
                }
                break;
            case R.id.mu:
                EventTracker.logEvent("Camera", "instagram");
                if (shareItem == null) break;

                shareItem.load(AppContext.getContext());
                if (shareItem.getCount() > 0) {
                    ImageTools.shareImageTo(getActivity(), -1, shareItem
                            .getLatest().getUri(), shareItem.getLatest().getFilePath(), null);
                }
                break;
            case R.id.mw:

                // save automode
                if (doAutoSave) {

                    // With auto-save on, the tap only logs the event and shows the save directory
                    // path in a toast.
                    EventTracker.logEvent("Camera", "autosave");

                    ToastUtils.show(getActivity(), "" + StoragePaths.getSaveDir
                            (AppContext.getContext()));
                } else {
                    EventTracker.logEvent("Camera", "notautosave");
                    // Copies the temporary file in the background; the icon changes when the copy
                    // finishes.
                    new SaveImageTask().execute(new Void[0]);
                }
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ao;
    }

    /**
     * Copies the capture from the temp directory to the save directory in doInBackground and
     * passes the resulting path to onImageSaved.
     */
    class SaveImageTask extends BackgroundTask {

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Object doInBackground(Object[] params) {
            return copyToGallery((Void[]) params);
        }

        @Override
        protected void onPostExecute(Object savedPath) {
            onImageSaved((String) savedPath);
        }

        /**
         * The same file name is used in both directories, and the destination path is returned
         * whatever copyFile does.
         */
        protected String copyToGallery(Void... params) {
            String fileName = coordinator.getStateProvider().getFileName();

            String rawFileName = (StoragePaths.getSaveDir(getActivity())) + "/"
                    + fileName;
            FileUtils.copyFile(getActivity(),
                    (StoragePaths.getTempDir(getActivity())) + "/" + fileName, rawFileName);

            return rawFileName;
        }

        protected void onImageSaved(String path) {

            // This file URI is sent in a MEDIA_SCANNER_SCAN_FILE broadcast so the media index
            // picks up the copy.
            Uri uri = Uri.fromFile(new File(path));

            if (getActivity() != null) {
                ToastUtils.show(getActivity(), "" + StoragePaths.getSaveDir
                        (AppContext.getContext()));

                // update image index file
                Intent intent = new Intent(
                        "android.intent.action.MEDIA_SCANNER_SCAN_FILE", uri);
                getActivity().sendBroadcast(intent);
            }

            // Switches to the saved icon even when getActivity() is null and no broadcast was sent.
            autoSaveMode.setImageResource(R.drawable.m7);

        }
    }

}
