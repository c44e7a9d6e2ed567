/*
 * Grid fragments extend this and supply the grid lookups and the handling of captured or added
 * items. Its EventBus registration spans onCreate to onDestroy, and each HomeEvent is routed by
 * its tag to a controller method. The camera's output file is kept in saved state so it outlives
 * recreation of the fragment while the camera runs. Clicks on photos and videos become one intent
 * to the detail screen, limited to this app's package, whose result comes back under
 * REQUEST_DETAIL.
 */
package picture.image.photo.gallery.folder;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import picture.image.photo.gallery.folder.ctrls.OnMediaItemClickListener;
import picture.image.photo.gallery.folder.event.HomeEvent;
import picture.image.photo.gallery.folder.models.MediaItem;
import picture.image.photo.gallery.folder.models.PhotoItem;
import picture.image.photo.gallery.folder.models.VideoItem;
import picture.image.photo.gallery.folder.utils.AppConfig;

/**
 * Base of the media grid fragments (time lines and an album's grid). It listens on the EventBus
 * for the gallery's messages, opens the detail screen for a clicked item and starts the camera.
 * mType 1 is a time line, 2 an album's grid.
 */
public abstract class CCGalleryBaseFragment extends Fragment implements OnMediaItemClickListener, ActivityChildController {

    private static final String TAG = "CCGalleryBaseFragment";
    private static final String SAVE_CAPTURE_FILE = "capture_file";

    /** Request code of the camera; the subclasses handle its result. */
    public static final int REQUEST_CAPTURE = 16;
    /** Request code of the detail screen; results carry delete_list / added_list. */
    public static final int REQUEST_DETAIL = 9;

    private int mType;
    /**
     * Set by onCapturePhotoIntent and put back in onCreate from saved state, so the path is still
     * known when the capture result arrives after the fragment was recreated.
     */
    private File mCaptureFile;

    public void setmType(int type) {
        mType = type;
    }

    public int getmType() {
        return mType;
    }

    abstract int getFilterType();

    abstract View findGridViewItemByTag(Object tag);

    abstract RecyclerView.ViewHolder getGridViewChildViewHolder(@NonNull View child);

    protected abstract void addCaptureMediaItem(MediaItem mediaItem);

