/*
 * Lists the device's photo and video albums in a vertical list, lets the user reorder them by
 * dragging, open or pick one, and create a new album folder. A background AsyncAlbumDataParser
 * queries MediaStore for images and videos and groups them by bucket id. It merges the bucket
 * order with the order saved in preferences under "albumids", then builds a fresh AlbumAdapter and
 * drag helper on the main thread. A scan starts when the view is created, on an "update_album"
 * HomeEvent, and after some activity results; each new task cancels the previous one, so only the
 * latest result reaches the list. User actions go out as HomeEvents through
 * CCGUtils.sendHomeEvent.
 */
package picture.image.photo.gallery.folder;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import picture.image.photo.gallery.folder.adapters.AlbumAdapter;
import picture.image.photo.gallery.folder.ctrls.AdapterWatchdog;
import picture.image.photo.gallery.folder.event.HomeEvent;
import picture.image.photo.gallery.folder.models.AlbumData;
import picture.image.photo.gallery.folder.models.AlbumItem;
import picture.image.photo.gallery.folder.models.MediaItem;
import picture.image.photo.gallery.folder.models.PhotoItem;
import picture.image.photo.gallery.folder.models.VideoItem;
import picture.image.photo.gallery.folder.utils.AppConfig;
import picture.image.photo.gallery.folder.utils.CCGUtils;
import picture.image.photo.gallery.folder.utils.SPUtil;
import picture.image.photo.gallery.folder.utils.Utils;
import picture.image.photo.gallery.folder.widgets.OnStartDragListener;
import picture.image.photo.gallery.folder.widgets.SimpleItemTouchHelperCallback;
import picture.image.photo.gallery.folder.widgets.WaitingDialog;

public class AlbumAllFragment extends Fragment implements OnStartDragListener, AlbumAdapter.AlbumItemClickListener {
    /**
     * Values for mType, set through setType. Only ALBUM_PICK is tested in this class, and it
     * enables the pick events in onItemClick and CreateAlnum.
     */
    public static final int ALBUM_PICK = 1;
    public static final int ALBUM_Gallery = 2;
    public static final int GRID_PICK_Gallery = 3;
    @BindView(R.id.empty_hint) LinearLayout mEmptyHint;
    @BindView(R.id.progress_contacts) ProgressBar mProgressBar;
    @BindView(R.id.album_recycle) RecyclerView album_recycle;
    private Unbinder unbinder;
    private SharedPreferences mPref;
    /**
     * Read from the "is_add" argument in onCreate. It is passed to each new AlbumAdapter and
     * chooses which event CreateAlnum sends.
     */
    private boolean mIsAdd = false;
    /**
     * True while the create-album dialog is showing, so onBackPressed can close the dialog instead
     * of letting back leave the screen.
     */
    private boolean dialogVisable = false;
    private AlertDialog dialog;
    private int mType = ALBUM_Gallery;
    private ItemTouchHelper mItemTouchHelper;
    private AdapterWatchdog mAdapterWatchdog;
    private WaitingDialog mWaitingDialog;
    private RecyclerView.OnScrollListener mScrollListener;
    /**
     * Most recently started parser; the constructor of the next task cancels it.
     */
    private AsyncAlbumDataParser mParserTask;

    /**
     * mType is read only when an album or the new-album action is clicked, so a change takes
     * effect on the next click without a rescan.
     */
    public void setType(int type) {
        mType = type;
    }

    /**
     * Delivered on the main thread. The fragment registers in onCreate and unregisters in
     * onDestroy, so an event that arrives while the view is gone still starts a scan, and the null
     * check in onFinishParserData drops its result.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(HomeEvent event) {
        switch (event.getTag()) {
            case "update_album":
                AsyncAlbumDataParser task = new AsyncAlbumDataParser();
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_album_new, null);
        // Binding must come before initView and parseData, which both use the bound RecyclerView.
        unbinder = ButterKnife.bind(this, view);
        initView(view);
        parseData();
        return view;
    }

    /**
     * Caches the "SpUtil" preferences in mPref on the first call. Later calls return the cached
     * instance whatever context is passed.
     */
    private SharedPreferences getSp(final Context context) {
        if (mPref == null) {
            mPref = context.getSharedPreferences("SpUtil", Context.MODE_PRIVATE);
        }
        return mPref;
    }

