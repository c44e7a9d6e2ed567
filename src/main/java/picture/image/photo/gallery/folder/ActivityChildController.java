/*
 * Callbacks a child view raises to its host activity: media availability, capture requests, list
 * animation.
 */
package picture.image.photo.gallery.folder;

public interface ActivityChildController {

  void onHasMediaItemToSelect();

  void onNoMediaItemToSelect();

  void onCapturePhotoIntent(boolean video, int requestCode);

  void onNeedListItemAnimation();

  void onNeedlessListItemAnimation();
}
