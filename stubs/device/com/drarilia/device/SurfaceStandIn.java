/*
 * Stand-in for the display's surfaces behind android.view.SurfaceView, used under Robolectric by the run command and
 * the tests (registered in src/test/resources/robolectric.properties). A view drawn with a canvas gets a surface of its
 * size when it is laid out: the holder's callbacks hear surfaceCreated and surfaceChanged, lockCanvas hands a canvas on
 * the surface's picture (null while there is none) and unlockCanvasAndPost shows it. drawOver draws each shown picture
 * over the window where its view lies, as the compositor shows a surface set on top. A GLSurfaceView keeps
 * Robolectric's surface, which never appears (the renderer stand-in shows its frames itself), and its shadow (GL)
 * does what Robolectric's does: pausing and resuming leave the GL thread alone, and its GL thread ends with the test.
 */
package com.drarilia.device;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.opengl.GLSurfaceView;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

@Implements(SurfaceView.class)
public class SurfaceStandIn extends ShadowSurfaceView {
    private final Holder holder = new Holder();
    private Bitmap picture;
    private boolean shown;

    @Implementation
    @Override
    protected SurfaceHolder getHolder() {
        if (realView instanceof GLSurfaceView) {
            GL.track((GLSurfaceView) realView);
            return super.getHolder();
        }
        return holder;
    }

    @Implementation
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int w = right - left;
        int h = bottom - top;
        if (realView instanceof GLSurfaceView || w <= 0 || h <= 0
                || picture != null && picture.getWidth() == w && picture.getHeight() == h) {
            return;
        }
        boolean created = picture != null;
        picture = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        shown = false;
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
            if (!created) {
                callback.surfaceCreated(holder);
            }
            callback.surfaceChanged(holder, PixelFormat.RGBA_8888, w, h);
        }
    }

    /** Draws the pictures of the shown surfaces under root over the window's canvas, each where its view lies. */
    public static void drawOver(View root, Canvas canvas) {
        if (root.getVisibility() != View.VISIBLE) {
            return;
        }
        Object shadow = root instanceof SurfaceView ? Shadow.extract(root) : null;
        if (shadow instanceof SurfaceStandIn && ((SurfaceStandIn) shadow).shown) {
            int[] at = new int[2];
            root.getLocationInWindow(at);
            canvas.drawBitmap(((SurfaceStandIn) shadow).picture, at[0], at[1], null);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                drawOver(((ViewGroup) root).getChildAt(i), canvas);
            }
        }
    }

    @Implements(GLSurfaceView.class)
    public static class GL extends SurfaceStandIn {
        private static final List<WeakReference<GLSurfaceView>> views = new ArrayList<>();

        static void track(GLSurfaceView view) {
            for (WeakReference<GLSurfaceView> known : views) {
                if (known.get() == view) {
                    return;
                }
            }
            views.add(new WeakReference<>(view));
        }

        @Implementation
        protected void onPause() {
        }

        @Implementation
        protected void onResume() {
        }

        @Resetter
        public static void reset() {
            for (WeakReference<GLSurfaceView> known : views) {
                Object thread = known.get() == null ? null : ReflectionHelpers.getField(known.get(), "mGLThread");
                if (thread != null) {
                    ReflectionHelpers.callInstanceMethod(thread, "requestExitAndWait");
                }
            }
            views.clear();
        }
    }

    private class Holder extends FakeSurfaceHolder {
        @Override
        public Canvas lockCanvas() {
            return picture == null ? null : new Canvas(picture);
        }

        @Override
        public Canvas lockCanvas(Rect dirty) {
            return lockCanvas();
        }

        @Override
        public void unlockCanvasAndPost(Canvas canvas) {
            shown = true;
        }

        @Override
        public Rect getSurfaceFrame() {
            return picture == null ? new Rect() : new Rect(0, 0, picture.getWidth(), picture.getHeight());
        }
    }
}
