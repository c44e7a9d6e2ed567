/*
 * Shows one album's media items in a drag-select grid and reports which items were added or
 * deleted back to the host activity. The item list and pick flag arrive as fragment arguments and
 * are read in onCreate. onViewCreated builds an AlbumMoreAdapter over that list and keeps it as
 * the AdapterWatchdog, which the result, re-enter and back-press handlers all depend on, so those
 * handlers need the view to have been created first. Added items whose folder matches the album go
 * into the adapter; items from other folders are held aside and merged into the result on back
 * press.
 */
package picture.image.photo.gallery.folder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import java.util.ArrayList;

import picture.image.photo.gallery.folder.adapters.AlbumMoreAdapter;
import picture.image.photo.gallery.folder.ctrls.AdapterWatchdog;
import picture.image.photo.gallery.folder.ctrls.ISelectorMediator;
import picture.image.photo.gallery.folder.models.AlbumItem;
import picture.image.photo.gallery.folder.models.MediaItem;
import picture.image.photo.gallery.folder.models.MoreAlbumItem;
import picture.image.photo.gallery.folder.models.TimeLineDataProvider;
import picture.image.photo.gallery.folder.utils.AppConfig;
import picture.image.photo.gallery.folder.utils.CCGUtils;
import picture.image.photo.gallery.folder.widgets.DragSelectRecyclerView;

public class AlbumAllMoreFragment extends CCGalleryBaseFragment {


    @BindView(R.id.grid)
    DragSelectRecyclerView mGridView;
    @BindView(R.id.empty_hint)
    LinearLayout mEmptyHint;
    private Unbinder unbinder;
    private GridLayoutManager mGridLayoutManager;
    private RecyclerView.ItemAnimator mListItemAnimator;
    private ISelectorMediator mSelectorMediator;
    private AdapterWatchdog mAdapterWatchdog;
    /**
     * Pick-mode flag from the "ISPICK" argument; it turns the grid background black and is passed
     * on to the adapter.
     */
    private boolean mIspick;
    /**
     * Album items from the "dataSet" argument; the folder path of the first element decides which
     * added items belong to this album.
     */
    private ArrayList<MediaItem> mAlbumDataSet;
    /**
     * Added items from a different folder than this album's. The list is created on first use,
     * never shown in the grid, and only appended to the added list on back press.
     */
    private ArrayList<MediaItem> mTempList;


    public AlbumAllMoreFragment() {
    }

    /**
     * Arguments go into a Bundle so they survive fragment re-creation; onCreate reads them back
     * with the same "ISPICK" and "dataSet" keys.
     */
    public static AlbumAllMoreFragment getInstance(ArrayList<MediaItem> albumDataSet, boolean isPick) {
        AlbumAllMoreFragment f = new AlbumAllMoreFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("ISPICK", isPick);
        bundle.putParcelableArrayList("dataSet", albumDataSet);
        f.setArguments(bundle);
        return f;
    }

    @Override
    public void onAttach(Context context) {
        setmType(2);
        super.onAttach(context);
        Activity activity = getActivity();
        // Fails at attach time because onViewCreated hands the adapter to the activity through
        // ISelectorMediator.
        if (!(activity instanceof ISelectorMediator)) {
            throw new ClassCastException("TimeLineFragment parent activity must impl ISelectorMediator");
        }
        mSelectorMediator = (ISelectorMediator) activity;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Expects the arguments that getInstance sets; a fragment built through the bare
        // constructor has no arguments here.
        mIspick = getArguments().getBoolean("ISPICK");
        mAlbumDataSet = getArguments().getParcelableArrayList("dataSet");
    }

    @Override
    int getFilterType() {
        return 1;
    }

