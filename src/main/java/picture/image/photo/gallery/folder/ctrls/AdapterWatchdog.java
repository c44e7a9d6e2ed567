/*
 * Contract for tracking media items added to or removed from an adapter, in batches or as a single
 * captured item, and for finding an item's adapter position by id.
 */
package picture.image.photo.gallery.folder.ctrls;

import java.util.ArrayList;

import picture.image.photo.gallery.folder.models.MediaItem;

public interface AdapterWatchdog {
    void addMediaList(ArrayList<MediaItem> mediaItems);

    void removeMediaList(ArrayList<MediaItem> mediaItems);

    void addCaptureMediaItem(MediaItem mediaItem);

    ArrayList<MediaItem> getAddedMediaList();

    ArrayList<MediaItem> getRemovedMediaList();

    int findMediaItemAdapterPosition(long id);
}
