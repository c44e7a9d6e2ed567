/*
 * Lists the device's photo albums in a RecyclerView, built by grouping MediaStore image rows by
 * bucket, with a user-set order saved in shared preferences under "albumids". Creating the view
 * registers for EventBus and starts a background parser task. Each new parser cancels the one
 * before it, and only a task that was not cancelled installs a fresh adapter and drag helper.
 * Taps, long presses, new albums and picker results go out to the rest of the app as home events
 * through CCGUtils, while an "update_album" event or a copy request coming back triggers a new
 * scan. mType is read when the view is built and again when each scan finishes, so setType has
 * full effect only if it is called before onCreateView.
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

public class AlbumPhotoFragment extends Fragment implements OnStartDragListener, AlbumAdapter.AlbumItemClickListener {

    /**
     * Mode values for mType, with ALBUM_Gallery as the default. ALBUM_PICK enables the add-click
     * and add-directly events. ALBUM_GRID_PICK_Gallery selects the black background, the grid flag
     * passed to the adapter and the grid-pick click event.
     */
    public static final int ALBUM_PICK = 1;
    public static final int ALBUM_Gallery = 2;
    public static final int ALBUM_GRID_PICK_Gallery = 3;
    @BindView(R.id.album_recycle)
    RecyclerView album_recycle;
    @BindView(R.id.empty_hint)
    LinearLayout mEmptyHint;
    @BindView(R.id.progress_contacts)
    ProgressBar mProgressBar;
    private SharedPreferences mPref;
    Unbinder unbinder;
    private ItemTouchHelper mItemTouchHelper;
    private WaitingDialog mWaitingDialog;
    private AdapterWatchdog mAdapterWatchdog;
    /**
     * Read from the "is_add" argument in onCreate; it is passed to the adapter and decides which
     * event CreateAlnum sends.
     */
    private boolean mIsAdd = false;
    private AlertDialog dialog;
    /**
     * True while the create-album dialog is up, so onBackPressed can close it. Both buttons and
     * the dismiss listener clear it, and the listener also covers a cancel by outside touch.
     */
    private boolean dialogVisable = false;
    private int mType = ALBUM_Gallery;
    private RecyclerView.OnScrollListener mScrollListener;
    /**
     * The newest parser task; each task's constructor cancels the one held here and takes its
     * place.
     */
    private AsyncAlbumDataParser mParserTask;

    /**
     * Runs on the main thread, so the new task's constructor changes mParserTask only from the
     * main thread. Tags other than "update_album" are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(HomeEvent event) {
        switch (event.getTag()) {
            case "update_album":
                AsyncAlbumDataParser task = new AsyncAlbumDataParser();
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                break;
            default:
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_album_new, null);
        unbinder = ButterKnife.bind(this, view);
        // Registered here and unregistered in onDestroyView, so events arrive only while the view
        // exists.
        EventBus.getDefault().register(this);
        initView(view);
        // Loading starts only after binding, because the finished parser writes to album_recycle
        // and mEmptyHint.
        parseData();
        return view;
    }

    /**
     * Opens the "SpUtil" preferences file on first use and caches it in mPref.
     */
    private SharedPreferences getSp(Context context) {
        if (mPref == null) {
            mPref = context.getSharedPreferences("SpUtil", Context.MODE_PRIVATE);
        }
        return mPref;
    }

    public void setType(int type) {
        this.mType = type;
    }

    private void initView(View view) {
        album_recycle.setLayoutManager(new LinearLayoutManager(getActivity()));
        if (mType == ALBUM_GRID_PICK_Gallery) {
            album_recycle.setBackgroundColor(AppConfig.RECYCLE_COLOR_BLACK);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mIsAdd = getArguments().getBoolean("is_add");
        }
    }

    private void parseData() {
        mPref = getSp(getActivity());
        AsyncAlbumDataParser task = new AsyncAlbumDataParser();
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    /**
     * Does nothing until a parse has installed an adapter. After that it switches the adapter in
     * or out of settings mode and broadcasts the new state as "Gallery_toggleSettingMenu".
     */
    public void toggleSetting() {
        if (album_recycle != null) {
            final AlbumAdapter albumAdapter = (AlbumAdapter) album_recycle.getAdapter();
            if (albumAdapter != null && this != null) {
                albumAdapter.setClickListener(this);
                // The previous scroll listener is replaced on every toggle. Any scroll turns off the
                // adapter's item animation.
                if (mScrollListener != null) {
                    album_recycle.removeOnScrollListener(mScrollListener);
                }
                mScrollListener = new RecyclerView.OnScrollListener() {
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
                };
                album_recycle.addOnScrollListener(mScrollListener);
                albumAdapter.toggleSetting();
                CCGUtils.sendHomeEvent("Gallery_toggleSettingMenu",Boolean.valueOf(albumAdapter.isSetting()));
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        EventBus.getDefault().unregister(this);
    }

    @NonNull
    private synchronized List<Long> getFinalLongs(List<Long> albumIdList_new) {
        List<Long> albumIdList_old = SPUtil.getList(getActivity(), "albumids");
        List<Long> albumIdList_final = new ArrayList<>();
        if (albumIdList_old != null && albumIdList_old.size() > 0) {
            // 获取新增的文件夹
            for (int i = albumIdList_new.size() - 1; i >= 0; i--) {
                long id = albumIdList_new.get(i);
                if (!albumIdList_old.contains(id)) {
                    albumIdList_final.add(id);
                    albumIdList_new.remove(id);
                }
            }
            // 去除已删除的文件夹
            for (int j = albumIdList_old.size() - 1; j >= 0; j--) {
                long id = albumIdList_old.get(j);
                if (!albumIdList_new.contains(id)) {
                    albumIdList_old.remove(id);
                }
            }

            albumIdList_final.addAll(albumIdList_old);
        } else {
            // With no saved order, the scan order is used as it is: albums ranked by their most
            // recently modified image.
            albumIdList_final = albumIdList_new;
        }
        SPUtil.putList(getActivity(), "albumids", albumIdList_final);
        return albumIdList_final;
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        // mItemTouchHelper exists only after the first parse has finished.
        mItemTouchHelper.startDrag(viewHolder);
    }

    @Override
    public synchronized void onItemMoved(List<Long> mAlbumIds) {
        // Saves the order after a drag under the same key that getFinalLongs reads, so the next
        // scan keeps it.
        SPUtil.putList(getActivity(), "albumids", mAlbumIds);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // Code 9: the picked result is handed straight to the host activity, which then
            // closes.
            if (requestCode == 9) {
                if (data != null) {
                    getActivity().setResult(Activity.RESULT_OK, data);
                    getActivity().finish();
                }
            } else if (requestCode == 19) {
                mWaitingDialog = WaitingDialog.build(getContext());
                mWaitingDialog.show();
                Uri uri = data.getData();
                String floder = data.getStringExtra("ALBUM_NAME");
                String str_uri = uri.toString();
                if (str_uri.contains(AppConfig.I_URI.toString())) {
                    PhotoItem photoItem = (PhotoItem) CCGUtils.QueryPhoto(getContext(), uri);
                    CCGUtils.CopyFileToFloder(getContext(), photoItem, -1, floder, 0, true);
                } else if (str_uri.contains(AppConfig.V_URI.toString())) {
                    VideoItem videoItem = (VideoItem) CCGUtils.QueryVideo(getContext(), uri);
                    CCGUtils.CopyFileToFloder(getContext(), videoItem, -1, floder, 0, true);
                }
                mWaitingDialog.dismiss();
                AsyncAlbumDataParser task = new AsyncAlbumDataParser();
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
            }
        }
    }

    @Override
    public void onItemClick(AlbumItem album, boolean mWithAdd) {
        if (mWithAdd) {
            if (mType == ALBUM_PICK) {
                CCGUtils.sendHomeEvent("AlbumPick_onItemClick", album);
            }
        } else {
            if (album != null) {
                ArrayList<MediaItem> children = album.getChildren();
                if (mType == ALBUM_GRID_PICK_Gallery) {
                    CCGUtils.sendHomeEvent("gridpick_onItemClick", children, album.getAlbumName());
                } else {
                    CCGUtils.sendHomeEvent("gallery_onItemClick", children, album.getAlbumName());
                }
            }
        }
    }

    @Override
    public void onAddClick() {
        CreatAddDialog();
    }

    @Override
    public void onLongClick() {
        // A long press enters or leaves settings mode.
        toggleSetting();
    }

    /**
     * Builds a new dialog on each call and keeps it in dialog so onBackPressed can dismiss it.
     */
    private void CreatAddDialog() {
        dialogVisable = true;
        View v = LayoutInflater.from(getContext()).inflate(R.layout.dialog_add, null);
        final EditText editText = v.findViewById(R.id.new_albumName);
        dialog = new AlertDialog.Builder(getContext())
                .setTitle(R.string.create_album)
                .setCancelable(true)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String text = editText.getText().toString();
                        // A blank name only shows a toast; the dialog closes either way.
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
     * Creates the album directory under AppConfig.EXTERNAL_DIR. An existing empty directory with
     * that name is reused, but an existing file or non-empty directory is rejected with a toast
     * and no event. In add mode only ALBUM_PICK sends "AlbumPick_AddDirectly", and any other type
     * sends nothing; outside add mode "GridPick_Add" is sent.
     */
    private void CreateAlnum(String text) {
        String newAlbumName = AppConfig.EXTERNAL_DIR + "/" + text;
        if (newAlbumName != null && getContext() != null) {
            File file = new File(newAlbumName);

            if (!file.exists()) {
                file.mkdir();
            } else if (!file.isDirectory() || file.list().length > 0) {
                Utils.showToast(getContext(), getString(R.string.album_existn));
                return;
            }
            if (mIsAdd) {
                if (mType == ALBUM_PICK) {
                    CCGUtils.sendHomeEvent("AlbumPick_AddDirectly", newAlbumName);
                }
            } else {
                CCGUtils.sendHomeEvent("GridPick_Add", newAlbumName);
            }
        }
    }

    /**
     * Returns true when it handled the back press by closing the open dialog, and false to let the
     * caller go on.
     */
    public boolean onBackPressed() {
        if (dialogVisable) {
            dialog.dismiss();
            return true;
        }
        return false;
    }

    /**
     * One scan of MediaStore images grouped into albums. albumMap belongs to this instance, so
     * every scan starts from an empty map.
     */
    private class AsyncAlbumDataParser extends AsyncTask<Void, Void, AlbumData> {
        private Map<Long, AlbumItem> albumMap = new HashMap<>();

        /**
         * cancel(false) only marks the older task. It may still finish its query, but its
         * onPostExecute skips the result.
         */
        public AsyncAlbumDataParser() {
            if (mParserTask != null) {
                mParserTask.cancel(false);
            }
            mParserTask = this;
        }

        @Override
        protected AlbumData doInBackground(Void... params) {
            // Returns null when the fragment is detached, there is no resolver or the query gives
            // no cursor; onFinishParserData then leaves the list unchanged.
            if (getActivity() != null) {
                ContentResolver resolver = getActivity().getContentResolver();
                if (resolver != null) {
                    // Rows come newest-modified first, so albums are met in order of their latest
                    // image, and that becomes the scan order.
                    Cursor photoCur = resolver.query(AppConfig.I_URI, CCGUtils.getPhotoDataBaseProject(), null, null, "date_modified DESC");
                    if (photoCur != null) {
                        int pIdCol = photoCur.getColumnIndex(MediaStore.Images.Media._ID);
                        int pTitleCol = photoCur.getColumnIndex(MediaStore.Images.Media.TITLE);
                        int pDataCol = photoCur.getColumnIndex(MediaStore.Images.Media.DATA);
                        int pDateLongCol = photoCur.getColumnIndex(MediaStore.Images.ImageColumns.DATE_MODIFIED);
                        int pAlbumIdCol = photoCur.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_ID);
                        int pAlbumNameCol = photoCur.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME);
                        int pSizeCol = photoCur.getColumnIndex(MediaStore.Images.ImageColumns.SIZE);
                        AlbumItem currentAlbum;
                        List<Long> albumIdList_new = new ArrayList<Long>();
                        // On an empty cursor moveToFirst fails and no albums are built.
                        // getFinalLongs then saves an empty order, dropping every saved id.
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
                                // The first row of a bucket creates its AlbumItem, and that row's
                                // parent directory becomes the album's folder. The id joins the
                                // order list only if this row has a path, so a bucket whose newest
                                // row has no path is in the map but not in the order.
                                if (!albumMap.containsKey(albumId)) {
                                    currentAlbum = new AlbumItem(albumId, albumName, path != null ? new File(path).getParent() : null);
                                    albumMap.put(albumId, currentAlbum);
                                    if (path != null) {
                                        if (albumIdList_new.indexOf(albumId) < 0) {
                                            albumIdList_new.add(albumId);
                                        }
                                    }
                                } else {
                                    currentAlbum = albumMap.get(albumId);
                                }
                                PhotoItem photo = new PhotoItem(photoId, title, path, albumId, albumName, size);
                                photo.setDateToken(dateLong);
                                currentAlbum.put(photo);
                                photoCur.moveToNext();
                            }
                        }
                        // Runs on the worker thread, which is why getFinalLongs is synchronized
                        // against drag saves from the main thread.
                        List<Long> albumIdList_final = getFinalLongs(albumIdList_new);
                        AlbumData data = new AlbumData(albumIdList_final, albumMap);
                        photoCur.close();
                        return data;
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(AlbumData provider) {
            super.onPostExecute(provider);
            // Only the newest task installs its data.
            if (!isCancelled()) {
                onFinishParserData(provider);
            }
        }

        /**
         * Every finished scan builds a new adapter. The previous ItemTouchHelper is detached
         * first, so only one helper handles drags on the list.
         */
        private void onFinishParserData(AlbumData provider) {
            if (album_recycle != null && provider != null) {
                // mType and mIsAdd are read at this point, when the scan finishes, not when the
                // task was created.
                AlbumAdapter albumAdapter = new AlbumAdapter(getActivity(), provider, AlbumPhotoFragment.this, mIsAdd, (mType == ALBUM_GRID_PICK_Gallery));
                albumAdapter.setClickListener(AlbumPhotoFragment.this);
                ItemTouchHelper.Callback callback =
                        new SimpleItemTouchHelperCallback(albumAdapter);
                if (mItemTouchHelper != null) {
                    mItemTouchHelper.attachToRecyclerView(null);
                }
                mItemTouchHelper = new ItemTouchHelper(callback);
                mItemTouchHelper.attachToRecyclerView(album_recycle);
                album_recycle.setAdapter(albumAdapter);
                mAdapterWatchdog = albumAdapter;
                // The empty hint is shown or hidden here to match the result.
                if (provider.getCount() == 0) {
                    mEmptyHint.setVisibility(View.VISIBLE);
                } else {
                    mEmptyHint.setVisibility(View.GONE);
                }
            }
        }
    }
}
