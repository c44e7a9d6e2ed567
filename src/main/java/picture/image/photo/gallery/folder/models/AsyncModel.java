/*
 * Carries a list of media items together with an album id and a position, set once through the
 * constructor and read back through getters; no setters are present.
 */
package picture.image.photo.gallery.folder.models;

import java.util.List;

public class AsyncModel{
    private List<MediaItem> list;
    private long album_id;
    private int position;

    public List<MediaItem> getList() {
        return list;
    }

    public long getAlbum_id() {
        return album_id;
    }

    public int getPosition() {
        return position;
    }

    public AsyncModel(List<MediaItem> list, long album_id, int position) {
        this.list = list;
        this.album_id = album_id;
        this.position = position;
    }
}
