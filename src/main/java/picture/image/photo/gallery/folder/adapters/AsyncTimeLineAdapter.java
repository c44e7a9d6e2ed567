/*
 * Builds a RecyclerView timeline of camera-folder photos and videos from MediaStore cursors,
 * grouped under date headers. The constructor starts background parsing. onDataParserInBackground
 * picks a reader by which cursors are non-null, and each reader publishes a TimePoint header
 * followed by its media items. onDataParserProgressUpdate adds every published item to
 * mDataProvider, and post-execute closes the cursors and hands the provider to the click listener.
 * The provider's position callbacks become RecyclerView notifications, while the inherited
 * mSelectedList and mDateSelectedList hold per-position and per-date selection state that
 * onSelectAll updates.
 */
package picture.image.photo.gallery.folder.adapters;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.RecyclerView;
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

/**
 * Timeline adapter that reads photo and video cursors off the UI thread and feeds one item at a
 * time into a TimeLineDataProvider, inserting a TimePoint header before the first item of each
 * formatted date. Only rows whose file lies under AppConfig.DEFAULT_CAMERA_DIR are shown.
 */
public class AsyncTimeLineAdapter extends AsyncTaskAdapter {
	private final static String TAG = AsyncTimeLineAdapter.class.getSimpleName();
	private Context mContext;
	private Cursor mPhotoCur;
	private Cursor mVideoCur;
	private OnMediaItemClickListener mMediaItemClickListener;
	private Handler mHandler;
    TimeLineDataProvider mDataProvider;
	/**
	 * Read once from the default shared preferences key "intent_detailIndex" (0 when absent) and
	 * passed unchanged to the listener on photo, video and add clicks.
	 */
	private int mIndex;

	public AsyncTimeLineAdapter(Context context, Cursor photoCur, Cursor videoCur, OnMediaItemClickListener mediaItemClickListener, Handler handler) {
        super(context);
		mContext = context;
		mPhotoCur = photoCur;
		mVideoCur = videoCur;
		mMediaItemClickListener = mediaItemClickListener;
		mHandler = handler;
		// The provider receives this adapter and must exist before startAsyncTask, because every
		// progress update adds to it.
		mDataProvider=new TimeLineDataProvider(mContext,this);
		mIndex = PreferenceManager.getDefaultSharedPreferences(context).getInt(
				"intent_detailIndex", 0);
		// Called last so that both cursors, the listener and the provider are assigned before
		// parsing reads them.
		startAsyncTask();
	}

	public int getMediaItemCount() {
		return mDataProvider.getMediaItemCount();
	}

	/**
	 * Returns null for NO_POSITION and for any position at or past the provider count; with 10
	 * items, position 10 yields null.
	 */
	public DataItem getItem(int position) {
        return (position != RecyclerView.NO_POSITION && position<mDataProvider.getCount()) ? mDataProvider.getItem(position) : null;
	}

    public void deleteItem(MediaItem mediaItem){
        mDataProvider.removeItemFromProvider(mediaItem);
    }

	@Override
	protected boolean onMediaItemLongClicked(View v, MediaItem mediaItem) {
		return mMediaItemClickListener != null ? mMediaItemClickListener.onItemLongClicked(v, mediaItem) : false;
	}

	@Override
	protected void onPhotoItemClicked(View v, PhotoItem photoItem) {
		if (mMediaItemClickListener != null)
			mMediaItemClickListener.onPhotoItemClicked(v, mDataProvider.getMediaItemList(), photoItem, 1, true, mIndex);
	}

	@Override
	protected void onVideoItemClicked(View v, VideoItem videoItem) {
		if (mMediaItemClickListener != null)
			mMediaItemClickListener.onVideoItemClicked(v, mDataProvider.getMediaItemList(), videoItem, 1, true, mIndex);
	}

	@Override
	protected void onMediaMoreClicked(View v, MoreAlbumItem moreAlbumItem, boolean isSelected) {
	}

	@Override
	protected void onAlbumTitleClicked(View v, AlbumItem titleAlbumItem, boolean isSelected) {
	}

	@Override
	void setTitleLocation(SelectorAdapter.TitleHolder timeLineHolder, String paramString) {
	}

	List<DataItem> getAdapterDataForSelectAllInBackground() {
		return mDataProvider.getAdapterList();
	}

	public int getItemPosition(DataItem dataItem) {
		return mDataProvider.getItemPosition(dataItem);
	}

	@Override
	void onDataParserPreExecute() {
	}

