/*
 * Loads a drawable into a bitmap sized to a fraction of the view's shorter side, pads it with a
 * transparent margin, and builds the nine-point outline that BaseSticker uses for hit tests.
 * Callers set viewWidth, viewHeight, resourceId and the placement ratios, then call load. draw
 * rebuilds the matrix from scale, flipFactor, rotation and translation on every frame and
 * refreshes mappedPoints, so scale and translate here only change fields that the next draw
 * applies. duplicate copies settings but no bitmap.
 */
package com.drarilia.photoeditorpro.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;

import com.drarilia.photoeditorpro.tools.BitmapUtils;

public class ImageSticker extends BaseSticker{

	protected String groupKey;//包key

	public int type; //表情组类型
	public int resourceId;//资源id
	public String packageName;//包名
	public int position;// 在图片库中的位置
	public String name;//贴图名字
	public String description;

	public Bitmap bitmap; //当前编辑的贴图资源
	public float handleSize=6; //控制点大小
	/**
	 * Stays negative until the first load captures handleSize, so later loads scale from the
	 * original value instead of compounding.
	 */
	private float baseHandleSize=-1;
	public boolean locked=false;
    private float borderWidth=2;//边框宽度
    private Paint borderPaint; //贴图边框画笔
	private boolean hidden=false;//隐藏
    private boolean flipped=false;//翻转
    
    //xy位置是相对的比例
    public float x=0.5f; //贴图中心相对视图宽度的比例
    public float y=0.5f; //贴图中心相对视图高度的比例
	/**
	 * Example: a 1080 by 1920 view with 0.25 gives the bitmap a 270 px longer side.
	 */
	public float sizeRatio=0.25f;//贴图占视图短边的比例
	/**
	 * draw passes this as the horizontal scale factor, so -1 mirrors the sticker about its center.
	 */
	public int flipFactor=1;//水平翻转因子
	public ImageSticker(){
	}

	public boolean load(Context context) {
		borderPaint =new Paint();//笔
		// Two density-independent pixels converted to screen pixels.
		borderWidth=2*context.getResources().getDisplayMetrics().density;
		if(baseHandleSize<0){ baseHandleSize=handleSize; }
		// Scales the handle relative to a 1024 px wide screen: 6 becomes round(6.33) = 6 at 1080
		// px and 12 at 2048 px.
		handleSize=Math.round(baseHandleSize*context.getResources().getDisplayMetrics().widthPixels/1024f);
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(borderWidth);
		borderPaint.setAntiAlias(true);
		borderPaint.setColor(0xFFFFFB00);
		// Frees any bitmap left from an earlier load before decoding a new one.
		recycle();
		float originSize = sizeRatio * viewWidth;
		if(viewWidth>viewHeight){ originSize = sizeRatio * viewHeight; }
		Bitmap b = BitmapUtils.getInstance().decodeResource(context, resourceId,originSize);//将图片资源变为bitmap
		if(b == null) { return false; }
		float scale = originSize / b.getWidth();
		// Fits the longer bitmap side to originSize; for example, a 540 by 360 decode with
		// originSize 270 scales by 0.5 to 270 by 180.
		if(b.getWidth() > b.getHeight()){ scale = originSize / b.getWidth(); }
		else { scale = originSize / b.getHeight(); }
		
		bitmap = BitmapUtils.getInstance().scaleBitmap(b, scale);
		if(bitmap == null) { return false; }
		// Records the size the bitmap will have once buildBounds adds borderWidth on each side.
		setPaddedSize(bitmap.getWidth(),bitmap.getHeight());//记录加上边框后的尺寸
		buildBounds();//构建点集
		return true;
	}
	public void buildBounds()//加边框并构建点集
	{
		if(bitmap != null) {
			if(!bitmap.isRecycled()) {
				// Copies the bitmap onto a transparent one larger by borderWidth on every side, so
				// the image sits inset from the outline the border follows, then recycles the
				// smaller bitmap.
				Bitmap image = BitmapUtils.getInstance()
						.createBitmap((int) (bitmap.getWidth() + borderWidth * 2),
								(int) (bitmap.getHeight() + borderWidth * 2), Bitmap.Config.ARGB_8888);
				if(image == null) { return; }
				Canvas canvas = new Canvas(image);
				PaintFlagsDrawFilter paintFlagsDrawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
				canvas.setDrawFilter(paintFlagsDrawFilter);
				Paint paint = new Paint();
				paint.setAntiAlias(true);
				paint.setColor(Color.TRANSPARENT);
				canvas.drawBitmap(bitmap, borderWidth, borderWidth, null);
				bitmap.recycle();
				bitmap = image; //改动bitmap
			}
		}
		if(bitmap != null) {
			int width = bitmap.getWidth();
			int hight = bitmap.getHeight();
			// Nine x,y pairs running clockwise from the top-left: corners at floats 0, 4, 8 and
			// 12, edge midpoints at 2, 6, 10 and 14, and the center last at 16 and 17.
			originalPoints = new float[18];
			originalPoints[0] = 0;
			originalPoints[1] = 0;
			originalPoints[2] = width / 2f;
			originalPoints[3] = 0;
			originalPoints[4] = width;
			originalPoints[5] = 0;
			originalPoints[6] = width;
			originalPoints[7] = hight / 2f;
			originalPoints[8] = width;
			originalPoints[9] = hight;
			originalPoints[10] = width / 2f;
			originalPoints[11] = hight;
			originalPoints[12] = 0;
			originalPoints[13] = hight;
			originalPoints[14] = 0;
			originalPoints[15] = hight / 2f;
			originalPoints[16] = width / 2f;//最后一个是中心点
			originalPoints[17] = hight / 2f;
			// Starts equal to the unmapped points so that center reads work before the first draw.
			mappedPoints = originalPoints.clone();
			// Puts the bitmap center at fractions x and y of the view; for example, a 270 px
			// bitmap at 0.5 in a 1080 px width gives 540 - 135 = 405.
			offsetX = viewWidth * x - width / 2f;
			offsetY = viewHeight * y - hight / 2f;
		}
	}
	
