package com.drarilia.photoeditorpro.activity;

import android.content.Intent;
import android.os.Bundle;

import com.drarilia.photoeditorpro.R;

import java.util.ArrayList;

import picture.image.photo.gallery.folder.AlbumAllPickFragment;
import picture.image.photo.gallery.folder.AlbumPhotoPickFragment;
import picture.image.photo.gallery.folder.activity.BaseGalleryPickActivity;
import picture.image.photo.gallery.folder.models.FragmentInfo;
import picture.image.photo.gallery.folder.models.MediaItem;
import picture.image.photo.gallery.folder.models.PhotoItem;
import picture.image.photo.gallery.folder.models.VideoItem;
import picture.image.photo.gallery.folder.utils.AppConfig;
import picture.image.photo.gallery.folder.utils.Utils;

/**
 * Picker screen that shows all-media and photo-only albums and returns one chosen item to its
 * caller. A tap on an album opens CCGalleryMoreActivity in pick mode with request code 9. When
 * that screen returns a result intent, onPickonActivityResult forwards it unchanged as this
 * screen's result and closes. A direct tap on an item builds the result itself in onPickClick.
 * handleIntentSelf decides pick mode from the launch action and normalizes cursor-style MIME
 * types.
 */
public class CCGalleryPickActivity extends BaseGalleryPickActivity {

    @Override
    protected void onItemClick(String title, ArrayList<MediaItem> children, String album_name) {
    }

    @Override
    protected void onPickItemClick(String title, ArrayList<MediaItem> children, String album_name, boolean multiMediaPickerMode, ArrayList<MediaItem> multiMediadata) {
        MutliGotoAlbumMore(title, children, album_name, multiMediaPickerMode, multiMediadata);
    }

    public void MutliGotoAlbumMore(String title,
                                      ArrayList<MediaItem> children, String album_name,
                                      boolean ismulti,
                                      ArrayList<MediaItem> mMultiMediaData) {
        Intent i = new Intent(this, CCGalleryMoreActivity.class);
        i.setAction(Intent.ACTION_PICK);
        i.putExtra("ALBUM_NAME", album_name);
        i.putExtra("MORE_THEME_BLACK", false);
        // Sends 9 as max_pick in multi-pick mode and 1 otherwise.
        i.putExtra("max_pick", ismulti ? 9 : 1);
        i.putParcelableArrayListExtra("dataSet", children);
        i.putExtra("title", title);
        i.putParcelableArrayListExtra("adapterData", mMultiMediaData);
        startActivityForResult(i, 9);
    }

    @Override
    protected void handleIntentSelf(Intent intent) {
        mIsCamera = AppConfig.IS_CAMERA;
        mCameraIndex = intent.getIntExtra("CAMERA_INDEX", -1);
        String action = intent.getAction();
        if (action != null) {

            // Any of three actions counts as a pick: ACTION_PICK or the grid pick action, both
            // compared case-insensitively, or AppConfig.ACTION_GALLERY_PICK, compared exactly.
            mIsPickerIntent = Intent.ACTION_PICK.equalsIgnoreCase(action) || "android.intent.action.grid.PICK".equalsIgnoreCase(action) || AppConfig.ACTION_GALLERY_PICK.equals(action);
            if (mIsPickerIntent) {
                String type = Utils.ensureNotNull(intent.getType());
                if (type.startsWith("vnd.android.cursor.dir/")) {
                    if (type.endsWith("/image")) {
                        intent.setType("image/*");
                    }
                    if (type.endsWith("/video")) {
                        intent.setType("video/*");
                    }
                }
            }
        }
    }

    @Override
    protected void initAlbumFragment() {
        // Only these two sections are registered, each keyed by its navigation menu id.
        mAlbumSections.put(R.id.nav_all_media, new FragmentInfo(
                AlbumAllPickFragment.class, R.string.section_title_all, AppConfig.ALBUM_ALL, null));
        mAlbumSections.put(R.id.nav_pic, new FragmentInfo(
                AlbumPhotoPickFragment.class, R.string.section_title_pic,
                AppConfig.ALBUM_PHOTO, null));
    }

    @Override
    protected void onSave(Bundle outState) {
        if (album_name != null) {
            outState.putString("ALBUM_NAME", album_name);
        }
    }

    @Override
    protected void onPickonActivityResult(int requestCode, int resultCode,
                                          Intent data) {
        if (resultCode == RESULT_OK && data != null) {
            setResult(RESULT_OK, data);
            finish();
        } else if (resultCode == RESULT_OK) {
            if (requestCode == 19) {
                finish();
            }

        }
    }

    @Override
    protected void onPickClick(MediaItem mMediaItem) {
        Intent data = new Intent();
        // media type 1 is an image, 2 a video
        if (mMediaItem.getMediaType() == 1) {
            data.setData(((PhotoItem) mMediaItem).getContentUri());
        } else if (mMediaItem.getMediaType() == 2) {
            data.setData(((VideoItem) mMediaItem).getContentUri());
        }
        // When an album is known, its name goes back with the pick as ALBUM_NAME.
        if (album_name != null) {
            data.putExtra("ALBUM_NAME", album_name);
        }
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void OnGrid(int data) {

    }
}