	@Override
	Boolean onDataParserInBackground(AsyncTaskAdapter.AsyncDataParser task) {
		if (task != null) {
			if (mPhotoCur != null && mVideoCur != null) {
				getVideoAndPhoto(task);
			} else if (mPhotoCur != null && mVideoCur == null) {
				getPhoto(task);
			} else if (mPhotoCur == null && mVideoCur != null) {
				getVideo(task);
			}
		}
		return Boolean.valueOf(true);
	}
	
	/**
	 * getColumnIndex returns -1 when the cursor lacks the named column.
	 */
	private int getCursor(Cursor cursor,String str){
		return cursor.getColumnIndex(str);
	}

	private void getVideo(AsyncTaskAdapter.AsyncDataParser task) {
		// The loop runs once per cursor row and advances the cursor at the end of each pass,
		// including for rows the path filter rejects.
		int mediaItemCount = mVideoCur.getCount();

		int vIdCol = getCursor(mVideoCur,MediaStore.Video.Media._ID);
		int vTitleCol = getCursor(mVideoCur,MediaStore.Video.Media.TITLE);
		int vAlbumIdCol = getCursor(mVideoCur,MediaStore.Video.Media.BUCKET_ID);
		int vDataCol = getCursor(mVideoCur,MediaStore.Video.Media.DATA);
		int vDurationCol = getCursor(mVideoCur,MediaStore.Video.Media.DURATION);
		int vDateLongCol = getCursor(mVideoCur,MediaStore.Video.Media.DATE_MODIFIED);
		int vSizeCol = getCursor(mVideoCur,MediaStore.Video.Media.SIZE);

		mVideoCur.moveToFirst();
		// Holds the formatted dates that already have a header. A date that reappears after other
		// dates gets no second header, so grouping relies on the cursor returning rows of one date
		// together.
		ArrayList<String> timeLine = new ArrayList<>();

		for (int i = 0; i < mediaItemCount; i++) {
			long vDateLong = CCGUtils.getSecondLong(mVideoCur, vDateLongCol);
			String vDate = CCGUtils.getDateFormatted(vDateLong);

			int videoId = mVideoCur.getInt(vIdCol);
			String title = mVideoCur.getString(vTitleCol);
			long albumId = mVideoCur.getLong(vAlbumIdCol);
			String videoPath = mVideoCur.getString(vDataCol);
			long duration = mVideoCur.getLong(vDurationCol);
			long size = mVideoCur.getLong(vSizeCol);

			// The trailing "/" restricts matches to files inside the camera directory, so a
			// sibling folder whose name merely begins with the same text is excluded.
			if (videoPath != null && videoPath.startsWith(AppConfig.DEFAULT_CAMERA_DIR + "/")) {
				if (!timeLine.contains(vDate)) {
				
					TimePoint timePoint = new TimePoint(vDate, 0);
						
					timePoint.setDateToken(vDateLong);
					
					timeLine.add(vDate);

					if (videoPath.contains(AppConfig.DEFAULT_CAMERA_DIR))
						task.publishProgress(timePoint);
				}
				VideoItem video = new VideoItem(videoId, title, videoPath, albumId, null, duration, size);
				video.setDateToken(vDateLong);
				task.publishProgress(video);
			}
			mVideoCur.moveToNext();
		}

	}

