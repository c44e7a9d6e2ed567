/*
 * Holds the shared transform state of a sticker on a view: a Matrix, the translate, rotation and
 * scale values, and an 18-float point set with corners at floats 0, 4, 8 and 12 and the center at
 * 16, laid out by ImageSticker.buildBounds. contains maps those points through the matrix and
 * caches them in mappedPoints. rotate, getCenter and subclasses then read that cache, so a mapping
 * must have happened before they are called.
 */
package com.drarilia.photoeditorpro.sticker;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;

public abstract class BaseSticker {

	public int baseHeight;
	public int baseWidth;
	public float scale=1;
	public float baseScale=1;
	public float translateX=0;
	public float translateY=0;
	public float rotation;
	public float lastScale = 1;
	public float[] centerPoint;
	public Point origin;
	public int paddedWidth;
	public int paddedHeight;
	public float pivotX;
	public boolean editing=false;
	public  boolean active=true;
	public  boolean deleted=false;

	public String tag;
	public boolean showBorder;//是否显示边框
	public boolean enabled;
	
	public int viewWidth;
	public int viewHeight;
	
	public Matrix matrix = new Matrix(); // 初始默认就是添加到左上角
	public float[] originalPoints;//原始矩形的边点和中心点
	public float[] mappedPoints;//变换矩阵后的点集
	public float offsetX;
	public float offsetY;
	

	public abstract BaseSticker copy(); // 获取一个copy实例
	
	/**
	 * Maps the corners through the current matrix, then checks each edge in turn: the touch point
	 * must lie ahead of the edge start along the edge direction, and all four checks hold only
	 * strictly inside. Example: corners (0,0), (100,0), (100,50), (0,50) and touch (50,25) give
	 * products 5000, 1250, 5000 and 1250, all positive. A matrix that yields NaN counts as a hit.
	 */
	public boolean contains(float x, float y) //是否触摸到选中对象了
	{
		if(originalPoints == null) return false;
		float[] points = originalPoints.clone();//复制一份原始的坐标
		matrix.mapPoints(points,originalPoints);//矩阵映射得到变换后的点集
		if(hasNaN(points))
			return true;
		mappedPoints = points;
		PointF p1 = new PointF(mappedPoints[0],mappedPoints[1]);
	    PointF p2 = new PointF(mappedPoints[4],mappedPoints[5]);
	    PointF p3 = new PointF(mappedPoints[8],mappedPoints[9]);
	    PointF p4 = new PointF(mappedPoints[12],mappedPoints[13]); //mappedPoints是矩阵变换后的点集
	    PointF p = new PointF(x,y); //x,y 触摸点对象坐标
	    boolean p1p2 = sameSide(p1,p2,p);
	    boolean p2p3 = sameSide(p2,p3,p);
        boolean p3p4 = sameSide(p3,p4,p);//如果点P在矩形内部 而且4个点都p在同侧
        boolean p4p1 = sameSide(p4,p1,p);
        if (p1p2==true && p2p3==true && p3p4==true && p4p1==true) //在内部
            return true;
        if (p1p2==false && p2p3==false && p3p4==false && p4p1==false)
            return false;
        else 
        	return false;//在外部	
	}
	private boolean hasNaN(float[] floats) {
		for(int i=0;i<floats.length;i++)
		{
			if(Float.isNaN(floats[i]))
				return true;
		}
		return false;
	}
	
	private boolean sameSide(PointF p1, PointF p2, PointF p) { //判断是否两点在同一侧
		// Dot product of p minus p1 with the edge vector from p1 to p2; a positive value means p
		// projects past p1 toward p2.
		double a = (p.x - p1.x)*(p2.x-p1.x)+(p.y-p1.y)*(p2.y-p1.y);
		if ( a > 0 || Double.isNaN(a))
            return true;
        else
            return false;
	}
	
	public void translate(float dx,float dy)
	{
		matrix.postTranslate(dx, dy);
		translateY+=dy;
		translateX+=dx;
	}
	
	//缩放,返回是否执行了缩放
	public abstract boolean scale(float ratio);
	
	//绕中心点旋转
	public void rotate(float degree) {
		// Pivots on the center cached by the last mapping, so mappedPoints must already be set.
		matrix.postRotate(degree,mappedPoints[16],mappedPoints[17]);
		rotation+=degree;
	}

	public float distance(float x1, float y1, float x2, float y2) {
       float xs = x1-x2;
       float ys = y1-y2;
       return (float) Math.sqrt(xs*xs+ys*ys);
    }
	
	public int getWidth()
	{
		// Corner 0 to corner 1 is the unscaled top edge; for example, 100 px at scale 1.5 gives
		// 150.
		return (int)(distance(originalPoints[0], originalPoints[1], originalPoints[4], originalPoints[5])*scale);
	}
	
	public int getHeight()
	{
		return (int)(distance(originalPoints[0], originalPoints[1], originalPoints[12], originalPoints[13])*scale);
	}
	
	public float[] mapCenter()
	{
		// Refreshes the whole cached set in place, whereas getCenter only reads it.
		matrix.mapPoints(mappedPoints, originalPoints);
		return new float[]{mappedPoints[16],mappedPoints[17]};
	}
	//返回上次映射得到的中心点
	public float[] getCenter()
	{
		return new float[]{mappedPoints[16],mappedPoints[17]};
	}
	public abstract void draw(Canvas canvas);

	public abstract void recycle();
}
