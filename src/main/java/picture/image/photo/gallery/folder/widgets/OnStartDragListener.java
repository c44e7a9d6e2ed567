/*
 * Callbacks for starting a drag on a RecyclerView holder and for passing a list of item ids once
 * items have moved.
 */
package picture.image.photo.gallery.folder.widgets;

import android.support.v7.widget.RecyclerView;

import java.util.List;

public interface OnStartDragListener {
    void onStartDrag(RecyclerView.ViewHolder viewHolder);

    void onItemMoved(List<Long> idList);
}
