/*
 * Shows a caller-supplied list of media items in the selector grid and keeps a net record of items
 * removed from it and added to it. Rows come straight from mData. A map from media id to a weak
 * reference is filled by getItem and addMediaList, and lets findMediaItemAdapterPosition turn an
 * id back into a row position for deleteItem and removeMediaList. Those methods and addMediaList
 * maintain mDeletedList and mAddedList, which getRemovedMediaList and getAddedMediaList return.
 * Clicks, add and grid actions are passed to the listener, and the title, date and data-change
 * hooks do nothing here.
 */
package picture.image.photo.gallery.folder.adapters;

import android.content.Context;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.v4.util.ArrayMap;
import android.view.View;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import picture.image.photo.gallery.folder.ctrls.OnMediaItemClickListener;
import picture.image.photo.gallery.folder.models.AlbumItem;
import picture.image.photo.gallery.folder.models.DataItem;
import picture.image.photo.gallery.folder.models.MediaItem;
import picture.image.photo.gallery.folder.models.MoreAlbumItem;
import picture.image.photo.gallery.folder.models.PhotoItem;
import picture.image.photo.gallery.folder.models.VideoItem;

public class AlbumMoreAdapter extends SelectorAdapter {
    private static final String TAG = "AlbumMoreAdapter";

    /**
     * Read once in the constructor from the "intent_detailIndex" preference, defaulting to 0, and
     * passed unchanged with the photo, video and add callbacks.
     */
    private int mIndex;

    /**
     * The constructor stores the caller's list reference, so removals and front inserts made here
     * change the caller's list as well.
     */
    private ArrayList<MediaItem> mData;

    /**
     * Holds media ids as keys with weak references to the items, so an id lookup does not keep the
     * item alive. An id is present only after getItem or addMediaList has seen that item.
     */
    private ArrayMap<Long, WeakReference<MediaItem>> mKeyDataMap;

    private OnMediaItemClickListener mMediaItemClickListener;
    /**
     * Created on the first deletion or removal; until then getRemovedMediaList returns null.
     */
    private ArrayList<MediaItem> mDeletedList;
    /**
     * Created on the first addMediaList call; until then getAddedMediaList returns null.
     */
    private ArrayList<MediaItem> mAddedList;

    public AlbumMoreAdapter(Context context, ArrayList<MediaItem> data,
                            OnMediaItemClickListener listener, boolean mIsGridpick) {
        super(context);
        mData = data;
        mMediaItemClickListener = listener;

        mIndex = PreferenceManager.getDefaultSharedPreferences(context).getInt("intent_detailIndex", 0);

        mKeyDataMap = new ArrayMap<>();
    }

    @Override
    public int getItemCount() {
        return mData != null ? mData.size() : 0;
    }
    @Override
    public int getMediaItemCount(){
        return mData != null ? mData.size() : 0;
    }
    @Override
    public DataItem getItem(int position) {
            MediaItem item = mData.get(position);
            // Records the item's id the first time its row is fetched, so a later deletion by id
            // can find it. An existing entry is kept as it is.
            long key = item.getId();
            if (!mKeyDataMap.containsKey(key)) {
                WeakReference<MediaItem> itemRef = new WeakReference<>(item);
                mKeyDataMap.put(key, itemRef);
            }
            return item;
    }
    @Override
    public void deleteItem(MediaItem item) {
        if (mDeletedList == null) {
            mDeletedList = new ArrayList<>();
        }
        // Returns -1 when the id was never recorded or its weak reference has been cleared; in
        // that case nothing is removed and neither list changes.
        int adapterPos = findMediaItemAdapterPosition(item.getId());
            if (adapterPos > -1) {
            MediaItem removed = mData.remove(adapterPos);
                notifyItemRemoved(adapterPos);
                // An item that was added in this session and then deleted cancels out: it leaves
                // mAddedList and is not reported as deleted.
                if (mAddedList != null && mAddedList.contains(item)) {
                    mAddedList.remove(item);
                } else {
                    mDeletedList.add(removed);
                }
        }
    }

    @Override
	protected boolean onMediaItemLongClicked(View view, MediaItem mediaItem){
        return mMediaItemClickListener != null
                && mMediaItemClickListener.onItemLongClicked(view, mediaItem);
    }

    @Override
	protected void onPhotoItemClicked(View view, PhotoItem photoItem) {
        if (mMediaItemClickListener != null)
            mMediaItemClickListener.onPhotoItemClicked(view, mData, photoItem, 1, false,mIndex);
    }

    @Override
	protected void onVideoItemClicked(View view, VideoItem videoItem){
        if (mMediaItemClickListener != null)
            mMediaItemClickListener.onVideoItemClicked(view, mData, videoItem, 1, false,mIndex);
    }

