package com.drarilia.photoeditorpro.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import fz.com.gridlibrary.grid.GridConfig;

import java.util.ArrayList;

import picture.image.photo.gallery.folder.activity.BaseGalleryActivity;
import picture.image.photo.gallery.folder.models.MediaItem;
import picture.image.photo.gallery.folder.utils.AppConfig;
import picture.image.photo.gallery.folder.utils.CCGUtils;

/**
 * Gallery home screen that routes the base gallery's actions to this app's screens. Grid picking,
 * album browsing and multi-image grid editing each start an activity for result with a fixed
 * request code (34, 9, 5 or 4). getGalleryIntent builds the launch intent and also sets the
 * process-wide AppConfig.USE_ADOMBE flag. CCGalleryDetailActivity.getDetailTimeIntent writes the
 * same flag, so whichever builder ran last decides its value.
 */
public class CCGalleryActivity extends BaseGalleryActivity {


    @Override
    protected void GridPick_Add() {
        Intent i = new Intent(this, GridPickActivity.class);
        // Sends false for the pick-limit extra, whereas onActionGrid starts the same picker
        // without that extra.
        i.putExtra(AppConfig.ALBUM_PICK_LIMIT, false);
        startActivityForResult(i, 34);
    }

    @Override
    protected void MutliGotoAlbumMore(String title,
                                      ArrayList<MediaItem> children) {
        Intent i = new Intent(this, CCGalleryMoreActivity.class);
        i.putExtra("MORE_THEME_BLACK", false);
        i.putParcelableArrayListExtra("dataSet", children);
        i.putExtra("title", title);
        startActivityForResult(i, 9);
    }


    @Override
    protected void onMultiPickToGrid(ArrayList<Uri> uris, ArrayList<MediaItem> listMedia) {
        Intent i = new Intent(this, CCGGridActivity.class);
        // Uses the same two extras and request code 5 as startGridEdit, so both paths open the
        // grid editor the same way.
        i.putParcelableArrayListExtra("result_multi_pick", uris);
        i.putParcelableArrayListExtra("adapterData", listMedia);
        startActivityForResult(i, 5);
    }

    @Override
    protected void initGridConfig() {
        // Copies the app's ad keys into the grid library's static fields, so grid screens opened
        // afterwards see them.
        GridConfig.AD_BANNER_KEY_LOW = AppConfig.BANNER_AD_KEY;
        GridConfig.AD_BANNER_KEY_HIGH = AppConfig.BANNER_AD_HIGHT_KEY;
        GridConfig.AD_FULL_KEY_HIGH = AppConfig.FULL_AD_HIGHT_KEY;
        GridConfig.AD_FULL_KEY_LOW = AppConfig.FULL_AD_KEY;
    }

    @Override
    public void onCameraPictureCallback() {

    }

    @Override
    protected void handleEditImg(Intent data) {
        if (data != null) {
            // Notifies the home screen of the new capture, then opens the detail view at position
            // 0 with camera index -1 and the Adobe flag off.
            CCGUtils.sendHomeEvent("addCaptureMediaItem");
            //  刷新图库
            startActivityForResult(
                    CCGalleryDetailActivity.getDetailTimeIntent(this, -1, false, 0),
                    9);
        }
    }

    @Override
    public boolean isCameraEight() {
        return false;
    }

    @Override
    protected void startGridEdit(ArrayList<Uri> uris, ArrayList<MediaItem> listMedia) {
        Intent i = new Intent(this, CCGGridActivity.class);
        i.putParcelableArrayListExtra("result_multi_pick", uris);
        i.putParcelableArrayListExtra("adapterData", listMedia);
        startActivityForResult(i, 5);
    }

    @Override
    protected void onActionGrid() {
        startActivityForResult(new Intent(this, GridPickActivity.class), 4);
    }


    public static Intent getGalleryIntent(Context context, int cameraIndex, boolean useAdombe) {
        // 相册配置

        Intent intent = new Intent(context, CCGalleryActivity.class);
        // The MIME type is set only when useAdombe is true; otherwise the intent carries no type.
        AppConfig.USE_ADOMBE = useAdombe;
        if (useAdombe)
            intent.setType("image/*");
        intent.putExtra("CAMERA_INDEX", cameraIndex);
        return intent;
    }
}
