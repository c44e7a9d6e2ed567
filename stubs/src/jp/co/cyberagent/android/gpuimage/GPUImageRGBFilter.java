// Stand-in for GPUImage (jp.co.cyberagent.android.gpuimage, the app's fork) GPUImageRGBFilter: keeps its settings;
// without OpenGL ES it draws nothing (the picture passes unchanged).
package jp.co.cyberagent.android.gpuimage;

public class GPUImageRGBFilter extends GPUImageFilter {
    private float mRed = 1f;
    private float mGreen = 1f;
    private float mBlue = 1f;

    public GPUImageRGBFilter() {
        super();
    }

    public GPUImageRGBFilter(float red, float green, float blue) {
        super();
        setRGB(red, green, blue);
    }

    public void setRGB(float red, float green, float blue) {
        mRed = red;
        mGreen = green;
        mBlue = blue;
    }

    public void setRed(float red) {
        mRed = red;
    }

    public void setGreen(float green) {
        mGreen = green;
    }

    public void setBlue(float blue) {
        mBlue = blue;
    }
}