	// Merges both cursors, taking the newer of the two current rows each step
	private void getVideoAndPhoto(AsyncTaskAdapter.AsyncDataParser task) {
		// Each pass consumes exactly one row from one cursor, so the sum covers every row; 3
		// photos and 2 videos give 5 passes.
		int mediaItemCount = mPhotoCur.getCount() + mVideoCur.getCount();
		
		int pIdCol = mPhotoCur.getColumnIndex(MediaStore.Images.Media._ID);
		int pTitleCol = mPhotoCur.getColumnIndex(MediaStore.Images.Media.TITLE);
		int pAlbumIdCol = mPhotoCur.getColumnIndex(MediaStore.Images.Media.BUCKET_ID);
		int pDataCol = mPhotoCur.getColumnIndex(MediaStore.Images.Media.DATA);
		int pDateLongCol = mPhotoCur.getColumnIndex(MediaStore.Images.Media.DATE_MODIFIED);
		int pSizeCol = mPhotoCur.getColumnIndex(MediaStore.Images.Media.SIZE);

		int vIdCol = mVideoCur.getColumnIndex(MediaStore.Video.Media._ID);
		int vTitleCol = mVideoCur.getColumnIndex(MediaStore.Video.Media.TITLE);
		int vAlbumIdCol = mVideoCur.getColumnIndex(MediaStore.Video.Media.BUCKET_ID);
		int vDataCol = mVideoCur.getColumnIndex(MediaStore.Video.Media.DATA);
		int vDurationCol = mVideoCur.getColumnIndex(MediaStore.Video.Media.DURATION);
		int vDateLongCol = mVideoCur.getColumnIndex(MediaStore.Video.Media.DATE_MODIFIED);
		int vSizeCol = mVideoCur.getColumnIndex(MediaStore.Video.Media.SIZE);

		mPhotoCur.moveToFirst();
		mVideoCur.moveToFirst();

		ArrayList<String> timeLine = new ArrayList<>();
		for (int i = 0; i < mediaItemCount; i++) {
			long pDateLong = 0, vDateLong = 0;
			boolean isPhotoProir = false;
			// Once one cursor is exhausted, the other is taken without comparing dates, and only
			// the chosen cursor's date column is read.
			if (mVideoCur.isAfterLast()) {
				isPhotoProir = true;
				pDateLong = CCGUtils.getSecondLong(mPhotoCur, pDateLongCol);
			} else if (mPhotoCur.isAfterLast()) {
				isPhotoProir = false;
				vDateLong = CCGUtils.getSecondLong(mVideoCur, vDateLongCol);
			} else {
				pDateLong = CCGUtils.getSecondLong(mPhotoCur, pDateLongCol);
				vDateLong = CCGUtils.getSecondLong(mVideoCur, vDateLongCol);
				// Equal timestamps go to the photo; with both at 1700 the photo is emitted first.
				// The merged output is newest-first only if each cursor is itself ordered that
				// way.
				if (pDateLong >= vDateLong)
					isPhotoProir = true;
				else
					isPhotoProir = false;
			}

			if (isPhotoProir) {
				String pDate = CCGUtils.getDateFormatted(pDateLong);
				int photoId = mPhotoCur.getInt(pIdCol);
				long albumId = mPhotoCur.getLong(pAlbumIdCol);
				String title = mPhotoCur.getString(pTitleCol);
				String path = mPhotoCur.getString(pDataCol);
				long size = mPhotoCur.getLong(pSizeCol);

				if (path != null && path.startsWith(AppConfig.DEFAULT_CAMERA_DIR + "/")) {
					// timeLine is shared by photos and videos here, so a date gets a single header
					// whichever kind of item reaches it first.
					if (!timeLine.contains(pDate)) {

						TimePoint timePoint = new TimePoint(pDate, 0);
					
							timePoint.setDateToken(pDateLong);
						
						timeLine.add(pDate);

						if (path != null && path.contains(AppConfig.DEFAULT_CAMERA_DIR))
							task.publishProgress(timePoint);
					}
					PhotoItem photo = new PhotoItem(photoId, title, path, albumId, null, size);
					photo.setDateToken(pDateLong);
					task.publishProgress(photo);
				}
				// Only the consumed cursor moves, and the other keeps its current row for the next
				// comparison.
				mPhotoCur.moveToNext();
			} else {
				String vDate = CCGUtils.getDateFormatted(vDateLong);
				int videoId = mVideoCur.getInt(vIdCol);
				String title = mVideoCur.getString(vTitleCol);
				long albumId = mVideoCur.getLong(vAlbumIdCol);
				String videoPath = mVideoCur.getString(vDataCol);
				long duration = mVideoCur.getLong(vDurationCol);
				long size = mVideoCur.getLong(vSizeCol);

				if (videoPath != null && videoPath.startsWith(AppConfig.DEFAULT_CAMERA_DIR + "/")) {

					// Video rows check the same shared timeLine, so a date already headed by a
					// photo adds no second header.
					if ((timeLine != null && !timeLine.contains(vDate))) {
					
						TimePoint timePoint = new TimePoint(vDate, 0);
						
						timePoint.setDateToken(vDateLong);
						
						timeLine.add(vDate);

						if (videoPath != null && videoPath.contains(AppConfig.DEFAULT_CAMERA_DIR))
							task.publishProgress(timePoint);
				}
					VideoItem video = new VideoItem(videoId, title, videoPath, albumId, null, duration, size);
					video.setDateToken(vDateLong);
					task.publishProgress(video);
				}
				// Advances the video cursor even when its row was rejected by the path filter, so
				// the pass count still matches the combined total.
				mVideoCur.moveToNext();
			}
		}
	}

