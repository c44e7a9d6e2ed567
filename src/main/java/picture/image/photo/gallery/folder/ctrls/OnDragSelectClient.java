package picture.image.photo.gallery.folder.ctrls;

/**
 * Turns on drag selection starting at the long-pressed position; true when it was started.
 */
public interface OnDragSelectClient {
    boolean onToggleDragSelect(int position);
}
