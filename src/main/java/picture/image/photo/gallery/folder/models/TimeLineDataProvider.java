/*
 * Builds and maintains the flat list a timeline view shows, where TimePoint date headers are each
 * followed by the media items of that date, and reports structural changes to registered
 * DataObservers. Several indexes must stay in step with that list: every media item, a weak map
 * from media id to item, media grouped by formatted date and by album id, and the list index of
 * each date header. Adding appends or prepends items and fills the indexes. Removal takes an item
 * out of each index and drops a header left without items. onCheckedChanged recomputes header
 * checkmarks from a caller's selection grouped by date.
 */
package picture.image.photo.gallery.folder.models;

import android.content.Context;
import android.support.v4.util.ArrayMap;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import picture.image.photo.gallery.folder.utils.SPUtil;

/**
 * 图片数据提供器。
 */

public class TimeLineDataProvider implements DataProvider{

    private static final String TAG = "TimeLineDataProvider";

    private Context mContext;

    /**
     * Adapter order: each TimePoint header precedes the items of its date, and the positions sent
     * to observers index into this list.
     */
    private ArrayList<DataItem> mTimeLineDataList;
    private ArrayList<DataObserver> mDataObservers;

    /**
     * Holds media items only, with no headers. Its size is the total that onCheckedChanged
     * compares against for select-all and select-none.
     */
    private ArrayList<MediaItem> mMediaItems;
    /**
     * Weak references keyed by media id, used to find an item's adapter position without this map
     * alone keeping the item alive.
     */
    private ArrayMap<Long, WeakReference<DataItem>> mTimeLineDataMap;
    /**
     * The key is the string from getDateFormatted, and the same string keys mdatePositionMap, so a
     * date group can find its header.
     */
    private ArrayMap<String, ArrayList<MediaItem>> mdateMap;
    private ArrayMap<Long, ArrayList<MediaItem>> mAlbumMap;
    /**
     * Header index by date. notifyTitlePosition rebuilds it wholesale whenever list positions
     * shift.
     */
    private ArrayMap<String, Integer> mdatePositionMap;



    public TimeLineDataProvider(Context context, DataObserver dataObserver){
        this.mContext = context;
        mTimeLineDataList = new ArrayList<>();
        mMediaItems = new ArrayList<>();
        mTimeLineDataMap = new ArrayMap<>();
        mdateMap = new ArrayMap<>();
        mAlbumMap = new ArrayMap<>();
        mdatePositionMap = new ArrayMap<>();
        // The observer passed in is registered at once; addDataObserver ignores null.
        addDataObserver(dataObserver);
    }

    @Override
    public int getCount() {
        return mTimeLineDataList.size();
    }

    @Override
    public DataItem getItem(int position) {
        return mTimeLineDataList.get(position);
    }

    @Override
    public int getMediaItemAdapterPosition(long key){
        // Returns 0 when the id is unknown or its item has been collected. A known item that is no
        // longer in the list gives -1 from indexOf.
        WeakReference<DataItem> dataItemWeakReference = mTimeLineDataMap.get(key);
        if (dataItemWeakReference != null) {
            DataItem dataItem = dataItemWeakReference.get();
            if (dataItem != null)
                return getItemPosition(dataItem);
        }

        return 0;
    }

    @Override
    public int getItemPosition(DataItem dataItem) {
        return mTimeLineDataList.indexOf(dataItem);
    }

    @Override
    public void addItem(DataItem item) {
        // The size before appending is the new item's index. Appending never shifts earlier
        // headers, so the header map is updated directly instead of being rebuilt.
        int position = mTimeLineDataList.size();
        mTimeLineDataList.add(item);
        if (item.getDataType() == DataItem.TYPE_MEDIA) {
            MediaItem mediaItem = (MediaItem) item;
            mMediaItems.add(mediaItem);
            WeakReference<DataItem> itemRef = new WeakReference<DataItem>(item);
            mTimeLineDataMap.put(mediaItem.getId(), itemRef);
            addDateItem(mediaItem);

        } else if (item.getDataType() == DataItem.TYPE_TITLE && item instanceof TimePoint){
            String date = ((TimePoint) item).getDateFormatted();
            mdatePositionMap.put(date, position);

        }
        // Observers receive a change notice, not an insert notice, for the appended position.
        notifyDataChanged(position);
    }

