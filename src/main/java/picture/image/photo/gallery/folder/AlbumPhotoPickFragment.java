/*
 * Shows the device's photo albums in a RecyclerView and lets the user reorder, open and create
 * them. When the view is created, a background task reads every image from the media store, newest
 * first, and groups the rows by bucket id into AlbumItems. It then merges that bucket order with
 * the order saved through SPUtil under "albumids" before building the AlbumAdapter and its drag
 * helper. Drags, clicks and the create-album dialog come back through listener callbacks and are
 * forwarded with CCGUtils.sendHomeEvent, or, after a photo is picked into a new album, end in a
 * fresh parse.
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

import picture.image.photo.gallery.folder.adapters.AlbumAdapter;
import picture.image.photo.gallery.folder.ctrls.AdapterWatchdog;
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

public class AlbumPhotoPickFragment extends Fragment implements OnStartDragListener,AlbumAdapter.AlbumItemClickListener{
    /**
     * Values for mType, which must be set through setType before onCreateView because initView and
     * the adapter read it.
     */
    public static final int ALBUM_PICK=1;
    public static final int ALBUM_Gallery=2;
    public static final int ALBUM_GRID_PICK_Gallery=3;
    /**
     * Read from the "is_add" argument; passed to the adapter and decides what CreateAlnum does
     * with a new folder.
     */
    private boolean mIsAdd=false;
    /**
     * True while the create-album dialog is open, so onBackPressed knows to close it instead of
     * letting back through.
     */
    private boolean dialogVisable=false;
    private AdapterWatchdog mAdapterWatchdog;
    private ItemTouchHelper mItemTouchHelper;
    private AlertDialog dialog;
    private WaitingDialog mWaitingDialog;
    private  int mType=ALBUM_Gallery;
    private RecyclerView.OnScrollListener mScrollListener;
    /**
     * The most recently built parser; each new parser cancels the one stored here, so only the
     * latest load can reach onPostExecute.
     */
    private AsyncAlbumDataParser mParserTask;

    /**
     * Lazily created by getSp and cached for the fragment's lifetime.
     */
    private SharedPreferences mPref;
    @BindView(R.id.album_recycle)
    RecyclerView album_recycle;
    @BindView(R.id.progress_contacts)
    ProgressBar mProgressBar;
    @BindView(R.id.empty_hint)
    LinearLayout mEmptyHint;
    Unbinder unbinder;
     @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v=inflater.inflate(R.layout.fragment_album_new,null);
        unbinder= ButterKnife.bind(this,v);
        initView(v);
        // Views are bound before parsing starts, so the finished task can use album_recycle and
        // mEmptyHint.
        parseData();
        return v;
    }

    private SharedPreferences getSp(Context context) {
        if (mPref==null){
            mPref=context.getSharedPreferences("SpUtil",Context.MODE_PRIVATE);
        }
        return mPref;
    }
    public void setType(int type){
        this.mType=type;
    }
    private void initView(View v) {
        album_recycle.setLayoutManager(new LinearLayoutManager(getActivity()));
          // The grid-pick variant uses a black background; the other types keep the layout's own.
          if (mType==ALBUM_GRID_PICK_Gallery){
              album_recycle.setBackgroundColor(AppConfig.RECYCLE_COLOR_BLACK);}
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments mIsAdd stays false.
        if (getArguments()!=null){
            mIsAdd=getArguments().getBoolean("is_add");
        }
    }
       private void parseData() {
           mPref=getSp(getActivity());
           AsyncAlbumDataParser task= new AsyncAlbumDataParser();
            // Runs on the thread pool rather than the default serial executor, so it does not wait
            // behind other AsyncTasks.
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
    /**
     * Switches the adapter into or out of its setting mode. Every call replaces the scroll
     * listener, which only turns animation off.
     */
    public void toggleSetting() {
        // This cast needs the parser to have already installed an AlbumAdapter.
        final AlbumAdapter albumAdapter = (AlbumAdapter) album_recycle.getAdapter();
        albumAdapter.setClickListener(this);
             // The old listener is removed so repeated toggles do not stack listeners on the list.
             if (mScrollListener!=null){
                 album_recycle.removeOnScrollListener(mScrollListener);
             }
             mScrollListener=new RecyclerView.OnScrollListener() {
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
         // Reports the state after the toggle, read back from the adapter.
         CCGUtils.sendHomeEvent("Gallery_toggleSettingMenu",albumAdapter.isSetting());
    }
   
    /**
     * Builds AlbumData off the UI thread; a null result means the fragment was detached or the
     * query failed, and it is ignored.
     */
    private class AsyncAlbumDataParser extends AsyncTask<Void, Void, AlbumData> {
     	/**
     	 * Keyed by bucket id; being a HashMap it keeps no order, which is why the bucket order is
     	 * tracked separately in albumIdList.
     	 */
     	private Map<Long, AlbumItem> albumMap = new HashMap<>();

        public AsyncAlbumDataParser() {
            if (mParserTask!=null){
                mParserTask.cancel(false);
            }
            mParserTask=this;
        }

        @Override
        protected AlbumData doInBackground(Void... params) {
            if (getActivity() == null) {
                return null;
            }

            ContentResolver mContentResolver = getActivity().getContentResolver();
            if (mContentResolver == null) {
                return null;
            }

           
            // Sorting by date_modified descending means each album's first row is its newest
            // photo, and albums enter albumIdList in order of their most recent photo.
            Cursor photoCur = mContentResolver.query(AppConfig.I_URI, CCGUtils.getPhotoDataBaseProject(), null, null, "date_modified DESC");
            if (photoCur == null) {
                return null;
            }
            try {
            int pIdCol = photoCur.getColumnIndex(MediaStore.Images.Media._ID);
            int pTitleCol = photoCur.getColumnIndex(MediaStore.Images.Media.TITLE);
            int pDataCol = photoCur.getColumnIndex(MediaStore.Images.Media.DATA);
            int pDateLongCol = photoCur.getColumnIndex(MediaStore.Images.Media.DATE_MODIFIED);
            int pAlbumIdCol = photoCur.getColumnIndex(MediaStore.Images.Media.BUCKET_ID);
            int pAlbumNameCol = photoCur.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
            int pSizeCol=photoCur.getColumnIndex(MediaStore.Images.Media.SIZE);
            List<Long> albumIdList=new ArrayList<>();


            if (photoCur != null && photoCur.moveToFirst()) {
                int pItemCount = photoCur.getCount();

                // Walks by count and advances at the end of each pass; an empty cursor fails
                // moveToFirst and yields an empty AlbumData.
                for (int i = 0; i < pItemCount; i++) {
                	long albumId = photoCur.getLong(pAlbumIdCol);
                	String albumName = photoCur.getString(pAlbumNameCol);

                    int photoId = photoCur.getInt(pIdCol);
                	String title = photoCur.getString(pTitleCol);
                	String path = photoCur.getString(pDataCol);
                    long dateLong = CCGUtils.getSecondLong(photoCur, pDateLongCol);
                    long size=photoCur.getLong(pSizeCol);

                	AlbumItem currentAlbum;
                	if (!albumMap.containsKey(albumId)) {
                	    // The album path comes from the first photo's parent directory, or null
                	    // when the DATA column is null.
                	    currentAlbum = new AlbumItem(albumId, albumName,path!=null?new File(path).getParent():null);
                	    albumMap.put(albumId, currentAlbum);
                        //add album ids to sort Key lists
                        if (path != null && albumIdList.indexOf(albumId)<0) {
                            albumIdList.add(albumId);
                        }
                    } else {
                	    currentAlbum = albumMap.get(albumId);
                    }

                    PhotoItem photo = new PhotoItem(photoId, title, path, albumId, albumName,size);
                    if (photo == null) {
                        return null;
                    }
                    photo.setDateToken(dateLong);

                    // Photos are appended in cursor order, so each album's children run newest
                    // first.
                    currentAlbum.put(photo);
                    photoCur.moveToNext();
                }
            }

            List<Long> albumIdList_final=getFinalLongs(albumIdList);

            return new AlbumData(albumIdList_final, albumMap);
            } finally {
                photoCur.close();
            }
        }

        @Override
        protected void onPostExecute(AlbumData provider) {
            super.onPostExecute(provider);
            // On a null result the adapter is left as it was.
            if (provider != null && !isCancelled()) {
                onFinishParserData(provider);
            }
        }

        private void onFinishParserData(AlbumData provider) {
            // album_recycle is null once onDestroyView has unbound the views, so a late result is
            // dropped.
            if (provider != null&&album_recycle!=null) {
                AlbumAdapter albumAdapter=new AlbumAdapter(getActivity(), provider,AlbumPhotoPickFragment.this,mIsAdd,mType==ALBUM_GRID_PICK_Gallery);
                albumAdapter.setClickListener(AlbumPhotoPickFragment.this);

                ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback(albumAdapter);
                // Detaching the previous helper stops the old adapter's callback from receiving
                // drag gestures.
                if (mItemTouchHelper!=null){
                    mItemTouchHelper.attachToRecyclerView(null);
                }
                mItemTouchHelper= new ItemTouchHelper(callback);
                mItemTouchHelper.attachToRecyclerView(album_recycle);
                album_recycle.setAdapter(albumAdapter);
                 mAdapterWatchdog = albumAdapter;
                if (provider.getCount() == 0) {
                    mEmptyHint.setVisibility(View.VISIBLE);
                }else {
                    mEmptyHint.setVisibility(View.GONE);
                }
            }
        }

    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }
    @NonNull
    private synchronized List<Long> getFinalLongs(List<Long> albumIdList_new) {
        List<Long> albumIdList_old=SPUtil.getList(getActivity(),"albumids");
        List<Long> albumIdList_final=new ArrayList<>();

        if (albumIdList_old!=null&&albumIdList_old.size()>0){

            //remove ids already in the sort lists :find new album in mount card
            for (int i=albumIdList_new.size()-1;i>=0;i--){
                long id=albumIdList_new.get(i);
                if (!albumIdList_old.contains(id)){
                    albumIdList_final.add(id);
                    // The primitive long boxes to Long, so this removes by value and not by index;
                    // the same holds for the removal from the saved list.
                    albumIdList_new.remove(id);
                }
            }
            //remove deleted albums in mount card:ids not in the new lists
           for (int j=albumIdList_old.size()-1;j>=0;j--){
               long id=albumIdList_old.get(j);
                if (!albumIdList_new.contains(id)){
                    albumIdList_old.remove(id);
                }
            }
            albumIdList_final.addAll(albumIdList_old);
        }else {
            // With no saved order, the date order from the query is used as-is and becomes the
            // saved order.
            albumIdList_final=albumIdList_new;
        }
        SPUtil.putList(getActivity(),"albumids",albumIdList_final);
        return albumIdList_final;
    }

   

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        // Called by the adapter when a drag handle is pressed; needs the helper created by the
        // parser.
        mItemTouchHelper.startDrag(viewHolder);
    }

    @Override
    public synchronized void onItemMoved(List<Long> mAlbumIds) {
        // Persists the order the adapter reports after a move, so the next parse's merge starts
        // from it.
        SPUtil.putList(getActivity(),"albumids",mAlbumIds);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            // A result for request 9 is passed straight through to the host activity, which then
            // finishes.
            if (requestCode==9) {
                if (data != null) {
                    getActivity().setResult(Activity.RESULT_OK, data);
                    getActivity().finish();
                }
            }else if (requestCode==19){
                mWaitingDialog = WaitingDialog.build(getContext());
                mWaitingDialog.show();

                final Uri uri = data.getData();
                final String floder=data.getStringExtra("ALBUM_NAME");
                final String str_uri=uri.toString();
                // The activity is captured here so the worker thread does not call getActivity.
                final Activity activity = getActivity();

                AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                    @Override
                    public void run() {
                // Image or video is decided by the URI prefix. If the URI matches neither, nothing
                // is copied, but the list is still reloaded. The copy runs on a pool thread while
                // the waiting dialog is shown.
                if (str_uri.contains(AppConfig.I_URI.toString())){
                    //uri image
                    PhotoItem photoItem= (PhotoItem) CCGUtils.QueryPhoto(activity,uri);
                    CCGUtils.CopyFileToFloder(activity, photoItem, -1L,floder,0,true);
                }
                else if (str_uri.contains(AppConfig.V_URI.toString())){
                    VideoItem videoItem= (VideoItem) CCGUtils.QueryVideo(activity,uri);
                    CCGUtils.CopyFileToFloder(activity, videoItem, -1L,floder,0,true);
                }
                        // Back on the UI thread the dialog is closed and a new parser reloads the
                        // albums, cancelling any parser still running.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                mWaitingDialog.dismiss();
                AsyncAlbumDataParser task= new AsyncAlbumDataParser();
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            }
                        });
                    }
                });
            }
        }

    }

    @Override
    public void onItemClick(AlbumItem data, boolean mWithAdd) {
        // With mWithAdd set, only ALBUM_PICK sends an event; other types ignore the click.
        if (mWithAdd){
            //Add
            if (mType==ALBUM_PICK){
                CCGUtils.sendHomeEvent("AlbumPick_onItemClick",data);
            }
        }else {
            if (data!=null){
                ArrayList<MediaItem> children=data.getChildren();

                // Both branches send the album's children and name, under different event names
                // for grid pick and the other types.
                if (mType==ALBUM_GRID_PICK_Gallery){
                    CCGUtils.sendHomeEvent("gridpick_onItemClick",children,data.getAlbumName());
                }else {
                    CCGUtils.sendHomeEvent("gallery_PickonItemClick",children,data.getAlbumName());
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
        toggleSetting();
    }
     private void CreatAddDialog() {
         // This flag lets onBackPressed close the dialog. It is cleared whenever the dialog is
         // dismissed, however that happens.
         dialogVisable=true;
         final View v= LayoutInflater.from(getContext()).inflate(R.layout.dialog_add,null);
         final EditText editText=v.findViewById(R.id.new_albumName);
         dialog=new AlertDialog.Builder(getContext())
                 .setTitle(R.string.create_album)
                 .setCancelable(true)
                 .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                     @Override
                     public void onClick(DialogInterface dialog, int which) {
                         String text=editText.getText().toString();
                         // An empty name only shows a toast; the dialog closes either way.
                         if (!TextUtils.isEmpty(text)){
                             CreateAlnum(text);
                         }else {
                             Utils.showToast(getContext(),getString(R.string.tv_null));
                         }
                         dialogVisable=false;
                         dialog.dismiss();
                     }
                 })
                 .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                     @Override
                     public void onClick(DialogInterface dialog, int which) {
                         dialogVisable=false;
                         dialog.dismiss();
                     }
                 }).create();
        // The dialog is cancelable, so back or an outside touch can dismiss it without a button;
        // this listener clears the flag in those cases too.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                dialogVisable=false;
            }
        });
        dialog.setView(v);
        dialog.show();
    }
    /**
     * A missing folder is created; an existing empty directory is reused; an existing file, or a
     * directory with contents, is refused with a toast.
     */
    private void CreateAlnum(String text) {
        String newAlbumName=AppConfig.EXTERNAL_DIR+"/"+text;
        File file=new File(newAlbumName);
        if (!file.exists()){
            file.mkdir();
        }else {if (!file.isDirectory()||file.list().length>0){
            Utils.showToast(getContext(),getString(R.string.album_existn));
            return;
        }
        }
        if (mIsAdd){
            // 1 is ALBUM_PICK, so only that type sends the new folder path directly.
            if (mType==1) {
                CCGUtils.sendHomeEvent("AlbumPick_AddDirectly",newAlbumName);
            }
        }else {
             // Other cases open the picker with request 19, whose result onActivityResult copies
             // into this folder.
             CCGUtils.pickImageFromGallery(this,19,newAlbumName,true);
        }
    }

    /**
     * Returns true when it used the back press to close the create-album dialog, false to let the
     * caller handle it.
     */
    public boolean onBackPressed() {
         if (dialogVisable){
             dialog.dismiss();
             return true;
         }
         return false;
    }
}
