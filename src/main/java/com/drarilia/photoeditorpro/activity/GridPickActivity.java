package com.drarilia.photoeditorpro.activity;

import android.content.Intent;

import java.util.ArrayList;

import picture.image.photo.gallery.folder.activity.BaseGridPickActivity;
import picture.image.photo.gallery.folder.models.MediaItem;
import picture.image.photo.gallery.folder.utils.AppConfig;

/**
 * Grid picker whose album taps open CCGalleryMoreActivity in pick mode with request code 9. The
 * intent carries the dark theme flag, a max_pick of 9 and the current pick limit.
 */
public class GridPickActivity extends BaseGridPickActivity {
    @Override
    protected void MutliGotoAlbumMore(String title, ArrayList<MediaItem> children, ArrayList<MediaItem> mMediadata) {
        Intent i = new Intent(this, CCGalleryMoreActivity.class);
        i.setAction(Intent.ACTION_PICK);
        i.putExtra("MORE_THEME_BLACK", true);
        // mPickLimit is sent under two keys, AppConfig.ALBUM_PICK_LIMIT and grid_pick.
        i.putExtra(AppConfig.ALBUM_PICK_LIMIT, mPickLimit);
        i.putExtra("max_pick", 9);
        i.putExtra("grid_pick", mPickLimit);
        i.putParcelableArrayListExtra("dataSet", children);
        i.putExtra("title", title);
        i.putParcelableArrayListExtra("adapterData", mMediadata);
        startActivityForResult(i, 9);
    }
}