	/**
	 * Photo-only counterpart of getVideo: same date-header logic, with no duration column.
	 */
	private void getPhoto(AsyncTaskAdapter.AsyncDataParser task) {
		int mediaItemCount = mPhotoCur.getCount();

		int pIdCol = getCursor(mPhotoCur,MediaStore.Images.Media._ID);
		int pTitleCol = getCursor(mPhotoCur,MediaStore.Images.Media.TITLE);
		int pAlbumIdCol = getCursor(mPhotoCur,MediaStore.Images.Media.BUCKET_ID);
		int pDataCol = getCursor(mPhotoCur,MediaStore.Images.Media.DATA);
		int pDateLongCol = getCursor(mPhotoCur,MediaStore.Images.Media.DATE_MODIFIED);
		int pSizeCol = getCursor(mPhotoCur,MediaStore.Images.Media.SIZE);
		
		mPhotoCur.moveToFirst();
		ArrayList<String> timeLine = new ArrayList<>();

		for (int i = 0; i < mediaItemCount; i++) {
			long pDateLong = CCGUtils.getSecondLong(mPhotoCur, pDateLongCol);
			String pDate = CCGUtils.getDateFormatted(pDateLong);

			int photoId = mPhotoCur.getInt(pIdCol);
			long albumId = mPhotoCur.getLong(pAlbumIdCol);
			String title = mPhotoCur.getString(pTitleCol);
			String path = mPhotoCur.getString(pDataCol);
			long size = mPhotoCur.getLong(pSizeCol);

			if (path != null && path.startsWith(AppConfig.DEFAULT_CAMERA_DIR + "/")) {
				if (!timeLine.contains(pDate)) {
					TimePoint timePoint = new TimePoint(pDate, 0);

					timePoint.setDateToken(pDateLong);
					
					timeLine.add(pDate);

					if (path != null && path.contains(AppConfig.DEFAULT_CAMERA_DIR))
						task.publishProgress(timePoint);
				}
				PhotoItem photo = new PhotoItem(photoId, title, path, albumId, null, size);
				photo.setDateToken(pDateLong);
				task.publishProgress(photo);
			}
			mPhotoCur.moveToNext();
		}
	}

	@Override
	void onDataParserProgressUpdate(DataItem value) {
		// Items reach the provider in publish order, so each header is added before the items of
		// its date.
		mDataProvider. addItem(value);
	}

	@Override
	void onDataParserPostExecute(Boolean result) {
		// Cursors are closed as soon as parsing ends, so the adapter cannot parse them a second
		// time.
		if (mPhotoCur != null)
			mPhotoCur.close();
		if (mVideoCur != null)
			mVideoCur.close();
		if (mMediaItemClickListener != null)
			mMediaItemClickListener.onLoadFinished(mDataProvider);
		// An empty provider here means no row lay under the camera directory, which signals the
		// empty state.
		if (mDataProvider.getCount() == 0) {
			notifyDataSetEmpty();
		}
	}

	@Override
	public int getItemCount() {
		return mDataProvider.getCount();
	}

	public void onViewRecycled(RecyclerView.ViewHolder holder) {
		super.onViewRecycled(holder);
	}


	public int findMediaItemAdapterPosition(long currentMediaId) {
		return mDataProvider.getMediaItemAdapterPosition(currentMediaId);

	}

	/**
	 * Removes each item, then refreshes header positions once rather than once per removal.
	 */
	public void removeMediaList(ArrayList<MediaItem> mediaList) {
		for (MediaItem removedItem : mediaList) {
			mDataProvider.removeItemFromProvider(removedItem);
		}
		mDataProvider.notifyTitlePosition();
	}

	public void addMediaList(ArrayList<MediaItem> mediaList) {
        int count=mediaList.size();
		// Walking backwards while inserting at the front keeps the list's order: [A,B,C] inserts
		// C, then B, then A, leaving A,B,C at the top.
		for (int i=count-1;i>=0;i--) {
			MediaItem removedItem =mediaList.get(i);
			mDataProvider. addItemFront(removedItem);
		}
		mDataProvider.notifyTitlePosition();
	}

	public ArrayList<MediaItem> getRemovedMediaList() {
		return null;
	}

	public ArrayList<MediaItem> getAddedMediaList() {
		return null;
	}

	@Override
	public void addCaptureMediaItem(MediaItem mediaItem) {
		// A captured item goes to the front of the timeline and clears any empty state shown
		// earlier.
		mDataProvider.addItemFront(mediaItem);
		notifyDataSetNonEmpty();
	}

