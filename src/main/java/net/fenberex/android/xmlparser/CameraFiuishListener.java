package net.fenberex.android.xmlparser;

/**
 * Lets a camera screen finish itself after the exit rate prompt.
 */
public interface CameraFiuishListener {
    void onCameraFinish();
}
