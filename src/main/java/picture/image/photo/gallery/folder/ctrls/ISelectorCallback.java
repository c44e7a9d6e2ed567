/*
 * Callbacks a selector sends back to its host: select-mode toggling, per-album selection, delete
 * and select-all progress, and selection counts split into photos and videos. It also reports
 * whether anything is selectable and inherits the picker queries.
 */
package picture.image.photo.gallery.folder.ctrls;

public interface ISelectorCallback extends IMediaPicker {

    void selectTimeAlbum(long albumId, boolean isSelected, int adapterPosition);

    void toggleSelectMode();

    void notifyBeginDeleteSelection();

    void notifyFinishDeleteSelection();

    void onSelectedCount(int count, int photoCount, int videoCount);

    void onSelectAllTaskBegin();

    void onSelectAllTaskCompleted();

    void notifyHasMediaItemToSelect();

    void notifyNoMediaItemToSelect();

}
