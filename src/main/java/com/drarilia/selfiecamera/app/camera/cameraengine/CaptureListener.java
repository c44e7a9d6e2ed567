/*
 * Receives the engine's processed capture bitmap, which is null if processing fails, and each
 * tap-focus result.
 */
package com.drarilia.selfiecamera.app.camera.cameraengine;

import android.graphics.Bitmap;

public interface CaptureListener {
    void onBitmapCaptured (Bitmap bitmap);
    void onAutoFocusComplete (boolean success);
}