    /**
     * Receives the list carried by an addMoreItem event.
     */
    protected abstract void onAddMoreItem(ArrayList<MediaItem> tempList);

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the path written in onSaveInstanceState.
        if (savedInstanceState != null) {
            String path = savedInstanceState.getString(SAVE_CAPTURE_FILE);
            if (path != null) mCaptureFile = new File(path);
        }
        // EventBus throws if the same subscriber registers twice, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mCaptureFile != null) outState.putString(SAVE_CAPTURE_FILE, mCaptureFile.getAbsolutePath());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Because unregistering waits for onDestroy, events still arrive while the fragment is
        // only stopped.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * MAIN mode runs this on the main thread, whichever thread posted the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(HomeEvent event) {
        // Unknown tags fall through to default and are ignored; a null tag would throw
        // NullPointerException in a switch on a String.
        switch (event.getTag()) {
            case "onCapturePhotoIntent":
                // The event's flag and index are passed on, but onCapturePhotoIntent does not use
                // either of them: it always takes a photo and always uses REQUEST_CAPTURE.
                onCapturePhotoIntent(event.isFlag(), event.getIndex());
                break;
            case "onNoMediaItemToSelect":
                onNoMediaItemToSelect();
                break;
            case "onHasMediaItemToSelect":
                onHasMediaItemToSelect();
                break;
            case "onNeedListItemAnimation":
                onNeedListItemAnimation();
                break;
            case "onNeedlessListItemAnimation":
                onNeedlessListItemAnimation();
                break;
            case "addMoreItem":
                onAddMoreItem(event.getTempList());
                break;
            default:
                break;
        }
    }

    /** Called by the host when it is re-entered from the detail screen. */
    public void onActivityReenter(int resultCode, Intent data) {
    }

    /** Called by the host before it handles back. */
    public void onActivityBackPressed() {
    }

    /**
     * The file the camera writes the last capture to.
     */
    public File getCaptureTempUri() {
        return mCaptureFile;
    }

    /**
     * Starts the camera app for a photo; the picture is written to a new
     * file in the camera folder and the result comes back under REQUEST_CAPTURE.
     */
    @Override
    public void onCapturePhotoIntent(boolean video, int requestCode) {
        // A detached fragment has no activity to start from, so nothing happens.
        if (getActivity() == null) return;
        File dir = new File(AppConfig.DEFAULT_CAMERA_DIR);
        if (!dir.exists()) dir.mkdirs();
        // The name has one-second resolution, so two captures within the same second get the same
        // file name, IMG_yyyyMMdd_HHmmss.jpg.
        String stamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        mCaptureFile = new File(dir, "IMG_" + stamp + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri output;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The authority is the base string plus the stored index: index 3 gives
            // "picture.image.photo.gallery.folder3", and -1 gives the base string alone.
            int index = android.preference.PreferenceManager.getDefaultSharedPreferences(getActivity())
                    .getInt("intent_detailIndex", -1);
            try {
                output = FileProvider.getUriForFile(getActivity(),
                        "picture.image.photo.gallery.folder" + (index == -1 ? "" : String.valueOf(index)), mCaptureFile);
            } catch (IllegalArgumentException e) {
                Log.e(TAG, "onCapturePhotoIntent: no FileProvider", e);
                output = Uri.fromFile(mCaptureFile);
            }
            // The grant lets the camera app write to, and read, the content Uri it was given.
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            output = Uri.fromFile(mCaptureFile);
        }
        // With EXTRA_OUTPUT the camera writes the full-size image into the file, so the result may
        // arrive without data of its own.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        try {
            startActivityForResult(intent, REQUEST_CAPTURE);
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "onCapturePhotoIntent: no camera app", e);
        }
    }

    @Override
    public boolean onItemLongClicked(View itemView, MediaItem item) {
        // Returning false leaves the long press unconsumed.
        return false;
    }

    @Override
    public void onPhotoItemClicked(View itemView, ArrayList<MediaItem> data, PhotoItem item, int itemIndex,
                                   boolean isInAlbum, int albumId) {
        startDetail(itemView, data, item, itemIndex, isInAlbum, albumId);
    }

    @Override
    public void onVideoItemClicked(View itemView, ArrayList<MediaItem> data, VideoItem item, int itemIndex,
                                   boolean isInAlbum, int albumId) {
        startDetail(itemView, data, item, itemIndex, isInAlbum, albumId);
    }

    /**
     * Opens the detail screen on the item. The adapters pass the fold type as itemIndex and the
     * app's "intent_detailIndex" as albumId; the detail action carries that index like the
     * library's other actions.
     */
    private void startDetail(View itemView, ArrayList<MediaItem> data, MediaItem item, int foldType,
                             boolean isInAlbum, int index) {
        if (getActivity() == null || item == null) return;
        // indexOf relies on equals and gives -1 when the item is absent; that is clamped to 0
        // below. A null list also starts at 0.
        int position = data != null ? data.indexOf(item) : 0;
        // The action is the base action plus the index, so index 2 targets ACTION_GALLERY_DETAIL
        // followed by "2". setPackage keeps the intent from resolving to another app's activity.
        Intent intent = new Intent(AppConfig.ACTION_GALLERY_DETAIL + index);
        intent.setPackage(getActivity().getPackageName());
        intent.putExtra("position", Math.max(position, 0));
        intent.putExtra("foldType", foldType);
        intent.putExtra("isInAlbum", isInAlbum);
        intent.putExtra("from_camera", false);
        intent.putExtra("CAMERA_INDEX", index);
        if (data != null) {
            // The whole list is parcelled into the intent so the detail screen can page through
            // it.
            intent.putParcelableArrayListExtra("dataSet", data);
        }
        if (getActivity().getIntent() != null && getActivity().getIntent().getAction() != null) {
            // Passes on the host's own launch action so the detail screen knows which action
            // opened the host.
            intent.putExtra("parent_action", getActivity().getIntent().getAction());
        }
        try {
            startActivityForResult(intent, REQUEST_DETAIL);
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "detail screen not found for " + intent.getAction());
        }
    }
}
