/*
 * Chooses the camera preview size for a view and the picture size to capture, on top of
 * CameraEngine. configurePreviewSize records the view size, applies a preview size and clears
 * pictureSize. applyPictureSize then derives the picture size from that preview size through
 * CameraSettings. setPictureQuality picks the size again after a quality change. Front and back
 * cameras keep their candidate sizes in different CameraSettings lists.
 */
package com.drarilia.selfiecamera.app.camera.cameraengine;

import android.content.Context;
import android.graphics.PointF;
import android.hardware.Camera;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import com.drarilia.selfiecamera.app.camera.settings.CameraSettings;

import java.util.ArrayList;

public class CameraPreviewEngine extends CameraEngine {

    /**
     * Static switch for the verbose size log in configurePreviewSize; it is off unless changed in
     * code.
     */
    private static boolean debugLogging = false;

    private float zoomLevel = 1;
    private PointF touchPoint = new PointF();
    private int mode = 0;
    private boolean previewRestarting = false;

    public CameraPreviewEngine(Context context, int cameraId,
                               EngineListener listener, Handler handler,
                               jp.co.cyberagent.android.gpuimage.GPUImage gpuImage) throws Exception {
        super(context, cameraId, listener, gpuImage);
        mHandler = handler;
    }

    /**
     * Picks a preview size for the requested dimensions and fits the view to it.
     *
     * @param containerView  The view to adjust if necessary
     * @param widthRequest   The requested preview width
     * @param heightRequest  The requested preview height
     * @param pictureMinSize Not used
     * @return The chosen preview size, or null if none was found
     */
    public Camera.Size configurePreviewSize(View containerView, int widthRequest,
                                            int heightRequest,
                                            Camera.Size pictureMinSize) {
        viewWidth = widthRequest;
        viewHeight = heightRequest;

        // Parameters are read before the view is fitted and are handed to configureParameters
        // afterwards.
        Camera.Parameters params = camera.getParameters();
        boolean portrait = isPortrait();

        Camera.Size result = findBestPreviewSize(
                portrait, widthRequest, heightRequest);
        // When no size fits, previewSize, the view and the camera parameters are all left
        // unchanged.
        if (result == null)
            return null;

        previewSize = result;
        if (debugLogging) {
            Log.v("rcp", "Desired Preview Size- w:" + widthRequest +
                    ", h: " + heightRequest);
        }

        fitViewToPreview(result, portrait, widthRequest, heightRequest,
                containerView);

        configureParameters(params, portrait);

        // Clearing pictureSize makes the next applyPictureSize pick a size for the new preview
        // size instead of returning early.
        pictureSize = null;
        return previewSize;
    }

    public void applyPictureSize() {
        // Returns early only when a size is already chosen and hasPictureSize() agrees. Otherwise
        // the candidates are rebuilt from the current previewSize.
        if (pictureSize != null && hasPictureSize()) {
            return;
        }

        ArrayList<Camera.Size> pictureSizes =
                getPictureSizes(previewSize);

        // The front camera keeps its candidates in CameraSettings' preview-size list and the back
        // camera in its picture-size list. The chosen size is read back from the same list it was
        // stored in.
        if (cameraId == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            CameraSettings.getInstance().setPreviewSizes(pictureSizes);
            pictureSize = CameraSettings.getInstance().getPreviewSize();
        } else {
            CameraSettings.getInstance().setPictureSizes(pictureSizes);
            pictureSize = CameraSettings.getInstance().getPictureSize();
        }

        setPictureSize(pictureSize);
    }


    public void setPictureQuality(int pictureQuality) {
        // The quality is stored first. The size is then read back with the same front/back split
        // as applyPictureSize and applied to the camera.
        CameraSettings.getInstance().setPictureQuality(pictureQuality);
        if (cameraId == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            setPictureSize(CameraSettings.getInstance().getPreviewSize());
        } else {
            setPictureSize(CameraSettings.getInstance().getPictureSize());
        }
    }
}
