/*
 * Copies a list of media items, passed in through the "dataSet" intent extra, into an album that
 * the user picks from an embedded album list fragment. Picks and add-directly requests arrive as
 * HomeEvent messages on the main thread. A picked album starts a background copy task whose
 * per-item progress goes through UpdateHandler to a counted progress dialog; the task then returns
 * the copied items to the caller and finishes. An add-directly event instead stores a folder name
 * and opens a multi-pick grid, whose returned URIs are copied on a pool thread behind a separate
 * waiting dialog. The fields progress, Filecount, dialog and mHandler are shared by the tasks and
 * the handler.
 */
package picture.image.photo.gallery.folder.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import picture.image.photo.gallery.folder.AlbumAllFragment;
import picture.image.photo.gallery.folder.R;
import picture.image.photo.gallery.folder.event.HomeEvent;
import picture.image.photo.gallery.folder.models.AlbumItem;
import picture.image.photo.gallery.folder.models.MediaItem;
import picture.image.photo.gallery.folder.models.PhotoItem;
import picture.image.photo.gallery.folder.models.VideoItem;
import picture.image.photo.gallery.folder.utils.AppConfig;
import picture.image.photo.gallery.folder.utils.CCGUtils;
import picture.image.photo.gallery.folder.utils.ServiceUtil;
import picture.image.photo.gallery.folder.utils.Utils;
import picture.image.photo.gallery.folder.widgets.DetailBottomMenu;
import picture.image.photo.gallery.folder.widgets.WaitingDialog;

public class AlbumPickActivity extends AppCompatActivity {

    /**
     * Items to copy, read from the launching intent in onCreate; both copy tasks walk it by index
     * and never change it.
     */
    private ArrayList<MediaItem> mDataSet;
    /**
     * Total item count for the current copy, written at the start of doInBackground on the worker
     * thread and used as the divisor in updateProgress.
     */
    private int Filecount;

    /**
     * Message codes for UpdateHandler: SHOW resets the counter and opens the dialog, UPDATE adds
     * one step, HIDE dismisses it.
     */
    private final static int 	SHOW_DIALOG = 	1;
    private final static int	UPDATE_DIALOG =	2;
    private final static int	HIDE_DIALOG = 	3;
    /**
     * Items handled so far, changed only inside UpdateHandler on the main thread; a double so the
     * division in updateProgress is not integer division.
     */
    private double progress;

    @BindView(R.id.album_children)
    FrameLayout albumChildren;
    @BindView(R.id.content)
    FrameLayout content;
    @BindView(R.id.toolbar_title_blod)
    TextView mTitle_blod;
    @BindView(R.id.menu_select)
    DetailBottomMenu menuSelect;

    @BindView(R.id.ml_menu_add)
    ImageView mlMenuAdd;
    @BindView(R.id.bottom_layout)
    FrameLayout mBottom_layout;
    /**
     * Bound to the camera button id, but initView turns it into a back button.
     */
    @BindView(R.id.ml_menu_camera)
    ImageView mlMenuGift;

    @BindView(R.id.menu_unselect)
    LinearLayout menuUnselect;

    @BindView(R.id.tv_photo)
    TextView tvPhoto;
    @BindView(R.id.tv_album)
    TextView tvAlbum;

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;

