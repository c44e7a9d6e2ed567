/*
 * Draws grid cell outlines over the image, scaling each cell's normalized rectangle to the view
 * size, and tints cells to show which ones are filled. Outlines are white, or yellow while the
 * view is selected. Cells up to fillIndex get a translucent white fill, with the cell at fillIndex
 * tinted red; when reSelected is set, every cell gets a fill.
 */
package com.drarilia.selfiecamera.app.camera.grid;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.drarilia.common.util.DisplayUtils;

public class GridItemView extends ImageView {

	private RectF[] gridPositions;
	private int strokeWidth;
	private int strokeColor;
	private Paint mPaint;
	private boolean selected = false;
	private Paint selectedPaint;
	private boolean reSelected;

	private Paint highlightPaint;
	private int fillIndex;
	private Paint fillPaint;

	public GridItemView(Context context) {
		super(context);
		init();
	}

	public GridItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public void setGridPosition(RectF[] positions) {
		gridPositions = positions;
	}

	public void setStrokeColor(int color) {
		if (color == -1)
			color = 0xFFFFFFFF;
		mPaint.setColor(color);
	}

	@Override
	public void setSelected(boolean select) {
		selected = select;
		super.setSelected(select);
		invalidate();
	}

	/**
	 * Stores the flag without invalidating, so the change shows only at the next redraw.
	 */
	public void setReSelected(boolean select) {
		reSelected = select;
	}

	/**
	 * Also makes the view visible; an index of -1 fills no cells.
	 */
	public void setRectFillIndex(int index) {
		setVisibility(View.VISIBLE);
		fillIndex = index;
		invalidate();
	}

	private void init() {
		reSelected = false;
		strokeWidth = DisplayUtils.dpToPx(2.0F);
		strokeColor = 0xFFFFFFFF;
		mPaint = new Paint();
		mPaint.setColor(strokeColor);
		mPaint.setStrokeWidth(strokeWidth);
		mPaint.setStyle(Style.STROKE);
		selectedPaint = new Paint();
		selectedPaint.setColor(0xFFFFFC00);
		selectedPaint.setStrokeWidth(strokeWidth);
		selectedPaint.setStyle(Style.STROKE);
		highlightPaint = new Paint();
		highlightPaint.setColor(0x7dff3b3b);
		highlightPaint.setStyle(Style.FILL);
		
		// -1 means no cell is filled until setRectFillIndex is called.
		fillIndex = -1;
		fillPaint = new Paint();
		fillPaint.setColor(0x7dffffff);
		fillPaint.setStyle(Style.FILL);
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth();
		int height = getHeight();

		if (gridPositions == null)
			return;

		for (RectF window : gridPositions) {
			float left = window.left * width;
			float top = window.top * height;
			float right = window.right * width;
			float bottom = window.bottom * height;

			// A stroke is centred on its edge, so any side on the view border moves in by half the
			// stroke to keep the whole line visible. With a 6 px stroke, a left edge at 0 becomes
			// 3.
			if (left == 0)
				left += strokeWidth / 2;
			if (right == width)
				right -= strokeWidth / 2;
			if (top == 0)
				top += strokeWidth / 2;
			if (bottom == height)
				bottom -= strokeWidth / 2;

			canvas.drawRect(left, top, right, bottom, selected ? selectedPaint : mPaint);
		}
		
		// fillIndex must stay below the cell count, because count = fillIndex + 1 indexes
		// gridPositions directly.
		int count = 0;
		if (reSelected)
			count = gridPositions.length;
		else
			count = fillIndex + 1;
		
		// Fill cells inset by half the stroke on every side
		for (int i = 0; i < count; i++) {
			float left = gridPositions[i].left * width;
			float top = gridPositions[i].top * height;
			float right = gridPositions[i].right * width;
			float bottom = gridPositions[i].bottom * height;

			if (left == 0)
				left += strokeWidth / 2;
			// Every side moves in by half the stroke so the fill sits inside the outline. Sides on
			// the view border move in a second time, a full stroke in all.
			left += strokeWidth / 2;
			if (right == width)
				right -= strokeWidth / 2;
			right -= strokeWidth / 2;
			if (top == 0)
				top += strokeWidth / 2;
			top += strokeWidth / 2;
			if (bottom == height)
				bottom -= strokeWidth / 2;
			bottom -= strokeWidth / 2;
			
			canvas.drawRect(left, top, right, bottom, i==fillIndex? highlightPaint:fillPaint);
		}
	}
}