	@Override
	public void onDataDeleted(int position) {
	// Provider position callbacks are forwarded as RecyclerView change notifications so only the
	// affected rows rebind.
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
		// The index label uses standalone abbreviated month, two-digit day and four-digit year.
		// Any item that is neither media nor a TimePoint yields null.
		DataItem dataItem = mDataProvider.getItem(position);
        String indexname = null;
        if (dataItem.getDataType() == DataItem.TYPE_MEDIA)
            indexname = ((MediaItem) dataItem).getDateFormatted("LLL dd, yyyy");
        else if (dataItem instanceof TimePoint)
            indexname = ((TimePoint) dataItem).getDateFormatted("LLL dd, yyyy");
		return indexname;
	}
	/**
	 * Selects or clears every item of one date, starting from the header's adapter position, with
	 * the count taken from the provider's list for that token.
	 */
	public void selectTimeAlbum(long mDateToken,boolean isChecked,int position) {
		ArrayList<MediaItem> mSelectedTimeList = mDataProvider.getTimeList(mDateToken);
		int count= mSelectedTimeList.size();
        onSelectAll( isChecked,position,count,mSelectedTimeList);
	}

	public String getTimeFirst(String mDateToken) {
		// Returns the file path of the first media item the provider lists for that date token.
		return ((MediaItem) mDataProvider.getTimeList(mDateToken).get(0)).getFilePath();


	}

	private void onSelectAll(boolean isChecked,int position,int count,ArrayList<MediaItem> mSelectedTimeList) {
       if(mSelectedList!=null) {
		   // The range is inclusive, covering count+1 positions. With a header at 5 and 3 items, j
		   // runs 5..8, and the header row at 5 is passed over by the TYPE_MEDIA check.
		   for (int j = position; j <=position+count; j++) {
			   if (isChecked) {
				   // Positions that are already selected are skipped, so selecting twice adds
				   // nothing twice.
				   if (!mSelectedList.containsKey(j)) {
					   DataItem dataItem = getItem(j);
					   if (dataItem.getDataType() == DataItem.TYPE_MEDIA) {
						   MediaItem mediaItem = (MediaItem) dataItem;
						   mSelectedList.put(j, mediaItem);
						   String key = mediaItem.getDateFormatted();
						   ArrayList<MediaItem> dateSelectList;
						   // The per-date list is created on the first selection for that key,
						   // indexOf keeps an item from being listed twice, and the list is
						   // written back under the same key.
						   if (!mDateSelectedList.containsKey(key))
							   dateSelectList = new ArrayList<>();
						   else
							   dateSelectList = mDateSelectedList.get(key);
						   if (dateSelectList.indexOf(mediaItem) < 0)
							   dateSelectList.add(mediaItem);
						   mDateSelectedList.put(key, dateSelectList);

						   notifyItemChanged(j);


					   }
				   }
			   } else {
				   // Deselection mirrors selection: the position leaves mSelectedList and the item
				   // leaves its date's list, while a date list that becomes empty remains in the
				   // map.
				   if (mSelectedList.containsKey(j)) {
					   DataItem dataItem = getItem(j);
					   if (dataItem.getDataType() == DataItem.TYPE_MEDIA) {
						   MediaItem mediaItem = (MediaItem) dataItem;
						   mSelectedList.remove(j);
						   String key = mediaItem.getDateFormatted();
						   ArrayList<MediaItem> dateSelectList;
						   if (mDateSelectedList.containsKey(key)) {
							   dateSelectList = mDateSelectedList.get(key);
							   dateSelectList.remove(mediaItem);
							   mDateSelectedList.put(key, dateSelectList);
						   }
						   notifyItemChanged(j);

					   }
				   }
			   }

		   }


		   // The count notification and the provider update run once after the loop, not once per
		   // position.
		   notifySelectCount();

		   onCheckedChanged(mDateSelectedList, mSelectedList.size());
	   }

	}

	/**
	 * Delegates selection of everything to the provider, then rebinds all rows because any of them
	 * may have changed.
	 */
	public void SelectAll(boolean isSelected){
			mDataProvider.SelectAll(isSelected);

			notifyDataSetChanged();


	}

	@Override
	protected void onCheckedChanged(ArrayMap<String, ArrayList<MediaItem>> mDateSelectedList,int count) {
		// Passes the per-date selections and the total count to the provider so it can update its
		// own selection state.
		mDataProvider.onCheckedChanged(mDateSelectedList, count);
	}

	@Override
	public void onAdd() {
		if (mMediaItemClickListener != null)
			mMediaItemClickListener.onAddClicked(getSelectedList(),mIndex);
	}

	public void OnGrid() {
		// Copies the selected items, and index i of the URI list below is built from index i of
		// this list.
		ArrayList<MediaItem> tempList = new ArrayList<>(mSelectedList.values());
		ArrayList<Uri> tempDataSet = new ArrayList<>();
		for (int i = 0; i < tempList.size(); i++) {
			tempDataSet.add(Uri.fromFile(new File(tempList.get(i).getFilePath())));
		}

		if (mMediaItemClickListener != null)
			mMediaItemClickListener.OnGridClicked( tempDataSet,tempList);

	}

}
