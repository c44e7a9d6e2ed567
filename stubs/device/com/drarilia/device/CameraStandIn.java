/*
 * Stand-in for the device's camera hardware behind android.hardware.Camera, used under Robolectric by the
 * run command and the tests (registered in src/test/resources/robolectric.properties). It builds on
 * Robolectric's ShadowCamera and plays the lens: after setPicture(...) the camera sees that picture. A
 * started preview hands one NV21 frame of it to the preview callback (again whenever the picture
 * changes), as the sensor delivers it: cropped to the preview size's shape and turned back by the
 * camera's mounting orientation. A preview texture (SurfaceTexture) gets the transform the camera service
 * gives it at display orientation 0 (the app sets none): a front camera's stream mirrored, and GL's flip of
 * rows. takePicture calls the shutter callback and hands a JPEG of the picture at the picture size to the
 * JPEG callback, in the sensor's orientation as the frames (the app asks for no JPEG rotation); autoFocus
 * answers "focused". The camera reports zoom steps 0..30 and 16:9 sizes besides the 4:3 ones.
 * Without a picture no frame comes and the JPEG is empty.
 */
package com.drarilia.device;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceTexture;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

@Implements(Camera.class)
public class CameraStandIn extends ShadowCamera {
    private static Bitmap picture;
    private static final List<CameraStandIn> previewing = new ArrayList<>();

    @RealObject
    private Camera camera;
    private Camera.PreviewCallback callback;
    private final Handler main = new Handler(Looper.getMainLooper());

    /** A new device: no camera is previewing and the cameras see nothing. */
    public static void reset() {
        picture = null;
        previewing.clear();
    }

    /** From now on every camera of the device sees this picture file (null: nothing). */
    public static void setPicture(String path) {
        picture = path == null ? null : BitmapFactory.decodeFile(path);
        if (path != null && picture == null) {
            throw new IllegalArgumentException("not a picture: " + path);
        }
        for (CameraStandIn c : new ArrayList<>(previewing)) {
            c.deliverFrame();
        }
    }

    @Implementation
    @Override
    protected Camera.Parameters getParameters() {
        Camera.Parameters p = super.getParameters();
        if (p.get("max-zoom") == null) {
            p.set("zoom-supported", "true");
            p.set("max-zoom", "30");
            p.set("zoom", "0");
            p.set("preview-size-values", "320x240,640x480,1280x720");
            p.set("picture-size-values", "320x240,640x480,800x600,1280x720");
        }
        return p;
    }

    @Implementation
    @Override
    protected void setPreviewCallback(Camera.PreviewCallback cb) {
        super.setPreviewCallback(cb);
        callback = cb;
    }

    @Implementation
    @Override
    protected void startPreview() {
        super.startPreview();
        if (!previewing.contains(this)) {
            previewing.add(this);
        }
        deliverFrame();
    }

    @Implementation
    @Override
    protected void stopPreview() {
        super.stopPreview();
        previewing.remove(this);
    }

    @Implementation
    @Override
    protected void release() {
        stopPreview();
        super.release();
    }

    @Implementation
    @Override
    protected void autoFocus(Camera.AutoFocusCallback cb) {
        super.autoFocus(cb);
        main.post(() -> {
            if (hasRequestedAutoFocus()) {
                invokeAutoFocusCallback(true, camera);
            }
        });
    }

    /** The preview goes to this texture too: mirrored for a front camera, rows flipped as GL reads them. */
    @Implementation
    protected void setPreviewTexture(SurfaceTexture texture) {
        if (texture != null) {
            float s = info().facing == Camera.CameraInfo.CAMERA_FACING_FRONT ? -1 : 1;
            Shadow.<PreviewTexture>extract(texture).transform = new float[] {s, 0, 0, 0, 0, -1, 0, 0, 0, 0, 1, 0,
                    (1 - s) / 2, 1, 0, 1};
        }
    }

