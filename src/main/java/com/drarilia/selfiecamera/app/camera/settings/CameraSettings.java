/*
 * Process-wide store for capture settings and the camera's preview and picture size lists, reached
 * through getInstance. Only getInstance is synchronized, so concurrent first calls still create a
 * single instance. The setters and getters themselves take no lock.
 */
package com.drarilia.selfiecamera.app.camera.settings;

import android.hardware.Camera;

import java.util.ArrayList;

public class CameraSettings {
    public static int QUALITY_STANDARD = 1;
    public static int QUALITY_HIGH = 2;

    private static CameraSettings instance = null;

    private int captureMode = 1;

    private int pictureQuality = 0;

    /**
     * Stays 1024 until setPictureSizeLimit runs. CameraGLSurfaceView sets it from the GPUImage
     * maximum texture size.
     */
    private int pictureSizeLimit = 1024;

    private ArrayList<Camera.Size> previewSizes;
    private ArrayList<Camera.Size> pictureSizes;



    public static int DEFAULT_PICTURE_QUALITY = 0;

    public static synchronized CameraSettings getInstance() {
        if (instance == null) {
            instance = new CameraSettings();
        }

        return instance;
    }

    public int getCaptureMode() {
        return captureMode;
    }

    public void setCaptureMode(int captureMode) {
        this.captureMode = captureMode;
    }

    public void setPictureSizeLimit(int pictureSizeLimit) {
        // A limit of 0 falls back to 4096
        if (pictureSizeLimit == 0) pictureSizeLimit = 4096;

        this.pictureSizeLimit = pictureSizeLimit;
    }

    public int getPictureSizeLimit() {
        return pictureSizeLimit;
    }

    public void setPictureQuality(int pictureQuality) {
        this.pictureQuality = pictureQuality;
    }


    /**
     * Keeps the caller's list itself, not a copy, so later changes to that list show here.
     */
    public void setPreviewSizes(ArrayList<Camera.Size> previewSizes) {
        this.previewSizes = previewSizes;
    }

    /**
     * Returns the first entry, so setPreviewSizes must already have received a non-empty list;
     * otherwise this throws.
     */
    public Camera.Size getPreviewSize() {
        return previewSizes.get(0);
    }
    
    public void setPictureSizes(ArrayList<Camera.Size> pictureSizes) {
        this.pictureSizes = pictureSizes;
    }

    /**
     * Same precondition as getPreviewSize, applied to setPictureSizes.
     */
    public Camera.Size getPictureSize() {
        return pictureSizes.get(0);
    }
}
