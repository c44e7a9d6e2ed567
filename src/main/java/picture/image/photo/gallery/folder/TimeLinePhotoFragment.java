/*
 * Shows the device's photos as a date-grouped, selectable grid. onCreate starts AsyncLoadDataTask,
 * which queries AppConfig.I_URI off the main thread, newest modified first. Its onPostExecute
 * wraps the cursor in an AsyncTLPhotoAdapter, takes the grid's span settings from it, installs it,
 * reapplies the preselected items and hands it to the activity's ISelectorMediator and to
 * mAdapterWatchdog. Main-thread HomeEvent messages, activity results and transition reentry then
 * reload the grid, add or remove items through that watchdog, or toggle the empty hint and item
 * animations. A scroll listener added in onLoadFinished keeps the floating date header in step
 * with the first visible row.
 */
package picture.image.photo.gallery.folder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import picture.image.photo.gallery.folder.adapters.AsyncTLPhotoAdapter;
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
import picture.image.photo.gallery.folder.widgets.DragSelectRecyclerView;

public class TimeLinePhotoFragment extends CCGalleryBaseFragment {

    @BindView(R.id.empty_hint_title)
    TextView emptyHintTitle;
    @BindView(R.id.empty_hint_icon)
    ImageView emptyHintIcon;
    @BindView(R.id.empty_hint)
    LinearLayout mEmptyHint;
    @BindView(R.id.grid)
    DragSelectRecyclerView mGridView;
    @BindView(R.id.time)
    TextView time;
    @BindView(R.id.top_title)
    RelativeLayout topTitle;
    private Unbinder unbinder;
    private GridLayoutManager mGridLayoutManager;

    /**
     * Activity reference
     */
    private Activity mActivity;

    /**
     * Command mediator
     */
    private ISelectorMediator mSelectorMediator;

    /**
     * Preselected items read from the "map_data" argument; they are applied to each adapter the
     * load task creates, not only the first.
     */
    private ArrayList<MediaItem> olist;

    /**
     * Date the header shows now; it starts empty, so the first scroll that finds a dated row
     * always sets the header.
     */
    private String mLastDate = "";
    /**
     * Assigned only in AsyncLoadDataTask.onPostExecute, so it stays null until the first load has
     * finished and been installed.
     */
    private AdapterWatchdog mAdapterWatchdog;
    /**
     * The grid's own animator, kept so onNeedListItemAnimation can restore it after
     * onNeedlessListItemAnimation has set the animator to null.
     */
    private RecyclerView.ItemAnimator mListItemAnimator;

    /**
     * Stores the list as a Serializable under "map_data"; onCreate reads the same key back into
     * olist.
     */
    public static TimeLinePhotoFragment getInstance(
            ArrayList<MediaItem> dataSet) {

        TimeLinePhotoFragment f = new TimeLinePhotoFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("map_data", dataSet);
        f.setArguments(bundle);
        return f;
    }

    @Override
    protected void onAddMoreItem(ArrayList<MediaItem> tempList) {

    }

    @Override
    protected void addCaptureMediaItem(MediaItem mediaItem) {
        if (mAdapterWatchdog != null) {
            mAdapterWatchdog.addCaptureMediaItem(mediaItem);
        }

    }

