/*
 * Feeds a RecyclerView with album tiles built from an AlbumData, optionally preceded by an add
 * tile at adapter position 0. Display order comes from the AlbumData id list, and each id is
 * resolved to an AlbumItem through its map; the album's first child supplies the thumbnail and
 * title, and the child count is shown on the tile. A setting mode, switched from outside, turns
 * the right button into delete, shows the drag handle and slides the thumbnail margin. Drag moves
 * swap ids and report the new order through the OnStartDragListener. Deleting an album runs an
 * AsyncTask that deletes each child with a progress dialog, then removes the album from the id
 * list and map.
 */
package picture.image.photo.gallery.folder.adapters;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.AsyncTask;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.signature.StringSignature;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import picture.image.photo.gallery.folder.R;
import picture.image.photo.gallery.folder.ctrls.AdapterWatchdog;
import picture.image.photo.gallery.folder.models.AlbumData;
import picture.image.photo.gallery.folder.models.AlbumItem;
import picture.image.photo.gallery.folder.models.AsyncModel;
import picture.image.photo.gallery.folder.models.MediaItem;
import picture.image.photo.gallery.folder.models.PhotoItem;
import picture.image.photo.gallery.folder.models.VideoItem;
import picture.image.photo.gallery.folder.utils.CCGUtils;
import picture.image.photo.gallery.folder.utils.DialogUtil;
import picture.image.photo.gallery.folder.utils.FzAlertDialog;
import picture.image.photo.gallery.folder.utils.Utils;
import picture.image.photo.gallery.folder.widgets.ItemTouchHelperAdapter;
import picture.image.photo.gallery.folder.widgets.OnStartDragListener;

public class AlbumAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemTouchHelperAdapter,AdapterWatchdog {
    private AlbumItemClickListener mListener;
    /**
     * Turned on by every setSetting call and turned off only by setAnimationFalse; while it is on,
     * every bind animates the thumbnail margin instead of setting it directly.
     */
    private boolean mAnimationEnable = false;
    /**
     * Setting mode: when true, the right button deletes, the drag handle shows, and taps and long
     * presses on album tiles are ignored.
     */
    private boolean isSetting = false;
    private Context mContext;
    private AlbumData mData;
    /**
     * Album ids in display order, as returned by AlbumData; the adapter swaps and removes entries
     * in this list directly. It stays null when AlbumData returns null, in which case album tiles
     * bind no content and taps are ignored.
     */
    private List<Long> mAlbumIds;
    private Map<Long, AlbumItem> mAlbum_map;
    private OnStartDragListener mDragStartListener;
    private ProgressDialog pd;
    /**
     * When true, adapter position 0 is the add tile and every album sits one position later. For
     * example, adapter position 3 shows the id at index 2 of mAlbumIds.
     */
    private boolean mWithAdd;
    /**
     * Only picks the title colour: white (#ffffff) for grid, dark (#1f1f1f) otherwise.
     */
    private boolean mGrid;

    public AlbumAdapter(Context context, AlbumData data, OnStartDragListener listener,boolean mIsAdd,boolean isGrid) {
        this.mContext = context;
        this.mData = data;
        if(mData.getAlbum_ids()!=null){
            this.mAlbumIds = mData.getAlbum_ids();
        }
        this.mAlbum_map=mData.getAlbumMap();
        this.mDragStartListener = listener;
        this.mWithAdd=mIsAdd;
        this.mGrid=isGrid;
    }

    public boolean isSetting() {
        return isSetting;
    }

    /**
     * Turns animation on so the rebind triggered here slides each visible tile's margin to the new
     * mode instead of jumping.
     */
    public void setSetting(boolean setting) {
        this.mAnimationEnable = true;
        this.isSetting = setting;
        notifyDataSetChanged();
    }

