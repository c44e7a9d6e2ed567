/*
 * Draws a rule-of-thirds grid of two horizontal and two vertical lines that split the view into
 * nine equal cells. The lines use a 2 px stroke with a drop shadow. setVisible switches the stroke
 * color between a resource color and transparent, so the grid is hidden by color, not by view
 * visibility. onMeasure stores the size that onDraw divides into thirds.
 */
package com.drarilia.selfiecamera.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.drarilia.photoeditorpro.R;

public class ViewNineSquare extends View {

    private Paint gridPaint;
    private int height;
    private int width;

    public ViewNineSquare(Context context) {
        super(context);
        init();
    }


    public ViewNineSquare(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }


    public ViewNineSquare(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init(){
        gridPaint = new Paint();
        // Starts with a transparent stroke, so nothing shows until setVisible(true).
        gridPaint.setColor(Color.TRANSPARENT);
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setStrokeWidth(2);
        gridPaint.setShadowLayer(2, 1.5f, 1.5f, getResources().getColor(R.color.a8));
    }

    public void setVisible(boolean on){
        if(on){
            gridPaint.setColor(getResources().getColor(R.color.f2));
        }else{
            gridPaint.setColor(Color.TRANSPARENT);
        }
        invalidate();

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {


        int widthMode = MeasureSpec.getMode(widthMeasureSpec);

        if (widthMode == MeasureSpec.AT_MOST || widthMode == MeasureSpec.EXACTLY){

            // With a bounded width the view takes the given width and height sizes as they are,
            // even if the height mode is UNSPECIFIED.
            width = MeasureSpec.getSize(widthMeasureSpec);
            height =  MeasureSpec.getSize(heightMeasureSpec);
            setMeasuredDimension(width, height);

        }else{
            // Here width and height keep whatever they last held, which is zero before any bounded
            // measure, and onDraw uses those values.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }

    }

    @Override
    protected void onDraw(Canvas canvas) {


        // For a 1080 by 1440 view the lines fall at x 360 and 720 and at y 480 and 960.
        float xOffset=width/3f;
        float yOffset=height/3f;

        canvas.drawLine(0,yOffset,width,yOffset,gridPaint);
        canvas.drawLine(0,2*yOffset,width,2*yOffset,gridPaint);

        canvas.drawLine(xOffset,0,xOffset,height,gridPaint);
        canvas.drawLine(2*xOffset,0,2*xOffset,height,gridPaint);

    }


}