    /**
     * Dispatches on the event's tag string, and tags not listed here are ignored.
     * "addCaptureMediaItem" rebuilds the whole grid by running a fresh load task on the shared
     * thread pool instead of inserting one item.
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(HomeEvent event) {
        switch (event.getTag()) {
            case "addCaptureMediaItem":
                AsyncLoadDataTask loadTask = new AsyncLoadDataTask();
                loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                break;
            case "onCapturePhotoIntent":
                onCapturePhotoIntent(event.isFlag(), event.getIndex());
                break;
            case "onNoMediaItemToSelect":
                onNoMediaItemToSelect();
                break;
            case "onHasMediaItemToSelect":
                onHasMediaItemToSelect();
                break;
            case "onNeedlessListItemAnimation":
                onNeedlessListItemAnimation();
                break;
            case "onNeedListItemAnimation":
                onNeedListItemAnimation();
                break;
        }
    }

    @Override
    public void onAttach(Context context) {
        // The type is set before super.onAttach, and onCreate sets it again.
        setmType(1);
        super.onAttach(context);

        mActivity = getActivity();
        // Fails fast on attach when the host activity lacks ISelectorMediator, so
        // mSelectorMediator is non-null from here on.
        if (!(mActivity instanceof ISelectorMediator)) {
            throw new ClassCastException(
                    "TimeLineFragment parent activity must impl ISelectorMediator");
        }

        mSelectorMediator = (ISelectorMediator) mActivity;

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With no argument or a null list, olist falls back to an empty list, and onPostExecute
        // then skips preselection.
        if (getArguments() != null && getArguments().getSerializable("map_data") != null)
            olist = (ArrayList<MediaItem>) getArguments().getSerializable("map_data");
        else
            olist = new ArrayList<>();
        setmType(1);
        // Loading starts before the view exists; onPostExecute handles the case where the grid is
        // not ready yet.
        AsyncLoadDataTask task = new AsyncLoadDataTask();
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    int getFilterType() {
        return 2;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_timeline, null);
        // The Unbinder is kept so onDestroyView can clear the bound view fields.
        unbinder = ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Three columns is only the start; onPostExecute replaces the span count and span lookup
        // with the adapter's own.
        mGridLayoutManager = new GridLayoutManager(getContext(), 3);
        mGridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        mGridView.setLayoutManager(mGridLayoutManager);
        mGridView.getRecycledViewPool().setMaxRecycledViews(3, 25);
        mListItemAnimator = mGridView.getItemAnimator();
        // With change animations off, rebinding a changed item (such as a selection toggle)
        // updates it in place without the cross-fade between old and new holders.
        if (mListItemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) mListItemAnimator).setSupportsChangeAnimations(false);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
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
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Tells the activity that the adapter it got in onSelectorCreate is going away.
        if (mSelectorMediator != null) {
            mSelectorMediator.onSelectorDestroy();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this the bound view fields are null, so view-touching callbacks must not run
        // between onDestroyView and the next onCreateView.
        unbinder.unbind();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Nullable
    @Override
    View findGridViewItemByTag(Object tag) {
        // Returns null when no attached child carries the tag.
        return mGridView.findViewWithTag(tag);
    }

    @Nullable
    @Override
    RecyclerView.ViewHolder getGridViewChildViewHolder(@NonNull View child) {
        return mGridView.getChildViewHolder(child);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled; cancelled results change nothing.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 9) {
                // The class loader is set so the MediaItem parcelables in the extras can be
                // unmarshalled.
                if (AppConfig.HAS_SCENE_TRANSITION)
                    data.setExtrasClassLoader(MediaItem.class.getClassLoader());
                // Deletions are applied before additions, so items reported in both lists end up
                // added back.
                ArrayList<MediaItem> deleteList = data.getParcelableArrayListExtra("delete_list");
                if (deleteList != null) {
                    mAdapterWatchdog.removeMediaList(deleteList);
                }
                ArrayList<MediaItem> addedList = data.getParcelableArrayListExtra("added_list");
                if (addedList != null && addedList.size() > 0) {
                    checkItem(addedList);
                }
            } else if (requestCode == 16) {
                // A returned URI is resolved to a MediaItem and added directly. Without a URI, the
                // home event carries the temporary capture URI instead.
                if (data != null && data.getData() != null) {
                    MediaItem item = CCGUtils.QueryPhoto(mActivity, data.getData());
                    if (item != null) {
                        mAdapterWatchdog.addCaptureMediaItem(item);
                        CCGUtils.sendHomeEvent("addCaptureMediaItem");
                    }
                } else {
                    CCGUtils.sendHomeEvent("Gallery_saveCapturePhoto", getCaptureTempUri());
                }
            } else if (requestCode == 18) {
                // Code 18 is the one onAddClicked starts the album picker with, so a successful
                // pick reloads the whole grid.
                AsyncLoadDataTask task = new AsyncLoadDataTask();
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
    }

    /**
     * The first item's folder decides the whole list. If it equals DEFAULT_CAMERA_DIR, every item
     * is added, else none is. The caller ensures the list is non-empty.
     */
    private void checkItem(ArrayList<MediaItem> addedList) {
        String add_floder = addedList.get(0).getFloderPath();
        if (add_floder.equals(AppConfig.DEFAULT_CAMERA_DIR)) {
            mAdapterWatchdog.addMediaList(addedList);
        }
    }

