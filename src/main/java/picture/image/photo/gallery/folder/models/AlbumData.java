/*
 * Pairs an ordered list of album ids with a map from id to AlbumItem; getCount reports the size of
 * the id list, not of the map.
 */
package picture.image.photo.gallery.folder.models;

import java.util.List;
import java.util.Map;

public class AlbumData {

    private List<Long> album_ids;
    private Map<Long, AlbumItem> albumMap;

    public AlbumData(List<Long> album_ids, Map<Long, AlbumItem> albumMap) {
        this.album_ids = album_ids;
        this.albumMap = albumMap;
    }

    public List<Long> getAlbum_ids() {
        return album_ids;
    }

    public Map<Long, AlbumItem> getAlbumMap() {
        return albumMap;
    }

    public int getCount() {
        return album_ids.size();
    }

}