	public void setPaddedSize(int width,int ht)//边框尺寸
	{
		paddedWidth  = (int) (width+borderWidth*2);
		paddedHeight = (int) (ht+borderWidth*2);	
	}

	//画布绘制:修改了贴图矩阵,边框依然不变
	@Override
	public void draw(Canvas canvas){
        if(bitmap == null || bitmap.isRecycled()){
            return ;
        }
		// Rebuilds the matrix from the fields on every frame, in this order: scale, flip and
		// rotate about the bitmap center, then move; translate and scale rely on this rebuild.
		matrix.reset();
		matrix.postScale(scale, scale, bitmap.getWidth() / 2f,
				bitmap.getHeight() / 2f);//物件中心点缩放
		matrix.postScale(flipFactor, 1, bitmap.getWidth() / 2f, bitmap.getHeight() / 2f);
		matrix.postRotate(rotation,bitmap.getWidth() / 2f,bitmap.getHeight() / 2f);// 旋转原点为中心点
		matrix.postTranslate(translateX + offsetX, translateY + offsetY);
		//更新矩阵映射的点集
		matrix.mapPoints(mappedPoints,originalPoints);//结果映射到mappedPoints
        canvas.drawBitmap(bitmap, matrix, null);
        if(showBorder){
			// The outline joins the four mapped corners, so it follows rotation, flip and scale.
			canvas.save();
            Path path = new Path();  //边框画
            path.moveTo(mappedPoints[0], mappedPoints[1]);
            path.lineTo(mappedPoints[4], mappedPoints[5]);
            path.lineTo(mappedPoints[8], mappedPoints[9]);
            path.lineTo(mappedPoints[12], mappedPoints[13]);
            path.close();
            canvas.drawPath(path, borderPaint);
			canvas.restore();
        }
	}

	@Override
	public BaseSticker copy() {
        return duplicate();
	}

    public ImageSticker duplicate(){
        ImageSticker imageSticker = new ImageSticker();
        // The bitmap, originalPoints and mappedPoints are not copied, so the copy must load before
        // it can draw or be hit-tested.
        imageSticker.matrix = new Matrix();
        imageSticker.x = x;
        imageSticker.y = y;
        imageSticker.flipFactor= flipFactor;
        imageSticker.tag = tag;
        imageSticker.translateX = translateX;
        imageSticker.translateY = translateY;
        imageSticker.rotation = rotation;
        // Stores the current scaled size, read from this sticker's unmapped corners.
        imageSticker.baseHeight = getHeight();
        imageSticker.baseWidth = getWidth();
        imageSticker.scale = scale;

        // Also refreshes this sticker's own mappedPoints with its current matrix.
        imageSticker.centerPoint = mapCenter();

        
        imageSticker.paddedWidth = paddedWidth;
		imageSticker.paddedHeight = paddedHeight;
        
		//贴图にしかない
		imageSticker.resourceId=resourceId;
		imageSticker.name=name;
		imageSticker.locked=locked;
		imageSticker.hidden=hidden;
		imageSticker.flipped=flipped;
		
		imageSticker.viewWidth=viewWidth;
		imageSticker.viewHeight=viewHeight;
        imageSticker.borderWidth=borderWidth;
        imageSticker.lastScale = lastScale;
        imageSticker.sizeRatio=sizeRatio;
		imageSticker.description=description;
		imageSticker.packageName=packageName;
		imageSticker.type=type;
		imageSticker.groupKey=groupKey;

        imageSticker.position = position;
        return imageSticker;
    }

	@Override
	public void translate(float dx, float dy) {
		// Only accumulates the offsets; unlike the base version it leaves the matrix alone,
		// because draw rebuilds it.
		translateY+=dy;
		translateX+=dx;
	}

	//缩放后的大小不超过视图长边时才缩放
	@Override
	public boolean scale(float ratio) {
		// Tries the zoom on a copy of the last drawn matrix, pivoting on the cached center, and
		// accepts it only if the longer side stays within the longer view side. Example: a sticker
		// 1000 px tall in a 1080 by 1920 view with ratio 2 would become 2000 px, which is over
		// 1920, so scale stays unchanged and the method returns false.
		Matrix newMatrix = new Matrix(matrix);
		newMatrix.postScale(ratio,ratio,mappedPoints[16],mappedPoints[17]);
		float[] points = originalPoints.clone();
		newMatrix.mapPoints(points,originalPoints);
		
		float h = distance(points[0], points[1], points[12], points[13]);//新大小
		float w = distance(points[0], points[1], points[4], points[5]);
		float longerSide = h>w?h:w;
		float longerViewSide = viewHeight>viewWidth ? viewHeight : viewWidth; 
		if(longerSide<=longerViewSide){	
			// Only the field changes; the new size appears at the next draw.
			scale *= ratio;
			lastScale = scale;
			return true;
		}
		return false;
	}



	@Override
	public void recycle() {
		// Sets the field to null only when it recycles the bitmap here.
		if(bitmap!=null&&!bitmap.isRecycled())
		{
			bitmap.recycle();
			bitmap=null;
		}
	}

}
