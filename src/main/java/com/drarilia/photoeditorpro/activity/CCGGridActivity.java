/*
 * Grid-editing screen that lets the user replace or edit one cell of the grid. pickImage opens the
 * in-app gallery picker, and onEdit opens the Adobe image editor. onGridActivityResult writes the
 * returned image into both the URI list mDataSet and the media list dataList at tempPosition, then
 * redraws. The two lists stay index-aligned because each result updates the same slot in both.
 */
package com.drarilia.photoeditorpro.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.adobe.creativesdk.aviary.AdobeImageIntent;

import fz.com.gridlibrary.grid.GridConfig;
import fz.com.gridlibrary.grid.GridEditActivity;
import fz.com.gridlibrary.grid.Utils.GridUtils;
import com.drarilia.photoeditorpro.util.ImageUtil;
import picture.image.photo.gallery.folder.models.MediaItem;

import java.io.File;

/**
 * Description: CCG宫格编辑
 */
public class CCGGridActivity extends GridEditActivity {
    @Override
    protected void onEdit(Uri uri) {
        gotoAdobeImageEditor(uri);
    }

    public void gotoAdobeImageEditor(Uri uri) {
        // The output goes to the grid library's folder under a millisecond timestamp name, e.g.
        // 1234_adobe.jpg, so edits made at different moments get different files.
        Intent imageEditorIntent = new AdobeImageIntent.Builder(this)
                .setData(uri)
                .saveWithNoChanges(false)
                .withOutput(new File(GridConfig.getPath(), System.currentTimeMillis() + "_adobe.jpg"))
                .saveWithNoChanges(false)
                .withVibrationEnabled(true)
                .withSharedElementTransition(true)
                .build();
        // Request code 3 routes the result to the editor branch of onGridActivityResult.
        startActivityForResult(imageEditorIntent, 3);

    }

    @Override
    protected void pickImage(int tag) {
        Intent i =new Intent(this, CCGalleryPickActivity.class);
        i.setAction(Intent.ACTION_PICK);
        i.setType("image/*");
        startActivityForResult(i, tag);
    }

    @Override
    protected void onGridActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 3:
                    if (data != null) {
                        Bundle extra = data.getExtras();
                        if (extra != null) {
                            boolean isb = extra.getBoolean("bitmap-changed");//判断图片是否进行过编辑
                            // Only a changed bitmap replaces the cell; leaving the editor without
                            // edits keeps the original image.
                            if (isb) {
                                Uri uri = data.getParcelableExtra("extra-output-uri");
                                // The saved file is passed to the media scan before QueryPhoto
                                // builds its MediaItem from the URI.
                                ImageUtil.scanPhotos(uri.toString(), this);
                                //                                         刷新图库
                                mDataSet.set(tempPosition, uri);
                                MediaItem mediaItem = GridUtils.QueryPhoto(this, uri);
                                dataList.set(tempPosition, mediaItem);
                                notifyView();
                            }
                        }
                    }
                    break;
                case 6:
                    if (data != null) {
                        Uri uri = data.getData();
                        // A picked image replaces the cell at tempPosition directly, with no edit
                        // check.
                        mDataSet.set(tempPosition, uri);
                        dataList.set(tempPosition, GridUtils.QueryPhoto(this, uri));
                        notifyView();
                    }
                    break;
            }

        }
    }

}
