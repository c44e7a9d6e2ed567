/*
 * Drives a sectioned media grid where header rows span a full row and photo and video cells fill
 * one column each, and layers multi-select, drag-range select, select-all, delete, share and
 * picker counting on top of it. Subclasses supply the data through getItem and the other abstract
 * methods, and receive clicks and selection changes through the abstract hooks. Selection state is
 * kept in two maps: adapter position to item, and formatted date to items. Both exist only between
 * startSelectMode and stopSelectMode, and every bind, click and range callback reads them.
 * Select-all and delete run as background tasks that hand their results back on the main thread.
 */
package picture.image.photo.gallery.folder.adapters;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.annotation.LayoutRes;
import android.support.v4.content.FileProvider;
import android.support.v4.util.ArrayMap;
import android.support.v4.util.SimpleArrayMap;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.signature.StringSignature;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import picture.image.photo.gallery.folder.R;
import picture.image.photo.gallery.folder.ctrls.AdapterWatchdog;
import picture.image.photo.gallery.folder.ctrls.ISelector;
import picture.image.photo.gallery.folder.ctrls.ISelectorCallback;
import picture.image.photo.gallery.folder.ctrls.OnDragSelectClient;
import picture.image.photo.gallery.folder.models.AlbumItem;
import picture.image.photo.gallery.folder.models.DataItem;
import picture.image.photo.gallery.folder.models.DataProvider;
import picture.image.photo.gallery.folder.models.MediaItem;
import picture.image.photo.gallery.folder.models.MoreAlbumItem;
import picture.image.photo.gallery.folder.models.PhotoItem;
import picture.image.photo.gallery.folder.models.TimePoint;
import picture.image.photo.gallery.folder.models.TitleItem;
import picture.image.photo.gallery.folder.models.VideoItem;
import picture.image.photo.gallery.folder.utils.CCGUtils;
import picture.image.photo.gallery.folder.utils.Utils;
import picture.image.photo.gallery.folder.widgets.DragSelectRecyclerView;
import picture.image.photo.gallery.folder.widgets.WaitingDialog;
import picture.image.photo.gallery.folder.widgets.list.FastScrollRecyclerView;

/**
 * Combines grid layout, selection and multi-picker counting in one adapter. Subclasses own the
 * list and map positions to items, and this class keeps its selection keyed by those same adapter
 * positions.
 */
