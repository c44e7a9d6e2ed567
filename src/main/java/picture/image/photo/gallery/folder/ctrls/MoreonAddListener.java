/*
 * Single callback that receives the list of media items tied to an add action.
 */
package picture.image.photo.gallery.folder.ctrls;

import java.util.ArrayList;

import picture.image.photo.gallery.folder.models.MediaItem;

public interface MoreonAddListener {

    public void onAddClicked(ArrayList<MediaItem> tag);
}
