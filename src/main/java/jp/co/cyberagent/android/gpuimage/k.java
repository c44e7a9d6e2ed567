package jp.co.cyberagent.android.gpuimage;

import android.opengl.GLES20;

import com.drarilia.common.app.AppContext;

import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Same pipeline as e up to step 14, followed by a longer tail; amount sets the strength of the
 * final ae step, and the two-argument constructor defaults it to 0.6.
 */
public class k extends GPUImageFilterGroup {
    public k(int width, int height) {
        super(c(width, height, 0.6f));
    }

    public k(int width, int height, float amount) {
        super(c(width, height, amount));
    }

    /**
     * List order must match the indices used in onDraw, which reads entries 0 to 18 and casts 1,
     * 3, 4, 7, 12, 14 and 16 to ap.
     */
    private static List<GPUImageFilter> c(int width, int height, float amount) {
        List<GPUImageFilter> arrayList = new ArrayList(1);
        GPUImageFilter filter = new am(0.3137255f);
        arrayList.add(filter);
        filter = new af();
        ((af) filter).setBitmap(bc.a(AppContext.getApplication().getResources(), be.a_2.pencil_6, width, width * width));
        arrayList.add(filter);
        filter = new am(0.47058824f);
        arrayList.add(filter);
        filter = new af();
        ((af) filter).setBitmap(bc.a(AppContext.getApplication().getResources(), be.a_2.pencil_5, width, width * width));
        arrayList.add(filter);
        filter = new l();
        arrayList.add(filter);
        filter = new am(0.15686275f);
        arrayList.add(filter);
        filter = new af();
        ((af) filter).setBitmap(bc.a(AppContext.getApplication().getResources(), be.a_2.pencil_1, width, width * width));
        arrayList.add(filter);
        filter = new ab();
        arrayList.add(filter);
        filter = new s();
        arrayList.add(filter);
        filter = new i();
        arrayList.add(filter);
        // The scale is at least 1, or 2 when either size is -1.
        filter = new g(k.cy(width, height));
        arrayList.add(filter);
        filter = new h();
        arrayList.add(filter);
        filter = new w();
        ((w) filter).m(0.54901963f, 1.0f, 0.9019608f);
        arrayList.add(filter);
        filter = new ab();
        arrayList.add(filter);
        filter = new ae(3.8f);
        arrayList.add(filter);
        filter = new af();
        arrayList.add(filter);
        filter = new v(8.0f);
        arrayList.add(filter);
        // This caller-supplied amount is the last filter, drawn straight into the output
        // framebuffer.
        filter = new ae(amount);
        arrayList.add(filter);
        return arrayList;
    }

    // Smaller side divided by 320, at least 1; 2 when either size is -1.
    private static float cy(int width, int height) {
        if (width == -1 || height == -1) {
            return 2.0f;
        }
        // For 1080 by 1920 the result is 1080 * 2 / 640 = 3.375.
        float min = ((float) Math.min(width, height)) * 2.0f;
        min /= 640.0f;
        if (min < 1.0f) {
            return 1.0f;
        }
        return min;
    }

    @Override
    public void cw(int width, int height) {
        this.dYj = width;
        this.dYk = height;
        // The previous framebuffers are released first so that a resize does not leak GL objects.
        if (this.dYA != null) {
            aGI();
        }
        int size = this.dYy.size();
        for (int i3 = 0; i3 < size; i3++) {
            this.dYy.get(i3).cw(this.dYj, this.dYk);
        }
        if (this.dYz != null && this.dYz.size() > 0) {
            this.dYA = new int[5];
            this.dYB = new int[5];
            // Five linear, clamp-to-edge RGBA targets sized to the current frame, unbound once set
            // up.
            for (int i4 = 0; i4 < 5; i4++) {
                GLES20.glGenFramebuffers(1, this.dYA, i4);
                GLES20.glGenTextures(1, this.dYB, i4);
                GLES20.glBindTexture(3553, this.dYB[i4]);
                GLES20.glTexImage2D(3553, 0, 6408, this.dYj, this.dYk, 0, 6408, 5121, null);
                GLES20.glTexParameterf(3553, 10240, 9729.0f);
                GLES20.glTexParameterf(3553, 10241, 9729.0f);
                GLES20.glTexParameterf(3553, 10242, 33071.0f);
                GLES20.glTexParameterf(3553, 10243, 33071.0f);
                GLES20.glBindFramebuffer(36160, this.dYA[i4]);
                GLES20.glFramebufferTexture2D(36160, 36064, 3553, this.dYB[i4], 0);
                GLES20.glBindTexture(3553, 0);
                GLES20.glBindFramebuffer(36160, 0);
            }
        }
    }

