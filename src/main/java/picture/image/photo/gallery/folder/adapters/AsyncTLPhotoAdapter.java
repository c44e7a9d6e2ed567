/*
 * Builds a date-grouped timeline of photos from a MediaStore image cursor, keeping only files
 * under a storage folder read from preferences. The constructor starts the background parse at
 * once. The parse walks the cursor, publishes a time point the first time each formatted date
 * appears, and then publishes each photo. The progress callback appends those items to the
 * TimeLineDataProvider, which then serves counts, items and positions. When parsing ends the
 * cursor is closed, and if the provider is empty the empty-state notice is sent. Clicks, add and
 * grid actions go to the listener, and selecting a time header marks every media row under that
 * header.
 */
package picture.image.photo.gallery.folder.adapters;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.util.ArrayMap;
import android.view.View;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import picture.image.photo.gallery.folder.ctrls.OnMediaItemClickListener;
import picture.image.photo.gallery.folder.models.AlbumItem;
import picture.image.photo.gallery.folder.models.DataItem;
import picture.image.photo.gallery.folder.models.MediaItem;
import picture.image.photo.gallery.folder.models.MoreAlbumItem;
import picture.image.photo.gallery.folder.models.PhotoItem;
import picture.image.photo.gallery.folder.models.TimeLineDataProvider;
import picture.image.photo.gallery.folder.models.TimePoint;
import picture.image.photo.gallery.folder.models.VideoItem;
import picture.image.photo.gallery.folder.utils.AppConfig;
import picture.image.photo.gallery.folder.utils.CCGUtils;

public class AsyncTLPhotoAdapter extends AsyncTaskAdapter {
    private Context mContext;
    /**
     * Read only during the background parse and closed when the parse finishes, so it cannot be
     * read again afterwards.
     */
    private Cursor mPhotoCur;
    private TimeLineDataProvider mDataProvider;
    private OnMediaItemClickListener mMediaItemClickListener;
	private String floder_path;
    private int mIndex;

    public AsyncTLPhotoAdapter(Context context, Cursor cur,OnMediaItemClickListener listener) {
        super(context);

        mContext = context;
        mPhotoCur = cur;
        mMediaItemClickListener = listener;
        // Only rows whose file lies under this folder are shown; it falls back to
        // AppConfig.DIRECTORY when nothing is stored.
        floder_path=PreferenceManager.getDefaultSharedPreferences(mContext).
				getString("pref_camera_storage_key", AppConfig.DIRECTORY);
        // Created before startAsyncTask so the progress callbacks have a provider to append to;
        // the provider is given this adapter.
        mDataProvider = new TimeLineDataProvider(mContext, this);
        mIndex = PreferenceManager.getDefaultSharedPreferences(context).getInt("intent_detailIndex", 0);

        // Parsing begins inside the constructor, so every field the parse reads has to be assigned
        // above this line.
        this.startAsyncTask();
    }

    @Override
    public int getMediaItemCount() {
        return mDataProvider.getMediaItemCount();
    }

    @Override
    public int getItemPosition(DataItem dataItem) {
        return mDataProvider.getItemPosition(dataItem);
    }

    @Override
    public DataItem getItem(int position) {
        // Returns null for -1 or for any position at or past the provider's count, instead of
        // asking the provider.
        if (position != -1 && position < mDataProvider.getCount()) {
            return mDataProvider.getItem(position);
        }

        return null;
    }

    @Override
    public void deleteItem(MediaItem item) {
        mDataProvider.removeItemFromProvider(item);
    }

    @Override
    protected boolean onMediaItemLongClicked(View view, MediaItem mediaItem){
        return mMediaItemClickListener != null
                && mMediaItemClickListener.onItemLongClicked(view, mediaItem);
    }

    @Override
    protected void onPhotoItemClicked(View view, PhotoItem photoItem) {
        // Passes the provider's full media list together with the preference index.
        if (mMediaItemClickListener != null)
            mMediaItemClickListener.onPhotoItemClicked(view, mDataProvider.getMediaItemList(),
                    photoItem, 1, true, mIndex);
    }

    @Override
    protected void onVideoItemClicked(View view, VideoItem videoItem){
        if (mMediaItemClickListener != null)
            mMediaItemClickListener.onVideoItemClicked(view, mDataProvider.getMediaItemList(),
                    videoItem, 1, true, mIndex);
    }

    @Override
    protected void onMediaMoreClicked(View view,MoreAlbumItem albumItem,boolean selectall){

    }

    @Override
    protected void onAlbumTitleClicked(View view, AlbumItem albumItem, boolean selectAll) {

    }

    @Override
    void setTitleLocation(SelectorAdapter.TitleHolder holder, final String dateFormatted) {

    }

    @Override
    protected void onCheckedChanged( ArrayMap<String, ArrayList<MediaItem>> mDateSelectedList, int size) {

    }

