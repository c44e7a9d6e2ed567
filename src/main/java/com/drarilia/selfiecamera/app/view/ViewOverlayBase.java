/*
 * Base for overlay elements that draw onto another view's canvas instead of being views
 * themselves. Subclasses prepare their drawing in setup, called from the constructor after the
 * paint exists, and draw in draw, which render skips when visible equals View.GONE. Style changes
 * take two steps. setTarget stores the target size, color, alpha and stroke width and records the
 * current values as previous. applyTarget then copies the targets into the live fields and the
 * paint.
 */
package com.drarilia.selfiecamera.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

public abstract class ViewOverlayBase {
    public float anchorX,anchorY,anchorScale;
    public int visible;

    public boolean enabled=true;
    public int color;
    public int alpha;
    public float size;
    public float strokeWidth;

    private int targetColor;
    private int targetAlpha;
    private float targetSize;
    private float targetStrokeWidth;

    public  static int defaultAlpha=102;
    public  static int maxAlpha=255;
    public  static int fullAlpha=255;


    public Paint mPaint;

    public int prevAlpha;
    public float prevStrokeWidth;
    public int prevColor;
    public float prevSize;

    public boolean locked=true;

    public ViewOverlayBase(Context context) {
        mPaint=new Paint();
        // setup runs before subclass field initializers, so a subclass field that it assigns and
        // that also has an initializer is overwritten afterwards.
        setup(context);
    }

    protected abstract void setup(Context context);

    public void setAnchor(float x,float y,float scale){
        this.anchorX=x;
        this.anchorY=y;
        this.anchorScale=scale;
    }

    public void setTarget(float size,int color,int alpha,float strokeWidth){
        this.targetSize=size;
        this.targetColor=color;
        this.targetAlpha=alpha;
        this.targetStrokeWidth=strokeWidth;

        this.prevSize=this.size;
        this.prevColor=this.color;
        this.prevAlpha=this.alpha;
        this.prevStrokeWidth=this.strokeWidth;

    }

    public void applyTarget(){
        this.size=this.targetSize;
        this.color=this.targetColor;
        this.alpha=this.targetAlpha;
        this.strokeWidth=this.targetStrokeWidth;

        this.mPaint.setColor(this.color);
        // Alpha is set after the color because setColor also replaces the paint's alpha.
        this.mPaint.setAlpha(this.alpha);
        this.mPaint.setStrokeWidth(this.strokeWidth);

        // After applying, the previous values equal the current ones, so no change is left between
        // them.
        this.prevSize=this.size;
        this.prevColor=this.color;
        this.prevAlpha=this.alpha;
        this.prevStrokeWidth = this.strokeWidth;

    }


    protected boolean isHidden() {
        return this.visible==View.GONE;
    }

    public void render(Canvas canvas) {
        if (isHidden()) {
            return;
        }
        draw(canvas);
    }

    protected abstract void draw(Canvas canvas);
}
