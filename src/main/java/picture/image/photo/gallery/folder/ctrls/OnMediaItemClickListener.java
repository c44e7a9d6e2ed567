/*
 * Callbacks from media item views to their host. They cover long clicks that return a boolean, and
 * photo and video clicks that carry the full list, the item's index and its album context. They
 * also cover album title and more-item clicks, load completion with the timeline data provider,
 * and grid and add actions carrying media lists.
 */
package picture.image.photo.gallery.folder.ctrls;

import android.net.Uri;
import android.view.View;

import java.util.ArrayList;

import picture.image.photo.gallery.folder.models.AlbumItem;
import picture.image.photo.gallery.folder.models.MediaItem;
import picture.image.photo.gallery.folder.models.MoreAlbumItem;
import picture.image.photo.gallery.folder.models.PhotoItem;
import picture.image.photo.gallery.folder.models.TimeLineDataProvider;
import picture.image.photo.gallery.folder.models.VideoItem;

public interface OnMediaItemClickListener {
    boolean onItemLongClicked(View itemView, MediaItem item);
    void onPhotoItemClicked(View itemView, ArrayList<MediaItem> data, PhotoItem item, int itemIndex, boolean isInAlbum, int albumId);

    void onVideoItemClicked(View itemView, ArrayList<MediaItem> data, VideoItem item, int itemIndex, boolean isInAlbum, int albumId);

    void onAlbumTitleClicked(View view, AlbumItem item, boolean isInAlbum);

    void onLoadFinished(TimeLineDataProvider provider);

    void onMediaMoreClicked(View view, MoreAlbumItem item, boolean isInAlbum);

    public void OnGridClicked(ArrayList<Uri> listData, ArrayList<MediaItem> datas);

    void onAddClicked(ArrayList<MediaItem> tag, int i);
}
