/*
 * Image view that draws a white 12 dp label, prefixed with "@", at its bottom right corner after
 * the image itself. The label width is measured whenever the text changes, so onDraw can
 * right-align the text without measuring again.
 */
package com.drarilia.selfiecamera.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.drarilia.common.util.DisplayUtils;

public class WaterMarkImageView extends ImageView {


    private String prefix="@";
    private String text;
    private Paint textPaint;

    private float textWidth;



    public WaterMarkImageView(Context context) {
        super(context);

        init();
    }

    public WaterMarkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();

    }


    private void init(){
        text=prefix+"yourname";

        textPaint=new Paint();
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(DisplayUtils.dpToPx(12));


        textWidth = textPaint.measureText(text);


    }

    public void setText(String s){

        // An empty name falls back to the placeholder, and a null argument throws here.
        if(s.equalsIgnoreCase("")){
            s="yourname";
        }

        text=prefix+s;

        textWidth = textPaint.measureText(text);


        invalidate();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float cw=getWidth();
        float ch=getHeight();

        // The text's right edge sits 10 dp from the view's right edge and its baseline 12 dp above
        // the bottom.
        float tx=cw-DisplayUtils.dpToPx(10)-textWidth;
        float ty=ch-DisplayUtils.dpToPx(12);

        canvas.drawText(text, tx, ty, textPaint);


    }
}