    public void setClickListener(AlbumItemClickListener itemClickListener) {
        this.mListener = itemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // View type 0 is an album tile and any other type is the add tile; getItemViewType returns
        // 1 only for position 0 when mWithAdd is set.
        if (viewType == 0) {
            View v = LayoutInflater.from(mContext).inflate(R.layout.fragment_album_item, parent, false);
            holder=new AlbumHolder(v);
        }else {
            View v=LayoutInflater.from(mContext).inflate(R.layout.fragment_album_item_add, parent, false);
            holder=new AlbumAddHolder(v);
        }
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        int type=0;
        if(mWithAdd){
            if(position==0){//add
                type=1;
            }
        }
        return type;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The add tile needs no binding beyond the listeners its holder already set. Album
        // positions are shifted back by the add tile, so position 1 with the add tile becomes
        // index 0.
        int type =getItemViewType(position);
        if (type == 0) {
            onBindNormalView(holder,position+(mWithAdd?-1:0));
        }
    }

    private void onBindNormalView(RecyclerView.ViewHolder mholder, final int position) {
        // If either collection is null, nothing is bound and the recycled view keeps whatever it
        // showed before.
        if(mAlbumIds!=null&&mAlbum_map!=null){
            final AlbumHolder holder=(AlbumHolder)mholder;
            final long album_id=mAlbumIds.get(position);
            final AlbumItem albumItem=mAlbum_map.get(album_id);
            final List<MediaItem> list=albumItem.getChildren();
            // list.get(0) requires the album to have at least one child; that first item decides
            // the thumbnail and whether the tile binds as a photo or a video.
            MediaItem mediaItemn=list.get(0);
            // The listener is attached on every bind, but its click does nothing outside setting
            // mode.
            holder.btn_right.setImageResource(isSetting?R.mipmap.album_btn04_delete:R.mipmap.album_btn02_next);
            holder.btn_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(isSetting){
                        DialogUtil.showAlertDialog(mContext, mContext.getString(R.string.sure_delete), 0, new FzAlertDialog.DialogOnClickListener() {
                            @Override
                            public void onPositiveClick(DialogInterface dialog) {
                                // Deletion goes ahead only when a drag listener exists, because
                                // DeleteItem reports the new order through it.
                                if (mDragStartListener != null) {
                                    if (list != null) {
                                        // The model carries the children to delete and the album
                                        // id that DeleteItem later uses to find and remove the
                                        // tile.
                                        AsyncModel model = new AsyncModel(list,album_id,position);
                                        AsyncDelete deleteTask = new AsyncDelete();
                                        // THREAD_POOL_EXECUTOR lets this task run alongside other
                                        // AsyncTasks instead of queuing behind them on the default
                                        // serial executor.
                                        deleteTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, model);
                                    }
                                }
                            }

                            @Override
                            public void onNegativeClick(DialogInterface dialog) {

                            }
                        });
                    }

                }
            });

            // media type 1 is a photo, 2 a video
            if(mediaItemn.getMediaType()==1){
                onBindView(holder, (PhotoItem) mediaItemn,albumItem.getChildCount());
            }else if(mediaItemn.getMediaType()==2) {
                onBindView(holder, (VideoItem) mediaItemn,albumItem.getChildCount());
            }
            holder.move.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    // The drag starts on the handle's ACTION_DOWN, so no long press is needed;
                    // returning false leaves the event to other handlers.
                    if (MotionEventCompat.getActionMasked(event) ==
                            MotionEvent.ACTION_DOWN) {
                        mDragStartListener.onStartDrag(holder);
                    }

                    return false;
                }
            });
            // With animation on, the margin slides between 10dp and 50dp. Otherwise it is set to
            // 50dp in setting mode or 10dp outside it, and the handle visibility changes at once.
            if (mAnimationEnable) {
                startAnimation(holder);
            } else {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.photo_flt.getLayoutParams();
                params.leftMargin = Utils.dp2px(mContext.getResources(), isSetting ? 50 : 10);
                holder.move.setVisibility(isSetting ? View.VISIBLE : View.GONE);
            }
        }

    }

    public void toggleSetting() {
        setSetting(!isSetting);
    }

    public boolean getSetting() {
        return isSetting;
    }

    private void startAnimation(final AlbumHolder holder){
        // The animation runs from the previous mode's margin to the current one's: entering
        // setting mode goes from 10dp to 50dp, and leaving goes from 50dp to 10dp, over 400 ms.
        ValueAnimator animator = ValueAnimator.ofInt(
                Utils.dp2px(mContext.getResources(), isSetting ? 10 : 50),
                Utils.dp2px(mContext.getResources(), !isSetting ? 10 : 50));
        animator.setDuration(400);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                // The handle hides at the start when leaving setting mode and appears only at the
                // end when entering it, so it is visible only while the margin is wide.
                if (!isSetting) {
                    holder.move.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                if (isSetting) {
                    holder.move.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // Each frame writes the animated value into leftMargin and reassigns the params so
                // the layout picks up the change.
                Integer currentValue = (Integer) valueAnimator.getAnimatedValue();
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.photo_flt.getLayoutParams();
                params.leftMargin = currentValue;
                holder.photo_flt.setLayoutParams(params);
            }
        });
        animator.start();
    }

    private void onBindView(final AlbumHolder holder, final PhotoItem photoItem,final int count){
        if (photoItem == null) {
            return;
        }
        AlbumHolder photoViewHolder = (AlbumHolder) holder;
        long currentId = photoItem.getId();
        // Returns early when this holder already shows this item's id, so rebinds such as the one
        // after a mode switch do not reload the image. The button and margin are set before this
        // call, so they still update.
        if (photoViewHolder.getPhotoId() == currentId) {
            return;
        }
        photoViewHolder.time.setVisibility(View.INVISIBLE);
        photoViewHolder.title.setText(photoItem.getAlbumName());
        photoViewHolder.title.setTextColor(Color.parseColor(mGrid?"#ffffff":"#1f1f1f"));
        photoViewHolder.count.setText(""+count);
        // The signature built from the file path ties the cache key to that path. The 0.05
        // thumbnail shows a version at 5% size first, and because the memory cache is skipped,
        // only the disk cache keeps the transformed result.
        Glide.with(mContext)
                .load(photoItem.getFilePath())
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .placeholder(R.mipmap.icon_photo2)
                .error(R.mipmap.icon_photo6)
                .signature(new StringSignature(photoItem.getFilePath()))
                .thumbnail(0.05f)
                .centerCrop()
                .dontAnimate()
                .skipMemoryCache(true)
                .into(photoViewHolder.photo);
        // The same string is used as the transition name and the item view tag; the photo_ and
        // video_ prefixes keep a photo and a video with equal ids apart.
        String viewTag = "photo_" + String.valueOf(photoItem.getId());
        ViewCompat.setTransitionName(photoViewHolder.photo, viewTag);
        photoViewHolder.itemView.setTag(viewTag);

        photoViewHolder.setPhotoId(photoItem.getId());
    }

    private void onBindView(final AlbumHolder holder, final VideoItem videoItem,final int count){
        if (videoItem == null) {
            return;
        }

        AlbumHolder videoViewHolder = (AlbumHolder) holder;
        long currentId = videoItem.getId();
        if (videoViewHolder.getPhotoId() == currentId) {
            return;
        }
        long duration = videoItem.getDuration();
        videoViewHolder.time.setVisibility(View.VISIBLE);
        videoViewHolder.time.setText(CCGUtils.timeFormat(duration));
        videoViewHolder.title.setText(videoItem.getAlbumName());
        videoViewHolder.title.setTextColor(Color.parseColor(mGrid?"#ffffff":"#1f1f1f"));
        videoViewHolder.count.setText(""+count);
        // Falls back to the video file itself when there is no thumbnail path or the thumbnail
        // file does not exist; the image load is skipped only if both are null.
        String videoUrl = videoItem.getThumbnailPath(mContext);
        if (videoUrl == null ||
                !(new File(videoUrl).exists())) {
            videoUrl = videoItem.getFilePath();
        }
        if (videoUrl != null) {
            Glide.with(mContext)
                    .load(videoUrl)
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .placeholder(R.mipmap.icon_photo2)
                    .error(R.mipmap.icon_photo5)
                    .signature(new StringSignature(videoItem.getFilePath()))
                    .thumbnail(0.1f)
                    .centerCrop()
                    .dontAnimate()
                    .skipMemoryCache(true)
                    .into(videoViewHolder.photo);
        }

        String viewTag = "video_" + String.valueOf(videoItem.getId());
        ViewCompat.setTransitionName(videoViewHolder.photo, viewTag);
        videoViewHolder.itemView.setTag(viewTag);

        videoViewHolder.setPhotoId(videoItem.getId());
    }

    @Override
    public int getItemCount() {
        // Counts albums from AlbumData, not from mAlbumIds, plus one for the add tile; for
        // example, 5 albums with the add tile give 6. With no data the list is empty.
        int count=0;
        if(mData!=null){
            int size=mData.getCount();
            count=size+(mWithAdd?1:0);
        }
        return count;
    }

    @Override
    public int findMediaItemAdapterPosition(long id) {
        return 0;
    }
    @Override
    public void removeMediaList(ArrayList<MediaItem> list) {

    }
    /**
     * Until this is called, every bind after setSetting animates the margin, including binds
     * caused by scrolling.
     */
    public void setAnimationFalse() {
        this.mAnimationEnable = false;
    }

    @Override
    public void onItemDismiss(int position) {
        long key=mAlbumIds.get(position);
        mAlbum_map.remove(key);
        mAlbumIds.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // Adapter positions are shifted back by one when the add tile is on, so moving position 2
        // to 3 swaps the ids at indexes 1 and 2. The listener receives the new order before the
        // move is shown.
        Collections.swap(mAlbumIds, fromPosition + (mWithAdd?-1:0), toPosition + (mWithAdd?-1:0));
        mDragStartListener.onItemMoved(mAlbumIds);
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }
    /**
     * Deletes an album's media off the main thread. onPreExecute opens the progress dialog,
     * doInBackground deletes each child and publishes its index, and onPostExecute closes the
     * dialog and removes the album from the adapter.
     */
    private class AsyncDelete extends AsyncTask<AsyncModel, String, AsyncModel> {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showDialog();

        }

        @Override
        protected void onPostExecute(AsyncModel model) {
            pd.dismiss();
            long album_id=model.getAlbum_id();
            int position=model.getPosition();
            DeleteItem(album_id,position);
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
            // The published value is the zero-based index of the item just deleted. With 4
            // children, the message reads 0/4 after the first deletion and 3/4 after the last.
            pd.setMessage(values[0] + "/" + pd.getMax());
            pd.setProgress(Integer.parseInt(values[0].toString()));
        }

        @Override
        protected AsyncModel doInBackground(AsyncModel... params) {
            AsyncModel model=params[0];
            List<MediaItem> deleteList=model.getList();
            if (deleteList != null) {
                int size = deleteList.size();
                if (size > 0) {
                    File file = new File(deleteList.get(0).getFloderPath());
                }

                // Max is set to the child count before the loop, so the published values 0 to
                // size-1 stay within the bar's range.
                pd.setMax(size);
                for (int i = 0; i < size; i++) {
                    MediaItem item = deleteList.get(i);
                    item.delete(mContext);
                    publishProgress("" + i);
                }
            }
            // The model is returned as it was passed in, so onPostExecute still has the album id
            // and position.
            return model;
        }

    }
    private void showDialog() {
        pd = new ProgressDialog(mContext);
        pd.setTitle("请稍等");
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pd.getWindow().setGravity(Gravity.CENTER);
        pd.show();
    }
    private void DeleteItem(long album_id,int position) {
        // Looks up the current adapter position of the album, since earlier removals or moves may
        // have shifted it.
        position = mAlbumIds.indexOf(album_id) + (mWithAdd?1:0);
        // The map and id list are updated before notifying, so the item count and any rebinding
        // already reflect the removal. remove(album_id) boxes the long, so it removes by value,
        // not by index.
        mAlbum_map.remove(album_id);
        mAlbumIds.remove(album_id);
        mDragStartListener.onItemMoved(mAlbumIds);
        notifyItemRemoved(position);
        // The second argument is a count, so this rebinds the tiles in front of the removed one;
        // removing adapter position 3 refreshes positions 0 to 2.
        notifyItemRangeChanged(0, position);

    }
    @Override
    public void addMediaList(ArrayList<MediaItem> MediaList) {
        // Treats the list as belonging to one album, the album of its first item. When the list
        // size equals that album's child count, the id is dropped from the display order and the
        // listener is told, while the map entry remains. An empty list changes nothing.
        int size=MediaList.size();
        if(size>0){
            long album_id=MediaList.get(0).getAlbumId();
            List<MediaItem> alnum_item=mAlbum_map.get(album_id).getChildren();
            if(size==alnum_item.size()){
                mAlbumIds.remove(album_id);
                mDragStartListener.onItemMoved(mAlbumIds);
            }
        }

    }

    @Override
    public ArrayList<MediaItem> getRemovedMediaList() {
        return null;
    }

    @Override
    public ArrayList<MediaItem> getAddedMediaList() {
        return null;
    }

    /**
     * Holder for the add tile; taps on the image and on the whole tile both go to onAddClick when
     * a listener is set.
     */
    class AlbumAddHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        private ImageView photo_add;

        public AlbumAddHolder(View itemView) {
            super(itemView);
            photo_add=itemView.findViewById(R.id.photo);
            photo_add.setOnClickListener(this);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if(mListener!=null){
                mListener.onAddClick();
            }
        }
    }
    class AlbumHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        private FrameLayout photo_flt;
        private ImageView photo, move, btn_right;
        private TextView title, time,count;
        /**
         * Id of the item last bound into this holder, starting at 0; onBindView compares against
         * it to skip rebinding the same item.
         */
        private long photoId;

        public AlbumHolder(View itemView) {
            super(itemView);
            photo = itemView.findViewById(R.id.photo);
            move = itemView.findViewById(R.id.move);
            btn_right = itemView.findViewById(R.id.btn_right);
            title = itemView.findViewById(R.id.title);
            time = itemView.findViewById(R.id.time);
            count = itemView.findViewById(R.id.count);
            photo_flt = itemView.findViewById(R.id.photo_flt);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Taps are ignored in setting mode. The adapter position is shifted back by the add
            // tile before the album lookup, and the listener also learns whether the add tile is
            // present.
            if (!isSetting&&mAlbumIds!=null) {
                int position=getAdapterPosition()+(mWithAdd?-1:0);
                long album_id=mAlbumIds.get(position);
                AlbumItem album=mAlbum_map.get(album_id);
                if(mListener!=null){
                    mListener.onItemClick(album,mWithAdd);
                }
            }
        }

        @Override
        public boolean onLongClick(View view) {
            // A long press is always consumed by returning true, even in setting mode, where the
            // listener is not called.
            if (mListener != null && !isSetting) {
                mListener.onLongClick();
            }
            return true;
        }
        public void setPhotoId(long photoId) {
            this.photoId = photoId;
        }

        public long getPhotoId() {
            return this.photoId;
        }
    }
    /**
     * Callbacks to the owner: an album tile tap together with the add-tile flag, a long press
     * outside setting mode, and a tap on the add tile.
     */
    public interface AlbumItemClickListener {
        void onItemClick(AlbumItem album,boolean isAdd);

        void onLongClick();

        void onAddClick();
    }

    @Override
    public void addCaptureMediaItem(MediaItem mediaItem) {

    }
}
