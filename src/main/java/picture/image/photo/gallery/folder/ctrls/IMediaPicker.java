/*
 * Lets a component ask whether single or multiple picking is active, report a picked item and read
 * the multi-pick list.
 */
package picture.image.photo.gallery.folder.ctrls;

import java.util.ArrayList;

import picture.image.photo.gallery.folder.models.MediaItem;

public interface IMediaPicker {
    boolean isMediaPickerMode();
    boolean isMultiMediaPickerMode();
    void onPicked(MediaItem item);
    ArrayList<MediaItem> getMultiMediadata();
}
