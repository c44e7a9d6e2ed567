/*
 * Fills an upward-pointing triangle that spans the whole view, with its apex at the top center and
 * its base along the bottom edge, in an anti-aliased color from resources.
 */
package com.drarilia.selfiecamera.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.drarilia.photoeditorpro.R;

public class ViewTriangle extends View {

    private Paint fillPaint;
    private Path trianglePath;

    private int height;
    private int width;

    public ViewTriangle(Context context) {
        super(context);
        init();
    }

    public ViewTriangle(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }


    public ViewTriangle(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }


    private void init(){
        fillPaint=new Paint();
        fillPaint.setColor(getResources().getColor(R.color.a8));
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setAntiAlias(true);
        trianglePath=new Path();
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        if (widthMode == MeasureSpec.AT_MOST || widthMode == MeasureSpec.EXACTLY){

            width = MeasureSpec.getSize(widthMeasureSpec);
            height =  MeasureSpec.getSize(heightMeasureSpec);

        }


        // With an UNSPECIFIED width mode the view keeps its last stored size, which is zero before
        // any bounded measure, instead of using the default measure.
        setMeasuredDimension(width, height);


    }

    @Override
    protected void onDraw(Canvas canvas) {

        // The path is reused and rebuilt from the current size on every draw. width / 2 is integer
        // division, so an odd width puts the apex half a pixel left of center.
        trianglePath.reset();
        trianglePath.moveTo(0,height);
        trianglePath.lineTo(width/2,0);
        trianglePath.lineTo(width,height);
        trianglePath.close();


        canvas.drawPath(trianglePath,fillPaint);


    }
}