    private void addDateItem(MediaItem mediaItem){
        // Groups items by the provider's own date pattern, which is the same pattern as
        // TimePoint.getDateFormatted, so headers and groups share keys.
        String date = getDateFormatted(mediaItem.getDateToken());

        // Add media item to date and album mappings
        long album_id = mediaItem.getAlbumId();
        addDateItem(mediaItem, date);
        addAlbumItem(mediaItem, album_id);
    }

    private void addAlbumItem(MediaItem mediaItem, long album_id){
        ArrayList<MediaItem> list;
        // Creates the album's list on first use; later items append to that same list.
        if (!mAlbumMap.containsKey(album_id)) {
            list = new ArrayList<>();
        } else {
            list = mAlbumMap.get(album_id);
        }
        list.add(mediaItem);
        mAlbumMap.put(album_id, list);
    }

    private void addDateItem(MediaItem mediaItem, String date){
        ArrayList<MediaItem> list;
        if (!mdateMap.containsKey(date)) {
            list = new ArrayList<>();
        } else {
            list = mdateMap.get(date);
        }
        list.add(mediaItem);
        mdateMap.put(date, list);
    }

    @Override
    public void addAllItems(Collection<? extends DataItem> items) {

    }

    @Override
    public void addItemFront(DataItem item) {
        // Only media items are handled here; items of any other type are ignored.
        if (item.getDataType() == DataItem.TYPE_MEDIA) {
            if (mTimeLineDataList.size() > 0) {
                DataItem dataItem = mTimeLineDataList.get(0);
                if (dataItem.getDataType() == DataItem.TYPE_TITLE && dataItem instanceof TimePoint) {
                    String formatDate = ((TimePoint) dataItem).getDateFormatted();
                    // A header for the item's date is added at the front only when the current
                    // first header has a different date. A new item of the newest date therefore
                    // joins the existing top group.
                    if (!formatDate.equals(((MediaItem) item).getDateFormatted())){
                        TimePoint timePoint = new TimePoint(null, 0);
                        timePoint.setDateToken(((MediaItem) item).getDateToken());
                        mTimeLineDataList.add(0, timePoint);
                        notifyDataAdded(0);
                    }
                }
            } else {
                TimePoint timePoint = new TimePoint(null, 0);
                timePoint.setDateToken(((MediaItem) item).getDateToken());
                mTimeLineDataList.add(0, timePoint);
                notifyDataAdded(0);
            }

            // Example, where T(A) is a header for date A: adding m0 dated B to [T(A), m1, m2]
            // first gives [T(B), T(A), m1, m2], then m0 goes to index 1, giving [T(B), m0, T(A),
            // m1, m2]. If the dates match, m0 lands directly after T(A).
            mTimeLineDataList.add(1, item);
            notifyDataAdded(1);

            MediaItem mediaItem = (MediaItem) item;
            mMediaItems.add(0, mediaItem);
            WeakReference<DataItem> itemRef = new WeakReference<DataItem>(item);
            mTimeLineDataMap.put(mediaItem.getId(), itemRef);
            addDateItem(mediaItem);
            // Every index shifted with the inserts, so header positions are rebuilt.
            notifyTitlePosition();
        }
    }



