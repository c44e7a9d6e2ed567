/*
 * Backs a RecyclerView of picked photos and videos, each shown as a square thumbnail of a fixed
 * pixel size loaded through Glide. Items enter through addItem and leave when their cell is tapped
 * or through clear. Each of these changes updates the RecyclerView first and then tells every live
 * listener. Listeners are held through weak references, so the adapter does not keep them alive.
 * getMultiPicked turns the current list into content URIs for the caller.
 */
package picture.image.photo.gallery.folder.adapters;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.signature.StringSignature;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import picture.image.photo.gallery.folder.R;
import picture.image.photo.gallery.folder.models.MediaItem;
import picture.image.photo.gallery.folder.models.PhotoItem;
import picture.image.photo.gallery.folder.models.VideoItem;
import picture.image.photo.gallery.folder.utils.CCGUtils;

public class MultiPickAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private LayoutInflater mInflater;

    /**
     * Backing list for positions and counts. setData stores the given list itself and getData
     * hands out the same list, so outside changes to it change what the adapter shows.
     */
    private ArrayList<MediaItem> data = new ArrayList<MediaItem>();;

    /**
     * Replaces the list without any notify call, so the caller must refresh the RecyclerView
     * afterwards.
     */
    public void setData(ArrayList<MediaItem> data) {
        this.data = data;
    }

    public ArrayList<MediaItem> getData() {
        return data;
    }

    /**
     * Cell edge in pixels, read from a dimension resource. It is used both as the square layout
     * size and as the Glide decode size, so bitmaps match their cells.
     */
    protected int mItemSize;

    public MultiPickAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);

        mItemSize = mContext.getResources().getDimensionPixelSize(R.dimen.gallery_multi_pick_item_size);

        mListeners = new ArrayList<WeakReference<OnMultiPickerPanelChangeListener>>();
    }

    /**
     * Registrations are held weakly. Entries whose listener was collected stay in the list and are
     * skipped when events fire.
     */
    private ArrayList<WeakReference<OnMultiPickerPanelChangeListener>> mListeners;

    /**
     * Compares by identity against live entries only, so registering the same listener twice
     * leaves a single entry.
     */
    public void registerMultiPickerPanelChangeListener(OnMultiPickerPanelChangeListener l) {
        boolean hasRegistered = false;
        for(WeakReference<OnMultiPickerPanelChangeListener> item : mListeners) {
            OnMultiPickerPanelChangeListener listener = item.get();
            if(listener != null && listener == l) {
                hasRegistered = true;
                break;
            }
        }

        if(!hasRegistered) {
            WeakReference<OnMultiPickerPanelChangeListener> listener = new WeakReference<OnMultiPickerPanelChangeListener>(l);
            mListeners.add(listener);
        }
    }

    public void unRegisterMultiPickerPanelChangeListener(OnMultiPickerPanelChangeListener l) {
        for(WeakReference<OnMultiPickerPanelChangeListener> item : mListeners) {
            OnMultiPickerPanelChangeListener listener = item.get();
            if(listener != null && listener == l) {
                // Leaving the loop right after removing keeps the for-each from touching the
                // changed list, which would throw ConcurrentModificationException.
                mListeners.remove(item);
                break;
            }
        }
    }

    /**
     * Each callback fires after the list change and its RecyclerView notification, so listeners
     * see the updated data.
     */
    public interface OnMultiPickerPanelChangeListener {
        void onMultiPickerItemAdd(MediaItem item);
        void onMultiPickerItemRemoved(MediaItem item);
        void onMultiPickerClear();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // View types come from getItemViewType: 3 for photos and 4 for videos. Both layouts are
        // forced to the same square size.
        if (3 == viewType) {
            View v = inflate(R.layout.multi_picker_item_photo, parent);
            setGridItemSize(v);
            holder = new PhotoViewHolder(v);

        } else if (4 == viewType) {
            View v = inflate(R.layout.multi_picker_item_video, parent);
            setGridItemSize(v);
            holder = new VideoViewHolder(v);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The casts in the bind helpers rely on getItemViewType using the same media types, so a
        // photo item (type 1) is bound to the PhotoViewHolder created for view type 3.
        MediaItem mediaItem = data.get(position);
        if(mediaItem.getMediaType() == 1) {
            onBindPhotoView(holder, (PhotoItem) mediaItem, position);
        } else if(mediaItem.getMediaType() == 2) {
            onBindVideoView(holder, (VideoItem) mediaItem, position);
        }
    }


    private void onBindPhotoView(RecyclerView.ViewHolder holder, PhotoItem photo, int position) {
        if (null != photo) {
            PhotoViewHolder photoViewHolder = (PhotoViewHolder) holder;
            // Skips the Glide request when this holder was last bound to the same id. For example,
            // a holder showing id 42 that is rebound to id 42 keeps its image without reloading.
            if (photoViewHolder.getPhotoId() != photo.getId()) {
                // The signature ties the disk cache entry to the file path, and override decodes
                // at mItemSize. thumbnail(0.05f) first shows a preview at 5% of that size, and the
                // memory cache is bypassed.
                Glide.with(mContext)
                        .load(photo.getFilePath())
                        .diskCacheStrategy(DiskCacheStrategy.RESULT)
                        .placeholder(R.mipmap.icon_photo2)
                        .error(R.mipmap.icon_photo6)
                        .signature(new StringSignature(photo.getFilePath()))
                        .override(mItemSize, mItemSize)
                        .thumbnail(0.05f)
                        .centerCrop()
                        .dontAnimate()
                        .skipMemoryCache(true)
                        .into(photoViewHolder.photo);
                photoViewHolder.setPhotoId(photo.getId());
            }
        }
    }

    private void onBindVideoView(RecyclerView.ViewHolder holder, VideoItem video, int position) {
        if (null != video) {
            VideoViewHolder videoViewHolder = (VideoViewHolder)holder;
            // skip reloading when the holder already shows this video
            if (videoViewHolder.getVideoId() != video.getId()) {
                long duration = video.getDuration();
                videoViewHolder.duration.setText(CCGUtils.timeFormat(duration));
                String thumbnailPath = video.getThumbnailPath(mContext);
                // Falls back to the video file itself when no thumbnail path is given or the
                // thumbnail file no longer exists.
                if (thumbnailPath == null || !new File(thumbnailPath).exists()) {
                    thumbnailPath = video.getFilePath();
                }
                if(thumbnailPath != null) {
                    // The signature uses the video file path even when a separate thumbnail file
                    // is loaded, so both sources share one cache key.
                    Glide.with(mContext)
                            .load(thumbnailPath)
                            .diskCacheStrategy(DiskCacheStrategy.RESULT)
                            .placeholder(R.mipmap.icon_photo2)
                            .error(R.mipmap.icon_photo5)
                            .signature(new StringSignature(video.getFilePath()))
                            .override(mItemSize, mItemSize)
                            .thumbnail(0.1f)
                            .centerCrop()
                            .dontAnimate()
                            .skipMemoryCache(true)
                            .into(videoViewHolder.video);
                }
                // The id is recorded even when no path was found, so later binds of the same video
                // do not retry.
                videoViewHolder.setVideoId(video.getId());
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        MediaItem item = data.get(position);

        // media type 1 (photo) maps to view type 3, media type 2 (video) to view type 4
        return item.getMediaType() == 1 ? 3
                : (item.getMediaType() == 2 ? 4 : 0);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Tapping a cell removes its item. photoId remembers which photo the cell shows so rebinding
     * can skip reloads.
     */
    private class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView photo;
        long photoId;

        public PhotoViewHolder(View itemView) {
            super(itemView);
            photo = itemView.findViewById(R.id.thumb);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition can return -1 while a layout is pending, and onItemRemove's range
            // check ignores that value.
            int position = getAdapterPosition();
            onItemRemove(position);
        }

        public void setPhotoId(long photoId) {
            this.photoId = photoId;
        }

        public long getPhotoId() {
            return photoId;
        }

    }

    private class VideoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ImageView video;
        TextView duration;
        long videoId;

        public VideoViewHolder(View itemView) {
            super(itemView);
            video = itemView.findViewById(R.id.thumb);
            duration = itemView.findViewById(R.id.duration);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();

            onItemRemove(position);
        }

        public void setVideoId(long videoId) {
            this.videoId = videoId;
        }

        public long getVideoId() {
            return videoId;
        }
    }

    /**
     * Appends and notifies the last index. For example, a list of 3 becomes 4 items and index 3 is
     * reported as inserted; listeners are told afterwards.
     */
    public void addItem(MediaItem item) {
        data.add(item);
        notifyItemInserted(data.size() - 1);
        for (WeakReference<OnMultiPickerPanelChangeListener> listenerRef : mListeners) {
            OnMultiPickerPanelChangeListener listener = listenerRef.get();
            if (listener != null) {
                listener.onMultiPickerItemAdd(item);
            }
        }
    }

    /**
     * The whole set changed, so a full refresh is used instead of per-item removals.
     */
    public void clear() {
        data.clear();
        notifyDataSetChanged();

        for (WeakReference<OnMultiPickerPanelChangeListener> item : mListeners) {
            OnMultiPickerPanelChangeListener listener = item.get();
            if (listener != null) {
                listener.onMultiPickerClear();
            }
        }
    }

    /**
     * Returns null, not an empty list, when nothing is picked. Otherwise the URIs keep list order,
     * and items of any other media type are left out.
     */
    public ArrayList<Uri> getMultiPicked() {
        ArrayList<Uri> list = null;
        if (!data.isEmpty()) {
            list = new ArrayList<>();
            int count = data.size();
            for (int i = 0; i < count; i++) {
                MediaItem item = data.get(i);
                if (item.getMediaType() == 1) {
                    Uri uri = ((PhotoItem) item).getContentUri();
                    list.add(uri);
                } else if (item.getMediaType() == 2) {
                    Uri uri = ((VideoItem) item).getContentUri();
                    list.add(uri);
                }
            }
        }
        return list;
    }

    private void setGridItemSize(View convertView) {
        // Replaces the layout params from XML so every cell is mItemSize wide and mItemSize high.
        convertView.setLayoutParams(new RecyclerView.LayoutParams(mItemSize, mItemSize));
    }

    private View inflate(@LayoutRes int layout, ViewGroup parent) {
        // Recreates the inflater if it is unset. attachToRoot is false because the RecyclerView
        // attaches the view itself.
        if (mInflater == null) {
            mInflater = LayoutInflater.from(mContext);
        }
        return mInflater.inflate(layout, parent, false);
    }

    /**
     * Ignores out-of-range positions. For example, with [A, B, C] and position 1, B is removed, C
     * moves to position 1, and listeners receive B.
     */
    private void onItemRemove(int position) {
        if (position > -1 && position < data.size()) {
            MediaItem removed = data.remove(position);

            notifyItemRemoved(position);

            for(WeakReference<OnMultiPickerPanelChangeListener> item : mListeners) {
                OnMultiPickerPanelChangeListener listener = item.get();
                if(listener != null) {
                    listener.onMultiPickerItemRemoved(removed);
                }
            }
        }
    }
}
