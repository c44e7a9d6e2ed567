/*
 * Shows a saved grid photo and lets the user pick one cell. loadPhoto() starts a BitmapLoader
 * thread that decodes the file and posts either the bitmap or a failure to mHandler. The handler
 * then stores the bitmap and redraws, or shows a toast and calls back(). onDraw() stretches the
 * photo over the grid's bounding box, centred, and records each cell's pixel rectangle in
 * cellRects. onTouch() uses those rectangles to select a cell, and a second tap on the same cell
 * tears the view down and reports its index.
 */
package com.drarilia.selfiecamera.app.camera.grid;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.MotionEventCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.ImageView;

import com.drarilia.common.util.BitmapUtils;
import com.drarilia.common.util.ToastUtils;
import com.drarilia.photoeditorpro.R;

public class GridSaveView extends ImageView implements OnTouchListener{

	public static interface GridSaveListener {
		public void back();

		public void onCellChosen(int index);
	}

	private String mPath;
	private RectF[] gridPositions;
	private RectF[] cellRects;
	private Bitmap mBitmap;
	private Paint overlayPaint;
	private int selectedIndex;
	private int screenWidth;
	private int screenHeight;

	private Bitmap iconBitmap;
	private BitmapDrawable iconDrawable;

	private float touchX, touchY;
	private int touchedIndex;
	private GridSaveListener listener;

	/**
	 * A message with what 1 carries the decoded bitmap in obj; what 2 means every decode attempt
	 * failed. This runs on the looper of the thread that built the view, so mBitmap and
	 * invalidate() are handled there rather than on the loader thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				mBitmap = (Bitmap) msg.obj;
				invalidate();
				break;
			case 2:
				ToastUtils.show(getContext(), "Sorry,Load Bitmap Failed");
				if (listener != null) {
					listener.back();
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		};
	};

	public GridSaveView(Context context) {
		super(context);
		init();
	}

	public GridSaveView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		screenWidth = getResources().getDisplayMetrics().widthPixels;
		screenHeight = getResources().getDisplayMetrics().heightPixels;
		overlayPaint = new Paint();
		overlayPaint.setARGB(200, 50, 50, 50);
		overlayPaint.setStyle(Style.FILL);
		selectedIndex = -1;
		// If loading the icon runs out of memory, iconBitmap stays null and onDraw() draws the
		// overlay without the icon.
		try {
			iconDrawable = (BitmapDrawable) getResources().getDrawable(R.drawable.g3);
			iconBitmap = iconDrawable.getBitmap();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			iconBitmap = null;
			if (listener != null) {
				listener.back();
			}
		}
		setOnTouchListener(this);
	}

	/**
	 * Nulling cellRects makes the next loadPhoto() allocate an array sized to its own layout.
	 */
	public void destroy() {
		setVisibility(View.GONE);
		BitmapUtils.recycle(mBitmap);
		mBitmap = null;
		cellRects = null;
	}

	public void setGridViewListener(GridSaveListener l) {
		listener = l;
	}

	public void loadPhoto(RectF[] positions, String path) {
		gridPositions = positions;
		mPath = path;
		// An existing array is reused, and onDraw() refills it only when its length matches the
		// new layout.
		if (cellRects == null) {
			cellRects = new RectF[positions.length];
		}
		selectedIndex = -1;
		new Thread(new BitmapLoader()).start();
	}

	public class BitmapLoader implements Runnable {
		@Override
		public void run() {
			int i = 1;
			Bitmap bitmap = null;
			boolean ok;
			// Retry at halved resolution until decoding succeeds or the divisor reaches 16
			while (true) {
				// Decodes within the screen size divided by 1, 2, 4 and then 8; on a 1080 by 1920
				// screen the last attempt is 135 by 240.
				bitmap = BitmapUtils.decode(mPath, screenWidth / i, screenHeight / i);
				if (bitmap != null) {
					ok = true;
					break;
				}
				i *= 2;
				if (i == 16) {
					ok = false;
					break;
				}
			}
			Message msg;
			if (ok) {
				msg = Message.obtain(mHandler, 1, 0, 0, bitmap);
			} else {
				msg = Message.obtain(mHandler, 2);
			}
			mHandler.sendMessage(msg);
		}
	}

