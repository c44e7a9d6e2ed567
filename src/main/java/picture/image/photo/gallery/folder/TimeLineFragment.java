/*
 * Shows the device's photos and videos as a date-grouped grid and keeps it in step with capture,
 * delete, add and album-pick results. onCreate starts AsyncLoadDataTask, which queries MediaStore
 * for image and video cursors off the main thread. Its onPostExecute calls updateGridViewAdapter
 * on the main thread, which wraps the cursors in an AsyncTimeLineAdapter, sizes the grid from it
 * and hands it to the host's ISelectorMediator. Bus events and activity results then change that
 * adapter through mAdapterWatchdog or rerun the whole load. A scroll listener keeps the top date
 * header matched to the first visible row.
 */
package picture.image.photo.gallery.folder;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import picture.image.photo.gallery.folder.activity.AlbumPickActivity;
import picture.image.photo.gallery.folder.adapters.AsyncTimeLineAdapter;
import picture.image.photo.gallery.folder.ctrls.AdapterWatchdog;
import picture.image.photo.gallery.folder.ctrls.ISelectorMediator;
import picture.image.photo.gallery.folder.event.HomeEvent;
import picture.image.photo.gallery.folder.models.AlbumItem;
import picture.image.photo.gallery.folder.models.DataItem;
import picture.image.photo.gallery.folder.models.MediaItem;
import picture.image.photo.gallery.folder.models.MoreAlbumItem;
import picture.image.photo.gallery.folder.models.TimeLineDataProvider;
import picture.image.photo.gallery.folder.models.TimePoint;
import picture.image.photo.gallery.folder.utils.AppConfig;
import picture.image.photo.gallery.folder.utils.CCGUtils;
import picture.image.photo.gallery.folder.utils.Utils;
import picture.image.photo.gallery.folder.widgets.DragSelectRecyclerView;

/**
 * Relies on the host activity implementing ISelectorMediator and on HomeEvent bus messages, both
 * checked or dispatched below.
 */
public class TimeLineFragment extends CCGalleryBaseFragment {

