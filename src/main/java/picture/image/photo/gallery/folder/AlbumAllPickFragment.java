/*
 * Lists the device's photo and video folders as a reorderable album list and lets the user open an
 * album, pick one, or create a new one. A background parser queries MediaStore for images and
 * videos, groups the rows by bucket id into AlbumItem objects, merges the bucket order with the
 * order saved under "albumids", and then installs a fresh AlbumAdapter and drag helper on the
 * RecyclerView. A rescan runs when the view is created, on an "update_album" event, and after
 * certain activity results. Building a new parser cancels the previous one through mParserTask, so
 * only the latest scan reaches the screen. Creating an album makes an empty folder under the
 * external directory, then either announces it or opens a picker whose result is copied into the
 * folder.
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

public class AlbumAllPickFragment extends Fragment implements
        OnStartDragListener, AlbumAdapter.AlbumItemClickListener {


    /**
     * With this mode, an item click in add mode and a direct album creation both post events; the
     * default ALBUM_Gallery mode posts neither of those.
     */
    public static final int ALBUM_PICK = 0x001;
    public static final int ALBUM_Gallery = 0x002;
    @BindView(R.id.album_recycle)
    RecyclerView album_recycle;
    Unbinder unbinder;
    @BindView(R.id.empty_hint)
    LinearLayout mEmptyHint;
    @BindView(R.id.progress_contacts)
    ProgressBar mProgressBar;
    private SharedPreferences mPref;
    private ItemTouchHelper mItemTouchHelper;
    /**
     * Read from the "is_add" argument in onCreate; it is passed to every adapter and decides
     * whether a new album is announced directly or filled through the picker.
     */
    private boolean mIsAdd = false;
    private AlertDialog dialog;
    private boolean dialogVisable = false;
    private WaitingDialog mWaitingDialog;
    private AdapterWatchdog mAdapterWatchdog;
    private int mType = ALBUM_Gallery;
    /**
     * The parser most recently constructed; each new parser cancels this one and takes its place.
     */
    private AsyncAlbumDataParser mParserTask;

    public void setType(int type) {
        mType = type;
    }

    /**
     * Delivered on the main thread, so building the parser here runs its constructor on the UI
     * thread; tags other than "update_album" are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(HomeEvent event) {
        switch (event.getTag()) {
            case "update_album":
                new AsyncAlbumDataParser().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_album_new, null);
        unbinder = ButterKnife.bind(this, view);
        initView(view);
        // Runs after ButterKnife binding and initView because the finished scan writes to
        // album_recycle and mEmptyHint.
        parseData();
        return view;
    }

    /**
     * Opens the "SpUtil" preferences file lazily and caches it in mPref for later calls.
     */
    private SharedPreferences getSp(Context context) {
        if (mPref == null) {
            mPref = context.getSharedPreferences("SpUtil", Context.MODE_PRIVATE);
        }
        return mPref;
    }

    private void initView(View view) {
        album_recycle.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lasts from onCreate to onDestroy, longer than the view; a scan that
        // finishes after onDestroyView finds album_recycle unbound and installs nothing.
        EventBus.getDefault().register(this);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mIsAdd = bundle.getBoolean("is_add");
        }
    }

    private void parseData() {
        mPref = getSp(getActivity());
        new AsyncAlbumDataParser().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Switches the adapter into or out of settings mode and broadcasts the new state. Requires an
     * adapter to be set already. Every call replaces the scroll listener, which turns off the item
     * animation while scrolling.
     */
    public void toggleSetting() {
        final AlbumAdapter albumAdapter = (AlbumAdapter) album_recycle.getAdapter();
        albumAdapter.setClickListener(this);
        album_recycle.clearOnScrollListeners();
        album_recycle.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                albumAdapter.setAnimationFalse();
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                albumAdapter.setAnimationFalse();
            }

        });
        albumAdapter.toggleSetting();
        CCGUtils.sendHomeEvent("Gallery_toggleSettingMenu", albumAdapter.isSetting());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @NonNull
    private synchronized List<Long> getFinalLongs(List<Long> albumIdList_new) {
        List<Long> albumIdList_old = SPUtil.getList(getActivity(), "albumids");
        List<Long> albumIdList_final = new ArrayList<>();
        if (albumIdList_old != null && albumIdList_old.size() > 0) {
            // Iterates backwards because matching ids are removed from albumIdList_new during the
            // loop; removing by the boxed value deletes the element, not an index.
            for (int i = albumIdList_new.size() - 1; i >= 0; i--) {
                long id = albumIdList_new.get(i);
                if (!albumIdList_old.contains(id)) {
                    albumIdList_final.add(id);
                    albumIdList_new.remove(id);
                }
            }
            for (int j = albumIdList_old.size() - 1; j >= 0; j--) {
                long id = albumIdList_old.get(j);
                if (!albumIdList_new.contains(id)) {
                    albumIdList_old.remove(id);//从albumIdList_old中删除albumIdList_new中没有的元素
                }
            }
            albumIdList_final.addAll(albumIdList_old);//把两个集合合成一个集合albumIdList_final
        } else {
            albumIdList_final = albumIdList_new;
        }
        // Called from doInBackground, so this write happens on a pool thread; synchronizing with
        // onItemMoved keeps a merge and a drag save from interleaving.
        SPUtil.putList(getActivity(), "albumids", albumIdList_final);
        return albumIdList_final;
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        // Needs a helper created by a finished scan; the adapter calls this when a drag handle is
        // pressed.
        mItemTouchHelper.startDrag(viewHolder);
    }

    @Override
    public synchronized void onItemMoved(List<Long> mAlbumIds) {
        // Stores the order produced by a drag, which the next merge in getFinalLongs treats as the
        // saved order.
        SPUtil.putList(getActivity(), "albumids", mAlbumIds);
    }

    /**
     * Scans MediaStore off the main thread and builds the AlbumData for a new adapter.
     */
    private class AsyncAlbumDataParser extends AsyncTask<Void, Void, AlbumData> {

        /**
         * Maps bucket id to its album; it is filled by a single scan and handed to AlbumData.
         */
        private Map<Long, AlbumItem> albumMap = new HashMap<>();

        /**
         * Cancels with false, so an older scan keeps running to the end and still saves its merged
         * order, but its result is not shown.
         */
        public AsyncAlbumDataParser() {
            if (mParserTask != null) {
                mParserTask.cancel(false);
            }
            mParserTask = this;
        }

        @Override
        protected AlbumData doInBackground(Void... arg0) {
            ContentResolver resolver = getActivity().getContentResolver();
            //Photo
            Cursor photoCur = resolver.query(AppConfig.I_URI, CCGUtils.getPhotoDataBaseProject(), null, null, "date_modified ASC");
            // Column indexes are looked up once and then reused for every row.
            int pIdCol = photoCur.getColumnIndex(MediaStore.Images.Media._ID);
            int pTitleCol = photoCur.getColumnIndex(MediaStore.Images.ImageColumns.TITLE);
            int pDataCol = photoCur.getColumnIndex(MediaStore.Images.ImageColumns.DATA);

            int pDateLongCol = photoCur.getColumnIndex(MediaStore.Images.ImageColumns.DATE_MODIFIED);
            int pAlbumIdCol = photoCur.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_ID);
            int pAlbumNameCol = photoCur.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME);
            int pSizeCol = photoCur.getColumnIndex(MediaStore.Images.ImageColumns.SIZE);

            //Video
            Cursor videoCur = resolver.query(AppConfig.V_URI, CCGUtils.getVideoDataBaseProject(), null, null, "date_modified ASC");
            // 视频文件ID
            int vIdCol = videoCur.getColumnIndex(MediaStore.Video.Media._ID);
            // 视频文件标题
            int vTitleCol = videoCur.getColumnIndex(MediaStore.Video.VideoColumns.TITLE);
            // 视频文件路径
            int vDataCol = videoCur.getColumnIndex(MediaStore.Video.VideoColumns.DATA);
            // 视频最后修改时间
            int vDateLongCol = videoCur.getColumnIndex(MediaStore.Video.VideoColumns.DATE_MODIFIED);
            // 视频时长
            int vDurationCol = videoCur.getColumnIndex(MediaStore.Video.VideoColumns.DURATION);
            // 包含视频文件的目录ID
            int vAlbumIdCol = videoCur.getColumnIndex(MediaStore.Video.VideoColumns.BUCKET_ID);
            // 包含视频文件的目录名
            int vAlbumNameCol = videoCur.getColumnIndex(MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME);
            // 视频文件大小
            int vSizeCol = videoCur.getColumnIndex(MediaStore.Video.VideoColumns.SIZE);

            List<Long> albumIdList_new = new ArrayList<>();
            if (photoCur != null && photoCur.moveToFirst()) {
                int pItemCount = photoCur.getCount();
                for (int i = 0; i < pItemCount; i++) {
                    long albumId = photoCur.getLong(pAlbumIdCol);
                    String albumName = photoCur.getString(pAlbumNameCol);
                    int photoId = photoCur.getInt(pIdCol);
                    String title = photoCur.getString(pTitleCol);
                    String path = photoCur.getString(pDataCol);
                    long dateLong = CCGUtils.getSecondLong(photoCur, pDateLongCol);
                    long size = photoCur.getLong(pSizeCol);

                    AlbumItem currentAlbum;
                    if (albumMap.containsKey(albumId)) {
                        currentAlbum = albumMap.get(albumId);
                    } else {
                        // The album folder is the parent directory of the first item seen in that
                        // bucket; a null path leaves the folder null.
                        currentAlbum = new AlbumItem(albumId, albumName, path != null ? new File(path).getParent() : null);
                        albumMap.put(albumId, currentAlbum);
                        // A bucket whose first photo has no path gets an album in the map but no
                        // place in the id order.
                        if (path != null && albumIdList_new.indexOf(albumId) < 0) {//文件路径不为null并且albumID不存在
                            albumIdList_new.add(albumId);//把此时的AlbumId添加到albumList
                        }
                    }
                    PhotoItem photo = new PhotoItem(photoId, title, path, albumId, albumName, size);
                    photo.setDateToken(dateLong);//时间戳
                    currentAlbum.put(photo);
                    photoCur.moveToNext();
                }
            }
            if (videoCur != null && videoCur.moveToFirst()) {
                int vItemCount = videoCur.getCount();
                for (int i = 0; i < vItemCount; i++) {
                    long albumId = videoCur.getLong(vAlbumIdCol);
                    String albumName = videoCur.getString(vAlbumNameCol);
                    int videoId = videoCur.getInt(vIdCol);
                    String title = videoCur.getString(vTitleCol);
                    String path = videoCur.getString(vDataCol);
                    long dateLong = CCGUtils.getSecondLong(videoCur, vDateLongCol);
                    long duration = videoCur.getLong(vDurationCol);
                    long size = videoCur.getLong(vSizeCol);

                    AlbumItem currentAlbum;
                    if (albumMap.containsKey(albumId)) {
                        currentAlbum = albumMap.get(albumId);
                    } else {
                        currentAlbum = new AlbumItem(albumId, albumName, path != null ? new File(path).getParent() : null);
                        albumMap.put(albumId, currentAlbum);
                        // Unlike the photo branch, a bucket first seen through a video is listed
                        // even when its path is null.
                        if (albumIdList_new.indexOf(albumId) < 0) {
                            albumIdList_new.add(albumId);
                        }
                    }
                    VideoItem video = new VideoItem(videoId, title, path, albumId, albumName, duration, size);
                    video.setDateToken(dateLong);
                    currentAlbum.put(video);
                    videoCur.moveToNext();
                }
            }

            // Merging also saves the order, so the list keeps user drags and puts newly appeared
            // buckets at the top.
            List<Long> albumIdList_final = getFinalLongs(albumIdList_new);
            AlbumData album = new AlbumData(albumIdList_final, albumMap);

            // Cursors are closed only after both loops have copied out every value.
            photoCur.close();
            videoCur.close();
            return album;
        }

        @Override
        protected void onPostExecute(AlbumData provider) {
            super.onPostExecute(provider);
            // A scan that a newer parser has superseded never replaces the adapter.
            if (!isCancelled()) {
                onFinishParserData(provider);
            }
        }

        /**
         * Each finished scan builds a new adapter rather than updating the old one.
         */
        private void onFinishParserData(AlbumData provider) {
            if (album_recycle != null) {
                AlbumAdapter albumAdapter = new AlbumAdapter(getActivity(), provider, AlbumAllPickFragment.this, mIsAdd, false);
                albumAdapter.setClickListener(AlbumAllPickFragment.this);
                ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback(albumAdapter);
                // The old helper is detached first, so two helpers never handle drags on the same
                // list.
                if (mItemTouchHelper != null) {
                    mItemTouchHelper.attachToRecyclerView(null);
                }
                mItemTouchHelper = new ItemTouchHelper(callback);
                mItemTouchHelper.attachToRecyclerView(album_recycle);
                album_recycle.setAdapter(albumAdapter);
                mAdapterWatchdog = albumAdapter;
                // The empty hint is shown for an empty scan and hidden again by a later non-empty
                // scan.
                if (provider.getCount() == 0) {
                    mEmptyHint.setVisibility(View.VISIBLE);
                } else {
                    mEmptyHint.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored, and request codes 18 and 9 only trigger a
        // rescan.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 18:
                case 9:
                    new AsyncAlbumDataParser().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    break;
                // Request 19 comes from CreateAlnum: the picked photo or video is copied into the
                // new album folder. The source URI decides whether it is read as a photo or a
                // video. The copy runs on a pool thread while the waiting dialog is shown.
                case 19:
                    mWaitingDialog = WaitingDialog.build(getContext());
                    mWaitingDialog.show();
                    final Uri uri = data.getData();
                    final String floder = data.getStringExtra("ALBUM_NAME");
                    final String str_uri = uri.toString();
                    // The activity is captured on the main thread so the worker and its callback
                    // do not call getActivity.
                    final Activity activity = getActivity();
                    AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                        @Override
                        public void run() {
                    // The content URI is matched by prefix text against the image and video base
                    // URIs; if neither matches, nothing is copied but the dialog is still
                    // dismissed and the list rescanned.
                    if (str_uri.contains(AppConfig.I_URI.toString())) {
                        PhotoItem photoItem = (PhotoItem) CCGUtils.QueryPhoto(activity, uri);
                        CCGUtils.CopyFileToFloder(activity, photoItem, -1, floder, 0, true);
                    } else if (str_uri.contains(AppConfig.V_URI.toString())) {
                        VideoItem videoItem = (VideoItem) CCGUtils.QueryVideo(activity, uri);
                        CCGUtils.CopyFileToFloder(activity, videoItem, -1, floder, 0, true);
                    }
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                    // Runs on the UI thread after the copy, so the rescan sees the copied file.
                    mWaitingDialog.dismiss();
                    new AsyncAlbumDataParser().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                }
                            });
                        }
                    });
                    break;
            }
        }
    }

    @Override
    public void onItemClick(AlbumItem album, boolean mWithAdd) {
        if (mWithAdd) {
            switch (mType) {
                case ALBUM_PICK:
                    CCGUtils.sendHomeEvent("AlbumPick_onItemClick", album);
                    break;
            }
        } else if (album == null) {
        } else {
            ArrayList<MediaItem> children = album.getChildren();
            CCGUtils.sendHomeEvent("gallery_PickonItemClick", children, album.getAlbumName());
        }
    }

    @Override
    public void onAddClick() {
        CreatAddDialog();
    }

    @Override
    public void onLongClick() {
        // A long press toggles settings mode through toggleSetting, which needs an adapter that a
        // finished scan has installed.
        toggleSetting();
    }

    private void CreatAddDialog() {
        // The flag lets onBackPressed close this dialog instead of leaving the screen. Both
        // buttons and a cancel clear it.
        dialogVisable = true;
        View v = LayoutInflater.from(getContext()).inflate(R.layout.dialog_add, null);
        final EditText editText = v.findViewById(R.id.new_albumName);
        dialog = new AlertDialog.Builder(getContext())
                .setTitle(R.string.create_album)
                .setCancelable(true)
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        dialogVisable = false;
                    }
                })
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String text = editText.getText().toString();
                        // An empty name only shows a toast; the dialog still closes either way.
                        if (!TextUtils.isEmpty(text)) {
                            CreateAlnum(text);
                        } else Utils.showToast(getContext(), getString(R.string.tv_null));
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
                }).create();
        dialog.setView(v);
        dialog.show();
    }

    private void CreateAlnum(String text) {
        // The album is a folder named by the user's text directly under AppConfig.EXTERNAL_DIR.
        String newAlbumName = AppConfig.EXTERNAL_DIR + "/" + text;
        File file = new File(newAlbumName);
        if (!file.exists()) {
            file.mkdir();
        } else {
            String[] names = file.list();
            // An existing folder is reused only when it lists as empty. A null listing, such as a
            // path that is not a directory, is treated like a folder that already holds files: a
            // toast is shown and nothing else happens. Example: "Trips" holding two files is
            // rejected, while an empty "Trips" is reused.
            if (names == null || names.length > 0) {
                Utils.showToast(getContext(), getString(R.string.album_existn));
                return;
            }
        }
        // In add mode only ALBUM_PICK posts the new folder path and other types do nothing;
        // outside add mode the gallery picker opens with request code 19, which onActivityResult
        // handles by copying the chosen file.
        if (mIsAdd) {
            switch (mType) {
                case ALBUM_PICK:
                    CCGUtils.sendHomeEvent("AlbumPick_AddDirectly", newAlbumName);
                    break;
            }
        } else CCGUtils.pickImageFromGallery(this, 19, newAlbumName, true);
    }

    /**
     * Returns true only when the back press closed the add dialog; otherwise the press is not
     * handled here.
     */
    public boolean onBackPressed() {
        boolean res = false;
        if (dialogVisable) {
            dialog.dismiss();
            res = true;
        }
        return res;
    }
}