    @Override
	protected void onMediaMoreClicked(View view,MoreAlbumItem albumItem,boolean selectall){
    	 //nothing to do
    }
    
    @Override
	protected void onAlbumTitleClicked(View view, AlbumItem albumItem, boolean selectAll){
    	//nothing to do
    }

    @Override
	void setTitleLocation(SelectorAdapter.TitleHolder holder, final String dateFormatted){
    	//nothing to do
    }
    
    @Override
    protected void onCheckedChanged( ArrayMap<String, ArrayList<MediaItem>> mDateSelectedList, int size){
        //nothing to do
    }
    
    @Override
    List<DataItem> getAdapterDataForSelectAllInBackground() {
        // Casting through List<?> only retypes the reference, so select-all works on the live
        // backing list rather than a copy.
        return (List<DataItem>) (List<?>) mData;
    }

    @Override
    public int getItemPosition(DataItem dataItem) {
        return mData.indexOf(dataItem);
    }

    @Override
    public int findMediaItemAdapterPosition(long mediaId) {
        WeakReference<MediaItem> itemRef = mKeyDataMap.get(mediaId);
        if (itemRef != null) {
            MediaItem dataItem = itemRef.get();
            if (dataItem != null) {
                // indexOf compares by equals and scans the list, so its cost grows with the number
                // of rows.
                return mData.indexOf(dataItem);
            }
        }

        return -1;
    }

    @Override
    public void removeMediaList(ArrayList<MediaItem> list) {
        if (mDeletedList == null) {
            mDeletedList = new ArrayList<>();
        }

        // The list was just created if it was null, so this block always runs.
        if (mDeletedList != null) {
            for (MediaItem item : list) {
            	int adapterPos = findMediaItemAdapterPosition(item.getId());
                // Both bounds are checked before removing, so a stale or unknown id only skips the
                // row removal.
                if (adapterPos > -1&&adapterPos<mData.size()) {
                	mData.remove(adapterPos);

                	notifyItemRemoved(adapterPos);
				}
                // The list bookkeeping below runs whether or not a row was removed above: an
                // unfound item is still recorded as removed unless it was added in this session.
                if (mAddedList != null && mAddedList.contains(item)) {
                    mAddedList.remove(item);
                }else{
                	mDeletedList.add(item);
                }
            }

        }
    }

    @Override
    public void addMediaList(ArrayList<MediaItem> list) {
        if (mAddedList == null) {
            mAddedList = new ArrayList<>();
        }

        // Walking backwards and inserting at 0 leaves the batch in its given order at the top. For
        // [A, B, C] the inserts go C, then B, then A, giving A, B, C ahead of the old rows.
        for (int i = list.size() - 1; i >=0 ; --i) {
            MediaItem item = list.get(i);
                mData.add(0, item);
            WeakReference<MediaItem> itemRef = new WeakReference<>(item);
            mKeyDataMap.put(item.getId(), itemRef);
            // Each insert is announced separately at position 0, which shifts the rows already
            // shown down by one.
            notifyItemInserted(0);

            mAddedList.add(item);
        }
    }

    @Override
    public ArrayList<MediaItem> getRemovedMediaList() {
     	return mDeletedList;
    }

    @Override
    public ArrayList<MediaItem> getAddedMediaList() {
        return mAddedList;
    }

    @Override
    public void addCaptureMediaItem(MediaItem mediaItem) {
    	//nothing to do
    }

    @Override
    public void onDataDeleted(int position) {
    	//nothing to do
    }

    @Override
    public void onDataAdded(int position) {
    	//nothing to do
    }

    @Override
    public void onDataChanged(int position) {
    	//nothing to do
    }

    @NonNull
    @Override
    public String getIndexName(int position) {
        return null;
    }

    @Override
    public void onAdd() {
        if(mMediaItemClickListener!=null){
            mMediaItemClickListener.onAddClicked(getSelectedList(), mIndex);
        }
    }

    @Override
    public void OnGrid() {
        // Copies the selection map's values and builds one file Uri per item from its path in the
        // same order, so the two lists given to the listener line up index by index.
        ArrayList<MediaItem> tempList = new ArrayList<>(mSelectedList.values());
        ArrayList<Uri> tempDataSet = new ArrayList<>();
        for (int i = 0; i < tempList.size(); ++i){
            tempDataSet.add(Uri.fromFile(new File(tempList.get(i).getFilePath())));
        }
        if(mMediaItemClickListener!=null){
            mMediaItemClickListener.OnGridClicked(tempDataSet, tempList);
        }
    }

}