    /**
     * Brings the shared item back into view and holds the returning transition until the grid has
     * laid out again, so the transition can find the item's view.
     */
    @Override
    public void onActivityReenter(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && data != null) {
            data.setExtrasClassLoader(MediaItem.class.getClassLoader());
            MediaItem shareResult = data.getParcelableExtra("media");
            if (shareResult != null) {
                long mediaId = shareResult.getId();

                int sharedPos = mAdapterWatchdog.findMediaItemAdapterPosition(mediaId);

                int first = mGridLayoutManager.findFirstVisibleItemPosition();
                int last = mGridLayoutManager.findLastVisibleItemPosition();

                // Scrolls only when the item is off screen; for example, with rows 10 to 30
                // visible and the item at 45, the grid scrolls, but at 20 it stays put.
                if (sharedPos < first || sharedPos > last) {
                    mGridView.scrollToPosition(sharedPos);
                }

                getActivity().supportPostponeEnterTransition();
                mGridView.requestLayout();
                mGridView.getViewTreeObserver()
                        .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                            @SuppressWarnings("deprecation")
                            @Override
                            public void onGlobalLayout() {
                                // removeOnGlobalLayoutListener exists from API 16; older versions
                                // use the deprecated name.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                    mGridView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                } else {
                                    mGridView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                }
                                // The listener is removed before the transition resumes, so the
                                // resume happens once, on the first layout after requestLayout.
                                getActivity().supportStartPostponedEnterTransition();
                            }
                        });

            }
        }
    }

    @Override
    public void onActivityBackPressed() {

    }

    @Override
    public void onNoMediaItemToSelect() {
        // The hint is shown with the photo icon and text whenever the selector reports nothing to
        // select.
        mEmptyHint.setVisibility(View.VISIBLE);
        emptyHintIcon.setImageResource(R.mipmap.empty_icon02);
        emptyHintTitle.setText(R.string.empty_hint_photo);
    }

    @Override
    public void onAddClicked(ArrayList<MediaItem> selectedList, int mIndex) {
        Intent intent = new Intent();
        // The picker action is the base action with the index appended, and request code 18 routes
        // the result to a reload.
        intent.setAction(AppConfig.ACTION_GALLERY_ALBUM_PICK + mIndex);
        intent.putParcelableArrayListExtra("dataSet", selectedList);
        startActivityForResult(intent, 18);
    }

    @Override
    public void onLoadFinished(TimeLineDataProvider provider) {
        // The listener is attached only if the grid view still exists when loading finishes.
        if (mGridView != null) {
            mGridView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                    if (layoutManager instanceof GridLayoutManager) {
                        GridLayoutManager linearManager = (GridLayoutManager) layoutManager;

                        int firstItemPosition = linearManager.findFirstVisibleItemPosition();

                        AsyncTimeLineAdapter adapter =
                                (AsyncTimeLineAdapter) mGridView.getAdapter();
                        // Header updates pause in select mode, where toggleSelect hides the
                        // header.
                        if (!adapter.ismIsInSelectMode()) {
                            DataItem dataItem = adapter.getItem(firstItemPosition);
                            String date = "";
                            // Title rows and media rows both supply a date; any other row type
                            // leaves the date empty.
                            int type = dataItem.getDataType();
                            if (type == DataItem.TYPE_TITLE) {
                                date = ((TimePoint) dataItem).getDateFormatted();
                            } else if (type == DataItem.TYPE_MEDIA) {
                                date = ((MediaItem) dataItem).getDateFormatted();
                            }
                            // The text is rewritten only when the day changes. Scrolling within
                            // one date group leaves the header untouched.
                            if (!date.equals(mLastDate)) {
                                mLastDate = date;
                                topTitle.setVisibility(View.VISIBLE);
                                time.setText(date);
                            }
                        }
                    }
                }

                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);

                }
            });
        }
    }

    @Override
    public void OnGridClicked(ArrayList<Uri> tempDataSet, ArrayList<MediaItem> tempList) {
        // Forwards both lists to the home screen under the "timeAllGrid" event.
        CCGUtils.sendHomeEvent("timeAllGrid", tempList, tempDataSet);
    }

    public void toggleSelect(boolean isSelected) {
        // The header is hidden while selecting and shown again when selection ends.
        topTitle.setVisibility(isSelected ? View.GONE : View.VISIBLE);
    }

    public void clearSelectAll() {
        // Clears every selection by passing false to the adapter's SelectAll.
        getAdapter().SelectAll(false);
    }

    private AsyncTLPhotoAdapter getAdapter() {
        // Returns whatever adapter the grid holds, which AsyncLoadDataTask installs.
        return (AsyncTLPhotoAdapter) mGridView.getAdapter();
    }

    public void selectTimeAlbum(long dateToken, boolean selectAll, int position) {
        // Selection of a whole date group is delegated to the adapter.
        getAdapter().selectTimeAlbum(dateToken, selectAll, position);
    }

    public void setSelectlist(ArrayList<MediaItem> list) {
        AsyncTLPhotoAdapter albumAllAdapter = (AsyncTLPhotoAdapter) mGridView.getAdapter();
        // Replaces the adapter's multi-picked set with the given list.
        albumAllAdapter.setmMultiPickedMap(list);
    }

    public void onMultiPickerItemRemoved(MediaItem item) {
        AsyncTLPhotoAdapter adapter = (AsyncTLPhotoAdapter) mGridView.getAdapter();
        // The removed item is not used; the whole grid is redrawn instead.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onMediaMoreClicked(View item, MoreAlbumItem moreItem, boolean isPickerMode) {

    }

    @Override
    public void onAlbumTitleClicked(View item, AlbumItem albumItem, boolean isPickerMode) {

    }


    /**
     * Runs the photo query on the thread pool and rebuilds the adapter from the result on the main
     * thread; each load replaces the previous adapter.
     */
    private class AsyncLoadDataTask extends AsyncTask<Void, Void, Cursor> {

        @Override
        protected Cursor doInBackground(Void[] params) {
            // Returns null when the fragment has no context by the time the background work runs;
            // the query uses CCGUtils' projection and sorts by date_modified, newest first.
            return getContext() != null ? getContext().getContentResolver().query(
                    AppConfig.I_URI, CCGUtils.getPhotoDataTimeProject(),
                    null, null, "date_modified DESC") : null;
        }

        @Override
        protected void onPostExecute(Cursor cursor) {
            super.onPostExecute(cursor);
            // Nothing is installed if the fragment was never attached.
            if (mActivity != null) {
                AsyncTLPhotoAdapter adapter = new AsyncTLPhotoAdapter(mActivity, cursor, TimeLinePhotoFragment.this);
                // When the view is not created yet, the layout manager is still null, so nothing
                // is installed and mAdapterWatchdog keeps its previous value.
                if (adapter != null && mGridLayoutManager != null) {
                    // The span count and lookup are set before setAdapter, so the first layout
                    // pass already uses the adapter's header and cell widths.
                    mGridLayoutManager.setSpanCount(adapter.getSpanCount());
                    mGridLayoutManager.setSpanSizeLookup(adapter.getSpanSizeLookup());
                    if (mGridView != null) {
                        mGridView.setAdapter(adapter);
                    }
                    // Preselection is reapplied to every newly created adapter, so a reload keeps
                    // the initial picks.
                    if (olist != null && olist.size() > 0) {
                        adapter.setmMultiPickedMap(olist);
                    }
                    if (mSelectorMediator != null) {
                        mSelectorMediator.onSelectorCreate(adapter);
                    }
                    // The watchdog is switched to the new adapter last, after it is installed and
                    // registered.
                    mAdapterWatchdog = adapter;
                }
            }
        }
    }

    @Override
    public void onHasMediaItemToSelect() {
        // INVISIBLE rather than GONE keeps the hint's space in the layout.
        mEmptyHint.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onNeedlessListItemAnimation() {
        // A null animator turns off all item animations until onNeedListItemAnimation restores the
        // saved one.
        mGridView.setItemAnimator(null);
    }

    @Override
    public void onNeedListItemAnimation() {
        mGridView.setItemAnimator(mListItemAnimator);
    }
}