    @Override
    public void removeItemFromProvider(int position) {

        // Date and album groups are updated before the list changes. notifyTitlePosition runs
        // before each observer call, so observers see header positions that match the list.
        DataItem item = mTimeLineDataList.get(position);
        int count = mTimeLineDataList.size();

        // Interior positions have both neighbours; position 0 and the last position take the other
        // branch.
        if (position > 0 && position < count -1){

            DataItem before = getItem(position - 1);
            DataItem next = getItem(position + 1);

            if (item.getDataType() == DataItem.TYPE_MEDIA) {
                MediaItem mediaItem = (MediaItem) item;
                String date = mediaItem.getDateFormatted();

                long album_id = mediaItem.getAlbumId();
                removeDateItem(mediaItem, date);
                removeAlbumItem(mediaItem, album_id);
            }

            // A media item between two headers is the only one in its date group, so its header
            // goes too. Example: removing position 1 from [T(A), m1, T(B), m2] deletes m1 and then
            // T(A), notifying removal at 1 and then at 0.
            if (before.getDataType() == DataItem.TYPE_TITLE
                    && next.getDataType() == DataItem.TYPE_TITLE){

                mTimeLineDataList.remove(position);
                notifyTitlePosition();
                notifyDataRemoved(position);

                int pos = mTimeLineDataList.indexOf(before);
                mTimeLineDataList.remove(before);
                notifyTitlePosition();
                notifyDataRemoved(pos);//remove title
            }else {
                mTimeLineDataList.remove(position);
                notifyTitlePosition();
                notifyDataRemoved(position);
            }

        }else {
            if (item.getDataType() == DataItem.TYPE_MEDIA) {
                MediaItem mediaItem = (MediaItem) item;
                removeDateItem(mediaItem, mediaItem.getDateFormatted());
                removeAlbumItem(mediaItem, mediaItem.getAlbumId());
            }
            mTimeLineDataList.remove(position);
            notifyTitlePosition();
            notifyDataRemoved(position);
            // A header left at the end of the list has no items after it and is removed. Example:
            // removing position 3 from [T(A), m1, T(B), m2] deletes m2, then reads index 2 of the
            // shortened list and deletes T(B).
            if (position == count -1){

                DataItem before = getItem(position - 1);
                if (before.getDataType() == DataItem.TYPE_TITLE){
                    int pos = mTimeLineDataList.indexOf(before);
                    mTimeLineDataList.remove(before);
                    notifyTitlePosition();
                    notifyDataRemoved(pos);
                }
            }
        }
        // Removing a header from mMediaItems does nothing; the weak map entry is dropped only for
        // media.
        mMediaItems.remove(item);
        if (item.getDataType() == DataItem.TYPE_MEDIA){
            mTimeLineDataMap.remove(((MediaItem)item).getId());
        }

    }

    private void removeAlbumItem(MediaItem mediaItem, long album_id){
        ArrayList<MediaItem> list = mAlbumMap.get(album_id);
        if (list != null && list.size() > 0){
            int index = list.indexOf(mediaItem);
            if (index >= 0) list.remove(index);
        }
        if (list.size() > 0) {
            mAlbumMap.put(album_id, list);
        } else {
            // When an album's last item goes, its id is also removed from the list persisted under
            // "albumids" through SPUtil.
            mAlbumMap.remove(album_id);
            List<Long> albumIdList = SPUtil.getList(mContext, "albumids");
            if (albumIdList.contains(album_id)){
                // album_id is a long, so this resolves to remove(Object) with a boxed Long and
                // deletes by value, not by index.
                albumIdList.remove(album_id);
            }
            SPUtil.putList(mContext, "albumids", albumIdList);
        }
    }

    private void removeDateItem(MediaItem mediaItem, String date){
        ArrayList<MediaItem> list = mdateMap.get(date);
        if (list != null && list.size() > 0){
            int index = list.indexOf(mediaItem);
            if (index >= 0) list.remove(index);
        }
        // Empty date groups are removed, so getTimeList returns null for a date with no items
        // left.
        if (list.size() > 0) {
            mdateMap.put(date, list);
        } else {
            mdateMap.remove(date);
        }
    }

    @Override
    public void removeItemFromProvider(DataItem dataItem) {
        if (dataItem.getDataType() == DataItem.TYPE_MEDIA){
            MediaItem mediaItem = (MediaItem) dataItem;
            // Non-media items are ignored. Media are located by id through the weak map and then
            // removed by position.
            int index = getMediaItemAdapterPosition(mediaItem.getId());
            removeItemFromProvider(index);
        }
    }

    @Override
    public void removeListFromSet(List<MediaItem> removeList, long albumId) {

    }


    @Override
    public int getMediaItemCount() {
        return mMediaItems != null ? mMediaItems.size():0;
    }

    @Override
    public ArrayList<MediaItem> getMediaItemList() {
        // Returns the internal list itself, not a copy, as getAdapterList does for the adapter
        // list.
        return mMediaItems;
    }

    @Override
    public List<DataItem> getAdapterList() {
        return mTimeLineDataList;
    }

    @Override
    public void addDataObserver(DataObserver dataObserver) {
        if (mDataObservers == null)
            mDataObservers =new ArrayList<>();
        // The observer list is created lazily. Null and already-registered observers are ignored,
        // so each observer is notified once per event.
        if (dataObserver != null && !mDataObservers.contains(dataObserver))
            mDataObservers .add(dataObserver);
    }