    @Override
    public int getItemCount() {
        return mDataProvider.getCount();
    }

    @Override
    void onDataParserPreExecute() {
        //Do nothing
    }

    @Override
    Boolean onDataParserInBackground(AsyncTaskAdapter.AsyncDataParser task) {
        // With a null cursor the parse reports false, and the post-execute step then skips
        // closing.
        if (mPhotoCur == null) {
            return false;
        }

        // Column indices are looked up once, before the loop, and reused for every row.
        final int mediaItemCount = mPhotoCur.getCount();
    	final int pIdColumn=mPhotoCur.getColumnIndex(MediaStore.Images.Media._ID);
    	final int pTitleCol=mPhotoCur.getColumnIndex(MediaStore.Images.Media.TITLE);
    	final int pAlbumIdCol = mPhotoCur.getColumnIndex(MediaStore.Images.Media.BUCKET_ID);
    	final int pDataColumn = mPhotoCur.getColumnIndex(MediaStore.Images.Media.DATA);
    	final int pDateColumn=mPhotoCur.getColumnIndex(MediaStore.Images.Media.DATE_MODIFIED);
        final int pSizeCol = mPhotoCur.getColumnIndex(MediaStore.Images.Media.SIZE);
	    
        // An empty cursor fails moveToFirst, so the parse reports false without publishing
        // anything.
        if(mPhotoCur.moveToFirst())
        {
            ArrayList<String> timeLine = new ArrayList<>();

            // Walks exactly getCount rows and advances at the end of each pass, whether or not the
            // row passed the folder filter.
            for (int j = 0; j < mediaItemCount; ++j) {
            	String path=mPhotoCur.getString(pDataColumn);
            	// Only files under the folder pass, not those of a sibling with the same prefix.
            	if(path != null && path.startsWith(floder_path + "/")) {
                    long pDateLong = CCGUtils.getSecondLong(mPhotoCur, pDateColumn);
                    String pDate = CCGUtils.getDateFormatted(pDateLong);
                    // Grouping follows the date string. Two photos formatted to the same day share
                    // one time point, which is published just before the first of them, so a
                    // header always precedes its photos.
                    if (!timeLine.contains(pDate)) {
                        TimePoint timePoint = new TimePoint(pDate, 0);
                        timePoint.setDateToken(pDateLong);
                        timeLine.add(pDate);

                        task.publishProgress(timePoint);
                    }

                    int photoId = mPhotoCur.getInt(pIdColumn);
                    String title = mPhotoCur.getString(pTitleCol);
                    long albumId = mPhotoCur.getLong(pAlbumIdCol);
                    long size = mPhotoCur.getLong(pSizeCol);
                    // The photo id is read as an int from the _ID column, and the fifth argument
                    // is passed as null.
                    PhotoItem photo = new PhotoItem(photoId, title, path, albumId, null, size);
                    photo.setDateToken(pDateLong);
                    task.publishProgress(photo);
                }

            	mPhotoCur.moveToNext();
            }
            return true;
        }

        return false;
    }

    @Override
    void onDataParserProgressUpdate(DataItem dataItem) {
        // Runs for each published item in publishing order, so the provider is filled as a header,
        // its photos, the next header, and so on.
        mDataProvider.addItem(dataItem);
    }

    @Override
    void onDataParserPostExecute(Boolean result) {
    	// Closes the cursor whatever the result was, so this adapter cannot parse it a second
    	// time.
    	if(mPhotoCur!=null)
    		mPhotoCur.close();
        // Fires only when the cursor was empty or null, or when no row passed the folder filter.
        if(mDataProvider.getCount()==0)
        	notifyDataSetEmpty();
    }

    @Override
    List<DataItem> getAdapterDataForSelectAllInBackground() {
        return mDataProvider.getAdapterList();
    }

    @Override
    public int findMediaItemAdapterPosition(long mediaId) {
        return mDataProvider.getMediaItemAdapterPosition(mediaId);
    }

    @Override
    public void removeMediaList(ArrayList<MediaItem> list) {
        for (MediaItem item : list) {
            // Each item is removed through the provider, and unlike the list-backed adapter no
            // removal record is kept.
            mDataProvider.removeItemFromProvider(item);
        }
    }

    @Override
    public void addMediaList(ArrayList<MediaItem> list) {
        // Walking the batch backwards and adding each item to the front keeps the same pattern the
        // list-backed adapter uses for new items.
        for (int i = list.size() - 1; i >=0 ; --i) {
            MediaItem item = list.get(i);
            mDataProvider.addItemFront(item);
        }
    }

    @Override
    public ArrayList<MediaItem> getRemovedMediaList() {
        // This adapter keeps no removed or added lists, so both getters return null.
        return null;
    }

    @Override
    public ArrayList<MediaItem> getAddedMediaList() {
        return null;
    }

