/*
 * Static registry of grid layouts, each an array of cell rectangles inside a unit square. init()
 * turns every GridSpec in specs into centred, row-major cells with the spec's aspect and appends
 * them to layouts. The getters run init() lazily only while the list is empty, so layouts index i
 * matches specs[i]. selectedLayout holds the chosen index, which getCurrentSpec() clamps into
 * range.
 */
package com.drarilia.selfiecamera.app.camera.grid;

import android.graphics.RectF;

import java.util.ArrayList;

public class GridLayouts {
	
	public static ArrayList<RectF[]> layouts = new ArrayList<RectF[]>();
	/**
	 * Stays -1 until setGridIndex is called; getCurrentSpec treats it as 0.
	 */
	public static int selectedLayout = -1;
	
	public static RectF single[] = {
		new RectF(0f, 0f, 1f, 1f),
	};
	
	public static RectF twoColumns[] = {
		new RectF(0f, 0f, 0.5f, 1f),
		new RectF(0.5f, 0f, 1f, 1f),
	};
	
	public static RectF twoRows[] = {
		new RectF(0f, 0f, 1f, 0.5f),
		new RectF(0f, 0.5f, 1f, 1f),
	};
	
	public static RectF threeColumns[] = {
		new RectF(0f, 0f, 0.3333f, 1f),
		new RectF(0.3333f, 0f, 0.6666f, 1f),
		new RectF(0.6666f, 0f, 1f, 1f),
	};
	
	public static RectF threeRows[] = {
		new RectF(0f, 0f, 1f, 0.3333f),
		new RectF(0f, 0.3333f, 1f, 0.6666f),
		new RectF(0f, 0.6666f, 1f, 1f),
	};
	
	public static RectF leftSplitRightFull[] = {
		new RectF(0f, 0f, 0.5f, 0.5f),
		new RectF(0f, 0.5f, 0.5f, 1f),
		new RectF(0.5f, 0f, 1f, 1f),
	};
	
	/**
	 * Cells here are ordered top-left, then the full-width bottom, then top-right.
	 */
	public static RectF topSplitBottomFull[] = {
		new RectF(0f, 0f, 0.5f, 0.5f),
		new RectF(0f, 0.5f, 1f, 1f),
		new RectF(0.5f, 0f, 1f, 0.5f),
	};
	
	public static RectF quad[] = {
		new RectF(0f, 0f, 0.5f, 0.5f),
		new RectF(0.5f, 0f, 1f, 0.5f),
		new RectF(0f, 0.5f, 0.5f, 1f),
		new RectF(0.5f, 0.5f, 1f, 1f),
	};
	
	public static RectF sixGrid[] = {
		new RectF(0f, 0f, 0.5f, 0.3333f),
		new RectF(0.5f, 0f, 1f, 0.3333f),
		new RectF(0f, 0.3333f, 0.5f, 0.6666f),
		new RectF(0.5f, 0.3333f, 1f, 0.6666f),
		new RectF(0f, 0.6666f, 0.5f, 1f),
		new RectF(0.5f, 0.6666f, 1f, 1f),
	};
	
	/**
	 * Arguments are aspect, then row, then columns, as the GridSpec constructor assigns them. The
	 * first five specs use 0.75 cells and the last five use square cells.
	 */
	public static GridSpec[] specs = {
		new GridSpec(0.75f, 1, 2),
		new GridSpec(0.75f, 2, 1),
		new GridSpec(0.75f, 2, 2),
		new GridSpec(0.75f, 3, 3),
		new GridSpec(0.75f, 4, 1),
		new GridSpec(1.f, 1, 2),
		new GridSpec(1.f, 2, 1),
		new GridSpec(1.f, 2, 2),
		new GridSpec(1.f, 3, 3),
		new GridSpec(1.f, 4, 1),
	};
	