	private RectF mapRect(int viewWidth, int viewHeight, RectF rectF, float xOffset, float yOffset) {
		float iw = rectF.right - rectF.left;
		float ih = rectF.bottom - rectF.top;
		float left = rectF.left * viewWidth + xOffset;
		float right = rectF.right * viewWidth + xOffset;
		float top = rectF.top * viewHeight + yOffset;
		float bottom = rectF.bottom * viewHeight + yOffset;
		return new RectF(left, top, right, bottom);
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth();
		int height = getHeight();

		if (mBitmap == null || mBitmap.isRecycled())
			return;

		// Centres the grid using its last cell's bottom-right corner. If the last cell ends at
		// right 1 and bottom 0.5 in a 1000 by 1000 view, xOffset is 0 and yOffset is 250, so the
		// grid spans y 250 to 750.
		float yOffset = height / 2 - gridPositions[gridPositions.length - 1].bottom * height / 2f;
		float xOffset = width / 2 - gridPositions[gridPositions.length - 1].right * width / 2f;

		if (gridPositions != null && cellRects != null && gridPositions.length == cellRects.length) {
			for (int i = 0; i < gridPositions.length; i++) {
				RectF window = mapRect(width, height, gridPositions[i], xOffset, yOffset);
				cellRects[i] = window;
			}
		}

		// The box spans from the first cell's top-left corner to the last cell's bottom-right
		// corner, and the photo is stretched to fill it.
		RectF model = new RectF(gridPositions[0].left, gridPositions[0].top, gridPositions[gridPositions.length - 1].right,
				gridPositions[gridPositions.length - 1].bottom);
		RectF me = mapRect(width, height, model, xOffset, yOffset);

		canvas.drawBitmap(mBitmap, null, me, new Paint());

		if (cellRects == null || selectedIndex < 0 || selectedIndex >= cellRects.length)
			return;

		canvas.drawRect(cellRects[selectedIndex].left, cellRects[selectedIndex].top, cellRects[selectedIndex].right, cellRects[selectedIndex].bottom, overlayPaint);
		if (iconBitmap == null || iconBitmap.isRecycled())
			return;
		// Centres the icon on the selected cell.
		float x = (cellRects[selectedIndex].left + cellRects[selectedIndex].right) / 2 - iconBitmap.getWidth() / 2;
		float y = (cellRects[selectedIndex].top + cellRects[selectedIndex].bottom) / 2 - iconBitmap.getHeight() / 2;

		iconDrawable.setBounds((int) x, (int) y, (int) x + iconDrawable.getIntrinsicWidth(), (int) y + iconDrawable.getIntrinsicHeight());
		iconDrawable.draw(canvas);
	}


	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (MotionEventCompat.getActionMasked(event)) {
		// Only finger-up is acted on; returning true for every event keeps the rest of the gesture
		// coming to this view.
		case MotionEvent.ACTION_UP:
			touchX = event.getX();
			touchY = event.getY();
			touchedIndex = findCellAt(touchX, touchY);
			// A second tap on the same cell confirms the choice
			if (touchedIndex == selectedIndex && touchedIndex != -1) {
				destroy();
				if (listener != null) {
					listener.onCellChosen(touchedIndex);
				}
			}
			// A tap outside every cell gives -1, which clears the selection.
			selectedIndex = touchedIndex;
			invalidate();
			break;
		}
		return true;
	}
	
	/**
	 * Bounds are strict, so a tap exactly on a shared edge hits no cell. The first match wins, and
	 * entries that onDraw() has not yet filled are skipped.
	 */
	private int findCellAt(float x, float y) {
		if (cellRects == null)
			return -1;
		for (int i = 0; i < cellRects.length; i++) {
			if (cellRects[i] == null)
				continue;
			if (cellRects[i].left < x && cellRects[i].right > x && cellRects[i].top < y && cellRects[i].bottom > y)
				return i;
		}
		return -1;
	}
}