    @Override
    protected void addCaptureMediaItem(MediaItem mediaItem) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only OK results for request codes 9 and 18 are handled; 18 is the code onAddClicked
        // starts with.
        if (resultCode == Activity.RESULT_OK && (requestCode == 9 || requestCode == 18)) {
            if (AppConfig.HAS_SCENE_TRANSITION) {
                // The class loader lets the MediaItem parcelables in the extras be unmarshalled.
                data.setExtrasClassLoader(MediaItem.class.getClassLoader());
            }
            ArrayList<MediaItem>  deletedList = data.getParcelableArrayListExtra("delete_list");

            if(deletedList != null){
                mAdapterWatchdog.removeMediaList(deletedList);
            }

            ArrayList<MediaItem>  addedList = data.getParcelableArrayListExtra("added_list");

            // The same intent is passed up as this activity's result whenever either list is
            // present, so screens further up also see the change.
            if(deletedList != null || addedList != null){
                getActivity().setResult(Activity.RESULT_OK, data);
            }

            if(addedList != null){
                checkFloder(addedList);
            }
        }
    }

    /**
     * Only the first element of each list is compared, so the whole added list is routed by its
     * first item's folder. For example, with an album in /DCIM/Camera and an added list starting
     * in /Pictures, every added item goes to mTempList. Nothing happens if either list is null or
     * empty.
     */
    private void checkFloder(ArrayList<MediaItem> list){
        if(list != null && list.size() > 0){
            if(mAlbumDataSet != null && mAlbumDataSet.size() > 0) {
                String add_floder = list.get(0).getFloderPath();
                String floder = mAlbumDataSet.get(0).getFloderPath();
                if(!add_floder.equals(floder)){
                    if(mTempList == null){
                        mTempList = new ArrayList<>();
                    }
                    mTempList.addAll(list);
                }else{
                    mAdapterWatchdog.addMediaList(list);
                }
            }
        }
    }

    @Override
    View findGridViewItemByTag(Object tag) {
        return mGridView.findViewWithTag(tag);
    }

    @Override
    RecyclerView.ViewHolder getGridViewChildViewHolder(@NonNull View child) {
        return mGridView.getChildViewHolder(child);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_album_more, null);
        // The unbinder is kept so onDestroyView can release the bound views.
        unbinder = ButterKnife.bind(this, v);
        initView(v);
        return v;
    }

    private void initView(View v) {
        if(mIspick) {
            mGridView.setBackgroundColor(AppConfig.RECYCLE_COLOR_BLACK);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The grid starts with 3 columns, but the span count is replaced by the adapter's own
        // value once the adapter exists.
        mGridLayoutManager = new GridLayoutManager(getContext(), 3);
        mGridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        mGridView.setLayoutManager(mGridLayoutManager);
        // Allows up to 25 recycled holders of view type 3 before they are discarded.
        mGridView.getRecycledViewPool().setMaxRecycledViews(3, 25);
        // Saves the default animator so onNeedListItemAnimation can restore it after
        // onNeedlessListItemAnimation clears it.
        mListItemAnimator = mGridView.getItemAnimator();
        AlbumMoreAdapter adapter = new AlbumMoreAdapter(getContext(), mAlbumDataSet, this, mIspick);
        mGridLayoutManager.setSpanCount(adapter.getSpanCount());
        mGridView.setAdapter(adapter);
        // The adapter doubles as the watchdog that tracks removed and added items for the result
        // handlers.
        mAdapterWatchdog = adapter;
        if (mSelectorMediator != null) {
            mSelectorMediator.onSelectorCreate(adapter);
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
    public void onMediaMoreClicked(View item, MoreAlbumItem moreItem, boolean isPickerMode) {

    }

    @Override
    public void onAlbumTitleClicked(View item, AlbumItem albumItem, boolean isPickerMode) {

    }

    @Override
    public void onAddClicked(ArrayList<MediaItem> selectedList, int mIndex) {
        try {
            Intent intent = new Intent();
            // The action is the base pick action with mIndex appended. If no activity matches,
            // startActivityForResult throws and the exception is only logged.
            intent.setAction(AppConfig.ACTION_GALLERY_ALBUM_PICK + mIndex);
            intent.putParcelableArrayListExtra("dataSet", selectedList);
            startActivityForResult(intent, 18);
        } catch (Exception e) {
            Log.e("CCGalleryBaseFragment", "onAddClicked activity not find");
        }
    }

    @Override
    public void onLoadFinished(TimeLineDataProvider provider) {
    }

    @Override
    public void OnGridClicked(ArrayList<Uri> tempDataSet, ArrayList<MediaItem> tempList) {
        CCGUtils.sendHomeEvent("MoreClickGrid", tempList, tempDataSet);
    }

    @Override
    public void onActivityReenter(int resultCode, Intent data) {
        // When returning from another screen with an item, scrolls that item into view if it lies
        // outside the visible range. The enter transition is postponed and only started after the
        // next layout pass, so the target view is laid out first. The listener removes itself on
        // its first call so the transition starts once; before Jelly Bean the removal method has a
        // different name.
        if (resultCode == Activity.RESULT_OK && data != null) {
            // Postpone the shared element enter transition.
            data.setExtrasClassLoader(MediaItem.class.getClassLoader());
            MediaItem shareResult = data.getParcelableExtra("media");
            if (shareResult != null) {
                long mediaId =shareResult.getId();
                int sharedPos = mAdapterWatchdog.findMediaItemAdapterPosition(mediaId);
                int first = mGridLayoutManager.findFirstVisibleItemPosition();
                int last = mGridLayoutManager.findLastVisibleItemPosition();
                if(sharedPos < first || sharedPos > last) {
                    mGridView.scrollToPosition(sharedPos);
                }
            }
            getActivity().supportPostponeEnterTransition();

            mGridView.requestLayout();
            mGridView.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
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
    protected void onAddMoreItem(ArrayList<MediaItem> tempList) {
        // Items added while this screen is open go through the same folder check as items returned
        // in a result.
        checkFloder(tempList);
    }

    @Override
    public void onActivityBackPressed() {
        Intent data = new Intent();
        ArrayList<MediaItem> deletedList = mAdapterWatchdog.getRemovedMediaList();
        // Only non-empty lists become extras.
        if(deletedList != null && deletedList.size() != 0){
            data.putParcelableArrayListExtra("delete_list",  deletedList);
        }
        ArrayList<MediaItem>  addedList = mAdapterWatchdog.getAddedMediaList();

        if(mTempList != null && mTempList.size() != 0){
            if(addedList == null){
                addedList = new ArrayList<>();
            }
            // Items from other folders are appended to the adapter's added items, so the caller
            // receives both in one "added_list".
            addedList.addAll(mTempList);
        }


        if(addedList != null && addedList.size() != 0){
            data.putParcelableArrayListExtra("added_list",  addedList);
        }

        // An OK result is set whenever either list is non-null, even if both are empty and the
        // intent carries no extras.
        if(deletedList != null || addedList != null){
            getActivity().setResult(Activity.RESULT_OK, data);
        }

        // getChildCount counts attached child views, not adapter items; an empty grid triggers the
        // "update_album" home event.
        if(mGridView.getChildCount() == 0) {
            CCGUtils.sendHomeEvent("update_album");
        }
    }

    @Override
    public void onNoMediaItemToSelect() {
        // Nothing shown here hides the hint again; onHasMediaItemToSelect leaves it as it is.
        mEmptyHint.setVisibility(View.VISIBLE);
    }

    @Override
    public void onHasMediaItemToSelect() {
    }

    @Override
    public void onNeedlessListItemAnimation() {
        mGridView.setItemAnimator(null);
    }

    @Override
    public void onNeedListItemAnimation() {
        mGridView.setItemAnimator(mListItemAnimator);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls the bound view fields, so they must not be used after the view is
        // destroyed.
        unbinder.unbind();
    }
}
