package picture.image.photo.gallery.folder.models;

/**
 * Header row; title type 1 is a time line date (TimePoint), 2 an album (AlbumItem).
 */
public abstract class TitleItem extends DataItem {

    private final int mTitleType;

    public TitleItem(int titleType) {
        super(TYPE_TITLE);
        this.mTitleType = titleType;
    }

    public int getTitleType() {
        return mTitleType;
    }
}
