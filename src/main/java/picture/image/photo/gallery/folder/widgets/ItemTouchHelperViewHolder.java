/*
 * Hooks that let a view holder react when it becomes selected and when that state clears.
 */
package picture.image.photo.gallery.folder.widgets;

public interface ItemTouchHelperViewHolder {

    void onItemSelected();

    void onItemClear();
}
