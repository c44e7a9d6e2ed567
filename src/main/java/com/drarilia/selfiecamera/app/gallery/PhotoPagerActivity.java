/*
 * Hosts an ImagePreviewFragment that browses the app's photo folder and acts as that fragment's
 * Callback. The hardware back key, the fragment's onBack and its onClosed all lead to
 * returnToCamera. That method removes the fragment, opens CameraPreviewActivity with a custom
 * transition and finishes this activity. The pager therefore never stays under the camera on the
 * back stack. onDestroy releases Glide's memory cache once the pager goes away.
 */
package com.drarilia.selfiecamera.app.gallery;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.drarilia.common.activity.BaseActivity;
import com.drarilia.common.util.FragmentHelper;
import com.drarilia.common.util.StoragePaths;
import com.drarilia.photoeditorpro.R;
import com.drarilia.photoeditorpro.gallery.preview.ImagePreviewFragment;
import com.drarilia.selfiecamera.app.camera.CameraPreviewActivity;
import com.bumptech.glide.Glide;

/**
 * Shows images in local folder
 */
public class PhotoPagerActivity
        extends BaseActivity
        implements  View.OnClickListener,
                    ImagePreviewFragment.Callback {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a9);

        String imageFolder = StoragePaths.getPhotoFolder(this);

        ImagePreviewFragment frameContent = new ImagePreviewFragment();
        // The fragment gets the folder path and also this activity as its Callback, which routes
        // its back and close events here.
        frameContent.setupWithPath(this, imageFolder, this);
        // returnToCamera removes the fragment by this same tag, so the two strings must stay
        // identical.
        FragmentHelper.addFragment(this, R.id.cw, frameContent, "FragmentPreviewImage");
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                returnToCamera();
                // Returning true consumes the key, so the default back handling never finishes the
                // activity without opening the camera.
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    private void returnToCamera() {
        // The steps run in this order: remove the preview, start the camera, override the
        // transition right after startActivity, then finish so this activity leaves the stack.
        FragmentHelper.removeFragment(this, "FragmentPreviewImage");

        Intent i = new Intent(this, CameraPreviewActivity.class);
        startActivity(i);
        overridePendingTransition(R.anim.q, R.anim.u);

        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Glide's memory cache is released as the pager goes away (Glide.with() refuses an
        // activity that is being destroyed).
        Glide.get(this).clearMemory();
    }

    @Override
    public void onPhotoRemoved(String imagePath, boolean wasEditing) {
    }

    public boolean isSwipeEnabled() {
        return false;
    }

    @Override
    public boolean onBack() {
        returnToCamera();
        // The back event is handled here by leaving for the camera, so true is returned.
        return true;
    }

    @Override
    public void onClosed() {
        // The preview closed itself (its fragment is already removed): back to the camera too.
        returnToCamera();
    }

    @Override
    protected String getScreenName() {
        return "PhotoPagerActivity";
    }

    @Override
    protected int getMenuId() {
        return R.id.b3;
    }

    @Override
    protected int getDefaultId() {
        return 0;
    }
}
