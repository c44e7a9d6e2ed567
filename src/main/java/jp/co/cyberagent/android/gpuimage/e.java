package jp.co.cyberagent.android.gpuimage;

import android.opengl.GLES20;

import com.drarilia.common.app.AppContext;

import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Filter group whose onDraw routes the list built by cx through five shared offscreen framebuffers
 * in a fixed order, so list positions and draw steps must change together.
 */
public class e extends GPUImageFilterGroup {
    public e(int width, int height) {
        super(cx(width, height));
    }

    /**
     * The order of this list is the contract with onDraw, which fetches entries by index 0 to 16
     * and casts 1, 3, 4, 7, 12, 14 and 16 to ap; inserting, removing or reordering an entry breaks
     * those casts or feeds the wrong texture.
     */
    private static List<GPUImageFilter> cx(int width, int height) {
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
        // The scale passed to g comes from cy, so it is at least 1 unless a size is -1, in which
        // case it is 2.
        filter = new g(e.cy(width, height));
        arrayList.add(filter);
        filter = new h();
        arrayList.add(filter);
        filter = new w();
        ((w) filter).m(0.54901963f, 1.0f, 0.9019608f);
        arrayList.add(filter);
        filter = new ab();
        arrayList.add(filter);
        filter = new s();
        arrayList.add(filter);
        arrayList.add(new af());
        return arrayList;
    }

    // Smaller side divided by 320, at least 1; 2 when either size is -1.
    private static float cy(int width, int height) {
        if (width == -1 || height == -1) {
            return 2.0f;
        }
        // For 720 by 1280 the result is 720 * 2 / 640 = 2.25, which is the same as the smaller
        // side divided by 320.
        float min = ((float) Math.min(width, height)) * 2.0f;
        min /= 640.0f;
        if (min < 1.0f) {
            return 1.0f;
        }
        return min;
    }

    @Override
    public void cw(int width, int height) {
        // The size must be stored before the textures below are allocated, because glTexImage2D
        // reads these fields.
        this.dYj = width;
        this.dYk = height;
        // Framebuffers from an earlier call are released before new ones are made, so a resize
        // does not leak the previous five targets.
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
            // Five RGBA textures with linear filtering and clamp-to-edge wrapping, each attached
            // as the colour target of its own framebuffer, then unbound so later drawing goes to
            // the default target.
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
        // Nothing is drawn until init has run and cw has allocated the targets.
        if (isInitialized() && this.dYA != null && this.dYB != null) {
            if (this.dYz != null) {
                // Steps 0 and 1 write into targets 0 then 1, and step 1 reads target 0 as its
                // first input.
                GLES20.glBindFramebuffer(36160, this.dYA[0]);
                GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
                GLES20.glClear(16640);
                this.dYz.get(0).onDraw(textureId, this.dYC, this.dYD);
                GLES20.glBindFramebuffer(36160, this.dYA[1]);
                GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
                GLES20.glClear(16640);
                GPUImageFilter filter = this.dYz.get(1);
                // When dYr is set, the second input of this ap filter is flipped vertically before
                // drawing.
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
                // Target 0 is reused here because its previous content has already been consumed
                // by step 3.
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
                // Steps 8 to 11 form a chain through targets 1, 2, 3 and 4, each reading the
                // output of the previous step.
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
                // The last step draws into dYs, the group's own output framebuffer, combining the
                // texture from step 14 with the one from step 15.
                GLES20.glBindFramebuffer(36160, this.dYs);
                GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
                GLES20.glClear(16640);
                filter = this.dYz.get(16);
                twoInputFilter = (ap) filter;
                twoInputFilter.or(this.dYB[0]);
                twoInputFilter.b(Rotation.NORMAL, false, true);
                filter.onDraw(this.dYB[1], this.dYC, this.dYE);
            }
        }
    }
}