    @Override
    public void addCaptureMediaItem(MediaItem mediaItem) {
        // A captured item is appended through the provider, and the empty state is lifted because
        // the list now holds at least one item.
        mDataProvider.addItem(mediaItem);
        notifyDataSetNonEmpty();
    }

    @Override
    public void onDataDeleted(int position) {
        // A change at one position is forwarded as the matching single-item notification so only
        // that row is redrawn.
        notifyItemRemoved(position);
    }

    @Override
    public void onDataAdded(int position) {
        notifyItemInserted(position);
    }

    @Override
    public void onDataChanged(int position) {
        notifyItemChanged(position);
    }

    @NonNull
    @Override
    public String getIndexName(int position) {
        // Media rows and time points are both labelled by date using the pattern "LLL dd, yyyy",
        // which gives a short month name, a two-digit day and a four-digit year. Other item types
        // give null.
        DataItem dataItem = mDataProvider.getItem(position);
        if (dataItem.getDataType() == DataItem.TYPE_MEDIA) {
            return ((MediaItem)dataItem).getDateFormatted("LLL dd, yyyy");
        } else if (dataItem instanceof TimePoint) {
            return ((TimePoint)dataItem).getDateFormatted("LLL dd, yyyy");
        }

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
        // Uris are built in the same order as the copied selection values, so both lists given to
        // the listener match index by index.
        ArrayList<MediaItem> tempList = new ArrayList<>(mSelectedList.values());
        ArrayList<Uri> tempDataSet = new ArrayList<>();
        for (int i = 0; i < tempList.size(); ++i){
            tempDataSet.add(Uri.fromFile(new File(tempList.get(i).getFilePath())));
        }
        if(mMediaItemClickListener!=null){
            mMediaItemClickListener.OnGridClicked(tempDataSet, tempList);
        }
    }

    public void SelectAll(boolean b) {
    	// The selection is changed inside the provider, so the whole list is redrawn rather than
    	// single rows.
    	mDataProvider.SelectAll(b);
        notifyDataSetChanged();
    }

    public void selectTimeAlbum(long datetx, boolean b, int pos) {
        // Fetches all media items for the given date token; their count sets how far past the
        // header at pos the range reaches.
        ArrayList<MediaItem> mSelectedTimeList = mDataProvider.getTimeList(datetx);
    	int count = mSelectedTimeList.size();
        onSelectAll(b, pos, count, mSelectedTimeList);
    }

    // Selects or clears the items from the time header at "position" through the "count" items after it.
    private void onSelectAll(boolean b, int position, int count, ArrayList<MediaItem>mSelectedTimeList){
        // Example: a header at position 10 with three photos covers positions 10 to 13. Position
        // 10 is skipped because it is not a media item, and 11 to 13 are changed. mSelectedList is
        // keyed by adapter position and mDateSelectedList by formatted date.
        if (mSelectedList != null) {
                for (int pos = position; pos <= position + count; pos++) {
                    if (b) {
                        // Positions that are already selected are left alone, so selecting twice
                        // adds no duplicates and does not redraw those rows.
                        if (!mSelectedList.containsKey(pos)) {
                            DataItem item = getItem(pos);
                            if (item.getDataType() == DataItem.TYPE_MEDIA) {
                                MediaItem mediaItem = (MediaItem) item;
                                mSelectedList.put(pos, mediaItem);
                                String date = mediaItem.getDateFormatted();
                                ArrayList<MediaItem> list;
                                if (!mDateSelectedList.containsKey(date)) {
                                    list = new ArrayList<>();
                                } else {
                                    list = mDateSelectedList.get(date);
                                }
                                // The per-date list is checked before adding, so an item appears
                                // in it at most once.
                                int index = list.indexOf(mediaItem);
                                if (index < 0) {
                                    list.add(mediaItem);
                                }
                                mDateSelectedList.put(date, list);
                                notifyItemChanged(pos);
                            }
                        }
                    } else {
                        if (mSelectedList.containsKey(pos)) {
                            DataItem item = getItem(pos);
                            if (item.getDataType() == DataItem.TYPE_MEDIA) {
                                MediaItem mediaItem = (MediaItem) item;
                                // Boxing pos makes this call remove the entry whose key is that
                                // position.
                                mSelectedList.remove(Integer.valueOf(pos));
                                String date = mediaItem.getDateFormatted();
                                if (mDateSelectedList.containsKey(date)) {
                                    ArrayList<MediaItem> list = mDateSelectedList.get(date);
                                    list.remove(mediaItem);
                                    mDateSelectedList.put(date, list);
                                }
                                notifyItemChanged(pos);
                            }
                        }
                    }
                }
                // The count display is refreshed once for the whole range, and then
                // onCheckedChanged is called, which does nothing in this class.
                notifySelectCount();
                onCheckedChanged(mDateSelectedList, mSelectedList.size());
        }
    }
}
