/*
 * Keeps the flat row list an adapter shows for an album view: each AlbumItem title row is followed
 * by its visible MediaItem rows and, when an album holds more children than the show count, a
 * single MoreAlbumItem fold row in the last slot. mAlbumMap leads from a media item's album id to
 * its title row. addItemFront and removeItemFromProvider(DataItem) edit the list and the albums
 * together, then report each single-row insert, delete or change by position to every registered
 * DataObserver, in the order the edits happen.
 */
package picture.image.photo.gallery.folder.models;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AlbumDataProvider implements DataProvider {

    private static final String TAG = "AlbumDataProvider";

    private ArrayList<DataObserver> mDataObservers;
    private List<DataItem> mData;
    private Map<Long, AlbumItem> mAlbumMap;
    /**
     * Rows per album under its title, fold row included; with 6, an album of 8 children shows 5
     * children and the fold row. The arithmetic here uses this value, while AlbumItem.getShowList
     * and getFoldCount use the album's own count.
     */
    private int mShowItemCount = 0;

    public AlbumDataProvider(int showItemCount) {
        this.mData = new ArrayList<>();
        this.mAlbumMap = new HashMap<>();
        this.mShowItemCount = showItemCount;
    }

    //  DataProvider接口

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public DataItem getItem(int position) {
        return mData.get(position);
    }

    @Override
    public int getMediaItemAdapterPosition(long key) {
        return 0;
    }

    @Override
    public int getItemPosition(DataItem item) {
        return mData.indexOf(item);
    }

    @Override
    public void addItem(DataItem item) {
        // Only AlbumItem rows are kept and indexed by album id; any other item is ignored.
        if (item instanceof AlbumItem) {
            mData.add(item);
            AlbumItem temp = (AlbumItem) item;
            mAlbumMap.put(temp.getAlbumId(), temp);
        }
    }

    @Override
    public void addAllItems(Collection<? extends DataItem> collection) {
        // Adds the rows as given, with no observer notification and no mAlbumMap entries.
        mData.addAll(collection);
    }

    @Override
    public void addItemFront(DataItem item) {
        // Only media rows are handled; the item goes directly under its album's title row, so it
        // is shown first whatever its date.
        if (item.getDataType() == DataItem.TYPE_MEDIA) {
            MediaItem mi = (MediaItem) item;
            AlbumItem album = mAlbumMap.get(mi.getAlbumId());
            if (album != null) {
                int plusPos = mData.indexOf(album) + 1;
                mData.add(plusPos, item);
                notifyDataAdded(plusPos);
                // The child count is read before album.put, so this is the count before the new
                // item joins the album.
                if (album.getChildCount() > mShowItemCount) {
                    // The album already showed show-count minus one children and the fold row; the
                    // insert pushed its last visible child to title+showCount, so that row is
                    // removed and the fold row, now covering one more child, is refreshed.
                    int foldPos = mData.indexOf(album) + mShowItemCount;
                    mData.remove(foldPos);
                    notifyDataRemoved(foldPos);
                    album.put(mi);
                    notifyDataChanged(foldPos);
                } else if (album.getChildCount() == mShowItemCount) {
                    // The album was full with no fold row; after the insert its last two visible
                    // children sit at title+showCount and the row after, and both give way to a
                    // new fold row. With a count of 6, six children plus the new one become five
                    // shown and the fold row.
                    int foldPos = mData.indexOf(album) + mShowItemCount;
                    mData.remove(foldPos);
                    notifyDataRemoved(foldPos);
                    mData.remove(foldPos);
                    notifyDataRemoved(foldPos);
                    album.put(mi);
                    mData.add(foldPos, album.getFold());
                    notifyDataAdded(foldPos);
                } else {
                    album.put(mi);
                }
            } else {
                // First item of an unknown album: a new title row goes to the top of the list with
                // the item right under it.
                AlbumItem newAlbum = new AlbumItem(mi.getAlbumId(), mi.getAlbumName(), mi.getFloderPath());
                mAlbumMap.put(newAlbum.getAlbumId(), newAlbum);
                mData.add(0, newAlbum);
                notifyDataAdded(0);
                newAlbum.put(mi);
                mData.add(1, mi);
                notifyDataAdded(1);
            }
        }
    }

    @Override
    public void removeItemFromProvider(int position) {

    }

    /**
     * Removes a media item and rebalances the album rows. The album must already be in mAlbumMap,
     * or album is null and this throws.
     */
    @Override
    public void removeItemFromProvider(DataItem item) {
        if (item.getDataType() == DataItem.TYPE_MEDIA) {
            MediaItem mi = (MediaItem) item;
            AlbumItem album = mAlbumMap.get(mi.getAlbumId());
            int positionTitleBar = mData.indexOf(album);
            // removeChild returns the instance stored in the album, which is what indexOf finds in
            // mData; num is -1 when that child was hidden behind the fold row.
            MediaItem temp = album.removeChild(mi);
            int num = mData.indexOf(temp);
            // 1.获取可能原图
            if (num != -1) {
                mData.remove(temp);
                notifyDataRemoved(num);
            }
            // 2.检测文件夹下剩余文件数
            int remainedCount = album.getChildCount();
            // Empty album: the title row and the map entry are both dropped.
            if(remainedCount==0) {
                mData.remove(positionTitleBar);
                notifyDataRemoved(positionTitleBar);
                mAlbumMap.remove(mi.getAlbumId());
            }else if (album.getChildCount() < mShowItemCount) {
                // Fewer children than the show count need no fold row; one, if present, sits just
                // past the remaining children.
                int position = album.getChildCount() + positionTitleBar + 1;
                // the album may be the last entry, with nothing after its children
                DataItem dataItem = position < mData.size() ? mData.get(position) : null;
                if (dataItem instanceof MoreAlbumItem) {
                    mData.remove(position);
                    notifyDataRemoved(position);
                }
            } else if (album.getChildCount() == mShowItemCount) {
                // 如果剩余一个子文件直接显示，如果是两个个以上打开文件总览
                // 1.是否有第六个图片
                MediaItem imageFiveItem = album.getChild(mShowItemCount - 2);
                if (num != -1 && imageFiveItem != null) {
                    // For a count of 6: seven children showed five plus the fold row; removing a
                    // shown one leaves four, so child 4 fills row title+5.
                    int position = positionTitleBar + (mShowItemCount - 1);
                    mData.add(position, imageFiveItem);
                    notifyDataAdded(position);
                }
                // 2.覆盖文件夹打开
                {
                    // The fold row at title+showCount is replaced by the last child, so every
                    // remaining child shows; when the removed child was hidden, only this step
                    // runs.
                    int position = positionTitleBar + mShowItemCount;
                    DataItem dataItem = mData.get(position);
                    if (dataItem instanceof MoreAlbumItem) {
                        mData.remove(position);
                        notifyDataRemoved(position);
                    }
                    int insertPosition = positionTitleBar + mShowItemCount;
                    mData.add(insertPosition, album.getChild(mShowItemCount - 1));
                    notifyDataAdded(insertPosition);
                }
            } else {
                // 1.是否有第六个图片
                if(num!=-1) {
                    // More children remain than the show count, so the fold row stays. Index 4 and
                    // row title+5 fit a count of 6: a shown child was removed, so child 4 moves up
                    // and the fold row returns to title+6.
                    MediaItem fifthChild = album.getChild(4);
                    if (fifthChild != null) {
                        int position = positionTitleBar + 5;
                        mData.add(position, fifthChild);
                        notifyDataAdded(position);
                    }
                }
                // 2.覆盖文件夹打开
                {
                    int position = positionTitleBar + mShowItemCount;
                    // Refreshes the fold row, whose hidden count fell by one.
                    notifyDataChanged(position);
                }
            }
        }
    }

    @Override
    public void removeListFromSet(List<MediaItem> list, long albumId) {
        for (MediaItem item : list) {
            // Each item is removed in turn with its album taken from the item, so each removal
            // notifies against the list left by the one before.
            removeItemFromProvider(item);
        }
    }

    @Override
    public int getMediaItemCount() {
        return 0;
    }

    @Override
    public ArrayList<MediaItem> getMediaItemList() {
        return null;
    }

    @Override
    public List<DataItem> getAdapterList() {
        // Returns the backing list itself; edits made through it reach neither observers nor
        // mAlbumMap.
        return mData;
    }

    @Override
    public void addDataObserver(DataObserver dataObserver) {
        // Created on first registration; until then the notify helpers do nothing.
        if (mDataObservers == null) {
            mDataObservers = new ArrayList<>();
        }

        mDataObservers.add(dataObserver);
    }

    @Override
    public void removeDataObserver(DataObserver dataObserver) {
        if (mDataObservers != null) {
            mDataObservers.remove(dataObserver);
        }
    }

    public boolean hasAlbum(long albumId) {
        return mAlbumMap.containsKey(albumId);
    }

    public AlbumItem getAlbum(long albumId) {
        return mAlbumMap.get(albumId);
    }

    private void notifyDataRemoved(int position) {
        if (mDataObservers != null) {
            for (DataObserver observer : mDataObservers) {
                observer.onDataDeleted(position);
            }
        }
    }

    private void notifyDataAdded(int position) {
        if (mDataObservers != null) {
            for (DataObserver observer : mDataObservers) {
                observer.onDataAdded(position);
            }
        }
    }

    private void notifyDataChanged(int position) {
        if (mDataObservers != null) {
            for (DataObserver observer : mDataObservers) {
                observer.onDataChanged(position);
            }
        }
    }

}
