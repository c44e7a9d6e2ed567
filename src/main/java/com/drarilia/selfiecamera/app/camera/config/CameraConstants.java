package com.drarilia.selfiecamera.app.camera.config;

public class CameraConstants {

    /**
     * Ratios are width divided by height, so RATIO_3_4 is 0.75.
     */
    public static float RATIO_SQUARE = 1.f;
    public static float RATIO_3_4 = 3.f / 4.f;
    public static float RATIO_9_16 = 9.f / 16.f;
    /** Ratio used when setting "b" is unset, the same default the other readers of "b" use. */
    public static float DEFAULT_RATIO = RATIO_9_16;

    public static int UNSET_VALUE = 0;
    public static int DEFAULT_CAMERA_MODE = 1;
    public static int DEFAULT_PREVIEW_MODE = 1;
}
