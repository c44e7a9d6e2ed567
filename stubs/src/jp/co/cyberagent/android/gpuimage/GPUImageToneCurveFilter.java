// Stand-in for GPUImage (jp.co.cyberagent.android.gpuimage, the app's fork) GPUImageToneCurveFilter: keeps its settings;
// without OpenGL ES it draws nothing (the picture passes unchanged).
package jp.co.cyberagent.android.gpuimage;

import android.graphics.PointF;

import java.io.IOException;
import java.io.InputStream;

/**
 * Stores the four tone-curve point lists, set directly or read from a curve stream; GPUImage also
 * builds a curve texture from them, which these setters skip.
 */
public class GPUImageToneCurveFilter extends GPUImageFilter {
    private PointF[] mRgbCompositeControlPoints;
    private PointF[] mRedControlPoints;
    private PointF[] mGreenControlPoints;
    private PointF[] mBlueControlPoints;

    public GPUImageToneCurveFilter() {
        super();
        PointF[] identity = {new PointF(0.0f, 0.0f), new PointF(0.5f, 0.5f), new PointF(1.0f, 1.0f)};
        mRgbCompositeControlPoints = identity;
        mRedControlPoints = identity;
        mGreenControlPoints = identity;
        mBlueControlPoints = identity;
    }

    /** Reads a Photoshop .acv curve file: composite, red, green and blue point lists. */
    public void setFromCurveFileInputStream(InputStream input) {
        try {
            readShort(input); // version
            int totalCurves = readShort(input);
            PointF[][] curves = new PointF[totalCurves][];
            for (int i = 0; i < totalCurves; i++) {
                int pointCount = readShort(input);
                curves[i] = new PointF[pointCount];
                for (int j = 0; j < pointCount; j++) {
                    int y = readShort(input);
                    int x = readShort(input);
                    curves[i][j] = new PointF(x / 255.0f, y / 255.0f);
                }
            }
            input.close();
            if (totalCurves > 0) mRgbCompositeControlPoints = curves[0];
            if (totalCurves > 1) mRedControlPoints = curves[1];
            if (totalCurves > 2) mGreenControlPoints = curves[2];
            if (totalCurves > 3) mBlueControlPoints = curves[3];
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static int readShort(InputStream input) throws IOException {
        int hi = input.read();
        int lo = input.read();
        // Unlike GPUImage, an early end throws here, leaving every curve unchanged.
        if (hi < 0 || lo < 0) {
            throw new IOException("curve file ends early");
        }
        return (short) ((hi << 8) | lo);
    }

    public void setRgbCompositeControlPoints(PointF[] points) { mRgbCompositeControlPoints = points; }
    public void setRedControlPoints(PointF[] points) { mRedControlPoints = points; }
    public void setGreenControlPoints(PointF[] points) { mGreenControlPoints = points; }
    public void setBlueControlPoints(PointF[] points) { mBlueControlPoints = points; }
}
