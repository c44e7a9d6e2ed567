package picture.image.photo.gallery.folder.widgets;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import picture.image.photo.gallery.folder.widgets.list.FastScrollRecyclerView;

/**
 * Media grid of the gallery; a drag after a long press selects the range of cells it passes over
 * and reports it to an OnDragSelectedListener.
 */
public class DragSelectRecyclerView extends FastScrollRecyclerView {

    /**
     * start..end is the range now covered by the drag; minRange..maxRange the widest range it
     * covered so far, so cells the drag went back over can be unselected.
     */
    public interface OnDragSelectedListener {
        void onSelectRange(int start, int end, int minRange, int maxRange);
    }

    public DragSelectRecyclerView(Context context) {
        super(context);
    }

    public DragSelectRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public DragSelectRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
