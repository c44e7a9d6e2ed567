package picture.image.photo.gallery.folder.models;

/**
 * Fold cell standing for the children of an album that are not shown.
 */
public class MoreAlbumItem extends DataItem {

    private final AlbumItem mAlbum;

    public MoreAlbumItem(AlbumItem album) {
        super(TYPE_MORE);
        this.mAlbum = album;
    }

    public AlbumItem getAlbum() {
        return mAlbum;
    }

    public MediaItem getCover() {
        return mAlbum != null ? mAlbum.getFoldCover() : null;
    }

    public int getFoldCount() {
        return mAlbum != null ? mAlbum.getFoldCount() : 0;
    }

    @Override
    public int compareTo(Object another) {
        return 0;
    }
}