    /** A texture a camera previews into: its transform matrix is the one the camera gave it. */
    @Implements(SurfaceTexture.class)
    public static class PreviewTexture extends ShadowSurfaceTexture {
        private float[] transform = {1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1};

        @Implementation
        protected void getTransformMatrix(float[] mtx) {
            System.arraycopy(transform, 0, mtx, 0, 16);
        }
    }

    /** The shutter, then the JPEG; the preview stops, as on the device. */
    @Implementation
    @Override
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
        stopPreview();
        Camera.Size size = getParameters().getPictureSize();
        byte[] data = jpeg(size.width, size.height);
        main.post(() -> {
            if (shutter != null) {
                shutter.onShutter();
            }
            if (raw != null) {
                raw.onPictureTaken(null, camera);
            }
            if (jpeg != null) {
                jpeg.onPictureTaken(data, camera);
            }
        });
    }

    private void deliverFrame() {
        Camera.PreviewCallback cb = callback;
        if (picture == null || cb == null) {
            return;
        }
        Camera.Size size = getParameters().getPreviewSize();
        byte[] frame = nv21(sensorView(size.width, size.height));
        main.post(() -> {
            if (callback == cb && previewing.contains(this)) {
                cb.onPreviewFrame(frame, camera);
            }
        });
    }

    private Camera.CameraInfo info() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(ReflectionHelpers.<Integer>getField(this, "id"), info);
        return info;
    }

    /** The picture as the sensor sees it: cropped to an upright view, then turned back by the mounting. */
    private Bitmap sensorView(int width, int height) {
        int degrees = info().orientation;
        boolean sideways = degrees == 90 || degrees == 270;
        Bitmap upright = crop(sideways ? height : width, sideways ? width : height);
        Matrix m = new Matrix();
        m.postRotate(-degrees);
        return Bitmap.createBitmap(upright, 0, 0, upright.getWidth(), upright.getHeight(), m, true);
    }

    private byte[] jpeg(int width, int height) {
        if (picture == null) {
            return new byte[0];
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        sensorView(width, height).compress(Bitmap.CompressFormat.JPEG, 95, out);
        return out.toByteArray();
    }

    /** The middle of the picture that fills width x height, scaled to it. */
    private static Bitmap crop(int width, int height) {
        Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        float scale = Math.max((float) width / picture.getWidth(), (float) height / picture.getHeight());
        float w = picture.getWidth() * scale;
        float h = picture.getHeight() * scale;
        new Canvas(out).drawBitmap(picture, null, new RectF((width - w) / 2, (height - h) / 2, (width + w) / 2,
                (height + h) / 2), new Paint(Paint.FILTER_BITMAP_FLAG));
        return out;
    }

    private static byte[] nv21(Bitmap b) {
        int w = b.getWidth();
        int h = b.getHeight();
        int[] argb = new int[w * h];
        b.getPixels(argb, 0, w, 0, 0, w, h);
        byte[] yuv = new byte[w * h * 3 / 2];
        int uv = w * h;
        for (int j = 0; j < h; j++) {
            for (int i = 0; i < w; i++) {
                int c = argb[j * w + i];
                int r = (c >> 16) & 0xff;
                int g = (c >> 8) & 0xff;
                int bl = c & 0xff;
                yuv[j * w + i] = (byte) clamp(((66 * r + 129 * g + 25 * bl + 128) >> 8) + 16);
                if ((j & 1) == 0 && (i & 1) == 0) {
                    yuv[uv++] = (byte) clamp(((112 * r - 94 * g - 18 * bl + 128) >> 8) + 128);
                    yuv[uv++] = (byte) clamp(((-38 * r - 74 * g + 112 * bl + 128) >> 8) + 128);
                }
            }
        }
        return yuv;
    }

    private static int clamp(int v) {
        return v < 0 ? 0 : Math.min(v, 255);
    }
}