	public static void init() {
		for (GridSpec spec : specs) {
			int covering;
			RectF[] templates;
			float xOffset = 0f;
			float yOffset = 0f;
			covering = spec.row * spec.columns;
			templates = new RectF[covering];
			for (int i = 0; i < covering; i++)
				templates[i] = new RectF();
			
			// Fit cells of the given aspect into the unit square, centred
			float cellWidth;
			float cellHeight;
			// Width is the limiting side when a row of cells at the given aspect is wider than the
			// grid is tall. For aspect 0.75, one row and two columns: 1.5 > 1, so cells are 0.5
			// wide and 0.667 tall, yOffset is 0.167 and xOffset is 0.
			if (spec.columns * spec.aspect > spec.row) {
				cellWidth = 1f / spec.columns;
				cellHeight = cellWidth / spec.aspect;
				yOffset = (1 - spec.row * cellHeight) / 2;
				xOffset = (1 - spec.columns * cellWidth) / 2;
			} else {
				cellHeight = 1f / spec.row;
				cellWidth = cellHeight * spec.aspect;
				xOffset = (1 - spec.columns * cellWidth) / 2;
				yOffset = (1 - spec.row * cellHeight) / 2;
			}
			for (int x = 0; x < spec.columns; x++)
				for (int y = 0; y < spec.row; y++) {
					// The index x + y*columns stores cells row by row, left to right.
					templates[x+y*spec.columns].left = xOffset + x * cellWidth;
					templates[x+y*spec.columns].right = templates[x+y*spec.columns].left + cellWidth;
					templates[x+y*spec.columns].top = yOffset + y * cellHeight;
					templates[x+y*spec.columns].bottom = templates[x+y*spec.columns].top + cellHeight;
				}
			layouts.add(templates);
		}
	}
	
	/**
	 * Builds square cells of side 1/columns or 1/row, chosen by the same test as init(), anchored
	 * at the origin with no centring; the aspect only decides which side limits. For aspect 1, two
	 * rows and two columns, 2 > 2 fails, so the side is 0.5.
	 */
	public static RectF[] getCellRects(GridSpec spec) {
		int covering;
		RectF[] templates;
		float xOffset = 0f;
		float yOffset = 0f;
		covering = spec.row * spec.columns;
		templates = new RectF[covering];
		for (int i = 0; i < covering; i++)
			templates[i] = new RectF();
		
		// Square cells from the origin, sized by the limiting dimension
		float cellSize;
		if (spec.columns * spec.aspect > spec.row) {
			cellSize = 1f / spec.columns;
		} else {
			cellSize = 1f / spec.row;
		}
		for (int x = 0; x < spec.columns; x++)
			for (int y = 0; y < spec.row; y++) {
				templates[x+y*spec.columns].left = x * cellSize + xOffset;
				templates[x+y*spec.columns].right = templates[x+y*spec.columns].left + cellSize;
				templates[x+y*spec.columns].top = yOffset + y * cellSize;
				templates[x+y*spec.columns].bottom = templates[x+y*spec.columns].top + cellSize;
			}
		
		return templates;
	}
	
	/**
	 * Splits the unit square evenly and ignores the aspect, so three rows and three columns give
	 * cells of 1/3 by 1/3.
	 */
	public static RectF[] getCellRectsAlt(GridSpec spec) {
		int covering;
		RectF[] templates;
		float xOffset = 0f;
		float yOffset = 0f;
		covering = spec.row * spec.columns;
		templates = new RectF[covering];
		for (int i = 0; i < covering; i++)
			templates[i] = new RectF();
		
		float cellWidth;
		float cellHeight;
		cellWidth = 1f / spec.columns;
		cellHeight = 1f / spec.row;

		for (int x = 0; x < spec.columns; x++)
			for (int y = 0; y < spec.row; y++) {
				templates[x+y*spec.columns].left = xOffset + x * cellWidth;
				templates[x+y*spec.columns].right = templates[x+y*spec.columns].left + cellWidth;
				templates[x+y*spec.columns].top = yOffset + y * cellHeight;
				templates[x+y*spec.columns].bottom = templates[x+y*spec.columns].top + cellHeight;
			}
		
		return templates;
	}
	
	public static ArrayList<RectF[]> getGridItems() {
		if (layouts.isEmpty()) {
			init();
		}
		return layouts;
	}
	
	public static void setGridIndex(int index) {
		selectedLayout = index;
	}
	
	public static int getCurrentGrid() {
		return selectedLayout;
	}
	
	/**
	 * The index must be from 0 to specs.length - 1.
	 */
	public static RectF[] getGridRects(int index) {
		if (layouts.isEmpty()) {
			init();
		}
		return layouts.get(index);
	}
	
	public static GridSpec getSpec(int index) {
		if (layouts.isEmpty()) {
			init();
		}
		return specs[index];
	}
	
	public static GridSpec getCurrentSpec() {
		if (layouts.isEmpty()) {
			init();
		}
		// The clamped value is written back, so 12 becomes 9 and stays 9.
		if (selectedLayout < 0)
			selectedLayout = 0;
		else if (selectedLayout >= specs.length)
			selectedLayout = specs.length -1;
		return specs[selectedLayout];
	}

}
