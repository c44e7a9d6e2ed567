/*
 * Full-screen photo viewer that hands the current image to the Adobe editor and takes the edited
 * copy back into the gallery. onEditImage opens the editor with request code 101, but only for
 * image items. When the editor reports a changed bitmap, onEidtResult scans the saved file,
 * rebuilds its MediaItem and passes it to onMediaSaved. getDetailTimeIntent builds the launch
 * intent and sets the shared AppConfig.USE_ADOMBE flag.
 */
package com.drarilia.photoeditorpro.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.adobe.creativesdk.aviary.AdobeImageIntent;
import com.drarilia.photoeditorpro.util.ImageUtil;

import fz.com.gridlibrary.grid.GridConfig;

import java.io.File;

import picture.image.photo.gallery.folder.activity.BaseCCGalleryDetailActivity;
import picture.image.photo.gallery.folder.models.MediaItem;
import picture.image.photo.gallery.folder.models.PhotoItem;
import picture.image.photo.gallery.folder.utils.AppConfig;
import picture.image.photo.gallery.folder.utils.CCGUtils;

public class CCGalleryDetailActivity extends BaseCCGalleryDetailActivity {

    @Override
    protected void onEidtResult(Intent data) {
        // Expects a non-null data intent, because it is read without a check.
        Bundle extra = data.getExtras();
        if (extra != null) {
            boolean isb = extra.getBoolean("bitmap-changed");//判断图片是否进行过编辑
            if (isb) {
                Uri uri = data.getParcelableExtra("extra-output-uri");
                if (uri != null) {
                    ImageUtil.scanPhotos(uri.toString(), this);
                    //                                         刷新图库
                    MediaItem mediaItem = CCGUtils.QueryPhoto(this, uri);
                    onMediaSaved(mediaItem);


                }
            }
        }
    }

    @Override
    protected void onEditImage() {
        MediaItem mItem = getMediaItem();
        // media type 1 is an image
        if (mItem.getMediaType() == 1) {
            PhotoItem photoItem = (PhotoItem) mItem;
            final Uri sourceUri = photoItem.getContentUri();
            gotoAdobeImageEditor(sourceUri);
        }
    }

    @Override
    protected void gotoGallery(int cameraIndex, boolean isCamera) {
        startActivity(
                CCGalleryActivity.getGalleryIntent(this, cameraIndex, true).setType("image/*"));
    }


    public static Intent getDetailTimeIntent(Context context, int cameraIndex, boolean useAdombe, int position) {
        // 相册配置
        AppConfig.USE_ADOMBE = useAdombe;
        Intent intent = new Intent(context, CCGalleryDetailActivity.class);
        intent.putExtra("position", position);
        intent.putExtra("foldType", 1);
        // from_camera is always true and foldType always 1, whatever the caller passes.
        intent.putExtra("from_camera", true);
        intent.putExtra("CAMERA_INDEX", cameraIndex);
        return intent;
    }

    @Override
    public void Exitwithprogress() {

    }


    public void gotoAdobeImageEditor(Uri uri) {
        Intent imageEditorIntent = new AdobeImageIntent.Builder(this)
                .setData(uri)
                .saveWithNoChanges(false)
                .withOutput(new File(GridConfig.getPath(), System.currentTimeMillis() + "_adobe.jpg"))
                .saveWithNoChanges(false)
                .withVibrationEnabled(true)
                .withSharedElementTransition(true)
                .build();
        startActivityForResult(imageEditorIntent, 101);
    }
}