    @BindView(R.id.state_bar)
    View stateBar;
    private AlertDialog dialog;
    private UpdateHandler mHandler;
    private TextView progresstv;
    private ProgressBar progressbar;
    /**
     * Read from preferences in onCreate with default 1, and appended to AppConfig.ACTION_GRID_PICK
     * to form the grid pick action.
     */
    private int mIndex;
    /**
     * Target folder stored by an AlbumPick_AddDirectly event and read later by the worker in
     * onActivityResult when the pick returns.
     */
    private String mNewalbum_name;
    private WaitingDialog mWaitingDialog;
    /**
     * Runs on the main thread because of ThreadMode.MAIN; tags other than the two handled here are
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(HomeEvent event) {
        switch (event.getTag()) {
            case "AlbumPick_onItemClick":
                onAlbumPicked(event.getAlbum());
                break;
            case "AlbumPick_AddDirectly":
                mNewalbum_name = event.getMessage();
                Intent intent = new Intent();
                // With mIndex 1 the action is ACTION_GRID_PICK followed by "1"; request code 34 is
                // what onActivityResult matches the reply by.
                intent.setAction(AppConfig.ACTION_GRID_PICK + mIndex);
                intent.putExtra(AppConfig.ALBUM_PICK_LIMIT, false);
                startActivityForResult(intent, 34);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK reply to the grid pick started in onMessageEvent is handled; a cancelled
        // pick, null data or a missing URI list copies nothing.
        if (resultCode == RESULT_OK && requestCode == 34) {
                if (data != null) {
                    final ArrayList<Uri> mUrilist = data.getParcelableArrayListExtra("result_multi_pick");
                    if (mUrilist != null) {
                        mWaitingDialog.show();
                        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                            @Override
                            public void run() {
                        // Each URI is sorted by whether its string contains the image base URI or
                        // the video base URI; a URI matching neither is skipped, and the index j
                        // is passed on to the copy.
                        for (int j = 0; j < mUrilist.size(); j++) {
                            String floder = mNewalbum_name;
                            Uri uri = mUrilist.get(j);
                            String str_uri = uri.toString();
                            if (str_uri.contains(AppConfig.I_URI.toString())) {
                                PhotoItem photoItem = (PhotoItem) CCGUtils.QueryPhoto(AlbumPickActivity.this, uri);
                                // Copies run one after another on a pool thread while the waiting
                                // dialog is shown.
                                CCGUtils.CopyFileToFloder(AlbumPickActivity.this, photoItem, -1, floder, j, true);
                            } else if (str_uri.contains(AppConfig.V_URI.toString())) {
                                VideoItem videoItem = (VideoItem) CCGUtils.QueryVideo(AlbumPickActivity.this, uri);
                                CCGUtils.CopyFileToFloder(AlbumPickActivity.this, videoItem, -1, floder, j, true);
                            }
                        }
                                // The dialog is dismissed and "update_album" is sent on the UI
                                // thread only after the whole loop; this path does not finish the
                                // activity, unlike the two tasks.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                        mWaitingDialog.dismiss();
                        CCGUtils.sendHomeEvent("update_album");
                                    }
                                });
                            }
                        });
                    }
                }
            }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * If a progress dialog is already showing, this only dismisses it and builds nothing;
     * otherwise it builds a non-cancellable dialog, caps the bar at 100 and draws the current
     * count at once.
     */
    private void CreatWaitingDialog(){
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }else {
            dialog = new AlertDialog.Builder(this).setTitle(R.string.add_to_album).setCancelable(false).create();
            View v = LayoutInflater.from(this).inflate(R.layout.dialog_waiting, null);
            progressbar = v.findViewById(R.id.progress);
            progresstv = v.findViewById(R.id.progress_tv);
            progressbar.setMax(100);
            dialog.setView(v);
            dialog.show();
            updateProgress();
        }
    }
    private void updateProgress() {
        // Percent done: progress 3 of Filecount 12 gives 0.25 * 100 = 25 and the text "3/12";
        // while both are still 0, 0.0 / 0 is NaN, which the int cast turns into 0.
        int value = (int) ((progress / (double) Filecount) * 100);
        progressbar.setProgress(value);
        progresstv.setText((int)progress+"/"+Filecount);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so events reach onMessageEvent for the
        // activity's whole lifetime.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_album_pick);
        // Binding must come before initView, which uses the bound views.
        ButterKnife.bind(this);
        int result = Utils.StatusBarLightMode(this, true);
        initView();

        mDataSet = getIntent().getParcelableArrayListExtra("dataSet");
        SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(this);
        mIndex = pre.getInt("intent_detailIndex", 1);
        AlbumAllFragment f = (AlbumAllFragment) Fragment.instantiate(this, AlbumAllFragment.class.getName());
        f.setType(1);
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_add", true);
        // Arguments are set before the commit, because a fragment's arguments cannot be replaced
        // once it is attached.
        f.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().replace(R.id
                .fragment, f, "Album_all").commit();
        if (Build.VERSION.SDK_INT >= 21) {
            // Only a StatusBarLightMode result of 3 on API 21 and up gets an explicit status bar
            // colour.
            if (result == 3) {
                stateBar.setBackgroundColor(AppConfig.STATEBAR_COLOR);
            }
        }
        ServiceUtil.initStateBar(this, stateBar);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Dismissing here keeps a still-showing progress dialog from outliving the activity's
        // window if a task is still running.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }

    }

    /**
     * Adapts the shared gallery layout for picking: it hides the selection menus, bottom bar and
     * add button, makes the camera button a back button, clears the content's bottom margin and
     * puts the add-to-album title in the toolbar.
     */
    private void initView() {
        mWaitingDialog = WaitingDialog.build(this);
        mlMenuGift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        menuSelect.setmEnable(true);
        menuSelect.hideGrid();

        mBottom_layout.setVisibility(View.GONE);
        mTitle_blod.setVisibility(View.GONE);
        menuSelect.setVisibility(View.GONE);
        menuUnselect.setVisibility(View.GONE);
        mlMenuGift.setVisibility(View.VISIBLE);


        mlMenuAdd.setVisibility(View.GONE);
        mlMenuGift.setImageResource(R.mipmap.common_btn_back);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)content.getLayoutParams();
        params.bottomMargin = 0;
        content.setLayoutParams(params);
        toolbarTitle.setText(getString(R.string.add_to_album));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    public void onAlbumPicked(final AlbumItem album) {
        CopyDataToAlbum(album);
    }

    private void CopyDataToAlbum(AlbumItem album) {
        final AsyncCopyDataTask task = new AsyncCopyDataTask();
        // Runs on the shared thread pool rather than AsyncTask's default serial executor, so it
        // does not queue behind other tasks.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, album);
    }
    /**
     * Same flow as a picked album, but copies into the named folder with album id -1.
     */
    public void AddDirectly(String newalbum) {
        final AsyncAddDirectly task = new AsyncAddDirectly();
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, newalbum);
    }
    
    /**
     * Copies every item of mDataSet into the folder named by its argument, reports one progress
     * step per item and returns the copies to the caller.
     */
    private class AsyncAddDirectly extends AsyncTask<String, Void, ArrayList<MediaItem>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Created here on the main thread so its messages are handled there; each run replaces
            // the handler of any earlier run.
            mHandler = new UpdateHandler();
            mHandler.sendEmptyMessage(SHOW_DIALOG);
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
            // One UPDATE_DIALOG per publishProgress call; these are queued in order, so the count
            // reaches Filecount before onPostExecute sends HIDE_DIALOG.
            mHandler.sendEmptyMessage(UPDATE_DIALOG);
        }

        @Override
        protected ArrayList<MediaItem> doInBackground(String... params) {
            Filecount = mDataSet.size();
            String newalbum_name = params[0];

            ArrayList<MediaItem> mediaItems = new ArrayList<>();
            for(int i=0;i<Filecount;i++){
                MediaItem item = mDataSet.get(i);
                // A target containing "/system/media/" is never copied; a toast is posted for each
                // such item, and the item still counts toward progress.
                if (!newalbum_name.contains("/system/media/")) {
                MediaItem copyFile =  CCGUtils.CopyFileToFloder(AlbumPickActivity.this,item,-1,newalbum_name,i,true);
                    mediaItems.add(copyFile);
                }else{
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Utils.showToast(AlbumPickActivity.this,getString(R.string.system_file));
                        }
                    });
                }
                publishProgress();
            }
            return mediaItems;
        }
        @Override
        protected void onPostExecute(ArrayList<MediaItem> list) {
            super.onPostExecute(list);
            mHandler.sendEmptyMessage(HIDE_DIALOG);
            Intent intent = new Intent();
            // With no copies no result is set, so the caller gets the default cancelled result.
            if(list.size()>0) {
                intent.putParcelableArrayListExtra("added_list", list);
                setResult(RESULT_OK, intent);
            }
            finish();
        }
    }

    /**
     * Same loop as AsyncAddDirectly, but the target is the picked album: its folder name and album
     * id go to the copy with the last flag false, and a non-empty result also sends
     * "update_album".
     */
    private class AsyncCopyDataTask extends AsyncTask<AlbumItem, Void, ArrayList<MediaItem>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mHandler = new UpdateHandler();
            mHandler.sendEmptyMessage(SHOW_DIALOG);
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
            mHandler.sendEmptyMessage(UPDATE_DIALOG);
        }

        @Override
        protected ArrayList<MediaItem> doInBackground(AlbumItem[] params) {
            Filecount = mDataSet.size();
            AlbumItem album = params[0];
            ArrayList<MediaItem> mediaItems = new ArrayList<>();
            for(int i=0;i<Filecount;i++){
                MediaItem item = mDataSet.get(i);
                String targer_path = album.getmFloderName();
                if (!targer_path.contains("/system/media/")) {
                MediaItem copyFile = CCGUtils.CopyFileToFloder(AlbumPickActivity.this,item,album.getAlbumId(),targer_path,i,false);
                    mediaItems.add(copyFile);
                }else{
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Utils.showToast(AlbumPickActivity.this,getString(R.string.system_file));
                        }
                    });
                }
                publishProgress();
            }
            return mediaItems;
        }
        @Override
        protected void onPostExecute(ArrayList<MediaItem> list) {
            super.onPostExecute(list);
            mHandler.sendEmptyMessage(HIDE_DIALOG);
            Intent intent = new Intent();
            if(list.size()>0) {
                intent.putParcelableArrayListExtra("added_list", list);
                setResult(RESULT_OK, intent);
                CCGUtils.sendHomeEvent("update_album");
            }
            finish();
        }
    }
    /**
     * Created in onPreExecute on the main thread, so the dialog and the progress counter are only
     * ever touched on that thread.
     */
    private class UpdateHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == SHOW_DIALOG) {
                // The counter is reset before the dialog is built, so it opens at 0.
                progress = 0;
                CreatWaitingDialog();
            } else if (msg.what == UPDATE_DIALOG) {
                progress++;
                updateProgress();
            } else if (msg.what == HIDE_DIALOG) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        }
    }
}
