/*
 * Holds an offscreen ARGB_8888 bitmap and canvas that source bitmaps are drawn onto, one
 * normalized cell rectangle at a time, before the result is saved to storage. Callers set the
 * size, call create() to allocate, call drawCell() for each cell, then call save() or
 * saveWithTimestamp(). destroy() releases the bitmap, and one lock object guards allocation and
 * release.
 */
package com.drarilia.selfiecamera.app.camera.grid;

import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;

import com.drarilia.common.util.BitmapUtils;
import com.drarilia.selfiecamera.app.helper.ImageUtils;

import java.util.ArrayList;

public class GridBitmap {
	private Bitmap bitmap;
	private Canvas canvas;

	private Object lock = new Object();
	private int width;
	private int height;

	public GridBitmap(int w, int h) {
		width = w;
		height = h;
	}

	/**
	 * Only records the size and keeps any existing bitmap. create() returns early while a bitmap
	 * exists, so a new size takes effect only after destroy().
	 */
	public void reset(int w, int h) {
		width = w;
		height = h;
	}

	public boolean hasBitmap() {
		return bitmap != null;
	}

	public boolean create() {
		if (bitmap != null) {
			return true;
		}
		synchronized (lock) {
			int scale = 1;
			// Shrink the target size on each failure, giving up after three retries
			while (true) {
				try {
					bitmap = Bitmap.createBitmap(width, height, Config.ARGB_8888);
					canvas = new Canvas(bitmap);
					return true;
				} catch (OutOfMemoryError e) {
					// The divisors compound: a width of 1200 becomes 600 for the second attempt
					// and 200 for the third. A third failure returns false with the width left at
					// 1200/24 = 50.
					scale++;
					width /= scale;
					height /= scale;
					BitmapUtils.recycle(bitmap);
					if (scale == 4) {
						return false;
					}
				} catch (NullPointerException e) {
					scale++;
					width /= scale;
					height /= scale;
					BitmapUtils.recycle(bitmap);
					if (scale == 4) {
						return false;
					}
				}
			}
		}
	}

	/**
	 * Nulling the field after recycling makes hasBitmap() return false, so a later create()
	 * allocates again.
	 */
	public void destroy() {
		synchronized (lock) {
			BitmapUtils.recycle(bitmap);
			bitmap = null;
		}
	}
	
	private RectF fitRect(int width, int height, RectF rect) {
		float iw = (rect.right - rect.left) * width;
		float ih = (rect.bottom - rect.top) * height;
		float scale;
		if (iw / ih > 1) {
			scale = width / iw;
		} else {
			scale = height / ih;
		}
		float nw = iw * scale;
		float nh = ih * scale;
		
		return new RectF(width / 2 - nw / 2, height / 2 - nh / 2, width / 2 + nw / 2, height / 2 + nh / 2);
	}

	/**
	 * Scales each normalized edge by the target size, so a left edge of 0.5 on an 800-wide bitmap
	 * gives 400.
	 */
	private RectF mapRect(int viewWidth, int viewHeight, RectF rectF, float xOffset, float yOffset) {
		float iw = rectF.right - rectF.left;
		float ih = rectF.bottom - rectF.top;
		float left = rectF.left * viewWidth;
		float right = rectF.right * viewWidth;
		float top = rectF.top * viewHeight;
		float bottom = rectF.bottom * viewHeight;
		return new RectF(left, top, right, bottom);
	}

	public void drawCell(Bitmap src, RectF[] cells, int index, float xOffset, float yOffset) {
		// A negative index, or no allocated bitmap, makes this call do nothing.
		if (index < 0 || bitmap == null)
			return;
		RectF targetRect = mapRect(bitmap.getWidth(), bitmap.getHeight(), cells[index], xOffset, yOffset);
		// A null source rectangle draws the whole source, stretched to fill the cell.
		canvas.drawBitmap(src, null, targetRect, new Paint());
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public String save(Handler handler, String path) {
		return ImageUtils.saveBitmap(bitmap, path, handler, false);
	}

	/**
	 * Returns the folder and the generated file name, in that order, so the caller can rebuild the
	 * full path.
	 */
	public ArrayList<String> saveWithTimestamp(String path, Handler mHandler) {
		ArrayList<String> rs = new ArrayList<String>(2);
		String filename = "SC_Time_" + System.currentTimeMillis() + ".jpg";
		ImageUtils.saveBitmapToFile(bitmap, path, filename, CompressFormat.JPEG, mHandler, false);
		
		rs.add(path);
		rs.add(filename);
		return rs;
	}
}
