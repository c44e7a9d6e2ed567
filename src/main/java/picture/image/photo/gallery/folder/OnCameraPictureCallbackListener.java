package picture.image.photo.gallery.folder;

/**
 * Lets the host app take over the camera button of the gallery.
 */
public interface OnCameraPictureCallbackListener {
    void onCameraPictureCallback();

    boolean isCameraEight();
}
