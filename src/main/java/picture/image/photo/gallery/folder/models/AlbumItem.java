/*
 * Title row for one folder album, keeping its media children in a SortedList ordered newest first
 * by date token, plus a map from child id to a weak reference used to find the stored instance on
 * removal. put adds a child and removeChild takes one out, while getShowList, getFold,
 * getFoldCover and getFoldCount describe the folded layout: at most mShowItemCount rows, the last
 * being a MoreAlbumItem when the album holds more children than that.
 */
package picture.image.photo.gallery.folder.models;

import android.support.v4.util.ArrayMap;
import android.support.v7.util.SortedList;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 专辑
 */
public class AlbumItem extends TitleItem {

    public static final int SHOW_CHILDREN_SIZE = 6;
    private static final String TAG = "AlbumItem";

    private final long mAlbumId;
    private final String mAlbumName;
    private final String mFloderPath;

    private SortedList<MediaItem> mSortedList;

    /**
     * Rows shown for this album, fold row included; 6 unless setShowItemCount changes it.
     */
    private int mShowItemCount;

    private ArrayMap<Long, WeakReference<MediaItem>> mChildrenRefMap;

    public AlbumItem(long albumId, String albumName, String floderPath) {
        super(2);
        this.mAlbumId = albumId;
        this.mAlbumName = albumName;
        mFloderPath = floderPath;
        mSortedList = new SortedList<>(MediaItem.class, new SortedListCallback());
        mChildrenRefMap = new ArrayMap<>();
        mShowItemCount = SHOW_CHILDREN_SIZE;
    }

    public long getAlbumId() {
        return mAlbumId;
    }

    public String getAlbumName() {
        return mAlbumName;
    }

    public int getChildCount() {
        return mSortedList.size();
    }

    public String getmFloderName() {
        return mFloderPath;
    }

    public void put(MediaItem item) {
        mSortedList.add(item);
        WeakReference<MediaItem> ref = new WeakReference<>(item);
        // Because areItemsTheSame always returns false, putting the same item twice keeps two list
        // entries, while the id map keeps only the last reference.
        mChildrenRefMap.put(item.getId(), ref);
    }

    public void setShowItemCount(int showNum) {
        mShowItemCount = showNum;
    }

    public List getShowList() {

        List<DataItem> showList = new ArrayList<>();
        int end = 0;
        // For a count of 6: 8 children give five children then a MoreAlbumItem, exactly 6 give all
        // six, and 3 give three.
        if (mSortedList.size() > mShowItemCount) {
            end = mShowItemCount;
        } else {
            end = mSortedList.size();
        }
        for (int index = 0; index < end; index += 1) {
            if (index < mShowItemCount - 1) {
                showList.add(mSortedList.get(index));
            } else {
                if (mSortedList.size() == mShowItemCount) {
                    showList.add(mSortedList.get(index));
                } else {
                    MoreAlbumItem folder = new MoreAlbumItem(this);
                    showList.add(folder);
                }
            }
        }
        return showList;

    }

    public MediaItem removeChild(MediaItem item) {
        // The item's id must have been put before, or ref is null and this throws; with no
        // matching id left in the list, index stays -1 and removeItemAt fails.
        WeakReference<MediaItem> ref = mChildrenRefMap.get(item.getId());
        MediaItem temp = ref.get();

        int index = -1;
        for (int i = 0; i < mSortedList.size(); i++) {
            MediaItem mi = mSortedList.get(i);
            // Matching is by id, not by object; the last match wins.
            if (mi.getId() == temp.getId()) {
                index = i;
            }
        }
        mSortedList.removeItemAt(index);

        return temp;
    }

    public MediaItem getChild(int position) {
        MediaItem mi = null;

        // Out-of-range positions return null.
        if (position >= 0 && position < mSortedList.size()) {
            mi = mSortedList.get(position);
        }

        return mi;
    }

    public ArrayList<MediaItem> getChildren() {
        ArrayList<MediaItem> list = new ArrayList<>();
        int count = mSortedList.size();
        for (int index = 0; index < count; index += 1) {
            MediaItem mi = mSortedList.get(index);
            list.add(mi);
        }
        return list;
    }

    public MediaItem getFoldCover() {
        if (mSortedList.size() <= mShowItemCount) {
            return null;
        }
        // The first child hidden by the fold row, at index showCount-1; null when nothing is
        // folded.
        return mSortedList.get(mShowItemCount - 1);
    }

    public MoreAlbumItem getFold() {
        return new MoreAlbumItem(this);
    }

    public int getFoldCount() {
        int childrenCount = getChildCount();
        if (childrenCount <= mShowItemCount) {
            return 0;
        } else {
            // Children behind the fold row, counting the slot it takes: 8 children with a count of
            // 6 give 3.
            return getChildCount() - mShowItemCount + 1;
        }
    }

    @Override
    public int compareTo(Object another) {
        return 0;
    }

    public class SortedListCallback extends SortedList.Callback<MediaItem> {

        /**
         * Newest first by date token, matching MediaItem.compareTo.
         */
        @Override
        public int compare(MediaItem o1, MediaItem o2) {
            if (o1.getDateToken() > o2.getDateToken()) {
                return -1;
            } else if (o1.getDateToken() < o2.getDateToken()) {
                return 1;
            } else {
                return 0;
            }
        }

        @Override
        public void onInserted(int position, int count) {

        }

        @Override
        public void onRemoved(int position, int count) {

        }

        @Override
        public void onMoved(int fromPosition, int toPosition) {

        }

        @Override
        public void onChanged(int position, int count) {

        }

        @Override
        public boolean areContentsTheSame(MediaItem oldItem, MediaItem newItem) {
            return false;
        }

        @Override
        public boolean areItemsTheSame(MediaItem item1, MediaItem item2) {
            return false;
        }

    }

}
