/*
 * Defines the list behind a gallery adapter, with rows found by position, by item or by a media
 * key, and with add, insert-at-front and remove operations. Callers register DataObserver
 * instances so they hear about a row being added, deleted or changed at an adapter position.
 */
package picture.image.photo.gallery.folder.models;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Source of an adapter list of title and media rows; observers hear about rows added, removed or
 * changed by position.
 */
public interface DataProvider {

    int getCount();

    DataItem getItem(int position);

    int getMediaItemAdapterPosition(long key);

    int getItemPosition(DataItem item);

    void addItem(DataItem item);

    void addAllItems(Collection<? extends DataItem> items);

    void addItemFront(DataItem item);

    void removeItemFromProvider(int position);

    void removeItemFromProvider(DataItem item);

    void removeListFromSet(List<MediaItem> removeList, long albumId);

    int getMediaItemCount();

    ArrayList<MediaItem> getMediaItemList();

    List<DataItem> getAdapterList();

    void addDataObserver(DataObserver dataObserver);

    void removeDataObserver(DataObserver dataObserver);

    /**
     * The callbacks use adapter positions, so a listener can map each one onto a single-row
     * adapter notification.
     */
    interface DataObserver {
        void onDataDeleted(int position);

        void onDataAdded(int position);

        void onDataChanged(int position);
    }
}
