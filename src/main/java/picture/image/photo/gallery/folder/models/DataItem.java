package picture.image.photo.gallery.folder.models;

/**
 * One row of a gallery adapter list: a title row, a media cell or an album's "more" cell.
 */
public abstract class DataItem implements Comparable {

    public static final int TYPE_TITLE = 1;
    public static final int TYPE_MEDIA = 2;
    public static final int TYPE_MORE = 3;

    private final int mDataType;

    public DataItem(int dataType) {
        this.mDataType = dataType;
    }

    public int getDataType() {
        return mDataType;
    }
}