    @Override
    public void removeDataObserver(DataObserver dataObserver) {
        if (mDataObservers != null)
            mDataObservers .remove(dataObserver);
    }

    private void notifyDataRemoved(int position){
        if (mDataObservers != null){
            // Observers are called in registration order with the adapter position.
            for (DataObserver dataObserver : mDataObservers){
                dataObserver.onDataDeleted(position);
            }
        }
    }

    private void notifyDataAdded(int position){
        if (mDataObservers != null){
            for (DataObserver dataObserver : mDataObservers){
                dataObserver.onDataAdded(position);
            }
        }
    }

    private void notifyDataChanged(int position){
        if (mDataObservers != null){
            for (DataObserver dataObserver : mDataObservers){
                dataObserver.onDataChanged(position);
            }
        }
    }

    public ArrayList<MediaItem> getTimeList(long dateToken_need) {
        ArrayList<MediaItem> mDataList;

        // Formats the token with the same pattern used for keys; returns null when no items carry
        // that date.
        String date_need = getDateFormatted(dateToken_need);
        mDataList = mdateMap.get(date_need);

        return mDataList;
    }

    public ArrayList<MediaItem> getTimeList(String dateToken_need) {
        // Expects a string already in the form getDateFormatted produces.
        return mdateMap.get(dateToken_need);
    }

    public String getDateFormatted(long mDateToken) {
        Date date = new Date(mDateToken);
        // Month names follow the default locale, so keys built here match only strings formatted
        // under the same locale.
        SimpleDateFormat format = new SimpleDateFormat("LLLL dd, yyyy", Locale.getDefault());
        return format.format(date);
    }

    public void SelectAll(boolean flag) {
        // Sets the checkmark on every date header; media items are left untouched.
        for (int i = 0; i < mTimeLineDataList.size(); i++) {
            DataItem item = mTimeLineDataList.get(i);
            if (item instanceof TimePoint) {
                TimePoint item1 = (TimePoint) item;
                item1.setChecked(flag);
            }
        }
    }

    public void notifyTitlePosition() {
        if (mdatePositionMap != null) {
            mdatePositionMap.clear();
        }

        // Scans the whole adapter list and stores each header's index under its formatted date. If
        // two headers share a date, the later one overwrites the earlier.
        for (int i = 0; i < mTimeLineDataList.size(); i++) {
            DataItem dataItem = mTimeLineDataList.get(i);
            if (dataItem.getDataType() == DataItem.TYPE_TITLE && dataItem instanceof TimePoint) {
                long datetoken = ((TimePoint) dataItem).getDateToken();
                String date = getDateFormatted(datetoken);
                mdatePositionMap.put(date, i);

            }
        }
    }
    public void onCheckedChanged(ArrayMap<String, ArrayList<MediaItem>> mDateSelectedList, int mSelectedCount) {
        // Selecting every media item or none sets all headers at once; otherwise each date group
        // is compared with its selection.
        if (mSelectedCount == getMediaItemCount()){
            SelectAll(true);
        }else if (mSelectedCount == 0){
            SelectAll(false);
        }else {
            int count = mdateMap.size();
            for (int i = 0;i < count;i++){
                boolean select = false;

                String date = mdateMap.keyAt(i);

                ArrayList<MediaItem> datelist = mdateMap.valueAt(i);

                ArrayList<MediaItem> selectdate = mDateSelectedList.get(date);

                // Groups with no selection entry keep their current checkmark, while any list that
                // is present, even an empty one, is compared. Example: a 3-item group with 3
                // selected is checked, and with 2 selected it is unchecked.
                if (selectdate != null && selectdate.size() >= 0){
                    if (datelist.size() == selectdate.size()){
                        select = true;
                    }

                    // The header is found through mdatePositionMap, which is correct only if
                    // notifyTitlePosition ran after the last structural change.
                    if (mdatePositionMap.containsKey(date)){
                        int position = mdatePositionMap.get(date);
                        DataItem item = mTimeLineDataList.get(position);

                        if (item instanceof TimePoint) {

                            ((TimePoint)item).setChecked(select);
                        }
                    }
                }
            }
        }
    }


}