    private void initView(final View view) {
        album_recycle.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        if (null != getArguments()) {
            mIsAdd = getArguments().getBoolean("is_add");
        }
    }

    private void parseData() {
        mPref = getSp(getActivity());
        AsyncAlbumDataParser task = new AsyncAlbumDataParser();
        // The task runs on the thread pool executor, so it does not wait behind other AsyncTasks
        // on the default serial executor.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    /**
     * Switches the adapter in or out of its setting mode on a long click. It does nothing until
     * the first scan has set an adapter.
     */
    public void toggleSetting() {
        if (album_recycle != null) {
            final AlbumAdapter albumAdapter = (AlbumAdapter) album_recycle.getAdapter();
            if (albumAdapter != null && this != null) {
                albumAdapter.setClickListener(this);
                // Removing the previous listener keeps a single scroll listener attached, however
                // many times the mode is toggled.
                if (mScrollListener != null) {
                    album_recycle.removeOnScrollListener(mScrollListener);
                }
                mScrollListener = new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);
                        // Any scroll state change or scroll offset turns off the adapter's item
                        // animation.
                        albumAdapter.setAnimationFalse();
                    }

                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                        albumAdapter.setAnimationFalse();
                    }
                };
                album_recycle.addOnScrollListener(mScrollListener);
                albumAdapter.toggleSetting();
                // Publishes the adapter's new setting state as a HomeEvent.
                CCGUtils.sendHomeEvent("Gallery_toggleSettingMenu", albumAdapter.isSetting());
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // ButterKnife clears the bound view fields here, which is why onFinishParserData checks
        // album_recycle for null.
        unbinder.unbind();
    }

    @NonNull
    private synchronized List<Long> getFinalLongs(Activity activity, List<Long> albumIdList_new) {
        List<Long> albumIdList_old = SPUtil.getList(activity, "albumids");
        List<Long> albumIdList_final = new ArrayList<>();
        if (albumIdList_old != null && albumIdList_old.size() > 0) {
            // Walking backwards lets remove shrink the list without shifting indices still to be
            // visited. It also reverses the order of the new ids relative to the scan.
            for (int i = albumIdList_new.size() - 1; i >= 0; i--) {
                long id = albumIdList_new.get(i);
                if (!albumIdList_old.contains(id)) {
                    albumIdList_final.add(id);
                    // id is a primitive long, so it is boxed and remove(Object) deletes by value,
                    // not by index.
                    albumIdList_new.remove(id);
                }
            }
            for (int j = albumIdList_old.size() - 1; j >= 0; j--) {
                long id = albumIdList_old.get(j);
                if (!albumIdList_new.contains(id)) {
                    albumIdList_old.remove(id);
                }
            }
            albumIdList_final.addAll(albumIdList_old);
        } else {
            // With nothing saved yet, the scan order is used as it is, and this same list object
            // is saved.
            albumIdList_final = albumIdList_new;
        }
        SPUtil.putList(activity, "albumids", albumIdList_final);
        return albumIdList_final;
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        // mItemTouchHelper exists only after onFinishParserData has applied the first scan result.
        mItemTouchHelper.startDrag(viewHolder);
    }

    @Override
    public synchronized void onItemMoved(List<Long> mAlbumIds) {
        SPUtil.putList(getActivity(), "albumids", mAlbumIds);
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled. Request code 18 just rescans; 19 first copies the
        // returned media item into a folder.
        if (Activity.RESULT_OK == resultCode) {
            if (18 == requestCode) {
                AsyncAlbumDataParser task = new AsyncAlbumDataParser();
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
            } else if (19 == requestCode) {
                // The copy below runs on this thread between show and dismiss, before the rescan
                // starts.
                mWaitingDialog = WaitingDialog.build(getContext());
                mWaitingDialog.show();
                Uri uri = data.getData();
                String floder = data.getStringExtra("ALBUM_NAME");
                String str_uri = uri.toString();
                // The returned URI is classified by whether its string contains the image or the
                // video content URI. Any other URI copies nothing but still triggers the rescan.
                if (str_uri.contains(AppConfig.I_URI.toString())) {
                    PhotoItem photoItem = (PhotoItem) CCGUtils.QueryPhoto(getContext(), uri);
                    CCGUtils.CopyFileToFloder(getContext(), photoItem, -1L, floder, 0, true);
                } else if (str_uri.contains(AppConfig.V_URI.toString())) {
                    VideoItem videoItem = (VideoItem) CCGUtils.QueryVideo(getContext(), uri);
                    CCGUtils.CopyFileToFloder(getContext(), videoItem, -1L, floder, 0, true);
                }
                mWaitingDialog.dismiss();
                AsyncAlbumDataParser task = new AsyncAlbumDataParser();
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
            }
        }
    }

    @Override
    public void onItemClick(final AlbumItem album, boolean mWithAdd) {
        if (mWithAdd) {
            if (mType == ALBUM_PICK) {
                CCGUtils.sendHomeEvent("AlbumPick_onItemClick", album);
            }
        } else {
            if (album != null) {
                ArrayList<MediaItem> children = album.getChildren();
                CCGUtils.sendHomeEvent("gallery_onItemClick", children, album.getAlbumName());
            }
        }
    }

    @Override
    public void onAddClick() {
        CreatAddDialog();
    }

    /**
     * Builds and shows a dialog with a name field. OK with a non-empty name creates the album, OK
     * with an empty name shows a toast, and both buttons close the dialog.
     */
    private void CreatAddDialog() {
        if (getActivity() == null) {
            return;
        }
        dialogVisable = true;
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_add, null);
        final EditText editText = v.findViewById(R.id.new_albumName);
        dialog = new AlertDialog.Builder(getActivity())
                .setTitle(R.string.create_album)
                .setCancelable(true)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String text = editText.getText().toString();
                        if (!TextUtils.isEmpty(text)) {
                            CreateAlnum(text);
                        } else {
                            Utils.showToast(getContext(), getString(R.string.tv_null));
                        }

                        dialogVisable = false;
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialogVisable = false;
                        dialog.dismiss();
                    }
                })
                .create();
        // Clears the flag however the dialog closes, including a cancel by back or an outside
        // touch, which skips the button handlers.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                dialogVisable = false;
            }
        });
        dialog.setView(v);
        dialog.show();
    }

    /**
     * Creates a folder named text under AppConfig.EXTERNAL_DIR and announces it. An existing
     * folder is reused only when it lists as empty; a non-empty folder, or one whose listing
     * returns null, shows the exists toast and stops. Example: if text is "Trips" and that folder
     * already holds one file, names.length is 1 and nothing is sent.
     */
    private void CreateAlnum(final String text) {
        String newAlbumName = AppConfig.EXTERNAL_DIR + "/" + text;
        File file = new File(newAlbumName);
        if (!file.exists()) {
            file.mkdir();
        } else {
            String[] names = file.list();
            if (names == null || names.length > 0) {
                Utils.showToast(getContext(), getString(R.string.album_existn));
                return;
            }
        }

        // When mIsAdd is set, only ALBUM_PICK mode sends an event. Otherwise the path goes out as
        // "GridPick_Add".
        if (mIsAdd) {
            if (mType == ALBUM_PICK) {
                CCGUtils.sendHomeEvent("AlbumPick_AddDirectly", newAlbumName);
            }
        } else {
            CCGUtils.sendHomeEvent("GridPick_Add", newAlbumName);
        }
    }

    /**
     * Returns true when back was used to close the open dialog, and false so the caller handles
     * back itself.
     */
    public boolean onBackPressed() {

        if (dialogVisable) {
            dialog.dismiss();
            return true;
        }

        return false;

    }

    @Override
    public void onLongClick() {
        toggleSetting();
    }

    /**
     * Scans MediaStore off the main thread into an AlbumData. Only the newest instance delivers
     * its result.
     */
    private class AsyncAlbumDataParser extends AsyncTask<Void, Void, AlbumData> {
        /**
         * Maps bucket id to album. Both cursor loops fill it, so a bucket that holds photos and
         * videos becomes one album.
         */
        private Map<Long, AlbumItem> albumMap;

        public AsyncAlbumDataParser() {
            albumMap = new HashMap<Long, AlbumItem>();
            // Every caller constructs the task on the main thread, so this hand-over is not raced.
            // cancel(false) lets the older scan run to its end but marks it cancelled, so its
            // onPostExecute skips the result.
            if (mParserTask != null) {
                mParserTask.cancel(false);
            }
            mParserTask = this;
        }

        @Override
        protected AlbumData doInBackground(final Void... params) {
            AlbumData data;
            // The fragment may be detached while the scan runs, so the activity is read once.
            Activity activity = getActivity();
            if (activity == null) {
                data = null;
            } else {
                ContentResolver resolver = activity.getContentResolver();
                if (resolver == null) {
                    data = null;
                } else {
                    // Both queries sort by modification date in ascending order, so albums are
                    // first met, and their items added, from the oldest item to the newest.
                    Cursor photoCur = resolver.query(AppConfig.I_URI, CCGUtils.getPhotoDataBaseProject(), null, null, MediaStore.Images.Media.DATE_MODIFIED + " ASC");
                    Cursor videoCur = resolver.query(AppConfig.V_URI, CCGUtils.getVideoDataBaseProject(), null, null, MediaStore.Images.Media.DATE_MODIFIED + " ASC");
                    List<Long> albumIdList_new = new ArrayList<>();

                    if (photoCur != null) {

                        final int pIdCol = photoCur.getColumnIndex(MediaStore.Images.ImageColumns._ID);
                        final int pTitleCol = photoCur.getColumnIndex(MediaStore.Images.ImageColumns.TITLE);
                        final int pDataCol = photoCur.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                        final int pDateLongCol = photoCur.getColumnIndex(MediaStore.Images.Media.DATE_MODIFIED);
                        final int pAlbumIdCol = photoCur.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_ID);
                        final int pAlbumNameCol = photoCur.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME);
                        final int pSizeCol = photoCur.getColumnIndex(MediaStore.Images.ImageColumns.SIZE);

                        // moveToFirst returns false on an empty cursor, which skips the loop.
                        // Otherwise the loop takes getCount steps, advancing with moveToNext.
                        if (photoCur.moveToFirst()) {
                            final int pItemCount = photoCur.getCount();
                            for (int i = 0; i < pItemCount; i++) {
                                final long albumId = photoCur.getLong(pAlbumIdCol);
                                final String albumName = photoCur.getString(pAlbumNameCol);
                                final int photoId = photoCur.getInt(pIdCol);
                                final String title = photoCur.getString(pTitleCol);
                                final String path = photoCur.getString(pDataCol);
                                final long dateLong = CCGUtils.getSecondLong(photoCur, pDateLongCol);
                                final long size = photoCur.getLong(pSizeCol);
                                final AlbumItem currentAlbum;
                                if (!albumMap.containsKey(albumId)) {
                                    AlbumItem albumItem = new AlbumItem(albumId, albumName, path == null ? null : new File(path).getParent());
                                    currentAlbum = albumItem;
                                    albumMap.put(albumId, albumItem);
                                    // A photo bucket enters the order list only if the first row
                                    // seen for it has a path. Its album still goes into albumMap,
                                    // so it can be in the map without being in the list; a later
                                    // video row for the same bucket does not add it either.
                                    if (path != null && albumIdList_new.indexOf(albumId) < 0) {
                                        albumIdList_new.add(albumId);
                                    }
                                } else {
                                    currentAlbum = albumMap.get(albumId);
                                }

                                final PhotoItem photo = new PhotoItem(photoId, title, path, albumId, albumName, size);
                                photo.setDateToken(dateLong);
                                currentAlbum.put(photo);
                                photoCur.moveToNext();
                            }
                        }

                    }

                    if (videoCur != null) {
                        final int vIdCol = videoCur.getColumnIndex(MediaStore.Video.VideoColumns._ID);
                        final int vTitleCol = videoCur.getColumnIndex(MediaStore.Video.VideoColumns.TITLE);
                        final int vDataCol = videoCur.getColumnIndex(MediaStore.Video.VideoColumns.DATA);
                        final int vDateLongCol = videoCur.getColumnIndex(MediaStore.Video.VideoColumns.DATE_MODIFIED);
                        final int vDurationCol = videoCur.getColumnIndex(MediaStore.Video.VideoColumns.DURATION);
                        final int vAlbumIdCol = videoCur.getColumnIndex(MediaStore.Video.VideoColumns.BUCKET_ID);
                        final int vAlbumNameCol = videoCur.getColumnIndex(MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME);
                        final int vSizeCol = videoCur.getColumnIndex(MediaStore.Video.VideoColumns.SIZE);
                        if (videoCur.moveToFirst()) {
                            final int vItemCount = videoCur.getCount();
                            for (int i = 0; i < vItemCount; i++) {
                                final long albumId = videoCur.getLong(vAlbumIdCol);
                                final String albumName = videoCur.getString(vAlbumNameCol);
                                final int videoId = videoCur.getInt(vIdCol);
                                final String title = videoCur.getString(vTitleCol);
                                final String path = videoCur.getString(vDataCol);
                                final long dateLong = CCGUtils.getSecondLong(videoCur, vDateLongCol);
                                final long duration = videoCur.getLong(vDurationCol);
                                final long size = videoCur.getLong(vSizeCol);
                                AlbumItem currentAlbum;
                                if (!albumMap.containsKey(albumId)) {
                                    AlbumItem albumItem = new AlbumItem(albumId, albumName, path == null ? null : new File(path).getParent());
                                    currentAlbum = albumItem;
                                    albumMap.put(albumId, albumItem);
                                    // Unlike the photo loop, a new video bucket enters the order
                                    // list even when its path is null.
                                    if (albumIdList_new.indexOf(albumId) < 0) {
                                        albumIdList_new.add(albumId);
                                    }
                                } else {
                                    currentAlbum = albumMap.get(albumId);
                                }

                                final VideoItem video = new VideoItem(videoId, title, path, albumId, albumName, duration, size);
                                video.setDateToken(dateLong);
                                currentAlbum.put(video);
                                videoCur.moveToNext();
                            }
                        }

                    }
                    List<Long> albumIdList_final = null;
                    if (albumIdList_new != null) {
                        // Runs on this background thread, so the merged order is written back to
                        // preferences as part of the scan.
                        albumIdList_final = getFinalLongs(activity, albumIdList_new);
                    }

                    data = new AlbumData(albumIdList_final, albumMap);
                    // The cursors are closed only after every row has been copied into plain item
                    // objects.
                    if (photoCur != null && !photoCur.isClosed()) {
                        photoCur.close();
                    }
                    if (videoCur != null && !videoCur.isClosed()) {
                        videoCur.close();
                    }
                }
            }

            return data;
        }

        @Override
        protected void onPostExecute(final AlbumData provider) {
            super.onPostExecute(provider);
            // A task replaced by a newer one was cancelled in that task's constructor, so its
            // stale result is discarded here.
            if (!isCancelled()) {
                onFinishParserData(provider);
            }
        }

        /**
         * Applies a result by building a new adapter, listener and drag helper for each scan
         * instead of updating the old adapter. A null provider, from a missing activity or
         * resolver, leaves the list unchanged.
         */
        private void onFinishParserData(final AlbumData provider) {
            if (album_recycle != null) {
                if (provider != null) {
                    AlbumAdapter albumAdapter = new AlbumAdapter(getActivity(), provider, AlbumAllFragment.this, mIsAdd, false);
                    albumAdapter.setClickListener(AlbumAllFragment.this);
                    ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback(albumAdapter);
                    // Detaching the old helper first stops the discarded adapter's callback from
                    // still handling drags on the list.
                    if (mItemTouchHelper != null) {
                        mItemTouchHelper.attachToRecyclerView(null);
                    }
                    mItemTouchHelper = new ItemTouchHelper(callback);
                    mItemTouchHelper.attachToRecyclerView(album_recycle);
                    album_recycle.setAdapter(albumAdapter);
                    mAdapterWatchdog = albumAdapter;
                    // Shows the empty hint for an empty result and hides it otherwise.
                    if (provider.getCount() == 0) {
                        mEmptyHint.setVisibility(View.VISIBLE);
                    } else {
                        mEmptyHint.setVisibility(View.GONE);
                    }
                }
            }
        }

    }

}