    /**
     * ButterKnife fills these views in onCreateView and clears them again in onDestroyView.
     */
    @BindView(R.id.empty_hint)
    LinearLayout mEmptyHint;
    @BindView(R.id.grid)
    DragSelectRecyclerView mGridView;
    /**
     * Created with the fragment and passed to every adapter built in updateGridViewAdapter.
     */
    private Handler handler = new Handler();
    private Activity mActivity;
    /**
     * Written by AsyncLoadDataTask on a pool thread and read on the main thread in onPostExecute;
     * each reload replaces both.
     */
    private Cursor mAllPhotosCur, mAllVideoCur;
    private GridLayoutManager mGridLayoutManager;
    /**
     * The same object as the grid's current adapter; it stays null until the first load completes.
     */
    private AdapterWatchdog mAdapterWatchdog;
    private ISelectorMediator mSelectorMediator;
    /**
     * Holds the grid's default animator so onNeedListItemAnimation can put it back after
     * animations are switched off.
     */
    private RecyclerView.ItemAnimator mListItemAnimator;
    @BindView(R.id.Location)
    TextView Location;
    @BindView(R.id.top_title)
    RelativeLayout topTitle;
    @BindView(R.id.time)
    TextView time;
    Unbinder unbinder;

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(HomeEvent event) {
        // Dispatches on the event's string tag; any tag not listed is ignored.
        switch (event.getTag()) {
            case "onCapturePhotoIntent":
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
            case "addCaptureMediaItem":
                // Reloads both cursors and rebuilds the adapter instead of inserting one item.
                AsyncLoadDataTask task = new AsyncLoadDataTask();
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onAddMoreItem(ArrayList<MediaItem> tempList) {

    }

    @Override
    protected void addCaptureMediaItem(MediaItem mediaItem) {
        // Captures that arrive before any adapter exists are dropped.
        if (mAdapterWatchdog != null)
            mAdapterWatchdog.addCaptureMediaItem(mediaItem);
    }

    @Override
    public void onAttach(Context context) {
        setmType(1);
        super.onAttach(context);
        mActivity = getActivity();
        // Attaching to a host that does not implement ISelectorMediator fails at once with
        // ClassCastException.
        if (mActivity instanceof ISelectorMediator)
            mSelectorMediator = (ISelectorMediator) mActivity;
        else
            throw new ClassCastException("TimeLineFragment parent activity must impl ISelectorMediator");
    }

    @Override
    View findGridViewItemByTag(Object tag) {
        // Returns null while the view is not bound, so lookups before onCreateView or after unbind
        // find nothing.
        return mGridView != null ? mGridView.findViewWithTag(tag) : null;
    }

    @Override
    RecyclerView.ViewHolder getGridViewChildViewHolder(@NonNull View child) {
        return mGridView.getChildViewHolder(child);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates with no parent, so the root is not attached here; the fragment manager adds the
        // returned view.
        View v = inflater.inflate(R.layout.fragment_timeline, null);
        unbinder = ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Starts with four columns; updateGridViewAdapter replaces this with the adapter's own
        // span count and lookup.
        mGridLayoutManager = new GridLayoutManager(getContext(), 4);
        mGridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        mGridView.setLayoutManager(mGridLayoutManager);
        // RecyclerView keeps five holders per view type by default; view types 3 and 4 may keep up
        // to 25 each.
        mGridView.getRecycledViewPool().setMaxRecycledViews(3, 25);
        mGridView.getRecycledViewPool().setMaxRecycledViews(4, 25);
        mListItemAnimator = mGridView.getItemAnimator();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The load starts before the view exists; updateGridViewAdapter returns without an adapter
        // if the view is still missing when the query ends.
        AsyncLoadDataTask task = new AsyncLoadDataTask();
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    int getFilterType() {
        return 1;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 9 carries delete_list and added_list, request 16 an optional data URI, and
        // request 18 comes from onAddClicked and triggers a full reload.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 9) {
                //重绘总的数据
                if (AppConfig.HAS_SCENE_TRANSITION)
                    data.setExtrasClassLoader(MediaItem.class.getClassLoader());
                final ArrayList<MediaItem> deleteList = data
                        .getParcelableArrayListExtra("delete_list");
                // Deletions are applied before any additions from the same result.
                if (deleteList != null)
                    mAdapterWatchdog.removeMediaList(deleteList);
                ArrayList<MediaItem> addedList=data.getParcelableArrayListExtra("added_list");
                // checkItem is called once with the whole list, which it judges by the first
                // element's folder.
                if (addedList!=null&&addedList.size()>0){
                    checkItem(addedList);
                }
            } else if (requestCode == 16) {
                // With no returned URI, the save is handed on as a Gallery_saveCapturePhoto event
                // with the capture temp URI.
                if (data != null && data.getData() != null) {
                    MediaItem item = CCGUtils.QueryPhoto(mActivity, data.getData());
                    if (item != null) {
                        mAdapterWatchdog.addCaptureMediaItem(item);
                    }
                } else {
                    CCGUtils.sendHomeEvent("Gallery_saveCapturePhoto", getCaptureTempUri());
                }
            }else if(requestCode == 18){
                AsyncLoadDataTask task = new AsyncLoadDataTask();
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
    }

    private void checkItem(ArrayList<MediaItem> addedList) {
        // If the first item's folder is any other folder, the whole list is dropped.
        String add_floder = addedList.get(0).getFloderPath();
        if (add_floder.equals(AppConfig.DEFAULT_CAMERA_DIR)) {
            mAdapterWatchdog.addMediaList(addedList);
        }
    }


    //用于回到上一个Activity并需要滚动到点击图片位置
    @Override
    public void onActivityReenter(int resultCode, Intent data) {
        // Scrolls only when the returned item lies outside the visible range: with first 10, last
        // 30 and position 42 it scrolls; position 20 stays put.
        if (resultCode == Activity.RESULT_OK && data != null) {
            data.setExtrasClassLoader(MediaItem.class.getClassLoader());
            final MediaItem shareResult = data.getParcelableExtra("media");
            if (shareResult != null) {
                final long mediaId = shareResult.getId();
                final int sharedPos = mAdapterWatchdog.findMediaItemAdapterPosition(mediaId);
                final int first = mGridLayoutManager.findFirstVisibleItemPosition();
                final int last = mGridLayoutManager.findLastVisibleItemPosition();
                if (sharedPos < first || sharedPos > last) {
                    mGridView.scrollToPosition(sharedPos);
                }
            }
            // Holds the shared-element return transition until the grid has been laid out again,
            // so the target view is in place.
            getActivity().supportPostponeEnterTransition();
            mGridView.requestLayout();
            mGridView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @SuppressWarnings("deprecation")
                @Override
                public void onGlobalLayout() {
                    // The listener removes itself so the transition starts once; the shorter
                    // method name exists from API 16, older releases use the deprecated one.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        mGridView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        mGridView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                    getActivity().supportStartPostponedEnterTransition();
                }
            });
        }
    }

    @Override
    public void onActivityBackPressed() {
    }

    @Override
    public void onNoMediaItemToSelect() {
        mEmptyHint.setVisibility(View.VISIBLE);
    }

    @Override
    public void onHasMediaItemToSelect() {
        // INVISIBLE hides the hint but keeps its space in the layout.
        mEmptyHint.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onNeedlessListItemAnimation() {
        // A null animator turns off item animations; the saved one restores them.
        mGridView.setItemAnimator(null);
    }

    @Override
    public void onNeedListItemAnimation() {
        mGridView.setItemAnimator(mListItemAnimator);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this, the bound view fields are null, which the null checks in
        // findGridViewItemByTag and updateGridViewAdapter depend on.
        unbinder.unbind();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Tells the host that the selector it received in onSelectorCreate is gone.
        if (mSelectorMediator != null)
            mSelectorMediator.onSelectorDestroy();

    }

    private void updateGridViewAdapter() {
        // Bails out when the fragment has no activity or its grid is not ready, for example when
        // the query finishes before onViewCreated.
        if(mActivity==null||handler==null||mGridLayoutManager==null||mGridView==null){
            // No adapter takes the cursors (an adapter closes them after parsing), so they are
            // closed here.
            if (mAllPhotosCur != null)
                mAllPhotosCur.close();
            if (mAllVideoCur != null)
                mAllVideoCur.close();
            return ;
        }
        AsyncTimeLineAdapter adapter = new AsyncTimeLineAdapter(mActivity, mAllPhotosCur, mAllVideoCur, this, handler);
        if (adapter != null) {
            // Span count and lookup are set before setAdapter so the first layout already uses the
            // adapter's grid.
            mGridLayoutManager.setSpanCount(adapter.getSpanCount());
            mGridLayoutManager.setSpanSizeLookup(adapter.getSpanSizeLookup());
            mGridView.setAdapter(adapter);

        }
        // The mediator receives each newly built adapter, so it follows every reload.
        if (mSelectorMediator != null)
            mSelectorMediator.onSelectorCreate(adapter);
        mAdapterWatchdog = adapter;
    }


    @Override
    public void onMediaMoreClicked(View item, MoreAlbumItem moreItem, boolean isPickerMode) {
    }

    @Override
    public void onAlbumTitleClicked(View item, AlbumItem albumItem, boolean isPickerMode) {

    }

    @Override
    public void onAddClicked(ArrayList<MediaItem> selectedList, int mIndex) {
        try {
            Intent intent = new Intent();
            // The action is the album-pick action with the index appended, e.g. index 2 gives the
            // action string followed by "2".
            intent.setAction(AppConfig.ACTION_GALLERY_ALBUM_PICK + mIndex);
            intent.putParcelableArrayListExtra("dataSet", selectedList);
            startActivityForResult(intent,18);
        } catch (ActivityNotFoundException e) {
            // If no activity answers that action, AlbumPickActivity is opened explicitly; both
            // paths use request 18 so onActivityResult reloads.
            Intent intent=new Intent(getContext(),AlbumPickActivity.class);
            intent.putParcelableArrayListExtra("dataSet", selectedList);
            startActivityForResult(intent,18);
        }
    }

    @Override
    public void onLoadFinished(TimeLineDataProvider provider) {
        // Each call adds one listener that reads the first visible row while not in select mode:
        // title rows give their TimePoint date, media rows their own date.
        if (mGridView != null)
            mGridView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    try {
                        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();

                        if (layoutManager instanceof GridLayoutManager) {
                            GridLayoutManager linearManager = (GridLayoutManager) layoutManager;
                            int firstItemPosition = linearManager.findFirstVisibleItemPosition();
                            AsyncTimeLineAdapter adapter = (AsyncTimeLineAdapter) mGridView.getAdapter();
                            if (!adapter.ismIsInSelectMode()) {
                                DataItem dataItem = adapter.getItem(firstItemPosition);
                                String date = "";
                                int type = dataItem.getDataType();
                                if (type == DataItem.TYPE_TITLE)
                                    date = ((TimePoint) dataItem).getDateFormatted();
                                else if (type == DataItem.TYPE_MEDIA)
                                    date = ((MediaItem) dataItem).getDateFormatted();
                                // Header text only changes when the date differs from mLastDate,
                                // so scrolling within one date makes no setText calls.
                                if (!date.equals(mLastDate)) {
                                    mLastDate = date;
                                    topTitle.setVisibility(View.VISIBLE);
                                    time.setText(date);
                                }

                            }
                        }
                    } catch (NullPointerException e) {

                    }

                }

                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                }
            });
    }

    /**
     * Starts empty, so the first non-empty date shows the header; an empty date never changes it.
     */
    private String mLastDate = "";

    @Override
    public void OnGridClicked(ArrayList<Uri> tempDataSet, ArrayList<MediaItem> tempList) {
        // Passes the clicked grid's URIs and items on as a timeAllGrid event.
        CCGUtils.sendHomeEvent("timeAllGrid", tempList, tempDataSet);

    }


    private void SetTitleLocation(AsyncTimeLineAdapter adapter, String date) {
        // Takes coordinates from the first item for the date, reverse-geocodes one result and
        // shows locality and sub-locality joined without a separator.
        double location[] = Utils.getlocation(adapter.getTimeFirst(date));
        Geocoder geocoder = new Geocoder(getContext());
        List<Address> addList;
        try {
            addList = geocoder.getFromLocation(location[0], location[1], 1);
            if (addList != null && addList.size() > 0) {
                Address add = addList.get(0);
                Location.setText(add.getLocality() + add.getSubLocality());
            } else {
                // No geocoder result clears the text; an IOException only logs and leaves the text
                // as it was.
                Location.setText("");
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the shared thread pool, so two loads can run at once; each writes the same cursor
     * fields.
     */
    private class AsyncLoadDataTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void[] params) {
            // With no activity or resolver, no query runs and the cursor fields keep their earlier
            // values.
            if(mActivity==null||mActivity.getContentResolver() == null)return true;
            // Both queries sort by date_modified descending, newest first; the Images constant
            // names the column that videos share.
            mAllPhotosCur = mActivity.getContentResolver().query(AppConfig.I_URI, CCGUtils.getPhotoDataTimeProject(), null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
            mAllVideoCur = mActivity.getContentResolver().query(AppConfig.V_URI, CCGUtils.getVideoDataTimeProject(), null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
            return true;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            // Runs on the main thread, where the adapter may be attached to the grid.
            updateGridViewAdapter();
        }
    }

    /**
     * 选择模式下隐藏顶部日期标题
     */

    public void toggleSelect(boolean isSelected) {
        // GONE hides the date header during selection and frees its space; leaving selection shows
        // it again.
        topTitle.setVisibility(isSelected ? View.GONE : View.VISIBLE);
    }


    public void selectTimeAlbum(long dateToken, boolean selectAll, int position) {
        // Selects or clears the items of one date group in the current adapter.
        getAdapter().selectTimeAlbum(dateToken, selectAll, position);
    }

    private AsyncTimeLineAdapter getAdapter() {
        // Returns null until a load has attached an adapter, so callers must wait for one.
        return (AsyncTimeLineAdapter) mGridView.getAdapter();
    }

    public void clearSelectAll() {
        // Clears the selection of every item in the current adapter.
        getAdapter().SelectAll(false);
    }

    public void SelectAll() {
        // Selects every item in the current adapter.
        getAdapter().SelectAll(true);
    }

}