public abstract class SelectorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements
    ISelector, DragSelectRecyclerView.OnDragSelectedListener, AdapterWatchdog, DataProvider
    .DataObserver, FastScrollRecyclerView.ScrollIndexAdapter {
  public static final int VIEW_TYPE_UNKNOWN = 0;
  public static final int VIEW_TYPE_TIME_LINE = 1;
  public static final int VIEW_TYPE_ALBUM_TITLE = 2;
  public static final int VIEW_TYPE_PHOTO = 3;
  public static final int VIEW_TYPE_VIDEO = 4;
  private final String TAG = "SelectorAdapter";

  private Context mContext;
  private LayoutInflater mInflater;
  /**
   * Number of grid columns, fixed once in the constructor and used as the span of header rows.
   */
  private int mSpanCount;
  private int mScreenWidth;
  /**
   * Height given to every photo and video cell, equal to the screen width divided by the span
   * count.
   */
  protected int mItemSize;
  private boolean mIsInSelectMode;
  /**
   * Selected media keyed by adapter position. It is null outside select mode, so any path that
   * reads it assumes startSelectMode has run.
   */
  public ArrayMap<Integer, MediaItem> mSelectedList;
  /**
   * The same selected items grouped under their formatted date, passed to onCheckedChanged so
   * subclasses can judge a whole date group.
   */
  public ArrayMap<String, ArrayList<MediaItem>> mDateSelectedList;
  private ISelectorCallback mSelectorCallback;
  private WaitingDialog mWaitingDialog;
  private OnDragSelectClient mDragSelectClient;
  /**
   * Picker tally of item id to the number of times that id was added, so the same item can be
   * picked more than once and still counts as picked until it is removed as often.
   */
  private ArrayMap<Long, Integer> mMultiPickedMap;

  private static final int MSG_FIXED_NO_DISPLAY = 1;

  /**
   * Defers a refresh of one position to a later turn of the message loop, so notifyItemChanged is
   * not issued from inside onBindViewHolder while the bind is in progress.
   */
  private Handler mHandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      int position;
      switch (msg.what) {
        case MSG_FIXED_NO_DISPLAY:
          position = msg.arg1;
          notifyItemChanged(position);
          break;
        default:
          break;
      }
    }
  };

  private Typeface typeFace;

  /**
   * Reads the screen width and picks the fewest columns whose cell width stays within the
   * configured maximum.
   */
  public SelectorAdapter(Context context) {
    mContext = context;
    mInflater = LayoutInflater.from(mContext);
    int itemMaxSize = mContext.getResources().getDimensionPixelSize(R.dimen
        .defaultGridViewMaxSize);

    WindowManager mWm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    DisplayMetrics mMetrics = new DisplayMetrics();
    mWm.getDefaultDisplay().getMetrics(mMetrics);
    mScreenWidth = mMetrics.widthPixels;

    // Tries 1 to 19 columns. For a 1080 px screen and a 400 px maximum: 1 gives 1080, 2 gives 540,
    // 3 gives 360, so the loop stops at 3 columns of 360 px. If no count fits, it ends at 19
    // columns.
    for (int i = 1;i < 20; i++) {
      mSpanCount = i;
      mItemSize = mScreenWidth / mSpanCount;
      if (mItemSize <= itemMaxSize) break;
    }
  }

  /**
   * Replaces the picker tally with the given items. Each entry goes through onMultiPickerItemAdd,
   * so a repeated item raises its count instead of being dropped. A full refresh follows, so every
   * cell redraws against the new tally.
   */
  public void setmMultiPickedMap(ArrayList<MediaItem> mAlbumDataSelectrd) {
    if (mMultiPickedMap != null && !mMultiPickedMap.isEmpty()) {
      mMultiPickedMap.clear();
    }
    if (mAlbumDataSelectrd != null && mAlbumDataSelectrd.size() > 0) {
      for (int i = 0; i < mAlbumDataSelectrd.size(); i++) {
        onMultiPickerItemAdd(mAlbumDataSelectrd.get(i));
      }
    }
    notifyDataSetChanged();
  }

  /**
   * Adds one to the tally for the item's id, creating the map on first use, then refreshes that
   * item's cell. Example: adding id 7 twice leaves 7→2.
   */
  @Override public void onMultiPickerItemAdd(MediaItem item) {
    if (mMultiPickedMap == null) {
      mMultiPickedMap = new ArrayMap<>();
    }

    long id = item.getId();
    int itemCount = 0;
    if (mMultiPickedMap.containsKey(id)) {
      itemCount = mMultiPickedMap.get(id);
    }
    itemCount++;
    mMultiPickedMap.put(id, itemCount);
    final int addPos = getItemPosition(item);
    notifyItemChanged(addPos);
  }

  @Override public void onMultiPickerClear() {
    if (mMultiPickedMap != null) {
      mMultiPickedMap.clear();
      notifyDataSetChanged();
    }
  }

  /**
   * Takes one off the id's count and drops the id when it reaches zero. Example: 7→2 becomes 7→1
   * and stays picked, and a second removal deletes the key. Ids never added are ignored with no
   * refresh.
   */
  @Override public void onMultiPickerItemRemoved(MediaItem item) {
    if (mMultiPickedMap != null) {
      long id = item.getId();
      if (mMultiPickedMap.containsKey(id)) {
        int itemCount = mMultiPickedMap.get(id);
        itemCount--;
        if (itemCount <= 0) {
          mMultiPickedMap.remove(id);
        } else {
          mMultiPickedMap.put(id, itemCount);
        }

        final int removedPos = getItemPosition(item);
        notifyItemChanged(removedPos);
      }
    }
  }

  public boolean ismIsInSelectMode() {
    return mIsInSelectMode;
  }

  /**
   * Maps the data model to view types: title type 2 is an album header and 1 a timeline header,
   * media type 1 a photo and 2 a video. A null item or any other code gives VIEW_TYPE_UNKNOWN.
   */
  @Override
  public int getItemViewType(int position) {
    DataItem item = getItem(position);
    if (item != null) {
      if (item.getDataType() == DataItem.TYPE_TITLE) {
        TitleItem titleItem = (TitleItem) item;
        if (titleItem.getTitleType() == 2) {
          return VIEW_TYPE_ALBUM_TITLE;
        } else if (titleItem.getTitleType() == 1) {
          return VIEW_TYPE_TIME_LINE;
        }
      } else if (item.getDataType() == DataItem.TYPE_MEDIA) {
        MediaItem mediaItem = (MediaItem) item;
        if (mediaItem.getMediaType() == 1) {
          return VIEW_TYPE_PHOTO;
        } else if (mediaItem.getMediaType() == 2) {
          return VIEW_TYPE_VIDEO;
        }
      }
    }

    return VIEW_TYPE_UNKNOWN;
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // For VIEW_TYPE_UNKNOWN an empty placeholder holder is returned.
    RecyclerView.ViewHolder holder = null;
    if (VIEW_TYPE_TIME_LINE == viewType || VIEW_TYPE_ALBUM_TITLE == viewType) {
      View v = inflate(R.layout.fragment_grid_item_title, parent);
      holder = new TitleHolder(v);
    } else if (VIEW_TYPE_PHOTO == viewType) {
      View v = inflate(R.layout.fragment_grid_item_photo, parent);
      // Media cells get a fixed height of mItemSize while the width fills the span cell, so rows
      // keep the size chosen in the constructor.
      setGridItemHeight(v);
      holder = new PhotoViewHolder(v);
    } else if (VIEW_TYPE_VIDEO == viewType) {
      View v = inflate(R.layout.fragment_grid_item_video, parent);
      setGridItemHeight(v);
      holder = new VideoViewHolder(v);
    } else {
      // The bare view gets span size 0 from TitleSpanLookup.
      holder = new RecyclerView.ViewHolder(new View(parent.getContext())) {};
    }

    return holder;
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    // Dispatches on the same type codes as getItemViewType, casting to the concrete model class
    // each code implies. Codes with no match bind nothing.
    DataItem dataItem = getItem(position);
    if (null == dataItem) {
      // item not available yet, refresh this position later
      Message msg = Message.obtain();
      msg.what = MSG_FIXED_NO_DISPLAY;
      msg.arg1 = position;
      mHandler.sendMessage(msg);
    } else if (dataItem.getDataType() == DataItem.TYPE_TITLE) {
      TitleItem titleItem = (TitleItem) dataItem;
      if (titleItem.getTitleType() == 1) {
        TimePoint timePoint = (TimePoint) titleItem;
        onBindTimeLineView(holder, timePoint);
      } else if (titleItem.getTitleType() == 2) {
        AlbumItem albumItem = (AlbumItem) titleItem;
        onBindAlbumView(holder, albumItem);
      }
    } else if (dataItem.getDataType() == DataItem.TYPE_MEDIA) {
      MediaItem mediaItem = (MediaItem) dataItem;
      if (mediaItem.getMediaType() == 1) {
        PhotoItem photoItem = (PhotoItem) mediaItem;
        onBindPhotoView(holder, photoItem, position);
      } else if (mediaItem.getMediaType() == 2) {
        VideoItem videoItem = (VideoItem) mediaItem;
        onBindVideoView(holder, videoItem, position);
      }
    }
  }

  protected void notifyDataSetEmpty() {
    if (mSelectorCallback != null) {
      mSelectorCallback.notifyNoMediaItemToSelect();
    }
  }

  protected void notifyDataSetNonEmpty() {
    if (mSelectorCallback != null) {
      mSelectorCallback.notifyHasMediaItemToSelect();
    }
  }

  /**
   * Must return the adapter position of the item, since the picker methods refresh that position
   * directly.
   */
  public abstract int getItemPosition(DataItem item);

  abstract void setTitleLocation(TitleHolder holder, String dateFormatted);

  protected abstract boolean onMediaItemLongClicked(View v, MediaItem dataItem);

  protected abstract void onCheckedChanged(ArrayMap<String, ArrayList<MediaItem>> dateSelectedList, int size);

  /**
   * Long press on a media cell. When a drag-select client is set, it starts a drag at this
   * position and adds the pressed item to the selection with its date group. This relies on
   * mSelectedList already existing. The non-short-circuit OR makes sure the subclass hook runs
   * even when the drag client has already consumed the press.
   */
  private boolean onMediaItemLongClicked(View v, MediaItem dataItem, int position) {
    boolean result = false;
    if (mDragSelectClient != null) {
      result = mDragSelectClient.onToggleDragSelect(position);
      if (!mSelectedList.containsKey(position)) {
        mSelectedList.put(position, dataItem);
        String date = dataItem.getDateFormatted();
        addDateItem(dataItem, date);
        notifyItemChanged(position);
        notifySelectCount();
      }
    }
    return result | onMediaItemLongClicked(v, dataItem);
  }

  protected abstract void onMediaMoreClicked(View v, MoreAlbumItem moreAlbumItem,
      boolean inMediaPickerMode);

  protected abstract void onAlbumTitleClicked(View v, AlbumItem albumItem, boolean
      inMediaPickerMode);

  protected abstract void onVideoItemClicked(View v, VideoItem viewVideo);

  protected abstract void onPhotoItemClicked(View v, PhotoItem viewPhoto);

  public abstract DataItem getItem(int position);

  public abstract int getMediaItemCount();

  public abstract void deleteItem(MediaItem mediaItem);

  /**
   * Appends the item to its date's list, creating the list on first use. An item already present
   * (by equals) is not added again.
   */
  private void addDateItem(MediaItem dataItem, String date) {
    ArrayList<MediaItem> list;
    if (!mDateSelectedList.containsKey(date)) {
      list = new ArrayList<>();
    } else {
      list = mDateSelectedList.get(date);
    }
    if (list.indexOf(dataItem) < 0) {
      list.add(dataItem);
    }
    mDateSelectedList.put(date, list);
  }

  /**
   * Only asks the callback to switch modes; the maps are created when startSelectMode is called.
   */
  private void toggleSelectMode() {
    if (mSelectorCallback != null) {
      mSelectorCallback.toggleSelectMode();
    }
  }

  /**
   * In select mode a timeline header shows its check icon, driven by TimePoint.isChecked, in place
   * of the location text. Outside it the location shows and the icon is hidden.
   */
  private void onBindTimeLineView(RecyclerView.ViewHolder holder, TimePoint timePoint) {
    TitleHolder timeLineHolder = (TitleHolder) holder;
    setTitleLocation(timeLineHolder, timePoint.getDateFormatted());
    timeLineHolder.time.setText(timePoint.getDateFormatted());
    timeLineHolder.select_icon.setVisibility(mIsInSelectMode?View.VISIBLE:View.GONE);
    timeLineHolder.location.setVisibility(mIsInSelectMode?View.GONE:View.VISIBLE);
    timeLineHolder.select_icon.setSelected(timePoint.isChecked());
  }

  private void onBindAlbumView(RecyclerView.ViewHolder holder, AlbumItem albumItem) {
    TitleHolder timeLineHolder = (TitleHolder) holder;
    timeLineHolder.time.setText(albumItem.getAlbumName());
  }

  private  void onBindPhotoView(RecyclerView.ViewHolder holder, PhotoItem photo, int position) {
    if (photo != null) {
      PhotoViewHolder photoViewHolder = (PhotoViewHolder) holder;
        // Reloads the thumbnail only when the recycled holder last showed a different photo id, so
        // rebinding the same item, as after a checkbox refresh, does not restart the image load.
        if (photoViewHolder.getPhotoId() != photo.getId() && mContext != null) {
          Glide.with(mContext)
              .load(photo.getFilePath())
              .placeholder(R.mipmap.icon_photo2)
              .error(R.mipmap.icon_photo6)
              .signature(new StringSignature(photo.getFilePath()))
              .thumbnail(0.05f)
              .centerCrop()
              .dontAnimate()
              .into(photoViewHolder.photo);

          // The same "photo_<id>" string is used as the transition name and the item view tag, so
          // a shared-element transition can find this view by tag.
          String viewTag = "photo_" + String.valueOf(photo.getId());
          ViewCompat.setTransitionName(photoViewHolder.photo, viewTag);
          photoViewHolder.itemView.setTag(viewTag);
          photoViewHolder.setPhotoId(photo.getId());
        }



      // Checkbox state comes from mSelectedList by adapter position, not from the item, so
      // positions must still match the item that was selected.
      if (mIsInSelectMode) {
        photoViewHolder.checkboxBg.setVisibility(View.VISIBLE);
        boolean selected = mSelectedList.containsKey(position);
        if (selected) {
          photoViewHolder.checkBox.setVisibility(View.VISIBLE);
          photoViewHolder.checkBox.setChecked(true);
          photoViewHolder.checkboxBg.setSelected(true);
        } else {
          photoViewHolder.checkBox.setVisibility(View.INVISIBLE);
          photoViewHolder.checkBox.setChecked(false);
          photoViewHolder.checkboxBg.setSelected(false);
        }
      } else {
        photoViewHolder.checkboxBg.setVisibility(View.INVISIBLE);
      }
    }
  }

  private void onBindVideoView(RecyclerView.ViewHolder holder, VideoItem video, int position) {
    if (video != null) {
      VideoViewHolder videoViewHolder = (VideoViewHolder) holder;
        // Same id check as photos: the duration text and thumbnail are set only when the holder
        // changes videos.
        if (videoViewHolder.getVideoId() != video.getId()) {
          long duration = video.getDuration();
          videoViewHolder.duration.setText(CCGUtils.timeFormat(duration));

          String thumbnailPath = video.getThumbnailPath(mContext);
          // Falls back to the video file itself when no thumbnail path is known or the thumbnail
          // file is missing.
          if (thumbnailPath == null || !new File(thumbnailPath).exists()) {
            thumbnailPath = video.getFilePath();
          }
          if (thumbnailPath != null && mContext != null) {
            // The decoded image is sized to one third of the screen width and kept in Glide's disk
            // cache as the transformed result, but not in the memory cache. The signature ties the
            // cache entry to the video's file path.
            Glide.with(mContext).load(thumbnailPath)
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .placeholder(R.mipmap.icon_photo2)
                .error(R.mipmap.icon_photo5)
                .signature(new StringSignature(video.getFilePath()))
                .override(mScreenWidth / 3,mScreenWidth / 3)
                .thumbnail(0.1f)
                .centerCrop()
                .dontAnimate()
                .skipMemoryCache(true)
                .into(videoViewHolder.video);
          }
          String viewTag = "video_" + String.valueOf(video.getId());
          ViewCompat.setTransitionName(videoViewHolder.video, viewTag);
          videoViewHolder.itemView.setTag(viewTag);
          videoViewHolder.setVideoId(video.getId());
        }


      if (mIsInSelectMode) {
        videoViewHolder.checkboxBg.setVisibility(View.VISIBLE);
        boolean selected = mSelectedList.containsKey(position);
        if (selected) {
          videoViewHolder.checkBox.setVisibility(View.VISIBLE);
          videoViewHolder.checkBox.setChecked(true);
          videoViewHolder.checkboxBg.setSelected(true);
        } else {
          videoViewHolder.checkBox.setVisibility(View.INVISIBLE);
          videoViewHolder.checkBox.setChecked(false);
          videoViewHolder.checkboxBg.setSelected(false);
        }
      } else {
        videoViewHolder.checkboxBg.setVisibility(View.INVISIBLE);
      }
    }

  }

  /**
   * Lazily restores the inflater before inflating without attaching to the parent, which
   * RecyclerView requires.
   */
  private View inflate(@LayoutRes int layout, ViewGroup parent) {
    if (null == mInflater) {
      mInflater = LayoutInflater.from(mContext);
    }

    return mInflater.inflate(layout, parent, false);
  }

  private void setGridItemHeight(View convertView) {
    convertView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams
        .MATCH_PARENT, mItemSize));
  }

  public int getSpanCount() {
    return mSpanCount;
  }

  public GridLayoutManager.SpanSizeLookup getSpanSizeLookup() {
    return new TitleSpanLookup();
  }

  /**
   * Headers take all mSpanCount columns so each date or album starts a new row. Media take one
   * column, and unknown rows take 0.
   */
  class TitleSpanLookup extends GridLayoutManager.SpanSizeLookup {
    @Override
    public int getSpanSize(int position) {
      int itemType = getItemViewType(position);
      if (VIEW_TYPE_TIME_LINE == itemType || VIEW_TYPE_ALBUM_TITLE == itemType) {
        return mSpanCount;
      }
      if (VIEW_TYPE_PHOTO == itemType || VIEW_TYPE_VIDEO == itemType) {
        return 1;
      }

      return 0;
    }
  }

  public void setOnSelectorStateListener(OnDragSelectClient l) {
    this.mDragSelectClient = l;
  }

  @Override
  public void setSelectorCallback(ISelectorCallback cb) {
    mSelectorCallback = cb;
  }

  /**
   * Turns on select mode with empty maps, reusing existing ones, and redraws every cell so
   * checkbox backgrounds appear. The waiting dialog built here is the one AsyncDelete shows.
   */
  @Override
  public void startSelectMode() {
    mIsInSelectMode = true;

    if (mSelectedList == null) {
      mSelectedList = new ArrayMap<>();
      mDateSelectedList = new ArrayMap<>();
    } else {
      mSelectedList.clear();
      mDateSelectedList.clear();
    }

    notifyDataSetChanged();

    mWaitingDialog = WaitingDialog.build(mContext);
  }

  /**
   * Drops both maps to null after clearing them. From then on getSelectedCount reports 0 and
   * notifySelectCount does nothing.
   */
  @Override
  public void stopSelectMode() {
    mIsInSelectMode = false;

    if (mSelectedList != null) {
      mSelectedList.clear();
      mSelectedList = null;
    }
    if (mDateSelectedList != null) {
      mDateSelectedList.clear();
      mDateSelectedList = null;
    }
    notifyDataSetChanged();

    mWaitingDialog = null;
  }

  /**
   * Runs on the shared thread pool so select-all cannot be queued behind other AsyncTasks.
   */
  @Override
  public void actionSelectAll() {
    AsyncSelectAll task = new AsyncSelectAll();
    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
  }

  /**
   * Unchecks every timeline header and clears both maps. The refresh and count update happen only
   * while select mode is active.
   */
  @Override
  public void cancelSelectAll() {
    for (int i = 0; i < getItemCount(); i++) {
      DataItem item = getItem(i);
      if (item instanceof TimePoint) {
        ((TimePoint) item).setChecked(false);
      }
    }
    if (mSelectedList != null) {
      mSelectedList.clear();
      mDateSelectedList.clear();
      notifyDataSetChanged();
      notifySelectCount();
    }
  }

  @Override
  public void actionDeleteSelected() {
    if (mSelectedList != null) {
      AsyncDelete task = new AsyncDelete();
      task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mSelectedList);
    }
  }

  @Override
  public int getSelectedCount() {
    return mSelectedList != null ? mSelectedList.size() : 0;
  }

  abstract List<DataItem> getAdapterDataForSelectAllInBackground();

  /**
   * Drag-select update. startPostion..endPosition is the current dragged span, and
   * minRange..maxRange is the widest span reached during this drag. Media items in the current
   * span are added. If the drag started at the top (minRange == startPostion), positions after
   * endPosition up to maxRange are deselected. If it started at the bottom (endPosition ==
   * maxRange), positions before startPostion down to minRange are deselected. Example: anchor 10,
   * dragged to 20, back to 15 gives 10,15,10,20, so 16..20 are removed.
   */
  @Override
  public void onSelectRange(int startPostion, int endPosition, int minRange, int maxRange) {
    if(mSelectedList != null) {
      for (int pos = startPostion; pos <= endPosition; pos++) {
        if (!mSelectedList.containsKey(pos)) {
          DataItem item = getItem(pos);
          // Only media rows are added or refreshed; headers inside the span are left out of the
          // selection.
          if (item.getDataType() == DataItem.TYPE_MEDIA) {
            if (item instanceof MediaItem) {
              mSelectedList.put(pos, (MediaItem) item);
              String date = ((MediaItem) item).getDateFormatted();
              addDateItem((MediaItem) item, date);
            }
            notifyItemChanged(pos);
          }
        }
      }

      // Trims the tail that the drag has pulled back from, so the selection shrinks with the
      // finger.
      if (minRange == startPostion) {
        for (int pos = endPosition + 1; pos <= maxRange; pos++) {
          mSelectedList.remove(pos);

          // Headers inside the trimmed span are skipped, since only media items are selected.
          if (!(getItem(pos) instanceof MediaItem)) continue;
          MediaItem item = (MediaItem) getItem(pos);
          String date = item.getDateFormatted();
          if (mDateSelectedList != null && mDateSelectedList.containsKey(date)) {
            ArrayList<MediaItem> list = mDateSelectedList.get(date);
            list.remove(item);
            mDateSelectedList.put(date, list);
          }

          notifyItemChanged(pos);
        }
      } else if (endPosition == maxRange) {
        // Mirror case for a drag anchored at the bottom. Example: anchor 20, widest 5..20, now
        // 8..20 gives min 5, so 5..7 are dropped.
        for (int pos = minRange; pos <= startPostion - 1; pos++) {
          mSelectedList.remove(pos);

          if (!(getItem(pos) instanceof MediaItem)) continue;
          MediaItem item = (MediaItem) getItem(pos);
          String date = item.getDateFormatted();
          if (mDateSelectedList != null && mDateSelectedList.containsKey(date)) {
            ArrayList<MediaItem> list = mDateSelectedList.get(date);
            list.remove(item);
            mDateSelectedList.put(date, list);
          }

          notifyItemChanged(pos);
        }
      }
      notifySelectCount();
    }
  }

  private ArrayList<MediaItem> mSelectFile;

  /**
   * Copies the values of mSelectedList into a new list. This needs select mode to be active,
   * because the map is read without a null check.
   */
  @Override public List<MediaItem> getSelected() {
    mSelectFile = new ArrayList<>();
    for (int i = 0;i < mSelectedList.size(); i++) {
      mSelectFile.add(mSelectedList.valueAt(i));
    }

    return mSelectFile;
  }

  /**
   * Rebuilds the whole selection off the main thread into local maps, which are copied into
   * mSelectedList on the main thread, and the grid is refreshed only in onPostExecute.
   */
  private class AsyncSelectAll extends AsyncTask<Void, MediaItem, Boolean> {
    /**
     * Built off the main thread and copied into the real maps only in onPostExecute, so the UI
     * thread never sees a half-filled selection.
     */
    private final SimpleArrayMap<Integer, MediaItem> selected = new SimpleArrayMap<>();
    private final SimpleArrayMap<String, ArrayList<MediaItem>> dateSelected = new SimpleArrayMap<>();

    @Override
    protected void onPreExecute() {
      if (mSelectorCallback != null) {
        mSelectorCallback.onSelectAllTaskBegin();
      }
    }

    @Override
    protected Boolean doInBackground(Void... params) {

      // Marks headers through the adapter's own items before walking the background data set.
      for (int i = 0; i < getItemCount(); i++) {
        DataItem item = getItem(i);
        if (item instanceof TimePoint) {
          TimePoint timePoint = (TimePoint) item;
          timePoint.setChecked(true);
        }
      }
      List<DataItem> data = getAdapterDataForSelectAllInBackground();
      if (data != null) {
        int count = data.size();
        for (int i = 0; i < count; i++) {
          DataItem item = data.get(i);
          if (item.getDataType() == DataItem.TYPE_MEDIA) {
            // Keys by index in the background data list, so this assumes that list lines up with
            // adapter positions.
            selected.put(i, (MediaItem) item);
            String date = ((MediaItem) item).getDateFormatted();
            ArrayList<MediaItem> list = dateSelected.get(date);
            if (list == null) {
              list = new ArrayList<>();
              dateSelected.put(date, list);
            }
            if (list.indexOf(item) < 0) {
              list.add((MediaItem) item);
            }
          } else if (item.getDataType() == DataItem.TYPE_TITLE) {
            TitleItem titleItem = (TitleItem) item;
            if (titleItem.getTitleType() == 1) {
              TimePoint timePoint = (TimePoint) titleItem;
              timePoint.setChecked(true);
            }
          }
        }

        return true;
      }

      return false;
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
      // The copy happens only if the maps still exist, so select mode has not been left while the
      // task ran.
      if (mSelectedList != null) {
        mSelectedList.clear();
        mSelectedList.putAll(selected);
      }
      if (mDateSelectedList != null) {
        mDateSelectedList.clear();
        mDateSelectedList.putAll(dateSelected);
      }
      // A null data set returns false, and the grid is then not refreshed or reported, although
      // the maps were already overwritten.
      if (aBoolean && mSelectorCallback != null) {
        notifyDataSetChanged();
        mSelectorCallback.onSelectAllTaskCompleted();
        notifySelectCount();
      }
    }
  }

  /**
   * Deletes the selected files in the background and removes each item from the adapter on the
   * main thread as it goes, via publishProgress. A waiting dialog and the callback bracket the
   * whole run.
   */
  private class AsyncDelete extends AsyncTask<ArrayMap<Integer, MediaItem>, MediaItem, Boolean> {
    @Override
    protected void onPreExecute() {
      super.onPreExecute();
      if (mWaitingDialog != null) {
        mWaitingDialog.show();
      }
      if (mSelectorCallback != null) {
        mSelectorCallback.notifyBeginDeleteSelection();
      }
    }

    @Override
    protected void onPostExecute(Boolean result) {
      if (mWaitingDialog != null) {
        mWaitingDialog.dismiss();
      }
      // The background step always returns true, so the selection is cleared after every run.
      if (result) {
        mSelectedList.clear();
        mDateSelectedList.clear();
        notifySelectCount();
      }
      if (mSelectorCallback != null) {
        mSelectorCallback.notifyFinishDeleteSelection();
      }

      // Tells the callback there is nothing left to select once the last item has been removed.
      if (getItemCount() == 0) {
        notifyDataSetEmpty();
      }
    }

    @Override
    protected void onProgressUpdate(MediaItem[] values) {
      super.onProgressUpdate(values);

      MediaItem item = values[0];
      deleteItem(item);
    }

    @Override
    protected Boolean doInBackground(ArrayMap<Integer, MediaItem>[] params) {
      ArrayMap<Integer, MediaItem> deleteList = params[0];
      if (deleteList != null) {
        int count = deleteList.size();
        for (int i = 0; i < count; i++) {
          int position = deleteList.keyAt(i);
          MediaItem item = deleteList.get(position);
          deleteList.remove(item);
          if (item != null) {
            item.delete(mContext);
          }
          publishProgress(item);
        }
      }

      return true;
    }
  }

  /**
   * Reports the total media count, the selected count and a size class. The class is 0 for 0 or 1
   * items, 1 for 2..9 photos only, 2 when any of 2..9 is a video, and 3 for 10 or more. Example:
   * three items with one video give tag 2.
   */
  public void notifySelectCount() {
    if(mSelectorCallback != null && mSelectedList != null) {
      int size = mSelectedList.size();
      int tag = 0;
      if(size > 1 && size < 10){
        tag = 1;
        for(int i=0;i<size;i++){
          MediaItem item = mSelectedList.valueAt(i);
          if(item.getMediaType() == 2)
            tag = 2;// 选中了视频
        }
      }else if(size >= 10){
        tag = 3;
      }
      mSelectorCallback.onSelectedCount(getMediaItemCount(), size,tag);
    }
  }


  /**
   * Removes the item from its date's list but keeps the date key, even when its list becomes
   * empty.
   */
  private void removeDateItem(MediaItem dataItem, String date) {
    if (mDateSelectedList.containsKey(date)) {
      ArrayList<MediaItem> list = mDateSelectedList.get(date);
      list.remove(dataItem);
      mDateSelectedList.put(date, list);
    }
  }

  @Override
  public void onShare() {
    List<MediaItem> valueList = new ArrayList<>(mSelectedList.values());
    ArrayList<Uri> files = new ArrayList<>();
    final Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
    for (int i=0;i<valueList.size(); i++) {
      MediaItem item = valueList.get(i);
      final SharedPreferences mPref = PreferenceManager.getDefaultSharedPreferences(mContext);
      int index = mPref.getInt("intent_detailIndex", -1);
      Uri uri = getUri(mContext,new File(item.getFilePath()), index, intent);
      files.add(uri);
    }

    intent.setType("*/*");
    intent.putParcelableArrayListExtra(android.content.Intent.EXTRA_STREAM, files);
    mContext.startActivity(intent);
  }

  /**
   * On N and later it returns a FileProvider content URI and grants read access. The authority is
   * the package name, with the index appended unless it is -1. Older versions use a plain file URI
   * and a new-task flag. setFlags replaces earlier flags rather than adding to them.
   */
  private Uri getUri(Context context,File file, int index, Intent intent)
  {
    if (context == null || file == null)
      throw new NullPointerException();
    Uri uri;
    if (Build.VERSION.SDK_INT >= (Build.VERSION_CODES.N))
    {
      intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
      uri = FileProvider.getUriForFile(context, "picture.image.photo.gallery.folder" + (index == -1 ? "" : String.valueOf(index)), file);
    }
    else
    {
      uri = Uri.fromFile(file);
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
    return uri;
  }

  /**
   * Same version split as getUri but with a fixed provider authority and without touching an
   * intent.
   */
  private Uri getUriForFile(Context context, File file, int index) {
    if (context == null || file == null)
      throw new NullPointerException();
    Uri uri;
    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
      uri = FileProvider.getUriForFile(mContext,
          "picture.image.photo.gallery.folderCAMERA_INDEX", file);
    } else {
      uri = Uri.fromFile(file);
    }

    return uri;
  }

  @Override
  public ArrayList<MediaItem> getSelectedList() {
    return Utils.MediaMapToList(mSelectedList);
  }

  /**
   * Photo cell holder that remembers which photo id it shows and turns clicks, long presses and
   * checkbox changes into selection or navigation.
   */
  public class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener, CompoundButton.OnCheckedChangeListener {
    public ImageView photo;
    FrameLayout checkboxBg;
    AppCompatCheckBox checkBox;
    long photoId;

    public PhotoViewHolder(View itemView) {
      super(itemView);
      photo = itemView.findViewById(R.id.thumb);
      checkboxBg = itemView.findViewById(R.id.select_bg);
      checkBox = itemView.findViewById(R.id.select);
      checkBox.setOnCheckedChangeListener(this);
      itemView.setOnClickListener(this);
      itemView.setOnLongClickListener(this);
    }

    public void setPhotoId(long photoId) {
      this.photoId = photoId;
    }

    public long getPhotoId() {
      return photoId;
    }

    @Override
    public void onClick(View v) {
      if (v.equals(itemView)) {
        int position = getAdapterPosition();
        if (position != RecyclerView.NO_POSITION) {
          if (mIsInSelectMode) {
            checkBox.toggle();
          } else {
            DataItem item = getItem(position);
            if (item instanceof PhotoItem) {
              if (mSelectorCallback != null && !mSelectorCallback.isMediaPickerMode()) {
                onPhotoItemClicked(photo, (PhotoItem) item);
              } else {
                mSelectorCallback.onPicked((PhotoItem) item);
              }
            }
          }
        }
      }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
      if (buttonView == checkBox) {
        int position = getAdapterPosition();
        if (position != RecyclerView.NO_POSITION) {
          DataItem item = getItem(position);

          MediaItem mediaItem = (MediaItem) item;
          String date = mediaItem.getDateFormatted();
          if (isChecked) {
            if (!mSelectedList.containsKey(position)) {
              mSelectedList.put(position, (MediaItem) item);
              addDateItem(mediaItem, date);

              checkBox.setVisibility(View.VISIBLE);
              checkboxBg.setSelected(true);

              notifySelectCount();
            }
          } else {
            if (mSelectedList.containsKey(position)) {
              mSelectedList.remove(position);
              removeDateItem(mediaItem, date);

              checkBox.setVisibility(View.INVISIBLE);
              checkboxBg.setSelected(false);

              notifySelectCount();
            }
          }
          SelectorAdapter.this.onCheckedChanged(mDateSelectedList, SelectorAdapter.this.mSelectedList.size());
        }
      }
    }

    @Override
    public boolean onLongClick(View v) {
      boolean result = false;
      int position = getAdapterPosition();
      if (position != RecyclerView.NO_POSITION) {
        DataItem item = getItem(position);
        if (mSelectorCallback != null && !mSelectorCallback.isMediaPickerMode()) {
          if (!mIsInSelectMode) {
            toggleSelectMode();
            result = true;
          }
          result |= onMediaItemLongClicked(v, (MediaItem) item, position);
        }
      }
      return result;
    }
  }

  /**
   * Video cell holder with the same selection behaviour as PhotoViewHolder, plus a duration label.
   */
  public class VideoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener, CompoundButton.OnCheckedChangeListener {
    public ImageView video;
    TextView duration;
    FrameLayout checkboxBg;
    AppCompatCheckBox checkBox;
    long videoId;

    public VideoViewHolder(View itemView) {
      super(itemView);
      video = itemView.findViewById(R.id.thumb);
      duration = itemView.findViewById(R.id.duration);
      checkboxBg = itemView.findViewById(R.id.select_bg);
      checkBox = itemView.findViewById(R.id.select);
      checkBox.setOnCheckedChangeListener(this);
      itemView.setOnClickListener(this);
      itemView.setOnLongClickListener(this);
    }

    public void setVideoId(long videoId) {
      this.videoId = videoId;
    }

    public long getVideoId() {
      return videoId;
    }

    @Override
    public void onClick(View v) {
      int position = getAdapterPosition();
      if (position != RecyclerView.NO_POSITION) {
        if (mIsInSelectMode) {
          checkBox.toggle();
        } else {
          DataItem item = getItem(position);
          if (item instanceof VideoItem) {
            if (mSelectorCallback != null && !mSelectorCallback.isMediaPickerMode()) {
              onVideoItemClicked(video, (VideoItem) item);
            } else {
              mSelectorCallback.onPicked((VideoItem) item);
            }
          }
        }
      }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
      if (buttonView == checkBox) {
        int position = getAdapterPosition();
        if (position != RecyclerView.NO_POSITION) {
          MediaItem item = (MediaItem) getItem(position);

          String date = item.getDateFormatted();
          if (isChecked) {
            if (!mSelectedList.containsKey(position)) {
              mSelectedList.put(position, item);
              addDateItem(item, date);

              checkBox.setVisibility(View.VISIBLE);
              checkboxBg.setSelected(true);

              notifySelectCount();
            }
          } else {
            if (mSelectedList.containsKey(position)) {
              mSelectedList.remove(position);
              removeDateItem(item, date);

              checkBox.setVisibility(View.INVISIBLE);
              checkboxBg.setSelected(false);

              notifySelectCount();
            }
          }
          SelectorAdapter.this.onCheckedChanged(mDateSelectedList, mSelectedList.size());
        }
      }
    }

    @Override
    public boolean onLongClick(View v) {
      boolean result = false;
      int position = getAdapterPosition();
      if (position != RecyclerView.NO_POSITION) {
        if (mSelectorCallback != null && !mSelectorCallback.isMediaPickerMode()) {
          DataItem item = getItem(position);
          if (!mIsInSelectMode) {
            toggleSelectMode();
            result = true;
          }
          result |=onMediaItemLongClicked(v, (MediaItem) item, position);
        }
      }
      return result;
    }
  }

  /**
   * Header holder. The whole row, the title text and the check icon all route to the same click
   * handler.
   */
  class TitleHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    TextView location;
    TextView time;
    ImageView select_icon;

    public TitleHolder(View itemView) {
      super(itemView);
      location = itemView.findViewById(R.id.location);
      time = itemView.findViewById(R.id.time);
      time.setOnClickListener(this);
      itemView.setOnClickListener(this);

      select_icon = itemView.findViewById(R.id.select_icon);
      select_icon.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
      int position = getAdapterPosition();
      if (position != RecyclerView.NO_POSITION) {
        if (!mIsInSelectMode) {
          DataItem item = getItem(position);

          if (item instanceof AlbumItem) {
            onAlbumTitleClicked(time, (AlbumItem) item, mSelectorCallback.isMediaPickerMode());
          }
        } else {
          DataItem item = getItem(position);
          if (item instanceof TimePoint) {
            TimePoint timePoint = (TimePoint) item;
            boolean isChecked = timePoint.isChecked();
            if (isChecked) {
              select_icon.setSelected(false);
              timePoint.setChecked(false);
              mSelectorCallback.selectTimeAlbum(timePoint.getDateToken(), false, position);

            } else {
              select_icon.setSelected(true);
              timePoint.setChecked(true);
              mSelectorCallback.selectTimeAlbum(timePoint.getDateToken(), true, position);
            }

            notifyItemChanged(position);
          }
        }
      }
    }
  }

}