    @Override
    public void onDraw(int textureId, FloatBuffer floatBuffer, FloatBuffer floatBuffer2) {
        aGE();
        // Drawing requires init and a prior cw call, otherwise the targets are null.
        if (isInitialized() && this.dYA != null && this.dYB != null) {
            if (this.dYz != null) {
                GLES20.glBindFramebuffer(36160, this.dYA[0]);
                GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
                GLES20.glClear(16640);
                this.dYz.get(0).onDraw(textureId, this.dYC, this.dYD);
                GLES20.glBindFramebuffer(36160, this.dYA[1]);
                GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
                GLES20.glClear(16640);
                GPUImageFilter filter = this.dYz.get(1);
                if (this.dYr) {
                    ((ap) filter).b(Rotation.NORMAL, false, true);
                }
                filter.onDraw(this.dYB[0], this.dYC, this.dYE);
                GLES20.glBindFramebuffer(36160, this.dYA[0]);
                GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
                GLES20.glClear(16640);
                this.dYz.get(2).onDraw(textureId, this.dYC, this.dYD);
                GLES20.glBindFramebuffer(36160, this.dYA[2]);
                GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
                GLES20.glClear(16640);
                filter = this.dYz.get(3);
                if (this.dYr) {
                    ((ap) filter).b(Rotation.NORMAL, false, true);
                }
                filter.onDraw(this.dYB[0], this.dYC, this.dYE);
                GLES20.glBindFramebuffer(36160, this.dYA[3]);
                GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
                GLES20.glClear(16640);
                filter = this.dYz.get(4);
                ((ap) filter).or(this.dYB[2]);
                filter.onDraw(this.dYB[1], this.dYC, this.dYD);
                GLES20.glBindFramebuffer(36160, this.dYA[0]);
                GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
                GLES20.glClear(16640);
                this.dYz.get(5).onDraw(textureId, this.dYC, this.dYD);
                GLES20.glBindFramebuffer(36160, this.dYA[2]);
                GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
                GLES20.glClear(16640);
                filter = this.dYz.get(6);
                if (this.dYr) {
                    ((ap) filter).b(Rotation.NORMAL, false, true);
                }
                filter.onDraw(this.dYB[0], this.dYC, this.dYE);
                GLES20.glBindFramebuffer(36160, this.dYA[0]);
                GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
                GLES20.glClear(16640);
                filter = this.dYz.get(7);
                ap twoInputFilter = (ap) filter;
                twoInputFilter.or(this.dYB[3]);
                twoInputFilter.b(Rotation.NORMAL, false, true);
                filter.onDraw(this.dYB[2], this.dYC, this.dYD);
                GLES20.glBindFramebuffer(36160, this.dYA[1]);
                GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
                GLES20.glClear(16640);
                this.dYz.get(8).onDraw(textureId, this.dYC, this.dYD);
                GLES20.glBindFramebuffer(36160, this.dYA[2]);
                GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
                GLES20.glClear(16640);
                this.dYz.get(9).onDraw(this.dYB[1], this.dYC, this.dYD);
                GLES20.glBindFramebuffer(36160, this.dYA[3]);
                GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
                GLES20.glClear(16640);
                this.dYz.get(10).onDraw(this.dYB[2], this.dYC, this.dYD);
                GLES20.glBindFramebuffer(36160, this.dYA[4]);
                GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
                GLES20.glClear(16640);
                this.dYz.get(11).onDraw(this.dYB[3], this.dYC, this.dYD);
                GLES20.glBindFramebuffer(36160, this.dYA[2]);
                GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
                GLES20.glClear(16640);
                filter = this.dYz.get(12);
                twoInputFilter = (ap) filter;
                twoInputFilter.or(this.dYB[4]);
                twoInputFilter.b(Rotation.NORMAL, false, true);
                filter.onDraw(this.dYB[1], this.dYC, this.dYD);
                GLES20.glBindFramebuffer(36160, this.dYA[3]);
                GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
                GLES20.glClear(16640);
                this.dYz.get(13).onDraw(this.dYB[2], this.dYC, this.dYE);
                GLES20.glBindFramebuffer(36160, this.dYA[1]);
                GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
                GLES20.glClear(16640);
                filter = this.dYz.get(14);
                ((ap) filter).or(this.dYB[3]);
                filter.onDraw(this.dYB[0], this.dYC, this.dYD);
                GLES20.glBindFramebuffer(36160, this.dYA[0]);
                GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
                GLES20.glClear(16640);
                this.dYz.get(15).onDraw(textureId, this.dYC, this.dYD);
                // Unlike e, step 16 renders into target 2 and two further passes follow it.
                GLES20.glBindFramebuffer(36160, this.dYA[2]);
                GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
                GLES20.glClear(16640);
                filter = this.dYz.get(16);
                ((ap) filter).or(this.dYB[0]);
                filter.onDraw(this.dYB[1], this.dYC, this.dYD);
                GLES20.glBindFramebuffer(36160, this.dYA[0]);
                GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
                GLES20.glClear(16640);
                this.dYz.get(17).onDraw(this.dYB[2], this.dYC, this.dYD);
                // Only the final step 18 writes to dYs.
                GLES20.glBindFramebuffer(36160, this.dYs);
                GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
                GLES20.glClear(16640);
                this.dYz.get(18).onDraw(this.dYB[0], this.dYC, this.dYE);
            }
        }
    }
}
